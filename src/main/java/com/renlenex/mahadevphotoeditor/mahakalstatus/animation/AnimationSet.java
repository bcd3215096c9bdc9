/*
 * Groups ViewPropertyAnimatorCompat animators so that they share a duration, an interpolator and a
 * listener, and start together. Callers add animators or playAfter pairs, set options, then call
 * start(). start() applies the options to each animator, attaches one shared counting listener and
 * starts them all. The counting listener reports a single start and a single end to the caller's
 * listener, then clears the started flag so the set may run again. While the set is running, the
 * option setters and add() are ignored.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

public class AnimationSet {

    /**
     * Holds the animators that start() will configure, in insertion order; the end counter
     * compares against its size.
     */
    final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<>();

    /**
     * Negative means unset, so start() leaves each animator's own duration and delay alone.
     */
    private long duration = -1L;

    /**
     * Null means each animator keeps its own interpolator.
     */
    private Interpolator interpolator;

    ViewPropertyAnimatorListener listener;

    /**
     * Set by start() and cleared by cancel() or once every animator has ended; it gates the
     * setters, add() and repeated start() calls.
     */
    private boolean started;

    // The second animator of each playAfter pair, whose delay follows the first one's duration.
    private final ArrayList<ViewPropertyAnimatorCompat> delayed = new ArrayList<>();

    // Reports the start once and the end after every animator has finished.
    private final ViewPropertyAnimatorListenerAdapter internalListener = new ViewPropertyAnimatorListenerAdapter() {

        private boolean started = false;
        // Counts the ends seen in the current run. When it reaches animators.size(), the outer
        // listener hears one end; with three animators, the third end triggers it.
        private int count = 0;

        @Override
        public void onAnimationEnd(View view) {

            count++;

            if (count == animators.size()) {

                if (listener != null) {
                    // The caller's listener receives null rather than any one of the animated
                    // views.
                    listener.onAnimationEnd(null);
                }

                resetState();
            }
        }

        @Override
        public void onAnimationStart(View view) {

            // Only the first animator start of a run is passed on; later starts in the same run
            // stop here.
            if (started) {
                return;
            }

            started = true;

            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }

        // Clears both counters and the set's own started flag, so a following start() is accepted.
        void resetState() {

            count = 0;
            started = false;

            AnimationSet.this.reset();
        }
    };

    public void cancel() {

        // Does nothing before start() or after the set has ended.
        if (!started) {
            return;
        }

        for (ViewPropertyAnimatorCompat animator : animators) {
            animator.cancel();
        }

        started = false;
    }

    void reset() {
        started = false;
    }

    public AnimationSet add(ViewPropertyAnimatorCompat animator) {

        if (!started) {
            animators.add(animator);
        }

        return this;
    }


    /**
     * Adds both animators whether or not the set is running.
     */
    public AnimationSet playAfter(ViewPropertyAnimatorCompat first, ViewPropertyAnimatorCompat last) {


        animators.add(first);

        // The delay is copied from first's duration at this call. With 300 ms, last waits 300 ms.
        // A duration applied later by start() replaces this delay.
        last.setStartDelay(first.getDuration());

        animators.add(last);
        delayed.add(last);

        return this;
    }


    public AnimationSet setDuration(long duration) {

        if (!started) {
            this.duration = duration;
        }

        return this;
    }

    public AnimationSet setInterpolator(Interpolator interpolator) {

        if (!started) {
            this.interpolator = interpolator;
        }

        return this;
    }


    public AnimationSet setListener(ViewPropertyAnimatorListener listener) {

        if (!started) {
            this.listener = listener;
        }

        return this;
    }

    public void start() {

        // Without this return, a second call while running would attach and start every animator
        // again.
        if (started) {
            return;
        }

        for (ViewPropertyAnimatorCompat animator : animators) {

            if (duration >= 0L) {
                animator.setDuration(duration);
                // The second animator of a playAfter pair is delayed by the shared duration. With
                // setDuration(400), both run for 400 ms and the second begins 400 ms after start.
                if (delayed.contains(animator)) {
                    animator.setStartDelay(duration);
                }
            }

            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }

            // The counting listener is always attached, so the set can start again once it ends.
            animator.setListener(internalListener);

            animator.start();
        }

        started = true;
    }
}
