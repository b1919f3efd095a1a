/*
 * A cell position, 0-based column and row, written as A1.
 */
package com.fr.stable;

public class ColumnRow {

    private final int column;
    private final int row;

    public ColumnRow(int column, int row) {
        this.column = column;
        this.row = row;
    }

    @Override
    public String toString() {
        StringBuilder letters = new StringBuilder();
        for (int c = column; c >= 0; c = c / 26 - 1) {
            letters.insert(0, (char) ('A' + c % 26));
        }
        return letters.append(row + 1).toString();
    }
}
