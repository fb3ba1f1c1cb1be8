package com.galvizo.yicai.info.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView holding the state of a row being dragged: its view, item and position. A fast
 * rightward fling (DragFlingListener) ends the drag and throws the row out.
 */
public class VDragdropListView extends ListView {
	/** The view being dragged, or null when no drag is in progress. */
	View dragView;
	final Rect tempRect = new Rect();
	DragDropItem dragDropItem;
	int dragPosition = -1;

	public VDragdropListView(Context context) {
		super(context);
	}

	public VDragdropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ends the drag: the dragged view is hidden and forgotten.
	 */
	final void stopDragging() {
		if (dragView != null) {
			dragView.setVisibility(View.GONE);
			dragView = null;
		}
	}

	/**
	 * Forgets the thrown-out item and redraws the rows.
	 */
	final void handleFlingOut() {
		dragDropItem = null;
		dragPosition = -1;
		invalidateViews();
	}
}
