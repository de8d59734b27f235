/*
 * Applies text size, text color and extra line spacing from the CYTextView styleable attributes on
 * top of what TextView has already read. When an attribute is missing, the current size and color
 * are kept.
 */
package com.android.mangoselect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.android.mangoselect.R;

/**
 * <b> Title: <b>详情描述文字控件，字号、颜色、行距取自布局中的 CYTextView 属性
 */
public class CYTextView extends TextView {

	public CYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CYTextView);
		// getDimension returns pixels, so the size is set in pixel units to avoid scaling it a
		// second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(
				R.styleable.CYTextView_CYTextView_textSize, getTextSize()));
		setTextColor(a.getColor(R.styleable.CYTextView_CYTextView_textColor,
				getCurrentTextColor()));
		// A missing spacing attribute gives 0 extra with a multiplier of 1, which is normal
		// spacing.
		setLineSpacing(a.getDimension(R.styleable.CYTextView_lineSpacingExtra, 0), 1);
		// The TypedArray has to be recycled once all values have been read from it.
		a.recycle();
	}
}
