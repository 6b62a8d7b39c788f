// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Rectangle;

/** Resizing a box-shaped fig by one of its eight handles. */
final class SelectionBox {

    private SelectionBox() {
    }

    static void resize(Fig f, Handle h, int mX, int mY) {
        Rectangle r = f.getBounds();
        int x1 = r.x, y1 = r.y, x2 = r.x + r.width, y2 = r.y + r.height;
        switch (h.index) {
        case Handle.NORTHWEST: x1 = mX; y1 = mY; break;
        case Handle.NORTH: y1 = mY; break;
        case Handle.NORTHEAST: x2 = mX; y1 = mY; break;
        case Handle.WEST: x1 = mX; break;
        case Handle.EAST: x2 = mX; break;
        case Handle.SOUTHWEST: x1 = mX; y2 = mY; break;
        case Handle.SOUTH: y2 = mY; break;
        case Handle.SOUTHEAST: x2 = mX; y2 = mY; break;
        default: return;
        }
        java.awt.Dimension min = f.getMinimumSize();
        if (x2 - x1 < min.width) {
            if (x1 != r.x) x1 = x2 - min.width; else x2 = x1 + min.width;
        }
        if (y2 - y1 < min.height) {
            if (y1 != r.y) y1 = y2 - min.height; else y2 = y1 + min.height;
        }
        f.setBounds(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
}
