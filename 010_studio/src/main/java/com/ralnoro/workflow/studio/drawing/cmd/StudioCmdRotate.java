package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.drawing.graphics.JoinBarFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import org.tigris.gef.base.Cmd;

/** Command to rotate a JoinBar Fig or change its orientation.
 */
public class StudioCmdRotate extends Cmd {

    /** The fig to be rotated. */
    private StudioBaseFig fig = null;

    /** constant used to rotate by 90 degrees. */
    public static final int DEG_P90 = 1;
    /** constant used to rotate by 45 degrees. */
    private static final int DEG_P45 = 2;
    /** constant used to rotate by -90 degrees. */
    private static final int DEG_M90 = 3;
    /** constant used to rotate by -45 degrees. */
    private static final int DEG_M45 = 4;

    /** the rotate function to perform. */
    private int function = DEG_P90;

    /** StudioCmdRotate constructor for a JoinBarFig.
     *  @param fig the current JoinBar Fig to be rotated
     *  @param f   the constant in rotate action.
     */
    public StudioCmdRotate(JoinBarFig fig, int f) {
        // Same as the StudioBaseFig constructor, kept so JoinBarFig callers pick the more specific
        // overload.
        super(toText(f));
        this.fig = fig;
        function = f;
    }

    /** StudioCmdRotate constructor for a BaseFig.
     *  @param fig the current Fig to be rotated
     *  @param f   the constant in rotate action.
     */
    public StudioCmdRotate(StudioBaseFig fig, int f) {
        // doIt casts fig to JoinBarFig, so a non-JoinBarFig here throws ClassCastException.
        super(toText(f));
        this.fig = fig;
        function = f;
    }

    /** Converts the generic integer constant for the current rotation
     *  command to its menu text value.
     *  @param f the integer constant for the rotation command
     *  @return a text value for the rotation command
     */
    private static String toText(int f) {
        // Only DEG_P90 is public; the other codes can be used only inside this class.
        switch (f) {
        case DEG_P90:
            return "menu.joinbar.changeOrientation.txt";
        case DEG_P45:
            return "menu.joinbar.deg.p45.txt";
        case DEG_M90:
            return "menu.joinbar.deg.m90.txt";
        case DEG_M45:
            return "menu.joinbar.deg.m45.txt";
        default:
            return "";
        }
    } // end String toText(int f)

    /** Performs the rotation.
     */
    public void doIt() {
        // DEG_P90 toggles between horizontal and vertical, while DEG_M90 always sets vertical and
        // is not its reverse.
        switch (function) {
        case DEG_P90:
            // toggle the orientation between vertical and horizontal
            if (((JoinBarFig) fig).getOrientation() == JoinBarFig.ORIENT_VERTICAL) {
                ((JoinBarFig) fig).setOrientation(JoinBarFig.ORIENT_HORIZONTAL);
            } else {
                ((JoinBarFig) fig).setOrientation(JoinBarFig.ORIENT_VERTICAL);
            }
            break;

        case DEG_P45:
            ((JoinBarFig) fig).setRotationAngle(45.);
            break;

        case DEG_M90:
            ((JoinBarFig) fig).setOrientation(JoinBarFig.ORIENT_VERTICAL);
            break;

        case DEG_M45:
            ((JoinBarFig) fig).setRotationAngle(-45.);
            break;

        default:
        }

        // Checked for null since a rotate may run with no current drawing panel.
        if (null != StudioFrameListener.getCurrentDrawingPanel()) {
            StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
        }

    } // end doIt()

    /** No undo for rotate command. */
    public void undoIt() {

    } // end void undoIt

} // end class StudioCmdRotate
