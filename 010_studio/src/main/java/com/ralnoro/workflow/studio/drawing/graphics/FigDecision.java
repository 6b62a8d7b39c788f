package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.CmdShowProcessMenu;
import com.ralnoro.workflow.studio.drawing.nodes.FigDecisionNode;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TreePopupListener;
import com.ralnoro.workflow.studio.mediation.Decision;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Element;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

/**
 * FigDecision
 */
public class FigDecision extends StudioBaseFig implements FigProcessHolder, RepaintableFig
{

	private FigPoly figDiamond;
	private FigText figText;

	private static final String DEFAULT_TEXT = "Decision";
	private static Color TEXTCOLOR = Color.black;
	private static Color FILLCOLOR = new Color(136, 211, 67);
	private static Color OUTLINECOLOR = new Color(0, 85, 0);
	private static int MIN_WIDTH = 40;
	private static int MIN_HEIGHT = 40;
	private static final int textIconSpace = 3;

	private float lineThickness;

	/**
	  * Basic constructor.
	  */
	public FigDecision()
	{
		initialize();
	}

	
	/**
	 * This method initializes this class instance. 
	 */
	private void initialize()
	{

		// Same 40x40 diamond outline as the minimum size, with points top, right, bottom, left and
		// back to top.
		int[] xPoints = { 20, 40, 20, 0, 20 };
		int[] yPoints = { 0, 20, 40, 20, 0 };
		Polygon polygon = new Polygon(xPoints, yPoints, 5);
		figDiamond = new FigPoly(OUTLINECOLOR, FILLCOLOR);
		figDiamond.setPolygon(polygon);

		// The zero-size box is a placeholder; translateToCenter and setY place it later.
		figText = new StudioFigText(0, 0, 24, 10, null, null);
		figText.setTextFilled(false);
		figText.setText(DEFAULT_TEXT);
		figText.setBotMargin(0);
		figText.setLineWidth(0);

		figText.setFontFamily("Dialog");
		
		figText.setTextColor(TEXTCOLOR);

		figText.setJustification(2);

		// The size is fixed before centring, because translateToCenter uses this figure's bounds.
		_w = MIN_WIDTH;
		_h = MIN_HEIGHT;
		_x = 0;
		_y = 0;

		addFig(figDiamond);
		// The diamond has to be added and centred before the label, since the label is centred on
		// the diamond and then pushed below it.
		StudioBaseFig.translateToCenter(figDiamond, this);

		StudioBaseFig.translateToCenter(figText, figDiamond);

		/* Place the label below the diamond */
		figText.setY(figDiamond.getY() + figDiamond.getHeight() + textIconSpace);
		addFig(figText);

		// Index 2 is right and 3 left; setOwner binds these by index to the node's net ports.
		portFigs = new FigRect[4];
		portFigs[0] = new FigRect((MIN_WIDTH - 8) / 2, 0, 8, 8);
		portFigs[1] = new FigRect((MIN_WIDTH - 8) / 2, MIN_HEIGHT - 8, 8, 8);
		portFigs[3] = new FigRect(0, (MIN_HEIGHT - 8) / 2, 8, 8);
		portFigs[2] = new FigRect(MIN_WIDTH - 8, (MIN_HEIGHT - 8) / 2, 8, 8);
		for (int i = 0; i < portFigs.length; i++)
		{
			portFigs[i].setFilled(false);
			portFigs[i].setLineWidth(0);
			portFigs[i].setLineColor(Color.orange);
			addFig(portFigs[i]);
		}

		// Runs the same layout path as later moves, which also fires the bounds change and
		// reroutes edges.
		setBounds(_x, _y, _w, _h);
	}

	/**
	 * Provide the ability to delete this figure.
	 *
	 * @param showWarning    whether or not there should be a warning dialog first
	 *
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#delete(boolean)
	 */
	public void delete(boolean showWarning) {
	
		// With a warning, delete() asks for confirmation and handles group removal itself. Without
		// one, the shape is removed directly and the drawing is marked as needing a save.
		if (showWarning) {
			delete();
		}
		else
		{
			if (getGroup() instanceof FigGroup) {
				((FigGroup)getGroup()).removeFig(this);
			}
	
			super.delete();
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}
	

	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#setOwner(java.lang.Object)
	 */
	public void setOwner(Object own)
	{
		super.setOwner(own);
		if (!(own instanceof FigDecisionNode))
		{
			return;
		}
		FigDecisionNode node = (FigDecisionNode) own;
		for (int i = 0; i < portFigs.length; i++)
		{
			bindPort(node.netPorts[i], portFigs[i]);
		}
		setConnectionPorts(node.getNetPorts());
	}

	/** 
	 * @see org.tigris.gef.presentation.Fig#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		Rectangle oldBounds = getBounds();
		_x = x;
		_y = y;

		StudioBaseFig.translateToCenter(figDiamond, this);

		StudioBaseFig.translateToCenter(figText, figDiamond);

		figText.setY(figDiamond.getY() + figDiamond.getHeight() + textIconSpace);

		portFigs[0].setLocation(_x + (_w - 8) / 2, _y);
		portFigs[1].setLocation(_x + (_w - 8) / 2, _y + _h - 8);
		portFigs[3].setLocation(_x, _y + (_h - 8) / 2);
		portFigs[2].setLocation(_x + _w - 8, _y + (_h - 8) / 2);
		firePropChange("bounds", oldBounds, getBounds());
		computEdgeRoutes();
	}

	
	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent me)
	{
		// Any click selects and highlights the process tree node, and a double click then also
		// opens the editor. This assumes the process has a tree node, or the path lookup fails.
		if (me.getClickCount() >= 1)
		{
			ProcessTree processTree = StudioGlobals.getProcessTree();
			processTree.setSelectionPath(new TreePath(processTree.getTreeNodeForProcess(this.getProcess()).getPath()));
			processTree.highlight();
		}
		
		
		if (2 == me.getClickCount()) { 
			StudioGlobals.getStudioFrameListener();
			// The cast assumes the mediator maps this shape to a Decision.
			Decision myDecision = (Decision)StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().getProcessFromMap(this);
			TreePopupListener treeListener = (TreePopupListener)StudioGlobals.getProcessTree().getTreeAdapter().getPopupActionListener(); 
			treeListener.editProcess(myDecision);
		} 

		// Consumed so the editor does not process the click again.
		me.consume();
	}
	
	
	/**
	 * Select this shape and its process tree node on a right-button release.
	 */
	public void mouseReleased(MouseEvent me)
	{
		StudioEditor ce = (StudioEditor) Globals.curEditor();
		// Only a right-button release changes the selection.
		if ((me.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK)
		{
			ce.getSelectionManager().deselectAll();
			ce.getSelectionManager().select(this);
			ProcessTree processTree = StudioGlobals.getProcessTree();
			processTree.setSelectionPath(new TreePath(processTree.getTreeNodeForProcess(this.getProcess()).getPath()));
			
		}		
		
	}
	
		
	/** 
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getPrivateData()
	 */
	public String getPrivateData()
	{
		// This produces a text="..." form, but setPrivateData stores its argument verbatim as the
		// label. A value read back here and passed in unchanged therefore keeps the text= wrapper.
		return "text=\"" + figText.getText() + "\"";
	}

	/** 
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#setPrivateData(java.lang.String)
	 */
	public void setPrivateData(String text)
	{
		figText.setText(text);
		// Re-lays out the figure so the label is recentred for its new width.
		setBounds(_x, _y, _w, _h);
	}

	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder#getProcessNode(com.ralnoro.workflow.studio.graphics.ProcessTree)
	 */
	public DefaultMutableTreeNode getProcessNode()
	{		
	    ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree(); 

	    return getProcessNode(processTree);
	}

	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder#getProcessNode(com.ralnoro.workflow.studio.graphics.ProcessTree)
	 */
	public DefaultMutableTreeNode getProcessNode(ProcessTree processTree)
	{		
		Process p = processTree.getDrawingMediator().getProcessFromMap(this); 

		return processTree.getTreeNodeForProcess(p);
	}


	/** 
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getPopUpActions(java.awt.event.MouseEvent)
	 */
	public Vector getPopUpActions(MouseEvent me)
	{
		
		Vector popUpActions = new Vector();

		// The cast assumes the meta object is a Process.
		popUpActions.addElement(new CmdShowProcessMenu(this, (Process)getMetaObject(), 1));
		popUpActions.add("separator");

 	 	popUpActions.addAll(super.getPopUpActions(me));
		
		return popUpActions;
	}

	/**
	 * Copy the process of this shape through the process tree.
	 */
	public StudioBaseFig copy()
	{
		/* Valid process node required before doing a copy */
		ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree();
		// The tree selection drives performCopy, so it must be set first. The copy happens through
		// the tree, and the method always returns null.
		processTree.setSelectionPath(new TreePath(getProcessNode()));
		((TreePopupListener)StudioGlobals.getStudioFrameListener().getTreeAdapter().getPopupActionListener()).performCopy();

		return null;
	}
	
	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder#getProcess(com.ralnoro.workflow.studio.graphics.DrawingPanel)
	 */
	public Process getProcess(DrawingPanel drawingPanel)
	{		
		return drawingPanel.getDrawingMediator().getProcessFromMap(this); 
	}
	
	

	/** 
	 * @see com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder#getProcess()
	 */
	public Process getProcess()
	{		
		return getProcess(StudioFrameListener.getCurrentDrawingPanel()); 
	}
	
	
	
	
	/**
	 * Delete this shape and its associated process without notifying the user.
	 */
	public void deleteRightAway()
	{
		StudioEditor ce =
		   (StudioEditor) Globals.curEditor();
		SelectionManager sm = ce.getSelectionManager();
		
		/* Select item for removal */
		sm.select(this);
		
		/* Remove the observer from map */
		StudioFrameListener.getCurrentDrawingPanel().
		   getProcessMediator().removeSubprocess(this);
		
		/* Remove item from selection */
		sm.deselect(this);
		
		/* Removes shape from drawing */
		super.delete();
	}

	
	/** 
	 * Delete this shape after the user confirms.
	 */
	public void delete() {
		
		String decisionNodeTxt = RB.getString("decision.node.txt");
		int response = JOptionPane.showConfirmDialog(
			StudioFrameListener.getCurrentDrawingPanel(),
			RB.formatString("DeleteConfirm.fmt", decisionNodeTxt),
			RB.formatString("DeleteConfirm.window.title.fmt", decisionNodeTxt),
			JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE);
		
		// Any answer but Yes, including closing the dialog, leaves the shape untouched.
		if (response == JOptionPane.YES_OPTION)
		{
			if (getGroup() instanceof FigGroup) {
				((FigGroup)getGroup()).removeFig(this);
			}
			
			deleteRightAway();
		}
	}


	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#toElement()
	 */
	public Element toElement() {
		return null;
	}
	
	
	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isEditable()
	 */
	public boolean isEditable() {
		return true;
	}	
	
	
	/**
	 * Access the tip string. This method first tries to get the metaobject 
	 * property for this shape (which equates to the process object). Then
	 * it interogates the process object for its description field, and 
	 * returns that field trimmed. 
	 * @see org.tigris.gef.presentation.Fig#getTipString(MouseEvent)
	 */
	public String getTipString(MouseEvent me) {
		
		String retVal = null;
		
		/* Access the Process object for this shape */
		Process myProcess = (Process)getMetaObject();
		try {
			// A missing process or a null description both give a null tip.
			if (null == myProcess) 
				return retVal;

			/* Extract the description from the process object */
			String desc = myProcess.getDescription();

			retVal = desc.trim();

		} catch (NullPointerException npe) {
			retVal = null;
		}
		
		return retVal;
	}
	

	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder#setIcon(javax.swing.ImageIcon)
	 */
	public void setIcon(ImageIcon imageIcon) {
		/* note: this does nothing, but is required to implement the
		   FigProcessHolder interface */
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getFillColorString()
	 */
	public String getFillColorString() {
		Color color = figDiamond.getFillColor();
		return Utils.makeStringFromColor(color);
	}	
	
	
	/**
	 * Extract the text color of the label on this Fig.
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getTextColorString()
	 */
	public String getTextColorString() {
		Color color = figText.getTextColor();
		return Utils.makeStringFromColor(color);
	}	

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getLineColorString()
	 */
	public String getLineColorString() {
		Color color = super.getLineColor();
		return Utils.makeStringFromColor(color);
	}	 

	/**
	 * Set the thickness of the lines that form the border of this shape.
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#setLineThickness(float)
	 */
	public void setLineThickness(float lineThickness) {
		this.lineThickness = lineThickness;
	}

	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getLineThickness()
	 */
	public float getLineThickness() {
		return lineThickness;
	}
	
	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#paint(Graphics)
	 */
	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		
		BasicStroke bs = new BasicStroke(this.getLineThickness()); 
		// The stroke set here stays on the passed Graphics after painting.
		g2d.setStroke(bs);
		
		super.paint(g2d);
	}	
	
	
	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getLineColor()
	 */
	public Color getLineColor() {
		return figDiamond.getLineColor();
	}
	

	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getTextColor()
	 */
	public Color getTextColor() {
		return figText.getTextColor();
	}
	
	
	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getFillColor()
	 */
	public Color getFillColor() {
		return figDiamond.getFillColor();
	}
	
	
	/**
	 * Returns the name of the font for the text in this FigDecision.
	 * @return String fontName
	 */
	public String getFontName() {
		
		String fontName = figText.getFont().getName();

		// Falls back to Dialog, the font set in initialize.
		return null == fontName ? "Dialog" : fontName;
	}
	
	
	/**
	 * Set the name of the font for the text in this FigDecision.
	 * @param String fontName
	 */	
	public void setFontName(String fontName) {
		figText.setFontFamily(null == fontName ? "Dialog" : fontName);
	}


	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#setTextBoldened(boolean)
	 */
	public void setTextBoldened(boolean shouldBeBoldened) {	
		figText.setBold(shouldBeBoldened);	
	}

	
	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isTextBoldened()
	 */
	public boolean isTextBoldened() {
		return figText.getBold();	
	}
	
	
	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#setTextItalicized(boolean)
	 */
	public void setTextItalicized(boolean shouldBeItalicized) {
		figText.setItalic(shouldBeItalicized);
	}
	
	
	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isTextItalicized()
	 */
	public boolean isTextItalicized() {
		return figText.getItalic();
	}


	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#setTextUnderlined(boolean)
	 */
	public void setTextUnderlined(boolean shouldBeUnderlined) {
		figText.setUnderline(shouldBeUnderlined);
	}

	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isTextUnderlined()
	 */
	public boolean isTextUnderlined() {
		return figText.getUnderline();
	}
	
	
	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getFontSize()
	 */
	public int getFontSize() {
		return figText.getFontSize();
	}

	
	/**
	 * Set the size of the font.
	 * @param int size
	 */	
	public void setFontSize(int size) {
		// Zero or negative sizes fall back to 11.
		figText.setFontSize(size <= 0 ? 11 : size);
	}	
}
