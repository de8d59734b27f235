/*
 * Gets the system LayoutInflater from any Context so that views can inflate their layouts.
 */
package com.android.mangoselect.utils;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * <b> Title: <b>工具类
 */
public class Util {
	public static LayoutInflater getLayoutInflater(Context context){
		return (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

}
