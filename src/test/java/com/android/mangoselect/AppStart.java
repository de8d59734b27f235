package com.android.mangoselect;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the content server stand-in on a free loopback port, kdcms.server pointed at it,
 * MainActivity launched as Android would; prints what the first screen shows.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ServerTestBase {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.everydayselection_grid);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > list.getFooterViewsCount();
			}
		});
		ListAdapter adapter = list.getAdapter();
		System.out.println("每日精选 (content server stand-in at " + server.getBase() + ")");
		for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			System.out.println(text(row, R.id.model_view_title) + " | " + text(row, R.id.model_view_tag)
					+ " | " + text(row, R.id.model_view_time));
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
