package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.graphics.PSGr;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ConditionAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.ModeCreateEdge;
import org.tigris.gef.base.ModeSelect;
import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdgePoly;
import org.tigris.gef.presentation.FigGroup;

/**
 * Subclasses FigEdgePoly and adds capabilities specific to a workflow diagram
 * along with an attempt to minimize the hacks used in this family of classes.
 * 
 */
public class StudioFigEdgePoly extends org.tigris.gef.presentation.FigEdgePoly
                               implements MouseListener, KeyListener {
    private boolean _bold = false;
    protected static final int FIRST_POINT = 0;
    protected static final int LAST_POINT  = 1;
    protected static final int SOME_POINT  = 2;
    private static final int MAGIC_THICKNESS = 10;
	/**
	 * Translate (move) the StudioFigEdgePoly component by a relative amount.
	 * 
	 * @param dx
	 *            x relative delta
	 * @param dy
	 *            y relative delta
	 */
	@Override
	public void translate(int dx, int dy) {
		// Captures the bounds before moving so the "bounds" change event can report both old and
		// new rectangles.
		Rectangle oldBounds = getBounds();
        _x += dx;
        _y += dy;
        // The polyline moves first, then the route is recomputed from the shifted points, so
        // endpoints snap back onto the port figs.
        getFig().translate(dx, dy);
        computeRoute();
        endTrans();
        firePropChange("bounds", oldBounds, getBounds());
	}
    /**
     * True only when both end node figs lie inside the given fig; a partly covered edge counts as
     * outside.
     */
    public boolean isInsideFig(Fig fig) {
    	Rectangle start = getSourceFigNode().getBounds();
    	Rectangle end = getDestFigNode().getBounds();
    	if(fig.contains(start) && fig.contains(end)){
    		return true;
    	}
    	return false;
    }
	/** Make sure group membership is cleaned up. */
    public void delete() {
		if (getGroup() instanceof FigGroup) {
            ((FigGroup)getGroup()).removeFig(this);
        } 
		// Timer lines take their own delete path with the flag set to true and skip the node
		// detach below.
		if ( this instanceof TimerToolLine ) {
			((TimerToolLine)this).delete( true );
		} else {
			if ( null != _sourceFigNode ) {
				_sourceFigNode.removeFigEdge(this);
			}
			if ( null != _destFigNode ) {
				_destFigNode.removeFigEdge(this);
			}
		}
    }
    /**
     * Mouse down events are not handled by this line - this allows mode
     * listeners through to the root canvas.
     */
    @Override
    public void mouseClicked(MouseEvent me) { /* Just propagate this up for now. */ }
    @Override
    public void mouseEntered(MouseEvent me) { /* Just propagate this up for now. */ }
    @Override
    public void mouseExited(MouseEvent me)  { /* Just propagate this up for now. */ }
    @Override
    public void mousePressed(MouseEvent me) { /* Just propagate this up for now. */ }
    @Override
    public void mouseReleased(MouseEvent me) { 
		// Swimlane membership is rechecked only for a selected edge, so edges moved indirectly are
		// left as they are.
		if(Globals.curEditor().getSelectionManager().containsFig(this)){
			Enumeration Enum = ( (StudioEditor)Globals.curEditor() ).getSwimLanes();
			while(Enum.hasMoreElements()){
				doSwimlaneUnderMeCheck (this, (SwimLaneFig)Enum.nextElement());
			}
		}
    }
    /**
     * Adds the fig to the lane when the lane's bounds contain it, otherwise removes it along with
     * any edges of a StudioBaseFig. The lane is recalculated either way.
     */
    private void doSwimlaneUnderMeCheck (Fig newFig, SwimLaneFig swimLane) {
    	Rectangle oldBounds = swimLane.getBounds();
    	if ( swimLane.getBounds().contains( newFig.getBounds() ) ) {
    		if( !swimLane.getFigs().contains(newFig) ) {
        		if (newFig instanceof StudioFigEdgePoly) {
    				// An edge whose end nodes are not both inside the lane is removed here, but
    				// the addFig call that follows still adds it.
    				if (!((StudioFigEdgePoly) newFig).isInsideFig(swimLane)) {
    					swimLane.removeFig(newFig);
    				}
    			} 
    			swimLane.addFig(newFig);
        	}
    	} else {
    		swimLane.removeFig(newFig);
    		if ( newFig instanceof StudioBaseFig ) {
    			java.util.Iterator iter = ( (StudioBaseFig )newFig ).getFigEdges().iterator();
    			while ( iter.hasNext() ) {
    				swimLane.removeFig((StudioFigEdgePoly)iter.next() );
    			}
    		}
    	}
    	swimLane.calcBounds();
        firePropChange("bounds", oldBounds, swimLane.getBounds());
    }
    
    
    
    
    /**
     * Allow delete operation through.
     */
    @Override
    public void keyTyped (KeyEvent ke) { /* Just propagate this up for now. */ }
    @Override
    public void keyPressed (KeyEvent ke) { /* Just propagate this up for now. */ }
    @Override
    public void keyReleased (KeyEvent ke) {
    	
        // Only the Delete key acts; every other key is ignored.
        if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
        	if ( this instanceof TimerToolLine ) {
        		((TimerToolLine)this).delete( true );
        	} else {
        		this.delete();
        	}
        }
    }

    /**
     * If there is a resize clean-up operation that needs to be performed on either the
     * source or destination of the line subsequent to a delete operation then it is executed
     * in this method.
     */
    protected void doPostDelete() {
    	
        // A JoinBarFig at either end may have port figs left without edges once this line is gone,
        // so they are pruned.
        if (getSourceFigNode() instanceof JoinBarFig) {
        	((JoinBarFig)getSourceFigNode()).removeUnusedPortFigs();
        }
        if (getDestFigNode() instanceof JoinBarFig) {
        	((JoinBarFig)getDestFigNode()).removeUnusedPortFigs();
        }
    }
    
    @Override
    public void computeRoute() {
		// When a swimlane is among the selected figs, edges keep their current ports instead of
		// being re-snapped.
		Iterator iter = Globals.curEditor().getSelectionManager().getFigs().iterator();
		boolean lockEdgesRelatively = false;
		while (iter.hasNext()) {
			Fig fig = (Fig) iter.next();
			if (fig instanceof SwimLaneFig) {
				lockEdgesRelatively = true;
				break;
			}
		}
        // Endpoint re-targeting happens only while this edge alone is selected in select mode and
        // has at least one point.
        if ( ( StudioGlobals.mode() instanceof ModeSelect ) &&
            getFig().getNumPoints() > 0 && 
			1 == Globals.curEditor().getSelectionManager().getFigs().size() &&
			Globals.curEditor().getSelectionManager().getFigs().get(0) == this ) {
        	Point last = this.getLastPoint();
        	Point first = this.getFirstPoint();
        	// The end points are hit-tested against other node figs to find which node each
        	// endpoint was dragged onto.
        	StudioBaseFig destFig = getNearestAvailableFig( last, LAST_POINT );
        	StudioBaseFig sourceFig = getNearestAvailableFig( first, FIRST_POINT );

        	// Detect the case where we need to keep the endpoint constraints 
			// as is. They are only valid for this routine. 
        	boolean skipModifyOnEndNode = false;
        	// A null or unchanged target keeps the current node, and its flag records that this
        	// end was not reconnected.
        	if ( ( null == destFig ) || ( destFig == getDestFigNode() ) ) {
        		destFig = (StudioBaseFig)getDestFigNode();
        		skipModifyOnEndNode = true;
    		}
        	boolean skipModifyOnStartNode = false;
        	if ( ( null == sourceFig ) || ( sourceFig == getSourceFigNode() ) ) {
        		sourceFig = (StudioBaseFig)getSourceFigNode();
        		skipModifyOnStartNode = true;
			}
        	resetConnections (sourceFig, destFig, lockEdgesRelatively);
        	// Conditions are recomputed for logic and process lines only when at least one end
        	// actually moved to a new node.
        	if ( ( ( this instanceof LogicEdge ) || ( this instanceof ProcessNodeLine ) ) &&
				( ! ( skipModifyOnStartNode && skipModifyOnEndNode ) ) ) {
				// Update the target node if it needs it.
				DrawingMediator drawingMediator = StudioGlobals.getProcessTree().getDrawingMediator();
				ConditionAdapter adapter = drawingMediator.getConditionAdapter();
				adapter.updateAllConditions ( StudioFrameListener.getCurrentDrawingPanel().getProcessMediator(),
	  			  	  						  drawingMediator.getProcessTree().getRootProcess(),
	  			  	  						  drawingMediator, true);
			} else 	if ( ( this instanceof TimerToolLine ) && ( ! skipModifyOnEndNode ) ) {
				// Toggling the timer node off and on refreshes it after its line gets a new
				// destination.
				TimerToolNode node = (TimerToolNode)( (FigTimerTool)getSourceFigNode() ).getOwner();
				node.setActive(false);
				node.setActive(true, true);
			}
		} else if ( ! ( StudioGlobals.mode() instanceof ModeCreateEdge ) ) {
			StudioBaseFig destFig = (StudioBaseFig)getDestFigNode();
        	StudioBaseFig sourceFig = (StudioBaseFig)getSourceFigNode();
			Vector selectedFigs = Globals.curEditor().getSelectionManager().getFigs();
			if ( selectedFigs.contains(destFig) || selectedFigs.contains(sourceFig) ) {
	        	resetConnections (sourceFig, destFig, lockEdgesRelatively);
			}
		}
        // The first layout runs once per edge; later calls reuse the existing points.
        if (!_initiallyLaidOut) {
            layoutEdge();
            _initiallyLaidOut = true;
        }
        StudioFigPoly p = (StudioFigPoly)_fig;
        if ((null != _sourcePortFig) && (null != _destPortFig)) {
	        Point srcPt = _sourcePortFig.center();
	        Point dstPt = _destPortFig.center();
	        if (_useNearest) {
	        	// On a two-point line the intermediate points are the endpoints themselves, so
	        	// each end is snapped against the other end's result. Using the stale point would
	        	// make the line jump.
	        	if (2 == p.getNumPoints()) {
	        		srcPt = _sourcePortFig.connectionPoint(p.getPoints(1)); // intermediate point
	        		dstPt = _destPortFig.connectionPoint(p.getPoints(p.getNumPoints() - 2)); // intermediate point
	        		// We have to do this to avoid "jumping" when the user moves the first vertex
	        		// on a 2-pt connection. It snaps to the nearest port.
	        		srcPt = _sourcePortFig.connectionPoint(dstPt);
	        		dstPt = _destPortFig.connectionPoint(srcPt);
	        	} else {
	        		// On longer lines each end connects toward its neighbouring vertex, so the
	        		// first and last segments leave the node cleanly.
	        		srcPt = _sourcePortFig.connectionPoint(p.getPoints(1)); // intermediate point
	        		dstPt = _destPortFig.connectionPoint(p.getPoints(p.getNumPoints() - 2)); // intermediate point
				}
	        }
	        setEndPoints(srcPt, dstPt);
        }
        calcBounds();
    }
    
    
    
    public StudioBaseFig getNearestAvailableFig (Point point, int pointLocation) {
    	Editor editor = Globals.curEditor();
    	Fig underMouse = null;
    	Fig targetFig = null;
    	// The probe is a 5x5 square whose top-left corner is the point. The first StudioBaseFig
    	// hit, other than this edge, wins in editor order.
    	Rectangle smallRect = new Rectangle(point.x, point.y, 5, 5);
		for (Enumeration Enum = editor.figs(); Enum.hasMoreElements();) {
    		underMouse = (Fig)Enum.nextElement();
    		if ( underMouse != this && underMouse instanceof StudioBaseFig
				&& underMouse.hit(smallRect) ) {
    			targetFig = underMouse;
    			return ( StudioBaseFig )targetFig;
    		}
    	}
		return null;
    }
    /**
     * When not painting to PostScript, the line is drawn bold if it is flagged as bold.
     * @see org.tigris.gef.presentation.FigEdgePoly#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) 
    {
        // PostScript output uses the default stroke; bold is applied only on screen.
        if(g instanceof PSGr){
    		super.paint(g);
    	}
    	else {    		
	    	Graphics2D g2d = (Graphics2D)g;
	    	Stroke oldStroke = g2d.getStroke();
	    	if (this._bold){
	    		Stroke  bold_stroke = new BasicStroke( (float) 3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND );
	    		g2d.setStroke(bold_stroke);
	    	}
	    	super.paint(g2d);
	    	// The caller's stroke is restored so the bold width does not carry over to figs
	    	// painted later.
	    	g2d.setStroke(oldStroke); //reset them ...
    	}
    }
    private void resetConnections ( StudioBaseFig sourceFig, StudioBaseFig destFig,
		boolean lockEdgesRelatively ) {
    	// With no points there is nothing to hit-test, so the ports are left unchanged.
    	if ( 0 == getPoints().length ) {
    		// We don't get any point info, don't bother.
    		return;
    	}
    	NetPort oldDestPort = ( ( StudioBaseFig )getDestFigNode() ).getPort( getDestPortFig() );
    	NetPort oldSourcePort = ( ( StudioBaseFig )getSourceFigNode() ).getPort( getSourcePortFig() );
    	
    	NetEdge netEdge = (NetEdge)getOwner();
    	// Joining a node to itself is refused while the recursion check is on: the edge is
    	// detached from both ports and disposed.
    	if (Utils.doRecursionCheck() && sourceFig == destFig) {
    		JOptionPane.showMessageDialog(StudioFrameListener.getCurrentDrawingPanel(),
    				RB.getString("studioFigEdgePoly.self.link.error.txt"), 
    				RB.getString("Error.window.title.txt"),
    				JOptionPane.ERROR_MESSAGE);
    		oldDestPort.removeEdge( netEdge );
    		oldSourcePort.removeEdge(netEdge);
    		netEdge.dispose();
    		return;
    	}
    	// The next-to-last point picks the destination port, so for three points A, B, C the point
    	// B is tested. With fewer than two points the last point is used instead.
    	int pointIndex = getPoints().length - 2;
    	NetPort newFoundPort = null;
    	if ( pointIndex < 0 ) {
    		// This is a 2-point or point straight line only.
    		newFoundPort = (NetPort)destFig.deepHitPort ( getLastPoint() );
    	} else {
    		newFoundPort = (NetPort)destFig.deepHitPort (
						getPoints( pointIndex ) //try 2nd last point
						);
    	}
		// The old port releases the edge before the new port gains it, so the edge is never held
		// by both ports.
		if ( null != oldDestPort && ! lockEdgesRelatively ) {
			// Replace the destination port fig with the one found at the new location

        	this.setDestPortFig( destFig.getPortFig( newFoundPort ) );

        	oldDestPort.removeEdge( netEdge );

        	// Attach the edge to the newly found port.
        	newFoundPort.addEdge (netEdge);

    		// Re-set the edge's destination fig to the reference of the fig passed in!

         	this.setDestFigNode(destFig);
         	netEdge.setDestPort(newFoundPort);
    	}
    	
    	// Re-set the edge's source fig to the reference of the fig passed in!

        newFoundPort  = (NetPort)sourceFig.deepHitPort(this.getPoints(1));
        if ( null != oldSourcePort && ! lockEdgesRelatively ) {
	    	this.setSourcePortFig(sourceFig.getPortFig(newFoundPort));
	
	        oldSourcePort.removeEdge( netEdge );
	
	    	// Attach the edge to the newly found port.
	    	newFoundPort.addEdge (netEdge);
		
	    	// Now, add this new source port to the edge as its source port.
			this.setSourceFigNode(sourceFig);
	        netEdge.setSourcePort(newFoundPort);
        }
    }
    
    /**
     * True when any segment crosses the fig's bounding rectangle. A single-point edge has no
     * segments and returns false.
     */
    public boolean intersects (Fig fig) {
    	Rectangle figBounds = fig.getBounds();
    	Point [] points = this.getPoints();
    	for (int idx = 0; idx < points.length - 1; ++idx) {
			Line2D line = new Line2D.Float(points[idx], points[idx + 1]);
			if ( line.intersects(figBounds) ) {
				return true;
			}
        }
    	return false; // the line neither intersects the fig, nor overlaps it.
    }
    
    /**
     * Copies the poly's point vector into a new array; the Point objects themselves are shared,
     * not cloned.
     */
    public Point []  getPoints () {
    	StudioFigPoly figPoly = (StudioFigPoly)getFig();
    	Vector vNodes = figPoly.getPointsVector();
    	int nodesSize = vNodes.size();
    	Point [] points = new Point[nodesSize];
    	for (int idx = 0; idx < nodesSize; ++idx) {
    		points[idx] = ( Point )vNodes.get(idx);
    	}
    	return points;
	}
    /**
     * Hit test against each line segment of the edge and its path item figs.
     */
    @Override
    public boolean hit (Rectangle r) {
    	Rectangle origBounds = _fig.getBounds();
    	// This widens a flat bounding box to MAGIC_THICKNESS, but the resulting rectangle is never
    	// stored or used.
    	if ( ( 0 == origBounds.width ) || ( 0 == origBounds.height ) ) {
    		int w = ( 0 == origBounds.width ? MAGIC_THICKNESS : origBounds.width );
    		int h = ( 0 == origBounds.height ? MAGIC_THICKNESS : origBounds.height );
    		new Rectangle( origBounds.x, origBounds.y, w, h );
    	}
    	Point [] points = getPoints();
    	for ( int idx = 0; idx < points.length - 1; ++idx ) {
    		Line2D.Double line = new Line2D.Double( points[idx], points[idx+1] );
    		if ( line.intersects(r) ) {
    			return true;
    		}
    	}
    	// Labels and other path item figs count as part of the edge for hit testing.
    	for ( Iterator iter = getPathItemFigs().iterator(); iter.hasNext(); ) {
    		Fig f = (Fig)iter.next();
    		if ( f.hit(r) ) {
    			return true;
    		}
    	}
    	return false;
    }}
