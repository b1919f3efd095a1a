/*
 * Routes the shared logger into an in-memory writer with the pattern "%p %m;" and checks that
 * placeholders are filled in, that messages below the root level set through Log4jConfig are
 * dropped, and that sql() stores the statement for the current session. The finally block restores
 * the INFO root level, detaches the appender and releases the session, so later tests see the
 * default state.
 */
package com.fr.general;

import com.fr.general.log.Log4jConfig;
import com.fr.log.AbstractFineLoggerProvider;
import com.fr.log.FineLoggerFactory;
import com.fr.log.LogHandler;
import com.fr.web.session.SessionLocalManager;
import org.apache.log4j.Appender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import java.io.StringWriter;

import static org.junit.Assert.assertEquals;

public class FRLoggerTest {

    @Test
    public void writesAtConfiguredLevelFollowsConfigAndRecordsSql() {
        StringWriter out = new StringWriter();
        Appender appender = new WriterAppender(new PatternLayout("%p %m;"), out);
        // The handler is one lambda instance returning the same appender, so add and remove refer
        // to the same handler.
        LogHandler<Appender> handler = () -> appender;
        AbstractFineLoggerProvider logger = FineLoggerFactory.getLogger();
        logger.addLogAppender(handler);
        try {
            logger.info("open {} of {}", "a", 2);
            logger.debug("hidden {}", 1);
            Log4jConfig.getInstance().setRootLevel("DEBUG");
            logger.debug("shown {}", 1);
            Log4jConfig.getInstance().setRootLevel("WARN");
            logger.info("hidden");
            logger.sql("select 1");
            // Only the first info (default level) and the debug after switching to DEBUG appear;
            // the earlier debug and the info after WARN are dropped, and the sql call adds nothing
            // to this output.
            assertEquals("INFO open a of 2;DEBUG shown 1;", out.toString());
            assertEquals("select 1", SessionLocalManager.getSql());
        } finally {
            Log4jConfig.getInstance().setRootLevel("INFO");
            logger.removeLogAppender(handler);
            SessionLocalManager.releaseSession();
        }
    }
}
