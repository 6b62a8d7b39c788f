package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.ProcessMediator;
import com.ralnoro.workflow.studio.drawing.graphics.StudioFigTextEditor;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.listeners.StudioGraphSelectionListener;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.listeners.DrawingListener;
import com.ralnoro.workflow.studio.listeners.DrawingPopupListener;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerGrid;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.Fig;

/**
 * GEF Editor customization
 */
public class StudioEditor extends Editor {

    /**
     * Most recently added fig.
     */
    private Fig lastFig = null;

    private ProcessMediator processMediator;

    /** Creates a new Editor. */
    public StudioEditor() {
	this(null, null, null);
    }

    /** Creates a new Editor for the given graph model and component. */
    public StudioEditor(GraphModel gm, JComponent jComponent) {
	// The selection manager is replaced after the private constructor has finished, so it also
	// replaces whatever the base constructor installed.
	this(gm, jComponent, null);
	_selectionManager = new StudioSelectionManager(this);
	// the graphic looks panel follows the selection
	_selectionManager.addGraphSelectionListener(new StudioGraphSelectionListener());
    }

    /**
     * @param gm
     *        graph model
     */
    private StudioEditor(GraphModel gm, JComponent jComponent, Layer lay) {

	setJComponent(jComponent);

	defineLayers(gm, lay);
	// This cast assumes defineLayers always registers a LayerGrid named "Grid"; if it did not, the
	// calls below would fail with a null or cast error.
	LayerGrid gridLayer = (LayerGrid) getLayerManager().findLayerNamed("Grid");
	gridLayer.setPaintLines(true);
	gridLayer.setPaintBackground(true);

	// The inherited mode manager is discarded and its modes cleared so that only the two studio
	// modes pushed below are active.
	_modeManager = null;
	_modeManager = new StudioModeManager(this);
	_modeManager.getModes().removeAllElements();
	mode(new StudioModeSelect(this));
	mode(new StudioModePopup(this));

	/* Make this editor the "current" editor */
	Globals.curEditor(this);
    }

    /**
     * Unlike the other constructors, this one keeps GEF's default layers and modes and only swaps
     * in the studio selection manager.
     */
    public StudioEditor(Diagram d) {
	super(d);
	_selectionManager = new StudioSelectionManager(this);
    }

    /**
     * Get existing swimlanes in drawing canvas.
     * 
     * @return enumeration of swimlanes.
     */
    public Enumeration<SwimLaneFig> getSwimLanes() {
	Vector<SwimLaneFig> lanes = new Vector<SwimLaneFig>();
	Enumeration<Fig> figs = figs();
	while (figs.hasMoreElements()) {
	    Fig f = figs.nextElement();
	    if (f instanceof SwimLaneFig)
		lanes.add((SwimLaneFig) f);
	}
	return lanes.elements();
    }

    /**
     * Locates figures of a specified type
     * 
     * @param figType
     *        figure type to locate
     * @return vector of figures in drawing canvas
     */
    public Vector<Fig> getFigs(Class figType) {
	Vector<Fig> vFigs = new Vector<Fig>();
	Enumeration<Fig> figs = figs();
	while (figs.hasMoreElements()) {
	    Fig f = figs.nextElement();
	    // The class must match exactly, so subclasses of figType are not returned.
	    if (f.getClass() == figType)
		vFigs.add(f);
	}
	return vFigs;
    }

    public void setScale(Rectangle bigRect) {

	if (null == bigRect)
	    return;

	// Find the drawing panel that contains this editor's component
	JComponent c = getJComponent();
	// If no DrawingPanel ancestor exists, c ends up null and the bounds call below throws.
	while ((null != c) && (!(c instanceof DrawingPanel))) {
	    // Move up a level in the component hierarchy
	    c = (JComponent) c.getParent();
	}
	Rectangle dpRect = new Rectangle(c.getBounds());

	// Compute scaling that we should work with
	dpRect.grow(-20, -20);
	double widthScale = dpRect.getWidth() / bigRect.getWidth();
	double heightScale = dpRect.getHeight() / bigRect.getHeight();
	// The smaller ratio is taken so the whole rectangle fits both ways; a 1000x500 area shown in a
	// 520x320 panel shrinks to 480x280, giving min(0.48, 0.56) = 0.48.
	_scale = (widthScale < heightScale ? widthScale : heightScale);

	// We reverse the process to see how the selection now is within
	// the current view of the scaled drawing panel
	Rectangle aRect = new Rectangle((int) (bigRect.getX() * _scale), (int) (bigRect.getY() * _scale), (int) (bigRect.getWidth() * _scale), (int) (bigRect.getHeight() * _scale));
	aRect.grow(10, 10);

	// We now assert that we want this new rectangle region to be visible
	c.scrollRectToVisible(aRect);
    }

    public Fig getLastAddedFig() {
	return lastFig;
    }

    /**
     * Every figure added through this editor is remembered, so getLastAddedFig reports the most
     * recent one even after it is removed.
     */
    public void add(Fig f) {
	super.add(f);
	lastFig = f;
    }

    public void setProcessMediator(ProcessMediator processMediator) {
	this.processMediator = processMediator;
    }

    public ProcessMediator getProcessMediator() {
	return this.processMediator;
    }

    /**
     * Useful for updating a drawing canvas without needing to have a repaint function call made.
     */
    public void damaged(Rectangle r) {
	// The whole component is repainted; the damaged rectangle is ignored.
	getJComponent().repaint();
    }

    /**
     * Pops the current mode and falls back to the mode supplied by StudioGlobals.
     */
    public void finishMode() {
	_modeManager.pop();
	// The cast fails if StudioGlobals holds a mode that is not a FigModifyingMode.
	mode((FigModifyingMode) StudioGlobals.mode());                
	Globals.clearStatus();
    }

    public void damageAll() {
	super.damageAll();
    }

    public void setModeManager(StudioModeManager manager) {
	_modeManager = manager;
    }

    /**
     * Makes this editor current and restores the StudioGlobals mode when the mouse enters.
     */
    public void mouseEntered(MouseEvent me) {

	translateMouseEvent(me);

	// Find the correct mode based on processing what user has chosen
	// on the action ribbon.
	Globals.curEditor(this);
	// The editor is made current both before and after the mode switch so the new mode, and
	// anything it triggers, sees this editor as current.
	mode((FigModifyingMode) StudioGlobals.mode());
	Globals.curEditor(this);

	getModeManager().setEditor(this);
	setUnderMouse(me);

	if (_canSelectElements)
	    _modeManager.mouseEntered(me);

    }

    public void mousePressed(MouseEvent e) {

	// The drawing panel is recorded before GEF handles the press, so the empty-area popup and
	// other listeners find this panel.
	StudioFrameListener.setCurrentDrawingPanel(getProcessMediator().getDrawingPanel());
	super.mousePressed(e);
	getJComponent().grabFocus();

	// Pressing anywhere on the canvas closes any open in-place text editor.
	StudioFigTextEditor.remove();
    }

    /**
     * Delegates mouse event translation to GEF.
     * 
     * @param me
     * @return me
     */
    protected MouseEvent translateMouseEvent(MouseEvent me) {
	return super.translateMouseEvent(me);
    }

    public final Fig hit(Fig notMe, boolean startFromFront, Class figType, int growthFactor) {
	Layer layer = getLayerManager().getActiveLayer();
	List<Object> list = layer.getContents();
	Iterator<Object> iter = list.iterator();

	// in the case of obtaining the front most object
	if (startFromFront) {
	    // Layer contents run back to front, so reversing a copy makes the front-most figure hit
	    // first; the layer list itself is left unchanged.
	    Vector<Object> vFigs = new Vector<Object>(list);
	    int size = vFigs.size();
	    int halfSize = size / 2;
	    Object temp = null;
	    for (int i = 0; i < halfSize; i++) {
		temp = vFigs.get(i);
		vFigs.set(i, vFigs.get(size - i - 1));
		vFigs.set(size - i - 1, temp);
	    }
	    iter = vFigs.iterator();
	}

	Rectangle r = notMe.getBounds();
	// A positive growth factor widens the search area around notMe; zero tests only its own
	// bounds.
	r.grow(growthFactor, growthFactor);
	while (iter.hasNext()) {
	    Fig fig = (Fig) iter.next();
	    // skip notMe itself
	    if (fig != notMe && fig.hit(r)) {
		// A null figType matches any class; otherwise the class must match exactly.
		if ((null == figType) || (fig.getClass().equals(figType)))
		    return fig;
	    }

	}
	return null;
    }

    public final Fig hit(Fig notMe, boolean startFromFront, Class figType) {
	return this.hit(notMe, startFromFront, figType, 0);
    }

    /**
     * Scrolls the drawing panel when the mouse is dragged outside its visible area.
     * 
     * @param me
     *        MouseEvent -- the inbound mouse event
     */
    public void mouseDragged(MouseEvent me) {

	if (me.isConsumed())
	    return;

	JPanel pane_drawing = (JPanel) getJComponent();
	Rectangle visibleRect = pane_drawing.getVisibleRect();
	Point currentLocation = me.getPoint();
	// Points at or below zero on either axis never scroll, so dragging past the top or left edge
	// does nothing here.
	if (!visibleRect.contains(currentLocation) && currentLocation.x > 0 && currentLocation.y > 0)
	// if currentLocation is outside of visibleRect
	{
	    // we need to compute the direction of the "push"
	    int dx = 0;
	    int dy = 0;
	    if (currentLocation.x < visibleRect.x || currentLocation.x > (visibleRect.x + visibleRect.width)) {
		if (currentLocation.x < visibleRect.x)
		    dx = currentLocation.x - visibleRect.x;
		else
		    dx = currentLocation.x - (visibleRect.x + visibleRect.width);
	    }

	    if (currentLocation.y < visibleRect.y || currentLocation.y > (visibleRect.y + visibleRect.height)) {
		if (currentLocation.y < visibleRect.y)
		    dy = currentLocation.y - visibleRect.y;
		else
		    dy = currentLocation.y - (visibleRect.y + visibleRect.height);
	    }

	    double zoomFactor = getScale();

	    // scroll by dx or dy
	    dx /= (float) zoomFactor;
	    dy /= (float) zoomFactor;
	    visibleRect.setLocation(visibleRect.x + dx, visibleRect.y + dy);
	    pane_drawing.scrollRectToVisible(visibleRect);
	}
	super.mouseDragged(me);
    }

    /**
     * Passes mouse movement on to the GEF editor.
     */
    public void mouseMoved(MouseEvent evt) {
	super.mouseMoved(evt);
    }

    /**
     * Override mouse clicked to intercept scroll wheel clicks. Clicking with the scroll button presents a popup menu for drawing canvas actions.
     * 
     * @param evt
     *        the inbound mouse event
     */
    public void mouseClicked(MouseEvent evt) {

	super.mouseClicked(evt);
	// The middle or right button over empty canvas (both button numbers carry the BUTTON2 bit)
	// opens the popup instead of acting as a normal click.
	if ((null == _curFig) && ((evt.getButton() & MouseEvent.BUTTON2) == MouseEvent.BUTTON2)) {
	    Point clickPoint = evt.getPoint();
	    this.showEmptyAreaPopUpMenu(clickPoint);
	}
    }

    /**
     * Presents the empty-area popup menu for the context menu key or Shift+F10 when no single figure is selected.
     * 
     * @param e -
     *        the keystroke event.
     */
    public void keyPressed(KeyEvent e) {
	super.keyPressed(e);

	if (e.isConsumed())
	    return;

	if ((e.getModifiers() == 0 && e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU)
		|| (e.getModifiers() == KeyEvent.SHIFT_MASK) && (e.getKeyCode() == KeyEvent.VK_F10))
	{
	    // Check to see if we are not selected on an object and present popup menu
	    Vector<Fig> figs = getSelectionManager().getFigs();
	    // The popup appears only when no figure is under the cursor and the selection is not
	    // exactly one figure; the key event then goes no further.
	    if ((null == _curFig) && (figs.size() != 1)) {
		// Keyboard-triggered popups have no mouse position, so they open at the origin.
		this.showEmptyAreaPopUpMenu(new Point(0, 0));
		e.consume();
	    }
	}
    }

    /**
     * Displays the popup menu for the case where user has clicked on blank canvas for the drawing panel to present some options.
     */
    private void showEmptyAreaPopUpMenu(Point clickPoint) {

	// Show popup menu
	DrawingPanel drawingPanel = StudioFrameListener.getCurrentDrawingPanel();
	StudioFrameListener sfl = drawingPanel.getStudioFrameListener();
	DrawingListener drawingListener = sfl.getDrawingListener();
	DrawingPopupListener dpl = drawingListener.getDrawingPopupListener();
	dpl.showEmptyAreaPopupMenu(clickPoint);
    }

    public void mouseReleased(MouseEvent me) {
	// The release of a middle- or right-button click on empty canvas is withheld from GEF, to
	// match the popup handling in mouseClicked.
	if (null == _curFig && ((me.getButton() & MouseEvent.BUTTON2) == MouseEvent.BUTTON2))
	    return;// do nothing since middle mouse button is in op mode

	super.mouseReleased(me); 

    }

}
