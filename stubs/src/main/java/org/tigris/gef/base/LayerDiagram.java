// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.util.List;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

/** A layer holding figs in back-to-front order. */
public class LayerDiagram extends Layer {

    protected Vector _contents = new Vector();

    public LayerDiagram() {
        super("Diagram");
    }

    public LayerDiagram(String name) {
        super(name);
    }

    public List getContents() {
        return _contents;
    }

    public void add(Fig f) {
        if (null == f || _contents.contains(f))
            return;
        _contents.addElement(f);
        f.setLayer(this);
        f.endTrans();
    }

    /** Takes the fig out; an edge taken out is no longer routed by its nodes. */
    public void remove(Fig f) {
        if (!_contents.removeElement(f))
            return;
        if (f instanceof FigEdge) {
            FigEdge fe = (FigEdge) f;
            if (null != fe.getSourceFigNode())
                fe.getSourceFigNode().removeFigEdge(fe);
            if (null != fe.getDestFigNode())
                fe.getDestFigNode().removeFigEdge(fe);
        }
        for (Editor ed : getEditors())
            ed.getSelectionManager().deselect(f);
        if (f.getLayer() == this)
            f.setLayer(null);
        damageAll();
    }

    public void removeAll() {
        for (Object f : _contents)
            ((Fig) f).setLayer(null);
        _contents.removeAllElements();
        damageAll();
    }

    public void reorder(Fig f, int function) {
        int i = _contents.indexOf(f);
        if (i < 0)
            return;
        int n = _contents.size();
        int target;
        switch (function) {
        case CmdReorder.SEND_TO_BACK: target = 0; break;
        case CmdReorder.BRING_TO_FRONT: target = n - 1; break;
        case CmdReorder.SEND_BACKWARD: target = Math.max(0, i - 1); break;
        case CmdReorder.BRING_FORWARD: target = Math.min(n - 1, i + 1); break;
        default: return;
        }
        _contents.removeElementAt(i);
        _contents.insertElementAt(f, target);
        f.damage();
    }
}
