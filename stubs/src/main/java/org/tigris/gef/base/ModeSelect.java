// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.tigris.gef.presentation.Fig;

/**
 * The default mode: a click selects the fig under the mouse (shift toggles it), a press on a
 * selected fig starts moving or reshaping it, and a drag on empty space selects with a rubber band.
 */
public class ModeSelect extends FigModifyingModeImpl {

    protected Point _selectAnchor = new Point(0, 0);
    protected Rectangle _selectRect = new Rectangle(0, 0, 0, 0);
    protected boolean _showSelectRect = false;
    protected boolean _toggleSelection = false;

    public ModeSelect() {
    }

    public ModeSelect(Editor par) {
        super(par);
    }

    public String instructions() {
        return "";
    }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed() || SwingUtilities.isRightMouseButton(me) || null == editor)
            return;
        int x = me.getX(), y = me.getY();
        SelectionManager sm = editor.getSelectionManager();
        _toggleSelection = me.isShiftDown() || me.isControlDown();
        if (!_toggleSelection && null != sm.findSelectionAt(x, y)) {
            gotoModifyMode(me);
            me.consume();
            return;
        }
        Fig underMouse = editor.hit(x, y);
        if (null != underMouse) {
            if (_toggleSelection) {
                sm.toggle(underMouse);
            } else {
                if (!sm.containsFig(underMouse))
                    sm.select(underMouse);
                gotoModifyMode(me);
            }
            me.consume();
            return;
        }
        if (!_toggleSelection)
            sm.deselectAll();
        _selectAnchor = new Point(x, y);
        _selectRect.setBounds(x, y, 0, 0);
        _showSelectRect = true;
        me.consume();
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || !_showSelectRect)
            return;
        Rectangle old = new Rectangle(_selectRect);
        _selectRect.setBounds(Math.min(_selectAnchor.x, me.getX()), Math.min(_selectAnchor.y, me.getY()),
                Math.abs(me.getX() - _selectAnchor.x), Math.abs(me.getY() - _selectAnchor.y));
        old.add(_selectRect);
        old.grow(2, 2);
        editor.damaged(old);
        me.consume();
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || !_showSelectRect)
            return;
        _showSelectRect = false;
        List<Fig> hits = new ArrayList<Fig>();
        if (_selectRect.width > 0 || _selectRect.height > 0) {
            for (Object o : editor.getLayerManager().getContents()) {
                Fig f = (Fig) o;
                if (f.hit(_selectRect))
                    hits.add(f);
            }
        }
        SelectionManager sm = editor.getSelectionManager();
        if (_toggleSelection) {
            for (Fig f : hits)
                sm.toggle(f);
        } else if (!hits.isEmpty()) {
            sm.select(hits);
        }
        editor.damageAll();
        me.consume();
    }

    /** Hands the press to a new mode that moves or reshapes the selection. */
    protected void gotoModifyMode(MouseEvent me) {
        FigModifyingModeImpl nextMode = new ModeModify(editor);
        editor.mode(nextMode);
        nextMode.mousePressed(me);
    }

    public void paint(Graphics g) {
        if (_showSelectRect) {
            g.setColor(Color.black);
            g.drawRect(_selectRect.x, _selectRect.y, _selectRect.width, _selectRect.height);
        }
    }
}
