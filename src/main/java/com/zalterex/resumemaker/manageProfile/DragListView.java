/*
 * A ListView that serves as a drop target for reordering: it scrolls while a drag hovers near its
 * top or bottom edge and, on a drop, passes the source and target positions to the listener given
 * to setDragDropListener.
 */
package com.zalterex.resumemaker.manageProfile;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.widget.ListView;

public class DragListView extends ListView {
    private DragDropListener dragListener;

    public void setDragDropListener(DragDropListener listener) {
        this.dragListener = listener;
     }

    public DragListView(Context context) {
        super(context);
    }
    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener must be set before any drop arrives, or this call throws NullPointerException.
     */
    public void moveItem(int from, int to) {
        dragListener.onItemMoved(from,to);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        boolean handled = false;

        switch (event.getAction()) {
            // Returning true at drag start is what lets this view receive the later events of the
            // same drag.
            case DragEvent.ACTION_DRAG_STARTED:
                handled = true;
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // Within 300 pixels of the bottom the list scrolls down 50 pixels, and within 300
                // of the top it scrolls up: with height 1000, y 800 scrolls down and y 100 scrolls
                // up. The bottom test runs first, so it wins on lists under 600 pixels tall.
                int bottom = this.getMeasuredHeight();
                float y = event.getY();
                if (bottom-y <300){
                    this.smoothScrollBy(50, 0);
                }else if(bottom-y>bottom-300){
                    this.smoothScrollBy(-50, 0);
                }
                handled = true;
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            case DragEvent.ACTION_DROP:
            {
                ClipData data = event.getClipData();
                ClipData.Item item = data.getItemAt(0);

                // The dragged row's position travels as decimal text in the clip's first item;
                // pointToPosition gives -1 when the drop is not over a row, and that value is
                // passed on unchanged.
                int fromPos = Integer.valueOf((String) item.getText());

                int toPos = pointToPosition((int) event.getX(),(int) event.getY());

                Log.i("DragGridView","DROP started at = " +fromPos +", ended at = " + toPos);
                moveItem(fromPos, toPos);

                handled = true;
                break;
            }

            default:
                break;
        }
        return handled ? true : super.onDragEvent(event);
    }


}
