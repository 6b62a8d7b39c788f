// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;

/** The layers of one editor, back to front, one of them active (the one that gets new figs). */
public class LayerManager implements Serializable {

    protected Vector<Layer> _layers = new Vector<Layer>();
    protected Layer _activeLayer;
    protected transient Editor _editor;

    public LayerManager(Editor editor) {
        _editor = editor;
    }

    public Editor getEditor() { return _editor; }

    public void setEditor(Editor editor) {
        _editor = editor;
        for (Layer lay : _layers)
            lay.addEditor(editor);
    }

    public void addLayer(Layer lay) {
        addLayer(lay, true);
    }

    public void addLayer(Layer lay, boolean makeActive) {
        if (!_layers.contains(lay))
            _layers.addElement(lay);
        if (null != _editor)
            lay.addEditor(_editor);
        if (makeActive)
            _activeLayer = lay;
    }

    /** Puts the layer in place of the active one. */
    public void replaceActiveLayer(Layer lay) {
        if (null != _activeLayer) {
            int i = _layers.indexOf(_activeLayer);
            if (null != _editor)
                _activeLayer.removeEditor(_editor);
            _layers.setElementAt(lay, i);
        } else {
            _layers.addElement(lay);
        }
        if (null != _editor)
            lay.addEditor(_editor);
        _activeLayer = lay;
    }

    public Layer findLayerNamed(String name) {
        for (Layer lay : _layers)
            if (name.equals(lay.getName()))
                return lay;
        return null;
    }

    public Layer getActiveLayer() { return _activeLayer; }
    public List<Layer> getLayers() { return _layers; }

    public void add(Fig f) {
        if (null != _activeLayer)
            _activeLayer.add(f);
    }

    public void remove(Fig f) {
        if (null != _activeLayer)
            _activeLayer.remove(f);
    }

    public List getContents() {
        return (null == _activeLayer) ? new ArrayList() : _activeLayer.getContents();
    }

    public Enumeration elements() {
        return new Vector(getContents()).elements();
    }

    public Fig hit(Rectangle r) {
        return (null == _activeLayer) ? null : _activeLayer.hit(r);
    }

    public Fig presentationFor(Object obj) {
        for (Layer lay : _layers) {
            Fig f = lay.presentationFor(obj);
            if (null != f)
                return f;
        }
        return null;
    }

    public void paint(Graphics g) {
        for (Layer lay : new ArrayList<Layer>(_layers))
            lay.paint(g);
    }
}
