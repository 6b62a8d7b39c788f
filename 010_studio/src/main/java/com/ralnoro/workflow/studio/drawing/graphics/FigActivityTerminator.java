/*
 * Draws a 40×40 orange diamond labelled "STOP" with four 8×8 connection port squares at its
 * points. setBounds moves the diamond, label and ports together, fires a "bounds" change and then
 * reroutes every attached edge. setOwner links the port squares to the owner's net ports by index,
 * but only when the owner is an ActivityTerminatorNode. The popup menu offers only reordering and
 * delete, and the shape refuses editing, copying, cutting and clipping. initFig(Element) restores
 * the stored position and, if present, the size.
 */
package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdReorder;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityTerminatorNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;

import org.jdom.Element;
import org.tigris.gef.presentation.FigEdgePoly;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

/**
 * FigActivityTerminator
 */
public class FigActivityTerminator extends StudioBaseFig
{

	private FigPoly figDiamond;

	private static final int MIN_WIDTH = 40;

	private static final int MIN_HEIGHT = 40;

	private static final String TEXT = "STOP";

	private FigText figText;

	/**
	 * The id of this terminator; each instance holds its own.
	 */
	private String figId;

	
	/**
	 * Default contructor.
	 */
	public FigActivityTerminator()
	{
		initFig();
	}

	
	
	/**
	 * This method initializes this FigNode object.
	 */
	private void initFig()
	{

		// The vertices run (20,0), (40,20), (20,40), (0,20) and back to (20,0), so the fifth point
		// repeats the first to close the diamond inside a 40×40 box.
		int[] xPoints = { 20, 40, 20, 0, 20 };
		int[] yPoints = { 0, 20, 40, 20, 0 };
		Polygon polygon = new Polygon(xPoints, yPoints, 5);
		figDiamond = new FigPoly(Color.black, Color.orange);
		figDiamond.setPolygon(polygon);
		addFig(figDiamond);

		Font font = new Font("Dialog", Font.BOLD, 11);
		figText = new FigText(0, 0, 40, 20, Color.white, font);
		figText.setLineWidth(0);
		figText.setTextFilled(false);
		figText.setBold(true);
		figText.setMultiLine(true);
		figText.setFilled(false);
		figText.setText(TEXT);
		figText.setLeftMargin(4);
		figText.setJustification(0);
		addFig(figText);

		// This centers the 40×20 label box on the diamond, at (0,10) within the 40×40 shape.
		translateToCenter(figText, figDiamond);

		// Port order is fixed as 0 top, 1 bottom, 2 right and 3 left, because setOwner binds
		// node.netPorts[i] to portFigs[i] by position. Each 8×8 square sits centered on one edge,
		// for example top at ((40-8)/2, 0) = (16,0).
		portFigs = new FigRect[4];
		portFigs[0] = new FigRect(16, 0, 8, 8);
		portFigs[1] = new FigRect(16, 32, 8, 8);
		portFigs[3] = new FigRect(0, 16, 8, 8);
		portFigs[2] = new FigRect(32, 16, 8, 8);
		for (int idx = 0; idx < portFigs.length; idx++)
		{
			portFigs[idx].setFilled(false);
			portFigs[idx].setLineWidth(0);
			portFigs[idx].setLineColor(Color.orange);
			addFig(portFigs[idx]);
		}
	}

	/** 
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#delete(boolean)
	 */
	public void delete(boolean showWarning)
	{
		// showWarning is not consulted, so the shape is removed at once with no dialog.
		super.delete();
	}

	/** 
	 * @see org.tigris.gef.presentation.Fig#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int w, int h)
	{

		Rectangle oldBounds = getBounds();
		// Only the position is taken from the arguments; w and h are not read, so the size stays
		// at the current _w and _h.
		_x = x;
		_y = y;
		figDiamond.setBounds(_x, _y, _w, _h);
		translateToCenter(figText, figDiamond);
		// With _x=100, _y=50 and _w=_h=40, this gives top (116,50), bottom (116,82), left (100,66)
		// and right (132,66).
		portFigs[0].setLocation(_x + (_w - 8) / 2, _y);
		portFigs[1].setLocation(_x + (_w - 8) / 2, _y + _h - 8);
		portFigs[3].setLocation(_x, _y + (_h - 8) / 2);
		portFigs[2].setLocation(_x + _w - 8, _y + (_h - 8) / 2);
		// The change event fires before edges are rerouted, so listeners see the new bounds while
		// edges still follow the old route.
		firePropChange("bounds", oldBounds, getBounds());

		int edgeCount = getFigEdges().size();
		// The edges are copied into an array first, so routing runs over a snapshot rather than
		// over the live edge collection.
		FigEdgePoly[] edges = new FigEdgePoly[edgeCount];
		Iterator iter = getFigEdges().iterator();
		for (int idx = 0; idx < edgeCount; idx++)
			edges[idx] = (FigEdgePoly) iter.next();
		for (int idx = 0; idx < edgeCount; idx++)
			edges[idx].computeRoute();
	}

	/** 
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getMinimumSize()
	 */
	public Dimension getMinimumSize()
	{
		return new Dimension(MIN_WIDTH, MIN_HEIGHT);
	}

	/** 
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#setOwner(java.lang.Object)
	 */
	public void setOwner(Object own)
	{
		super.setOwner(own);
		// Any other owner type is still stored by the superclass, but no ports are bound to it.
		if (!(own instanceof ActivityTerminatorNode))
		{
			return;
		}
		ActivityTerminatorNode node = (ActivityTerminatorNode) own;
		for (int i = 0; i < portFigs.length; i++)
			bindPort(node.netPorts[i], portFigs[i]);
		setConnectionPorts(node.getNetPorts());
	}

	/** 
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#setPrivateData(java.lang.String)
	 */
	public void setPrivateData(String data)
	{
		/* this shape carries no custom data */
	}

	/** 
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#toElement()
	 */
	public Element toElement()
	{
		return null;
	}

	/**
	 * Accessor for the figId property.
	 *
	 * @return String - the figId property
	 */
	public String getFigId()
	{
		return figId;
	}

	
	/**
	 * Setter for the figId property
	 *
	 * @param newId The figId to set
	 */
	public void setFigId(String newId)
	{
		figId = newId;
	}

/**
* @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getPopUpActions(java.awt.event.MouseEvent)
*/
public Vector getPopUpActions(MouseEvent me)
{
	getTipString(me);

	Vector popUpActions = new Vector();

	/* Add the Order menu */
	JMenu orderMenu = ResourceLoader.getMenuForLabel("menuItem.order.txt");
	// The four reorder commands go into a submenu, followed by a "separator" marker and then the
	// delete command.
	orderMenu.add(StudioCmdReorder.BringForward);
	orderMenu.add(StudioCmdReorder.SendBackward);
	orderMenu.add(StudioCmdReorder.BringToFront);
	orderMenu.add(StudioCmdReorder.SendToBack);
	popUpActions.addElement(orderMenu);
	popUpActions.add("separator");

	/* Add the general edit command */
	StudioCmdGenEdit cmd = new StudioCmdGenEdit(this, StudioCmdGenEdit.DELETE);
	popUpActions.addElement(cmd);
	return popUpActions;
}

	/** 
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isEditable()
	 */
	public boolean isEditable()
	{
		return false;
	}
	
	/**
	 * This Fig can not be copied.
	 * @see org.tigris.gef.presentation.Fig#isCopieable()
	 */
	public boolean isCopieable()
	{
		return false;
	}
	
	/**
	 * This Fig can not be cut.
	 * @see org.tigris.gef.presentation.Fig#isCutable()
	 */
	public boolean isCutable()
	{
		return false;
	}	
	
	
	/**
	 * This Fig can not be clipped.
	 * @see org.tigris.gef.presentation.Fig#isClippable()
	 */
	public boolean isClippable()
	{
		return false;
	}
	
	
	/**
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#initFig(org.jdom.Element)
	 */
	public void initFig(Element elem_figProperties) {
		
		/* Set location */
		Element position = elem_figProperties.getChild("position");
		// The "position" and "point" children are required; JDOM's getChild returns null when a
		// child is absent, so a missing one makes these calls fail.
		Element pointEle = position.getChild("point");		
		Point point = XMLDrawingManager.getPointFromElement(pointEle);
		
		/* Set size */
		Element sizeEle = elem_figProperties.getChild("size");
		if (null != sizeEle)
			XMLDrawingManager.setSizeFromElement(this, sizeEle);

		// The size is applied before the move, so the shape ends at the stored point with its
		// restored size.
		setLocation(point);
	}
	
}
