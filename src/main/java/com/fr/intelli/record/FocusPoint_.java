/*
 * JPA static metamodel for FocusPoint: the persistence provider fills each static attribute when
 * it initializes, and criteria queries use them to refer to the ip, id, text, source, time, title
 * and username attributes type-safely.
 */
package com.fr.intelli.record;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(FocusPoint.class)
public abstract class FocusPoint_ {
    public static volatile SingularAttribute<FocusPoint, String> ip;
    public static volatile SingularAttribute<FocusPoint, String> id;
    public static volatile SingularAttribute<FocusPoint, String> text;
    public static volatile SingularAttribute<FocusPoint, Integer> source;
    public static volatile SingularAttribute<FocusPoint, Date> time;
    public static volatile SingularAttribute<FocusPoint, String> title;
    public static volatile SingularAttribute<FocusPoint, String> username;

}
