package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.studio.graphics.PSGr;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import org.tigris.gef.presentation.FigCircle;

/**
 * 
 * This class to be used to support drawing dashed circles (other functionality is the same as FigCircle)
 * 
 */
public class StudioFigCircle extends FigCircle {
    /**
     * Constructor
     * 
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public StudioFigCircle(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    /**
     * Constructor for setting line and fill colors
     * 
     * @param x
     * @param y
     * @param w
     * @param h
     * @param lColor
     * @param fColor
     */
    public StudioFigCircle(int x, int y, int w, int h, Color lColor, Color fColor) {
        super(x, y, w, h, lColor, fColor);
    }

    /**
     * Paint/draw the fig itself, with a dashed stroke if the fig is dashed
     * 
     * @param g
     */
    public void paint(Graphics g) {
        Graphics2D g2d = null;

        // PSGr is not handled as a Graphics2D, so no antialiasing hint is set for it.
        if (!(g instanceof PSGr)) {
            g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }

        // If fig is to be drawn dashed
        if (getDashed() && g2d != null) {
            // g2d is null for a PSGr, so a dashed circle needs a Graphics2D here.
            Stroke oldStroke = g2d.getStroke();
            // Dash pattern of 10 units drawn then 10 units skipped.
            float dash[] = { 10.0f, 10.0f };
            // A zero-width stroke draws the thinnest line the device supports.
            Stroke stroke = new BasicStroke(0.f, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 1.f, dash, 0.f);
            g2d.setStroke(stroke);

            // Fill if needed
            if (_filled && null != _fillColor) {
                g.setColor(_fillColor);
                g.fillOval(_x, _y, _w, _h);
            }

            // Draw if needed
            if (_lineWidth > 0 && null != _lineColor) {
                g.setColor(_lineColor);
                // Shrinking by the line width keeps the outline inside the fig's bounds.
                g.drawOval(_x, _y, _w - _lineWidth, _h - _lineWidth);
            }
            // Restores the caller's stroke so later figs are not drawn dashed.
            g2d.setStroke(oldStroke);
        }
        // If fig is NOT drawn dashed, or no Graphics2D is available
        else {
            // Fill if needed
            if (_filled && null != _fillColor) {
                g.setColor(_fillColor);
                g.fillOval(_x, _y, _w, _h);
            }

            // Draw if needed
            if (_lineWidth > 0 && null != _lineColor) {
                g.setColor(_lineColor);
                g.drawOval(_x, _y, _w - _lineWidth, _h - _lineWidth);
            }
        }
    }
}
