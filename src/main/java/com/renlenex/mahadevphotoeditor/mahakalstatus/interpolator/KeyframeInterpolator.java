/*
 * Maps animation progress onto a piecewise linear curve through evenly spaced keyframe values.
 * Subclasses supply the table, and getInterpolation finds the segment that holds the progress and
 * blends that segment's two ends.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.interpolator;

import android.view.animation.Interpolator;

abstract class KeyframeInterpolator implements Interpolator{

    private final float[] values;

    private final float step;

    protected KeyframeInterpolator(float[] values) {

        this.values = values;
        // Needs at least two values; with three values, the keyframes sit at 0, 0.5 and 1.
        this.step = 1.0f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float progress) {

        // The ends are pinned to 0 and 1, whatever the first and last keyframes hold.
        if (progress >= 1.0f) {
            return 1.0f;
        }
        else if (progress <= 0.0f) {
            return 0.0f;
        }

        // min keeps position within the last segment if float rounding pushes the product up to
        // length - 1.
        int position = Math.min((int) (progress * (values.length - 1)), values.length - 2);

        // Linear interpolation between the two neighbouring keyframes.
        float average = (progress - (position * step)) / step;
        float difference = values[position + 1] - values[position];

        // With {0, 0.8, 1} and progress 0.75: position is 1, average is 0.5, difference is 0.2,
        // and the result is 0.9.
        return (values[position] + (average * difference));
    }
}
