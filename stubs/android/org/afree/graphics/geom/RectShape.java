/*
 * Stand-in for AFreeChart (org.afree, the Android port of JFreeChart), which no registry serves:
 * only the members the app calls, written from its callers.
 */
package org.afree.graphics.geom;

import android.graphics.Rect;

/**
 * The area a chart is drawn into.
 */
public class RectShape {

    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public RectShape(Rect rect) {
        this.x = rect.left;
        this.y = rect.top;
        this.width = rect.width();
        this.height = rect.height();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
