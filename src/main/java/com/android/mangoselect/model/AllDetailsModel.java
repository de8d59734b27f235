/*
 * Holds one item's detail fields exactly as they are passed to the single constructor, with no
 * checks or conversions. Counts such as up_num, down_num and playcount stay text, and height and
 * width are the only int fields. Getters are provided for only some of the fields.
 */
package com.android.mangoselect.model;

/**
 * 详情：字段缺失时为 null，height、width 缺失时为 -1。
 */
public class AllDetailsModel {
	private String title;
	private String description;
	private String vision;
	private String videoid;
	private String websource;
	private String videourl;
	private String cpsource;
	private String contentid;
	private String nodeid;
	private String director;
	private String performer;
	private String movietime;
	private String area;
	private String release_year;
	private String video_tag;
	private String video_subtag;
	/**
	 * Vote and play counts are kept as the text they were given in, so a caller that needs numbers
	 * has to parse them.
	 */
	private String up_num;
	private String down_num;
	private String playcount;
	/**
	 * Image dimensions stored as ints.
	 */
	private int height;
	private int width;
	private String cover;
	private String previous_page;
	private String next_page;

	/**
	 * Arguments are assigned in the order the fields are declared. Since nearly all of them are
	 * Strings, two swapped arguments still compile, so callers must keep this order exactly.
	 */
	public AllDetailsModel(String title, String description, String vision, String videoid,
			String websource, String videourl, String cpsource, String contentid,
			String nodeid, String director, String performer, String movietime,
			String area, String release_year, String video_tag,
			String video_subtag, String up_num, String down_num,
			String playcount, int height, int width, String cover,
			String previous_page, String next_page) {
		this.title = title;
		this.description = description;
		this.vision = vision;
		this.videoid = videoid;
		this.websource = websource;
		this.videourl = videourl;
		this.cpsource = cpsource;
		this.contentid = contentid;
		this.nodeid = nodeid;
		this.director = director;
		this.performer = performer;
		this.movietime = movietime;
		this.area = area;
		this.release_year = release_year;
		this.video_tag = video_tag;
		this.video_subtag = video_subtag;
		this.up_num = up_num;
		this.down_num = down_num;
		this.playcount = playcount;
		this.height = height;
		this.width = width;
		this.cover = cover;
		this.previous_page = previous_page;
		this.next_page = next_page;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getWebsource() {
		return websource;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getContentid() {
		return contentid;
	}

	public String getNodeid() {
		return nodeid;
	}

	public String getMovietime() {
		return movietime;
	}

	public String getVideo_subtag() {
		return video_subtag;
	}

	public String getUp_num() {
		return up_num;
	}

	public String getCover() {
		return cover;
	}
}
