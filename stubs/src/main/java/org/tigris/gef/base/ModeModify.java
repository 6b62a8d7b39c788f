// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Handle;

/**
 * Drags the selection: a press on a handle reshapes or resizes that fig, a press elsewhere moves
 * all selected figs. The mode ends when the mouse is released.
 */
public class ModeModify extends FigModifyingModeImpl {

    protected Point _anchor;
    protected Point _lastPoint;
    protected Handle _curHandle = new Handle(-1);
    protected Selection _curSel;

    public ModeModify(Editor par) {
        super(par);
    }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed() || null == editor)
            return;
        int x = me.getX(), y = me.getY();
        SelectionManager sm = editor.getSelectionManager();
        _curHandle = new Handle(-1);
        _curSel = sm.findSelectionAt(x, y);
        if (null != _curSel)
            _curSel.hitHandle(new Rectangle(x - Selection.HAND_SIZE / 2, y - Selection.HAND_SIZE / 2,
                    Selection.HAND_SIZE, Selection.HAND_SIZE), _curHandle);
        _anchor = new Point(x, y);
        _lastPoint = new Point(x, y);
        sm.startTrans();
        me.consume();
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || null == _lastPoint)
            return;
        int x = me.getX(), y = me.getY();
        int dx = x - _lastPoint.x, dy = y - _lastPoint.y;
        if (0 == dx && 0 == dy)
            return;
        SelectionManager sm = editor.getSelectionManager();
        // This stub moves by the raw mouse delta; GEF's ModeModify first snaps the mouse point to
        // the editor's guide.
        if (_curHandle.index < 0 || null == _curSel)
            sm.translate(dx, dy);
        else
            _curSel.dragHandle(x, y, _anchor.x, _anchor.y, _curHandle);
        _lastPoint = new Point(x, y);
        editor.damageAll();
        me.consume();
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || null == editor)
            return;
        editor.getSelectionManager().endTrans();
        _lastPoint = null;
        editor.damageAll();
        me.consume();
        done();
    }

    public String instructions() {
        return (null == _curHandle.instructions) ? "" : _curHandle.instructions;
    }
}
