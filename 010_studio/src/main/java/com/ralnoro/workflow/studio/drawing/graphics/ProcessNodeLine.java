package com.ralnoro.workflow.studio.drawing.graphics;

import com.ibm.icu.text.Collator;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.ConnectionEdge;
import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeStatus;
import com.ralnoro.workflow.studio.drawing.cmd.CmdNewStatus;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdReorder;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.UILabel;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TreePopupListener;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.util.StudioScrollMenu;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.PathConvPercent;
import org.tigris.gef.presentation.Fig;

/**
 * An edge (ProcessNodeLine) leaving a process figure, labelled with a status
 * text.
 */
public class ProcessNodeLine extends StudioFigEdgePoly implements
        RepaintableFig {
    /**
     * This class' Log4j Logger
     */
    private static Logger logger = Logger.getLogger(ProcessNodeLine.class);

    /** A single StudioTextPathItem (to display the status text of this line) */
    private StudioTextPathItem text;

    /** Default text fill color */
    private static final Color TEXT_FILL_COLOR = new Color(252, 244, 205);

    /**
     * Tooltip text for this line; stays null until setTipString is called, and both getTipString
     * variants return it unchanged.
     */
    private String tipString = null;

    /**
     * Stroke width applied in paint(); 1.0f gives a one-pixel line until setLineThickness changes
     * it.
     */
    private float lineThickness = 1.0f;

    /**
     * Constructor for ProcessNodeLine
     */
    public ProcessNodeLine() {
        super();
        // The arrow head goes on the destination end, so the edge points from the source process
        // to the next figure.
        this.setDestArrowHead(new StudioArrowHead());
        // set up a simple path text item
        text = new StudioTextPathItem(10, 30, 90, 20);
        // A new line starts as "any status". That text is set but not attached to the path, so no
        // label is drawn until setText receives a different value.
        text.setText(RB.getString("drawing.anyStatus.txt"));
        text.setTextColor(Color.black);
        text.setFillColor(TEXT_FILL_COLOR);
        text.setTextFillColor(TEXT_FILL_COLOR);
        // The label border takes the line's colour at construction; setLineColor keeps the two in
        // step afterwards.
        text.setLineColor(getLineColor());
        text.setTextFilled(true);
        text.setFilled(true);
        text.setLineWidth(1);
        text.setFontFamily("Dialog");
        text.setFontSize(11);
        text.setBotMargin(2);
        text.setRightMargin(4);
        text.setLeftMargin(4);
        // Attaches the edge between the nearest points of the two figures rather than at fixed
        // ports.
        this.setBetweenNearestPoints(true);
    }

    /**
     * @see org.tigris.gef.presentation.Fig#getPopUpActions
     */
    public Vector getPopUpActions(MouseEvent me) {
        // The order of the returned elements is the order of the popup: status menu, order menu,
        // separator, then the edit commands.
        Vector popUpActions = new Vector();
        DrawingPanel drawingPane = StudioFrameListener
                .getCurrentDrawingPanel();
        /**
         * Create status selection pop-up menu.
         */
        //Components of that menu:
        //- New status option
        //- Separator
        //- Any status
        //- All status of the source process sorted by alphabetic order
        //- Unless the source is a decision, all status of each ancestor
        //  process, each ancestor sorted by alphabetic order

        JMenu orderMenu = ResourceLoader
                .getMenuForLabel("menu.changeStatus.txt");
        // UILabel splits the resource text into a plain label and a mnemonic, so the same string
        // gives the item text and its keyboard shortcut.
        UILabel uiLabel = new UILabel(RB
                .getString("drawing.edgeline.popup.New.txt"));
        JMenuItem item = orderMenu.add(new CmdNewStatus(this, uiLabel
                .getLabelWithoutMnemonic(), drawingPane,
                TreePopupListener.statusDialogAdapter));
        item.setMnemonic(uiLabel.getMnemonic());
        item.setDisplayedMnemonicIndex(uiLabel.getMnemonicPosition());
        orderMenu.addSeparator();
        orderMenu.add(new CmdChangeStatus(this, RB
                .getString("drawing.anyStatus.txt"), RB
                .getString("menuItem.anyStatus.txt")));

        // Only a process holder has statuses. For any other source the status menu holds just
        // "New" and "Any status".
        Fig fig = this.getSourceFigNode();
        Map map = drawingPane.getDrawingMediator().getProcessMediationMap();
        if (fig instanceof FigProcessHolder) {
            com.ralnoro.workflow.engine.mediation.Process process = (com.ralnoro.workflow.engine.mediation.Process) ((FigProcessHolder) fig)
                    .getMetaObject();
            // Keys are compared with an ICU Collator, so labels sort in locale order, not by raw
            // char code. Two statuses that end up with the same localized label collapse into one
            // entry, and the later one wins.
            Map<String, Status> statusMap = new TreeMap<String, Status>(new Comparator<String>() {
                private Collator collator = Collator.getInstance();

                public int compare(String obj1, String obj2) {
                    return collator.compare(obj1, obj2);
                }
            });
            Iterator statuses = process.getStatuses().iterator();
            while (statuses.hasNext()) {
                WorkflowObjectId statusId = (WorkflowObjectId) statuses.next();
                // Null ids, statuses without a mediation object, and statuses without a label path
                // are skipped, so an unresolved status never shows up in the menu.
                if (null == statusId)
                    continue;
                Status status = ProcessMediation.getStatus(statusId, map);
                if (null == status)
                    continue;

                String statusLabelPath = null;
                LabelPath lp = ProcessMediation.getLabelPath(statusId, map);
                if (null == lp)
                    continue;
                // The path's first segment is dropped. For "proc/Done" the label is "Done". A path
                // with no slash keeps its whole text, because indexOf returns -1 and the substring
                // starts at 0.
                statusLabelPath = lp.getPath();
                //Take the label of the status after the first slash
                String strModifiedLabel = statusLabelPath
                        .substring(statusLabelPath.indexOf('/') + 1,
                                statusLabelPath.length());
                strModifiedLabel = Utils.getLocalizeStatus(strModifiedLabel);
                statusMap.put(strModifiedLabel, status);
            }

            Iterator sortedStatusIter = statusMap.keySet().iterator();
            while (sortedStatusIter.hasNext()) {
                String key = (String) sortedStatusIter.next();
                orderMenu.add(new CmdChangeStatus(this, statusMap.get(key), key));
            }

            //If it is not a decision, add all status of every ancestor
            //process, each ancestor sorted by alphabetic order
            if (!(process instanceof Decision)) {
                // Walks up the parent chain and adds each ancestor's statuses as a separate block,
                // sorted within that block. A decision offers only its own statuses.
                WorkflowObjectId parentId = process.getParent();
                while (null != parentId) {

                    com.ralnoro.workflow.engine.mediation.Process parent = ProcessMediation
                            .getProcess(parentId, map);
                    // A parent id that does not resolve in the map ends the walk instead of
                    // skipping that ancestor.
                    if (null == parent)
                        break;

                    Map<String, Status> parentStatusMap = new TreeMap<String, Status>(new Comparator<String>() {
                        private Collator collator = Collator.getInstance();

                        public int compare(String obj1, String obj2) {
                            return collator.compare(obj1, obj2);
                        }
                    });

                    statuses = parent.getStatuses().iterator();
                    while (statuses.hasNext()) {
                        WorkflowObjectId statusId = (WorkflowObjectId) statuses
                                .next();
                        // Inside the ancestor loop a null status id stops reading that ancestor's
                        // statuses altogether, where the source-process loop above only skips it.
                        if (null == statusId)
                            break;
                        Status status = ProcessMediation.getStatus(statusId, map);
                        if (null == status)
                            continue;

                        String statusLabelPath = null;
                        LabelPath lp = ProcessMediation.getLabelPath(statusId, map);
                        if (null == lp)
                            continue;
                        statusLabelPath = lp.getPath();
                        //Take the label of the status after the first slash
                        String strModifiedLabel = statusLabelPath
                                .substring(statusLabelPath.indexOf('/') + 1,
                                        statusLabelPath.length());
                        parentStatusMap.put(Utils.getLocalizeStatus(strModifiedLabel),
                                status);
                    }

                    Iterator sortedParentStatus = parentStatusMap.keySet()
                            .iterator();
                    while (sortedParentStatus.hasNext()) {
                        String key = (String) sortedParentStatus.next();
                        orderMenu.add(new CmdChangeStatus(this, parentStatusMap
                                .get(key), key));
                    }
                    //Continue to get the next ancestor
                    parentId = parent.getParent();
                }
            }
        }
        // Wraps the menu so that a long status list can be scrolled instead of running off the
        // screen.
        new StudioScrollMenu(orderMenu);
        popUpActions.addElement(orderMenu);

        /**
         * Create Order Menu
         */
        orderMenu = ResourceLoader.getMenuForLabel("menuItem.order.txt");
        orderMenu.add(StudioCmdReorder.BringForward);
        orderMenu.add(StudioCmdReorder.SendBackward);
        orderMenu.add(StudioCmdReorder.BringToFront);
        orderMenu.add(StudioCmdReorder.SendToBack);
        popUpActions.addElement(orderMenu);

        popUpActions.add("separator"); //NOI18N
        // Edit pop-ups come last
        Transferable cbContent = StudioFrameListener.getLocalClipboard()
                .getContents(this);
        // Paste stays enabled only when the local clipboard holds a status. getTransferData throws
        // on any other flavor, and in that case the paste entry is left out entirely.
        try {
            if (null != cbContent
                    && null != cbContent
                            .getTransferData(ProcessTreeSelection.statusFlavor)) {
                popUpActions
                        .addElement(new StudioCmdGenEdit(this, StudioCmdGenEdit.PASTE));
            } else {
                popUpActions.addElement(new StudioCmdGenEdit(this, StudioCmdGenEdit.PASTE, false));
            }
        } catch (Exception e) {
            logger.debug("Error adding popUpActions cbContent="
                    + cbContent);
        }
        // DELETE is always added after the paste entry, whatever the clipboard holds.
        popUpActions.addElement(new StudioCmdGenEdit(this, StudioCmdGenEdit.DELETE));
        return popUpActions;
    }

    /**
     * Sets the text.
     * 
     * @param str
     *            The text to set
     */
    public void setText(String str) {
        // Removes the label first so that repeated calls never attach it twice. It is put back at
        // 50% along the path, offset by 10, unless the text is the "any status" string, which
        // leaves the line unlabelled. A null str throws here.
        this.removePathItem(text);
        text.setText(str);
        if (! str.equals(RB.getString("drawing.anyStatus.txt"))) {
            this.addPathItem(text, new PathConvPercent(this, 50, 10));
        }
    }

    /**
     * Returns the text.
     * 
     * @return String
     */
    public String getText() {
        return text.getText();
    }

    /**
     * Deletes this line and updates the conditions.
     */
    public void delete() {
        delete(true);
    }

    /**
     * Deletes this line, detaches its connection from both ports and removes
     * it from the drawing.
     * 
     * @param updateConditions
     *            true if the conditions of the current process should be
     *            updated afterwards, otherwise false.
     */
    public void delete(boolean updateConditions) {
        // The order below matters. The edge is detached from both ports of its ConnectionEdge
        // owner before it leaves the editor, the selection and the mediator map, so no port keeps
        // pointing at a removed edge. The owner must be a ConnectionEdge, or the cast fails.
        super.delete();
        DrawingPanel dp = StudioFrameListener
                .getCurrentDrawingPanel();
        ConnectionEdge connection = (ConnectionEdge)this
                .getOwner();
        connection.getSourcePort().removeEdge(connection);
        connection.getDestPort().removeEdge(connection);
        dp.getEditor().remove(this);
        dp.getEditor().getSelectionManager().deselect(this);
        StudioFrameListener.getCurrentDrawingPanel()
                .getDrawingMediator().removeFromMap(this);
        connection.setProcessMediationObject(null);
        // Conditions are rebuilt from the current process after the edge is gone, so they no
        // longer refer to this status link.
        if (updateConditions) {
            com.ralnoro.workflow.engine.mediation.Process process = dp
                    .getProcessMediator().getProcess();
            dp.getDrawingMediator().getConditionAdapter()
                    .updateAllConditions(dp.getProcessMediator(), process,
                            dp.getDrawingMediator());
        }
        doPostDelete();

        // The drawing is marked as changed in every case, including when updateConditions is
        // false.
        StudioFrameListener.getCurrentDrawingPanel()
                .setShouldSave(true);
    }

    /**
     * Creates the polygon used to draw this edge.
     */
    protected Fig makeEdgeFig() {
        StudioFigPoly res = new StudioFigPoly(Color.black);
        res.setRectilinear(false);
        // One fixed handle on the polygon.
        res.setFixedHandles(1);
        res.setFilled(false);
        return res;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        return null;
    }

    /**
     * Returns whether this line is hit by the given rectangle.
     */
    public boolean intersects(Rectangle r) {
        return hit(r);
    }

    /**
     * Returns the figure under the given point that may be used as source
     * (pointLocation == FIRST_POINT) or destination (pointLocation == LAST_POINT) of this line, or null.
     */
    public StudioBaseFig getNearestAvailableFig(Point p, int pointLocation) {
        Editor e = Globals.curEditor();
        Fig underMouse = null;
        // Probes a 5x5 square starting at the point, not one centred on it, which gives a small
        // tolerance toward the lower right.
        Rectangle smallRect = new Rectangle(p.x, p.y, 5, 5);
        for (Enumeration figs = e.figs(); figs.hasMoreElements();) {
            underMouse = (Fig) figs.nextElement();
            if ((underMouse instanceof StudioBaseFig)
                    && (underMouse != this)) {
                if (underMouse.hit(smallRect)) {
                    // FIRST_POINT accepts only a process holder as source. LAST_POINT accepts any
                    // StudioBaseFig other than a swim lane, note or start figure as destination.
                    // Any other value never matches. The first hit in editor order wins.
                    if (((pointLocation == FIRST_POINT) && (underMouse instanceof FigProcessHolder))
                            || ((pointLocation == LAST_POINT)
                                    && (!(underMouse instanceof SwimLaneFig) && !(underMouse instanceof NoteFig)) && !(underMouse instanceof StartFig))) {

                        return (StudioBaseFig) underMouse;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the tipString.
     */
    public String getTipString(MouseEvent me) {
        return tipString;
    }

    /**
     * Returns the tipString.
     * 
     * @return String
     */
    public String getTipString() {
        return tipString;
    }

    /**
     * Sets the tipString.
     * 
     * @param text
     *            The tipString to set
     */
    public void setTipString(String text) {
        tipString = text;
    }

    /**
     * @see RepaintableLine#getLineColorString()
     */
    public String getLineColorString() {
        Color color = super.getLineColor();
        return Utils.makeStringFromColor(color);
    }

    /**
     * @see RepaintableLine#setLineThickness(float)
     */
    public void setLineThickness(float lineThickness) {
        this.lineThickness = lineThickness;
    }

    /**
     * @see RepaintableLine#getLineThickness()
     */
    public float getLineThickness() {
        return lineThickness;
    }

    /**
     * @see StudioFigEdgePoly#paint(Graphics)
     */
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // A fresh stroke is set on every paint, so a thickness change shows on the next repaint.
        // The stroke stays set on g after this returns.
        BasicStroke bs = new BasicStroke(lineThickness);
        g2d.setStroke(bs);
        super.paint(g2d);
    }

    /**
     * @see RepaintableFig#setTextColor(Color)
     */
    public void setTextColor(Color color) {
        text.setTextColor(color);
    }

    /**
     * @see RepaintableFig#getFillColorString()
     */
    public String getFillColorString() {
        return Utils.makeStringFromColor(text.getFillColor());
    }

    /**
     * @see RepaintableFig#getTextColorString()
     */
    public String getTextColorString() {
        return Utils.makeStringFromColor(text.getTextColor());
    }

    /**
     * @see RepaintableFig#setFillColor(Color)
     */
    public void setFillColor(Color color) {
        // The label box and the text background always share one fill colour.
        text.setFillColor(color);
        text.setTextFillColor(color);
    }

    /**
     * @see RepaintableLine#setLineColor(Color)
     */
    public void setLineColor(Color color) {
        // Keeps the label border the same colour as the line.
        super.setLineColor(color);
        text.setLineColor(color);
    }

    /**
     * @see RepaintableFig#getTextColor()
     */
    public Color getTextColor() {
        return text.getTextColor();
    }

    /**
     * @see RepaintableFig#getFillColor()
     */
    public Color getFillColor() {
        return text.getFillColor();
    }

    /**
     * @see RepaintableFig#getFontName()
     */
    public String getFontName() {
        String fontName = text.getFont().getName();
        // Falls back to the default font name when the font reports no name.
        return (null == fontName ? RepaintableFig.DEFAULT_FONTNAME : fontName);
    }

    /**
     * @see RepaintableFig#setFontName(String)
     */
    public void setFontName(String fontName) {
        text.setFontFamily((null == fontName ? RepaintableFig.DEFAULT_FONTNAME : fontName));
    }

    /**
     * @see RepaintableFig#setTextBoldened(boolean)
     */
    public void setTextBoldened(boolean shouldBeBoldened) {
        text.setBold(shouldBeBoldened);
    }

    /**
     * @see RepaintableFig#isTextBoldened()
     */
    public boolean isTextBoldened() {
        return text.getBold();
    }

    /**
     * @see RepaintableFig#setTextItalicized(boolean)
     */
    public void setTextItalicized(boolean shouldBeItalicized) {
        text.setItalic(shouldBeItalicized);
    }

    /**
     * @see RepaintableFig#isTextItalicized()
     */
    public boolean isTextItalicized() {
        return text.getItalic();
    }

    /**
     * @see RepaintableFig#setTextUnderlined(boolean)
     */
    public void setTextUnderlined(boolean shouldBeUnderlined) {
        text.setUnderline(shouldBeUnderlined);
    }

    /**
     * @see RepaintableFig#isTextUnderlined()
     */
    public boolean isTextUnderlined() {
        return text.getUnderline();
    }

    /**
     * @see RepaintableFig#getFontSize()
     */
    public int getFontSize() {
        return text.getFontSize();
    }

    /**
     * @see RepaintableFig#setFontSize(int)
     */
    public void setFontSize(int size) {
        // A size of zero or less falls back to the default of 11.
        text
                .setFontSize((size <= 0 ? RepaintableFig.DEFAULT_FONTSIZE
                        : size));
    }
}
