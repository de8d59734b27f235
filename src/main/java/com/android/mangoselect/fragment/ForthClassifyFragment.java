/*
 * Loads the category list from the category endpoint and shows it as ModelView rows; tapping a row
 * opens either a list screen or a grid screen for that category. Results reach onNotify and are
 * posted to mHandler, which was created when the fragment was constructed, so mList and the
 * adapter are updated on that handler's thread. onResume asks for data only while mList is empty,
 * so coming back after a successful load reuses the rows already there.
 */
package com.android.mangoselect.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.mangoselect.R;
import com.android.mangoselect.activity.ForthClassifyGridActitity;
import com.android.mangoselect.activity.ForthClassifyListActivity;
import com.android.mangoselect.manage.NotifyListener;
import com.android.mangoselect.manage.RequestManager;
import com.android.mangoselect.model.AllListModel;
import com.android.mangoselect.utils.Util;
import com.android.mangoselect.utils.UtilUrl;
import com.android.mangoselect.view.ModelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期分类：分类列表，点击进入该分类的列表，VIP 分类进入网格页。
 */
public class ForthClassifyFragment extends Fragment implements NotifyListener {
	/**
	 * The category endpoint: the op=category query appended to the shared base address.
	 */
	private static String URL = UtilUrl.ALLURL + "op=category";
	/**
	 * Saved in onAttach and used both to inflate rows and to build the intents that rows start.
	 */
	private Context mContext;
	private RequestManager mRequestManager;
	private ForthClassifyBaseAdapter mAdapter;
	/**
	 * Backing list for the adapter; mHandler is the only code that changes its contents.
	 */
	private List<AllListModel> mList = new ArrayList<AllListModel>();

	@Override
	@Deprecated
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forthclassify, container, false);
		ListView listView = (ListView) view.findViewById(R.id.forthclassify_list);
		mAdapter = new ForthClassifyBaseAdapter();
		listView.setAdapter(mAdapter);
		// Created in onCreateView, which runs before onResume, so the request in onResume always
		// has a manager to use.
		mRequestManager = new RequestManager(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// mList is empty on first show and after a failed load, so a failure is retried on the
		// next resume; once it holds rows, no further request is made.
		if (mList.isEmpty()) {
			mRequestManager.getForthClassifyView(URL);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == GET_FORTH_CLASSIFY_SUCCESS) {
				// The rows are replaced wholesale, so a second successful load does not duplicate
				// them.
				mList.clear();
				mList.addAll((List<AllListModel>) msg.obj);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onNotify(int type, Object tag) {
		// 分类结果转到 mHandler，在主线程更新列表；失败时保持原样
		if (type == GET_FORTH_CLASSIFY_SUCCESS) {
			mHandler.sendMessage(mHandler.obtainMessage(type, tag));
		}
	}

	class ForthClassifyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their inflated view; only the model data and the click listener
			// are set again below.
			if (convertView == null) {
				convertView = Util.getLayoutInflater(mContext).inflate(
						R.layout.adapter_forthclassify, null);
			}
			ModelView modelView = (ModelView) convertView
					.findViewById(R.id.adapter_forthclassify_model_view);
			final AllListModel model = mList.get(position);
			modelView.setModelView(model, "往期分类");
			// A new listener is attached on every bind and captures this row's model, so a
			// recycled view opens the category it shows now.
			modelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The comparison is exact and case-sensitive: only a title equal to "VIP"
					// opens the grid screen, and any other title opens the list screen.
					Intent intent = new Intent(mContext, "VIP".equals(model.getTitle())
							? ForthClassifyGridActitity.class : ForthClassifyListActivity.class);
					// The target screen gets the category's clickParam as url and its title as
					// title.
					intent.putExtra("url", model.getClickParam());
					intent.putExtra("title", model.getTitle());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
