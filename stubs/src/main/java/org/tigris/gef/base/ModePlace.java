// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import org.tigris.gef.graph.GraphFactory;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.presentation.FigNode;

/**
 * Places a new node: a press makes the node (by the factory) and its fig at the mouse, the release
 * puts the fig into the drawing and the node into the graph model.
 */
public class ModePlace extends FigModifyingModeImpl {

    protected GraphFactory _factory;
    protected Object _node;
    protected FigNode _pers;
    protected boolean _addRelatedEdges = false;
    protected String _instructions;

    public ModePlace(GraphFactory gf) {
        this(gf, null);
    }

    public ModePlace(GraphFactory gf, String instructions) {
        _factory = gf;
        _instructions = instructions;
    }

    public String instructions() {
        return (null == _instructions) ? "" : _instructions;
    }

    public void start() {
        if (null != _instructions)
            Globals.showStatus(_instructions);
    }

    public boolean canExit() {
        return true;
    }

    /** Makes the node and its fig if they are not made yet. */
    protected void makeNodeIfNeeded() {
        if (null != _node || null == editor)
            return;
        _node = _factory.makeNode();
        if (null == _node)
            return;
        GraphNodeRenderer renderer = editor.getGraphNodeRenderer();
        GraphModel gm = editor.getGraphModel();
        _pers = (null == renderer) ? null : renderer.getFigNodeFor(gm, editor.getLayerManager().getActiveLayer(), _node);
        if (null != _pers && null == _pers.getOwner())
            _pers.setOwner(_node);
    }

    protected void moveTo(int x, int y) {
        if (null != _pers) {
            _pers.setLocation(x - _pers.getWidth() / 2, y - _pers.getHeight() / 2);
            editor.damageAll();
        }
    }

    public void mouseMoved(MouseEvent me) {
        if (me.isConsumed())
            return;
        moveTo(me.getX(), me.getY());
    }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed())
            return;
        makeNodeIfNeeded();
        moveTo(me.getX(), me.getY());
        me.consume();
    }

    public void mouseDragged(MouseEvent me) {
        mouseMoved(me);
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || null == _node)
            return;
        GraphModel gm = editor.getGraphModel();
        if (gm instanceof MutableGraphModel && ((MutableGraphModel) gm).canAddNode(_node)) {
            MutableGraphModel mgm = (MutableGraphModel) gm;
            editor.add(_pers);
            mgm.addNode(_node);
            if (_addRelatedEdges)
                mgm.addNodeRelatedEdges(_node);
            editor.getSelectionManager().select(_pers);
        }
        done();
        me.consume();
    }

    /** Ends placing; a sticky mode makes a fresh node for the next click. */
    public void done() {
        _node = null;
        _pers = null;
        super.done();
    }

    public void paint(Graphics g) {
        if (null != _pers && null == _pers.getLayer())
            _pers.paint(g);
    }
}
