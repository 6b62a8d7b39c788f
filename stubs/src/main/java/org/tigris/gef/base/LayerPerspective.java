// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphEvent;
import org.tigris.gef.graph.GraphListener;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.graph.presentation.DefaultGraphEdgeRenderer;
import org.tigris.gef.graph.presentation.DefaultGraphNodeRenderer;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/**
 * A layer that shows a graph model: it adds a fig for each node or edge put into the model and
 * removes it when the node or edge leaves the model.
 */
public class LayerPerspective extends LayerDiagram implements GraphListener {

    protected GraphModel _gm;
    protected GraphNodeRenderer _nodeRenderer = new DefaultGraphNodeRenderer();
    protected GraphEdgeRenderer _edgeRenderer = new DefaultGraphEdgeRenderer();

    public LayerPerspective(String name, GraphModel gm) {
        super(name);
        setGraphModel(gm);
    }

    public GraphModel getGraphModel() {
        return _gm;
    }

    public void setGraphModel(GraphModel gm) {
        if (null != _gm)
            _gm.removeGraphEventListener(this);
        _gm = gm;
        if (null != _gm)
            _gm.addGraphEventListener(this);
    }

    public GraphNodeRenderer getGraphNodeRenderer() { return _nodeRenderer; }
    public void setGraphNodeRenderer(GraphNodeRenderer r) { _nodeRenderer = r; }
    public GraphEdgeRenderer getGraphEdgeRenderer() { return _edgeRenderer; }
    public void setGraphEdgeRenderer(GraphEdgeRenderer r) { _edgeRenderer = r; }

    public void nodeAdded(GraphEvent e) {
        Object node = e.getArg();
        if (null != presentationFor(node) || null == _nodeRenderer)
            return;
        FigNode fn = _nodeRenderer.getFigNodeFor(_gm, this, node);
        if (null == fn)
            return;
        if (null == fn.getOwner())
            fn.setOwner(node);
        add(fn);
    }

    public void edgeAdded(GraphEvent e) {
        Object edge = e.getArg();
        if (null != presentationFor(edge) || null == _edgeRenderer)
            return;
        FigEdge fe = _edgeRenderer.getFigEdgeFor(_gm, this, edge);
        if (null == fe)
            return;
        if (null == fe.getOwner())
            fe.setOwner(edge);
        Object sourcePort = _gm.getSourcePort(edge);
        Object destPort = _gm.getDestPort(edge);
        FigNode sourceFigNode = (FigNode) presentationFor(_gm.getOwner(sourcePort));
        FigNode destFigNode = (FigNode) presentationFor(_gm.getOwner(destPort));
        if (null != sourceFigNode) {
            fe.setSourceFigNode(sourceFigNode);
            fe.setSourcePortFig(portFig(sourceFigNode, sourcePort));
        }
        if (null != destFigNode) {
            fe.setDestFigNode(destFigNode);
            fe.setDestPortFig(portFig(destFigNode, destPort));
        }
        if (null != fe.getSourcePortFig() && null != fe.getDestPortFig())
            fe.computeRoute();
        add(fe);
    }

    private static Fig portFig(FigNode fn, Object port) {
        Fig f = fn.getPortFig(port);
        return (null == f) ? fn : f;
    }

    public void nodeRemoved(GraphEvent e) {
        Fig f = presentationFor(e.getArg());
        if (null != f)
            remove(f);
    }

    public void edgeRemoved(GraphEvent e) {
        Fig f = presentationFor(e.getArg());
        if (null != f)
            remove(f);
    }

    public void graphChanged(GraphEvent e) {
        damageAll();
    }
}
