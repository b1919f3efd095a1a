/*
 * The logging calls every part of the project makes through FineLoggerFactory; a back end such as
 * the log4j one implements them.
 */
package com.fr.log;

import java.util.logging.Handler;

public abstract class AbstractFineLoggerProvider {

    public abstract void addLogHandler(Handler handler);

    public abstract void addLogAppender(LogHandler handler);

    public abstract void removeLogAppender(LogHandler handler);

    public abstract void close();

    /**
     * Logs one SQL command and records it in the current session.
     */
    public abstract void sql(String command);

    public abstract boolean isDebugEnabled();

    public abstract void debug(String text);

    public abstract void debug(String text, Object... objects);

    public abstract boolean isInfoEnabled();

    public abstract void info(String text);

    public abstract void info(String text, Object... objects);

    public abstract void warn(String text);

    public abstract void warn(String text, Object... objects);

    public abstract void warn(String text, Throwable throwable);

    public abstract void warn(Throwable throwable, String text, Object... objects);

    public abstract void error(String text);

    public abstract void error(String text, Object... objects);

    public abstract void error(String text, Throwable throwable);

    public abstract void error(Throwable throwable, String text, Object... objects);

    public abstract void declareSQLEnd(String command);

    public abstract void releaseSession();
}
