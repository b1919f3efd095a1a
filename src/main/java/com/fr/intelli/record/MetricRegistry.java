/*
 * Hands out the Metric that recorded entities are submitted to.
 */
package com.fr.intelli.record;

import com.fr.intelli.record.scene.Metric;
import com.fr.intelli.record.scene.impl.MemoryMetric;

public class MetricRegistry {

    private static final Metric METRIC = new MemoryMetric();

    public static Metric getMetric() {
        return METRIC;
    }
}
