package com.ralnoro.workflow.studio.drawing.graphics;

import java.awt.Color;

/**
 * Line settings of a repaintable object. RepaintableFig adds text and fill
 * settings.
 */
public interface RepaintableLine {

    /**
     * Sets the line color.
     * 
     * @param color
     *            The color to set.
     */
    public void setLineColor(Color color);

    /**
     * Gets the line color.
     * 
     * @return Color The current line color setting.
     */
    public Color getLineColor();

    /**
     * Returns the line color for this RepaintableLine as a String.
     * 
     * @return the Line Color as a String.
     */
    public String getLineColorString();

    /**
     * Defines the line thickness of the RepaintableLine.
     * 
     * @param lineThickness
     *            The thickness to set.
     */
    public void setLineThickness(float lineThickness);

    /**
     * Returns the line thickness of the RepaintableLine.
     * 
     * @return float The current line thickness.
     */
    public float getLineThickness();
}
