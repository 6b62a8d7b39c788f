// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;

/** A rectangle. */
public class FigRect extends Fig {

    public FigRect(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    public FigRect(int x, int y, int w, int h, Color lineColor, Color fillColor) {
        super(x, y, w, h, lineColor, fillColor);
    }

    public void setPoints(Handle h, int mX, int mY) {
        SelectionBox.resize(this, h, mX, mY);
    }

    public void paint(Graphics g) {
        if (!_displayed)
            return;
        if (_filled && null != _fillColor) {
            g.setColor(_fillColor);
            g.fillRect(_x, _y, _w, _h);
        }
        if (_lineWidth > 0 && null != _lineColor) {
            g.setColor(_lineColor);
            drawRect(g, _x, _y, _w, _h, _lineWidth, _dashed);
        }
    }
}
