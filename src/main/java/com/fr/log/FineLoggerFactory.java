/*
 * Hands out the project's logger provider, the log4j-backed FRLogger.
 */
package com.fr.log;

import com.fr.general.FRLogger;

public class FineLoggerFactory {

    public static AbstractFineLoggerProvider getLogger() {
        return FRLogger.getLogger();
    }
}
