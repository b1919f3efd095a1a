/*
 * The rows a database query gives; tryDestroy lets go of them and of what the query holds.
 */
package com.fr.data.impl;

import com.fr.general.data.DataModel;

import java.sql.SQLException;

public abstract class AbstractDBDataModel implements DataModel {

    public abstract void tryDestroy() throws SQLException;
}
