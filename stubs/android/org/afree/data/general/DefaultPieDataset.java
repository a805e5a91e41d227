/*
 * Stand-in for AFreeChart (org.afree, the Android port of JFreeChart), which no registry serves:
 * only the members the app calls, written from its callers.
 */
package org.afree.data.general;

import java.util.ArrayList;
import java.util.List;

/**
 * Key/value pairs of a pie chart, kept in insertion order. Setting an existing key replaces its
 * value in place, as in JFreeChart.
 */
public class DefaultPieDataset {

    private final List<Comparable> keys = new ArrayList<Comparable>();
    private final List<Double> values = new ArrayList<Double>();

    public void setValue(Comparable key, double value) {
        int i = keys.indexOf(key);
        if (i >= 0) {
            values.set(i, value);
        } else {
            keys.add(key);
            values.add(value);
        }
    }

    public int getItemCount() {
        return keys.size();
    }

    public Comparable getKey(int item) {
        return keys.get(item);
    }

    public double getValue(int item) {
        return values.get(item);
    }
}
