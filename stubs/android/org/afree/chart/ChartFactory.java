/*
 * Stand-in for AFreeChart (org.afree, the Android port of JFreeChart), which no registry serves:
 * only the members the app calls, written from its callers.
 */
package org.afree.chart;

import org.afree.chart.plot.PlotOrientation;
import org.afree.data.category.DefaultCategoryDataset;
import org.afree.data.general.DefaultPieDataset;

/**
 * Builds the two kinds of chart the app draws. The tooltips and urls flags only matter for
 * interactive charts and are not kept.
 */
public abstract class ChartFactory {

    private ChartFactory() {
    }

    public static AFreeChart createBarChart(String title, String categoryAxisLabel, String valueAxisLabel,
                                            DefaultCategoryDataset dataset, PlotOrientation orientation,
                                            boolean legend, boolean tooltips, boolean urls) {
        return new AFreeChart(title, dataset, categoryAxisLabel, valueAxisLabel, legend);
    }

    public static AFreeChart createPieChart(String title, DefaultPieDataset dataset, boolean legend,
                                            boolean tooltips, boolean urls) {
        return new AFreeChart(title, dataset, legend);
    }
}
