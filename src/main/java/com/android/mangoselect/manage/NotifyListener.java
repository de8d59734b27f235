/*
 * Holds the integer ids that tasks pass to onNotify, one failure id and one success id per
 * request, plus a shared image loader and display options. Fields in an interface are implicitly
 * public, static and final, so every implementer sees the same ImageLoader instance and the same
 * options_poster object.
 */
package com.android.mangoselect.manage;

import com.android.mangoselect.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 任务完成通知
 */
public interface NotifyListener {
	
	/** 功能解析接口地址请求未操作成功 */
	int GET_API_CONFIG_FAILURE 			 	  					= 0x01;
	/** 功能解析接口地址请求操作成功 */
	int GET_API_CONFIG_SUCCESS 			 	  					= 0x02;
	

	

	/** 获取每日精选列表失败 */
	int GET_EVERYDAY_SELECTION_LIST_FAILURE 		  				= 0x03;
	/** 获取每日精选列表成功 */
	int GET_EVERYDAY_SELECTION_LIST_SUCCESS         				= 0x04;
	/** 获取详情失败 */
	int GET_DETAILS_FAILURE 		             				= 0x05;
	/** 获取详情成功 */
	int GET_DETAILS_SUCCESS         		      				= 0x06;
	/** 获取第四级分类失败 */
	int GET_FORTH_CLASSIFY_FAILURE 		      				    = 0x07;
	/** 获取第四级分类成功 */
	int GET_FORTH_CLASSIFY_SUCCESS         		      			= 0x08;
	/** 获取第四级分类列表失败 */
	int GET_FORTH_CLASSIFY_LIST_FAILURE 		  				= 0x09;
	/** 获取第四级分类列表成功 */
	int GET_FORTH_CLASSIFY_LIST_SUCCESS         				= 0x0A;
	
	/** 获取播放地址失败 */
	int GET_PLAYURL_FAILURE                    				    			= 0x0E;
	/** 获取播放地址成功 */
	int GET_PLAYURL_SUCCESS                   						= 0x0D;

	// ============ ImageLoader =============

	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Posters show zhong_da while loading or when the URI is empty, and shibai_da when loading
	 * fails; each image is cached both in memory and on disc.
	 */
	DisplayImageOptions options_poster = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.zhong_da) // 在ImageView加载过程中显示图片
			.showImageForEmptyUri(R.drawable.zhong_da) // image连接地址为空时
			.showImageOnFail(R.drawable.shibai_da) // image加载失败
			.cacheInMemory(true) // 加载图片时会在内存中加载缓存
			.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
			.build();

	// =============== End ImageLoader ================

	public void onNotify(int id, Object object);
}
