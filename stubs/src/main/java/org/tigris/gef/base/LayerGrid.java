// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/** The grid drawn behind the drawing: a background colour and lines at a fixed spacing. */
public class LayerGrid extends Layer {

    protected int _spacing = 16;
    protected boolean _paintLines = true;
    protected boolean _paintBackground = true;
    protected Color _color = new Color(230, 230, 240);
    protected Color _bgColor = Color.white;

    public LayerGrid() {
        super("Grid");
    }

    public void setPaintLines(boolean b) { _paintLines = b; }
    public void setPaintBackground(boolean b) { _paintBackground = b; }
    public void setColor(Color c) { _color = c; }
    public void setBackground(Color c) { _bgColor = c; }

    public void paintContents(Graphics g) {
        Rectangle clip = g.getClipBounds();
        if (null == clip)
            return;
        if (_paintBackground && null != _bgColor) {
            g.setColor(_bgColor);
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
        }
        if (!_paintLines || null == _color)
            return;
        g.setColor(_color);
        int x0 = clip.x - clip.x % _spacing;
        int y0 = clip.y - clip.y % _spacing;
        for (int x = x0; x <= clip.x + clip.width; x += _spacing)
            g.drawLine(x, clip.y, x, clip.y + clip.height);
        for (int y = y0; y <= clip.y + clip.height; y += _spacing)
            g.drawLine(clip.x, y, clip.x + clip.width, y);
    }
}
