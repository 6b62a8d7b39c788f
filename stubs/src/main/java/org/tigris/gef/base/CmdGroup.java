// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.util.Vector;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;

/** Replaces the selected figs by one group fig holding them. */
public class CmdGroup extends Cmd {

    public CmdGroup() {
        super("Group");
    }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (null == ce)
            return;
        SelectionManager sm = ce.getSelectionManager();
        Vector<Fig> figs = new Vector<Fig>(sm.getFigs());
        if (figs.size() < 2)
            return;
        sm.deselectAll();
        FigGroup group = new FigGroup();
        for (Fig f : figs) {
            ce.remove(f);
            group.addFig(f);
        }
        ce.add(group);
        sm.select(group);
    }

    public void undoIt() {
    }
}
