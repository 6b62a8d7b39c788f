// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/** The decoration drawn at one end of an edge. */
public abstract class ArrowHead {

    protected int arrow_width = 7;
    protected int arrow_height = 12;
    protected Color arrowLineColor = Color.black;
    protected Color arrowFillColor = Color.black;

    public Color getLineColor() { return arrowLineColor; }
    public void setLineColor(Color c) { arrowLineColor = c; }
    public Color getFillColor() { return arrowFillColor; }
    public void setFillColor(Color c) { arrowFillColor = c; }

    /** Draws the head at end, pointing from start to end. */
    public abstract void paint(Graphics g, Point start, Point end);
}
