/*
 * Shows one of two fragments in R.id.tab_content, chosen by the checked radio button, and on
 * create starts a single request for the interface configuration. The request manager reports back
 * through onNotify, and on success the url of each entry whose api is PlayUrl is written to the
 * "config" preferences under the key PlayUrl.
 */
package com.android.mangoselect;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.android.mangoselect.fragment.EverydaySelectionFragment;
import com.android.mangoselect.fragment.ForthClassifyFragment;
import com.android.mangoselect.manage.NotifyListener;
import com.android.mangoselect.manage.RequestManager;
import com.android.mangoselect.model.ApiModel;
import com.android.mangoselect.utils.UtilUrl;

import java.util.List;

/**
 * 首页：每日精选、往期分类两个标签；启动时获取功能接口配置，保存播放地址接口 PlayUrl。
 */
public class MainActivity extends FragmentActivity implements NotifyListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Both fragments are created once, with the activity, and every tab switch puts one of these
	 * same instances back.
	 */
	private Fragment mEverydaySelectionFragment = new EverydaySelectionFragment();
	private Fragment mForthClassifyFragment = new ForthClassifyFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.tabs_rg);
		tabs.setOnCheckedChangeListener(this);
		// The listener fires only on a change, so the tab that starts checked is shown by calling
		// the handler directly; with nothing checked the id is -1, which is not tab_rb_b, so the
		// daily fragment is shown.
		onCheckedChanged(tabs, tabs.getCheckedRadioButtonId());
		new RequestManager(this).getApiConfig(UtilUrl.APIURL);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.tab_content, checkedId == R.id.tab_rb_b
						? mForthClassifyFragment : mEverydaySelectionFragment)
				.commit();
	}

	@Override
	public void onNotify(int type, Object tag) {
		if (type == GET_API_CONFIG_SUCCESS) {
			// On success tag is cast to a List<ApiModel>; if several entries have the api PlayUrl,
			// the last one written wins.
			for (ApiModel model : (List<ApiModel>) tag) {
				if ("PlayUrl".equals(model.getApi())) {
					getSharedPreferences("config", Context.MODE_PRIVATE).edit()
							.putString("PlayUrl", model.getUrl()).commit();
				}
			}
		}
	}
}
