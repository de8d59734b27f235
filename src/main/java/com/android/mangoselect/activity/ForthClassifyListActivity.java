/*
 * Shows a paged list of items for a category query taken from the starting Intent, and opens the
 * detail screen for a tapped row. RequestManager results come back through onNotify and are posted
 * to mHandler, which is the only code that changes mList, sList and the footer text. getData loads
 * page 1 and replaces the list, while getDataMore requests the next page and appends it. The more
 * flag tells handleMessage which of the two it is handling. The next page is requested when
 * scrolling stops on the footer row, or on a header pull.
 */
package com.android.mangoselect.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mangoselect.PullToRefreshView;
import com.android.mangoselect.R;
import com.android.mangoselect.manage.NotifyListener;
import com.android.mangoselect.manage.RequestManager;
import com.android.mangoselect.model.AllListModel;
import com.android.mangoselect.utils.Util;
import com.android.mangoselect.view.ModelView;

import java.util.ArrayList;
import java.util.List;

public class ForthClassifyListActivity extends Activity implements NotifyListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AbsListView.OnScrollListener{

	private PullToRefreshView mPullToRefreshView;
	private RequestManager mRequestManager;
	/**
	 * Last page requested. getData resets it to 1 and getDataMore pre-increments it, so the first
	 * load-more asks for page 2.
	 */
	private int mPage;
	/**
	 * Query string from the Intent's "url" extra; it goes between the API base and the page
	 * parameter.
	 */
	private String url;
	/**
	 * True while the pending request is a next-page load, so the success branch appends instead of
	 * replacing.
	 */
	private boolean more;
	/**
	 * The adapter holds this same object, so it is cleared and refilled in place, never
	 * reassigned.
	 */
	private List<AllListModel> mList = new ArrayList<AllListModel>();
	private ProgressDialog progressDialog = null;
	private ListView mListView;
	private Context mContext;
	private ForthClassifyListBaseAdapter mAdapter;
	private RelativeLayout loadingLayout;					//加载更多界面
	private TextView textload;
	private int visibleLastIndex = 0;						//最后可见条目的索引
	private int visibleItemCount = 0;						// 当前窗口可见项总数
	/**
	 * Message code for "load the next page". It is kept apart from the list ids that
	 * onNotify forwards.
	 */
	public static final int WHAT = 110;										
	/**
	 * Set by onPause so that later resumes don't reload. A failed load clears it, so the next
	 * resume fetches again.
	 */
	private boolean isPaused;
	private TextView mTextView;
	private ImageView mImageView;
	private String Title;
	/**
	 * Detail URLs, one per entry of mList and in the same order, so a row's position also indexes
	 * its URL here.
	 */
	private List<String> sList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forthclassify_list);
		mContext = this;
		url = this.getIntent().getExtras().getString("url");
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root_animation_list);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mListView = (ListView) findViewById(R.id.forthclassify_listview);
		
		mTextView = (TextView) findViewById(R.id.activity_forthclassify_textview) ;

		mImageView = (ImageView) findViewById(R.id.activity_forthclassify_imageview) ;
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Title = this.getIntent().getExtras().getString("title");
		// A title of "Food" is shown as "#Food".
		mTextView.setText("#"+Title+"");
		loadingLayout = (RelativeLayout) Util.getLayoutInflater(mContext).inflate(R.layout.listview_onscrolllistener, null);
		textload = (TextView) loadingLayout.findViewById(R.id.pull_list_to_load_text);
		textload.setVisibility(View.GONE);
		// The footer sits at adapter position getCount(), which onScrollStateChanged compares
		// against to detect the end of the list.
		mListView.addFooterView(loadingLayout);
		mAdapter = new ForthClassifyListBaseAdapter(mContext,mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);		
		mRequestManager = new RequestManager(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume, or a resume after a failed load, shows the dialog and fetches
		// page 1.
		if (!isPaused) {
			progressDialog = ProgressDialog.show(mContext, null,
					"获取数据中...", true);
			progressDialog.setCancelable(true);
			getData();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// 获得数据
	private void getData() {
		// Marks the request as a full reload, so the success branch clears both lists before
		// filling them.
		more = false;
		mPage = 1;
		String str = "http://203.0.113.10/kdcms/api.php?" + url+"&page="+mPage;
		mRequestManager.getForthClassifyList(str, more);
	}

	// 获得更多
	private void getDataMore() {
		more = true;
		// With mPage at 3 this requests page 4 and leaves mPage at 4. A failure takes it back to
		// 3.
		String str = "http://203.0.113.10/kdcms/api.php?" + url+"&page="+(++mPage);
		mRequestManager.getForthClassifyList(str, more);
	}
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_FORTH_CLASSIFY_LIST_FAILURE:
				more = false;
				isPaused = false;
				// Undoes the increment made by getDataMore.
				mPage -= 1;
				textload.setVisibility(View.GONE);
				progressDialog.dismiss();
				break;									//加载出错
			case GET_FORTH_CLASSIFY_LIST_SUCCESS:
				List<AllListModel> data = (List<AllListModel>) msg.obj;
				// A null or empty page leaves the data unchanged, but the footer text and dialog
				// are still cleared below.
				if (data != null && data.size() != 0) {
					if (more) {
						mList.addAll(data);
						for (int i = 0; i < data.size(); i++) {
							// Appended in the same order as mList, so the indices of the two lists
							// stay aligned.
							sList.add("http://203.0.113.10/kdcms/api.php?" + data.get(i).getClickParam());
						}
						mAdapter.notifyDataSetChanged();
						mPullToRefreshView.onHeaderRefreshComplete();
					} else {
						// Both lists are cleared together so that their positions keep matching.
						mList.clear();
						sList.clear();
						mList.addAll(data);
						for (int i = 0; i < data.size(); i++) {
							sList.add("http://203.0.113.10/kdcms/api.php?" + data.get(i).getClickParam());
						}
						mAdapter.notifyDataSetChanged();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				}
				textload.setVisibility(View.GONE);
				progressDialog.dismiss();
				break;									//加载完成
			// Posted from the scroll listener: shows the loading text on the footer, then fetches
			// the next page.
			case WHAT:
				textload.setVisibility(View.VISIBLE);
				getDataMore();
				break;
			}
		}
	};
	@Override
	public void onNotify(int type, Object tag) {
		// Forwarding through mHandler keeps every list and view change on the handler's thread,
		// whichever thread calls onNotify. Other ids are dropped.
		Message msg = Message.obtain();
		switch (type) {
		case GET_FORTH_CLASSIFY_LIST_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		case GET_FORTH_CLASSIFY_LIST_SUCCESS:
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);			
			break;
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull only ends the gesture; bottom paging is driven by onScrollStateChanged.
		mPullToRefreshView.onFooterRefreshComplete();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Requests and appends the next page, then ends the refresh without waiting for the
		// result.
		getDataMore();
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		// With 10 items, itemsLastIndex is 9 and lastIndex is 10, the footer's position. The load
		// fires when scrolling stops with visibleLastIndex at 10.
		int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		// 滚动停止且最后可见条目为底部加载项时加载更多
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex){
			// The thread only posts WHAT, so getDataMore itself runs inside handleMessage.
			new Thread(){
				public void run() {
					Message message = new Message();
					message.what = WHAT;
					mHandler.sendMessage(message);						
				};
			}.start();							
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		this.visibleItemCount = visibleItemCount; // 当前窗口可见项总数
		// 最后可见条目的索引
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	class ForthClassifyListBaseAdapter extends BaseAdapter{
		private List<AllListModel> list;
		private Context context;
		public ForthClassifyListBaseAdapter(Context context,List<AllListModel> list) {
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size() == 0 ? 0 : list.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns null for an empty list; otherwise it indexes the list directly.
			return (list == null || list.size() == 0) ? null : list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated once and its ModelView is kept in the tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = Util.getLayoutInflater(context)
						.inflate(
								R.layout.adapter_everydayselection,
								null);
				viewHolder = new ViewHolder();
				viewHolder.modelView = (ModelView) convertView
						.findViewById(R.id.adapter_everydayselection_model_view);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				AllListModel mAllListModel = list.get(position);
				if (mAllListModel != null) {
					viewHolder.modelView.setModelView(mAllListModel,"");
					// The listener is replaced on every bind, so a recycled row opens the position
					// it currently shows.
					viewHolder.modelView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, DetailsActivity.class);
							intent.putExtra("current", position);
							// Sends the whole URL list plus the tapped index. The cast holds
							// because sList is created as an ArrayList.
							intent.putStringArrayListExtra("list", (ArrayList<String>) sList);
							startActivity(intent);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			return convertView;
		}
		
	}
	static class ViewHolder {
		ModelView modelView;
	}
}
