/*
 * A JDBC database connection: driver class, URL, user and password.
 */
package com.fr.data.impl;

import com.fr.stable.StringUtils;

import java.sql.DriverManager;

public class JDBCDatabaseConnection implements Connection {

    private final String driver;
    private final String url;
    private final String user;
    private final String password;

    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    @Override
    public java.sql.Connection createConnection() throws Exception {
        if (StringUtils.isNotEmpty(driver)) {
            // Loading the class registers the driver with DriverManager. An empty driver relies on
            // drivers that are already registered, and an unknown class throws
            // ClassNotFoundException to the caller.
            Class.forName(driver);
        }
        // A new connection is opened on each call, and the caller owns it and closes it, as
        // DBDataModel.load does.
        return DriverManager.getConnection(url, user, password);
    }
}
