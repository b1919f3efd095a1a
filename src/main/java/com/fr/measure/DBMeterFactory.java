/*
 * Hands out the DB meter.
 */
package com.fr.measure;

public class DBMeterFactory {

    private static final DBMeter METER = new DBMeter();

    public static DBMeter getMeter() {
        return METER;
    }
}
