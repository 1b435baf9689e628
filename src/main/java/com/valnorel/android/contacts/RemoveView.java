package com.valnorel.android.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.FrameLayout;

import valnorel.DragDropController;

/**
 * Drop area above the tabs that removes a dragged favorite. It is lit while a tile is over it.
 */
public class RemoveView extends FrameLayout {

    private DragDropController dragDropController;

    public RemoveView(Context context) {
        super(context);
    }

    public RemoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragDropController(DragDropController controller) {
        dragDropController = controller;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return dragDropController != null;
            case DragEvent.ACTION_DRAG_ENTERED:
                setActivated(true);
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                setActivated(false);
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (dragDropController != null) {
                    dragDropController.handleDragHovered((int) event.getX(), (int) event.getY(), true);
                }
                return true;
            case DragEvent.ACTION_DROP:
                setActivated(false);
                if (dragDropController != null) {
                    dragDropController.handleDragFinished((int) event.getX(), (int) event.getY(), true);
                }
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                setActivated(false);
                return true;
            default:
                return false;
        }
    }
}
