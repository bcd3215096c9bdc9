/*
 * Forwards touches that land outside a dialog's content view to the dialog's onTouchEvent, so the
 * dialog handles them as outside touches. The rect's left and top shift the content view's bounds
 * into the touched view's coordinates.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {

    private final Dialog dialog;
    private final int left;
    private final int top;
    private final int touchSlop;


    public OutsideTouchListener(final Dialog dialog,
                                final Rect rect) {
        this.dialog     = dialog;
        this.left       = rect.left;
        this.top        = rect.top;
        this.touchSlop  = ViewConfiguration.get(dialog.getContext())
                .getScaledWindowTouchSlop();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View contentView = v.findViewById(android.R.id.content);
        int minX = left + contentView.getLeft();
        int maxX = minX + contentView.getWidth();
        int minY = top + contentView.getTop();
        int maxY = minY + contentView.getHeight();

        RectF rect = new RectF(minX, minY, maxX, maxY);
        // Inside touches return false so the view handles them normally; RectF.contains includes
        // the left and top edges and excludes the right and bottom.
        if (rect.contains(event.getX(), event.getY()))
            return(false);

        // Forward touches outside the content to the dialog as outside events
        MotionEvent eventCopy = MotionEvent.obtain(event);
        // Only ACTION_UP becomes ACTION_OUTSIDE; downs and moves keep their own action.
        if (event.getAction() == MotionEvent.ACTION_UP)
            eventCopy.setAction(MotionEvent.ACTION_OUTSIDE);

        // Below API 28 every forwarded copy becomes a down at (-touchSlop-1, -touchSlop-1), just
        // beyond the slop outside the top-left corner, replacing the ACTION_OUTSIDE set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            eventCopy.setAction(MotionEvent.ACTION_DOWN);
            eventCopy.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        v.performClick();
        // The dialog's return value becomes this listener's consumed flag.
        return(dialog.onTouchEvent(eventCopy));
    }
}
