// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.util.ArrayList;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigNode;

/** Replaces each selected plain group fig by the figs it holds. */
public class CmdUngroup extends Cmd {

    public CmdUngroup() {
        super("Ungroup");
    }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (null == ce)
            return;
        SelectionManager sm = ce.getSelectionManager();
        Vector<Fig> figs = new Vector<Fig>(sm.getFigs());
        sm.deselectAll();
        for (Fig f : figs) {
            if (f.getClass() != FigGroup.class || f instanceof FigNode)
                continue;
            FigGroup group = (FigGroup) f;
            ce.remove(group);
            for (Fig member : new ArrayList<Fig>(group.getFigs())) {
                group.removeFig(member);
                ce.add(member);
                sm.addToSelection(member);
            }
        }
    }

    public void undoIt() {
    }
}
