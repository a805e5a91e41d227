/*
 * Stand-in for AFreeChart (org.afree, the Android port of JFreeChart), which no registry serves:
 * only the members the app calls, written from its callers.
 */
package org.afree.data.category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of values for a bar chart: one row per series (rowKey) and one column per category
 * (columnKey), both kept in insertion order. Adding a value for an existing cell replaces it.
 */
public class DefaultCategoryDataset {

    private final List<Comparable> rowKeys = new ArrayList<Comparable>();
    private final List<Comparable> columnKeys = new ArrayList<Comparable>();
    private final Map<String, Double> values = new HashMap<String, Double>();

    public void addValue(double value, Comparable rowKey, Comparable columnKey) {
        if (!rowKeys.contains(rowKey)) {
            rowKeys.add(rowKey);
        }
        if (!columnKeys.contains(columnKey)) {
            columnKeys.add(columnKey);
        }
        values.put(cell(rowKeys.indexOf(rowKey), columnKeys.indexOf(columnKey)), value);
    }

    public int getRowCount() {
        return rowKeys.size();
    }

    public int getColumnCount() {
        return columnKeys.size();
    }

    public Comparable getRowKey(int row) {
        return rowKeys.get(row);
    }

    public Comparable getColumnKey(int column) {
        return columnKeys.get(column);
    }

    /**
     * The value of a cell, or null when nothing was added for it.
     */
    public Double getValue(int row, int column) {
        return values.get(cell(row, column));
    }

    private static String cell(int row, int column) {
        return row + ":" + column;
    }
}
