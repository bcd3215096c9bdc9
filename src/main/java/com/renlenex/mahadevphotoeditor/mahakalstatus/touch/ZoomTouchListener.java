/*
 * Keeps one Matrix per listener and applies it to the touched ImageView. Pinches go to a
 * ScaleGestureDetector that scales the matrix around the fingers' focus point, and one-finger
 * moves translate it by the distance since the previous event. The first touch from a new view
 * copies that view's current matrix and switches it to MATRIX scaling, so the picture starts from
 * where it was.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch to zoom and drag to move the picture of an ImageView.
 */
public class ZoomTouchListener implements View.OnTouchListener {

    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private ImageView imageView;
    private float lastX;
    private float lastY;

    public ZoomTouchListener(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // onScale uses imageView, and it is set here before the detector sees any event.
        if (imageView != view) {
            imageView = (ImageView) view;
            matrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        // A one-finger move of x from 100 to 130 shifts the picture 30 px right; moves during a
        // pinch are left to the scale detector.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            imageView.setImageMatrix(matrix);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
