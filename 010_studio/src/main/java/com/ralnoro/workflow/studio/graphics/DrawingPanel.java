/*
 * A Swing panel that shows one workflow process diagram in a GEF-based editor inside a scroll
 * pane, with an inner pane that paints the editor, switches handle colours on focus and acts as
 * both drag source and drop target. Construction builds the editor, scroll pane, navigator button
 * and key bindings, and a new drawing gets a start and a stop node. Panels form a tree: each keeps
 * a map from subprocess tree nodes to child panels plus a parent link, and the save flag and close
 * or remove calls walk that tree. The default size, grid flag, background colour, zoom toolbar and
 * navigator are static and shared by every panel; when a panel is shown it updates the frame
 * title, labels and current-panel pointer.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ProcessMediator;
import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.StudioTransferableContainer;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.ConnectionEdge;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.drawing.base.StudioModeDragScroll;
import com.ralnoro.workflow.studio.drawing.base.StudioModeSelect;
import com.ralnoro.workflow.studio.drawing.base.SwimLaneSelect;
import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeStatus;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdCopy;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdCreateNode;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdCut;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdPaste;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdSetMode;
import com.ralnoro.workflow.studio.drawing.graphics.FigActivityTerminator;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.JoinBarFig;
import com.ralnoro.workflow.studio.drawing.graphics.LogicFig;
import com.ralnoro.workflow.studio.drawing.graphics.NoteFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.drawing.graphics.StartFig;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityNode;
import com.ralnoro.workflow.studio.drawing.nodes.ConnectionNode;
import com.ralnoro.workflow.studio.drawing.nodes.FigDecisionNode;
import com.ralnoro.workflow.studio.drawing.nodes.JoinBarNode;
import com.ralnoro.workflow.studio.drawing.nodes.LogicNode;
import com.ralnoro.workflow.studio.drawing.nodes.NoteFigNode;
import com.ralnoro.workflow.studio.drawing.nodes.StartNode;
import com.ralnoro.workflow.studio.drawing.nodes.StopNode;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;
import com.ralnoro.workflow.studio.listeners.StudioDragGestureRecognizer;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TreePopupListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.tigris.gef.base.CmdGroup;
import org.tigris.gef.base.CmdNudge;
import org.tigris.gef.base.CmdReorder;
import org.tigris.gef.base.CmdSelectNear;
import org.tigris.gef.base.CmdSelectNext;
import org.tigris.gef.base.CmdUngroup;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigText;
import org.tigris.gef.util.ResourceLoader;

/**
 * Registers itself as its own ComponentListener, so being shown or resized drives the zoom
 * toolbar, frame title and labels; clone builds a fresh panel around a cloned editor.
 */
public class DrawingPanel extends JPanel implements Cloneable, ComponentListener {
	private StudioEditor _editor;
	private DrawingPanelInternalPane _drawingPane;
	private JScrollPane _scroll;
	/**
	 * Static, so every panel shares it; it is 2400 square until loadUI replaces it from the
	 * configuration, and setDefaultSize also writes this shared value.
	 */
	private static Dimension _defaultSize = new Dimension(2400, 2400);

	/**
	 * Stays null in a cloned panel, and setShouldSave stops right after setting the flag whenever
	 * it is null.
	 */
	private StudioFrameListener studioFrameListener;
	private DrawingMediator drawingMediator;
	private ProcessMediator processMediator;
	/**
	 * Child panels keyed by the subprocess tree node; removeSubprocessDrawingPanel and
	 * removeAllDescendantDrawingPanels clear entries here together with the drawing mediator's own
	 * map.
	 */
	private Map<DefaultMutableTreeNode, DrawingPanel> subprocessDrawingPanels = new HashMap<DefaultMutableTreeNode, DrawingPanel>();

	/**
	 * Only read when an inner pane is built, so loadUI must run first for new panels to pick up
	 * the configured grid and background.
	 */
	private static boolean DISPLAY_GRID = false;
	private static Color BACKGROUNDCOLOR = Color.white;

	/**
	 * Written into the global GEF preferences when the inner pane gains or loses focus, so the
	 * handle colour is shared by all editors.
	 */
	private static final Color FOCUSED_HANDLEBOX_COLOR = new Color(0, 82, 164);
	private static final Color UNFOCUSED_HANDLEBOX_COLOR = new Color(157, 167, 157);

	/**
	 * Compared with ZoomToolbar.ZOOM_TO_FIT_STR on every resize and pushed back into the shared
	 * toolbar when the panel is shown.
	 */
	private String curZoomFactor = "100%";
	private static ZoomToolbar tb_zoom = null;

	/**
	 * An empty path makes getSourceFile fall back to the label of the process mapped to this
	 * panel.
	 */
	public String sourceFile = "";
	private boolean fileWasDamaged = false;

	private DefaultMutableTreeNode processNode;

	/**
	 * Next id given out by getNextActivityTerminatorId; rebuildActivityTerminatorId resets it to
	 * the number of terminator figs.
	 */
	private int activityTerminatorCount = 0;
    private static final String PROCESSNAME_DELEMITER = ":";

    /**
     * The <code>parentDrawingPanel</code> may be set to <code>null</code> if this
     * drawing panel is a top or root drawing panel level.
     *
     */
    private DrawingPanel parentDrawingPanel = null;

    /**
     * A copy of the last item that has been dropped onto this drawing panel.
     *
     */
    private StudioTransferable lastDraggableObject = null;

    private JLabel lblVersion;
    private JLabel lblSourceFile;

	/**
	 * The private chain runs first, so studioFrameListener and processMediator are still null
	 * while the editor, panes and start/stop nodes are created.
	 */
	public DrawingPanel(StudioFrameListener stl, boolean isNew) {

		this(new StudioDefaultGraphModel(), isNew);
		this.studioFrameListener = stl;
		processMediator = new ProcessMediator(this);

		if (isNew) {
		    StudioFrameListener.setCurrentDrawingPanel(this);
		}
		// Listening to itself is what makes componentShown and componentResized fire for this
		// panel.
		addComponentListener(this);

	}

	private DrawingPanel(GraphModel gm, boolean isNew) {
		this(new StudioEditor(gm, null), isNew, false);
	}

	/**
	 * bindNoKeys is false on every shown path, clone included, so each panel gets the full key
	 * map.
	 */
	private DrawingPanel(StudioEditor ed, boolean isNew, boolean bindNoKeys) {
		super(true);
		_editor = ed;
		initComponents();

		if (isNew) {
			DrawingPanel curDrawingPanel = StudioFrameListener.getCurrentDrawingPanel();
			// The current panel's save flag is captured here and put back after the start and stop
			// nodes are added, so adding them leaves that panel's flag as it was; with no current
			// panel it counts as false.
			boolean oldStatus = (null == curDrawingPanel) ? false : curDrawingPanel.isSavingRequired();
		    DefaultGraphModel dgm = (DefaultGraphModel) _editor.getGraphModel();
		    // Every new drawing starts with one start node and one stop node, which is why isEmpty
		    // skips StartFig and StopFig.
		    dgm.addNode(new StudioCmdCreateNode(StartNode.class, true, "StartNode").makeNode());
		    dgm.addNode(new StudioCmdCreateNode(StopNode.class, true, "StopNode").makeStopNode(false));

		    if (null != curDrawingPanel) {
		    	curDrawingPanel.setShouldSave(oldStatus);
		    }
		}
         
		if (!bindNoKeys) {
			initKeys();
		}

		validate();
	}

	/**
	 * The inner pane must exist before setDrawingSize and the listener registrations below, since
	 * those overrides forward straight to it.
	 */
	private void initComponents() {
		_drawingPane = new DrawingPanelInternalPane(_editor, this);
		
		lblVersion = new JLabel();
		lblSourceFile = new JLabel();
		
		// The inner pane uses a null layout, so these labels only appear where componentShown or
		// setLblVersion/setLblSourceFile set their bounds.
		_drawingPane.add(lblVersion);
		_drawingPane.add(lblSourceFile);
		
		setDrawingSize(getDefaultSize());
		_editor.setJComponent(_drawingPane);
		_scroll = new JScrollPane(_drawingPane);
		_scroll.setBorder(null);

		JScrollBar bar = _scroll.getHorizontalScrollBar();
		// Each scroll arrow click moves 25 pixels in either direction.
		bar.setUnitIncrement(25);
		bar = _scroll.getVerticalScrollBar();
		bar.setUnitIncrement(25);
		// Any scroll change repaints the whole editor, not just the newly exposed strip.
		AdjustmentListener scrollListener = new AdjustmentListener() {
			public void adjustmentValueChanged(final AdjustmentEvent e) {
				DrawingPanel.this._editor.damageAll();
			}
		};

		_scroll.getVerticalScrollBar().addAdjustmentListener(scrollListener);
		_scroll.getHorizontalScrollBar().addAdjustmentListener(scrollListener);

		// The navigator is static and replaced by every new panel; showDrawingNavigator passes its
		// own editor to createSmallImage before showing it.
		navigator = new DrawingNavigator(_editor);
		JButton btn_navigator = new JButton();
		btn_navigator.setPreferredSize(new Dimension(10, 10));
		btn_navigator.setIcon(ResourceLoader.lookupIconResource("panner"));
		btn_navigator.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showDrawingNavigator();
			}
		});

		_scroll.setCorner(JScrollPane.LOWER_RIGHT_CORNER, btn_navigator);
		setLayout(new BorderLayout());
		add(_scroll, BorderLayout.CENTER);
		// Through the overridden add methods these listeners end up on the inner pane, so the
		// editor sees events from the drawing surface.
		addMouseListener(_editor);
		addMouseMotionListener(_editor);
		addKeyListener(_editor);

		// Focus that lands on the outer panel is passed on to the inner pane, which owns the key
		// bindings and the focus-driven handle colour.
		addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				if (null != DrawingPanel.this._drawingPane) {
					DrawingPanel.this._drawingPane.requestFocus();
				}
			}

			public void focusLost(FocusEvent e) {
			}

		});
	}

	private static DrawingNavigator navigator = null;

	/**
	 * The inner pane covers the visible area, so the cursor has to be set on it as well to be
	 * seen.
	 */
	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		_drawingPane.setCursor(cursor);
	}

	/**
	 * Places the navigator so its bottom-right corner meets the scroll pane's on screen; with the
	 * scroll pane at (100,50) sized 800x600 and a 200x150 navigator it lands at (700,500). The
	 * scroll pane must be showing for getLocationOnScreen.
	 */
	private void showDrawingNavigator() {
		int w = navigator.getSize().width;
		int h = navigator.getSize().height;

		Point scrollPaneLocation = _scroll.getLocationOnScreen();
		navigator.setLocation(scrollPaneLocation.x + _scroll.getSize().width - w, scrollPaneLocation.y
				+ _scroll.getSize().height - h);
		navigator.createSmallImage(_editor);
		navigator.show();
	}

	/**
	 * Listeners added to this panel are attached to the inner pane instead; the outer panel itself
	 * never receives these events.
	 */
	public void addMouseListener(MouseListener listener) {
		_drawingPane.addMouseListener(listener);
	}

	public void addMouseMotionListener(MouseMotionListener listener) {
		_drawingPane.addMouseMotionListener(listener);
	}

	public void addKeyListener(KeyListener listener) {

		_drawingPane.addKeyListener(listener);
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(
	    value = "CN_IDIOM_NO_SUPER_CALL")
	public Object clone() {
		return new DrawingPanel((StudioEditor) _editor.clone(), false, false);
	}

	/**
	 * Bindings are WHEN_FOCUSED on the inner pane; ctrlShift is the sum of the two mask bits, and
	 * plain letters choose tools while Ctrl letters copy, cut and paste.
	 */
	private void initKeys() {
		int shift = KeyEvent.SHIFT_MASK;
		int ctrl = KeyEvent.CTRL_MASK;
		int ctrlShift = ctrl + shift;
		int alt = KeyEvent.ALT_MASK;
		int meta = KeyEvent.META_MASK;

		bindKey(new CmdSelectNext(true), KeyEvent.VK_TAB, 0);
		bindKey(new CmdSelectNext(false), KeyEvent.VK_TAB, shift);
		bindKey(new CmdGroup(), KeyEvent.VK_G, ctrl);
		bindKey(new CmdUngroup(), KeyEvent.VK_U, ctrl);
		// Ctrl+B/F and Ctrl+Shift+B/F each map to a different reorder argument.
		bindKey(new CmdReorder(3), KeyEvent.VK_B, ctrl);
		bindKey(new CmdReorder(4), KeyEvent.VK_F, ctrl);
		bindKey(new CmdReorder(1), KeyEvent.VK_B, ctrlShift);
		bindKey(new CmdReorder(2), KeyEvent.VK_F, ctrlShift);
		// Arrow keys nudge the selection: default step, 8 with Shift, 18 with Alt; Meta+arrow
		// instead selects the nearest fig in that direction.
		bindKey(new CmdNudge(1), KeyEvent.VK_LEFT, 0);
		bindKey(new CmdNudge(2), KeyEvent.VK_RIGHT, 0);
		bindKey(new CmdNudge(3), KeyEvent.VK_UP, 0);
		bindKey(new CmdNudge(4), KeyEvent.VK_DOWN, 0);
		bindKey(new CmdNudge(1, 8), KeyEvent.VK_LEFT, shift);
		bindKey(new CmdNudge(2, 8), KeyEvent.VK_RIGHT, shift);
		bindKey(new CmdNudge(3, 8), KeyEvent.VK_UP, shift);
		bindKey(new CmdNudge(4, 8), KeyEvent.VK_DOWN, shift);
		bindKey(new CmdNudge(1, 18), KeyEvent.VK_LEFT, alt);
		bindKey(new CmdNudge(2, 18), KeyEvent.VK_RIGHT, alt);
		bindKey(new CmdNudge(3, 18), KeyEvent.VK_UP, alt);
		bindKey(new CmdNudge(4, 18), KeyEvent.VK_DOWN, alt);
		bindKey(new CmdSelectNear(1), KeyEvent.VK_LEFT, meta);
		bindKey(new CmdSelectNear(2), KeyEvent.VK_RIGHT, meta);
		bindKey(new CmdSelectNear(3), KeyEvent.VK_UP, meta);
		bindKey(new CmdSelectNear(4), KeyEvent.VK_DOWN, meta);

		bindKey(new StudioCmdSetMode(StudioModeSelect.class, "select"), KeyEvent.VK_SPACE, 0);
		bindKey(new StudioCmdCreateNode(ActivityNode.class, false, "activity"), KeyEvent.VK_A, 0);
		bindKey(new StudioCmdCreateNode(FigDecisionNode.class, false, "decision"), KeyEvent.VK_D, 0);
		// Plain C enters connection mode; Ctrl+C below is a different keystroke and copies.
		bindKey(new StudioCmdSetMode(ConnectionNode.class, false), KeyEvent.VK_C, 0);
		bindKey(new StudioCmdCreateNode(LogicNode.class, false, "logic"), KeyEvent.VK_L, 0);
		bindKey(new StudioCmdCreateNode(JoinBarNode.class, false, "logic"), KeyEvent.VK_J, 0);
		bindKey(new StudioCmdSetMode(SwimLaneSelect.class, false), KeyEvent.VK_W, 0);
		bindKey(new StudioCmdCreateNode(NoteFigNode.class, false, "note2"), KeyEvent.VK_N, 0);
		bindKey(new StudioCmdSetMode(StudioModeDragScroll.class, "handTool"), KeyEvent.VK_H, 0);
		bindKey(new StudioCmdCreateNode(TimerToolNode.class, "timerTool"), KeyEvent.VK_T, 0);
		bindKey(new StudioCmdCreateNode(StopNode.class, "stopNodeTool"), KeyEvent.VK_S, 0);
		// Copy, paste and cut get no fig and act on this panel.
		bindKey(new StudioCmdCopy(null, this), KeyEvent.VK_C, ctrl);
		bindKey(new StudioCmdPaste((Fig) null, this), KeyEvent.VK_V, ctrl);
		bindKey(new StudioCmdCut(null, this), KeyEvent.VK_X, ctrl);
	}

	public StudioFrameListener getStudioFrameListener() {
		return studioFrameListener;
	}

	private void bindKey(ActionListener action, int keyCode, int modifiers) {
		// Keys act only while the drawing pane itself has focus; a nudge of a selection changes the drawing.
		ActionListener a = !(action instanceof CmdNudge) ? action : e -> {
			action.actionPerformed(e);
			// The save flag is only raised when something is selected, so a nudge with an empty
			// selection leaves it unchanged.
			if (_editor.getSelectionManager().size() > 0) {
				setShouldSave(true);
			}
		};
		_drawingPane.registerKeyboardAction(a, KeyStroke.getKeyStroke(keyCode, modifiers), JComponent.WHEN_FOCUSED);
	}

	/**
	 * Returns the editor associated with this panel.
	 */
	public StudioEditor getEditor() {
		return _editor;
	}

	/**
	 * Last visible rectangle per diagram, keyed by the diagram's hashCode as a string, so
	 * switching back restores the scroll position.
	 */
	private Hashtable<String,Rectangle> _viewPortPositions = new Hashtable<String,Rectangle>();
	protected String _currentDiagramId = null;
	private static final String APP_ROOTPROCESS_DELIMITER = " - ";

	/**
	 * Set the diagram associated with this panel to the given diagram.
	 */
	public void setDiagram(Diagram d) {
		// A null diagram is ignored and leaves the current one in place.
		if (null == d) {
			return;
		}

		// save position of viewport
		if (null != _currentDiagramId) {
			// The outgoing diagram's view rectangle must be saved before the layer and model are
			// swapped.
			_viewPortPositions.put(_currentDiagramId, _scroll.getViewport().getViewRect());
		}

		// set default drawing size
		setDrawingSize(getDefaultSize());
		updateDrawingSizeToIncludeAllFigs(d.elements());

		// set layer, graphModel etc.
		_editor.getLayerManager().replaceActiveLayer(d.getLayer());
		_editor.setGraphModel(d.getGraphModel());
		_editor.getSelectionManager().deselectAll();
		_editor.damageAll();

		// restore position of viewport
		String newDiagramId = Integer.toString(d.hashCode());
		// Setting the same diagram again keeps the current scroll position instead of reapplying
		// the saved one.
		if (newDiagramId.equals(_currentDiagramId)) {
			return;
		}

		_currentDiagramId = newDiagramId;
		// A diagram seen before goes back to its saved top-left corner; a new one starts at the
		// origin.
		if (null != _viewPortPositions.get(_currentDiagramId)) {
			Rectangle rect = _viewPortPositions.get(_currentDiagramId);
			_scroll.getViewport().setViewPosition(new Point(rect.x, rect.y));
		} else {
			_scroll.getViewport().setViewPosition(new Point());
		}
	}

	/**
	 * Only grows the pane, keeping a 5-pixel margin past each fig; at width 2400 a fig at x=2380
	 * with width 60 gives 2380+60+5=2445. The size starts from the pane's current size, and
	 * nothing is changed unless some fig sticks out.
	 */
	private void updateDrawingSizeToIncludeAllFigs(Enumeration enm) {
		if (null == enm) {
			return; // no figs enumerator
		}

		Dimension drawingSize = _drawingPane.getSize();
		boolean recalSize = false;
		while (enm.hasMoreElements()) {
			Fig fig = (Fig) enm.nextElement();

			Rectangle rect = fig.getBounds();
			Point point = rect.getLocation();
			Dimension dim = rect.getSize();
			if (point.x + dim.width + 5 > drawingSize.width) {
				drawingSize.setSize(point.x + dim.width + 5, drawingSize.height);
				recalSize = true;
			}
			if (point.y + dim.height + 5 > drawingSize.height) {
				drawingSize.setSize(drawingSize.width, point.y + dim.height + 5);
				recalSize = true;
			}
		}
		if (recalSize) {
			setDrawingSize(drawingSize.width, drawingSize.height);
		}

	}

	public void setDrawingSize(int width, int height) {
		setDrawingSize(new Dimension(width, height));
	}

	/**
	 * Only the preferred size is set; revalidate lets the scroll pane pick up the new extent.
	 */
	public void setDrawingSize(Dimension dim) {
		_drawingPane.setPreferredSize(dim);
		_drawingPane.revalidate();

	}

	/**
	 * Scans the figs of the editor Globals reports as current; a fresh drawing holding only its
	 * generated start and stop figs counts as empty.
	 */
	public boolean isEmpty() {

		Editor ce = Globals.curEditor();
		Enumeration e = ce.figs();
		while (e.hasMoreElements()) {
			Fig fig = (Fig) e.nextElement();
			if (fig instanceof StartFig || fig instanceof StopFig) {
				continue; // the start and stop activity figs are created under the covers
			}

			return false;
		}
		return true;
	}

	// Drawing Panel Pass-Through Modifiers
	public void setGraphModel(GraphModel gm) {
		_editor.setGraphModel(gm);
	}

	public GraphModel getGraphModel() {
		return _editor.getGraphModel();
	}

	public void setGraphNodeRenderer(GraphNodeRenderer r) {
		_editor.setGraphNodeRenderer(r);
	}

	public GraphNodeRenderer getGraphNodeRenderer() {
		return _editor.getGraphNodeRenderer();
	}

	public void setGraphEdgeRenderer(GraphEdgeRenderer r) {
		_editor.setGraphEdgeRenderer(r);
	}

	public GraphEdgeRenderer getGraphEdgeRenderer() {
		return _editor.getGraphEdgeRenderer();
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
		_drawingPane.setVisible(b);
	}

	public boolean isManagingFocus() {
		return true;
	}

	public boolean isFocusable() {
		return true;
	}

	/**
	 * Writes the static field, so every panel's later setDrawingSize(getDefaultSize()) uses it.
	 */
	public void setDefaultSize(Dimension dim) {
		this._defaultSize = dim;
	}

	public Dimension getDefaultSize() {
		return this._defaultSize;
	}
    
	// accessors
	public DrawingMediator getDrawingMediator() {
		return drawingMediator;
	}

    // mutators
	public void setDrawingMediator(DrawingMediator drawingMediator) {
		this.drawingMediator = drawingMediator;
	}

    // accessors
	public ProcessMediator getProcessMediator() {
		return this.processMediator;
	}

    // mutators
	public void setProcessMediator(ProcessMediator processMediator) {
		this.processMediator = processMediator;
	}

    // utility methods ...
	public void addSubprocessDrawingPanel(DefaultMutableTreeNode subProcessNode, DrawingPanel drawingPanel) {
		this.subprocessDrawingPanels.put(subProcessNode, drawingPanel);
	}

	/**
	 * Does nothing for a node with no registered child; otherwise it closes the child and its
	 * lineage from the frame first, then strips the lineage from the maps, then drops the child's
	 * own entries and parent link.
	 */
	public void removeSubprocessDrawingPanel(Object procNode) {
		DrawingPanel drawingPanel = this.subprocessDrawingPanels.get(procNode);
		if (null == drawingPanel) {
			return;
		}

		// First close all of this drawing panel's direct and indirect _descendants_
		drawingPanel.closeDescendantDrawingPanels();

		// This will automatically remove all direct and indirect descendants
		// & make sure that the drawing panels to process node map hash map is cleared
		removeAllDescendantDrawingPanels(drawingPanel);

		// Now we remove the panel itself ...
		this.subprocessDrawingPanels.remove(procNode);
		this.drawingMediator.removeFromDrawingPanelMap(procNode);
		this.getSubprocessDrawingPanels().remove(drawingPanel);
		drawingPanel.setParentDrawingPanel(null);
	}

	public DrawingPanel getSubprocessDrawingPanel(Object procNode) {
		return this.subprocessDrawingPanels.get(procNode);
	}

	public Collection<DrawingPanel> getSubprocessDrawingPanels() {
		return this.subprocessDrawingPanels.values();
	}

	/**
	 * Works depth-first, children before this panel; removing every component listener, this panel
	 * included, stops componentShown from firing before the panel leaves the frame.
	 */
	private void closeDescendantDrawingPanels() {

		for (DrawingPanel panel : getSubprocessDrawingPanels()) {
			panel.closeDescendantDrawingPanels();
		}

		if (null != getComponentListeners() && getComponentListeners().length > 0) {
			for (ComponentListener cListener : getComponentListeners()) {
				removeComponentListener(cListener);
			}
		}

		StudioFrameListener.getFrame().removeDrawingPanel(this, false);
	}

	/**
	 * The mediator comes from the top panel, so every descendant's node is removed from that one
	 * map; the parameter is reused as the loop variable, and removal goes through the iterator so
	 * the parent's map can shrink while it is being walked.
	 */
	private static void removeAllDescendantDrawingPanels(DrawingPanel subprocessDrawingPanel) {
		DrawingMediator dm = subprocessDrawingPanel.getDrawingMediator();
		Iterator<DrawingPanel> iter = subprocessDrawingPanel.getSubprocessDrawingPanels().iterator();
		while (iter.hasNext()) {
			subprocessDrawingPanel = iter.next();

			// remove the drawing panel's entire descendant lineage too
			removeAllDescendantDrawingPanels(subprocessDrawingPanel);

			// There are no descendants from this point on, ...
			iter.remove(); // Here we remove the descendent drawing panel from the parent
			subprocessDrawingPanel.setParentDrawingPanel(null);

			// ...so we just have to clear up the process node to drawing panel map
			dm.removeFromDrawingPanelMap(subprocessDrawingPanel.getProcessNode());
		}
	}

	// accessors
	public DefaultMutableTreeNode getProcessNode() {
		return this.processNode;
	}

    // mutators
	public void setProcessNode(DefaultMutableTreeNode processNode) {
		this.processNode = processNode;
	}

    // ComponentListener Methods

	public void componentHidden(ComponentEvent e) { }

	public void componentMoved(ComponentEvent e)  { }

	/**
	 * Only in zoom-to-fit mode does a resize redo the zoom on the shared toolbar.
	 */
	public void componentResized(ComponentEvent e) {
		// re-fit the drawing when zoom-to-fit is active
		if (0 == this.curZoomFactor.compareTo(ZoomToolbar.ZOOM_TO_FIT_STR)) {
			this.tb_zoom.doZoom();
		}
	}

	/**
	 * Makes this panel the one the shared zoom toolbar, frame title, process tree, save button and
	 * current-panel pointer refer to.
	 */
	public void componentShown(ComponentEvent e) {
		if (null != this.tb_zoom) {
			this.tb_zoom.setZoomFactor(this.curZoomFactor);
			this.tb_zoom.setCurrentDrawingPane(this);
		}

		DrawingMediator drawingMediator = getDrawingMediator();
		String title = StudioFrame.APP_NAME;

		// The title is the app name plus the root process label: the panel's own process if it has
		// no parent, otherwise the user object of the tree's root node, e.g. "<app> - Orders" for
		// any subprocess of Orders.
		Process process = drawingMediator.getProcessFromMap(this);
		WorkflowObjectId wid = (null == process) ? null : process.getParent();
		boolean isRootDrawingPanel = (null == wid);
		if (isRootDrawingPanel) {
			if (null != process) {
            	title += APP_ROOTPROCESS_DELIMITER + process.getLabel();
			}
		}
		else /* there is a parent for this drawing panel process */ {
			DefaultMutableTreeNode rootNode = drawingMediator.getProcessTree().getRootNode();
			DrawingPanel rootDP = drawingMediator.getDrawingPanelMap().get(rootNode);
			Process rootProcess = (Process) rootNode.getUserObject();
			title += APP_ROOTPROCESS_DELIMITER + rootProcess.getLabel();
		}
		
		// With no version the label keeps whatever text it had before.
		if (null != process && null != process.getVersion()) {
			lblVersion.setText("V" + process.getVersion());
		}
		lblVersion.setFont(LABELFONT);
		Dimension lblVersionSize = lblVersion.getPreferredSize();
		// The source label starts 25 pixels past the version label's width; a 30-pixel version
		// label puts it at x=55.
		lblVersion.setBounds(10, 5, lblVersionSize.width + 5, lblVersionSize.height);
		lblSourceFile.setText(getSourceFile());
		lblSourceFile.setFont(LABELFONT);
		Dimension lblSourceFileSize = lblSourceFile.getPreferredSize();
		lblSourceFile.setBounds(lblVersionSize.width + 25, 5, lblSourceFileSize.width + 5, lblSourceFileSize.height);
		
        StudioFrameListener.getFrame().setTitle(title);
		StudioFrameListener.getFrame().setTree(drawingMediator.getProcessTree());
		StudioFrameListener.getFrame().setSavingEnabled(this.isSavingRequired());
        StudioFrameListener.setCurrentDrawingPanel(this);
	}

	public void setCurrentZoomFactor(String zoomfactor) {
		this.curZoomFactor = zoomfactor;
	}

	// scroll pane passthrough code
	public void scrollRectToVisible(Rectangle aRect) {
		// Puts the rectangle's top-left corner at the view's top-left, rather than scrolling just
		// far enough to show it.
		_scroll.getViewport().setViewPosition(new Point(aRect.x, aRect.y));
	}

	// replace status values in ProcessNodeLine figs.
	public void replaceStatusName(String oldStatus, String oldLabelPath, String newStatus, String newLabelPath) {
		FigText ft;
		Fig fig;
		Vector v;
		int figSize, idx;

		Enumeration figs = _editor.figs();
		while (figs.hasMoreElements()) {
			fig = (Fig) figs.nextElement();
			if (fig instanceof ProcessNodeLine) {
				v = ((FigEdge) fig).getPathItemFigs();
				figSize = v.size();

				for (idx = 0; idx < figSize; idx++) {
					if (v.elementAt(idx) instanceof FigText) {
						ft = (FigText) v.elementAt(idx);

						if (ft.getText().equals(oldStatus)
								&& ((ProcessNodeLine) fig).getTipString().equals(oldLabelPath)) {
							ft.setText(newStatus);

							// Only the changed text's bounds are repainted.
							getEditor().damaged(ft.getBounds());
						}
					}
				}

				if (null != oldLabelPath && oldLabelPath.equals(((ProcessNodeLine) fig).getTipString())) {
					((ProcessNodeLine) fig).setTipString(newLabelPath);
				}
			}
		}
	}

	/**
	 * Every connection line whose owner's mediation object equals target is switched to the "any
	 * status" text; each ProcessNodeLine's owner must be a ConnectionEdge for the cast to hold.
	 */
	public void resetConnectorStatus(Status target) {
		Enumeration figs = _editor.figs();
		while (figs.hasMoreElements()) {
			Fig fig = (Fig) figs.nextElement();
			if (fig instanceof ProcessNodeLine) {
				ProcessNodeLine seLine = (ProcessNodeLine) fig;
				Status status = (Status) ((ConnectionEdge) seLine.getOwner()).getProcessMediationObject();
				if (null != status && status.equals(target)) {
	                new CmdChangeStatus(seLine, RB.getString("drawing.anyStatus.txt"), RB.getString("menuItem.anyStatus.txt")).doIt();
					seLine.damage();
				}
			}
		}
	}

    // manage document isSaving status flag ...

    public void setShouldSave(boolean status) {
        this.fileWasDamaged = status;

        if (null == this.studioFrameListener) {
            return;
        }

        // Turn on for the root drawing panel ...
        if (status && null != this.getParentDrawingPanel()) {
        	this.getRootDrawingPanel().setShouldSave(status);
        }

        // Turn off for immediate childs ...
        if (!status) {
        	Collection<DrawingPanel> children = this.getSubprocessDrawingPanels();
        	Iterator<DrawingPanel> iter = children.iterator();

        	while (iter.hasNext()) {
            	DrawingPanel dp = iter.next();
            	if (dp.getParentDrawingPanel() == this) {
        			dp.setShouldSave(false);
        		}
            }
        }

        // The frame's save button ends with the value of this call, after any root or child calls
        // have already set it.
        this.studioFrameListener.getFrame().setSavingEnabled(status);
    }

    public boolean isSavingRequired() {
        return this.fileWasDamaged;
    }

    public void setSourceFile(String filepath) {
        this.sourceFile = filepath;
    }

    /**
     * With no path set, a process must be mapped to this panel in the drawing mediator.
     */
    public String getSourceFile() {
        if (0 == this.sourceFile.length()) {
            return this.getDrawingMediator().getProcessFromMap(this).getLabel();
        }

        return this.sourceFile;
    }


    /**
     * Load UI-related values of the class as read from the session(config) file.
     */
    public static void loadUI(Properties config) {
    	// read values from the session configuration file ...

    	DISPLAY_GRID = Boolean.valueOf(config.getProperty("DRWPANEL_SHOWGRID", "true"));
    	BACKGROUNDCOLOR = Utils.makeColorFromString(config.getProperty("DRWPANEL_BGCOLOR", "255 255 255"));

    	String strNum = config.getProperty("DRWPANEL_WIDTH", "6000");
    	int width = 0;
    	try {
    		width = Integer.parseInt(strNum);
    	}
    	catch (Exception e) {
    		width = 6000;
    	}

    	strNum = config.getProperty("DRWPANEL_HEIGHT", "6000");
    	int height = 0;
    	try {
    		height = Integer.parseInt(strNum);
    	}
    	catch (Exception e) {
    		height = 6000;
    	}

    	DrawingPanel._defaultSize = new Dimension(width, height);
    }

	/**
	 * The drawing surface inside the scroll pane: paints the editor and
	 * handles focus, tool tips and drag and drop.
	 */
    private class DrawingPanelInternalPane extends JPanel implements DropTargetListener, FocusListener,
        DragGestureListener {
        /**
         * Captured once, so changing BACKGROUNDCOLOR later does not recolour an existing pane.
         */
        private Color bgcolor;
        private DrawingPanel _myDrawingPanel;
    	static final long serialVersionUID = -5067026168452437942L;

		public DrawingPanelInternalPane(Editor e, DrawingPanel drawingPanel) {
			// Assigns the outer panel's _editor field, which already holds this same editor.
			_editor = (StudioEditor) e;

			// A null layout keeps the version and source labels exactly where setBounds puts them.
			setLayout(null);
			setDoubleBuffered(true);
			setBorder(BorderFactory.createEtchedBorder());
			_editor.setGridHidden(!DISPLAY_GRID);
			bgcolor = BACKGROUNDCOLOR;
			setBackground(bgcolor);
			initDragNDrop();
            _myDrawingPanel = drawingPanel;
            this.addFocusListener(this);
		}

		public boolean isFocusable() {
			return true;
		}

		/**
		 * The handle colour is a global preference, so focus in any pane recolours handles for all
		 * editors; damageAll repaints this one.
		 */
		public void focusGained(FocusEvent e) {
			Globals.getPrefs().setHandleColor(FOCUSED_HANDLEBOX_COLOR);
			_editor.damageAll();
		}

		public void focusLost(FocusEvent e) {
			Globals.getPrefs().setHandleColor(UNFOCUSED_HANDLEBOX_COLOR);
			_editor.damageAll();
		}

		/**
		 * The fill with the stored colour stands in for the usual background clear before the
		 * editor paints its figs.
		 */
		public void paintComponent(Graphics g) {

            ((Graphics2D) g).setColor(bgcolor);
            ((Graphics2D) g).fillRect(0, 0, getWidth(), getHeight());
			_editor.paint(g);
		}

		/**
		 * Clips to the part of the pane visible through the viewport, widened by one pixel: a
		 * viewport at (0,0) sized 800x600 scrolled to (300,200) gives a clip of (299,199,801,601).
		 * A null from the superclass is returned as is.
		 */
		public Graphics getGraphics() {
			Graphics res = super.getGraphics();
			if (null == res) {
				return res;
			}

			Component parent = getParent();
			if (parent instanceof JViewport) {
				JViewport view = (JViewport) parent;
				Rectangle bounds = view.getBounds();
				Point pos = view.getViewPosition();
				res.clipRect(bounds.x + pos.x - 1, bounds.y + pos.y - 1, bounds.width + 1, bounds.height + 1);
			}
			return res;
		}

		/**
		 * Translates editor mouse events to events for this panel, so tool
		 * tips show at the right positions, e.g. if the panel is scrolled.
		 */
		public Point getToolTipLocation(MouseEvent event) {
			event = Globals.curEditor().retranslateMouseEvent(event);
			return super.getToolTipLocation(event);
		}

		/**
		 * An empty string is stored as null, and the pane is registered with the shared
		 * ToolTipManager on every call.
		 */
		public void setToolTipText(final String text) {
			String myToolTip = text;
			if ("".equals(myToolTip)) {
				myToolTip = null;
			}
			// add text to properties
			putClientProperty(TOOL_TIP_TEXT_KEY, myToolTip);
			// and register for tool tips
			ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
			toolTipManager.registerComponent(this);
		}

		public boolean isManagingFocus() {
			return true;
		}

		public boolean isFocusTraversable() {
			return true;
		}

		// DropTargetListener implementation Methods
		public void dragEnter(DropTargetDragEvent dtde) {
		}

		/**
		 * Only a ClipPadSelection can be accepted; its payload is tried as drawing item, then tree
		 * item, then folder, and a folder holding a tree node is refused. The result goes to
		 * StudioFrameListener, where the drag source's cursor reads it.
		 */
		public void dragOver(DropTargetDragEvent dtde) {
			if (!(StudioFrameListener.getCurrentDraggable() instanceof ClipPadSelection)) {
				StudioFrameListener.setIsDropTargetAccepted(false);
				return;
			}

			Point location = dtde.getLocation();
			StudioTransferable pastable = (StudioTransferable) StudioFrameListener.getCurrentDraggable();

			if (null == pastable) {
				return;
			}

			Object realPastable;
			if (pastable instanceof ClipPadSelection) {
                realPastable = ((ClipPadSelection) pastable).getTransferData(ClipPadSelection.drawingItemFlavor);
                if (null == realPastable) {
                    realPastable = ((ClipPadSelection) pastable).getTransferData(ClipPadSelection.treeItemFlavor);
                    if (null != realPastable) {
                        pastable = (StudioTransferable) realPastable;
                    }
                } else {
                    pastable = (StudioFigSelection) realPastable;
				}
                if (null == realPastable) {
                    realPastable = pastable;
                    Object cpSelection = ((ClipPadSelection) realPastable).getTransferData(ClipPadSelection.folderFlavor);
                    if (cpSelection instanceof DefaultMutableTreeNode) {
                        StudioFrameListener.setIsDropTargetAccepted(false);
                        return;
                    }
                    pastable = (StudioTransferable) cpSelection;
                }
            }

			boolean result = testDropTarget(pastable, location);
			StudioFrameListener.setIsDropTargetAccepted(result);
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
		}

		/**
		 * Leaving the pane always clears acceptance so the drag cursor shows no-drop.
		 */
		public void dragExit(DropTargetEvent dte) {
			StudioFrameListener.setIsDropTargetAccepted(false);
		}

		public void drop(DropTargetDropEvent dtde) {
			StudioTransferable sTransferable = (StudioTransferable) StudioFrameListener.getCurrentDraggable();

			if (null != sTransferable) {
				// A clone is kept before the global drag state is cleared, so the last dropped
				// item survives even when the drop is refused below.
				lastDraggableObject = (StudioTransferable) sTransferable.clone();
			}

			StudioFrameListener.setDragInProgress(false, null);

			if (null == sTransferable) {
				return;
			}

			Object realPastable;
			if (sTransferable instanceof ClipPadSelection) {
                realPastable = ((ClipPadSelection) sTransferable).getTransferData(ClipPadSelection.drawingItemFlavor);
				if (null == realPastable) {
                    realPastable = ((ClipPadSelection) sTransferable).getTransferData(ClipPadSelection.treeItemFlavor);
				}
                if (null == realPastable) {
                    realPastable = ((ClipPadSelection) sTransferable).clone();
                    Object cpSelection = ((ClipPadSelection) realPastable).getTransferData(ClipPadSelection.folderFlavor);
                    if (cpSelection instanceof DefaultMutableTreeNode) {
                        StudioFrameListener.setIsDropTargetAccepted(false);
                        return;
                    }
                    sTransferable = (StudioTransferable) cpSelection;
                }
				sTransferable = (StudioTransferable) realPastable;
			}

			Point location = dtde.getLocation();
			// testDropTarget scales the drop point in place into diagram coordinates before it is
			// used for hit testing and as the paste location.
			Fig fig;

			boolean dropTargetAccepted = testDropTarget(sTransferable, location);
			StudioFrameListener.setIsDropTargetAccepted(dropTargetAccepted);
			if (!dropTargetAccepted) {
				return;
			}

			// A drop on a ProcessFig pastes into that fig; a drop elsewhere of a fig or tree
			// selection runs the generic edit command at the scaled point. The local clipboard
			// holds the item only while the command runs.
			fig = _editor.hit(location);
			if (null != fig && fig instanceof ProcessFig) {
				StudioFrameListener.getLocalClipboard().setContents(sTransferable, null);
				new StudioCmdPaste(fig, _myDrawingPanel).doIt();
				StudioFrameListener.getLocalClipboard().setContents(null, null);
			} else if (sTransferable instanceof StudioFigSelection || sTransferable instanceof ProcessTreeSelection) {
				StudioFrameListener.getLocalClipboard().setContents(sTransferable, null);
				new StudioCmdGenEdit(null, 3, _myDrawingPanel, location).doIt();
				StudioFrameListener.getLocalClipboard().setContents(null, null);
			}
		}

		// Drag and drop setup
		private void initDragNDrop() {

			// Make Drag and Drop for Cut/Copy
			DragSource dragSource = DragSource.getDefaultDragSource();
			StudioDragGestureRecognizer recognizer = new StudioDragGestureRecognizer(dragSource, this,
					DnDConstants.ACTION_COPY_OR_MOVE, this);

			// Make Drag and Drop for Paste
			DropTarget dropTarget = new DropTarget(this, this);
		}

		/**
		 * Rescales the caller's point in place from screen to diagram coordinates, rounded to int:
		 * at scale 0.5, (100,40) becomes (200,80). Fig selections are accepted on empty space,
		 * tree selections on a ProcessFig, and tree selections carrying a Process on empty space;
		 * null and everything else give false.
		 */
		private boolean testDropTarget(StudioTransferable dropObject, Point location) {

			double scale = _editor.getScale();
			location.setLocation(location.x / scale, location.y / scale);
			if (null == dropObject) {
				return false;
			}

			if (dropObject instanceof StudioFigSelection && null == _editor.hit(location)) {
				return true;
			}

			if (dropObject instanceof ProcessTreeSelection && _editor.hit(location) instanceof ProcessFig) {
				ProcessTreeSelection pts = (ProcessTreeSelection) dropObject;
				Object obj = pts.getAvailableTransferData();
				return true;
			}

			if (dropObject instanceof ProcessTreeSelection && ((ProcessTreeSelection) dropObject).getAvailableTransferData() instanceof Process
					&& null == _editor.hit(location)) {
				return true;
			}

			return false;
		}

		// scroll pane passthrough code
		public void scrollRectToVisible(Rectangle aRect) {
			DrawingPanel.this._scroll.scrollRectToVisible(aRect);
		}

		/**
		 * Collects the selection into one container: process holders are copied through the
		 * process tree's copy action, logic, join bar, note and swim lane figs are wrapped
		 * directly, and any other fig adds nothing. A drag only starts if something was collected.
		 */
		public void dragGestureRecognized(DragGestureEvent dge) {
			StudioTransferableContainer pastContainer;

			ProcessTree processTree;
			Fig hitFig;
			StudioTransferable pastSelection;
			DefaultMutableTreeNode dragNode;

			// Iterate all selected figs, adding them to the figs container
			// Find what type it is and either copy it from the tree or add the fig

			Vector<Fig> selectedFigs = _editor.getSelectionManager().getFigs();
			if (null != selectedFigs && !selectedFigs.isEmpty()) {
				pastContainer = new StudioTransferableContainer();
				processTree = getDrawingMediator().getProcessTree();
				for (Iterator<Fig> i = selectedFigs.iterator(); i.hasNext();) {
					pastSelection = null;
					hitFig = i.next();

					if (hitFig instanceof FigProcessHolder) {
						// select the process in the tree and copy it from there
						processTree.setSelectionPath(new TreePath(processTree.getTreeNodeForProcess(((FigProcessHolder) hitFig).getProcess())
								.getPath()));
						dragNode = processTree.getSelectedNode();
						if (null != dragNode) {
							((TreePopupListener) processTree.getTreeAdapter().getPopupActionListener()).performCopy();
							// Reads back what performCopy left in the local clipboard, which must
							// be a ProcessTreeSelection.
							pastSelection = (ProcessTreeSelection) StudioFrameListener.getLocalClipboard().getContents(this);
							pastSelection.setOriginalSelectedData(processTree, dragNode);
						}

					} else if (hitFig instanceof LogicFig || hitFig instanceof JoinBarFig || hitFig instanceof NoteFig
							|| hitFig instanceof SwimLaneFig) {
						pastSelection = new StudioFigSelection((StudioBaseFig) hitFig);
						pastSelection.setOriginalSelectedData(processTree, hitFig);
					}

					if (null != pastSelection) {
						pastContainer.addTransferable(pastSelection);
					}
				}

				// pastContainer should have container of selected items to add to clipboard ...
				pastContainer.setOriginalSelectedData(processTree, null);

				if (!pastContainer.isEmpty()) {
					Cursor cursor = DragSource.DefaultCopyDrop;
					dge.startDrag(cursor, pastContainer, new DragSourceListener() {

						public void dragEnter(DragSourceDragEvent dsde) {
							// Entering reuses dragOver so the cursor reflects acceptance at once.
							dragOver(dsde);
						}

						public void dragOver(DragSourceDragEvent dsde) {
					        DragSourceContext dragSourceContext = dsde.getDragSourceContext();
					        if (StudioFrameListener.getIsDropTargetAccepted()) {
					            dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
					        } else {
					            dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
					        }
						}

						public void dropActionChanged(DragSourceDragEvent dsde) {
						}

						public void dragExit(DragSourceEvent dse) {
						}

						public void dragDropEnd(DragSourceDropEvent dsde) {
						}
					});
					// Global drag state is set after startDrag; the drop handler clears it.
					StudioFrameListener.setDragInProgress(true, pastContainer);
				}
			}
		}
	}

    public StudioTransferable getLastDraggableObject() {
        return lastDraggableObject;
    }

    public void setLastDraggableObject(StudioTransferable lastDraggableObject) {
        this.lastDraggableObject = lastDraggableObject;
    }

    // Zoom - Related
    public static void setZoomToolbar(ZoomToolbar toolbar) {
        tb_zoom = toolbar;
    }

    /**
     * The point passed in is rescaled in place to diagram coordinates.
     */
    public boolean testDropTarget(StudioTransferable dropObject, Point location) {
        return (_drawingPane.testDropTarget(dropObject, location));
    }

    /**
     * Also removes this panel from the frame through closeDescendantDrawingPanels; afterwards
     * _drawingPane is null, so methods that use it must not be called.
     */
    public void close() {
    	closeDescendantDrawingPanels();
        removeComponentListener(this);
        remove(_drawingPane);
        _drawingPane = null;
        removeAll();
        removeComponentListener(this);
    }

    // Focus handling
    public void focusGained(FocusEvent e) {
        _drawingPane.grabFocus();
    }

    public void focusLost(FocusEvent e) { }

    /**
     * Numbers terminator figs 0, 1, 2, … in the editor's fig order and stores each number as a
     * string meta object; with three terminators the next id becomes 3. The argument does not
     * affect the result.
     */
    public void rebuildActivityTerminatorId(int figTerminatorCount) {
    	Enumeration enm = this._editor.figs();
    	int newIdStart = 0;

    	Fig fig = null;
    	while (enm.hasMoreElements()) {
    		fig = (Fig) enm.nextElement();
    		if (fig instanceof FigActivityTerminator) {
    			((FigActivityTerminator) fig).setMetaObject(String.valueOf(newIdStart++));
    		}
    	}

    	this.activityTerminatorCount = newIdStart++;
    }

    /**
     * Returns the current count, then increments it: after a rebuild with three terminators this
     * gives 3, then 4.
     */
    public int getNextActivityTerminatorId() {
    	return this.activityTerminatorCount++;
    }

	/**
	 * Ignores null and figs not in this editor. Scaled bounds are widened by half the spare space
	 * on each side to centre the fig: visible 800x600 with a fig at (1000,700) sized 100x50 gives
	 * (650,425,800,600), and negative corners are clamped to 0.
	 */
	public void showAndSelectProcessFigure(Fig processFig) {
		if (null == processFig) {
			return;
		}

		boolean found = false;
    	Enumeration enm = this.getEditor().figs();
    	while (enm.hasMoreElements() && !found) {
    		Fig fig = (Fig) enm.nextElement();
    		if (fig.equals(processFig)) {
    			found = true;
    		}
    	}

		if (!found) {
			return;
		}

		Rectangle visibleRect = this._drawingPane.getVisibleRect();
        Rectangle figBounds = processFig.getBounds();
        double zoomFactor = this.getEditor().getScale();
        figBounds.setBounds((int) (zoomFactor * figBounds.x), (int) (zoomFactor * figBounds.y), (int) (zoomFactor * figBounds.width), (int) (zoomFactor * figBounds.height));
        int vrWidth = visibleRect.width;
        int vrHeight = visibleRect.height;

        if ((vrWidth > figBounds.width) && (vrHeight > figBounds.height)) {
        	figBounds.grow((int) ((vrWidth - figBounds.width) / 2f), (int) ((vrHeight -figBounds.height) / 2f));
	        if (figBounds.x < 0) {
	        	figBounds.setLocation(0, figBounds.y);
	        }
	        if (figBounds.y < 0) {
	        	figBounds.setLocation(figBounds.x, 0);
	        }
        }

        this.scrollRectToVisible(figBounds);
        SelectionManager sm = this.getEditor().getSelectionManager();
        sm.select(processFig);
		// Selection alone leaves the handle colour as last set, so the focused colour is forced
		// here.
		Globals.getPrefs().setHandleColor(FOCUSED_HANDLEBOX_COLOR);
	}

	/**
	 * Walks parent ids through the mediation map, prefixing each ancestor label with ":", e.g.
	 * "Root:Sub:Leaf"; with true only the panel's own process label is returned.
	 */
	public String getTitle(boolean getProcessNameOnly) {
	    Process process = this.getDrawingMediator().getProcessFromMap(this);
	    WorkflowObjectId id;
	    String title = process.getLabel();
	    while (!getProcessNameOnly && null != process.getParent()) {
	        id = process.getParent();
	        process = (Process) id.dereference(Process.class, drawingMediator.getProcessMediationMap());

	        title = process.getLabel() + PROCESSNAME_DELEMITER + title;
	    }

	    return title;
	}

	public String getTitle() {
		return getTitle(false);
	}

    // mutators
	public void setParentDrawingPanel(DrawingPanel dp) {
		this.parentDrawingPanel = dp;
	}

    // accessors
	public DrawingPanel getParentDrawingPanel() {
		return this.parentDrawingPanel;
	}
	
	/**
	 * Follows parent links until one is null; a root panel returns itself.
	 */
	public DrawingPanel getRootDrawingPanel() {
		DrawingPanel rootDP = this;
		while (null != rootDP.getParentDrawingPanel()) {
			rootDP = rootDP.getParentDrawingPanel();
		}
		
		return rootDP;
	}
	
	/**
	 * Places the version label at x=5, whereas componentShown uses x=10 when the panel is next
	 * shown.
	 */
	public void setLblVersion(String version) {
		lblVersion.setText(version);
        Dimension d = lblVersion.getPreferredSize();
		lblVersion.setBounds(5, 5, d.width + 5, d.height);
	}

	/**
	 * The x position uses the version label's current preferred width plus 25, so set the version
	 * text first.
	 */
	public void setLblSourceFile(String File) {
		lblSourceFile.setText(File);
        Dimension d = lblSourceFile.getPreferredSize();
		lblSourceFile.setBounds(lblVersion.getPreferredSize().width + 25, 5, d.width + 5, d.height);
	}

	/**
	 * Shared italic font for the version and source-file labels, applied in componentShown.
	 */
	private static final Font LABELFONT = new Font("Dialog", Font.ITALIC, 11);
	
}
