package com.android.mangoselect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valrerex.sdk.util.SdkActivity;

import com.android.mangoselect.MainActivity;
import com.android.mangoselect.R;
import com.android.mangoselect.ServerTestBase;
import com.android.mangoselect.utils.UtilUrl;
import com.dragon.king.player.MovieActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest extends ServerTestBase {
	private DetailsActivity activity;

	private DetailsActivity start(Intent intent) {
		return activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
	}

	private DetailsActivity start(int current) {
		ArrayList<String> list = new ArrayList<String>();
		for (String id : Arrays.asList("1001", "1002", "1003")) {
			list.add(UtilUrl.ALLURL + "op=show&catid=121&id=" + id);
		}
		return start(new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
				.putExtra("current", current).putStringArrayListExtra("list", list));
	}

	private Callable<Boolean> shows(final int page, final int id, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(page, id));
			}
		};
	}

	private View page(int page) {
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.activity_details_viewpager + ":" + page).getView();
	}

	private String text(int page, int id) {
		View view = page(page);
		return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the poster until the play API's answer makes it open the player with that address. */
	private Intent playFromPoster(final int page, final String address) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				page(page).findViewById(R.id.detailsmodel_view_relativelayout).performClick();
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null && address.equals(started[0].getDataString());
			}
		});
		assertEquals(MovieActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	@Test
	public void freeItemPlaysFromTheStart() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.everydayselection_grid);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 1 && main.getSharedPreferences("config",
						Context.MODE_PRIVATE).getString("PlayUrl", null) != null;
			}
		});
		list.getAdapter().getView(0, null, list).findViewById(R.id.adapter_everydayselection_model_view).performClick();
		start(shadowOf(main).getNextStartedActivity());
		waitFor(shows(0, R.id.detailsmodel_view_textview_title, "晨跑的猫"));

		Intent play = playFromPoster(0, server.getBase() + "/kdcms/video/1001.mp4");
		assertEquals("晨跑的猫", play.getStringExtra("displayName"));
	}

	@Test
	public void pageShowsTheItemAndPagingLoadsTheNextOne() throws Exception {
		start(0);
		waitFor(shows(0, R.id.detailsmodel_view_textview_title, "晨跑的猫"));
		assertEquals("# 萌宠", text(0, R.id.detailsmodel_view_textview_tag));
		assertEquals("88", text(0, R.id.detailsmodel_view_textview_shuzi));
		assertEquals("1:02:05", text(0, R.id.detailsmodel_view_textview_time));
		assertEquals("一只每天清晨陪主人跑步的橘猫。", text(0, R.id.detailsmodel_view_textview_details));
		waitFor(shows(1, R.id.detailsmodel_view_textview_time, "02:05"));
		// no play address has come (no PlayUrl is stored), so a tap opens nothing
		page(0).findViewById(R.id.detailsmodel_view_relativelayout).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		((ViewPager) activity.findViewById(R.id.activity_details_viewpager)).setCurrentItem(1);
		waitFor(shows(2, R.id.detailsmodel_view_textview_title, "深海纪行"));
	}

	@Test
	public void upCountThatIsNotANumberIsShownAsGiven() throws Exception {
		serve("{\"status\":\"200\",\"data\":{\"areaCode\":101,\"data\":{\"title\":\"t\",\"up_num\":\"\",\"movietime\":\"125\"}}}");
		start(0);
		waitFor(shows(0, R.id.detailsmodel_view_textview_time, "02:05"));
		assertEquals("", text(0, R.id.detailsmodel_view_textview_shuzi));
	}

	@Test
	public void paidItemOpensBillingAndAResultUrlPlays() throws Exception {
		start(2);
		waitFor(shows(2, R.id.detailsmodel_view_textview_title, "深海纪行"));
		page(2).findViewById(R.id.detailsmodel_view_relativelayout).performClick();
		Intent billing = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SdkActivity.class.getName(), billing.getComponent().getClassName());
		assertEquals("619631803", billing.getStringExtra("contentid"));

		shadowOf(activity).receiveResult(billing, 0, new Intent().putExtra("url", "valrerex://play/619631803"));
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(MovieActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("valrerex://play/619631803", play.getDataString());
	}
}
