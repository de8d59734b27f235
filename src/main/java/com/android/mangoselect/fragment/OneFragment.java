/*
 * Shows one detail item: loads its details once, fills the views, and starts playback when tapped.
 * The caller sets url and index, and onResume then requests the details through RequestManager
 * unless mHasData is already set. onNotify relays responses as Messages to mHandler; a details
 * success runs setDetaModelView, which fills the views once and either keeps nodeid and contentid
 * or, when they are absent and a PlayUrl preference exists, requests a playable address that
 * arrives later into playUrl. Tapping the layout opens SdkActivity for a result when both ids are
 * set, otherwise MovieActivity with playUrl; onActivityResult plays the url that comes back.
 */
package com.android.mangoselect.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valrerex.sdk.util.SdkActivity;

import com.android.mangoselect.R;
import com.android.mangoselect.manage.NotifyListener;
import com.android.mangoselect.manage.RequestManager;
import com.android.mangoselect.model.AllDetailsModel;
import com.android.mangoselect.utils.Debug;
import com.android.mangoselect.view.CYTextView;
import com.dragon.king.player.MovieActivity;

/**
 * 单个详情条目的Fragment
 * 
 */
public class OneFragment extends Fragment implements NotifyListener {

    /**
     * 网络配置项
     */
    private SharedPreferences mPreferences;
    private String nodeid;
    private String contentid;
    private String url;
    private String playUrl;
    private String titleText;
    private Activity mActivity;
    private int index;
    private Context mContext;
    private RequestManager manager;
    private AllDetailsModel mAllDetailsModel;
    private AllDetailsModel model;
    /**
     * Set on the first details response, so later resumes do not request the details again.
     */
    private boolean mHasData;
    // 定义控件
    private TextView title;
    private TextView tag;
    private TextView time;
    private TextView shuzi;
    private CYTextView details;
    private ImageView mImageView;
    private ImageView mImageView2;
    private RelativeLayout mRelativeLayout;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Debug.d("OneFragment->onActivityCreated");
	}

	@Deprecated
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mActivity=activity;
		Debug.d("OneFragment->onAttach");
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.d("OneFragment->onCreate");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable
			ViewGroup container, @Nullable
			Bundle savedInstanceState) {

		Debug.d("OneFragment->onCreateView");
		
		View view = inflater.inflate(R.layout.fragment_one, container, false);
		manager = new RequestManager(this);
		// Read in setDetaModelView for the PlayUrl key, whose value is passed as the first
		// argument of the play-address request.
		mPreferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		mImageView=(ImageView) view.findViewById(R.id.detailsmodel_view_imageview);
		mImageView2=(ImageView) view.findViewById(R.id.detailsmodel_view_imageview_xin);
		title = (TextView) view.findViewById(R.id.detailsmodel_view_textview_title);
		tag = (TextView) view.findViewById(R.id.detailsmodel_view_textview_tag);
		time = (TextView) view.findViewById(R.id.detailsmodel_view_textview_time);
		details = (CYTextView) view.findViewById(R.id.detailsmodel_view_textview_details);
		shuzi = (TextView) view.findViewById(R.id.detailsmodel_view_textview_shuzi);
		//获取控件
		mRelativeLayout=(RelativeLayout) view.findViewById(R.id.detailsmodel_view_relativelayout);
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The ids take priority over playUrl; if neither is present, for example before
				// the play-address reply arrives, the tap does nothing.
				if(nodeid!=null&&!"".equals(nodeid)&&contentid!=null&&!"".equals(contentid)){
					Intent intent=new Intent(mContext,SdkActivity.class);
					intent.putExtra("contentid", contentid);
					// Request code 0; the returned url is handled in onActivityResult.
					startActivityForResult(intent, 0);
				}else if(playUrl!=null&&!"".equals(playUrl)){
					Intent it= new Intent(mContext, MovieActivity.class);
					it.putExtra("displayName", titleText);
					it.setData(Uri.parse(playUrl));
					mContext.startActivity(it);
				}
			}
		});
		
		return view;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data is played from its url extra, whatever the request or result
		// code.
		if (data != null) {
			String url = data.getStringExtra("url");
			Log.e("test", "onActivityResult, requestCode: " + requestCode
					+ ", resultCode: " + resultCode + ", url: " + url);
			Uri uri = Uri.parse(url);
			Intent it = new Intent(mContext, MovieActivity.class);
			it.setData(uri);
			mContext.startActivity(it);
		} else {
			Log.e("test", "onActivityResult, requestCode: " + requestCode
					+ ", resultCode: " + resultCode);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Debug.d("OneFragment->onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Debug.d("OneFragment->onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Debug.d("OneFragment->onDetach");
	}

	@Override
	public void onPause() {
		super.onPause();
		Debug.d("OneFragment->onPause");
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		Debug.d("OneFragment->onResume");
		getData();
	}

	private void getData() {
		if(!mHasData){
			// No request is sent while url is null or empty.
			if (getUrl() != null && !"".equals(getUrl())) {
				manager.getDetails(getUrl());
			}
		}
	}
	/**
	 * Asks for a playable address; the reply comes back as GET_PLAYURL_SUCCESS and is stored in
	 * playUrl.
	 */
	public void getData(String adplay_url,String videoUrl,String videoSource){
		manager.getPlayApi(adplay_url, videoUrl, videoSource);
	}

	@Override
	public void onStart() {
		super.onStart();
		Debug.d("OneFragment->onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Debug.d("OneFragment->onStop");
	}
	@Override
	public void onNotify(int type, Object tag) {
		// The handler has no case for the two failure types, so those messages are delivered but
		// change nothing.
		Message msg = new Message();
		switch (type) {
		case GET_DETAILS_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		case GET_DETAILS_SUCCESS:
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);
			break;
		case GET_PLAYURL_SUCCESS:
			
			msg.what=type;
			msg.obj=tag;
			mHandler.sendMessage(msg);
			break;
		case GET_PLAYURL_FAILURE:
			
			mHandler.sendEmptyMessage(type);
			break;
		default:
			break;
		}
	}
	 /**
	  * setUrl and setIndex must be called before the fragment resumes for the details request to
	  * use them.
	  */
	 public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case GET_DETAILS_SUCCESS:

					// Set even when the payload is null, so a null response is not retried on
					// later resumes.
					mHasData = true;
					model = (AllDetailsModel) msg.obj;
					if (model != null) {
						// 更新Fragment ---界面 列表条目类
						setDetaModelView(model, index);
					}
					
					break;
					
				case GET_PLAYURL_SUCCESS:
					//可播放地址
					playUrl= (String) msg.obj;
					
					break;
				default:
					break;
				}
			}
		};
	    /**
	     * Parsed from up_num; keeps its previous value when that text is not numeric.
	     */
	    private int upNum;		
	    /**
		 * 用详情数据填充界面，只填充一次
		 */
		public void setDetaModelView(AllDetailsModel model,
				int index) {
			// Only the first model is applied; later calls return without touching the views.
			if (mAllDetailsModel == null) {
				mAllDetailsModel = model;
				//添加 播放链接+电影名称
				if(model.getNodeid()!=null&&!"".equals(model.getNodeid())&&model.getContentid()!=null&&!"".equals(model.getContentid())){
					nodeid=model.getNodeid();
					contentid=model.getContentid();
					Log.e("test", "model "+model.getTitle()+"nodeid:"+nodeid+",contentid:"+contentid);
				}else{
					//发送获取可播地地址的请求
					if(mPreferences.getString("PlayUrl", null)!=null){
						getData(mPreferences.getString("PlayUrl", ""), model.getVideourl(), model.getWebsource());
					}
				}
				if(model.getCover()!=null){
					
					imageLoader.displayImage(model.getCover(),
							mImageView, options_poster);
				}else{
					mImageView.setBackgroundResource(R.drawable.shibai_da);
				}
				if (model.getTitle() != null) {
					title.setText(model.getTitle());
					titleText=model.getTitle();
				} else {
					title.setText("正在加载...");
				}
				if (model.getDescription() != null) {
					details.setText(model.getDescription());
				} else {
					details.setText("正在加载...");
				}
				if (model.getVideo_subtag() != null) {
					tag.setText("# " + model.getVideo_subtag());
				} else {
					tag.setText("正在加载...");
				}
				if (model.getUp_num() != null) {

					shuzi.setText(model.getUp_num());
					try {
						upNum=Integer.parseInt(model.getUp_num());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					// Fixed fallback text shown when up_num is missing.
					shuzi.setText("123");
				}
				if (model.getMovietime() != null) {
					try {
						int i = Integer.parseInt(model.getMovietime());
						// Formats a duration in seconds, padding minutes and seconds to two digits
						// but not hours: 3725 gives 1 hour with 125 left, 2 minutes and 5 seconds,
						// shown as 1:02:05; 125 gives 02:05.
						int xiaoshi = i / 3600;
						int fen;
						int miao;
						if (xiaoshi >= 1) {
							int feni = i % 3600;
							fen = feni / 60;
							miao = feni % 60;
							String fenzhong;
							String miaozhong;
							if (fen >= 10) {
								fenzhong = fen + "";
							} else {
								fenzhong = "0" + fen;
							}
							if (miao >= 10) {
								miaozhong = miao + "";
							} else {
								miaozhong = "0" + miao;
							}
							time.setText(xiaoshi + ":" + fenzhong + ":" + miaozhong);
						} else {
							fen = i / 60;
							miao = i % 60;
							String fenzhong;
							String miaozhong;
							if (fen >= 10) {
								fenzhong = fen + "";
							} else {
								fenzhong = "0" + fen;
							}

							if (miao >= 10) {
								miaozhong = miao + "";
							} else {
								miaozhong = "0" + miao;
							}
							time.setText(fenzhong + ":" + miaozhong);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			}
		}
}
