/*
 * Converts dp to pixels with the display density and rounds to the nearest pixel. Example: 40dp at
 * density 1.5 gives 60.5, which truncates to 60.
 */
package com.tormetro.futuer_text.utils;

import android.content.Context;

/** 屏幕密度换算 */
public class DensityUtil {

	/** dp转px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
