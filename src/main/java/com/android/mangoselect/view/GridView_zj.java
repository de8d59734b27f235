/*
 * Grid cell that shows a list entry's cover, title and running time. Every constructor chains to
 * the three-argument one, which inflates grid_model_view into this layout and looks up the
 * widgets. setGridModelView then fills those widgets from an AllListModel. The NotifyListener
 * callback has an empty body.
 */
package com.android.mangoselect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mangoselect.R;
import com.android.mangoselect.manage.NotifyListener;
import com.android.mangoselect.model.AllListModel;
import com.android.mangoselect.utils.Util;

/**
 * <b> Title: <b>正剧资源
 */
public class GridView_zj extends LinearLayout implements NotifyListener {
	private ImageView mImageView;
	private String url;
	private TextView title;
	private TextView time;

	public GridView_zj(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public GridView_zj(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridView_zj(Context context) {
		this(context, null);
	}

	public void initView(Context context) {
		View view = Util.getLayoutInflater(context).inflate(
				R.layout.grid_model_view, this);
		mImageView = (ImageView) view
				.findViewById(R.id.grid_model_view_imageview);
		title = (TextView) view.findViewById(R.id.grid_model_view_title);
		time = (TextView) view.findViewById(R.id.grid_model_view_time);
	}

	/**
	 * A null model leaves the cell as it was. Otherwise the time view is made visible on each call
	 * before the fields are filled, and missing fields get placeholder text or the fallback image.
	 */
	public void setGridModelView(AllListModel allListModel, String flag) {
		if (allListModel != null) {
			time.setVisibility(View.VISIBLE);
			if (allListModel.getCover() != null) {
				imageLoader.displayImage(allListModel.getCover(), mImageView,
						options_poster);
			} else {
				mImageView.setBackgroundResource(R.drawable.shibai_da);
			}
			if (allListModel.getTitle() != null) {
				title.setText(allListModel.getTitle());
			} else {
				title.setText("正在加载...");
			}
			// movietime is given in seconds
			if (allListModel.getMovietime() != null) {
				try {
					// Seconds are shown as h'mm'ss" at one hour or more and as mm'ss" below that,
					// so 3725 gives 1'02'05" and 125 gives 02'05". Non-numeric input is caught and
					// leaves the previous time text in place.
					int i = Integer.parseInt(allListModel.getMovietime());
					int xiaoshi = i / 3600;
					if (xiaoshi >= 1) {
						int feni = i % 3600;
						int fen = feni / 60;
						int miao = feni % 60;
						String fenzhong;
						String miaozhong;
						// Minutes and seconds under ten get a leading zero, so 5 shows as 05 and
						// the fields keep a fixed width.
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
						time.setText(xiaoshi + "'" + fenzhong + "'" + miaozhong
								+ "\"");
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
						time.setText(fenzhong + "'" + miaozhong + "\"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onNotify(int type, Object tag) {
	}
}
