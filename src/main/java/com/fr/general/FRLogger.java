/*
 * Deprecated, log4j-backed singleton logger provider that writes to the log4j logger named
 * "standard". The constructor first registers a listener that reconfigures log4j from the user's
 * settings whenever Log4jConfig changes, and then binds the logger. Methods that take placeholder
 * arguments build the message only when the level is enabled. close drops the logger; only the
 * isDebugEnabled and isInfoEnabled checks tolerate that, so refresh must run before any other
 * call.
 */
package com.fr.general;

import com.fr.config.Configuration;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.config.holder.ValidateConfigManger;
import com.fr.general.log.Log4jConfig;
import com.fr.general.log.MessageFormatter;
import com.fr.log.AbstractFineLoggerProvider;
import com.fr.log.LogHandler;
import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import com.fr.web.session.SessionLocalManager;

import java.util.logging.Handler;

/**
 * 基于log4j的日志实现类
 */
@Deprecated
public class FRLogger extends AbstractFineLoggerProvider {


    //单例
    private static final FRLogger FINE_LOGGER = new FRLogger();

    public static FRLogger getLogger() {
        return FINE_LOGGER;
    }

    /**
     * Set by refresh and set to null by close.
     */
    private Logger logger;

    /**
     * The listener is registered before the logger is bound, so a configuration change during
     * startup still reconfigures log4j.
     */
    private FRLogger() {
        listenConfig();
        refresh();
    }


    private void listenConfig() {
        ValidateConfigManger.getInstance().registerListener(new ConfigChangeListener() {
            @Override
            public boolean accept(Class<? extends Configuration> clazz) {
                // Only changes to Log4jConfig trigger reconfiguration; every other configuration
                // class is ignored.
                return clazz.equals(Log4jConfig.class);
            }

            @Override
            public void change() {
                // Reconfigures log4j globally from the user settings, which affects the logger
                // held here as well.
                PropertyConfigurator.configure(Log4jConfig.getUserConfig());
            }
        });
    }

    /**
     * Rebinds to the named logger; call this after close to resume logging.
     */
    public void refresh() {
        this.logger = Logger.getLogger("standard");
    }


    @Override
    public void addLogHandler(Handler handler) {
    }

    @Override
    public void addLogAppender(LogHandler handler) {
        // The wrapped handler must be a log4j Appender, otherwise the cast throws
        // ClassCastException.
        this.logger.addAppender((Appender) handler.getHandler());
    }

    @Override
    public void removeLogAppender(LogHandler handler) {
        this.logger.removeAppender((Appender) handler.getHandler());
    }

    @Override
    public void close() {
        this.logger = null;
    }


    @Override
    public void sql(String command) {
        SessionLocalManager.logSql(command);
        info("[SQL]" + command);
    }

    @Override
    public boolean isDebugEnabled() {
        // The null check lets callers probe the level even after close.
        return logger != null && logger.isDebugEnabled();
    }

    @Override
    public void debug(String text) {
        if (logger.isDebugEnabled()) {
            logger.log(Level.DEBUG, text);
        }
    }

    @Override
    public void debug(String text, Object... objects) {
        // The message is formatted only when debug is on, which avoids that cost for suppressed
        // messages.
        if (logger.isDebugEnabled()) {
            MessageFormatter.FormattingTuple tp = MessageFormatter.arrayFormat(text, objects);
            logger.log(Level.DEBUG, tp.getMessage());
        }
    }

    @Override
    public boolean isInfoEnabled() {
        return logger != null && logger.isInfoEnabled();
    }

    @Override
    public void info(String text) {
        if (logger.isInfoEnabled()) {
            logger.log(Level.INFO, text);
        }
    }

    @Override
    public void info(String text, Object... objects) {
        if (logger.isInfoEnabled()) {
            MessageFormatter.FormattingTuple tp = MessageFormatter.arrayFormat(text, objects);
            logger.log(Level.INFO, tp.getMessage());
        }
    }

    @Override
    public void warn(String text) {
        // No level guard is needed here because log4j filters plain messages by level itself.
        logger.warn(text);
    }

    @Override
    public void warn(String text, Object... objects) {
        if (logger.isEnabledFor(Level.WARN)) {
            MessageFormatter.FormattingTuple tp = MessageFormatter.arrayFormat(text, objects);
            logger.warn(tp.getMessage());
        }
    }

    @Override
    public void warn(String text, Throwable throwable) {
        logger.warn(text, throwable);
    }

    @Override
    public void warn(Throwable throwable, String text, Object... objects) {
        if (logger.isEnabledFor(Level.WARN)) {
            MessageFormatter.FormattingTuple tp = MessageFormatter.arrayFormat(text, objects);
            logger.warn(tp.getMessage(), throwable);
        }
    }

    @Override
    public void error(String text) {
        logger.error(text);
    }

    @Override
    public void error(String text, Object... objects) {
        // Formatting is skipped when the error level is off.
        if (logger.isEnabledFor(Level.ERROR)) {
            MessageFormatter.FormattingTuple tp = MessageFormatter.arrayFormat(text, objects);
            logger.error(tp.getMessage());
        }
    }

    @Override
    public void error(String text, Throwable throwable) {
        logger.error(text, throwable);
    }


    @Override
    public void error(Throwable throwable, String text, Object... objects) {
        if (logger.isEnabledFor(Level.ERROR)) {
            MessageFormatter.FormattingTuple tp = MessageFormatter.arrayFormat(text, objects);
            logger.error(tp.getMessage(), throwable);
        }
    }

    @Override
    public void declareSQLEnd(String command) {

    }

    @Override
    public void releaseSession() {
        // Session cleanup is handed to the session manager, the same component that records
        // commands in sql.
        SessionLocalManager.releaseSession();
    }
}
