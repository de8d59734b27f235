/*
 * Carries one list row. The full constructor sets the shared fields by delegating to the short one
 * and then fills in the rest, so a row built with the short constructor has null keywords,
 * video_subtag, feeflag, movietime and description.
 */
package com.android.mangoselect.model;

/**
 * 列表条目：每日精选、往期分类及其列表共用。
 */
public class AllListModel {
	private String index;
	private String title;
	private String keywords;
	private String video_subtag;
	private String feeflag;
	private String movietime;
	private String clickType;
	private String clickParam;
	private String description;
	private int height;
	private int width;
	private String cover;

	public AllListModel(String index, String title, String keywords,
			String video_subtag, String feeflag, String movietime,
			String clickType, String clickParam, String description,
			int height, int width, String cover) {
		// The delegation must come first, so the shared fields are set before the extra ones are
		// assigned.
		this(index, title, clickType, clickParam, height, width, cover);
		this.keywords = keywords;
		this.video_subtag = video_subtag;
		this.feeflag = feeflag;
		this.movietime = movietime;
		this.description = description;
	}

	/** 往期分类条目，只有标题、跳转与图片 */
	public AllListModel(String index, String title, String clickType,
			String clickParam, int height, int width, String cover) {
		this.index = index;
		this.title = title;
		this.clickType = clickType;
		this.clickParam = clickParam;
		this.height = height;
		this.width = width;
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public String getVideo_subtag() {
		return video_subtag;
	}

	public String getMovietime() {
		return movietime;
	}

	public String getClickParam() {
		return clickParam;
	}

	public String getCover() {
		return cover;
	}
}
