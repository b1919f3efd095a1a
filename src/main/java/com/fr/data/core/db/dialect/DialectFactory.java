/*
 * Gives the dialect of a database connection. The databases used here (H2, MariaDB, PostgreSQL)
 * all follow plain JDBC, so they share one dialect.
 */
package com.fr.data.core.db.dialect;

public class DialectFactory {

    private static final Dialect JDBC_DIALECT = new Dialect();

    public static Dialect generateDialect(java.sql.Connection con) {
        return JDBC_DIALECT;
    }
}
