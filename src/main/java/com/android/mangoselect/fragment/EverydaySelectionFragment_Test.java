/*
 * Shows a pull-to-refresh grid of list items fetched page by page from a fixed endpoint, and opens
 * a detail screen when an item is tapped. onCreateView wires the refresh view, the grid and its
 * adapter, and creates a RequestManager that reports back through onNotify. onResume starts the
 * first-page load and shows a progress dialog unless the fragment has been paused before. onNotify
 * relays each result as a Message to mHandler, which replaces or extends mList and the parallel
 * sList of click URLs, then refreshes the adapter. Pulling the header requests the next page;
 * pulling the footer only closes its indicator.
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
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.android.mangoselect.PullToRefreshView;
import com.android.mangoselect.R;
import com.android.mangoselect.activity.DetailsActivity;
import com.android.mangoselect.manage.NotifyListener;
import com.android.mangoselect.manage.RequestManager;
import com.android.mangoselect.model.AllListModel;
import com.android.mangoselect.utils.Util;
import com.android.mangoselect.view.GridView_zj;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日精选Fragment
 * 
 */
public class EverydaySelectionFragment_Test extends Fragment implements
		NotifyListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private Context mContext;
	private static String URL = "http://203.0.113.10/kdcms/api.php?op=lists&catid=121&pictype=3";
	/**
	 * Set by the first onPause and cleared only by a failed load, so after a successful load,
	 * returning to the fragment does not refetch; after a failure, the next resume retries.
	 */
	private boolean isPaused;// 为 true 时 onResume 不再重新加载数据
	// 控件
	private PullToRefreshView mPullToRefreshView;
	private GridView mListView;
	// 数据
	private RequestManager mRequestManager;
	/**
	 * The adapter holds this same mList reference, so the grid updates by mutating mList and then
	 * calling notifyDataSetChanged.
	 */
	private EverydaySelectionBaseAdapter mAdapter;
	private List<AllListModel> mList = new ArrayList<AllListModel>();
	/**
	 * Records which kind of request is outstanding; the handler reads it to choose between
	 * appending and replacing.
	 */
	private boolean more;
	/**
	 * One-based page number sent as the page parameter; getData resets it to 1 and getDataMore
	 * pre-increments it.
	 */
	private int mPage;
	private ProgressDialog progressDialog=null;
	/**
	 * Holds one click URL per entry of mList in the same order, so a grid position also indexes
	 * its URL when passed to DetailsActivity.
	 */
	private List<String> sList = new ArrayList<String>();
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Deprecated
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_everydayselection,
				container, false);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.refresh_root_animation_list);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Footer load-more is disabled; further pages are requested from the header pull instead.
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mListView = (GridView) view.findViewById(R.id.everydayselection_grid);
		mAdapter = new EverydaySelectionBaseAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		// Registers this fragment as the listener so responses arrive in onNotify; it must exist
		// before onResume calls getData.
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
		// On the first resume after creation isPaused is false, so page 1 is requested; after any
		// onPause it is true and nothing reloads.
		if (!isPaused) {
			getData();
			// The handler dismisses this dialog on both success and failure; it is cancelable so
			// the user can back out while waiting.
			progressDialog = ProgressDialog.show(mContext, null, "获取数据中...", true);
			progressDialog.setCancelable(true);
		}
	}

	private void getData() {
		more = false;
		// 页数 相当于偏移量
		mPage = 1;
		String url = URL + "&page=" + mPage;
		mRequestManager.getEverydaySelectionList(url, more);
	}

	private void getDataMore() {
		more = true;

		// After the first load mPage is 1, so this requests page=2 and leaves mPage at 2.
		String url = URL + "&page=" + (++mPage);

		mRequestManager.getEverydaySelectionList(url, more);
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
		// 加载更多,目前没有用处
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 页数递增
		getDataMore();
		// Closes the indicator as soon as the request is sent, without waiting for the response;
		// the success branch calls it again.
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onNotify(int type, Object tag) {
		// Only the success case fills this pooled message; failure sends an empty message carrying
		// just the type.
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
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_EVERYDAY_SELECTION_LIST_FAILURE:
				more = false;
				isPaused = false;
				// Rolls back the page increment so the next header pull asks for the same page
				// again, e.g. a failed page=3 leaves mPage at 2 and the next pull requests page=3.
				mPage = mPage - 1;
				progressDialog.dismiss();
				break;
			case GET_EVERYDAY_SELECTION_LIST_SUCCESS:
				List<AllListModel> all = (List<AllListModel>) msg.obj;
				// A null or empty result leaves both lists untouched and mPage keeps its current
				// value, but the dialog is still dismissed below.
				if(all!=null&&all.size()!=0){
				if (more) {
					
						mList.addAll(all);
						for (int i = 0; i < all.size(); i++) {
							// Each URL is the base endpoint plus the item's click parameter,
							// appended in step with mList.
							sList.add("http://203.0.113.10/kdcms/api.php?"+all.get(i).getClickParam());
						}
						mAdapter.notifyDataSetChanged();
						// 主动关闭刷新
						mPullToRefreshView.onHeaderRefreshComplete();
					
				} else {
						
						// Both lists are cleared together so their indices stay aligned after a
						// full reload.
						mList.clear();
						sList.clear();
						mList.addAll(all);
						for (int i = 0; i < all.size(); i++) {
							sList.add("http://203.0.113.10/kdcms/api.php?"+all.get(i).getClickParam());
						}
						mAdapter.notifyDataSetChanged();
						// 主动关闭刷新
						mPullToRefreshView.onHeaderRefreshComplete();
					
					
				}
				}
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Non-static inner class so its click listener can reach sList and the fragment's
	 * startActivity; it reads the list by reference.
	 */
	class EverydaySelectionBaseAdapter extends BaseAdapter {
		private Context context;
		private List<AllListModel> list;

		public EverydaySelectionBaseAdapter(Context context,
				List<AllListModel> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null || list.size() == 0 ? null : list.get(position);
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
			// Inflates and tags a holder only for new rows; recycled rows reuse the holder stored
			// in their tag.
			if (convertView == null) {
				convertView = Util.getLayoutInflater(context).inflate(
						R.layout.adapter_everydayselection_grid, null);
				viewHolder = new ViewHolder();
				viewHolder.modelView = (GridView_zj) convertView
						.findViewById(R.id.adapter_everydayselection_model_view_zj);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Any exception while binding is logged and the row view is returned as it is.
			try {
				AllListModel model = list.get(position);
				if (model != null) {
					viewHolder.modelView.setGridModelView(model, "每日精选");
					viewHolder.modelView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//点击进入详情
							Intent intent = new Intent(context,
									DetailsActivity.class);
							// Passes the tapped position and the whole URL list so DetailsActivity
							// can start at that item; the cast holds because sList is created as
							// an ArrayList.
							intent.putExtra("current", position);
							intent.putStringArrayListExtra("list",
									(ArrayList<String>) sList);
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
		GridView_zj modelView;
	}
}
