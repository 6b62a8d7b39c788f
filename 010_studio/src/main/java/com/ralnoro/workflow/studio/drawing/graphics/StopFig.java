package com.ralnoro.workflow.studio.drawing.graphics;

import com.ibm.icu.text.Collator;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeStopStatus;
import com.ralnoro.workflow.studio.drawing.cmd.CmdNewStopStatus;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdReorder;
import com.ralnoro.workflow.studio.drawing.nodes.StopNode;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.UILabel;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TreePopupListener;
import com.ralnoro.workflow.studio.util.StudioScrollMenu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Element;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigImage;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

/**
 * The figure associated with a stop node in the studio.
 * 
 */
public class StopFig extends StudioBaseFig
{
  /**
   * The image child is resized in paint to fill the handle box, so it always tracks the fig's
   * bounds.
   */
  private Fig figImage;
  private com.ralnoro.workflow.engine.mediation.Process process;
  private DefaultMutableTreeNode processNode;
  /**
   * Fixed at construction from the loaded image; setBounds falls back to these when given a zero
   * width or height.
   */
  private final int MIN_WIDTH;
  private final int MIN_HEIGHT;
  /**
   * Shared by all stop figs; loadLooks must run before the first construction or the image child
   * starts from a null image.
   */
  private static Image imageToLoad = null;
  /**
   * Held per instance, so setFigId changes only the id returned by this stop fig.
   */
  private String figId;
  private FigText figText;
  private static Color TEXTCOLOR = Color.black;
  private static final int textIconSpace = 3;// the space between the text
                                             // and icon in a fig
  private Status status;

  public StopFig()
  {
    // Initial port placement only; setBounds moves all ports relative to the fig origin right
    // after.
    int y = 316;
    int x = 316;
    figText = new StudioFigText(0, 0, 24, 10, null, null);
    figText.setTextFilled(false);
    figText.setText("");
    figText.setBotMargin(0);
    figText.setLineWidth(0);
    figText.setFontFamily("Dialog");
    figText.setTextColor(TEXTCOLOR);
    figText.setJustification(FigText.JUSTIFY_CENTER);

    // The minimum size is taken from this image, so it depends on which image loadLooks chose.
    figImage = new FigImage(x, y, imageToLoad);
    MIN_WIDTH = figImage.getWidth();
    MIN_HEIGHT = figImage.getHeight();
    _w = MIN_WIDTH;
    _h = MIN_HEIGHT;
    _y = 0;
    _x = 0;
    addFig(figImage);
    translateToCenter(figImage, this);
    translateToCenter(figText, figImage);
    // Places the label below the icon with a textIconSpace gap; repeated in setBounds so the label
    // follows every move.
    figText.setY(figImage.getY() + figImage.getHeight() + textIconSpace);
    addFig(figText);

    // add the 8x8 ports to the rect: 0 top, 1 right, 2 bottom, 3 left.
    portFigs = new FigRect[4];
    // Port centering uses integer division: a 30-wide image gives an offset of (30 - 8) / 2 = 11.
    portFigs[0] = new FigRect(x + (MIN_WIDTH - 8) / 2, y, 8,
        8);
    portFigs[2] = new FigRect(x + (MIN_WIDTH - 8) / 2, y
        + MIN_HEIGHT - 8, 8, 8);
    portFigs[3] = new FigRect(x, y + (MIN_HEIGHT - 8) / 2, 8,
        8);
    portFigs[1] = new FigRect(x + MIN_WIDTH - 8, y
        + (MIN_HEIGHT - 8) / 2, 8, 8);

    for (int idx = 0; idx < portFigs.length; idx++)
    {
      portFigs[idx].setFilled(false);
      portFigs[idx].setLineWidth(0);
      portFigs[idx].setLineColor(Color.orange);
      addFig(portFigs[idx]);
    }
    // Runs the full layout once so ports, label and edge routes agree with the initial bounds.
    setBounds(_x, _y, MIN_WIDTH, MIN_HEIGHT);
  }

  /**
   * Sets the owner and binds the ports of a stop node to the port figs.
   */
  public void setOwner(Object own)
  {
    super.setOwner(own);
    // Any other owner keeps the ports unbound; a StopNode must have one net port per port fig,
    // indices 0 to 3.
    if (!(own instanceof StopNode))
    {
      return;
    }
    StopNode node = (StopNode) own;
    for (int idx = 0; idx < portFigs.length; idx++)
    {
      bindPort(node.netPorts[idx], portFigs[idx]);
    }
  }

  /**
   * Left empty so a press on a stop fig does nothing here.
   */
  public void mousePressed(MouseEvent e)
  {
  }

  /**
   * @return a pointer to the process which contains this stop
   */
  public com.ralnoro.workflow.engine.mediation.Process getProcess()
  {
    return process;
  }

  /**
   * Associates this stop fig, with a process
   * 
   * @param newProcess
   */
  public void setProcess(com.ralnoro.workflow.engine.mediation.Process newProcess)
  {
    process = newProcess;
  }

  /**
   * Associate the users interface (TreeNode type)with the stop fig.
   * 
   * @param newProcessNode
   *          to associate with the stop fig.
   */
  public void setProcessNode(DefaultMutableTreeNode newProcessNode)
  {
    processNode = newProcessNode;
  }

  /** @return Process tree node associated with this stop */
  public DefaultMutableTreeNode getProcessNode()
  {
    return processNode;
  }

  /**
   * To delete a stop fig from the drawing panel. It will show warning message prior to delete
   */
  public void delete()
  {
    String stopTxt = RB.getString("fig.stopfig.txt");
    String msg = RB.formatString("DeleteConfirm.fmt", stopTxt);
    String title = RB.formatString("DeleteConfirm.window.title.fmt", stopTxt);
    int response = JOptionPane.showConfirmDialog(StudioFrameListener.getCurrentDrawingPanel(),
        msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    // Any other answer, including closing the dialog, keeps the fig.
    if (response == JOptionPane.YES_OPTION)
    {
      if (getGroup() instanceof FigGroup)
      {
        ((FigGroup) getGroup()).removeFig(this);
      }
      // The confirmation was already shown above, so the overload is told not to ask again.
      delete(false);
    }
  }

  /**
   * Fits the image to the handle box before painting.
   */
  public void paint(Graphics g)
  {
    int h = getHandleBox().height;
    int w = getHandleBox().width;
    int x = getHandleBox().x;
    int y = getHandleBox().y;
    figImage.setX(x);
    figImage.setY(y);
    figImage.setWidth(w);
    // Forcing the image to the handle box stretches it to whatever size the fig was given.
    figImage.setHeight(h);

    super.paint(g);
  }

  /**
   * If hit a port fig then return it.
   * 
   * @param x
   *          hit
   * @param y
   *          hit
   */
  public Object hitPort(int x, int y)
  {
    Object obj = null;
    // Ports are hit-tested only outside a select mode, so dragging in select mode moves the fig
    // instead of starting an edge.
    if (StudioGlobals.mode().toString().indexOf("Select") == -1)
    {
      obj = deepHitPort(x, y);
    }
    return obj;
  }

  /**
   * Set the location and size of the fig.
   * 
   * @param x
   *          x value
   * @param y
   *          y value
   * @param w
   *          width
   * @param h
   *          height
   */
  public void setBounds(int x, int y, int w, int h)
  {
    Rectangle oldBounds = getBounds();
    // A zero in either dimension resets both to the image size; a caller cannot shrink the fig to
    // zero.
    if (0 != w && 0 != h)
    {
      _w = w;
      _h = h;
    }
    else
    {
      // set the size.
      _w = MIN_WIDTH;
      _h = MIN_HEIGHT;
    }
    _x = x;
    _y = y;

    figImage.setBounds(getBounds());
    translateToCenter(figImage, this);
    translateToCenter(figText, figImage);
    figText.setY(figImage.getY() + figImage.getHeight() + textIconSpace);

    // set ports location.
    portFigs[0].setLocation(_x + _w / 2 - 4, _y);
    portFigs[2].setLocation(_x + _w / 2 - 4, _y + _h - 8);
    portFigs[3].setLocation(_x, _y + _h / 2 - 4);
    portFigs[1].setLocation(_x + _w - 8, _y + _h / 2 - 4);
    // Listeners get the old and new bounds before edges are rerouted to the new port positions.
    firePropChange("bounds", oldBounds, getBounds());
    computEdgeRoutes();
  }

  /**
   * The minimum size is the size of the image.
   */
  public Dimension getMinimumSize()
  {
    return new Dimension(MIN_WIDTH, MIN_HEIGHT);
  }

  /**
   * Deletes the stop fig and any associated dialog or ports from the drawing panel
   * 
   * @param showWarning
   *          whether to ask for confirmation before deleting the stop fig
   */
  public void delete(boolean showWarning)
  {
    if (showWarning)
    {
      String figStopFigTxt = RB.getString("fig.stopfig.txt");
      String msg = RB.formatString("DeleteConfirm.fmt", figStopFigTxt);
      String title = RB.formatString("DeleteConfirm.window.title.fmt", figStopFigTxt);

      int response = JOptionPane.showConfirmDialog(StudioFrameListener
          .getCurrentDrawingPanel(), msg, title, JOptionPane.YES_NO_OPTION,
          JOptionPane.WARNING_MESSAGE);

      if (response != JOptionPane.YES_OPTION) // do not delete
      {
        return;
      }
    }
    Editor ce = Globals.curEditor();
    SelectionManager sm = ce.getSelectionManager();
    // Selecting first lets the editor see the fig as the current selection while it is removed,
    // then it is deselected.
    sm.select(this);

    if (getGroup() instanceof FigGroup)
    {
      ((FigGroup) getGroup()).removeFig(this);
    }
    super.delete();
    // Marks the drawing dirty so the deletion is saved.
    StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    sm.deselect(this);
  }

  /**
   * Fills the menu with this process's statuses sorted by localized label, then recurses into
   * subprocesses in label order. Null ids and ids with no status, process or label path in the map
   * are skipped.
   */
  private void addStatus(JMenu orderMenu, com.ralnoro.workflow.engine.mediation.Process process,
      Map map)
  {
    Map<String, Status> statusMap;
    // Collator ordering sorts the labels by the current locale rather than by raw character codes.
    statusMap = new TreeMap<String, Status>(new Comparator<String>()
    {
      // Localization support
      private Collator collator = Collator.getInstance();

      public int compare(String obj1, String obj2)
      {
        return collator.compare(obj1, obj2);
      }
    });

    //
    // Copy the statuses into the tree map temporarily to sort
    //
    Iterator statuses = process.getStatuses().iterator();
    while (statuses.hasNext())
    {
      WorkflowObjectId statusId = (WorkflowObjectId) statuses.next();

      if (null == statusId)
      {
        continue;
      }

      Status curStatus = ProcessMediation.getStatus( statusId, map);

      if (null == curStatus)
      {
        continue;
      }

      String statusLabelPath = null;

      LabelPath lp = ProcessMediation.getLabelPath( statusId, map);

      if (null == lp)
      {
        continue;
      }

      statusLabelPath = lp.getPath();

      // Need to remove the Root name from the label which appears before
      // the first '/'
      String strModifiedLabel = statusLabelPath.substring(statusLabelPath.indexOf('/') + 1,
          statusLabelPath.length());

      // Keys are localized labels, so two statuses with the same label keep only the last one put.
      statusMap.put(Utils.getLocalizeStatus(strModifiedLabel), curStatus);
    }
    Iterator sortedStatusIter = statusMap.keySet().iterator();
    // Just add the menu
    while (sortedStatusIter.hasNext())
    {
      String key = (String) sortedStatusIter.next();
      orderMenu.add(new CmdChangeStopStatus(this, statusMap.get(key), key));
    }
    if (null != process.getSubprocesses())
    {
      Map<String, com.ralnoro.workflow.engine.mediation.Process> processMap;

      processMap = new TreeMap<String, com.ralnoro.workflow.engine.mediation.Process>(
          new Comparator<String>()
          {
            // Localization support
            private Collator collator = Collator.getInstance();

            public int compare(String obj1, String obj2)
            {
              return collator.compare(obj1, obj2);
            }
          });

      Iterator processIter = process.getSubprocesses().iterator();

      while (processIter.hasNext())
      {
        WorkflowObjectId processId = (WorkflowObjectId) processIter.next();

        if (null == processId)
        {
          continue;
        }

        com.ralnoro.workflow.engine.mediation.Process curProcess =
          ProcessMediation.getProcess( processId, map);

        if (null == curProcess)
        {
          continue;
        }

        String processLabelPath = null;

        LabelPath lp = ProcessMediation.getLabelPath( processId, map);

        if (null == lp)
        {
          continue;
        }

        processLabelPath = lp.getPath();

        // Need to remove the Root name from the label which appears before
        // the first '/'
        String strModifiedLabel = processLabelPath.substring(processLabelPath.indexOf('/') + 1,
            processLabelPath.length());

        // Subprocesses are keyed by the unlocalized label; duplicate labels keep only the last
        // subprocess.
        processMap.put(strModifiedLabel, curProcess);
      }
      Iterator sortedProcessIter = processMap.keySet().iterator();
      // Add the statuses of each subprocess, in sorted order
      while (sortedProcessIter.hasNext())
      {
        String key = (String) sortedProcessIter.next();
        addStatus(orderMenu, processMap.get(key),
            map);
      }
    }
  }

  /**
   * Returns Vector of clickable events associated to the fig.
   */
  public Vector getPopUpActions(MouseEvent me)
  {
    // the fig name.
    getTipString(me);
    StudioCmdGenEdit ce;

    Vector popUpActions = new Vector<Object>();

    JMenu orderMenu = ResourceLoader.getMenuForLabel("menu.changeStatus.txt");

    DrawingPanel drawingPane = StudioFrameListener.getCurrentDrawingPanel();

    Map map = drawingPane.getDrawingMediator().getProcessMediationMap();

    com.ralnoro.workflow.engine.mediation.Process process =
      drawingPane.getProcessMediator().getProcess();

    // Walk up to the root process so the statuses of the whole tree are offered
    WorkflowObjectId parentId = new WorkflowObjectId( process.getId() );

    com.ralnoro.workflow.engine.mediation.Process parent = process;

    // Stops when a process has no parent; getProcess must find every ancestor in the map or this
    // loop fails on a null parent.
    while (null != parentId)
    {
      parent = ProcessMediation.getProcess( parentId, map);

      parentId = parent.getParent();
    }

    UILabel uiLabel = new UILabel(RB.getString("drawing.edgeline.popup.New.txt"));

    orderMenu.add(new CmdNewStopStatus(this, uiLabel.getLabelWithoutMnemonic(), drawingPane,
        TreePopupListener.statusDialogAdapter));

    orderMenu.addSeparator();

    // add the statuses to the change status (stop) popup menu
    addStatus(orderMenu, parent, map);

    // Wraps the menu so long status lists can scroll.
    new StudioScrollMenu(orderMenu);
    popUpActions.addElement(orderMenu);

    // create the order menu
    JMenu orderingMenu = ResourceLoader.getMenuForLabel("menuItem.order.txt");

    orderingMenu.add(StudioCmdReorder.BringForward);
    orderingMenu.add(StudioCmdReorder.SendBackward);
    orderingMenu.add(StudioCmdReorder.BringToFront);
    orderingMenu.add(StudioCmdReorder.SendToBack);

    popUpActions.addElement(orderingMenu);

    // the Separate line.
    popUpActions.add("separator");

    // The General Edit menu.
    ce = new StudioCmdGenEdit(this, StudioCmdGenEdit.DELETE);
    popUpActions.addElement(ce);

    // Return vector of actions.
    return popUpActions;
  }

  /**
   * The Stop is not exported.
   * 
   * 
   * @return null
   */
  public Element toElement()
  {
    // Returning null keeps stop figs out of the exported XML.
    return null;
  }

  /** not editable */
  public boolean isEditable()
  {
    return false;
  }

  /**
   * no copy
   */
  public boolean isCopieable()
  {
    return false;
  }

  /**
   * no cut
   */
  public boolean isCutable()
  {
    return false;
  }

  /**
   * not clippable
   */
  public boolean isClippable()
  {
    return false;
  }

  /**
   * can be deleted
   */
  public boolean isDeletable()
  {
    return true;
  }

  /**
   * Initializes images for The stop figure.
   */
  protected static void loadLooks(Properties config)
  {
    try
    {
      String filename = config.getProperty("STOP_FIGURE");

      // Without a STOP_FIGURE property the built-in "stop" icon is used.
      if (null == filename)
      {
        imageToLoad = org.tigris.gef.util.ResourceLoader.lookupIconResource("stop").getImage();
        return;
      }
      else
      {
        ImageIcon imageIcon = new ImageIcon(filename);
        imageToLoad = imageIcon.getImage();
      }
    }
    catch (Exception ex)
    {
      // Any failure to load the configured file falls back to the built-in icon.
      imageToLoad = org.tigris.gef.util.ResourceLoader.lookupIconResource("stop").getImage();
      return;
    }
    // A width or height of -1 means the image is not available, so the built-in icon is used
    // instead of a sizeless image.
    if (imageToLoad.getWidth(null) == -1 || imageToLoad.getHeight(null) == -1)
    {
      imageToLoad = org.tigris.gef.util.ResourceLoader.lookupIconResource("stop").getImage();
    }
  }

  /**
   * 
   * @return the figure id
   */
  public String getFigId()
  {
    return figId;
  }

  /**
   * Sets the figure id.
   * 
   * @param newId
   *          is the id to set
   */
  public void setFigId(String newId)
  {
    figId = newId;
  }

  /**
   * Sets the location and, if given, the size from the figure properties element.
   */
  public void initFig(Element elem_figProperties)
  {
    if (null != elem_figProperties)
    {
      Element position = elem_figProperties.getChild("position");
      // A properties element must contain position/point; only the size element is optional.
      Element pointEle = position.getChild("point");
      Point point = XMLDrawingManager.getPointFromElement(pointEle);
      Element sizeEle = elem_figProperties.getChild("size");
      if (null != sizeEle)
      {
        XMLDrawingManager.setSizeFromElement(this, sizeEle);
      }
      // The size is applied before the location, so the final setBounds call keeps the new size.
      setLocation(point);
    }
  }

  /**
   * 
   * @return returns the status label
   */
  public String getLabel()
  {
    return figText.getText();
  }

  /**
   * 
   * @param data
   *          is the label to set
   */
  public void setLabel(String data)
  {
    figText.setText(Utils.getLocalizeStatus(data));
    // Reruns the layout so the label is re-centred under the icon for its new text.
    setBounds(_x, _y, _w, _h);
  }

  /**
   * set the status for this stop figure
   * 
   * @param newStatus
   */
  public void setStatus(Status newStatus)
  {
    this.status = newStatus;
    // newStatus must not be null; clearing is done through removeStatus.
    setLabel(newStatus.getLabel());
  }

  /**
   * remove the status for the stop figure only don't delete from workflow engine
   * 
   * 
   * 
   */
  public void removeStatus()
  {
    // Only the link is cleared; the displayed label stays as it was.
    this.status = null;
  }

  /**
   * gets the status for this fig
   * 
   * @return status
   */
  public Status getStatus()
  {
    return status;
  }

}
