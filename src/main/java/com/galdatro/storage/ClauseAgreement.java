package com.galdatro.storage;

/**
 * Remembers whether the user clause was accepted in this run, and filters repeated taps.
 */
public class ClauseAgreement {
    private static final long FAST_CLICK_INTERVAL = 500;

    private static long lastClickTime;
    private static boolean accepted;

    /**
     * True when called again within half a second of the previous call.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isAccepted() {
        return accepted;
    }

    public static void accept() {
        accepted = true;
    }
}
