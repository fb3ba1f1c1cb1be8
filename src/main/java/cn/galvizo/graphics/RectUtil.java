package cn.galvizo.graphics;

import android.graphics.Rect;

/**
 * Rect helpers for the calendar, the alert cards and the alert popup.
 */
public final class RectUtil {

	private RectUtil() {
	}

	/**
	 * A new rect grown by dx on the left and right and by dy on the top and bottom (negative
	 * values shrink it). Null gives null.
	 */
	public static Rect resizeRect(Rect rect, int dx, int dy) {
		if (rect == null)
			return null;
		return new Rect(rect.left - dx, rect.top - dy, rect.right + dx, rect.bottom + dy);
	}

	/**
	 * count columns of equal width side by side, filling the rect.
	 */
	public static Rect[] splitColumns(Rect rect, int count) {
		Rect[] columns = new Rect[count];
		int width = rect.width();
		for (int i = 0; i < count; i++) {
			columns[i] = new Rect(rect.left + width * i / count, rect.top,
					rect.left + width * (i + 1) / count, rect.bottom);
		}
		return columns;
	}

	/**
	 * Columns side by side, each as wide as its share of the weights; {1, 6} gives a seventh and
	 * six sevenths.
	 */
	public static Rect[] splitByWeights(Rect rect, float[] weights) {
		Rect[] columns = new Rect[weights.length];
		float total = 0;
		for (int i = 0; i < weights.length; i++) {
			total += weights[i];
		}
		float sum = 0;
		int left = rect.left;
		for (int i = 0; i < weights.length; i++) {
			sum += weights[i];
			int right = (i == weights.length - 1) ? rect.right : rect.left + (int) (rect.width() * sum / total);
			columns[i] = new Rect(left, rect.top, right, rect.bottom);
			left = right;
		}
		return columns;
	}
}
