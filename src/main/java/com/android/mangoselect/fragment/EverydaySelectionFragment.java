/*
 * Shows a fixed selection list in pages and opens the detail screen for a tapped row. mContext
 * comes from onAttach, and onCreateView uses it to build the adapter and footer. The first
 * onResume fetches page 1. RequestManager results reach onNotify and are posted to mHandler, which
 * alone updates mList, sList, the adapter and the footer. When scrolling stops on the footer row,
 * or on a header pull, the next page is requested and appended, with the more flag choosing
 * between append and replace.
 */
package com.android.mangoselect.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mangoselect.PullToRefreshView;
import com.android.mangoselect.R;
import com.android.mangoselect.activity.DetailsActivity;
import com.android.mangoselect.manage.NotifyListener;
import com.android.mangoselect.manage.RequestManager;
import com.android.mangoselect.model.AllListModel;
import com.android.mangoselect.utils.Util;
import com.android.mangoselect.view.ModelView;

import java.util.ArrayList;
import java.util.List;

public class EverydaySelectionFragment extends Fragment implements
		NotifyListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AbsListView.OnScrollListener {
	private Context mContext;
	private ListView mListView;
	private RequestManager mRequestManager;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Fixed list query; getData and getDataMore only add the page parameter to it.
	 */
	private static String URL = "http://203.0.113.10/kdcms/api.php?op=lists&catid=121&pictype=3";
	private EverydaySelectionBaseAdapter mAdapter;
	/**
	 * Current page: set to 1 by getData, incremented before each getDataMore request, and
	 * decremented again on failure.
	 */
	private int mPage;
	/**
	 * Read by the success branch: true appends a page, false replaces the whole list.
	 */
	private boolean more;
	/**
	 * Shared with the adapter by reference, so it is changed in place and never reassigned.
	 */
	private List<AllListModel> mList = new ArrayList<AllListModel>();
	private ProgressDialog progressDialog = null;
	private RelativeLayout loadingLayout; // 加载更多界面
	private TextView textload;
	/**
	 * One detail URL per entry of mList, added in the same order so that a row position indexes
	 * both lists.
	 */
	private List<String> sList = new ArrayList<String>();
	private int visibleLastIndex = 0; // 最后可见条目的索引
	private int visibleItemCount = 0; // 当前窗口可见项总数
	/**
	 * Load-next-page message code, distinct from the list ids forwarded by onNotify.
	 */
	public static final int WHAT = 119;
	/**
	 * onPause sets it to stop reloading on later resumes, and the failure branch clears it so the
	 * next resume retries.
	 */
	private boolean isPaused;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	@Deprecated
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for onCreateView and for the adapter, footer and progress dialog it builds.
		mContext = activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("WrongViewCast")
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_everydayselection,
				container, false);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.refresh_root_animation_list);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mListView = (ListView) view.findViewById(R.id.everydayselection_grid);
		// The adapter wraps mList itself, so notifyDataSetChanged is enough to show the new rows.
		mAdapter = new EverydaySelectionBaseAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		loadingLayout = (RelativeLayout) Util.getLayoutInflater(mContext)
				.inflate(R.layout.listview_onscrolllistener, null);
		textload = (TextView) loadingLayout
				.findViewById(R.id.pull_list_to_load_text);
		textload.setVisibility(View.GONE);
		// The footer takes position getCount(), which the end-of-list check in
		// onScrollStateChanged looks for.
		mListView.addFooterView(loadingLayout);
		mListView.setOnScrollListener(this);
		mRequestManager = new RequestManager(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only on the first resume, or after a failed load. The request goes out first, then
		// the dialog appears.
		if (!isPaused) {
			getData();
			progressDialog = ProgressDialog.show(mContext, null,
					"获取数据中...", true);
			progressDialog.setCancelable(true);
		}
	}

	// 获得数据
	private void getData() {
		more = false;
		// Restarts paging. The reply will replace the list, because more is false.
		mPage = 1;
		String str = URL + "&page=" + mPage;
		mRequestManager.getEverydaySelectionList(str, more);
	}

	// 获得更多
	private void getDataMore() {
		more = true;
		// From mPage 2 this requests page 3 and stores 3; if that request fails, the handler sets
		// mPage back to 2.
		String str = URL + "&page=" + (++mPage);
		mRequestManager.getEverydaySelectionList(str, more);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only ends the pull gesture; loading more from the bottom comes from the scroll listener.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull appends the next page, and the refresh indicator is closed at once rather
		// than when data arrives.
		getDataMore();
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_EVERYDAY_SELECTION_LIST_FAILURE:
				more = false;
				isPaused = false;
				// Rolls back the increment from getDataMore.
				mPage -= 1;
				textload.setVisibility(View.GONE);
				progressDialog.dismiss();
				break;// 加载出错
			case GET_EVERYDAY_SELECTION_LIST_SUCCESS:
				List<AllListModel> data = (List<AllListModel>) msg.obj;
				// A null or empty reply leaves both lists as they are; the footer text and dialog
				// are still hidden below.
				if (data != null && data.size() != 0) {
					if (more) {
						mList.addAll(data);
						for (int i = 0; i < data.size(); i++) {
							// Each URL joins the API base with the item's click parameter, in the
							// order of mList.
							sList.add("http://203.0.113.10/kdcms/api.php?" + data.get(i).getClickParam());
						}
						mAdapter.notifyDataSetChanged();
						mPullToRefreshView.onHeaderRefreshComplete();
					} else {
						// A reload empties both lists together so that their indices stay paired.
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
				break;// 加载完成
			// Sent from the scroll thread. It shows the loading text, and getDataMore runs here on
			// the handler's thread.
			case WHAT:
				textload.setVisibility(View.VISIBLE);
				getDataMore();
				break;
			}
		}
	};

	@Override
	public void onNotify(int type, Object tag) {
		// Routing through mHandler keeps the lists and views touched only on the handler's thread.
		// Other ids are ignored.
		Message msg = Message.obtain();
		switch (type) {
		case GET_EVERYDAY_SELECTION_LIST_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		case GET_EVERYDAY_SELECTION_LIST_SUCCESS:
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 items the footer is at index 20. Scrolling stopping with visibleLastIndex at 20
		// triggers a next-page load.
		int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		// 滚动停止且最后可见条目为底部加载项时加载更多
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// The thread only posts WHAT, so the request itself starts from handleMessage.
			new Thread() {
				public void run() {
					Message message = new Message();
					message.what = WHAT;
					mHandler.sendMessage(message);
				};
			}.start();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount; // 当前窗口可见项总数
		// 最后可见条目的索引
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	class EverydaySelectionBaseAdapter extends BaseAdapter {
		private List<AllListModel> list;
		private Context context;

		public EverydaySelectionBaseAdapter(Context context,
				List<AllListModel> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Both branches return list.size().
			return list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Null when the list is empty, otherwise the entry at position.
			return (list == null || list.size() == 0) ? null : list
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row only when there is none to reuse, and keeps its ModelView in the tag
			// for later binds.
			if (convertView == null) {
				convertView = Util.getLayoutInflater(context).inflate(
						R.layout.adapter_everydayselection, null);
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
					viewHolder.modelView.setModelView(mAllListModel, "每日精选");
					// Rebound every time, so a recycled row opens the index it is showing now.
					viewHolder.modelView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,DetailsActivity.class);
							intent.putExtra("current", position);
							// The DetailsActivity gets all URLs plus the index. The cast works
							// because sList is built as an ArrayList.
							intent.putStringArrayListExtra("list", (ArrayList<String>) sList);
							startActivity(intent);
						}
					});
				}
			} catch (Exception e) {
				// A binding error is printed, and the row is returned unchanged.
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Per-row holder, stored in the row's tag by getView.
	 */
	static class ViewHolder {
		ModelView modelView;
	}
}
