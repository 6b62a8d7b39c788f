/*
 * A diagram edge that starts at a timer tool figure and carries a text label showing that timer's
 * schedule expression. The constructor places the label halfway along the path. updateText reads
 * the expression from the source TimerToolNode's timer spec and reroutes the edge when the text
 * changes. A double-click on the label and the pop-up edit item both hand off to the source node's
 * doEdit. delete unhooks the edge from its ports, the editor, the selection and the drawing
 * mediator's map, then marks the current drawing panel as needing a save.
 */
package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.TimerToolEdge;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdReorder;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.PathConvPercent;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigText;

public class TimerToolLine extends StudioFigEdgePoly {
	
	/**
	 * Label figure attached as a path item. Its bounds decide whether a double-click opens the
	 * editor, and its text is also the tooltip.
	 */
	private FigText text;
    /**
     * One space is added before and after the expression when it is shown, so "abc" is displayed
     * as " abc ".
     */
    private final String MARGIN = " ";
	
	public TimerToolLine() {
		
		
		this.setDestArrowHead(new StudioArrowHead());
		this.setBetweenNearestPoints(true);
		
		this.text = new FigText(10, 30, 90, 20);
		this.text.setFillColor(new Color(0xf3f5fb));
		this.text.setLineColor(new Color(0x305687));
		this.text.setTextColor(new Color(0x0fa653));
		// PathConvPercent keeps the label at 50 percent of the edge's length with an offset of 10,
		// so the label follows the edge when the route changes.
		this.addPathItem(text, new PathConvPercent(this, 50, 10));
	}
	
	public void delete() {
		this.delete(false);
	}
	
	public void delete(boolean rebuildPolicies) {
		
		  // The owner of the source figure must be a TimerToolNode, otherwise this cast throws.
		  TimerToolNode timerToolNode = (TimerToolNode) getSourceFigNode().getOwner();

	      // detach the edge from its ports and remove it from the editor
	      DrawingPanel dp = StudioFrameListener.getCurrentDrawingPanel();
	      // The edge model is read while it is still attached. Both ports then drop it, so neither
	      // still lists the edge after deletion.
	      TimerToolEdge viewEdge = (TimerToolEdge) getOwner();
	      viewEdge.getSourcePort().removeEdge(viewEdge);

	      viewEdge.getDestPort().removeEdge(viewEdge);
	      setSourcePortFig(null);
	      dp.getEditor().remove(this);
	      dp.getEditor().getSelectionManager().deselect(this);
	      
	      // Removes this figure from the mediator's map and clears the edge's link to its
	      // mediation object before the post-delete step runs.
	      StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().removeFromMap(this);
	      viewEdge.setProcessMediationObject(null);
	      this.doPostDelete();
	      StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
	}
	
	
	protected Fig makeEdgeFig() {
        StudioFigPoly res = new StudioFigPoly(Color.black);
        res.setRectilinear(false);
        res.setFixedHandles(1);
        res.setFilled(false);
        return res;
    }
	
	/**
	 * Builds the right-click menu: the edit-expression item, a submenu with the four
	 * stacking-order commands, and a delete command, with separators between the groups. Labels
	 * come from resource keys.
	 */
	public Vector getPopUpActions(MouseEvent me) {
        Vector popUpActions = new Vector();

        JMenuItem menuItem =
            ResourceLoader.getMenuItemForLabel("menuItem.editTimerExpression.txt", "", "");
        menuItem.addActionListener(new EditMenuItemActionListener(this));
        popUpActions.add(menuItem);
        popUpActions.add(new JSeparator());

        JMenu orderMenu = ResourceLoader.getMenuForLabel("menuItem.order.txt");
        orderMenu.add(StudioCmdReorder.BringForward);
        orderMenu.add(StudioCmdReorder.SendBackward);
        orderMenu.add(StudioCmdReorder.BringToFront);
        orderMenu.add(StudioCmdReorder.SendToBack);
        popUpActions.addElement(orderMenu);
        popUpActions.add(new JSeparator());

        popUpActions.addElement(new StudioCmdGenEdit(this, StudioCmdGenEdit.DELETE));
        return popUpActions;
    }
	private class EditMenuItemActionListener
	implements ActionListener {
	private TimerToolLine line;

	public EditMenuItemActionListener(TimerToolLine timerLine) {
	      line = timerLine;
	 }

	 public void actionPerformed(ActionEvent actionEvent) {
	 	 // The source figure must be a FigTimerTool. The edit goes to its owning node, which is
	 	 // the same path a double-click on the label takes.
	 	 FigTimerTool fig = (FigTimerTool) line.getSourceFigNode();
	 	 TimerToolNode node =  (TimerToolNode) fig.getOwner();
	 	 node.doEdit();
	 }
	}
	
	public void updateText() {
		 TimerToolNode timerNode = (TimerToolNode) ((FigTimerTool) getSourceFigNode()).getOwner();
		 String expression = timerNode.getTimerSpec().getScheduleExpression();
		 updateText( expression);
	}
	
	public void updateText(String expression) {
		String oldExpression = this.text.getText();
		this.text.setText(MARGIN + expression + MARGIN);
		// is the text contents being replaced? If so, trigger a recompute of the edge route
		if ( null == oldExpression || ! oldExpression.equals(expression)) {
			this.computeRoute();
		}
		
	}
	
	public String getTipString(MouseEvent me) {
	      return text.getText();
	}
	
	public void mouseClicked(MouseEvent event) {
		
		// An event that another handler has already consumed is left alone.
		if (event.isConsumed()) {
			return;
		}
		
		Point clickPoint = event.getPoint();
		
        // Only a double-click inside the label's bounds opens the editor. Consuming the event
        // keeps other handlers from acting on the same click.
        if (2 == event.getClickCount() && text.getBounds().contains(clickPoint)) {
        	event.consume();
        	TimerToolNode timerNode = (TimerToolNode) getSourceFigNode().getOwner();
        	timerNode.doEdit();
        }
    }
	
	  /**
	   * Returns the first studio figure hit by a 5x5 square at the point, skipping this line and
	   * swimlanes; a pointLocation of FIRST_POINT (source) accepts only timer tools. Returns null when
	   * nothing matches.
	   */
	  public StudioBaseFig getNearestAvailableFig(Point point,
	        int pointLocation) {


		  Editor editor = Globals.curEditor();
		  Fig underMouse = null;
		    // The probe square has the point as its top-left corner, so a point at (100, 40) tests
		    // the area from (100, 40) to (105, 45).
		    Rectangle smallRect = new Rectangle(point.x, point.y, 5, 5);
		    Enumeration Enum = editor.figs();

		    // The first figure in the editor's enumeration that passes the tests is returned, so
		    // overlapping candidates are resolved by that order.
		    while (Enum.hasMoreElements()) {
		      underMouse = (Fig)Enum.nextElement();

	          if (underMouse == this) {
	            continue;
	          }
	          
		      if (underMouse instanceof StudioBaseFig &&
		          underMouse.hit(smallRect) &&
		          !(underMouse instanceof SwimLaneFig)
		          ) {
		        // the source end may only attach to a timer tool
		        if (pointLocation == FIRST_POINT &&    // if this is a source location
			        !(underMouse instanceof FigTimerTool)) { // if this is not a timer tool
			          continue;
			    }
		        if (pointLocation == LAST_POINT && // if this is a destination
					    (underMouse instanceof FigProcessHolder) && 
					    !(underMouse instanceof StopFig)) {
			    }
		          
		        return (StudioBaseFig) underMouse;
		      }
		    }
		    return null;
	    }

}
