/*
 * Gives the recorder of the time spent in formula SQL.
 */
package com.fr.performance;

public class PerformanceManager {

    private static final SQLRecorder RECORDER = new SQLRecorder();

    public static SQLRecorder getRecorder() {
        return RECORDER;
    }
}
