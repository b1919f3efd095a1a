/*
 * Binds a request session and records performance metrics around a method that Byte Buddy
 * delegates here. intercept first binds the session named by any @Session parameter and empties
 * the thread's SQL record, so only the SQL of this call is measured, then runs the original
 * method. On normal return, if the target is Measurable, it builds a MeasureObject with elapsed
 * time and, where enabled, memory and SQL data. It submits that object together with a
 * fresh trace id, which is also handed to the DB meter. The session is released in finally, so it
 * is cleared even when the method throws, though no metric is recorded then.
 */
package com.fr.intelli.metrics;

import com.fr.general.GeneralUtils;
import com.fr.intelli.record.Measurable;
import com.fr.intelli.record.MeasureObject;
import com.fr.intelli.record.MetricRegistry;
import com.fr.measure.DBMeterFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.Session;
import com.fr.stable.web.SessionProvider;
import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.SuperCall;
import net.bytebuddy.implementation.bind.annotation.This;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.session.SessionLocalManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public class MonitorInterceptor {

    @RuntimeType
    public static Object intercept(@This Object self, @Origin Method method,
                                   @SuperCall Callable<?> callable, @AllArguments Object[] args) throws Exception {
        // Timing starts before the session lookup, so the recorded spend covers that lookup as
        // well as the call.
        long start = System.currentTimeMillis();
        boolean removeSessionOnFinish = findSessionAnnotation(method, args);
        SessionLocalManager.clearSql();

        Object result = null;
        try {
            result = callable.call();

            if (self instanceof Measurable) {
                long spend = System.currentTimeMillis() - start;
                Compute compute = method.getAnnotation(Compute.class);

                Measurable measurable = (Measurable) self;
                MeasureObject measureObject = MeasureObject.create();
                recordMemory(compute, measurable, measureObject);
                recordSQL(compute, measureObject);
                measureObject.consume(spend);

                String traceId = UUID.randomUUID().toString();
                // Arrays.asList is fixed-size, so the arguments are copied before the trace id is
                // appended as the last element, e.g. [a, b] becomes [a, b, traceId].
                List argList = new ArrayList<>(Arrays.asList(args));
                argList.add(traceId);

                // The same trace id goes to the DB meter and to the submitted entity, linking SQL
                // details to this call.
                recordSQLDetail(traceId);
                MetricRegistry.getMetric().submit(measurable.durableEntity(measureObject, argList.toArray()));
            }
        } finally {
            if (removeSessionOnFinish) {
                SessionLocalManager.releaseSession();
            }
        }
        return result;
    }

    private static void recordSQLDetail(String traceId) {
        DBMeterFactory.getMeter().submit(traceId);
    }

    private static void recordSQL(Compute compute, MeasureObject measureObject) {
        if (SupervisoryConfig.getInstance().isEnableMeasureSql() && compute.computeSql()) {
            measureObject.sqlTime(SessionLocalManager.getSqlTime());
            measureObject.sql(SessionLocalManager.getSql());
        }
    }

    private static void recordMemory(Compute compute, Measurable measurable, MeasureObject measureObject) {
        if (SupervisoryConfig.getInstance().isEnableMeasureMemory() && compute.computeMemory()) {
            measureObject.memory(measurable.measureUnit().measureMemory());
        }
    }

    private static boolean findSessionAnnotation(Method method, Object[] args) {
        Annotation[][] annos = method.getParameterAnnotations();
        int length = ArrayUtils.getLength(args);
        for (int index = 0; index < length; index++) {
            Annotation[] annotations = annos[index];
            for (Annotation anno : annotations) {
                if (anno.annotationType().equals(Session.class)) {
                    SessionLocalManager.setSession(SessionPoolManager.getSessionIDInfor(
                            GeneralUtils.objectToString(args[index]), SessionProvider.class));
                    return true;
                }
            }
        }
        return false;
    }
}
