package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.FigDecision;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.NoteFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.graphics.TimerToolLine;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.graphics.UILabel;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.NoteEditorDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.SwimlaneDialogAdapter;
import com.ralnoro.workflow.studio.listeners.TreePopupListener;
import com.ralnoro.workflow.studio.mediation.Decision;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Globals;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.ResourceLoader;

/**
 * Implementation for general edit commands: {copy, cut, paste,
 * delete, edit, copy to clipPad}.
 * 
 */
public class StudioCmdGenEdit extends Cmd {
    /** the Fig (Process Node)to operate upon */
    private Fig fig = null;

    /** indicates no operation to be performed; set to -1.  */
    public static final int NO_OPERATION = -1;
    /** indicates the delete operation; set to 0. */
    public static final int DELETE = 0;
    /** indicates the copy operation; set to 1. */
    public static final int COPY = 1;
    /** indicates the cut operation; set to 2. */
    public static final int CUT = 2;
    /** indicates the paste operation; set to 3. */
    public static final int PASTE = 3;
    /** indicates the edit operation; set to 4. */
    public static final int EDIT = 4;
    /** indicates the Copy Process To clipPad operation; set to 5. */
    public static final int ADD_TO_CLIPPAD = 5;
    /** indicates the paste only the Process Node to TreeView operation; set to 6. */
    public static final int PASTE_ONLY_PROCESSTREE = 6;

    /** The desired operation for this command (ie CUT, COPY, etc.)  */
    private int function = NO_OPERATION;

    /** The editor upon which the command will be performed. */
    private DrawingPanel currentDP = null;
    /** The drawing location (coordinates) to which the Node will be 
     * pasted relative to the editor.
     */
    private Point figLocation = null;

    /**
     * Indicated the current edit command in operation, if any
     * (ie CUT, PASTE, etc.)
     */
    public static int CURRENT_OPERATION = NO_OPERATION;

    /** Construction of general edit command.
     *  @param fig        the current Fig (Process Node)
     *  @param f          the function to perform (ie CUT, COPY, etc.)
     *  @param dp         the current drawing panel, if any
     *  @param clickPoint a point upon which the operation is to be performed
     */
    public StudioCmdGenEdit(Fig fig, int f, DrawingPanel dp, Point clickPoint) {
        // The resource key from toText is passed up as the command name; an unknown function code
        // gives an empty name and no icon.
        super(toText(f));
        this.fig = fig;
        this.function = f;
        this.currentDP = dp;
        this.figLocation = clickPoint;

        // Runs after function is set, since setIcon picks the icon from it.
        setIcon();
        // if the fig is null then disable the command button 
        if (null == fig)
            this.setEnabled(false);

    } // end StudioCmdGenEdit(Fig fig, int f, DrawingPanel dp, Point clickPoint)

    /** Sets the Figs imageIcon for the menuItem or toolBar button */
    private void setIcon() {
        Icon icon = null;
        if (function == CUT) {
            icon = ResourceLoader.lookupIconResource("cut16");
        } else if (function == COPY) {
            icon = ResourceLoader.lookupIconResource("copy16");
        } else if (function == PASTE) {
            icon = ResourceLoader.lookupIconResource("paste16");
        } else if (function == DELETE) {
            icon = ResourceLoader.lookupIconResource("delete16");
        } else if (function == EDIT) {
            icon = ResourceLoader.lookupIconResource("edit16");
        } else if (function == ADD_TO_CLIPPAD) {
            icon = ResourceLoader.lookupIconResource("add2ClipPad");
        }

        // Stored even when null, so PASTE_ONLY_PROCESSTREE and unknown codes show no icon.
        this.putValue(Action.SMALL_ICON, icon);
    } // end setIcon()

    /** StudioCmdGenEdit constructor. */
    public StudioCmdGenEdit(Fig fig, int f) {
        // Takes the drawing panel current at construction time, not when doIt runs.
        this(fig, f, StudioFrameListener.getCurrentDrawingPanel(), null);
    } // end StudioCmdGenEdit(Fig fig, int f)

    /**
     * Interface issue to determine whether or not the menuItem should be
     * enabled initially.
     * @param fig The current fig (Process Node)
     * @param f   The operation to be performed on the Fig (edit command)
     * @param enabled  true if the edit command should be enabled
     */
    public StudioCmdGenEdit(Fig fig, int f, boolean enabled) {
        this(fig, f, StudioFrameListener.getCurrentDrawingPanel(), null);

        // Overrides the disable the main constructor applies for a null fig, so this command can
        // be enabled with no fig.
        this.setEnabled(enabled);
    } // end StudioCmdGenEdit(Fig fig, int f, boolean enabled)

    /**
     * Converts the generic integer constant for the current edit command to
     * its menu text value.
     * @param f the integer constant for the edit command
     * @return the corresponding text for the integer f or an empty string
     */
    private static String toText(int f) {
        // Returns resource keys, not display text; PASTE_ONLY_PROCESSTREE falls to the default and
        // gets an empty key.
        switch (f) {
        case DELETE:
            return "menuItem.edit.delete.txt";
        case COPY:
            return "menuItem.edit.copy.txt";
        case CUT:
            return "menuItem.edit.cut.txt";
        case PASTE:
            return "menuItem.edit.paste.txt";
        case EDIT:
            return "menu.edit.txt";
        case ADD_TO_CLIPPAD:
            return "menuItem.edit.copyToClipPad.txt";
        default:
            return "";
        }
    } // end toText(int f)

    /** Gets a new label based upon the given key
     * @param key the translated text value to initialize the label
     * @return a new UILabel with the labels pre-set
     */
    private static UILabel getUILabel(String key) {
        // The key is looked up in the resource bundle first, so callers pass a key rather than
        // display text.
        String value = RB.getString(key);
        return new UILabel(value);
    } // end getUILabel(String key)

    /** Performs the appropriate command based upon the integer constants
     * set in the menu or toolbar initialization.
     */
    public void doIt() {

        // Fetched up front for the EDIT and ADD_TO_CLIPPAD branches, the only cases that read it.
        ProcessTree processTree = StudioGlobals.getProcessTree();

        // the selection to cut / copy to the clipPad
        StudioFigSelection selFig = null;

        Cmd cmd = null;
        switch (this.function) {
        case DELETE:
            // TimerToolLine is deleted through its own delete(true); every other fig goes through
            // the plain delete, which throws if fig is null.
            if (fig instanceof TimerToolLine) {
                TimerToolLine TimerToolLine = (TimerToolLine) fig;
                TimerToolLine.delete(true);

            } else {
                fig.delete(); // delete via fig
            }
            // set the drawing canvas as having unsaved changes
            StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
            break;

        // COPY and CUT act on currentDP's selection; the fig field is not passed on.
        case COPY:
            cmd = new StudioCmdCopy(null, currentDP);
            cmd.doIt();
            break;

        case CUT:
            cmd = new StudioCmdCut(null, currentDP);
            cmd.doIt();
            break;

        // A point of exactly (0,0) counts as unset, so a real click at the panel origin is also
        // moved to the centre.
        case PASTE:
            // paste according to last copy
            if (null == this.figLocation || ((0 == this.figLocation.x) && (0 == this.figLocation.y)))
                // if the click point has NOT been determined, 
                //... set it to the center of the current visible canvas
            {
                Rectangle visibleRect = currentDP.getEditor().getJComponent().getVisibleRect();
                // Centre of the visible part of the drawing, e.g. an 800x600 view scrolled to
                // (100,50) gives (500,350); the rectangle's x and y offsets are added.
                this.figLocation = new Point(visibleRect.x + visibleRect.width / 2, visibleRect.y + visibleRect.height / 2);
            }

            // create a new paste command
            cmd = new StudioCmdPaste(this.fig, currentDP, this.figLocation);

            // perform the paste
            cmd.doIt();

            break;

        // EDIT ignores the fig given to the constructor and replaces it with the editor's sole
        // selected fig.
        case EDIT:
            // find the selected figure(s)
            Vector vSelectedFigs = Globals.curEditor().getSelectionManager().getFigs();
            DrawingMediator drawingMediator = currentDP.getDrawingMediator();

            // Nothing happens unless exactly one fig is selected.
            if (1 == vSelectedFigs.size()) {
                fig = (Fig) vSelectedFigs.get(0);

                if (fig instanceof ProcessFig) {
                    // get the process that corresponds to the fig
                    com.ralnoro.workflow.engine.mediation.Process process = null;
                    process = drawingMediator.getProcessFromMap(fig);
                    // This return skips the CURRENT_OPERATION reset and the save flag at the end
                    // of doIt.
                    if (null == process)
                        return;

                    // also select that label in the process tree (left panel) to enable of the tree popup buttons
                    DefaultMutableTreeNode treeNode = processTree.getTreeNodeForProcess(process);
                    // Selecting the tree node first lets the tree popup actions work on this
                    // process.
                    processTree.setSelectionPath(new TreePath(treeNode.getPath()));
                    TreePopupListener treeListener = (TreePopupListener) StudioGlobals.getProcessTree().getTreeAdapter().getPopupActionListener();
                    treeListener.editProcess(process);

                    break;

                } else if (fig instanceof FigDecision) {
                    // get the process that corresponds to the fig
                    com.ralnoro.workflow.studio.mediation.Decision process = null;
                    // A FigDecision's mapped process is cast to Decision; anything else in the map
                    // there throws ClassCastException.
                    process = (Decision) drawingMediator.getProcessFromMap(fig);

                    if (null == process)
                        return;

                    // also select that label in the process tree (left panel) to enable of the tree popup buttons
                    DefaultMutableTreeNode treeNode = processTree.getTreeNodeForProcess(process);
                    processTree.setSelectionPath(new TreePath(treeNode.getPath()));
                    TreePopupListener treeListener = (TreePopupListener) StudioGlobals.getProcessTree().getTreeAdapter().getPopupActionListener();
                    treeListener.editProcess(process);

                    break;
                }
                else if (fig instanceof SwimLaneFig) {
                    SwimlaneDialogAdapter swimLaneAdapter = new SwimlaneDialogAdapter();
                    swimLaneAdapter.showDialog(drawingMediator.getProcessMediationMap(), (SwimLaneFig) fig, processTree);
                    break;
                }
                else if (fig instanceof NoteFig) {
                    NoteEditorDialogAdapter noteEditorAdapter =
                        new NoteEditorDialogAdapter((NoteFig) fig);
                    noteEditorAdapter.showDialog((NoteFig) fig);
                    break;
                }
            }

            break;

        case ADD_TO_CLIPPAD:
            // Set before the copy so code run during it can see a clip-pad copy is in progress;
            // reset to NO_OPERATION after the switch.
            CURRENT_OPERATION = ADD_TO_CLIPPAD;

            // the selected figure is a process (or other removeable from the Process Tree)
            if ((null != fig) && (fig instanceof FigProcessHolder)) {
                processTree.setSelectionPath(new TreePath(((FigProcessHolder) fig).getProcessNode(processTree).getPath()));
                TreePopupListener treeCopyClip =
                    (TreePopupListener) StudioGlobals.getStudioFrameListener().getTreeAdapter().getPopupActionListener();
                treeCopyClip.performCopyToClipPad();
            } else { // a node
                // Any fig reaching here must be a StudioBaseFig; a null fig makes this throw.
                StudioBaseFig copyFig = ((StudioBaseFig) fig).copy();
                // A failed copy puts nothing on the clip pad.
                if (null == copyFig)
                    break;

                selFig = new StudioFigSelection(copyFig);
                StudioFrameListener.getClipViewer().paste(selFig);
            }

            break;

        case PASTE_ONLY_PROCESSTREE:
            // paste according to last copy
            if (null == this.figLocation || ((0 == this.figLocation.x) && (0 == this.figLocation.y)))
                // if the click point has NOT been determined, 
                //... set it to the center of the current visible canvas
            {
                Rectangle visibleRect = currentDP.getEditor().getJComponent().getVisibleRect();
                this.figLocation = new Point(visibleRect.x + visibleRect.width / 2, visibleRect.y + visibleRect.height / 2);
            }

            // create a new paste command
            cmd = new StudioCmdPaste(this.fig, currentDP, this.figLocation, true);

            // perform the paste
            cmd.doIt();

            break;

        default:
        } // end switch(this.function)

        // Runs for every case except the early returns in EDIT, so even COPY marks the drawing as
        // changed.
        CURRENT_OPERATION = NO_OPERATION;
        // set the drawing canvas as having unsaved changes
        StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);

    } // end doIt()

    /** No undo for the general edit commands.
     */
    public void undoIt() {
    } // end undoIt()

} // end class StudioCmdGenEdit
