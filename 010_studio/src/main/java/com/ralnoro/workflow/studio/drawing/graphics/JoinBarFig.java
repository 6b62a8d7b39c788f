package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdRotate;
import com.ralnoro.workflow.studio.drawing.nodes.JoinBarNode;
import com.ralnoro.workflow.studio.drawing.nodes.LogicNode;
import com.ralnoro.workflow.studio.drawing.ports.LogicPort;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.tigris.gef.base.Globals;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigRRect;
import org.tigris.gef.presentation.FigRect;

/**
 * A join bar drawn as a rounded stick with square port Figs along it, one per net port of its
 * LogicNode. The bar is either vertical or horizontal; the orientation is resolved lazily from the
 * stick width when still undefined.
 */
public class JoinBarFig extends StudioBaseFig {

    private static Logger logger = Logger.getLogger(JoinBarFig.class);
    private FigRRect stick;
    private static final int MIN_WIDTH = 8;
    private static final int MIN_HEIGHT = 60;
    private static Color FILLCOLOR = new Color(100, 100, 100);
    private static Color OUTLINECOLOR = Color.black;
    private static final String STR_DEFAULT_LOGIC = "AND";
    private Vector barPortFigs = new Vector();
    private double rotationAngle = Math.toRadians(0.0);
    public static final int ORIENT_HORIZONTAL = 0;
    public static final int ORIENT_VERTICAL = 1;
    private static final int ORIENT_UNDEFINED = -1;
    private int orientation = ORIENT_UNDEFINED;
    private String figId;

    public JoinBarFig() {
        this(true);
    }

    public JoinBarFig(boolean introduceToProcessMediator) {
        initialize();
        if (introduceToProcessMediator)
            ((StudioEditor) Globals.curEditor()).getProcessMediator().setLogicProperties(this);
    }

    private void initialize() {
        stick = new FigRRect(0, 0, MIN_WIDTH, MIN_HEIGHT, OUTLINECOLOR, FILLCOLOR);
        stick.setCornerRadius(10);
        removeAll();
        addFig(stick);
        if (orientation == ORIENT_UNDEFINED) {
            Rectangle rect = stick.getBounds();
            if (rect.width == MIN_WIDTH) {
                orientation = ORIENT_VERTICAL;
            } else {
                orientation = ORIENT_HORIZONTAL;
            }
        }
    }

    /**
     * @return the logic operator; eg AND, OR, NOT
     */
    public String getPrivateData() {
        return STR_DEFAULT_LOGIC;
    }

    public void setOwner(Object own) {
        super.setOwner(own);
        if (!(own instanceof JoinBarNode))
            return;
        // Rebinds port Figs made before the owner was set to the node's net ports by index. The
        // node must hold at least as many net ports as there are port Figs.
        LogicNode node = (LogicNode) (JoinBarNode) own;
        //create a bindPort for each orphaned JoinBarPortFig
        int portFigsSize = barPortFigs.size();
        for (int idx = 0; idx < portFigsSize; idx++) {
            bindPort(node.netPorts[idx], (Fig)barPortFigs.get(idx));
        }
        setConnectionPorts(node.getNetPorts());
    } //end setOwner

    public void setPrivateData(String data) {
    } //end setPrivateData

    public Vector getPopUpActions(MouseEvent me) {
        Vector popUpActions = new Vector();
        popUpActions.add(new StudioCmdRotate(this, ORIENT_VERTICAL));
        popUpActions.add("separator");
        popUpActions.addAll(super.getPopUpActions(me));
        return popUpActions;
    } //end getPopUpActions

    public void delete() {
        String barTxt = RB.getString("JoinBarFig.txt");
        String msg = RB.formatString("DeleteConfirm.fmt", barTxt);
        String title = RB.formatString("DeleteConfirm.window.title.fmt", barTxt);
        int result = JOptionPane.showConfirmDialog(StudioFrameListener.getFrame(),
            msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            super.delete();
            StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
        }
    }

    /**
     * Returns this Fig's id.
     * @return The <code>String</code> id
     */
    public String getFigId() {
        return figId;
    }

    /**
     * Set this Fig's id.
     * @param newId Id unique to the diagram.
     */
    public void setFigId(String newId) {
        figId = newId;
    }

    public void paint(Graphics g) {
        AffineTransform newAT = new AffineTransform();
        int centerx = stick.getX() + stick.getWidth() / 2;
        int centery = stick.getY() + stick.getHeight() / 2;
        // The rotation transform is built here but never applied to g, so painting ignores
        // rotationAngle.
        newAT.rotate(rotationAngle, centerx, centery);
        super.paint(g);
    } //end paint

    /**
    *
    * @param x x coord.
    * @param y y coord.
    * @return the port hit at the location, or null when in select mode.
    *
    */
    public Object hitPort(int x, int y) {
        Object obj = null;
        // Ports are only hit-tested outside select mode, by matching "Select" in the mode's name.
        if (StudioGlobals.mode().toString().indexOf("Select") == -1) {
            obj = deepHitPort(x, y);
        }
        return obj;
    }

    public void setBounds(int x, int y, int w, int h) {
        if (orientation == ORIENT_UNDEFINED) {
            Rectangle rect = stick.getBounds();
            if (rect.width == MIN_WIDTH) {
                orientation = ORIENT_VERTICAL;
            } else {
                orientation = ORIENT_HORIZONTAL;
            }
        }
        Rectangle oldBounds = getBounds();
        if (0 == (w * h)) {
            _w = MIN_WIDTH;
            _h = MIN_HEIGHT;
        } else {
            // Only the long side follows the request: a horizontal bar takes the new width and
            // keeps its height, a vertical bar takes the new height and keeps its width. A zero
            // width or height resets the bar to 8 by 60.
            _w = (orientation == ORIENT_HORIZONTAL) ? w : _w;
            _h = (orientation == ORIENT_VERTICAL) ? h : _h;
        }
        _x = x;
        _y = y;
        stick.setBounds(_x, _y, _w, _h);
        computEdgeRoutes();
        FigRect portFig = null;
        int portFigsSize = barPortFigs.size();
        for (int idx = 0; idx < portFigsSize; idx++) {
            portFig = (FigRect) barPortFigs.get(idx);
            if (orientation == ORIENT_VERTICAL) {
                // An unchanged length along the bar means a move, not a resize, so the ports shift
                // with it. The shift uses signed deltas, so each port moves in the same direction
                // and by the same distance as the bar.
                if (oldBounds.height == _h) {
                    //Fig is being moved
                    portFig.translate(_x - oldBounds.x,
                        _y - oldBounds.y);
                }
                // Clamp each port inside the bar; for example, with _y = 100 and _h = 60, a port
                // at y = 158 is pulled up to 152, so its 8-pixel square ends at the bar's end.
                if (_y > portFig.getY()) {
                    portFig.setY(_y);
                }
                if ((_y + _h) < (portFig.getY() + MIN_WIDTH)) {
                    portFig.setY(_y + _h - MIN_WIDTH);
                }
            } else if (orientation == ORIENT_HORIZONTAL) {
                if (oldBounds.width == _w) {
                    //Fig is being moved
                    portFig.translate(_x - oldBounds.x,
                        _y - oldBounds.y);
                }
                if (_x > portFig.getX()) {
                    portFig.setX(_x);
                }
                if ((_x + _w) < (portFig.getX() + MIN_WIDTH)) {
                    portFig.setX(_x + _w - MIN_WIDTH);
                }
            }
        }
        firePropChange("bounds", oldBounds, getBounds());
    }

    public Dimension getMinimumSize() {
        if (orientation == ORIENT_HORIZONTAL) {
            return new Dimension(MIN_HEIGHT, MIN_WIDTH);
        } else {
            return new Dimension(MIN_WIDTH, MIN_HEIGHT);
        }
    }

    public Color getDefaultColor() {
        return FILLCOLOR;
    }

    /**
     * Adds a square 8-pixel port Fig pinned to the bar's near edge at the given offset, creates
     * and binds a new LogicPort on the owning node, and refreshes the connection ports. The owner
     * must be a LogicNode, and orientation must be defined or portFig stays null.
     */
    private NetPort insertFigPort(int x, int y) {
        FigRect portFig = null;
        if (orientation == ORIENT_VERTICAL) {
            portFig = new FigRect(getX(), y, MIN_WIDTH, MIN_WIDTH, Color.white, Color.black);
        } else if (orientation == ORIENT_HORIZONTAL) {
            portFig = new FigRect(x, getY(), MIN_WIDTH, MIN_WIDTH, Color.white, Color.black);
        }
        portFig.setLineWidth(0);
        portFig.setFilled(false);
        barPortFigs.add(portFig);
        addFig(portFig);
        LogicNode node = (LogicNode) getOwner();
        LogicPort port = new LogicPort(node);
        node.insertPort(port);
        bindPort(port, portFig);
        setConnectionPorts(node.getNetPorts());
        calcBounds();
        return port;
    }

    /**
     * Return a more specific port if the mouse is on a port.
     */
    public Object deepHitPort(int x, int y) {
        Object port = null;
        // Assumption: the first Fig in the list is the most
        // important to the user
        int figCount = _figs.size();
        Fig f = null;
        Object own = null;
        for (int figIndex = 0; figIndex < figCount; figIndex++) {
            f = _figs.get(figIndex);
            own = f.getOwner();
            // The first child whose owner is set and that contains the point wins, so child order
            // decides ties.
            if (f.contains(x, y) && null != own) {
                port = own;
                break;
            }
        }
        // if the simple hits failed, look for a near miss and keep that
        if (null == port) {
            // The near-miss search uses a 32 by 32 box centered on the point. Unlike the direct
            // search it does not break, so the last matching child wins.
            Rectangle r = new Rectangle(x - 16, y - 16, 32, 32);
            for (int figIndex = 0; figIndex < figCount; figIndex++) {
                f = _figs.get(figIndex);
                own = f.getOwner();
                if (f.hit(r) && null != own) {
                    port = own;
                }
            }
        }
        //The second clause makes sure a port Fig is created only if
        //the user actually connected to the JoinBar
        if (null == port && getBounds().contains(x, y)) {
            port = insertFigPort(x, y);
        } // end if (port == null)
        return port;
    } //end deepHitPort

    /**
     * Make sure this JoinBarFig's connectionPorts are not null and are correct in number
     * @param portCount
     */
    public void createConnectionPorts(int portCount) {
        if (null == getConnectionPorts()) {
            setConnectionPorts(new NetPort[0]);
        }
        // Creates ports until the count reaches portCount; it never removes any when there are
        // already more.
        for (int i = getConnectionPorts().length; i < portCount; i++) {
            insertFigPort(getX(), getY());
        }
    }

    /**
     * Move the port Fig to the location requested; if necessary, create a port Fig.
     * @param index
     * @param x
     * @param y
     */
    public void setPortFigLocation(int index, int x, int y) {
        // Missing port Figs up to and including index are created first, so any index is accepted.
        if (index >= barPortFigs.size()) {
            for (int i = barPortFigs.size(); i <= index; i++)
                insertFigPort(getX(), getY());
        }
        FigRect portFig = (FigRect) barPortFigs.get(index);
        if (orientation == ORIENT_VERTICAL) {
            portFig.setLocation(getX(), y);
        } else if (orientation == ORIENT_HORIZONTAL) {
            //keep the port from moving past the end of the joinbar
            if (x >= stick.getX() + stick.getWidth()) {
                // An x at or past the bar's end is pulled back two port widths from the end.
                x = stick.getX() + stick.getWidth() - MIN_WIDTH * 2;
            }
            portFig.setLocation(x, getY());
        } else {
            logger.error("If you're seeing this message, you've encountered a bug.");
        }
    } //end setPortFigLocation (int, int, int)

    /**
     * Remove JoinBarPortFigs from the JoinBarFig, if they weren't connected to another object.
     */
    public void removeUnusedPortFigs() {
        FigRect portFig = null;
        int portFigsSize = barPortFigs.size();
        for (int idx = 0; idx < portFigsSize; idx++) {
            // The list shrinks while iterating; the bound check and idx-- keep the walk on the
            // element shifted into the removed slot.
            if (idx < barPortFigs.size()) {
                portFig = (FigRect) barPortFigs.get(idx);
                // Each port Fig's owner must be a NetPort; one with no edges is removed from both
                // the node and this Fig.
                if (0 == ((NetPort)portFig.getOwner()).getEdges().size()) {
                    ((JoinBarNode) getOwner()).removePort((NetPort)portFig.getOwner());
                    barPortFigs.remove(idx);
                    removeFig(portFig);
                    idx--;
                }
            }
        }
    } //end removeUnusedPortFigs

    /**
     * Adds the specified angle, in degrees, to the rotation angle.
     */
    public void setRotationAngle(double angle) {
        rotationAngle += Math.toRadians(angle);
    } //end setRotationAngle

    /**
     * Rotate the specified Fig by the angle specified, around the center of rotation specified.
     * @param fig
     * @param angleRad
     * @param centerOfRotation
     */
    private void rotateFig(Fig fig, double angleRad, Point centerOfRotation) {
        // Overwrites rotationAngle with the absolute angle, whereas setRotationAngle adds to it.
        rotationAngle = angleRad;
        //flip the y coordinate of the center of rotation
        centerOfRotation.setLocation(centerOfRotation.x, -centerOfRotation.y);
        //get the original Fig's bounds
        Rectangle figRect = fig.getBounds();
        //find the Fig's points
        Point[] corners = new Point[4];
        corners[0] = new Point(figRect.x, figRect.y); //top-left
        corners[1] = new Point((int) figRect.getMaxX(), figRect.y); //top-right
        corners[2] = new Point((int) figRect.getMaxX(), (int) figRect.getMaxY()); //bottom-right
        corners[3] = new Point(figRect.x, (int) figRect.getMaxY()); //bottom-left
        //keep the coordinates of the center of rotation
        double centerx = centerOfRotation.getX();
        double centery = centerOfRotation.getY();
        //go through each point of the rectangle and rotate according to the angle
        for (int i = 0; i < corners.length; i++) {
            //flip the y coordinate of the corner
            corners[i].setLocation(corners[i].x, -corners[i].y);
            //find the x,y coordinates relative to the center of rotation
            double relx = corners[i].x - centerOfRotation.x;
            double rely = corners[i].y - centerOfRotation.y;
            //set the center of rotation to 0,0
            centerOfRotation.setLocation(0, 0);
            Point2D.Double proj = new Point2D.Double(centerOfRotation.x + relx, centerOfRotation.y + rely);
            //rotate the element now.
            proj.setLocation((proj.x * Math.cos(rotationAngle)) - (proj.y * Math.sin(rotationAngle)), (proj.y * Math.cos(rotationAngle)) + (proj.x * Math.sin(rotationAngle)));
            //find x and y relative to center of rotation again.
            relx = proj.x - centerOfRotation.x;
            rely = proj.y - centerOfRotation.y;
            //set the center of rotation back to the actual center of rotation
            centerOfRotation.setLocation(centerx, centery);
            //move the corner back and flip its y coordinate again
            corners[i].setLocation(centerOfRotation.x + relx, -(centerOfRotation.y + rely));
        } //end for loop through all the corners
        double maxx, minx, maxy, miny;
        maxx = minx = corners[0].x;
        maxy = miny = corners[0].y;
        for (int i = 0; i < corners.length; i++) {
            //find the biggest rectangle to surround this new rotated box of points.
            int x = corners[i].x;
            int y = corners[i].y;
            minx = (x < minx) ? x : minx;
            maxx = (x > maxx) ? x : maxx;
            miny = (y < miny) ? y : miny;
            maxy = (y > maxy) ? y : maxy;
        }
        //create the surrounding rectangle and set it as the bounds of the Fig
        Rectangle2D.Double biggestRect = new Rectangle2D.Double(minx, miny, Math.abs(maxx - minx), Math.abs(maxy - miny));
        fig.setBounds(biggestRect.getBounds());
        //set the center of rotation to its original location
        centerOfRotation.setLocation(centerOfRotation.x, -centerOfRotation.y);
    } //end rotateFig

    /**
     * Rotates the stick and its port Figs to the given orientation.
     * @param orientation
     */
    public void setOrientation(int orientation) {
        // The current orientation is resolved first so that asking for the orientation already in
        // place does nothing.
        if (this.orientation == ORIENT_UNDEFINED) {
            Rectangle rect = stick.getBounds();
            if (rect.width == MIN_WIDTH) {
                this.orientation = ORIENT_VERTICAL;
            } else {
                this.orientation = ORIENT_HORIZONTAL;
            }
        }
        if (this.orientation == orientation)
            return;
        this.orientation = orientation;
        //get the orig center
        Point centerOfRotation =
            new Point((int) stick.getBounds().getCenterX(), (int) stick.getBounds().getCenterY());
        //rotate the angle according to the desired rotation
        if (orientation == ORIENT_HORIZONTAL) {
            // Stick and ports all turn about the stick's original center, so the ports keep their
            // place along the bar.
            rotationAngle = Math.toRadians(-90.0);
        } else if (orientation == ORIENT_VERTICAL) {
            rotationAngle = Math.toRadians(90.0);
        }
        //look at stick Fig
        rotateFig(stick, rotationAngle, centerOfRotation);
        //look at all port Figs
        int portFigsSize = barPortFigs.size();
        for (int idx = 0; idx < portFigsSize; idx++) {
            rotateFig((Fig) barPortFigs.get(idx), rotationAngle, centerOfRotation);
        }
        //take over the bounds of the rotated stick
        Rectangle rect = stick.getBounds();
        //set our X, Y, W, H
        _x = rect.x;
        _y = rect.y;
        _w = rect.width;
        _h = rect.height;
        setHandleBox(rect.x, rect.y, rect.width, rect.height);
        damage();
    } //end setOrientation

    public int getOrientation() {
        if (orientation == ORIENT_UNDEFINED) {
            Rectangle rect = stick.getBounds();
            if (rect.width == MIN_WIDTH) {
                orientation = ORIENT_VERTICAL;
            } else {
                orientation = ORIENT_HORIZONTAL;
            }
        }
        return orientation;
    }

    protected static void saveLooks(Properties config) {
        config.setProperty("JSB_FILLCOLOR", Utils.makeStringFromColor(FILLCOLOR));
        config.setProperty("JSB_OUTLINECOLOR", Utils.makeStringFromColor(OUTLINECOLOR));
    }

    protected static void loadLooks(Properties config) {
        // When a key is missing, the defaults are the same colors as the static initial values.
        FILLCOLOR = Utils.makeColorFromString(config.getProperty("JSB_FILLCOLOR", "100 100 100"));
        OUTLINECOLOR = Utils.makeColorFromString(config.getProperty("JSB_OUTLINECOLOR", "0 0 0"));
    }

    public StudioBaseFig copy() {
        JoinBarFig joinBarFig = new JoinBarFig();
        joinBarFig.setPrivateData(getPrivateData());
        // Orientation is set before bounds so that setBounds applies the size along the copied
        // direction.
        joinBarFig.setOrientation(getOrientation());
        joinBarFig.setBounds(getBounds());
        return joinBarFig;
    } //end copy

    public void copy(JoinBarFig fig) {
        setPrivateData(fig.getPrivateData());
        setOrientation(fig.getOrientation());
        // Keeps this Fig's own location and takes only the size from the source.
        setBounds(_x, _y, fig.getWidth(), fig.getHeight());
    } //end copy 

    public void delete(boolean showWarning) {
        if (showWarning) {
            delete();
        } else {
            super.delete();
            StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
        }
    } //end delete(boolean)

    /**
     * Returns the JoinBarPortFig at the specified index.
     * @param index
     * @return Fig
     */
    public Fig getPortFig(int index) {
        Fig figPort = null;
        if (barPortFigs.size() > index && null != barPortFigs.get(index)) {
            figPort = (Fig) barPortFigs.get(index);
        }
        return figPort;
    }

    /**
     * Returns the index of the specified JoinBarPortFig.
     * @param portFig
     * @return the index in our vector of port Figs, or -1 if not found.
     */
    public int getPortIndex(Fig portFig) {
        int portFigsSize = barPortFigs.size();
        for (int portIndex = 0; portIndex < portFigsSize; portIndex++) {
            if (barPortFigs.get(portIndex) == portFig) {
                return portIndex;
            }
        }
        return -1;
    }

    /**
     * JoinBarFig writes no XML of its own.
     */
    public Element toElement() {
        //JoinBarFig writes no XML of its own
        return null;
    }

    public void initFig(Element elem_figProperties) {
        String logic = elem_figProperties.getAttributeValue("logic");
        //verify logic
        if (null != logic) {
            if (logic.equalsIgnoreCase("OR") || logic.equalsIgnoreCase("AND") || logic.equalsIgnoreCase("NOT")) {
                setPrivateData(logic.toUpperCase());
            } else {
                String msg = RB.formatString("UnknownLogic.fmt", RB.getString("drawing.defaultLogic.txt"));
                String title = RB.getString("LoadError.window.title.txt");
                logger.error(msg);
                JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
                setPrivateData(RB.getString("drawing.defaultLogic.txt"));
            }
        }
        //set orientation
        Element position = elem_figProperties.getChild("position");
        // A position child is required; a missing or non-numeric orientation attribute falls back
        // to vertical.
        String orient = position.getAttributeValue("orientation");
        int orientationVal = -1;
        try {
            orientationVal = Integer.parseInt(orient);
        } catch (NumberFormatException nfe) {
            orientationVal = ORIENT_VERTICAL;
        }
        //a horizontal bar is rotated from the default vertical one
        if (orientationVal == ORIENT_HORIZONTAL) {
            // New bars start vertical, so a saved horizontal bar is rotated once; this works
            // because StudioCmdRotate toggles.
            new StudioCmdRotate(this, ORIENT_VERTICAL).doIt();
        }
        //set width and height
        Element sizeEle = elem_figProperties.getChild("size");
        if (null != sizeEle) {
            XMLDrawingManager.setSizeFromElement(this, sizeEle);
        }
        Element pointEle = position.getChild("point");
        Point point = XMLDrawingManager.getPointFromElement(pointEle);
        // Location is set last so that rotation and resizing don't shift the loaded point.
        setLocation(point);
    }

    /**
     * Removes the connection ports of this Fig that aren't used by any edges,
     * and updates the net ports of the owning node.
     */
    public void trimConnectionPorts() {
        if (null == getOwner())
            return;
        Vector vAllPorts = ((LogicNode) getOwner()).getPorts();
        //keep only the ports attached to edges
        Iterator iter = vAllPorts.iterator();
        // Removing through the iterator edits the node's own port vector in place; the array built
        // from it then replaces both the node's net ports and ours.
        while (iter.hasNext()) {
            NetPort item = (NetPort) iter.next();
            if (item.getEdges().isEmpty()) {
                iter.remove();
            }
        }
        int allPortsSize = vAllPorts.size();
        NetPort[] myNewNetPorts = new NetPort[allPortsSize];
        for (int idx = 0; idx < allPortsSize; idx++) {
            myNewNetPorts[idx] = (NetPort) vAllPorts.get(idx);
        }
        //save myNewNetPorts
        ((LogicNode) getOwner()).setNetPorts(myNewNetPorts);
        setConnectionPorts(myNewNetPorts);
    } //end trimConnectionPorts

    /**
     * Rotates the Fig on mouse double click.
     * @param e
     */
    public void mouseClicked(MouseEvent e) {
        if (!e.isConsumed()) {
            if (2 == e.getClickCount()) {
                // A double click that hasn't already been consumed rotates the bar and consumes
                // the event.
                new StudioCmdRotate(this, ORIENT_VERTICAL).doIt();
                e.consume();
            }
        }
    } //end mouseClicked

}
