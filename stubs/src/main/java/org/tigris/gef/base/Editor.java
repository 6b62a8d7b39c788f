// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.presentation.Fig;

/**
 * The editor of a drawing: it holds the layers (a grid behind the diagram layer), the selection
 * and the stack of modes, paints them into its JComponent at its scale, and passes the mouse and
 * key events of that component to the fig under the mouse and to its modes.
 */
public class Editor implements Serializable, MouseListener, MouseMotionListener, KeyListener, Cloneable {

    protected transient JComponent _jComponent;
    protected LayerManager _layerManager;
    protected SelectionManager _selectionManager;
    protected ModeManager _modeManager;
    protected double _scale = 1.0;
    protected boolean _canSelectElements = true;
    protected Fig _curFig;

    public Editor() {
        this(null, null);
    }

    public Editor(GraphModel gm, JComponent jComponent) {
        this(gm, jComponent, null);
    }

    public Editor(GraphModel gm, JComponent jComponent, Layer lay) {
        _jComponent = jComponent;
        _selectionManager = new SelectionManager(this);
        _modeManager = new ModeManager(this);
        defineLayers(gm, lay);
        mode(new ModeSelect(this));
        mode(new ModePopup(this));
        Globals.curEditor(this);
    }

    public Editor(Diagram d) {
        this(d.getGraphModel(), null, d.getLayer());
    }

    /** Sets up the layers: a grid named "Grid" and, active, the given layer or a new diagram layer. */
    protected void defineLayers(GraphModel gm, Layer lay) {
        _layerManager = new LayerManager(this);
        _layerManager.addLayer(new LayerGrid(), false);
        if (null == lay)
            lay = new LayerPerspective("Diagram", (null == gm) ? new DefaultGraphModel() : gm);
        _layerManager.addLayer(lay, true);
    }

    // parts

    public LayerManager getLayerManager() { return _layerManager; }
    public SelectionManager getSelectionManager() { return _selectionManager; }
    public ModeManager getModeManager() { return _modeManager; }
    public Fig getCurrentFig() { return _curFig; }

    public JComponent getJComponent() { return _jComponent; }

    public void setJComponent(JComponent c) {
        _jComponent = c;
    }

    public GraphModel getGraphModel() {
        Layer lay = _layerManager.getActiveLayer();
        return (lay instanceof LayerPerspective) ? ((LayerPerspective) lay).getGraphModel() : null;
    }

    public void setGraphModel(GraphModel gm) {
        Layer lay = _layerManager.getActiveLayer();
        if (lay instanceof LayerPerspective)
            ((LayerPerspective) lay).setGraphModel(gm);
    }

    public GraphNodeRenderer getGraphNodeRenderer() {
        Layer lay = _layerManager.getActiveLayer();
        return (lay instanceof LayerPerspective) ? ((LayerPerspective) lay).getGraphNodeRenderer() : null;
    }

    public void setGraphNodeRenderer(GraphNodeRenderer r) {
        Layer lay = _layerManager.getActiveLayer();
        if (lay instanceof LayerPerspective)
            ((LayerPerspective) lay).setGraphNodeRenderer(r);
    }

    public GraphEdgeRenderer getGraphEdgeRenderer() {
        Layer lay = _layerManager.getActiveLayer();
        return (lay instanceof LayerPerspective) ? ((LayerPerspective) lay).getGraphEdgeRenderer() : null;
    }

    public void setGraphEdgeRenderer(GraphEdgeRenderer r) {
        Layer lay = _layerManager.getActiveLayer();
        if (lay instanceof LayerPerspective)
            ((LayerPerspective) lay).setGraphEdgeRenderer(r);
    }

    public boolean getGridHidden() {
        Layer grid = _layerManager.findLayerNamed("Grid");
        return null == grid || grid.isHidden();
    }

    public void setGridHidden(boolean hidden) {
        Layer grid = _layerManager.findLayerNamed("Grid");
        if (null != grid)
            grid.setHidden(hidden);
    }

    // scale

    public double getScale() {
        return _scale;
    }

    /** Sets the scale; the caller repaints (or paints off screen at this scale). */
    public void setScaleInt(double scale) {
        _scale = scale;
    }

    // figs

    public void add(Fig f) {
        _layerManager.add(f);
    }

    public void remove(Fig f) {
        _selectionManager.deselect(f);
        _layerManager.remove(f);
    }

    /** The figs of the active layer, back to front. */
    public Enumeration<Fig> figs() {
        return new Vector<Fig>(_layerManager.getContents()).elements();
    }

    public Fig hit(Rectangle r) {
        return _layerManager.hit(r);
    }

    public Fig hit(int x, int y) {
        return hit(new Rectangle(x - 2, y - 2, 4, 4));
    }

    public Fig hit(Point p) {
        return hit(p.x, p.y);
    }

    // modes

    /** Makes the mode the current one of this editor. */
    public void mode(FigModifyingMode m) {
        if (null == m)
            return;
        m.setEditor(this);
        _modeManager.push(m);
        m.start();
        Globals.showStatus(m.instructions());
    }

    /** Drops the finished top mode and takes up the next global mode (a one-use mode is used up). */
    public void finishMode() {
        _modeManager.pop();
        Globals.nextMode();
        mode((FigModifyingMode) Globals.mode());
        Globals.clearStatus();
    }

    // painting

    public void damaged(Rectangle r) {
        if (null == _jComponent)
            return;
        _jComponent.repaint((int) (r.x * _scale) - 1, (int) (r.y * _scale) - 1,
                (int) (r.width * _scale) + 3, (int) (r.height * _scale) + 3);
    }

    public void damageAll() {
        if (null != _jComponent)
            _jComponent.repaint();
    }

    /** Paints the layers, the selection handles and the modes' feedback at the editor's scale. */
    public void paint(Graphics g) {
        paint(g, true);
    }

    /** Paints the drawing only, at the editor's scale. */
    public void print(Graphics g) {
        paint(g, false);
    }

    /** A Graphics that can't scale (a printer stream) is painted at scale 1. */
    private void paint(Graphics g, boolean withFeedback) {
        Graphics g2 = g;
        if (g instanceof Graphics2D) {
            g2 = g.create();
            ((Graphics2D) g2).scale(_scale, _scale);
        }
        try {
            _layerManager.paint(g2);
            if (withFeedback) {
                _selectionManager.paint(g2);
                _modeManager.paint(g2);
            }
        } finally {
            if (g2 != g)
                g2.dispose();
        }
    }

    // events

    /** Turns the component coordinates of the event into drawing coordinates. */
    protected MouseEvent translateMouseEvent(MouseEvent me) {
        if (1.0 != _scale)
            me.translatePoint((int) Math.round(me.getX() / _scale) - me.getX(), (int) Math.round(me.getY() / _scale) - me.getY());
        return me;
    }

    /** Turns the drawing coordinates of the event back into component coordinates. */
    public MouseEvent retranslateMouseEvent(MouseEvent me) {
        if (1.0 != _scale)
            me.translatePoint((int) Math.round(me.getX() * _scale) - me.getX(), (int) Math.round(me.getY() * _scale) - me.getY());
        return me;
    }

    /** Finds the fig under the mouse, telling the old and the new one that the mouse left or entered. */
    public void setUnderMouse(MouseEvent me) {
        Fig f = hit(me.getX(), me.getY());
        if (f == _curFig)
            return;
        if (_curFig instanceof MouseListener)
            ((MouseListener) _curFig).mouseExited(me);
        _curFig = f;
        if (_curFig instanceof MouseListener)
            ((MouseListener) _curFig).mouseEntered(me);
    }

    public void mouseClicked(MouseEvent me) {
        translateMouseEvent(me);
        Globals.curEditor(this);
        setUnderMouse(me);
        if (_curFig instanceof MouseListener)
            ((MouseListener) _curFig).mouseClicked(me);
        if (_canSelectElements)
            _modeManager.mouseClicked(me);
    }

    public void mousePressed(MouseEvent me) {
        translateMouseEvent(me);
        Globals.curEditor(this);
        setUnderMouse(me);
        if (_curFig instanceof MouseListener)
            ((MouseListener) _curFig).mousePressed(me);
        if (_canSelectElements)
            _modeManager.mousePressed(me);
    }

    public void mouseReleased(MouseEvent me) {
        translateMouseEvent(me);
        Globals.curEditor(this);
        setUnderMouse(me);
        if (_curFig instanceof MouseListener)
            ((MouseListener) _curFig).mouseReleased(me);
        if (_canSelectElements)
            _modeManager.mouseReleased(me);
    }

    public void mouseEntered(MouseEvent me) {
        translateMouseEvent(me);
        Globals.curEditor(this);
        mode((FigModifyingMode) Globals.mode());
        setUnderMouse(me);
        if (_canSelectElements)
            _modeManager.mouseEntered(me);
    }

    public void mouseExited(MouseEvent me) {
        translateMouseEvent(me);
        if (_curFig instanceof MouseListener)
            ((MouseListener) _curFig).mouseExited(me);
        _curFig = null;
        if (_canSelectElements)
            _modeManager.mouseExited(me);
    }

    public void mouseDragged(MouseEvent me) {
        translateMouseEvent(me);
        Globals.curEditor(this);
        setUnderMouse(me);
        if (_curFig instanceof MouseMotionListener)
            ((MouseMotionListener) _curFig).mouseDragged(me);
        if (_canSelectElements)
            _modeManager.mouseDragged(me);
    }

    public void mouseMoved(MouseEvent me) {
        translateMouseEvent(me);
        Globals.curEditor(this);
        setUnderMouse(me);
        if (_curFig instanceof MouseMotionListener)
            ((MouseMotionListener) _curFig).mouseMoved(me);
        if (null != _jComponent)
            _jComponent.setToolTipText((null == _curFig) ? null : _curFig.getTipString(me));
        if (_canSelectElements)
            _modeManager.mouseMoved(me);
    }

    public void keyTyped(KeyEvent ke) {
        Globals.curEditor(this);
        _modeManager.keyTyped(ke);
        if (!ke.isConsumed())
            _selectionManager.keyTyped(ke);
    }

    public void keyPressed(KeyEvent ke) {
        Globals.curEditor(this);
        _modeManager.keyPressed(ke);
        if (!ke.isConsumed())
            _selectionManager.keyPressed(ke);
    }

    public void keyReleased(KeyEvent ke) {
        Globals.curEditor(this);
        _modeManager.keyReleased(ke);
        if (!ke.isConsumed())
            _selectionManager.keyReleased(ke);
    }

    /**
     * A second editor on the same layers (a second view of the drawing), with its own selection and
     * modes of the same kinds as this editor's.
     */
    public Object clone() {
        Editor ed;
        try {
            ed = (Editor) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        ed._curFig = null;
        ed._layerManager = new LayerManager(ed);
        for (Layer lay : _layerManager.getLayers())
            ed._layerManager.addLayer(lay, lay == _layerManager.getActiveLayer());
        ed._selectionManager = (SelectionManager) newPart(_selectionManager.getClass(), ed, new SelectionManager(ed));
        ed._modeManager = (ModeManager) newPart(_modeManager.getClass(), ed, new ModeManager(ed));
        for (Object m : _modeManager.getModes()) {
            Object copy = newPart(m.getClass(), ed, null);
            if (copy instanceof FigModifyingMode)
                ed._modeManager.getModes().addElement(copy);
        }
        return ed;
    }

    private static Object newPart(Class c, Editor ed, Object fallback) {
        for (java.lang.reflect.Constructor k : c.getConstructors()) {
            Class[] types = k.getParameterTypes();
            if (1 == types.length && types[0].isInstance(ed)) {
                try {
                    return k.newInstance(ed);
                } catch (Exception e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }
}
