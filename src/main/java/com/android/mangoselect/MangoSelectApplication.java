/*
 * Sets up the global ImageLoader with its default configuration when the process starts, before
 * any activity asks it to display an image.
 */
package com.android.mangoselect;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 进程启动时初始化图片加载，列表和详情里的 displayImage 都依赖它。
 */
public class MangoSelectApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
