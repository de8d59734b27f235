/*
 * Shows a grid of list items fetched page by page from a server query passed in the launching
 * Intent, and opens DetailsActivity for a tapped item. onResume loads page 1 unless the activity
 * has paused since then, and a header pull loads the next page. RequestManager reports back
 * through onNotify, which posts to mHandler. The handler either replaces or appends to mList,
 * which the adapter shares, and updates sList in step, so index i of sList is the detail query for
 * grid item i. The more flag, set by the fetch methods before each request, decides between
 * replacing and appending.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mangoselect.PullToRefreshView;
import com.android.mangoselect.R;
import com.android.mangoselect.manage.NotifyListener;
import com.android.mangoselect.manage.RequestManager;
import com.android.mangoselect.model.AllListModel;
import com.android.mangoselect.utils.Util;
import com.android.mangoselect.view.GridView_zj;

import java.util.ArrayList;
import java.util.List;

public class ForthClassifyGridActitity extends Activity implements
		NotifyListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;

	private Context mContext;

	/**
	 * Current page number: getData resets it to 1, getDataMore increments it and a failure
	 * decrements it.
	 */
	private int mPage;

	/**
	 * Read by mHandler when a result arrives, so the mode of the most recently started request
	 * decides how that result is applied.
	 */
	private boolean more;

	private GridView mListView;

	private ForthClassifyListBaseAdapter mAdapter;

	private RequestManager mRequestManager;

	/**
	 * Shared by reference with mAdapter, so any change here needs notifyDataSetChanged to reach
	 * the grid.
	 */
	private List<AllListModel> mList = new ArrayList<AllListModel>();

	private String url;// 接口

	private String Title;

	private TextView mTextView;

	private boolean isPaused;// 获取数据是否终端过

	private ProgressDialog progressDialog = null;

	private ImageView mImageView;


	private List<String> sList = new ArrayList<String>();// 用来存放详情地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forthclassify_gird);
		mContext = this;

		// The "url" extra is the query string placed after the endpoint, and "&page=N" is appended
		// to it; getExtras() must be non-null here.
		url = getIntent().getExtras().getString("url");

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root_animation_gird);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Footer loading is off, so further pages come only from the header pull.
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);

		mListView = (GridView) findViewById(R.id.forthclassify_girdview);
		mTextView = (TextView) findViewById(R.id.activity_forthclassify_gird_textview);
		mImageView = (ImageView) findViewById(R.id.activity_forthclassify_gird_imageview);
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Title = getIntent().getExtras().getString("title");// 获取title
		mTextView.setText(Title);
		mAdapter = new ForthClassifyListBaseAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mRequestManager = new RequestManager(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isPaused starts false, becomes true in onPause and is reset only on a failed request, so
		// coming back from DetailsActivity refetches nothing unless the last request failed.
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

	/**
	 * A full reload: more=false makes the handler clear both lists before filling them.
	 */
	private void getData() {
		more = false;
		mPage = 1;
		String str = "http://203.0.113.10/kdcms/api.php?" + url + "&page=" + mPage;
		mRequestManager.getForthClassifyList(str, more);
	}

	private void getDataMore() {
		more = true;
		// Pre-increments the page before building the URL, so with page 1 shown this requests page
		// 2; a failure decrements it back to 1.
		String str = "http://203.0.113.10/kdcms/api.php?" + url + "&page=" + ++mPage;
		mRequestManager.getForthClassifyList(str, more);
	}

	@Override
	public void onNotify(int type, Object tag) {
		// The success id carries the result list in tag and the failure id has none; both are
		// posted to mHandler so the lists and views change on the thread that created it.
		Message msg = Message.obtain();
		switch (type) {
		case GET_FORTH_CLASSIFY_LIST_SUCCESS:
			msg.what = type;
			msg.obj = tag;
			mHandler.sendMessage(msg);
			break;
		case GET_FORTH_CLASSIFY_LIST_FAILURE:
			mHandler.sendEmptyMessage(type);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_FORTH_CLASSIFY_LIST_SUCCESS:
				List<AllListModel> all = (List<AllListModel>) msg.obj;
				// A null or empty result leaves both lists as they were, but the dialog is still
				// dismissed below.
				if (all != null && all.size() != 0) {
					if (more) {
						mList.addAll(all);
						for (int i = 0; i < all.size(); i++) {
							sList.add("http://203.0.113.10/kdcms/api.php?"
									+ all.get(i).getClickParam());
						}
						mAdapter.notifyDataSetChanged();
						mPullToRefreshView.onHeaderRefreshComplete();
					} else {
						// Clearing both lists together keeps them the same length and order, which
						// the click handler relies on.
						mList.clear();
						sList.clear();
						mList.addAll(all);
						for (int i = 0; i < all.size(); i++) {
							// Each item's click parameter is appended to the endpoint to form its
							// detail query.
							sList.add("http://203.0.113.10/kdcms/api.php?"
									+ all.get(i).getClickParam());
						}
						mAdapter.notifyDataSetChanged();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				}
				progressDialog.dismiss();
				break;
			case GET_FORTH_CLASSIFY_LIST_FAILURE:
				// isPaused=false makes the next onResume reload page 1, and mPage-- undoes
				// getDataMore's increment: a failed request for page 3 leaves mPage at 2.
				more = false;
				isPaused = false;
				mPage--;
				progressDialog.dismiss();
				break;
			}
		};
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Nothing is loaded here; the footer indicator is simply closed.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The indicator is closed right away instead of waiting for the response, and the new page
		// is appended when mHandler receives it.
		getDataMore();
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	class ForthClassifyListBaseAdapter extends BaseAdapter {
		private List<AllListModel> list;
		private Context context;

		public ForthClassifyListBaseAdapter(Context context,
				List<AllListModel> list) {

			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			if (list.size() == 0) {
				return 0;
			}
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			if (list != null && list.size() != 0) {
				return list.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;

			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = Util.getLayoutInflater(context).inflate(
						R.layout.adapter_everydayselection_grid, null);
				vh = new ViewHolder();
				vh.modelView = (GridView_zj) convertView
						.findViewById(R.id.adapter_everydayselection_model_view_zj);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			try {
				AllListModel model = list.get(position);
				if (model != null) {
					vh.modelView.setGridModelView(model, "");
					// The listener is set again on every bind, so a recycled view opens its
					// current position, not the one it was first created for.
					vh.modelView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									DetailsActivity.class);
							// position indexes sList directly, which works only while sList and
							// mList stay aligned.
							intent.putExtra("current", position);
							intent.putStringArrayListExtra("list", (ArrayList<String>) sList);
							startActivity(intent);
						}
					});
				}

			} catch (Exception e) {
				// An exception while binding is only printed, and the row is returned without new
				// content.
				e.printStackTrace();
			}

			return convertView;
		}
	}

	static class ViewHolder {
		GridView_zj modelView;

	}

}
