/*
 * Stand-in for the video player (a renderer, not rebuilt here; see README): a plain screen that
 * shows the title ("displayName" extra) and the address (the intent's data) it was started with.
 */
package com.dragon.king.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MovieActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		String title = getIntent().getStringExtra("displayName");
		text.setText((title == null ? "" : title + "\n") + getIntent().getDataString());
		setContentView(text);
	}
}
