/*
 * Runs the intercepted method, then, unless it returned FocusPolicy.IGNORE (compared by identity),
 * submits a FocusPoint built from the method's @Focus id, text and source code. The return value
 * passes through unchanged, and nothing is recorded if the method throws.
 */
package com.fr.intelli.record;

import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.SuperCall;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class FocusInterceptor {

    @RuntimeType
    public static Object intercept(@Origin Method method, @SuperCall Callable<?> callable) throws Exception {

        Object obj = callable.call();

        if (FocusPolicy.IGNORE == obj) {
            return obj;
        }

        Focus focus = method.getAnnotation(Focus.class);
        MetricRegistry.getMetric().submit(FocusPoint.create(focus.id(), focus.text(), focus.source().toInt()));
        return obj;
    }
}
