package com.android.mangoselect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mangoselect.PullToRefreshView;
import com.android.mangoselect.R;
import com.android.mangoselect.ServerTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForthClassifyScreensTest extends ServerTestBase {
	private static final String FUNNY = "op=lists&catid=131&pictype=3";

	private static <T extends Activity> T start(Class<T> screen, String url, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("url", url).putExtra("title", title);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Callable<Boolean> items(final AdapterView<?> list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
				return list.getAdapter().getCount() - footers == count;
			}
		};
	}

	/** Shows its title, pages with a header pull, and its back image finishes it. */
	private void checkScreen(Activity screen, int titleId, String title, int listId, int pullId, int backId)
			throws Exception {
		assertEquals(title, ((TextView) screen.findViewById(titleId)).getText().toString());
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		waitFor(items(list, 10));
		drag(screen.findViewById(pullId), 100, 400);
		waitFor(items(list, 12));
		screen.findViewById(backId).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void listScreenShowsHashTitleAndPages() throws Exception {
		ForthClassifyListActivity screen = start(ForthClassifyListActivity.class, FUNNY, "搞笑");
		checkScreen(screen, R.id.activity_forthclassify_textview, "#搞笑", R.id.forthclassify_listview,
				R.id.refresh_root_animation_list, R.id.activity_forthclassify_imageview);
	}

	@Test
	public void gridScreenShowsTitleAndPages() throws Exception {
		ForthClassifyGridActitity screen = start(ForthClassifyGridActitity.class, FUNNY, "VIP");
		checkScreen(screen, R.id.activity_forthclassify_gird_textview, "VIP", R.id.forthclassify_girdview,
				R.id.refresh_root_animation_gird, R.id.activity_forthclassify_gird_imageview);
	}

	@Test
	public void onlyLongDragsPullAndTheFooterOnlyWhenEnabled() throws Exception {
		ForthClassifyGridActitity screen = start(ForthClassifyGridActitity.class, "op=lists&catid=133&pictype=3", "VIP");
		final AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.forthclassify_girdview);
		waitFor(items(grid, 4));
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.refresh_root_animation_gird);
		final int[] calls = new int[2];
		pull.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				calls[0]++;
				view.onHeaderRefreshComplete();
			}
		});
		pull.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				calls[1]++;
				view.onFooterRefreshComplete();
			}
		});
		drag(pull, 100, 30);
		drag(pull, 300, -400);
		assertEquals(0, calls[0] + calls[1]);

		pull.setEnablePullLoadMoreDataStatus(true);
		drag(pull, 300, -400);
		drag(pull, 100, 400);
		assertEquals(1, calls[0]);
		assertEquals(1, calls[1]);
	}
}
