package com.renlenex.mahadevphotoeditor.mahakalstatus.utils;

import android.os.SystemClock;

/**
 * Double back to exit: after startExitTimer, a press within the given time confirms the exit.
 */
public class ExitHelper {

    private static long exitDeadline = 0;

    public static boolean isExitConfirmed() {
        return SystemClock.uptimeMillis() < exitDeadline;
    }

    public static void startExitTimer(long millis) {
        exitDeadline = SystemClock.uptimeMillis() + millis;
    }
}
