/*
 * Stand-in for AFreeChart (org.afree, the Android port of JFreeChart), which no registry serves:
 * only the members the app calls, written from its callers.
 */
package org.afree.chart.plot;

/**
 * Direction of the bars of a bar chart. The app only uses VERTICAL (bars grow upwards).
 */
public final class PlotOrientation {

    public static final PlotOrientation VERTICAL = new PlotOrientation("PlotOrientation.VERTICAL");

    private final String name;

    private PlotOrientation(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
