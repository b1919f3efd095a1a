/*
 * Rows and columns of a table data's result.
 */
package com.fr.general.data;

public interface DataModel {

    int getColumnCount() throws TableDataException;

    String getColumnName(int columnIndex) throws TableDataException;

    int getRowCount() throws TableDataException;

    Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;
}
