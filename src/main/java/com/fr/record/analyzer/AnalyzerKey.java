/*
 * The key under which modules declare analyzer rules.
 */
package com.fr.record.analyzer;

import com.fr.module.MutableKey;

public class AnalyzerKey {
    public static final MutableKey<AnalyzerConfiguration> KEY = new MutableKey<AnalyzerConfiguration>("analyzer", AnalyzerConfiguration::valueOf);
}
