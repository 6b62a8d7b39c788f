/*
 * Draws a workflow timer as one image with four small orange port rectangles on its edges, bound
 * to the ports of its TimerToolNode owner. The image shows the owner's active flag and state
 * (grayed, active inside, active outside), using images that loadLooks stores once in static
 * fields shared by every instance. A click selects the related ProcessTree node and a double click
 * opens the owner's editor. A release after a drag nudges the fig off other timer figs and snaps
 * it onto a process holder's edge. setBounds moves the image and ports together and reroutes
 * attached edges, and most methods cast getOwner() to TimerToolNode, so setOwner must come first.
 */
package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.CmdShowTimerToolMenu;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdReorder;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.jdom.Element;
import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Globals;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdgePoly;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigRect;

/**
 * FigTimerTool is the class that knows how to
 * display and draw the Timer drawing object.
 */

public class FigTimerTool extends StudioBaseFig {

    /**
     * Replaced in initFig by the image's own size, so the fig's size is the image's size rather
     * than 23x23.
     */
    private int MIN_WIDTH	= 23;
    private int MIN_HEIGHT	= 23;
    private StudioFigImage figImage;

        //Images for different states.
    private static Image img_active_inside = null;
    /**
     * Set by loadLooks; a fig built before loadLooks runs is created with whatever img_grayed
     * holds then, which starts as null.
     */
    private static Image img_active_outside = null;
    private static Image img_grayed = null;

        //Margin added around the timer fig's bounds
        //when hit-testing it against process figures.
    private static int GROW_FACTOR = 4;

    /**
     * Location of the last press or handled drag; mouseReleased compares against it to tell a drag
     * from a plain click, and it is null until the first press.
     */
    private Point movePoint;

    public FigTimerTool() {
        initFig();
    }

    /**
     * Ports sit at the middle of each edge. For a 23x23 image: top (7,0), bottom (7,15), left
     * (0,7), right (15,7). Array order is top, bottom, right, left, and setOwner binds
     * node.netPorts[i] to portFigs[i], so the indices must match the node's port order.
     */
    private void initFig() {
        figImage = new StudioFigImage(0, 0, img_grayed);
        MIN_WIDTH = figImage.getWidth();
        MIN_HEIGHT = figImage.getHeight();
        addFig(figImage);

        portFigs = new FigRect[4];
        portFigs[0] = new FigRect((MIN_WIDTH - 8) / 2, 0, 8, 8);
        portFigs[1] = new FigRect((MIN_WIDTH - 8) / 2, MIN_HEIGHT - 8, 8, 8);
        portFigs[3] = new FigRect(0, (MIN_HEIGHT - 8) / 2, 8, 8);
        portFigs[2] =
            new FigRect(MIN_WIDTH - 8, (MIN_HEIGHT - 8) / 2, 8, 8);

        for (int i = 0; i < portFigs.length; i++) {
            portFigs[i].setFilled(false);
            portFigs[i].setLineWidth(0);
            portFigs[i].setLineColor(Color.orange);
            addFig(portFigs[i]);
        }
    }


    /**
     * Calls the superclass delete directly, so this path skips the confirmation dialog and the
     * owner deactivation done in delete().
     */
    public void delete(boolean showWarning){
        super.delete();
    }


    /**
     * @see org.tigris.gef.presentation.FigNode#setBounds(int, int, int, int)
     */
    public void setBounds(int x, int y, int w, int h) {
        // Only x and y are used; the image keeps MIN_WIDTH x MIN_HEIGHT, while the ports are
        // placed from the current _w and _h, so w and h never change the fig's size here.
        Rectangle oldBounds = getBounds();

        _x = x;
        _y = y;
        figImage.setBounds(_x, _y, MIN_WIDTH, MIN_HEIGHT);

        portFigs[0].setLocation(_x + (_w - 8) / 2, _y);
        portFigs[1].setLocation(_x + (_w - 8) / 2, _y + _h - 8);
        portFigs[3].setLocation(_x, _y + (_h - 8) / 2);
        portFigs[2].setLocation(_x + _w - 8, _y + (_h - 8) / 2);

        // The old bounds are taken before _x/_y change, so listeners get a real before/after pair.
        firePropChange("bounds", oldBounds, getBounds());

        //finally, update the edges connected to it.
        int edgeCount = getFigEdges().size();
        // Edges are copied into an array, then each route is recomputed; every attached edge must
        // be a FigEdgePoly or the cast throws ClassCastException.
        FigEdgePoly[] edges = new FigEdgePoly[edgeCount];
        Iterator iter = getFigEdges().iterator();

        for(int i=0; iter.hasNext(); i++) {
            edges[i] = (FigEdgePoly)iter.next();
        }

        for(int i=0; i<edgeCount; i++) {
            edges[i].computeRoute();
        }
    }


    public Dimension getMinimumSize() {
        return new Dimension(MIN_WIDTH, MIN_HEIGHT);
    }




    /**
     * @see org.tigris.gef.presentation.Fig#setOwner(java.lang.Object)
     */
    public void setOwner(Object own) {
        super.setOwner(own);

        // A non-TimerToolNode owner is still stored, but no ports are bound.
        if (!(own instanceof TimerToolNode))
            return;

        TimerToolNode node = (TimerToolNode) own;

        // Needs node.netPorts to hold at least as many entries as portFigs (four).
        for (int i = 0; i < portFigs.length; i++)
            bindPort(node.netPorts[i], portFigs[i]);

        setConnectionPorts(node.getNetPorts());
    }


    public Element toElement() {
        return null;
    }


    /**
     * Builds the context menu in order: edit expression, a separator entry, an ordering submenu
     * with four reorder commands, then copy and delete.
     */
    public Vector getPopUpActions(MouseEvent me) {
       
       getTipString(me);
        
       Vector popUpActions = new Vector();
        Cmd cmd = new CmdShowTimerToolMenu(this, CmdShowTimerToolMenu.EDIT_EXPRESSION);
        popUpActions.add(cmd);

     
        popUpActions.addElement("separator");
      
        getTipString(me);
      
        JMenu cutCopyMenu = ResourceLoader.getMenuForLabel("menuItem.order.txt");
        cutCopyMenu.add(StudioCmdReorder.BringForward);
        cutCopyMenu.add(StudioCmdReorder.SendBackward);
        cutCopyMenu.add(StudioCmdReorder.BringToFront);
        cutCopyMenu.add(StudioCmdReorder.SendToBack);
        popUpActions.addElement(cutCopyMenu);
      
        cmd = new StudioCmdGenEdit(this,StudioCmdGenEdit.COPY);
        popUpActions.addElement(cmd);
        cmd = new StudioCmdGenEdit(this,StudioCmdGenEdit.DELETE);
        popUpActions.addElement(cmd);


        return popUpActions;
    }



    public boolean isEditable() {
        return false;
    }

    public boolean isCopieable(){
        return super.isCopieable();
    }
    
    public boolean isCutable(){
        return false;
    }
    public boolean isClippable(){
        return false;
    }
    
    /**
     * Expects a "position" child holding a "point" child; without them getChild returns null and
     * the next call throws NullPointerException. The size is applied before the location.
     */
    public void initFig(Element elem_figProperties) {

        // position of the upper left corner
        Element position = elem_figProperties.getChild("position");
        Element pointEle = position.getChild("point");
        java.awt.Point point = XMLDrawingManager.getPointFromElement(pointEle);

        Element sizeEle = elem_figProperties.getChild("size");
        if (null != sizeEle)
            XMLDrawingManager.setSizeFromElement(this, sizeEle);
        setLocation(point);
    }


    /**
     * An inactive owner is always grayed whatever the state. Otherwise the STATE_INSIDE_ACTIVITY
     * bit wins over STATE_OUTSIDE_ACTIVITY; if no branch matches, the current image stays.
     */
    public void changeAppearance(int state) {
        if (!((TimerToolNode)this.getOwner()).getIsActive())
            figImage.setImage(img_grayed);

        else if (TimerToolNode.STATE_INSIDE_ACTIVITY == (state & TimerToolNode.STATE_INSIDE_ACTIVITY))
            figImage.setImage(img_active_inside);

        else if (5 == state)
            figImage.setImage(img_active_inside);

        else if (TimerToolNode.STATE_OUTSIDE_ACTIVITY == (state & TimerToolNode.STATE_OUTSIDE_ACTIVITY))
            figImage.setImage(img_active_outside);

        else if (6 == state)
            figImage.setImage(img_active_outside);
    }

    /**
     * Overide the MouseClick to handle single and double click
     * differently.
     * <P>
     * Single Click would highlight this fig in the ProcessTree.
     * Double Click would open up the edit dialog for this fig
     * and highlight this fig in the ProcessTree.
     */
    public void mouseClicked(MouseEvent e){
    	/** if event been consumed, return */
    	if(e.isConsumed())
    		return;
        
        /** select this node in the ProcessTree */
        TimerToolNode parentNode = (TimerToolNode)getOwner();
        // Any click count of one or more selects and highlights the tree node, so a double click
        // does this as well as opening the editor.
        if(e.getClickCount()>= 1){
        	selectTreeNode();
        	StudioGlobals.getProcessTree().highlight();
        }

        // A double click opens the owner's editor and consumes the event, so the superclass click
        // handling does not run.
        if (2 == e.getClickCount()){
            parentNode.doEdit();
            e.consume();
            return;
        }
        super.mouseClicked(e);
        
    }//end mouseClicked
    
    /**
     * Selects this timer's node in the ProcessTree: its first timer-expired policy
     * if one exists, and otherwise the process node of the drawing panel.
     */
    public void selectTreeNode(){
        // Only the first policy returned by the set's iterator is used when several exist.
        TimerToolNode parentNode = (TimerToolNode)getOwner();
            Policy linkedPolicy = null;
            if(null != parentNode.getTimerExpiredPolicies()
                    && 0 < parentNode.getTimerExpiredPolicies().size()){
                linkedPolicy = parentNode.getTimerExpiredPolicies().iterator().next();
            }
        	ProcessTree processTree = StudioGlobals.getProcessTree();
        	
        	if(null != linkedPolicy){
        		processTree.setSelectionPath(new TreePath(
        			processTree.getTreeNodeForPolicy(
        				linkedPolicy).getPath()));
        	}
        	else {
        		processTree.setSelectionPath(new TreePath(
        			processTree.getDrawingMediator().getDrawingPanel(this)
                      .getProcessMediator().getProcessNode()
                        .getPath()));            
        	}
    }
    
    
    
    public void mousePressed(MouseEvent e) {
      // Copied so later changes to the event's point object cannot alter the stored press
      // location.
      movePoint = new Point(e.getPoint());
    }
    
    public void mouseReleased(MouseEvent e){

      // Releases already consumed or outside the image are ignored; BUTTON3 releases are also
      // skipped, leaving that button to the popup menu.
      if(e.isConsumed() || !figImage.contains(e.getPoint()))
          return;

      if(e.getButton() != MouseEvent.BUTTON3){

        Point newLocation = e.getPoint();

        // Any non-zero distance from the press point counts as a drag; without a prior press
        // movePoint is null and the move steps are skipped.
        if(null != movePoint && newLocation.distance(movePoint) > 0){
        
            // If the fig now overlaps another timer fig it is pushed 10 pixels to the right of it,
            // repeatedly if needed.
            Fig hitFig = ((StudioEditor)Globals.curEditor()).hit(this, true, FigTimerTool.class);
            if(null != hitFig && hitFig instanceof FigTimerTool){
                //move the fig away from the hit fig to
                //avoid that they always keep overlapped.
                moveAwayFromFig(hitFig, 10/*in pixel*/);
            }
            
            //need to "flash" the arc when the timertool is "dragged"
            ((TimerToolNode)this.getOwner()).setActive(false);
            ((TimerToolNode)this.getOwner()).setActive(true);            

            // Resetting the reference point means a later release at the same spot is not treated
            // as another drag.
            movePoint = e.getPoint();
        }
        // Snapping runs on every handled release, even when the fig did not move.
        snapToFigBounds();
      }
    }
    
   
    public void mouseEntered(MouseEvent e){
    }
    
    public void mouseExited(MouseEvent e){
    }
    
    /**
     * Enables the fig using the owner's current state,
     * or grays it out.
     */
    public void setEnable(boolean enable){
        if(enable){
            TimerToolNode parent = (TimerToolNode)getOwner();
            // The state comes from the owner for the current editor, so the enabled image matches
            // where the timer sits now.
            int currentState = parent.checkState(Globals.curEditor());
            
            setEnable(enable, currentState);
        } else {
            figImage.setImage(img_grayed);
        }
    }

    public void setEnable(boolean enable, int currentState){
        if(enable){
            changeAppearance(currentState);
        } else {
            // The disabled path passes the grayed image to imageUpdate instead of setImage, with
            // the fig's position and minimum size.
            figImage.imageUpdate(img_grayed, 0, _x, _y, MIN_WIDTH, MIN_HEIGHT);
        }
    }




    /**
     * Fills the static images. With no TIMER_TOOL_FIGURE property they come from the GEF icon
     * lookup; the property's value is only tested for null. In both branches the last assignment
     * makes img_active_inside refer to the same image as img_active_outside.
     */
    protected static void loadLooks(Properties config) {
        try {
            String filename = config.getProperty("TIMER_TOOL_FIGURE");

            if (null == filename) {
                img_grayed =
                    org.tigris.gef.util.ResourceLoader.lookupIconResource("timerFig").getImage();
            	img_active_inside =
            	    img_active_outside =
                	org.tigris.gef.util.ResourceLoader.lookupIconResource("timerFig_blue").getImage();
                img_active_inside =
                	org.tigris.gef.util.ResourceLoader.lookupIconResource("timerFig_green").getImage();
                img_active_inside = img_active_outside;
            } else {
                // ImageIcon(String) treats each argument as a file name, so these images are read
                // from those literal names.
                ImageIcon imageIcon = new ImageIcon("timerFig");
                img_grayed = imageIcon.getImage();
                
                imageIcon = new ImageIcon("timerFig_blue");
                img_active_outside = imageIcon.getImage();
                imageIcon = new ImageIcon("timerFig_green");
                img_active_inside = img_active_outside;
            }
            
        } catch (Exception ex) {
                //draw a clock with anti-aliasing
            final int min_width = 24;
            // If any step above throws, a 26x26 ARGB image is drawn instead: a 24x24 circle filled
            // with a gradient from white to a pale blue-gray, outlined in black. Only img_grayed
            // is replaced, and the early return skips the size check below.
            img_grayed = new BufferedImage(min_width+2,min_width+2, BufferedImage.TYPE_INT_ARGB);

            Graphics2D g2d = (Graphics2D) img_grayed.getGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                 RenderingHints.VALUE_ANTIALIAS_ON);

            Shape clockShape = new Ellipse2D.Float((float)0.0, (float)0.0, min_width, min_width);
            g2d.setClip(clockShape);

            Paint gradientPaint = new GradientPaint((float)0.0, (float)0.0, Color.white,
                                                    min_width, min_width, new Color(221,221,238));
            g2d.setPaint(gradientPaint);
            g2d.fillRect(0,0, min_width, min_width);
            g2d.setClip(0,0,min_width+2, min_width+2);
            g2d.setColor(Color.black);
            g2d.draw(clockShape);
            return;
        }

        // Image.getWidth/getHeight return -1 while the size is not yet known, which here triggers
        // a reload of the grayed image from the GEF resource.
        if (-1 == img_grayed.getWidth(null)
            || -1 == img_grayed.getHeight(null)) {
            img_grayed =
                org.tigris.gef.util.ResourceLoader.lookupIconResource("timerFig").getImage();
        }
    }


    /**
     * The tooltip is the owner's schedule expression; a null timer spec throws
     * NullPointerException.
     */
    public String getTipString(MouseEvent me){
        TimerToolNode parent = (TimerToolNode)getOwner();

        // Show basic timer schedule information
        return parent.getTimerSpec().getScheduleExpression();
    }

    /**
     * Delete this Fig itself only, after the user confirms
     */
    public void delete(){

        String timerTxt = RB.getString("FigTimerTool.timerTool.txt");
        // The dialog is centered on the current drawing panel; closing it or choosing No leaves
        // the fig and its owner as they are.
        int response = JOptionPane.showConfirmDialog(
			StudioFrameListener.getCurrentDrawingPanel(),
                        RB.formatString("DeleteConfirm.fmt", timerTxt),
                        RB.formatString("DeleteConfirm.window.title.fmt", timerTxt),
			JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE);

        if(response == JOptionPane.YES_OPTION){

	        ((TimerToolNode)this.getOwner()).setActive(false);
            /** trigger the delete cmd */
            super.delete();
        }
    }
    
    /**
     * Places this fig distanceAway pixels right of the hit fig at the same y. Example: a hit fig
     * at x=100, width 23, with a gap of 10 gives x=133. Checking again after each move handles a
     * row of overlapping timers, and it ends once no other timer fig is hit.
     */
    public void moveAwayFromFig(Fig hitFig, int distanceAway){
        Rectangle hitBounds = hitFig.getBounds();
        Rectangle newBounds = hitBounds;
        newBounds.setLocation(newBounds.x + newBounds.width + distanceAway, newBounds.y);
        setBounds(newBounds);

        hitFig = ((StudioEditor)Globals.curEditor()).hit(this, true, FigTimerTool.class);
        if(null != hitFig && hitFig instanceof FigTimerTool){
            moveAwayFromFig(hitFig, 10);
        }
    }

    public void snapToFigBounds(){
        snapToFigBounds(false);
    }
    
    /**
     * The owner is found by hit-testing with a 4-pixel margin. When requested, this fig is added
     * to the holder even if it is not snapped afterwards. No snap happens without overlap or when
     * the fig lies wholly inside the holder. The right, left, top and bottom edges are tried in
     * that order, and the first edge that crosses the grown bounds centers the fig on it.
     */
    public void snapToFigBounds(boolean addToFigProcessHolder){
                                 
        Fig hitFig = ((StudioEditor)Globals.curEditor())
                        .hit(this, true, ProcessFig.class, GROW_FACTOR);
        if(null != hitFig && hitFig instanceof FigProcessHolder){
            Rectangle r1 = this.getBounds();
                                 /** Grow r1 a little so that it surely intersects with r2 */
            r1.grow(GROW_FACTOR, GROW_FACTOR);
            Rectangle r2 = hitFig.getBounds();
                                                     
            if(addToFigProcessHolder)
                ((FigGroup)hitFig).addFig(this);

            if(!r1.intersects(r2) || r2.contains(r1)) return;

            Line2D line = new Line2D.Float(   r2.x + r2.width,
                                            r2.y,
                                            r2.x + r2.width,
                                            r2.y + r2.height);

            if(line.intersects(r1)){
                // Centers the fig on the right edge. Example: holder x=200, width 300, fig width
                // 23 gives x=(int)(500-11.5)=488; y is unchanged.
                this.setBounds( (int)(r2.x + r2.width - this._w/2.0f),
                                this._y, this._w, this._h);
                return;
            }

            line = new Line2D.Float(        r2.x,
                                r2.y,
                                r2.x,
                                r2.y + r2.height);
            if(line.intersects(r1)){
                this.setBounds( (int)(r2.x - this._w/2.0f), this._y, this._w, this._h);
                return;
            }

            line = new Line2D.Float(        r2.x,
                                r2.y,
                                r2.x + r2.width,
                                r2.y);

            if(line.intersects(r1)){
                this.setBounds( this._x, (int)(r2.y - this._h/2.0f), this._w, this._h);
                return;
            }
                                                                        
            line = new Line2D.Float(        r2.x,
                                r2.y + r2.height,
                                r2.x + r2.width,
                                r2.y + r2.height);
            if(line.intersects(r1)){
                this.setBounds( this._x, (int)(r2.y + r2.height - this._h/2.0f), this._w, this._h);
                return;
            }

        }
    }
    
    /**
     * The copy gets the same size and a copied owner node, but its location is not set from this
     * fig.
     */
    public StudioBaseFig copy(){
        FigTimerTool newFig = new FigTimerTool();
        newFig.setSize(this.getSize());
        TimerToolNode newNode = ((TimerToolNode)this.getOwner()).copy();
        newFig.setOwner(newNode);
        return newFig;
    }
    
}
