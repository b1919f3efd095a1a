/*
 * Installs the analyzer rules on the running JVM through a Byte Buddy agent: from then on, every
 * class loaded with a method marked by a rule's annotation has that method handed to the rule's
 * interceptor. A rule for an annotation already installed is skipped, so a restart adds nothing
 * twice.
 */
package com.fr.record.analyzer;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.implementation.MethodDelegation;

import java.lang.annotation.Annotation;
import java.util.HashSet;
import java.util.Set;

import static net.bytebuddy.matcher.ElementMatchers.declaresMethod;
import static net.bytebuddy.matcher.ElementMatchers.isAnnotatedWith;

public class FineAnalyzer {
    private static final Set<Class<? extends Annotation>> INSTALLED = new HashSet<Class<? extends Annotation>>();

    public static synchronized void init(AnalyzerConfiguration[] configurations) {
        for (AnalyzerConfiguration conf : configurations) {
            if (!INSTALLED.add(conf.getAnnotation())) {
                continue;
            }
            new AgentBuilder.Default()
                    .type(declaresMethod(isAnnotatedWith(conf.getAnnotation())))
                    .transform((builder, type, classLoader, module, domain) -> builder
                            .method(isAnnotatedWith(conf.getAnnotation()))
                            .intercept(MethodDelegation.to(conf.getInterceptor())))
                    .installOn(ByteBuddyAgent.install());
        }
    }
}
