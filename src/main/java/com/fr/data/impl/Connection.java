/*
 * A database connection definition that opens JDBC connections.
 */
package com.fr.data.impl;

public interface Connection {

    java.sql.Connection createConnection() throws Exception;
}
