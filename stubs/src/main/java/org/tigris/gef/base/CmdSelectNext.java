// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.util.List;

import org.tigris.gef.presentation.Fig;

/** Selects the fig after (or before) the selected one in the layer's order. */
public class CmdSelectNext extends Cmd {

    private final boolean forward;

    public CmdSelectNext(boolean forward) {
        super("SelectNext");
        this.forward = forward;
    }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (null == ce)
            return;
        List figs = ce.getLayerManager().getActiveLayer().getContents();
        if (figs.isEmpty())
            return;
        SelectionManager sm = ce.getSelectionManager();
        List<Fig> selected = sm.getFigs();
        int index = selected.isEmpty() ? -1 : figs.indexOf(selected.get(0));
        int n = figs.size();
        int next = (index < 0) ? (forward ? 0 : n - 1) : (index + (forward ? 1 : n - 1)) % n;
        sm.select((Fig) figs.get(next));
    }

    public void undoIt() {
    }
}
