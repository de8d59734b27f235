/*
 * List item that shows a list entry's cover and title, plus its tag, running time and the xiegang
 * view when the flag does not select the category mode. Every constructor chains to the
 * three-argument one, which inflates model_view and looks up the widgets. setModelView picks one
 * of the two layouts by the flag string and fills it. The NotifyListener callback does nothing.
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
 * <b> Title: <b>滚动资源控件
 */
public class ModelView extends LinearLayout implements NotifyListener {
	private ImageView mImageView;
	private String url;
	private TextView tag;
	private TextView title;
	private TextView time;
	private TextView xiegang;

	public ModelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ModelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ModelView(Context context) {
		this(context, null);
	}

	public void initView(Context context) {
		View view = Util.getLayoutInflater(context).inflate(R.layout.model_view, this);
		mImageView = (ImageView) view.findViewById(R.id.model_view_imageview);
		title = (TextView) view.findViewById(R.id.model_view_title);
		tag = (TextView) view.findViewById(R.id.model_view_tag);
		time = (TextView) view.findViewById(R.id.model_view_time);
		xiegang = (TextView) view.findViewById(R.id.model_view_xiegang);
	}

	/**
	 * A null model changes nothing; the flag alone decides which fields are shown.
	 */
	public void setModelView(AllListModel allListModel, String flag) {
		if (allListModel != null) {
			// When the flag equals this literal, only the cover and title are set, and tag, time
			// and xiegang are hidden with GONE so they take no space in the layout.
			if ("往期分类".equals(flag)) {
				if (allListModel.getCover() != null) {
					imageLoader.displayImage(allListModel.getCover(),
							mImageView, options_poster);
				} else {
					mImageView.setBackgroundResource(R.drawable.shibai_da);
				}
				if (allListModel.getTitle() != null) {
					title.setText(allListModel.getTitle());
				} else {
					title.setText("正在加载...");
				}
				tag.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
				xiegang.setVisibility(View.GONE);
			} else {
				// Any other flag, null included, first makes the three views visible again, so a
				// view that was earlier shown in the category mode displays them once more.
				tag.setVisibility(View.VISIBLE);
				time.setVisibility(View.VISIBLE);
				xiegang.setVisibility(View.VISIBLE);
				if (allListModel.getCover() != null) {
					imageLoader.displayImage(allListModel.getCover(),
							mImageView, options_poster);
				} else {
					mImageView.setBackgroundResource(R.drawable.shibai_da);
				}
				if (allListModel.getTitle() != null) {
					title.setText(allListModel.getTitle());
				} else {
					title.setText("正在加载...");
				}
				// The tag text is shown as it is, without the "# " prefix that the detail card
				// adds.
				if (allListModel.getVideo_subtag() != null) {
					tag.setText(allListModel.getVideo_subtag());
				} else {
					tag.setText("正在加载...");
				}
				// movietime is given in seconds
				if (allListModel.getMovietime() != null) {
					try {
						// Formats seconds as the grid cell does: 3725 shows 1'02'05" and 59 shows
						// 00'59". A parse failure is caught and leaves the old time text.
						int i = Integer.parseInt(allListModel.getMovietime());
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
							time.setText(xiaoshi + "'" + fenzhong + "'"
									+ miaozhong + "\"");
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
	}

	@Override
	public void onNotify(int type, Object tag) {
	}

}
