/*
 * Starts the program's runtime once: installs a Byte Buddy agent that, for every class loaded from
 * then on, hands methods marked @Focus to FocusInterceptor and methods marked @Compute to
 * MonitorInterceptor.
 */
package com.fr.runtime;

import com.fr.intelli.metrics.Compute;
import com.fr.intelli.metrics.MonitorInterceptor;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.FocusInterceptor;
import com.fr.log.FineLoggerFactory;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.utility.JavaModule;

import static net.bytebuddy.matcher.ElementMatchers.declaresMethod;
import static net.bytebuddy.matcher.ElementMatchers.isAnnotatedWith;

public class FineRuntime {

    private static boolean started = false;

    public static synchronized void start() {
        if (started) {
            return;
        }
        new AgentBuilder.Default()
                .with(new AgentBuilder.Listener.Adapter() {
                    @Override
                    public void onError(String typeName, ClassLoader classLoader, JavaModule module, boolean loaded, Throwable throwable) {
                        FineLoggerFactory.getLogger().error("Cannot instrument " + typeName, throwable);
                    }
                })
                .type(declaresMethod(isAnnotatedWith(Focus.class).or(isAnnotatedWith(Compute.class))))
                .transform((builder, type, classLoader, module, domain) -> builder
                        .method(isAnnotatedWith(Focus.class)).intercept(MethodDelegation.to(FocusInterceptor.class))
                        .method(isAnnotatedWith(Compute.class)).intercept(MethodDelegation.to(MonitorInterceptor.class)))
                .installOn(ByteBuddyAgent.install());
        started = true;
    }
}
