package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK's multi-process switch: it only remembers the flag.
 */
public class MultiProcessFlag {
    private static volatile boolean multiProcess = false;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }

    public static boolean isMultiProcess() {
        return multiProcess;
    }
}
