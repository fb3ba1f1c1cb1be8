/*
 * Converts a fixed 225 dp to pixels using the display density, rounded by adding 0.5; density 1.5
 * gives 338.
 */
package com.galvizo.yicai.info.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtil {

	/**
	 * 返回 225dp 对应的像素值
	 */
	public static int dipToPx(Context context) {
		DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
		int offset = (int) (225.0F * localDisplayMetrics.density + 0.5F);
		return offset;
	}

}
