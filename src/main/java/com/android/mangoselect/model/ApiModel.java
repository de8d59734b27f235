/*
 * Holds either kind of configuration entry; each constructor fills only its own fields and leaves
 * the others null, so getApi and getUrl return null for an entry built from index, areaCode and
 * path.
 */
package com.android.mangoselect.model;

/**
 * 功能接口配置：data 条目（index, areaCode, path）或 apilist 条目（api, type, name, url）。
 */
public class ApiModel {
	private String index;
	private String areaCode;
	private String path;
	private String api;
	private String type;
	private String name;
	private String url;

	public ApiModel(String index, String areaCode, String path) {
		this.index = index;
		this.areaCode = areaCode;
		this.path = path;
	}

	public ApiModel(String api, String type, String name, String url) {
		this.api = api;
		this.type = type;
		this.name = name;
		this.url = url;
	}

	public String getApi() {
		return api;
	}

	public String getUrl() {
		return url;
	}
}
