/*
 * Base view for a quote page that holds an AlertStock model. loadPage builds a new model from a
 * market id and code, setData installs a caller's model, and both call init on the model before it
 * is used. The lifecycle hooks and onRefreshingChanged are empty for subclasses; refresh only
 * calls onRefreshingChanged(true).
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galvizo.yicai.AlertStock;

public class VPicquoteBase extends VBaseView {

	protected AlertStock data = new AlertStock();

	public boolean active;

	public VPicquoteBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VPicquoteBase(Context context) {
		super(context);
	}

	public void refresh() {
		onRefreshingChanged(true);
	}

	public void loadPage(int markId, String zqCode) {
		data = new AlertStock(markId, zqCode);
		if (data != null) {
			data.init();
		}
	}

	public void loadPage(int markId) {
		loadPage(markId, "");
	}

	public void setData(AlertStock data) {
		this.data = data;
		if (this.data != null) {
			this.data.init();
		}
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onResume() {
	}

	public void onRefreshingChanged(boolean doing) {
	}

	public final AlertStock getData() {
		return data;
	}

}
