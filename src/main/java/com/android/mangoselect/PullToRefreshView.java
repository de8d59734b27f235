/*
 * Implements both pulls by scrolling the whole layout instead of moving its children. A negative
 * scrollY reveals the header, which sits above the visible area through a negative top margin; a
 * positive scrollY reveals the footer, which is added below the list. onInterceptTouchEvent
 * decides whether a drag belongs to this layout and sets mPullState. onTouchEvent then moves the
 * content, updates the header or footer state and, on release, either parks at the refreshing
 * offset and calls the listener or snaps back to zero. While either side is REFRESHING no new pull
 * is claimed, so callers must end a refresh with onHeaderRefreshComplete or
 * onFooterRefreshComplete.
 */
package com.android.mangoselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * <b> Title: <b>下拉刷新控件
 * <p>
 * 竖直的 LinearLayout，包住布局里给出的 ListView 或 GridView。列表显示第一行且在顶部时下拉拉出头部，
 * 松手时超过头部高度则显示正在加载并回调 onHeaderRefresh；列表到底时上拉拉出尾部（仅在启用时），
 * 同样回调 onFooterRefresh。其余触摸交给列表，列表照常滚动和点击。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Shared by the header and the footer: still pulling, far enough to refresh on release, or
	 * refreshing.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	/**
	 * Direction the current drag was claimed for; it is reset on each ACTION_DOWN and after each
	 * release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	/** 拖动距离与头部移动距离之比 */
	private static final float RESISTANCE = 0.5f;

	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private AdapterView<?> mAdapterView;
	/**
	 * Both heights are read from the inflated layout params, so the header and footer layouts need
	 * fixed heights; MATCH_PARENT or WRAP_CONTENT would give -1 or -2 here.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	/**
	 * Raw screen y of the last handled event, used to work out each move's delta.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	/**
	 * When false, upward drags at the end of the list are never claimed, so the footer cannot be
	 * pulled out.
	 */
	private boolean mEnablePullLoadMoreDataStatus = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View headerView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		// The header is added here, in the constructor, so it comes before the children declared
		// in the layout XML.
		mHeaderViewHeight = headerView.getLayoutParams().height;
		// 头部放在可见区域之上，拉动时滚动整个控件把它露出来
		((LayoutParams) headerView.getLayoutParams()).topMargin = -mHeaderViewHeight;
		addView(headerView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is inflated here rather than in the constructor, so it is added after the XML
		// children and ends up below the list.
		View footerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = footerView.getLayoutParams().height;
		// 尾部排在列表之后、可见区域之下
		addView(footerView);
		// Searches the children that came from XML. The last AdapterView found wins; if there is
		// none, mAdapterView stays null and no pull is ever claimed.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// Each new touch starts unclaimed, so a pull from an earlier gesture cannot carry
			// over.
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is measured from the down point, because mLastMotionY is not updated here,
			// so the touch slop is checked against the total drag. Returning true takes the rest
			// of the gesture away from the list and sends it to onTouchEvent.
			return isRefreshViewScroll(y - mLastMotionY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 没有子控件接下按下事件时（如列表为空），拖动直接到这里
			if (mPullState == PULL_NONE && !isRefreshViewScroll(y - mLastMotionY)) {
				break;
			}
			// 下拉时只向上露出头部，上拉时只向下露出尾部
			int scrollY = getScrollY() - (int) ((y - mLastMotionY) * RESISTANCE);
			mLastMotionY = y;
			if (mPullState == PULL_DOWN) {
				scrollTo(0, Math.min(scrollY, 0));
				// The header reaches the release state once it is fully shown; a 60 px header
				// needs 120 px of finger movement.
				setHeaderState(-getScrollY() >= mHeaderViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			} else {
				// Reached only for PULL_UP, because an unclaimed drag has already left at the
				// break above.
				scrollTo(0, Math.max(scrollY, 0));
				setFooterState(getScrollY() >= mFooterViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap, or a drag that was never claimed, leaves the scroll position alone.
			if (mPullState == PULL_NONE) {
				break;
			}
			if (mPullState == PULL_DOWN && mHeaderState == RELEASE_TO_REFRESH) {
				// Parks at exactly the header height, so the header and its progress bar stay
				// fully visible until onHeaderRefreshComplete.
				scrollTo(0, -mHeaderViewHeight);
				setHeaderState(REFRESHING);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (mPullState == PULL_UP && mFooterState == RELEASE_TO_REFRESH) {
				scrollTo(0, mFooterViewHeight);
				setFooterState(REFRESHING);
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				// Released before reaching the threshold: snap back to rest and call no listener.
				scrollTo(0, 0);
			}
			mPullState = PULL_NONE;
			break;
		}
		// Consumes every event, so once a gesture reaches this method it stays here.
		return true;
	}

	/** 列表在顶部下拉，或（启用时）到底上拉，才由本控件接管触摸 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No pull is claimed while a refresh runs, before a list is found, or for movement under
		// the touch slop.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING
				|| mAdapterView == null || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0) {
			View child = mAdapterView.getChildAt(0);
			// An empty list, which has no first child, counts as being at the top; otherwise the
			// first item must be position 0 and not scrolled above the top padding.
			if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN;
				return true;
			}
		} else if (mEnablePullLoadMoreDataStatus) {
			View child = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			// Mirror of the top check: the last adapter item must be visible and its bottom must
			// lie within the bottom padding, or the list must be empty.
			if (child == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& child.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom())) {
				mPullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		// The label and the progress bar follow the state; the progress bar shows only while
		// REFRESHING.
		mHeaderTextView.setText(state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterTextView.setText(state == REFRESHING ? R.string.pull_to_refresh_footer_refreshing_label
				: state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_footer_release_label
				: R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns the layout to rest and resets the header, even if no refresh was running; a footer
	 * that is refreshing is scrolled away by this as well.
	 */
	public void onHeaderRefreshComplete() {
		scrollTo(0, 0);
		setHeaderState(PULL_TO_REFRESH);
	}

	public void onFooterRefreshComplete() {
		scrollTo(0, 0);
		setFooterState(PULL_TO_REFRESH);
	}

	/** 是否允许上拉加载更多 */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		// Only stops new pull-ups from being claimed; a footer refresh that is already running is
		// not affected.
		mEnablePullLoadMoreDataStatus = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
