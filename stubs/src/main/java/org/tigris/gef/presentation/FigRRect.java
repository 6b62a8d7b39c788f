// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;

/** A rectangle with rounded corners. */
public class FigRRect extends FigRect {

    protected int _radius = 16;

    public FigRRect(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    public FigRRect(int x, int y, int w, int h, Color lineColor, Color fillColor) {
        super(x, y, w, h, lineColor, fillColor);
    }

    public void setCornerRadius(int r) {
        _radius = r;
    }

    public void paint(Graphics g) {
        if (!_displayed)
            return;
        if (_filled && null != _fillColor) {
            g.setColor(_fillColor);
            g.fillRoundRect(_x, _y, _w, _h, _radius, _radius);
        }
        if (_lineWidth > 0 && null != _lineColor) {
            g.setColor(_lineColor);
            for (int i = 0; i < _lineWidth; i++)
                g.drawRoundRect(_x + i, _y + i, _w - 1 - 2 * i, _h - 1 - 2 * i, _radius, _radius);
        }
    }
}
