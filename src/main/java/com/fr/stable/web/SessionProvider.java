/*
 * A report session as the session statistics and the monitor see it.
 */
package com.fr.stable.web;

import com.fr.intelli.record.MeasureUnit;

public interface SessionProvider {

    String getSessionID();

    String getRelativePath();

    long getStartTime();

    Object getParameterValue(String name);

    WebContext getWebContext();

    MeasureUnit measureUnit();
}
