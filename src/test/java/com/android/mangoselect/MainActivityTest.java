/*
 * Runs MainActivity end to end under Robolectric against the server from ServerTestBase, whose
 * base address the tests compare against and point kdcms.server to. Most tests start the activity
 * and use waitFor until the daily list holds the expected number of rows. They then check row text
 * and the stored PlayUrl, loading of the next page by pulling and by scrolling, recovery from a
 * failed load, and the intents started by tapping rows on both tabs.
 */
package com.android.mangoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mangoselect.activity.DetailsActivity;
import com.android.mangoselect.activity.ForthClassifyGridActitity;
import com.android.mangoselect.activity.ForthClassifyListActivity;
import com.android.mangoselect.fragment.EverydaySelectionFragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {
	private MainActivity activity;

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	/**
	 * Footer views are subtracted, so count means data rows only; a list with no adapter yet
	 * counts as not ready.
	 */
	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getFooterViewsCount() == count;
			}
		};
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Page one is expected to hold 10 rows before any test step runs.
	 */
	private MainActivity start() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(rows(list(R.id.everydayselection_grid), 10));
		return activity;
	}

	@Test
	public void dailyTabShowsPageOneAndStoresPlayUrl() throws Exception {
		start();
		ListView list = list(R.id.everydayselection_grid);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("晨跑的猫", text(row, R.id.model_view_title));
		assertEquals("萌宠", text(row, R.id.model_view_tag));
		// Checks both formats of duration text: one with an hours part, and one without it on the
		// second row.
		assertEquals("1'02'05\"", text(row, R.id.model_view_time));
		assertEquals("02'05\"", text(list.getAdapter().getView(1, null, list), R.id.model_view_time));
		// PlayUrl comes from a separate request, so it is polled instead of read once.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (server.getBase() + "/kdcms/play.php").equals(activity
						.getSharedPreferences("config", Context.MODE_PRIVATE).getString("PlayUrl", null));
			}
		});
	}

	@Test
	public void headerPullAndReachingTheFooterEachAppendTheNextPage() throws Exception {
		start();
		ListView list = list(R.id.everydayselection_grid);
		// A short drag must load nothing: after 300 ms of main-looper time the list still holds 10
		// rows.
		drag(activity.findViewById(R.id.refresh_root_animation_list), 100, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(rows(list, 10).call());

		// A long drag appends the next page, which brings the list to 15 rows.
		drag(activity.findViewById(R.id.refresh_root_animation_list), 100, 400);
		waitFor(rows(list, 15));

		// A fresh activity checks the scroll path: first visible 6 plus 5 visible equals the total
		// of 11, so an idle scroll state at the end loads page two as well.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = list(R.id.everydayselection_grid);
		waitFor(rows(list, 10));
		EverydaySelectionFragment fragment = (EverydaySelectionFragment) activity
				.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		fragment.onScroll(list, 6, 5, 11);
		fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(rows(list, 15));
	}

	@Test
	public void failedLoadStepsThePageBackAndClosesTheDialog() throws Exception {
		// Port 1 on loopback is expected to refuse connections, so each request fails quickly.
		System.setProperty("kdcms.server", "http://127.0.0.1:1");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog shown at start must close even though the load failed, leaving zero rows.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
		ListView list = list(R.id.everydayselection_grid);
		assertTrue(rows(list, 0).call());

		// After pointing back at the working server, a pull must bring back page one: 10 rows,
		// starting with the first item again.
		System.setProperty("kdcms.server", server.getBase());
		drag(activity.findViewById(R.id.refresh_root_animation_list), 100, 400);
		waitFor(rows(list, 10));
		assertEquals("晨跑的猫", text(list.getAdapter().getView(0, null, list), R.id.model_view_title));
	}

	@Test
	public void tappedRowStartsDetailsWithItsPositionAndTheList() throws Exception {
		start();
		ListView list = list(R.id.everydayselection_grid);
		// Tapping the third row must start DetailsActivity with current 2 and all 10 detail
		// addresses, the third address being that row's own.
		list.getAdapter().getView(2, null, list).findViewById(R.id.adapter_everydayselection_model_view).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("current", -1));
		assertEquals(10, intent.getStringArrayListExtra("list").size());
		assertEquals("http://203.0.113.10/kdcms/api.php?op=show&catid=121&id=1003",
				intent.getStringArrayListExtra("list").get(2));
	}

	@Test
	public void categoriesTabOpensTheListOrForVipTheGrid() throws Exception {
		start();
		// The main looper must be idled so the fragment transaction runs and the category list
		// exists.
		activity.findViewById(R.id.tab_rb_b).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(R.id.forthclassify_list);
		waitFor(rows(list, 3));
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Category rows hide the tag view.
			assertEquals(View.GONE, row.findViewById(R.id.model_view_tag).getVisibility());
			row.findViewById(R.id.adapter_forthclassify_model_view).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			String title = text(row, R.id.model_view_title);
			assertEquals(title, intent.getStringExtra("title"));
			assertEquals("VIP".equals(title) ? ForthClassifyGridActitity.class.getName()
					: ForthClassifyListActivity.class.getName(), intent.getComponent().getClassName());
			// The url extra is the category's clickParam, a query that begins with
			// op=lists&catid=.
			assertTrue(intent.getStringExtra("url").startsWith("op=lists&catid="));
		}
		assertFalse(activity.isFinishing());
	}
}
