// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;

/** An ellipse inside its bounds. */
public class FigCircle extends Fig {

    public FigCircle(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    public FigCircle(int x, int y, int w, int h, Color lineColor, Color fillColor) {
        super(x, y, w, h, lineColor, fillColor);
    }

    public void setPoints(Handle h, int mX, int mY) {
        SelectionBox.resize(this, h, mX, mY);
    }

    public boolean contains(int x, int y) {
        if (0 == _w || 0 == _h)
            return false;
        double dx = (x - (_x + _w / 2.0)) / (_w / 2.0);
        double dy = (y - (_y + _h / 2.0)) / (_h / 2.0);
        return dx * dx + dy * dy <= 1.0;
    }

    public java.awt.Point connectionPoint(java.awt.Point anotherPt) {
        double cx = _x + _w / 2.0, cy = _y + _h / 2.0;
        double dx = anotherPt.x - cx, dy = anotherPt.y - cy;
        if (0 == dx && 0 == dy || 0 == _w || 0 == _h)
            return center();
        double t = 1.0 / Math.sqrt((dx * dx) / (_w * _w / 4.0) + (dy * dy) / (_h * _h / 4.0));
        return new java.awt.Point((int) (cx + dx * t), (int) (cy + dy * t));
    }

    public void paint(Graphics g) {
        if (!_displayed)
            return;
        if (_filled && null != _fillColor) {
            g.setColor(_fillColor);
            g.fillOval(_x, _y, _w, _h);
        }
        if (_lineWidth > 0 && null != _lineColor) {
            g.setColor(_lineColor);
            g.drawOval(_x, _y, _w - _lineWidth, _h - _lineWidth);
        }
    }
}
