/*
 * Gesture listener for the drag-and-drop list that treats a fast rightward fling of the dragged
 * view as a request to throw it out of the list.
 */
package com.galvizo.yicai.info.views;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class DragFlingListener extends GestureDetector.SimpleOnGestureListener {
    final VDragdropListView list;

    DragFlingListener(VDragdropListView v) {
        super();
        list = v;
    }
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Any fling while a drag view exists is consumed by returning true, even if it is too slow
        // or ends too far left. Without a drag, false lets other handling proceed.
        if(list.dragView != null){
            // velocityX is in pixels per second, and only a positive value, meaning rightward,
            // above 1000 qualifies.
            if(velocityX>1000){
                Rect frame = list.tempRect;
                list.dragView.getDrawingRect(frame);
                // a fast fling ending in the right third of the dragged view
                if(e2.getX()>frame.right*2/3){
                    // Dragging is stopped before handleFlingOut runs.
                    list.stopDragging();
                    DragDropItem item = list.dragDropItem;
                    int position = list.dragPosition;
                    list.handleFlingOut();
                }
            }
            return true;
        }
        return false;
    }

}
