package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdCopy;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdCut;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdPaste;
import com.ralnoro.workflow.studio.graphics.ClipPadSelection;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.EmptyAreaPopupMenu;
import com.ralnoro.workflow.studio.graphics.MyMenuItem;
import com.ralnoro.workflow.studio.graphics.ProcessSourceDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

/**
 * Routes popup-menu commands for the drawing panel to the studio frame's current drawing panel,
 * process tree and menu listener. Every handler works on whichever drawing panel is current when
 * the command arrives, not the one that opened the menu.
 */
public class DrawingPopupListener implements ActionListener
  {
  private StudioFrameListener studioFrameListener;
  private String strTabsTitleSeparator;
  private PopupMenu menu;
  /** Location at which to paste via the Paste menu item */
  private Point pasteLocation = null;

  public DrawingPopupListener(StudioFrameListener sfl)
    {
    studioFrameListener = sfl;
    // Separator between parent and child process names in tab titles. It defaults to ":" when the
    // configuration has no "tabs.title.separator" entry.
    strTabsTitleSeparator = Utils.config.getProperty("tabs.title.separator", ":");
    }


  public void actionPerformed(ActionEvent e)
    {
    // Commands not matched below are ignored without any error. "editProcess" is also not handled
    // here, because showProcessPopup wires it to the tree adapter's listener instead.
    String action = e.getActionCommand();

    if (action.equals("changeStatus"))
      {
      // Only MyMenuItem sources carry the meta object, so a "changeStatus" event from any other
      // component throws ClassCastException.
      MyMenuItem item = (MyMenuItem) e.getSource();
      Object object = item.getMetaObject();

      //Status changes are currently not applied
      if (null == object || object instanceof ProcessMediationObject)
      	;
      else if (object instanceof String)
      	{
        if (! object.equals(RB.getString("drawing.anyStatus.txt")))
      	  ;
        }
      }
    else if (action.equals("deleteProcess"))
      deleteProcess();
    else if (action.equals("deleteConnection"))
      ;
    else if (action.equals("viewSubprocess"))
      viewSubprocess();
    else if (action.equals("setLogic"))
      ;
    else if (action.equals("deleteLogic"))
      ;
    else if (action.equals("cut"))
      doCut();
    else if (action.equals("copy"))
      doCopy();
    else if (action.equals("paste"))
      doPaste();
    else if (action.equals("editDrawingPanelProcess"))
      doEditDrawingPanelProcess();
    else if (action.equals("closeDrawing"))
      doCloseCurrentDrawingPanel();
    else if (action.equals("saveWorkflow"))
      doSaveWorkflow(false);
    else if (action.equals("saveWorkflowAs"))
      doSaveWorkflow(true);
    }

  /**
   * User has requested to save this workflow, optionally to another file
   */
  private void doSaveWorkflow(boolean saveToAnotherFile)
    {
    // Saving is delegated to the studio menu listener, so this popup saves exactly as the main
    // menu does. "saveAs" and "save" must match the command strings that listener handles.
    ActionListener	actionList = studioFrameListener.getStudioMenuListener();
    actionList.actionPerformed(new ActionEvent(this, 0,
        saveToAnotherFile ? "saveAs" : "save"));
    }

  private void doCloseCurrentDrawingPanel()
    {
    studioFrameListener.closeDrawing();
    }

  private void doEditDrawingPanelProcess()
    {
    DrawingPanel currentDP = studioFrameListener.getCurrentDrawingPanel();
    DrawingMediator drawingMediator = currentDP.getDrawingMediator();
    com.ralnoro.workflow.engine.mediation.Process dpProcess = drawingMediator.getProcessFromMap(currentDP);
      //**** Need to highlight the process for which this drawing panel was
    //     opened.  First, find the drawing panel's process, from which
    //     we can get the corresponding tree node, so we can highlight
    //     the node in the tree.
    ProcessTree processTree = StudioGlobals.getProcessTree();
    DefaultMutableTreeNode parentProcessNode = processTree.getTreeNodeForProcess(dpProcess);

    // The tree selection is set before the dialog opens, so the dialog and the tree agree on which
    // process is being edited. A process with no tree node throws NullPointerException here.
    drawingMediator.getProcessTree().setSelectionPath(new TreePath(parentProcessNode.getPath()));
    drawingMediator.getProcessTree().highlight();//so it shows up as light blue and the user doesn't wonder why their click on the drawing panel didn't activate the tree node selection
    //Now open up the node selected on the tree
    new ProcessDialogAdapter(currentDP.getStudioFrameListener()).showDialog(dpProcess, drawingMediator, drawingMediator.getProcessTree());
    }

  private void doPaste()
    {
    DrawingPanel currentDP = studioFrameListener.getCurrentDrawingPanel();
    StudioEditor	editor = currentDP.getEditor();
    SelectionManager	sm = editor.getSelectionManager();
    Vector selectedFigs = (Vector) sm.getFigs();
    Fig selectedFig = null;
    // Zero or one selected fig goes through the single-fig constructor, with null meaning no
    // anchor fig. Two or more figs pass the whole vector.
    if( selectedFigs.isEmpty() || 1 == selectedFigs.size())
      {
      //Paste relative to the single selected fig, if any
      if( 1 == selectedFigs.size() )
        selectedFig = (Fig) selectedFigs.elementAt(0);
      new StudioCmdPaste(selectedFig, currentDP, pasteLocation).doIt();
      }
    else
      //Several figs are selected
      new StudioCmdPaste(selectedFigs, currentDP, pasteLocation).doIt();
    // pasteLocation is consumed once. A later Paste without a fresh setPopUpLocation call passes
    // null to StudioCmdPaste.
    pasteLocation = null; //reset
    }

  /**
   * Create the popup menu with items Edit, Delete, View
   */
  public void showProcessPopup()
    {
		// Builds a new AWT PopupMenu on every call and stores it in the menu field. This method
		// does not show or attach the menu.
		menu = new PopupMenu();
    MyMenuItem item = new MyMenuItem(RB.getString("menuItem.editSubprocess.txt"));
    item.setActionCommand("editProcess");
    item.addActionListener(studioFrameListener.getTreeAdapter().getPopupActionListener());
    menu.add(item);

    item = new MyMenuItem(RB.getString("menuItem.deleteSubprocess.txt"));
    item.setActionCommand("deleteProcess");
    item.addActionListener(this);
    menu.add(item);

    item = new MyMenuItem(RB.getString("menuItem.viewSubprocess.txt"));
    item.setActionCommand("viewSubprocess");
    item.addActionListener(this);
    menu.add(item);

    menu.setEnabled(true);
    }

  /**
   * User has requested delete Process from the Drawing Panel process popup
   * menu
   */
  public void deleteProcess()
    {
    // The confirmation dialog is parented to the current drawing panel, so it centres on the
    // visible drawing.
    String msg = RB.formatString("DeleteConfirm.fmt", Constants.SUBPROCESS_TXT_LOCALIZED);
    int option = JOptionPane.showConfirmDialog(studioFrameListener.getCurrentDrawingPanel(),
                          msg, RB.getString("DeleteProcessConfirm.window.title.txt"),
                          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    if(option == JOptionPane.YES_OPTION)
	    {
      // The target is the tree's current selection, not the fig that was clicked. If nothing is
      // selected in the tree, getSelectionPath() returns null and this throws.
      DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)
                            StudioGlobals.getStudioFrameListener().getTree().getSelectionPath().getLastPathComponent();
      //remove the process from process tree and the drawing board
      studioFrameListener.getCurrentDrawingPanel().getDrawingMediator().removeProcess(processNode);
      }
    }

  /**
   * User has requested delete Process from the Process Tree
   */
  public void deleteProcess(DefaultMutableTreeNode processNode)
    {
    String msg = RB.formatString("DeleteConfirm.fmt", Constants.SUBPROCESS_TXT_LOCALIZED);
    int option = JOptionPane.showConfirmDialog(studioFrameListener.getCurrentDrawingPanel(),
                          msg, RB.getString("DeleteProcessConfirm.window.title.txt"),
                          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

    if(option == JOptionPane.YES_OPTION)
	    //remove the process from process tree and the drawing board
	    studioFrameListener.getCurrentDrawingPanel().getDrawingMediator().removeProcess(processNode);
    }

  /**
   * User has requested open SubProcess from the Process Tree
   */
  public void viewSubprocess(DefaultMutableTreeNode processNode)
    {
    //First, see if the subprocess has already been opened
    DrawingPanel drawingPanel =
        studioFrameListener.getCurrentDrawingPanel().getSubprocessDrawingPanel(processNode);
    if(null == drawingPanel)		//Not opened yet
       viewSubprocess();
    else	//Otherwise, look at the already opened drawing panel
      {
      //Need to refetch the name since it may have changed
      String strTabTitle = drawingPanel.getTitle();
      // A title with no separator holds only the process's own name, so the parent chain is
      // rebuilt. A title that already contains the separator is kept as it is.
      if(strTabTitle.indexOf(this.strTabsTitleSeparator) == -1)
        {// the name is only its own
        com.ralnoro.workflow.engine.mediation.Process process = drawingPanel.getProcessMediator().getProcess();
        if(null != process.getParent())
          {//prepend all the parent's process name and separator
          Map processMediationMap = drawingPanel.getDrawingMediator().getProcessMediationMap();
          // Walks up to the root, putting each ancestor's label in front. For example, a child C
          // under B under A becomes "A:B:C" with the default separator.
          while(null != process.getParent())
            {
            WorkflowObjectId id = process.getParent();
            // dereference resolves the parent id through the mediation map, so every ancestor must
            // be present in that map.
            process = (com.ralnoro.workflow.engine.mediation.Process)id.dereference(processMediationMap);
            strTabTitle = process.getLabel() + this.strTabsTitleSeparator + strTabTitle;
            }
          }
        }

      //Now, it is time to refresh the title
      if(!drawingPanel.getName().equals(strTabTitle))
         drawingPanel.setName(strTabTitle);

      //show the drawingPanel
      StudioFrameListener.getFrame().addDrawingPanel(drawingPanel.getName(), drawingPanel);
      // addDrawingPanel runs before setSelectedTab, so the tab exists before it is selected.
      StudioFrameListener.getFrame().setSelectedTab(drawingPanel);
      } //End of View existing SubProcess.
    }


  private void viewSubprocess()
    {
    DefaultMutableTreeNode processNode =
        (DefaultMutableTreeNode) studioFrameListener.getTree().getSelectionPath().getLastPathComponent();
    //First, see if the subprocess has already been opened
    DrawingPanel subprocessDrawingPanel =
        studioFrameListener.getCurrentDrawingPanel().getSubprocessDrawingPanel(processNode);
    // The first view of a subprocess opens a modal source dialog instead of a tab. That dialog is
    // responsible for creating the drawing panel.
    if(null == subprocessDrawingPanel)
      {
      //********  This is the first time this subprocess will be brought into the drawing panels area          ***
      //             Create a new ProcessSourceDialog to create a new drawing panel
      ProcessSourceDialog processSourceDialog = new ProcessSourceDialog(studioFrameListener,
                                                        true, processNode);
      processSourceDialog.pack();
      processSourceDialog.setVisible(true);
	    return;						//All we've done is open a process source dialog
      }

    // This overload titles the tab from the mediator's title, unlike the public overload, which
    // rebuilds the title from the parent chain.
    StudioFrameListener.getFrame().addDrawingPanel
        (subprocessDrawingPanel.getDrawingMediator().getTitle(), subprocessDrawingPanel);
    StudioFrameListener.getFrame().setSelectedTab(subprocessDrawingPanel);
    }

  /**
   * We use this method to manage items and the enablement of those items that
   * are common to both the drawing board and the workflow tree
   */
  public void getGeneralEditPopupItems(JPopupMenu menu,
                                       int x, int y,
                                       boolean supportsCut)
    {
    ProcessTree	    procTree = studioFrameListener.getTree();
    DefaultMutableTreeNode selectedNode = procTree.getSelectedNode();
    StudioTransferable cbObject = null;
    // Returns before adding the separator, so the caller's menu is left unchanged when no tree
    // node is selected.
    if (null == selectedNode)
      return;								//If no tree node is selected then there can be no Fig/process selection

    //Ensure the clipboard has an object that we'll recognize and support Pasting.
    Transferable	cbTransferable = StudioFrameListener.getLocalClipboard().getContents(procTree);
    // The clipboard content counts as pastable only when it is a StudioTransferable. A
    // ClipPadSelection wrapper is unwrapped to the object it holds.
    if (cbTransferable instanceof StudioTransferable)
      {
      cbObject = (StudioTransferable) cbTransferable;
      //If it's a ClipPadSelection then get its inner selected object
      if (cbObject instanceof ClipPadSelection)
        cbObject = ClipPadSelection.getInnerTransferable((ClipPadSelection) cbObject);
      }

    menu.addSeparator();
    JMenuItem item = null;
    DrawingPanel currentDP = studioFrameListener.getCurrentDrawingPanel();
    StudioEditor editor = currentDP.getEditor();
    Fig fig = editor.getCurrentFig();
    Vector vFigs = editor.getSelectionManager().getFigs();
    // && binds tighter than ||, so cut and copy are enabled when there is a current fig, or when
    // the selection is a non-null, non-empty vector.
    boolean aFigIsUnderMe = null != fig || null != vFigs && 0 < vFigs.size();
    if (supportsCut)
      {
      item = ResourceLoader.getMenuItemForLabel("menuItem.cut.txt", "cut16", "cut");
      item.setActionCommand("cut");
      item.addActionListener(this);
      item.setEnabled(aFigIsUnderMe);
      menu.add(item);
      }
    item = ResourceLoader.getMenuItemForLabel("menuItem.copy.txt", "copy16", "copy");
    item.setActionCommand("copy");
    item.addActionListener(this);
    item.setEnabled(aFigIsUnderMe);
    menu.add(item);
    item = ResourceLoader.getMenuItemForLabel("menuItem.paste.txt", "paste16", "paste");
    item.setActionCommand("paste");
    item.addActionListener(this);
    // Paste is enabled only for recognised clipboard content, whatever the current selection is.
    item.setEnabled(null != cbObject);
    menu.add(item);
    menu.pack();
    }

  /**
   * Shows the popup menu for an empty area of the drawing at the given point.
   */
  public void showEmptyAreaPopupMenu(Point clickPoint)
    {
    // The click point is used both as the menu position and in the popup's own constructor, so
    // both are in drawing-component coordinates.
    JPopupMenu emptyAreaPopupMenu = new EmptyAreaPopupMenu(this, clickPoint);
    JComponent drawingArea = studioFrameListener.getCurrentDrawingPanel().getEditor().getJComponent();
    emptyAreaPopupMenu.show(drawingArea, clickPoint.x, clickPoint.y);
    }

  /**
   * Remember where to paste stuff in regards to empty area Paste menu item
   * and such.
   */
  public void setPopUpLocation(Point p)
    {
    pasteLocation = p;
    }

  private void doCopy()
    {
    DrawingPanel currentDP = studioFrameListener.getCurrentDrawingPanel();
    // A null first argument leaves StudioCmdCopy to decide what to copy from the drawing panel.
    new StudioCmdCopy(null, currentDP).doIt();
    }

  private void doCut()
    {
    DrawingPanel currentDP = studioFrameListener.getCurrentDrawingPanel();
    new StudioCmdCut(null, currentDP).doIt();
    }
  }
