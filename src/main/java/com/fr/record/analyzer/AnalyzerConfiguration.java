/*
 * One analyzer rule: methods marked with the annotation are handed to the interceptor class (a
 * Byte Buddy delegation target). Declared in server-startup.xml as "annotation=interceptor".
 */
package com.fr.record.analyzer;

import java.lang.annotation.Annotation;

public class AnalyzerConfiguration {
    private final Class<? extends Annotation> annotation;
    private final Class<?> interceptor;

    private AnalyzerConfiguration(Class<? extends Annotation> annotation, Class<?> interceptor) {
        this.annotation = annotation;
        this.interceptor = interceptor;
    }

    /**
     * "com.x.Mark=com.x.MarkInterceptor" -> the rule for those two classes
     */
    public static AnalyzerConfiguration valueOf(String text) {
        String[] names = text.split("=");
        ClassLoader loader = AnalyzerConfiguration.class.getClassLoader();
        try {
            return new AnalyzerConfiguration(Class.forName(names[0].trim(), false, loader).asSubclass(Annotation.class),
                    Class.forName(names[1].trim(), false, loader));
        } catch (ClassNotFoundException | ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException("Bad analyzer configuration: " + text, e);
        }
    }

    public Class<? extends Annotation> getAnnotation() {
        return annotation;
    }

    public Class<?> getInterceptor() {
        return interceptor;
    }
}
