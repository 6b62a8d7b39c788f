/*
 * Draws the start marker of a process diagram as an image with four small port rectangles. The
 * image comes from a static field that loadLooks fills, so the minimum size is taken from whatever
 * image was loaded when the constructor ran. setOwner binds the ports to a StartNode's net ports,
 * and setBounds and paint keep the image and ports aligned with the figure's bounds. The figure
 * cannot be edited, copied, cut, clipped or deleted. Its pop-up menu and a double click both lead
 * to editing the process that the drawing mediator maps to the current drawing panel.
 */
package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdReorder;
import com.ralnoro.workflow.studio.drawing.nodes.StartNode;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TreePopupListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Element;
import org.tigris.gef.presentation.FigImage;
import org.tigris.gef.presentation.FigRect;

public class StartFig extends StudioBaseFig {
    private FigImage figImage;

    private com.ralnoro.workflow.engine.mediation.Process process;

    private DefaultMutableTreeNode processNode;

    /**
     * Fixed at construction from the image size; it serves as the minimum size and as the fallback
     * size in setBounds.
     */
    private final int MIN_WIDTH;

    private final int MIN_HEIGHT;

    /**
     * Shared by all instances and set only by loadLooks, so figures created after a new look is
     * loaded pick up the new image.
     */
    private static Image imageToLoad = null;

    public StartFig() {
        int y = 26;
        int x = 26;

        figImage = new FigImage(x, y, imageToLoad);

        MIN_WIDTH = figImage.getWidth();
        MIN_HEIGHT = figImage.getHeight();

        addFig(figImage);

        portFigs = new FigRect[4];

        // Port slots: 0 is top centre, 1 is bottom centre, 2 is right middle and 3 is left middle,
        // each 8x8. For example, an image 40 wide at x=26 puts the top port at x = 26 + (40-8)/2 =
        // 42.
        portFigs[0] = new FigRect(x + (MIN_WIDTH - 8) / 2, y, 8, 8);
        portFigs[1] = new FigRect(x + (MIN_WIDTH - 8) / 2, y + MIN_HEIGHT - 8,
                8, 8);
        portFigs[3] = new FigRect(x, y + (MIN_HEIGHT - 8) / 2, 8, 8);
        portFigs[2] = new FigRect(x + MIN_WIDTH - 8, y + (MIN_HEIGHT - 8) / 2,
                8, 8);

        for (int i = 0; i < portFigs.length; i++) {

            portFigs[i].setFilled(false);
            portFigs[i].setLineWidth(0);
            portFigs[i].setLineColor(Color.orange);
            addFig(portFigs[i]);
        }
    }

    public void setOwner(Object own) {
        super.setOwner(own);

        // Ports are bound only for a StartNode owner; this expects its netPorts to have at least
        // as many entries as portFigs, matched by index.
        if (!(own instanceof StartNode))
            return;
        StartNode node = (StartNode) own;
        for (int i = 0; i < portFigs.length; i++)
            bindPort(node.netPorts[i], portFigs[i]);
    }

    public void setBounds(int x, int y, int w, int h) {
        Rectangle oldBounds = getBounds();
        // A zero width or height makes the figure fall back to the image size on both axes. For
        // example, setBounds(10, 10, 0, 50) gives MIN_WIDTH x MIN_HEIGHT and ignores the 50.
        if ((0 == w) || (0 == h)) {
            _w = MIN_WIDTH;
            _h = MIN_HEIGHT;
        } else {
            _w = w;
            _h = h;
        }
        _x = x;
        _y = y;
        figImage.setBounds(getBounds());
        // The ports are re-centred on each side from the new bounds. For example, _w=40 puts the
        // top port at _x+16, the same as the constructor's formula.
        portFigs[0].setLocation(_x + _w / 2 - 4, _y);
        portFigs[1].setLocation(_x + _w / 2 - 4, _y + _h - 8);
        portFigs[3].setLocation(_x, _y + _h / 2 - 4);
        portFigs[2].setLocation(_x + _w - 8, _y + _h / 2 - 4);
        firePropChange("bounds", oldBounds, getBounds());
        // Attached edges are rerouted only after the ports have moved, so the routes use the new
        // port positions.
        this.computEdgeRoutes();
    }

    public Dimension getMinimumSize() {
        return new Dimension(MIN_WIDTH, MIN_HEIGHT);
    }

    public com.ralnoro.workflow.engine.mediation.Process getProcess() {
        return process;
    }

    public void setProcess(com.ralnoro.workflow.engine.mediation.Process newProcess) {
        this.process = newProcess;
    }

    public void setProcessNode(DefaultMutableTreeNode newProcessNode) {
        this.processNode = newProcessNode;
    }

    public DefaultMutableTreeNode getProcessNode() {
        return this.processNode;
    }

    /**
     * A no-op, matching isDeletable returning false.
     */
    public void delete() {
    }

    public void paint(Graphics g) {
        // The image is stretched to the handle box on every paint, so it follows any resize.
        int h = getHandleBox().height;
        int w = getHandleBox().width;
        int x = getHandleBox().x;
        int y = getHandleBox().y;
        figImage.setX(x);
        figImage.setY(y);
        figImage.setWidth(w);
        figImage.setHeight(h);

        super.paint(g);
    }

    public Object hitPort(int x, int y) {
        Object obj = null;
        // Port hits are reported only when the current mode's string form lacks "Select"; in any
        // such mode this returns null.
        if (StudioGlobals.mode().toString().indexOf("Select") == -1)
            obj = deepHitPort(x, y);
        return obj;
    }

    public void delete(boolean showWarning) {
    // empty
    }

    /**
     * @see org.tigris.gef.presentation.Fig#getPopUpActions(java.awt.event.MouseEvent)
     */
    public Vector getPopUpActions(MouseEvent me) {
        getTipString(me);
        Vector popUpActions = new Vector();

        ProcessTree processTree = StudioGlobals.getProcessTree();
        DrawingPanel curDP = StudioFrameListener
                .getCurrentDrawingPanel();
        com.ralnoro.workflow.engine.mediation.Process process = processTree
                .getDrawingMediator().getProcessFromMap(curDP);
        DefaultMutableTreeNode treeNode = processTree
                .getTreeNodeForProcess(process);
        // Moves the process tree selection to the process of the current drawing panel before the
        // menu is built.
        processTree.setSelectionPath(new TreePath(treeNode.getPath()));

        JMenuItem menuItem = ResourceLoader.getMenuItemForLabel(
                "menuItem.edit.process.txt", "", "");
        // The "editProcess" command is handled by the process tree's pop-up action listener, the
        // same listener that mouseClicked uses.
        menuItem.setActionCommand("editProcess");
        menuItem.addActionListener(StudioGlobals.getProcessTree()
                .getTreeAdapter().getPopupActionListener());
        menuItem.setIcon(org.tigris.gef.util.ResourceLoader
                .lookupIconResource("edit16"));
        popUpActions.add(menuItem);

        JMenu orderMenu = ResourceLoader
                .getMenuForLabel("menuItem.order.txt");
        orderMenu.add(StudioCmdReorder.BringForward);
        orderMenu.add(StudioCmdReorder.SendBackward);
        orderMenu.add(StudioCmdReorder.BringToFront);
        orderMenu.add(StudioCmdReorder.SendToBack);
        popUpActions.addElement(orderMenu);

        return popUpActions;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#toElement()
     */
    public Element toElement() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isEditable()
     */
    public boolean isEditable() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isCopieable()
     */
    public boolean isCopieable() {
        // Not copiable
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isCutable()
     */
    public boolean isCutable() {
        // Not cutable
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isClippable()
     */
    public boolean isClippable() {
        // Not clippable
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isDeletable()
     */
    public boolean isDeletable() {
        // Not deletable
        return false;
    }

    /**
     * Load a customized look if any.
     * 
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#loadLooks(java.util.Properties)
     */
    protected static void loadLooks(Properties config) {
        try {
            // The optional START_FIGURE property names an image file. Without it, the bundled
            // "start" icon is loaded through the resource class loader.
            String filename = config.getProperty("START_FIGURE");
            if (null == filename) {
                imageToLoad = org.tigris.gef.util.ResourceLoader
                        .lookupIconResource("start",
                                StudioBaseFig.getResourceClassLoader())
                        .getImage();
                return;
            }
            ImageIcon ii = new ImageIcon(filename);
            imageToLoad = ii.getImage();
        } catch (Exception ex) {
            // On any exception, the bundled icon is looked up without the resource class loader.
            imageToLoad = org.tigris.gef.util.ResourceLoader
                    .lookupIconResource("start").getImage();
            return;
        }
        // A width or height of -1 means the image size is unknown, for example a file that could
        // not be read, so the bundled icon replaces it.
        if ((imageToLoad.getWidth(null) == -1)
                || (imageToLoad.getHeight(null) == -1))
            imageToLoad = org.tigris.gef.util.ResourceLoader
                    .lookupIconResource("start").getImage();

    }

    public void mouseClicked(MouseEvent e) {
        // Events already consumed by another handler are ignored.
        if (e.isConsumed())
            return;

        // Only a double click acts. It opens the editor for the process mapped to the current
        // drawing panel and then consumes the event.
        if (2 == e.getClickCount()) {
            TreePopupListener treeListener = (TreePopupListener) StudioGlobals
                    .getProcessTree().getTreeAdapter()
                    .getPopupActionListener();

            ProcessTree processTree = StudioGlobals.getProcessTree();
            DrawingPanel curDP = StudioFrameListener
                    .getCurrentDrawingPanel();
            com.ralnoro.workflow.engine.mediation.Process myProcess = processTree
                    .getDrawingMediator().getProcessFromMap(curDP);
            treeListener.editProcess(myProcess);
            e.consume();
        }
    }
}
