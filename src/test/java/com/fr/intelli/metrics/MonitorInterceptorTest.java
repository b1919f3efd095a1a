/*
 * Checks that methods marked @Compute on a Measurable class are measured once FineRuntime has
 * started, with SQL text, SQL time and memory recorded only while SupervisoryConfig enables them.
 * Report supplies a MeasureUnit with a fixed count and memory and turns each measurement into a
 * Measured entity held by the metric store; measured() reads one back by session ID. The finally
 * block switches both settings off, so other tests start with measuring disabled.
 */
package com.fr.intelli.metrics;

import com.fr.intelli.record.MeasureObject;
import com.fr.intelli.record.MeasureUnit;
import com.fr.intelli.record.Measurable;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.measure.DBMeterFactory;
import com.fr.runtime.FineRuntime;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.web.Session;
import com.fr.web.session.SessionLocalManager;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MonitorInterceptorTest {

    /**
     * Entity built from one measurement; it takes the first two call arguments as session ID and
     * trace ID, so the args must hold two strings in that order.
     */
    public static class Measured {
        private final String sessionID;
        private final String traceId;
        private final MeasureObject measure;

        Measured(MeasureObject measure, Object[] args) {
            this.measure = measure;
            this.sessionID = (String) args[0];
            this.traceId = (String) args[1];
        }
    }

    public static class Report implements Measurable {

        /**
         * Fixed unit with a count of 1 and memory of 2048, the value expected as recorded memory
         * while memory measuring is on.
         */
        public MeasureUnit measureUnit() {
            return new MeasureUnit() {
                public long getCount() {
                    return 1;
                }

                public long measureMemory() {
                    return 2048;
                }
            };
        }

        public Object durableEntity(MeasureObject measureObject, Object[] args) {
            return new Measured(measureObject, args);
        }

        @Compute
        public String run(@Session String sessionID) {
            FineLoggerFactory.getLogger().sql("select 1");
            SessionLocalManager.addSqlTime(7);
            return sessionID;
        }

        @Compute
        public String query(String id) {
            FineLoggerFactory.getLogger().sql("select " + id);
            SessionLocalManager.addSqlTime(3);
            return id;
        }
    }

    /**
     * Returns the first stored record whose sessionID matches, and throws if none is stored.
     */
    private static Measured measured(String sessionID) throws Exception {
        return MetricRegistry.getMetric().find(Measured.class,
                QueryCondition.create().addRestriction("sessionID", sessionID)).getList().get(0);
    }

    @Test
    public void sqlAndMemoryMeasuredOnlyWhenEnabled() throws Exception {
        FineRuntime.start();
        SupervisoryConfig config = SupervisoryConfig.getInstance();
        try {
            config.setEnableMeasureSql(true);
            config.setEnableMeasureMemory(true);
            assertEquals("test-on", new Report().run("test-on"));
            Measured on = measured("test-on");
            assertEquals("select 1", on.measure.getSql());
            assertEquals(7, on.measure.getSqlTime());
            assertEquals(2048, on.measure.getMemory());
            assertEquals("select 1", DBMeterFactory.getMeter().getSql(on.traceId));
            // The session-local SQL must be empty once the measured call has returned.
            assertEquals("", SessionLocalManager.getSql());

            // two measured calls in a row on one thread, each with only its own SQL
            new Report().query("a");
            new Report().query("b");
            // The record for "b" holds only "select b" and a time of 3, not 6, so nothing from the
            // call with "a" carries over.
            assertEquals("select b", measured("b").measure.getSql());
            assertEquals(3, measured("b").measure.getSqlTime());

            config.setEnableMeasureSql(false);
            config.setEnableMeasureMemory(false);
            new Report().run("test-off");
            Measured off = measured("test-off");
            // With both switches off, SQL is null, SQL time and memory add up to 0, and the meter
            // has no SQL for the trace.
            assertNull(off.measure.getSql());
            assertEquals(0, off.measure.getSqlTime() + off.measure.getMemory());
            assertNull(DBMeterFactory.getMeter().getSql(off.traceId));
        } finally {
            config.setEnableMeasureSql(false);
            config.setEnableMeasureMemory(false);
        }
    }
}
