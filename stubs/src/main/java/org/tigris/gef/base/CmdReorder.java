// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.util.Vector;

import org.tigris.gef.presentation.Fig;

/** Changes the stacking order of the selected figs in their layer. */
public class CmdReorder extends Cmd {

    public static final int SEND_TO_BACK = 1;
    public static final int BRING_TO_FRONT = 2;
    public static final int SEND_BACKWARD = 3;
    public static final int BRING_FORWARD = 4;

    private final int function;

    public CmdReorder(int function) {
        super("Reorder");
        this.function = function;
    }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (null == ce)
            return;
        Layer lay = ce.getLayerManager().getActiveLayer();
        Vector<Fig> figs = new Vector<Fig>(ce.getSelectionManager().getFigs());
        for (Fig f : figs)
            lay.reorder(f, function);
        ce.damageAll();
    }

    public void undoIt() {
    }
}
