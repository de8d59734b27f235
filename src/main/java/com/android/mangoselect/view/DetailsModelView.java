/*
 * Shows one video's detail card (cover, title, description, tag, like count and running time) and
 * starts playback when the card is tapped. setDetaModelView fills the widgets from the first model
 * it gets. If that model lacks node and content ids, it asks RequestManager for a play address,
 * which comes back through onNotify, is posted to mHandler and is stored in url. On a tap, the
 * click listener starts SdkActivity with the content id when both ids are set, and MovieActivity
 * with url and the title once a url has arrived. setActivity must be called before any tap that
 * uses the ids.
 */
package com.android.mangoselect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valrerex.sdk.util.SdkActivity;

import com.android.mangoselect.R;
import com.android.mangoselect.manage.NotifyListener;
import com.android.mangoselect.manage.RequestManager;
import com.android.mangoselect.model.AllDetailsModel;
import com.android.mangoselect.utils.Util;
import com.dragon.king.player.MovieActivity;

/**
 * <b> Title: <b>高清大图资源
 * 
 */
public class DetailsModelView extends LinearLayout implements NotifyListener {
	private ImageView mImageView;
	/**
	 * Play address that mHandler stores after a successful play API call; while it is null or
	 * empty, a tap does not start MovieActivity.
	 */
	private String url;
	private TextView tag;
	private TextView title;
	private TextView time;
	private TextView shuzi;
	private CYTextView details;
	private Activity mActivity;
	private SharedPreferences mPreferences;
	private RequestManager manager;
	/**
	 * Set together with contentid only when both are non-empty, so the click test sees both ids or
	 * neither.
	 */
	private String nodeid;
	private String contentid;
	private RelativeLayout mRelativeLayout;
	private ImageView mImageView2;
	/**
	 * Non-null after the first setDetaModelView call, and from then on later calls do nothing.
	 */
	private AllDetailsModel mAllDetailsModel;
	private String titleText;
	/**
	 * Parsed like count; it keeps its previous value, zero at first, when up_num is not a number.
	 */
	private int upNum;
	private Context mContext;
	public DetailsModelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView runs before mContext is set, but the click listener reads mContext only on a
		// tap, and by then it has been assigned.
		initView(context);
		mContext = context;
		manager = new RequestManager(this);
	}

	public DetailsModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		mContext = context;
		manager = new RequestManager(this);
	}

	public DetailsModelView(Context context) {
		super(context);
		initView(context);
		mContext = context;
		manager = new RequestManager(this);
	}
	
	public void setActivity(Activity activity){
		mActivity = activity;
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that built the view; url is
	 * assigned there, whatever thread calls onNotify.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_PLAYURL_SUCCESS:
				// play address returned by the play API
				url = (String) msg.obj;
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Opens the config preferences that may hold PlayUrl, inflates the layout into this view and
	 * makes a tap on the card start playback.
	 */
	private void initView(final Context context) {
		mPreferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		View view = Util.getLayoutInflater(context).inflate(
				R.layout.model_details_view, this);

		mImageView = (ImageView) view
				.findViewById(R.id.detailsmodel_view_imageview);
		mImageView2 = (ImageView) view
				.findViewById(R.id.detailsmodel_view_imageview_xin);
		title = (TextView) view
				.findViewById(R.id.detailsmodel_view_textview_title);
		tag = (TextView) view
				.findViewById(R.id.detailsmodel_view_textview_tag);
		time = (TextView) view
				.findViewById(R.id.detailsmodel_view_textview_time);
		details = (CYTextView) view
				.findViewById(R.id.detailsmodel_view_textview_details);
		shuzi = (TextView) view
				.findViewById(R.id.detailsmodel_view_textview_shuzi);

		mRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.detailsmodel_view_relativelayout);
		mRelativeLayout.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// With both ids non-empty, the content id goes to SdkActivity through mActivity.
				// Both branches can run on one tap when the ids and a url are all present.
				if (nodeid!=null&&!"".equals(nodeid)&&contentid!=null&&!"".equals(contentid)) {
					Intent intent = new Intent(mContext, SdkActivity.class);

					intent.putExtra("contentid", contentid);
					mActivity.startActivityForResult(intent, 0);
				}
				if (url!=null&&!"".equals(url)) {
					Intent it = new Intent(context, MovieActivity.class);
					it.putExtra("displayName",titleText);
					it.setData(Uri.parse(url));
					context.startActivity(it);
				}

            }
		});

	}

	/**
	 * Fills the card only on the first call; any missing field gets placeholder text, or the
	 * fallback image when the cover is missing.
	 */
	public void setDetaModelView(AllDetailsModel allDetailModel, int index) {
		if (mAllDetailsModel == null) {
			mAllDetailsModel = allDetailModel;
			if (allDetailModel.getNodeid()!=null&&!"".equals(allDetailModel.getNodeid())&&allDetailModel.getContentid()!=null&&!"".equals(allDetailModel.getContentid())) {
				nodeid = allDetailModel.getNodeid();
				contentid = allDetailModel.getContentid();
				Log.e("test", "model " + allDetailModel.getTitle() + "nodeid:"
						+ nodeid + ",contentid:" + contentid);
			}else{
				// The play API is queried only when the ids are missing and a "PlayUrl" preference
				// exists; the result comes back through onNotify as GET_PLAYURL_SUCCESS.
				if (mPreferences.getString("PlayUrl",null)!=null) {
					getData(mPreferences.getString("PlayUrl", ""), allDetailModel.getVideourl(), allDetailModel.getWebsource());
				}
			}
			if (allDetailModel.getCover() != null) {
				imageLoader.displayImage(allDetailModel.getCover(), mImageView,
						options_poster);
			} else {
				mImageView.setBackgroundResource(R.drawable.shibai_da);
			}
			if (allDetailModel.getTitle() != null) {
				title.setText(allDetailModel.getTitle());
				// titleText stays null when the title is missing, so MovieActivity then receives a
				// null displayName.
				titleText = allDetailModel.getTitle();
			} else {
				title.setText("正在加载...");
			}
			if (allDetailModel.getDescription() != null) {
				details.setText(allDetailModel.getDescription());
			} else {
				details.setText("正在加载...");
			}
			if (allDetailModel.getVideo_subtag() != null) {
				tag.setText("# " + allDetailModel.getVideo_subtag());
			} else {
				tag.setText("正在加载...");
			}
			if (allDetailModel.getUp_num() != null) {
				shuzi.setText(allDetailModel.getUp_num());
				try {
					upNum = Integer.parseInt(allDetailModel.getUp_num());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				shuzi.setText("123");
			}
			// movietime is given in seconds
			if (allDetailModel.getMovietime() != null) {
				try {
					// Example: 3725 seconds gives 1 hour with 125 seconds left, so 2 minutes and 5
					// seconds, shown as 1:02:05; 125 seconds alone shows as 02:05. A non-numeric
					// value is caught and leaves the time text unchanged.
					int i = Integer.parseInt(allDetailModel.getMovietime());
					int xiaoshi = i / 3600;
					if (xiaoshi >= 1) {
						int feni = i % 3600;
						int fen = feni / 60;
						int miao = feni % 60;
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
						int fen = i / 60;
						int miao = i % 60;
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
	/**
	 * Starts the play API request; RequestManager reports the result back through onNotify.
	 */
	public void getData(String adplay_url,String videoUrl,String videoSource){
		manager.getPlayApi(adplay_url, videoUrl, videoSource);
	}

	@Override
	public void onNotify(int type, Object tag) {
		// Forwards results to mHandler. GET_PLAYURL_SUCCESS carries the URL as msg.obj;
		// GET_PLAYURL_FAILURE arrives empty and falls to the handler's default case.
		Message msg = Message.obtain();
		switch (type) {

		case GET_PLAYURL_SUCCESS:
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);
			break;
		case GET_PLAYURL_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;		
		default:
			break;
		}

	}
}
