// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

/** Moves the selected figs a few pixels: 1 left, 2 right, 3 up, 4 down. */
public class CmdNudge extends Cmd {

    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int UP = 3;
    public static final int DOWN = 4;

    private final int direction;
    private final int magnitude;

    public CmdNudge(int direction) {
        this(direction, 1);
    }

    public CmdNudge(int direction, int magnitude) {
        super("Nudge");
        this.direction = direction;
        this.magnitude = magnitude;
    }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (null == ce)
            return;
        int dx = 0, dy = 0;
        switch (direction) {
        case LEFT: dx = -magnitude; break;
        case RIGHT: dx = magnitude; break;
        case UP: dy = -magnitude; break;
        case DOWN: dy = magnitude; break;
        default: return;
        }
        SelectionManager sm = ce.getSelectionManager();
        sm.startTrans();
        sm.translate(dx, dy);
        sm.endTrans();
    }

    public void undoIt() {
    }
}
