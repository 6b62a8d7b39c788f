package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.FileHistoryManager;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.StudioMenuListener;
import com.ralnoro.workflow.studio.listeners.StudioToolbarAdapter;
import com.ralnoro.workflow.studio.util.BrowserControl;
import com.ralnoro.workflow.studio.util.CursorController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.security.core.GrantedAuthority;
import org.tigris.gef.base.Globals;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.ui.IStatusBar;
import org.tigris.gef.util.Localizer;
import org.tigris.gef.util.ResourceLoader;

public class StudioFrame extends JFrame implements IStatusBar, MenuListener, KeyListener, ComponentListener
{
  /**
   * logging object
   */
  private static Logger logger = Logger.getLogger(StudioFrame.class);

  // **************************************
  // Constant Declarations
  // **************************************

  /**
   * The application title.
   */
  public static final String APP_NAME = RB.getString("studio.application.title.txt");

  /**
   * Specifies the command action which causes the Graphic Looks panel to be
   * displayed.
   */
  public static final String CMD_ACTION_TOGGLE_GLC_VISIBILITY = "toggleGraphicLooksPanel";

  /**
   * Specifies the command action which causes the Clip Manager to be displayed.
   */
  public static final String CMD_ACTION_TOGGLE_CM_VISIBILITY = "clipManager.show";

  /**
   * Specifies the command action which clears all the items in the history
   * list.
   */
  public static final String CMD_ACTION_CLEAR_HISTORY = "history.clear";

  /**
   * Specifies the command action which will lead to Compare Versions dialog
   * display.
   */
  public static final String CMD_COMPARE_VERSIONS = "compare";

  /**
   * Specifies the command action which will lead to Browse Repository dialog
   * display.
   */
  public static final String CMD_BROWSE_REPOSITORY = "browse";

  /**
   * Specifies the command action which will lead to Download file from
   * Repository dialog display.
   */
  public static final String CMD_DOWNLOAD_REPOSITORY = "download";

  /**
   * Specifies the command action which will lead to Upload file to Repository
   * dialog display.
   */
  public static final String CMD_UPLOAD_REPOSITORY = "upload";

  /**
   * Specifies the command action which will lead to Manage Access dialog
   * display.
   */
  public static final String CMD_MANAGE_ACCESS = "access";

  // **************************************
  // Instance Variable Declarations
  // **************************************

  private StudioFrameListener studioFrameListener;

  private StudioMenuListener menuListener;

  private JLabel lblStatusBar;

  /**
   * Label that displays the ID of the logged-in user.
   */
  private JLabel lblDisplayUserID;

  // Main Menu

  // File Menu
  private JMenuItem mnuNewFile, mnuOpenFile, mnuSaveFile, mnuSaveAs, mnuClose, mnuCloseAll, mnuPrint, mnuProperties;

  private JMenuItem mnuOptions;

  private JMenu mnuRecentFiles;

  private JMenuItem mnuClearHistory, mnuExit;

  // Edit Menu
  private JMenu menuEdit;

  private JMenuItem mnuEdit, mnuCopy, mnuCut, mnuPaste, mnuDelete, mnuAddToClipPad;

  // View Menu
  private JCheckBoxMenuItem cbViewProcessTreePanel, cbViewGraphicLooksComponent, cbViewClipExplorer;

  private JSplitPane spFront, spBack, spMiddle;

  // Server Menu
  private JMenuItem mnuLogon, mnuLogoff, mnuUpload, mnuDownload, mnuManage, mnuCompare, mnuAccess;

  // Help Menu
  private JMenuItem mnuContents, mnuAbout;

  private JLabel lblOnlineStatus;

  private Icon icon_workOnline;

  private Icon icon_workOffline;

  // Standard Toolbar
  private StudioToolBar stbStudio;

  /**
   * Toolbar button to create a new workflow.
   */
  private FlatButton btnNew;

  /**
   * Toolbar button to open a workflow.
   */
  private FlatButton btnOpen;

  /**
   * Toolbar button to save a workflow.
   */
  private FlatButton btnSave;

  /**
   * Toolbar button to close the currently opened workflow.
   */
  private FlatButton btnClose;

  /**
   * Toolbar button to print the currently opened workflow.
   */
  private FlatButton btnPrint;

  /**
   * Toolbar button to upload the currently selected workflow to the database.
   */
  private FlatButton btnUpload;

  /**
   * Toolbar button to download a workflow from the database.
   */
  private FlatButton btnDownload;

  /**
   * Toolbar button to display the Browse Repository dialog.
   */
  private FlatButton btnManage;

  // Tabbed Pane for all drawing areas
  private JTabbedPane drawings;

  // Zoom Toolbar
  private ZoomToolbar ztbZoom;

  private JPanel statusBar;

  private JComponent comp_filler;

  private String userid;

  private static GraphicLooksComponent graphicLooksComponent;

  private static ProcessTreePanel processTreePanel;

  private static final String KEY_NEW = "new";

  private static final String KEY_OPEN = "open";

  private static final String KEY_SAVE = "save";

  private static final String KEY_SAVE_AS = "saveAs";

  private static final String KEY_CLOSE = "close";

  private static final String KEY_CLOSE_TAB_ENABLED = "closeTabEnabled";

  private static final String KEY_CLOSE_TAB_DISABLED = "closeTabDisabled";

  private static final String KEY_PRINT = "print";

  private static final String KEY_PROCESS_TREE = "processTree";

  private static final String KEY_BROWSER = "browser";

  private static final String KEY_CHECKOUT = "checkout";

  private static final String KEY_CHECKIN = "checkin";

  private static final String KEY_CHECKIN_AS = "checkinAs";

  private static final String KEY_HELP = "help";

  private static final String KEY_CLIPEXPLORER = "clipExplorer";

  private static final String KEY_GRAPHIClOOKS = "graphicLooks";

  private boolean showProcessTreeNextTime;

  private boolean showGraphicLooksComponentNextTime;
  
  private JPanel panelToolbar;

  private static final int BUTTON_SIDE_SIZE = 24;

  private static final String NUM_TEXT_GAP = "  ";
  
  private ClipManagerAnchoredPanel cmAnchoredPane;
  private boolean showCMAnchoredPaneNextTime;

  
  // ****************************************************
  // Constructor and Initialization Methods
  // ****************************************************

  public StudioFrame(StudioFrameListener studioFrameListener, ActionListener menuListener)
  {
    this.studioFrameListener = studioFrameListener;
    this.menuListener = (StudioMenuListener) menuListener;

    lblStatusBar = new JLabel(" ");
    lblDisplayUserID = new JLabel();
    // lblDisplayUserID must exist before setDisplayUserID writes to it. Passing null shows a blank
    // label.
    setDisplayUserID(null);

    initComponents();

    // setWorkOnline reads the menu items and labels that initComponents creates, so it has to come
    // after it.
    setWorkOnline(false);
    // pack() runs before initSizeLocation so that getSize() there returns a real size, and because
    // initComponents has already built every child.
    pack();

    // The listener is registered after initComponents because the drawings pane does not exist
    // before that.
    drawings.addChangeListener(studioFrameListener);

    initSizeLocation();

    // sets up listeners to handle resizing of main panel
    addComponentListener(this);
  }

  private void initSizeLocation()
  {
    // A missing stored location gives -1, and a negative x or y sends the frame to the default
    // centred, maximized layout.
    int x = Integer.valueOf(Utils.config.getProperty("main.location.x", "-1"));
    int y = Integer.valueOf(Utils.config.getProperty("main.location.y", "-1"));

    // get dimension for out of the box defaults
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // This is the packed size. It is only used for centring and for the y correction below.
    Dimension frameSize = getSize();

    // The saved window layout is honored only when a location was stored
    // and save.window.layout is not "false".
    if (x < 0 || y < 0 || "false".equals(Utils.config.getProperty("save.window.layout", "false")))
    {
      // size frame
      frameSize.width = (int) (screenSize.width * 0.85);
      frameSize.height = (int) (screenSize.height * 0.85);
      setSize(frameSize);

      // place frame in middle of screen
      setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

      // maximize
      setExtendedState(JFrame.MAXIMIZED_BOTH);
    }
    else
    {
      // default width and height takes into account borders and
      // insets
      int width = Integer.valueOf(Utils.config.getProperty("main.dimension.w", "-1"));
      if (width < 0)
      {
        width = (int) (screenSize.width * 0.85);
      }
      int height = Integer.valueOf(Utils.config.getProperty("main.dimension.h", "-1"));
      if (height < 0)
      {
        height = (int) (screenSize.height * 0.85);
      }

      // If no extended state was saved, the frame defaults to being maximized.
      int extended = Integer.valueOf(Utils.config.getProperty("main.extended", String.valueOf(JFrame.MAXIMIZED_BOTH)));

      // size frame
      setSize(width, height);

      // determine if the x location is on the current screen, if not
      // then place frame in the middle of the screen
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice[] gs = ge.getScreenDevices();

      // cumulative x location
      int totalX = 0;
      // determine which screen the window was last displayed to and
      // use that as the display now
      for (int idx = 0; idx < gs.length; idx++)
      {
        GraphicsConfiguration[] gc = gs[idx].getConfigurations();
        for (int jdx = 0; jdx < gc.length; jdx++)
        {
          Rectangle gcBounds = gc[jdx].getBounds();
          totalX += gcBounds.width;
          if (x <= totalX)
          {
            // Only y beyond the screen height is corrected. The new y centres the frame using the
            // packed frameSize taken before setSize, not the stored width and height.
            if (y > gcBounds.height)
            {
              y = (gcBounds.height - frameSize.height) / 2;
            }
            setLocation(x, y);
            setExtendedState(extended);
            // Returning here skips the fallback below, which handles a location that lies past the
            // right edge of every attached screen.
            return;
          }
        }
      }

      // the x,y location does not exist on currently attached monitors
      frameSize.width = (int) (screenSize.width * 0.85);
      frameSize.height = (int) (screenSize.height * 0.85);
      setSize(frameSize);

      // place frame in middle of screen
      setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

      setExtendedState(extended);
    }
  }

  // ****************************************************
  // User Interface Methods
  // ****************************************************

  // ----------------------------------------------------
  // Workflow Tab Pane Methods
  // ----------------------------------------------------

  /**
   * Adds a workflow drawing panel to the tabbed interface and makes it the
   * active tab. Enables buttons appropriate when a drawing panel is opened.
   * 
   * @param title
   *          Workflow title to display (should be unique).
   * @param panel
   *          Components to add to the new tab.
   */
  public void addDrawingPanel(String title, JPanel panel)
  {
    // If there are currently no drawing panels (tabs)
    // assume that we're going to add one so enable
    // the user interface and
    // the menu items that are specific to the presence of a
    // drawing panel
    if (0 == drawings.getTabCount())
    {
      // setup the process nodes panel for graphic looks and make active
      setGraphicLooksPanelVisible(showGraphicLooksComponentNextTime);

      // set visibility of Clip Manager
      setAnchoredClipManagerVisible(showCMAnchoredPaneNextTime);

      // setup the process tree panel and make active
      setProcessTreePanelVisible(showProcessTreeNextTime);

      // updateViewMenu reads isShowing(), which only matches the panels just added once the frame
      // is on screen.
      updateViewMenu();
      cbViewProcessTreePanel.setEnabled(true);
      cbViewGraphicLooksComponent.setEnabled(true);
      cbViewClipExplorer.setEnabled(true);
    }

    drawings.addTab(title, panel);
    int index = drawings.indexOfComponent(panel);
    // The tab component is replaced so that each tab gets its own close control tied to its panel.
    drawings.setTabComponentAt(index, new ClosableTabRenderer(drawings, this.menuListener, panel));
    drawings.setSelectedComponent(panel);

    // If the Print button is disabled then the UI is most like the
    // first time a panel gets enabled or the last tab was just closed.
    if (!btnPrint.isEnabled())
    {
      setToolbarsEnabled(true);
    }

    // The expectation will be that this method is called whenever
    // a new drawing panel is created and displayed, so enable
    // the Edit menu
    menuEdit.setEnabled(true);

    // Do not leave any of the tool buttons pressed when a new
    // drawing panel is shown.
    getStudioToolbar().unpressAllButtons();

    // Give the process tree the focus when it is to be shown.
    if (isProcessTreeVisibleNextTime())
    {
      ((DrawingPanel) panel).getDrawingMediator().getProcessTree().requestFocus();
    }
  }

  /**
   * Changes the title of the active tab.
   * 
   * @param newTitle
   *          New title
   */
  public void changeTabTitle(String newTitle)
  {
    // With no tab selected, getSelectedIndex() is -1 and JTabbedPane rejects that index.
    drawings.setTitleAt(drawings.getSelectedIndex(), newTitle);
  }

  /**
   * Sets the active tab.
   * 
   * @param component
   *          The component to make active.
   */
  public void setSelectedTab(Component component)
  {
    drawings.setSelectedComponent(component);
  }

  /**
   * Returns the active tabbed pane.
   * 
   * @return the active tabbed pane.
   */
  public Component getSelectedTab()
  {
    return drawings.getSelectedComponent();
  }

  /**
   * Removes the given drawing panel from the user interface and disables a good
   * portion of the application user interface when no drawings remain.
   * 
   */
  public void removeDrawingPanel(DrawingPanel drawingPanel, boolean removeAssociatedDrawingPanel)
  {
    // An attempt by the calling method to close a drawingPanel that is
    // not actually displayed.
    if (null == drawingPanel || drawingPanel.getParent() != drawings)
    {
      return;
    }

    // Only remove the tab without closing the workflow
    if (!removeAssociatedDrawingPanel)
    {
      drawings.remove(drawingPanel);
      return;
    }

    // First, activate the panel so that the user is aware of
    // which panel the question concerns.
    drawings.setSelectedComponent(drawingPanel);

    // Check to see if saving is required.
    if (drawingPanel.isSavingRequired())
    {
      String msg = RB.formatString("SaveChangesToFile.fmt", drawingPanel.getSourceFile());
      String title = RB.getString("SASWorkflowStudio.window.title.txt");

      int result = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE);

      // true if the user selected "Yes" and then the save may or may
      // not have been successful.
      if (result == JOptionPane.YES_OPTION)
      {
        // menuSaveFile returns 0 once saved, else a JFileChooser or JOptionPane code or its
        // error code.
        result = menuListener.menuSaveFile();

        // Stop closing if the save was cancelled or failed.
        if (result != 0)
          return;
      }
      // false if the user selected "No"
      else if (result == JOptionPane.NO_OPTION)
      {
      }
      // Cancel is the only other choice
      else if (result == JOptionPane.CANCEL_OPTION)
      {
        return;
      }
      // dialog closed without a choice
      else if (result == JOptionPane.CLOSED_OPTION)
      {
        return;
      }
    }

    // close the tab
    drawings.remove(drawingPanel);

    // deregister workflow specific items
    studioFrameListener.closeWorkflow(drawingPanel.getDrawingMediator());
    drawingPanel.close();

    // If the tab count is 0 then all the
    // tab panes have been closed so disable the Print, Save, and
    // Close buttons.
    if (0 == drawings.getTabCount())
    {
      setToolbarsEnabled(false);
      btnClose.setEnabled(false);

      setTitle(APP_NAME);

      menuEdit.setEnabled(false);

      // remember process tree state
      // disable all of the panels
      setProcessTreeVisibleNextTime(processTreePanel.isShowing());
      spBack.remove(processTreePanel);

      // remember GraphicLooksComponent state
      // disable all of the panels
      setGraphicLooksComponentVisibleNextTime(graphicLooksComponent.isShowing());
      spFront.remove((Component) graphicLooksComponent);

      // remember CM status
      // disable all of the panels
      setShowCMAnchoredPaneNextTime(getCmAnchoredPane().isShowing());
      spMiddle.remove(getCmAnchoredPane());

      cbViewProcessTreePanel.setEnabled(false);
      cbViewGraphicLooksComponent.setEnabled(false);
      cbViewClipExplorer.setEnabled(false);

    }
  }

  /**
   * May be called if the caller wants to close this DrawingPanel.
   */
  public void removeDrawingPanel(DrawingPanel drawingPanel)
  {
    removeDrawingPanel(drawingPanel, true);
  }

  // ----------------------------------------------------
  // Tree Methods
  // ----------------------------------------------------
  public void setTree(ProcessTree processTree)
  {
    processTreePanel.setTree(processTree);
    if (null != processTree)
    {
      // Update the tree later so that its model has been
      // initialized and the root nodes get expanded.
      final ProcessTree estTree = processTree;
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          estTree.updateUI();
        }
      });
    }
  }

  public ProcessTree getTree()
  {
    return processTreePanel.getTree();
  }

  public int getTreeAreaWidth()
  {
    return processTreePanel.getWidth();
  }

  // ----------------------------------------------------
  // Main Panel Methods
  // ----------------------------------------------------

  private void initComponents()
  {
    // Initialize GEF Resource Bundle
    Localizer.addResource("GefBase", "com.ralnoro.workflow.studio.i18n.BaseResourceBundle");

    Map<String, ImageIcon> map_images = createImageMap(); // creates the image
    // map used in init

    // Main Menu
    JMenuBar menuBar = createMenuBar();

    // Standard Toolbar
    JPanel toolbarPane = createToolbar(map_images);

    // ====================================
    // Mainframe layout
    // ====================================

    // backtier
    // Includes the process tree (left) + middletier (right)
    processTreePanel = new ProcessTreePanel(studioFrameListener);
    spBack = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    spBack.setLeftComponent(processTreePanel);
    spBack.setResizeWeight(0);

    // middletier
    // Use JTabbedPane
    drawings = new JTabbedPane();
    drawings.setTabPlacement(JTabbedPane.TOP);
    spFront = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    spFront.setLeftComponent(drawings);

    // Add the GraphicLooksComponent
    graphicLooksComponent = new GraphicLooksComponentAdapter().getComponent();
    spFront.setDividerLocation(0.80);
    spFront.setResizeWeight(1);
    
    // middle tier for the insertion of the Clip Manager
    spMiddle = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    spMiddle.setLeftComponent(spFront);
    spMiddle.setResizeWeight(1);
    
    // set up the right side of the middle tier
    spBack.setRightComponent(spMiddle);
    spBack.setDividerLocation(200);

    JPanel contentpane = new JPanel(new BorderLayout());
    contentpane.add(toolbarPane, BorderLayout.NORTH);
    contentpane.add(spBack, BorderLayout.CENTER);

    setContentPane(contentpane);
    setJMenuBar(menuBar);

    statusBar = createStatusBar();
    contentpane.add(statusBar, BorderLayout.SOUTH);

    Image image;
    try
    {
      ResourceLoader.addResourceExtension("png");
      image = ResourceLoader.lookupIconResource("sasworkflowstudio").getImage();
    }
    catch (NullPointerException e)
    {
      // fall back to a 24x24 green square when the icon is missing
      BufferedImage bi = new BufferedImage(BUTTON_SIDE_SIZE, BUTTON_SIDE_SIZE, BufferedImage.TYPE_INT_RGB);
      // Each getGraphics() call returns a new Graphics, so the green colour set here never reaches
      // the fillRect on the next line; the square is filled in the default colour.
      bi.getGraphics().setColor(Color.green);
      bi.getGraphics().fillRect(0, 0, bi.getWidth(), bi.getHeight());
      image = bi;
    }
    setIconImage(image);
    bindKeys();

    // Close workflows before closing application
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent evt)
      {
        exitStudio();
      }
    });
    // Without this setting, Swing would hide the frame even when the user cancels the exit from
    // the save prompt.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    setGlassPane(new StudioGlassPanel());

  }

  /**
   * Perform any clean up the is required before exiting Studio. Need to isolate
   * this processing into its own method because need to be able to bring up
   * dialogs at the close before violently quiting down as a result of the click
   * of the 'x' on the StudioFrame.
   */
  private void exitStudio()
  {
    // Ensure that each of the open drawings have been closed
    // before exiting.

    // First iterate over all of the elements of the drawing tabs to
    // determine the set of root drawing panels
    int tabCount = drawings.getTabCount();
    // The initial capacity is sized to the tab count, which is an upper limit on the number of
    // roots.
    Set<DrawingPanel> set_rootDrawingPanels = new HashSet<DrawingPanel>(tabCount, 0.75f);
    DrawingPanel dp;

    for (int idx = 0; idx < tabCount; idx++)
    {
      // The cast assumes every tab holds a DrawingPanel; any other component would throw here.
      dp = (DrawingPanel) drawings.getComponentAt(idx);
      if (null == dp.getParentDrawingPanel())
      {
        set_rootDrawingPanels.add(dp);
      }
    }

    // If the drawing panel has unsaved changes then
    // launch the Save Contents dialog for each of the
    // drawing windows.
    Iterator<DrawingPanel> iter = set_rootDrawingPanels.iterator();
    while (iter.hasNext())
    {
      DrawingPanel drawingPanel = iter.next();

      // activate the panel so that the user will affiliate
      // the question with it
      drawings.setSelectedComponent(drawingPanel);

      // Bring focus to the tab being processed so that the user
      // will be shown which tab's contents is being addressed.
      drawings.setSelectedComponent(drawingPanel);

      // if the drawing has unsaved changes then ask the user
      // if they want to save
      if (drawingPanel.isSavingRequired())
      {
        String msg = RB.formatString("SaveChangesToFile.fmt", drawingPanel.getSourceFile());
        String title = RB.getString("SASWorkflowStudio.window.title.txt");

        int result = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

        // true if the user selected "Yes" and then the save may or may
        // not have been successful.
        if (result == JOptionPane.YES_OPTION)
        {
          result = menuListener.menuSaveFile();

          // Stop exiting if the save was cancelled or failed
          if (result != 0)
            return;
        }
        // false if the user selected "No"
        else if (result == JOptionPane.NO_OPTION)
        {
          // User elected to not save Workflow contents so just
          // fall through.
        }
        // Cancel is the only other choice
        else if (result == JOptionPane.CANCEL_OPTION)
        {
          // We're backing out of the close process
          return;
        }
        // dialog closed without a choice
        else if (result == JOptionPane.CLOSED_OPTION)
        {
          // We're backing out of the close process
          return;
        }
      }
    }

    // The studioFrameListener has a reference to both studio drawings
    // and tree to allow for saving of configuration settings.
    studioFrameListener.saveConfigurations(); // keep as first

    // We're losing the connection to the server so ensure it's cleaned up
    studioFrameListener.getServerMediator().logOut(); // keep as 2nd
    // to last
    
    logger.info("Studio exiting.");

    // Because the default close operation is DO_NOTHING_ON_CLOSE, the window closes only when this
    // call is reached. Any cancel above keeps the application running.
    System.exit(0);
  }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if (visible)
    {
      // The frame acts as GEF's status bar only once it is visible, so showStatus calls that
      // arrive before then go nowhere.
      Globals.setStatusBar(this);
    }
  }

  // ----------------------------------------------------
  // Status Bar Methods
  // ----------------------------------------------------

  /**
   * @param id
   */
  public void setDisplayUserID(String id)
  {
    // Ensure that the String will not contain null
    String trimedId = StringUtils.trimToEmpty(id);

    // trimToEmpty turns both null and blank input into an empty label without the "user" prefix.
    if ("".equals(trimedId))
    {
      lblDisplayUserID.setText(trimedId);
    }
    else
    {
      lblDisplayUserID.setText(RB.getString("onlineStatus.user.txt") + " " + trimedId + " ");
    }
  }

  /**
   *
   * @param userid
   *          String
   */
  public void setUserID(String userid)
  {
    this.userid = StringUtils.trimToEmpty(userid);
  }

  public String getUserID()
  {
    return this.userid;
  }

  public void showStatus(String msg)
  {
    // This guard covers calls that arrive before the constructor has created the label.
    if (null != lblStatusBar)
    {
      lblStatusBar.setText(msg);
    }
  }
  
  /**
  *
  * @return the zoom toolbar
  */

 public ZoomToolbar getZoomToolbar()
 {
   return ztbZoom;
 }


  // ----------------------------------------------------
  // Button Methods
  // ----------------------------------------------------

  private void setToolbarsEnabled(boolean enable)
  {
    btnSave.setEnabled(enable);
    btnClose.setEnabled(enable);
    btnPrint.setEnabled(enable);
    btnUpload.setEnabled(enable);

    // Check to see if checkin/checkout is a server capability
    // An if offline then the upload button should be disabled
    if (!studioFrameListener.isCheckInOutAllowed() || !studioFrameListener.getServerMediator().isLoggedIn())
    {
      btnUpload.setEnabled(false);
    }

    mnuSaveFile.setEnabled(enable);
    mnuSaveAs.setEnabled(enable);
    mnuClose.setEnabled(enable);
    mnuCloseAll.setEnabled(enable);
    mnuPrint.setEnabled(enable);
    mnuProperties.setEnabled(enable);

    stbStudio.setToolbarEnabled(enable);
  }

  // ----------------------------------------------------
  // Menu Methods
  // ----------------------------------------------------

  /**
   * Set the state of this StudioFrame to Online or Offline. This is visually
   * represented by helpful Label text and a representative icon. The Server
   * menu items and toolbar buttons are enabled according to the connection
   * state.
   * 
   * @param connected
   *          true if logged into a server, false otherwise.
   */
  public void setWorkOnline(boolean connected)
  {
    mnuLogon.setEnabled(!connected);
    mnuLogoff.setEnabled(connected);
    // Upload, Compare and Access also need an open workflow, so they stay disabled when connected
    // with no tab open.
    mnuUpload.setEnabled(connected && null != StudioFrameListener.getCurrentDrawingPanel());
    mnuDownload.setEnabled(connected);
    mnuManage.setEnabled(connected);
    mnuCompare.setEnabled(connected && null != StudioFrameListener.getCurrentDrawingPanel());
    mnuAccess.setEnabled(connected && null != StudioFrameListener.getCurrentDrawingPanel());
    btnUpload.setEnabled(connected);
    btnDownload.setEnabled(connected);
    btnManage.setEnabled(connected);

    // The online text includes the name of the environment picked in the login dialog, which is
    // expected to be set by the time connected is true.
    String title = connected ? RB.formatString("onlineStatus.online.txt.fmt", studioFrameListener.getLoginDialogAdapter().getEnvironment().getName())
        : RB.getString("onlineStatus.offline.txt");
    lblOnlineStatus.setText(title);
    lblOnlineStatus.setIcon(connected ? icon_workOnline : icon_workOffline);

    // If currently offline then clear the displayed user ID.
    // Setting to null results in blank being displayed.
    if (!connected)
    {
      setDisplayUserID(null);
    }
  }

  /**
   * Turns on or off the ability to save the contents of the active workflow.
   * 
   * @param enable
   *          If true then the save ability is enabled.
   */
  public void setSavingEnabled(boolean enable)
  {
    btnSave.setEnabled(enable);
    mnuSaveFile.setEnabled(enable);
  }

  // ----------------------------------------------------
  // StudioToolBar Methods
  // ----------------------------------------------------

  public StudioToolBar getStudioToolbar()
  {
    return stbStudio;
  }

  // ****************************************************
  // Instance Method Declarations
  // ****************************************************

  // ----------------------------------------------------
  // Setup Methods
  // ----------------------------------------------------

  protected static Color PROCESS_TREE_TAB_COLOR = new Color(25, 125, 179);

  private static final int TOOLBAR_HEIGHT = 32;

  private JPanel pane_standard;

  private void setStateMenuTree()
  {
    DefaultMutableTreeNode selectedNode = studioFrameListener.getTree().getSelectedNode();

    if (null != selectedNode)
    {
      // Cut and Delete are refused on the root node, so the tree itself cannot be removed.
      boolean isRoot = selectedNode.equals(studioFrameListener.getTree().getRootNode());

      // cut and delete action not allowed on tree root node
      mnuCut.setEnabled(!isRoot);
      mnuDelete.setEnabled(!isRoot);

      // copy enabled for vectors and single items
      mnuCopy.setEnabled(true);

      // add to clippad enabled for vectors and single items
      mnuAddToClipPad.setEnabled(true);

      // Edit action allowed on property nodes but not folder
      // nodes
      if (!(selectedNode.getUserObject() instanceof String))
      {
        mnuEdit.setEnabled(true);
      }
      else
      {
        mnuEdit.setEnabled(false);
      }

      // *****************************************************
      // Paste from Clip Pad or Trees Area
      // *****************************************************
      Transferable transferable = StudioFrameListener.getLocalClipboard().getContents(this);
      // Only ProcessTreeSelection content can be pasted into the tree. Figure selections on the
      // clipboard leave Paste disabled.
      if ((null != transferable) && (transferable instanceof ProcessTreeSelection))
      {
        // Execute a paste if aceFlavor, operandFlavor,
        // policyFlavor, processFlavor, statusFlavor, or
        // vectorFlavor is present
        if (transferable.isDataFlavorSupported(ProcessTreeSelection.aceFlavor)
            || transferable.isDataFlavorSupported(ProcessTreeSelection.operandFlavor)
            || transferable.isDataFlavorSupported(ProcessTreeSelection.policyFlavor)
            || transferable.isDataFlavorSupported(ProcessTreeSelection.processFlavor)
            || transferable.isDataFlavorSupported(ProcessTreeSelection.statusFlavor)
            || transferable.isDataFlavorSupported(ProcessTreeSelection.vectorFlavor))
        {
          mnuPaste.setEnabled(true);
        }
        else
        {
          // Some data transferable data, but the current node is not
          // appropriate so disable the paste until a different tree node
          // is selected.
          mnuPaste.setEnabled(false);
        }
      }
      else
      {
        mnuPaste.setEnabled(false);
      }
    }
    // No process tree node has been selected so all of the
    // editing tools should be disabled.
    else
    {
      mnuEdit.setEnabled(false);
      mnuCut.setEnabled(false);
      mnuCopy.setEnabled(false);
      mnuPaste.setEnabled(false);
      mnuDelete.setEnabled(false);
      mnuAddToClipPad.setEnabled(false);
    }

  }

  private void setStateMenuForClipLibrary()
  {
    ClipViewer clipPad = StudioFrameListener.getClipViewer();

    // If the Clip Pad is not enabled then don't allow any editing
    // functions
    mnuAddToClipPad.setEnabled(false); // not able to paste onto clip pane
    // When the viewer is disabled, the method returns early and the other items keep whatever
    // state they had before.
    if (!clipPad.getViewingPanel().isEnabled())
    {
      return;
    }

    // Cut and Copy availablity depends on whether any items exist
    // in clip pad
    Transferable cbObject = StudioFrameListener.getLocalClipboard().getContents(this);
    if (0 == clipPad.getViewableItemsCount())
    {
      mnuCut.setEnabled(false);
      mnuCopy.setEnabled(false);

      // Any clipboard content enables Paste here, with no check on its data flavor.
      if (null != cbObject)
      {
        mnuPaste.setEnabled(true);
      }
      else
      {
        mnuPaste.setEnabled(false);
      }

      mnuDelete.setEnabled(false);
    }
    else
    {
      mnuCut.setEnabled(true);
      mnuCopy.setEnabled(true);
      if (null != cbObject)
      {
        mnuPaste.setEnabled(true);
      }
      else
      {
        mnuPaste.setEnabled(false);
      }
      mnuDelete.setEnabled(true);
    }
  }

  private void setStateMenuDrawing()
  {
    mnuEdit.setEnabled(false);
    mnuCut.setEnabled(false);
    mnuCopy.setEnabled(false);
    mnuDelete.setEnabled(false);
    mnuAddToClipPad.setEnabled(false);

    // If a single figure is selected then these menu items
    // need to be selectively enabled.
    Vector<Fig> selectedFigures = StudioFrameListener.getCurrentDrawingPanel().getEditor().getSelectionManager().getFigs();
    // Per-figure permissions apply only when exactly one StudioBaseFig is selected; a multiple
    // selection leaves those items disabled.
    if (1 == selectedFigures.size() && selectedFigures.elementAt(0) instanceof StudioBaseFig)
    {
      StudioBaseFig sbFig = (StudioBaseFig) selectedFigures.elementAt(0);
      mnuDelete.setEnabled(sbFig.isDeletable());
      mnuCut.setEnabled(sbFig.isCutable());
      mnuCopy.setEnabled(sbFig.isCopieable());
      mnuAddToClipPad.setEnabled(sbFig.isClippable());
      mnuEdit.setEnabled(sbFig.isEditable());
    }

    // *****************************************************
    // Paste from Clip Pad or Trees Area
    // *****************************************************
    Transferable transferable = StudioFrameListener.getLocalClipboard().getContents(this);
    if (null != transferable)
    {
      // Only figure flavors or a process tree node can be pasted
      // onto the drawing.
      boolean pasteble = (((transferable instanceof StudioFigSelection) && (transferable.isDataFlavorSupported(StudioFigSelection.activityFlavor)
          || transferable.isDataFlavorSupported(StudioFigSelection.joinBarFigFlavor) || transferable.isDataFlavorSupported(StudioFigSelection.logicFigFlavor)
          || transferable.isDataFlavorSupported(StudioFigSelection.noteFigFlavor) || transferable.isDataFlavorSupported(StudioFigSelection.swimlaneFlavor) || transferable
          .isDataFlavorSupported(StudioFigSelection.vectorFlavor)) || (transferable instanceof ProcessTreeSelection) && transferable
          .isDataFlavorSupported(ProcessTreeSelection.processFlavor)));

      mnuPaste.setEnabled(pasteble);
    }
    else
    {
      mnuPaste.setEnabled(false);
    }

  }

  public void menuSelected(MenuEvent e)
  {
    // Action commands and enablement are worked out each time the Edit menu opens, based on
    // whichever area currently has focus.
    if (e.getSource().equals(menuEdit))
    {
      setAppropriateMenuActions();
    }
  }

  public void menuDeselected(MenuEvent e)
  {}

  public void menuCanceled(MenuEvent e)
  {}

  private void setAppropriateMenuActions()
  {
    ProcessTree processTree = studioFrameListener.getTree();
    DrawingPanel drawingPanel = StudioFrameListener.getCurrentDrawingPanel();

    // Select the Edit Menu items dependent on whether the
    // process tree, clippad items tree, or the drawing
    // area has the focus right now
    if ((null != processTree) && processTree.hasFocus())
    {
      mnuEdit.setActionCommand("edit.tree.edit");
      mnuCut.setActionCommand("edit.tree.cut");
      mnuCopy.setActionCommand("edit.tree.copy");
      mnuPaste.setActionCommand("edit.tree.paste");
      mnuDelete.setActionCommand("edit.tree.delete");
      mnuAddToClipPad.setActionCommand("edit.tree.clipPad");

      setStateMenuTree();
    }
    else if (StudioFrameListener.getClipViewer().getComponentDisplayingData().hasFocus())
    {
      mnuCut.setActionCommand("edit.clippad.cut");
      mnuCopy.setActionCommand("edit.clippad.copy");
      mnuPaste.setActionCommand("edit.clippad.paste");
      mnuDelete.setActionCommand("edit.clippad.delete");
      mnuEdit.setActionCommand("edit.clippad.edit");
      setStateMenuForClipLibrary();
    }
    else if ((null != drawingPanel) && drawingPanel.getEditor().getJComponent().hasFocus())
    {
      mnuEdit.setActionCommand("edit.drawing.edit");
      mnuCut.setActionCommand("edit.drawing.cut");
      mnuCopy.setActionCommand("edit.drawing.copy");
      mnuPaste.setActionCommand("edit.drawing.paste");
      mnuDelete.setActionCommand("edit.drawing.delete");
      mnuAddToClipPad.setActionCommand("edit.drawing.clipPad");
      setStateMenuDrawing();
    }
    else
    {
      mnuEdit.setEnabled(false);
      mnuCut.setEnabled(false);
      mnuCopy.setEnabled(false);
      mnuPaste.setEnabled(false);
      mnuDelete.setEnabled(false);
      mnuAddToClipPad.setEnabled(false);
    }
  }


  /**
   * Rebuilds the list of recently opened/created files based on information
   * encapsulated by the passed-in instance of FileHistoryManager. The previous
   * list is cleared out and refreshed.
   * 
   * @param fhManager
   *          FileHistoryManager object holding the recently used files.
   */
  public void refreshFileHistoryMenu(FileHistoryManager fhManager)
  {
    // An empty history only disables the submenu. The old entries stay inside it until the next
    // non-empty refresh.
    if (fhManager.isEmpty())
    {
      mnuRecentFiles.setEnabled(false);
      return;
    }

    mnuRecentFiles.removeAll();
    String[] recentFiles = fhManager.getRecentFilesList();

    JMenuItem mnu_filepath = null;
    for (int idx = 0; idx < recentFiles.length; idx++)
    {
      // Entries are numbered from 0, and the first character of the title, the index digit, is
      // used as the mnemonic. From index 10 onward the mnemonic repeats the leading digit.
      String title = idx + NUM_TEXT_GAP + recentFiles[idx];
      mnu_filepath = new JMenuItem(title);
      mnu_filepath.setMnemonic(title.charAt(0));
      mnu_filepath.addActionListener(menuListener);
      // The index appended to the command identifies which history entry to open.
      mnu_filepath.setActionCommand(StudioMenuListener.STR_FILE_OPEN_HISTORY + idx);

      mnuRecentFiles.add(mnu_filepath);
    }
    mnuRecentFiles.addSeparator();
    // The single Clear History item is added again after removeAll, so it always stays last.
    mnuRecentFiles.add(mnuClearHistory);

    mnuRecentFiles.setEnabled(true);
  }

  public void keyTyped(KeyEvent keyEvent)
  {}

  public void keyPressed(KeyEvent keyEvent)
  {}

  public void keyReleased(KeyEvent keyEvent)
  {}

  // Binds Shift+D on the root pane to an action that does nothing
  private void bindKeys()
  {
    JComponent theRootPane = getRootPane();

    // The action is empty, so pressing Shift+D on the root pane is consumed and does nothing.
    AbstractAction dAction = new AbstractAction("D")
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
      }
    };
    
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.SHIFT_MASK);
    theRootPane.registerKeyboardAction(dAction, keyStroke, JComponent.WHEN_FOCUSED);

    InputMap inputMap = theRootPane.getInputMap();
    inputMap.put(keyStroke, "D");

    ActionMap actionMap = theRootPane.getActionMap();
    actionMap.put("D", dAction);
  }

  // ----------------------------------------------------
  // Main Menu Methods
  // ----------------------------------------------------

  public static GraphicLooksComponent getGraphicLooksComponent()
  {
    return graphicLooksComponent;
  }

  protected void showGraphicLooksComponent()
  {
    setGraphicLooksPanelVisible(true);
    setGraphicLooksComponentVisibleNextTime(true);
  }

  protected void hideGraphicLooksComponent()
  {
    setGraphicLooksPanelVisible(false);
    setGraphicLooksComponentVisibleNextTime(false);
  }

  private JMenuBar createMenuBar()
  {
    JMenuBar menuBar = new JMenuBar();

    // ------------------------------------
    // File Menu
    // ------------------------------------
    JMenu menuFile = com.ralnoro.workflow.studio.ResourceLoader.getMenuForLabel("menu.file.txt");

    mnuNewFile = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.file.new.txt", "new24", KEY_NEW);
    mnuNewFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
    menuFile.add(mnuNewFile);
    mnuNewFile.addActionListener(menuListener);

    mnuOpenFile = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.file.open.txt", "open24", KEY_OPEN);
    mnuOpenFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
    menuFile.add(mnuOpenFile);
    mnuOpenFile.addActionListener(menuListener);

    mnuSaveFile = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.file.save.txt", "save24", KEY_SAVE);
    mnuSaveFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
    mnuSaveFile.addActionListener(menuListener);
    menuFile.add(mnuSaveFile);

    mnuSaveAs = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.file.saveAs.txt", "saveAs24", KEY_SAVE_AS);
    mnuSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
    mnuSaveAs.addActionListener(menuListener);
    menuFile.add(mnuSaveAs);

    mnuClose = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.file.close.txt", "close24", KEY_CLOSE);
    mnuClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_MASK));
    mnuClose.addActionListener(menuListener);
    menuFile.add(mnuClose);
    
    mnuCloseAll = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.file.closeAll.txt", "close24", "closeAll");
    mnuCloseAll.addActionListener(menuListener);
    menuFile.add(mnuCloseAll);

    menuFile.addSeparator();

    mnuPrint = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.file.print.txt", "print24", KEY_PRINT);
    mnuPrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
    mnuPrint.addActionListener(menuListener);
    menuFile.add(mnuPrint);

    menuFile.addSeparator();

    mnuProperties = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.file.properties.txt", "", "properties");
    mnuProperties.addActionListener(menuListener);
    menuFile.add(mnuProperties);

    menuFile.addSeparator();

    mnuOptions = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.file.options.txt", "", "options");
    mnuOptions.addActionListener(menuListener);
    menuFile.add(mnuOptions);

    menuFile.addSeparator();
    mnuRecentFiles = com.ralnoro.workflow.studio.ResourceLoader.getMenuForLabel("menu.file.recentFiles.txt");
    menuFile.add(mnuRecentFiles);
    // Clear History goes to the frame listener, not the menu listener, and its menu entry is added
    // only by refreshFileHistoryMenu.
    mnuClearHistory = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.file.recentFiles.clear.txt", "", StudioFrame.CMD_ACTION_CLEAR_HISTORY);
    mnuClearHistory.addActionListener(studioFrameListener);

    menuFile.addSeparator();

    // Global application exit capture point
    mnuExit = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.file.exit.txt", "", "exit");
    // CursorController wraps the listener so the frame shows a wait cursor while exitStudio runs.
    mnuExit.addActionListener(CursorController.createListener(this, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        exitStudio();
      }
    }));
    menuFile.add(mnuExit);

    menuBar.add(menuFile);

    // ------------------------------------
    // Edit Menu
    // ------------------------------------
    menuEdit = com.ralnoro.workflow.studio.ResourceLoader.getMenuForLabel("menu.edit.txt");
    menuEdit.addMenuListener(this);

    // The Edit items start with empty commands; setAppropriateMenuActions fills them in each time
    // the menu opens.
    mnuEdit = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.edit.edit.txt", "edit16", "");
    mnuEdit.addActionListener(menuListener);
    menuEdit.add(mnuEdit);

    menuEdit.addSeparator();

    mnuCut = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.edit.cut.txt", "cut16", "");

    menuEdit.add(mnuCut);
    mnuCut.addActionListener(menuListener);

    mnuCopy = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.edit.copy.txt", "copy16", "");
    mnuCopy.addActionListener(menuListener);
    menuEdit.add(mnuCopy);

    mnuPaste = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.edit.paste.txt", "paste16", "");
    mnuPaste.addActionListener(menuListener);
    menuEdit.add(mnuPaste);

    mnuDelete = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.edit.delete.txt", "delete16", "");
    mnuDelete.addActionListener(menuListener);
    menuEdit.add(mnuDelete);

    menuEdit.addSeparator();

    mnuAddToClipPad = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.edit.copyToClipPad.txt", "add2ClipPad", "");
    menuEdit.add(mnuAddToClipPad);
    mnuAddToClipPad.addActionListener(menuListener);

    menuBar.add(menuEdit);

    // ------------------------------------
    // View Menu
    // ------------------------------------
    JMenu menuView = com.ralnoro.workflow.studio.ResourceLoader.getMenuForLabel("menu.view.txt");

    // -------------- use UILabel for labels where mneonmics are selected
    // ---------------

    // Toggle Process Tree Panel Visibility
    UILabel uiLabel = new UILabel(RB.getString("menuItem.view.viewProcessTree.txt"));
    cbViewProcessTreePanel = new JCheckBoxMenuItem(uiLabel.getLabelWithoutMnemonic(), true);
    cbViewProcessTreePanel.addActionListener(menuListener);
    cbViewProcessTreePanel.setActionCommand("toggleProcessTree");
    int mnemonic = uiLabel.getMnemonic();
    // UILabel reports -1 when the label text defines no mnemonic, and then none is set.
    if (-1 != mnemonic)
    {
      cbViewProcessTreePanel.setMnemonic(mnemonic);
      cbViewProcessTreePanel.setDisplayedMnemonicIndex(uiLabel.getMnemonicPosition());
    }
    menuView.add(cbViewProcessTreePanel);

    // Toggle Graphic Looks Component Panel Visibility
    uiLabel = new UILabel(RB.getString("menuItem.view.viewGraphicLooks.txt"));
    cbViewGraphicLooksComponent = new JCheckBoxMenuItem(uiLabel.getLabelWithoutMnemonic(), true);
    cbViewGraphicLooksComponent.addActionListener(menuListener);
    cbViewGraphicLooksComponent.setActionCommand(CMD_ACTION_TOGGLE_GLC_VISIBILITY);
    mnemonic = uiLabel.getMnemonic();
    if (-1 != mnemonic)
    {
      cbViewGraphicLooksComponent.setMnemonic(mnemonic);
      cbViewGraphicLooksComponent.setDisplayedMnemonicIndex(uiLabel.getMnemonicPosition());
    }
    menuView.add(cbViewGraphicLooksComponent);

    // Toggle Clip Manager Panel visibility
    uiLabel = new UILabel(RB.getString("menuItem.view.viewClipExplorer.txt"));
    // Clip Explorer starts unchecked, unlike the other two view toggles.
    cbViewClipExplorer = new JCheckBoxMenuItem(uiLabel.getLabelWithoutMnemonic(), false);
    cbViewClipExplorer.addActionListener(menuListener);
    cbViewClipExplorer.setActionCommand("toggleClipExplorer");
    mnemonic = uiLabel.getMnemonic();
    if (-1 != mnemonic)
    {
      cbViewClipExplorer.setMnemonic(mnemonic);
      cbViewClipExplorer.setDisplayedMnemonicIndex(uiLabel.getMnemonicPosition());
    }
    menuView.add(cbViewClipExplorer);

    menuBar.add(menuView);

    // ------------------------------------
    // Server Menu
    // ------------------------------------
    JMenu menuServer = com.ralnoro.workflow.studio.ResourceLoader.getMenuForLabel("menu.server.txt");

    // Server logon
    mnuLogon = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.server.login.txt", "", "login");
    mnuLogon.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
    mnuLogon.addActionListener(CursorController.createListener(this, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        studioFrameListener.getLoginDialogAdapter().showDialog();
      }
    }));
    menuServer.add(mnuLogon);

    // Server logoff
    mnuLogoff = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.server.logout.txt", "", "logout");
    mnuLogoff.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.ALT_MASK));
    mnuLogoff.addActionListener(menuListener);
    menuServer.add(mnuLogoff);

    // Separate login/logout from the repository items
    menuServer.addSeparator();

    // Upload
    mnuUpload = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.server.upload.txt", "checkin24", CMD_UPLOAD_REPOSITORY);
    mnuUpload.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
    mnuUpload.addActionListener(CursorController.createListener(this, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        (new SaveToRepositoryDialog(StudioFrame.this)).showDialog();
      }
    }));
    menuServer.add(mnuUpload);

    // Download
    mnuDownload = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.server.download.txt", "checkout24", CMD_DOWNLOAD_REPOSITORY);
    mnuDownload.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

    mnuDownload.addActionListener(CursorController.createListener(this, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        (new OpenFromRepositoryDialog(StudioFrame.this)).showDialog();
      }
    }));
    menuServer.add(mnuDownload);

    // Manage
    mnuManage = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.server.browse.txt", "browse24", CMD_BROWSE_REPOSITORY);
    mnuManage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
    mnuManage.addActionListener(CursorController.createListener(this, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        (new ManageProcessesDialog(StudioFrame.this)).showDialog();
      }
    }));
    menuServer.add(mnuManage);

    // Compare versions
    mnuCompare = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.server.compare.txt", "", CMD_COMPARE_VERSIONS);
    mnuCompare.addActionListener(menuListener);
    menuServer.add(mnuCompare);

    // Manage Access
    mnuAccess = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.server.access.txt", "", CMD_MANAGE_ACCESS);
    mnuAccess.addActionListener(menuListener);
    menuServer.add(mnuAccess);

    menuBar.add(menuServer);

    // ------------------------------------
    // Help Menu
    // ------------------------------------
    JMenu menuHelp = com.ralnoro.workflow.studio.ResourceLoader.getMenuForLabel("menu.help.txt");

    mnuContents = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.help.reference.txt", "help24", "contents");
    mnuContents.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    mnuContents.addActionListener(menuListener);
    menuHelp.add(mnuContents);

    JMenu mnuWeb = com.ralnoro.workflow.studio.ResourceLoader.getMenuForLabel("menuItem.help.web.txt");
    JMenuItem mnuWebStudio = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.help.web.studio.txt", "", "");
    mnuWebStudio.addActionListener(CursorController.createListener(this, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        gotoWebSite(RB.getString("menuItem.help.web.studio.url.txt"));
      }
    }));
    JMenuItem mnuWebSupport = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.help.web.support.txt", "", "");
    mnuWebSupport.addActionListener(CursorController.createListener(this, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        gotoWebSite(RB.getString("menuItem.help.web.support.url.txt"));
      }
    }));
    JMenuItem mnuWebTraining = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.help.web.training.txt", "", "");
    mnuWebTraining.addActionListener(CursorController.createListener(this, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        gotoWebSite(RB.getString("menuItem.help.web.training.url.txt"));
      }
    }));
    JMenuItem mnuWebHome = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.help.web.homepage.txt", "", "");
    mnuWebHome.addActionListener(CursorController.createListener(this, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        gotoWebSite(RB.getString("menuItem.help.web.homepage.url.txt"));
      }
    }));
    menuHelp.add(mnuWeb);
    mnuWeb.add(mnuWebStudio);
    mnuWeb.add(mnuWebSupport);
    mnuWeb.add(mnuWebTraining);
    mnuWeb.add(mnuWebHome);

    mnuAbout = com.ralnoro.workflow.studio.ResourceLoader.getMenuItemForLabel("menuItem.help.about.txt", "", "about");
    mnuAbout.addActionListener(CursorController.createListener(this, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        new AboutDialog(StudioFrame.this).showDialog();
      }
    }));
    menuHelp.add(mnuAbout);

    menuBar.add(menuHelp);

    return menuBar;
  }

  private void gotoWebSite(String target)
  {
    // If the Desktop API is present but browse fails, the failure is only logged and
    // BrowserControl is not tried.
    if (Desktop.isDesktopSupported())
    {
      try
      {
        Desktop desktop = Desktop.getDesktop();
        desktop.browse(new URI(target));
      }
      catch (Exception exp)
      {
        logger.error("Launch of browser for " + target + " failed using desktop.browse(); " + exp.getMessage());
      }
    }
    else
    {
      BrowserControl.displayURL(target);
    }
  }

  private JPanel createStatusBar()
  {
    JPanel newPanel = new JPanel(new BorderLayout());
    // A width of 0 lets BorderLayout stretch the bar; only the 24 pixel height is fixed.
    newPanel.setPreferredSize(new Dimension(0, 24));
    newPanel.setBorder(BorderFactory.createLoweredBevelBorder());

    // Status Bar Display
    newPanel.add(lblStatusBar, BorderLayout.WEST);

    // Online/Offline Icon Definitions
    icon_workOnline = (Icon) ResourceLoader.lookupIconResource("online");
    icon_workOffline = (Icon) ResourceLoader.lookupIconResource("offline");

    String title = RB.getString("onlineStatus.offline.txt");
    lblOnlineStatus = new JLabel();
    lblOnlineStatus.setText(title);
    lblOnlineStatus.setFont(new Font("Dialog", Font.PLAIN, 10));
    lblOnlineStatus.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(1, 4, 1, 4)));
    lblOnlineStatus.setIcon(icon_workOffline);

    JPanel userIDTMPGroupingPanel = new JPanel();
    userIDTMPGroupingPanel.setLayout(new BorderLayout());
    userIDTMPGroupingPanel.add(lblDisplayUserID, BorderLayout.WEST);
    userIDTMPGroupingPanel.add(lblOnlineStatus, BorderLayout.EAST);
    newPanel.add(userIDTMPGroupingPanel, BorderLayout.EAST);

    return newPanel;
  }

  private JPanel createToolbar(Map<String, ImageIcon> map_images)
  {
    // setup panelToolbar by adding the pane_standard and a filler to panelToolbar
    panelToolbar = new JPanel();
    panelToolbar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    GridBagLayout gbl = new GridBagLayout();
    panelToolbar.setLayout(gbl);
    GridBagConstraints gbc = new GridBagConstraints();
    
    //-----------------------------------------------------------------------
    //---------------------- setup standard toolbar-------------------------
    //-----------------------------------------------------------------------
    pane_standard = new JPanel(); // main standard toolbar pane
    pane_standard.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.ipadx = 0;
    gbc.ipady = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    panelToolbar.add(pane_standard);
    gbl.setConstraints(pane_standard, gbc);
    
    JPanel newPanel = new JPanel();
    BoxLayout layout_toolbar = new BoxLayout(newPanel, BoxLayout.X_AXIS);
    newPanel.setLayout(layout_toolbar);
    newPanel.setBorder(BorderFactory.createEtchedBorder());
    pane_standard.add(newPanel);
    
   
    // 5 buttons in a group
    btnNew = new FlatButton();
    btnOpen = new FlatButton();
    btnSave = new FlatButton();
    btnClose = new FlatButton();
    btnPrint = new FlatButton();
    // 3 buttons in a group
    btnUpload = new FlatButton();
    btnDownload = new FlatButton();
    btnManage = new FlatButton();
    ActionListener actionHandler = menuListener;
    btnNew.initComponents(map_images.get(KEY_NEW), RB.getString("toolbar.file.new.tip"), KEY_NEW, actionHandler);
    btnOpen.initComponents(map_images.get(KEY_OPEN), RB.getString("toolbar.file.open.tip"), KEY_OPEN, actionHandler);
    btnSave.initComponents(map_images.get(KEY_SAVE), RB.getString("toolbar.file.save.tip"), KEY_SAVE, actionHandler);
    btnClose.initComponents(map_images.get(KEY_CLOSE), RB.getString("toolbar.file.close.tip"), KEY_CLOSE, actionHandler);
    btnPrint.initComponents(map_images.get(KEY_PRINT), RB.getString("toolbar.file.print.tip"), KEY_PRINT, actionHandler);
    String tooltip = RB.getString("menuItem.server.upload.tip");
    btnUpload.initComponents(map_images.get(KEY_CHECKIN), tooltip, CMD_UPLOAD_REPOSITORY, actionHandler);
    tooltip = RB.getString("menuItem.server.download.tip");
    btnDownload.initComponents(map_images.get(KEY_CHECKOUT), tooltip, CMD_DOWNLOAD_REPOSITORY, actionHandler);
    tooltip = RB.getString("menuItem.server.browse.tip");
    btnManage.initComponents(map_images.get(KEY_BROWSER), tooltip, CMD_BROWSE_REPOSITORY, actionHandler);

    // Package buttons in toolbar
    newPanel.add(btnNew);
    newPanel.add(btnOpen);
    newPanel.add(btnSave);
    newPanel.add(btnClose);
    newPanel.add(btnPrint);

    // Create for group of 5
    newPanel.setPreferredSize(new Dimension(BUTTON_SIDE_SIZE * 5 + 10, TOOLBAR_HEIGHT));
    
    // Adding pane to the main pane
    newPanel = new JPanel();
    layout_toolbar = new BoxLayout(newPanel, BoxLayout.X_AXIS);
    newPanel.setLayout(layout_toolbar);
    newPanel.setBorder(BorderFactory.createEtchedBorder());
    pane_standard.add(newPanel);
    
    // Add toolbar buttons to toolbar
    newPanel.add(btnManage);
    newPanel.add(btnUpload);
    newPanel.add(btnDownload);

    // Three buttons plus border room: 3*24+6 = 78.
    newPanel.setPreferredSize(new Dimension(BUTTON_SIDE_SIZE * 3 + 6, TOOLBAR_HEIGHT));

    
    // Studio tool buttons
    newPanel = stbStudio = new StudioToolBar(new StudioToolbarAdapter());
    newPanel.setBorder(BorderFactory.createEtchedBorder());
    // Each tool button takes 24 pixels plus 2 of spacing, and 10 are added for the border.
    newPanel.setPreferredSize(new Dimension(stbStudio.getButtonCount() * (BUTTON_SIDE_SIZE + 2) + 10, TOOLBAR_HEIGHT));
    pane_standard.add(stbStudio);
    
    // Zoom Toolbar
    ztbZoom = new ZoomToolbar();
    // Drawing panels share one static zoom toolbar, so it must be set before any panel is made.
    DrawingPanel.setZoomToolbar(ztbZoom);

    newPanel = new JPanel();
    layout_toolbar = new BoxLayout(newPanel, BoxLayout.X_AXIS);
    newPanel.setLayout(layout_toolbar);
    newPanel.setBorder(BorderFactory.createEtchedBorder());
    newPanel.add(ztbZoom);
    newPanel.setPreferredSize(new Dimension(ztbZoom.getPreferredSize().width + 2, TOOLBAR_HEIGHT));
    pane_standard.add(newPanel);

    // Clip Library Display Anchored Toggle Toolbar
    newPanel = new JPanel();
    layout_toolbar = new BoxLayout(newPanel, BoxLayout.X_AXIS);
    newPanel.setLayout(layout_toolbar);
    newPanel.setBorder(BorderFactory.createEtchedBorder());
    FlatButton btn = new FlatButton();
    String tooltipText = RB.getString("menu.file.clipManager.tip");
    btn.initComponents(map_images.get(KEY_CLIPEXPLORER), tooltipText, CMD_ACTION_TOGGLE_CM_VISIBILITY, studioFrameListener);
    newPanel.add(btn);
    btn = new FlatButton();
    tooltipText = RB.getString("studio.toolbar.toggleGraphicLooksComponent.txt");
    btn.initComponents(map_images.get(KEY_GRAPHIClOOKS), tooltipText, CMD_ACTION_TOGGLE_GLC_VISIBILITY, studioFrameListener);
    newPanel.add(btn);

    // Help Toolbar
    FlatButton btn_help = new FlatButton();
    tooltipText = RB.getString("menuItem.help.reference.tip");
    // help is handled in the same manner as what is
    // for the Help menu item press.
    btn_help.initComponents(map_images.get(KEY_HELP), tooltipText, "contents", menuListener);
    newPanel.add(btn_help);

    pane_standard.add(newPanel);
    newPanel.setPreferredSize(new Dimension(BUTTON_SIDE_SIZE * 3 + 6, TOOLBAR_HEIGHT));
    
    //-----------------------------------------------------------------------
    // ----------- add a filler at the end of the Standard pane-------------
    //-----------------------------------------------------------------------
    comp_filler = new JPanel();
    // The same gbc is reused here; only fill and weightx change, so the filler soaks up the
    // remaining width.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    panelToolbar.add(comp_filler);
    gbl.setConstraints(comp_filler, gbc);
    
    return panelToolbar;
  }

  private void addGraphicLooksToolbar()
  {
    // Only the horizontal bit is tested, so a frame maximized vertically but not horizontally is
    // measured by its own width rather than the screen width.
    boolean isMaximized = ((getExtendedState() & JFrame.MAXIMIZED_HORIZ) == JFrame.MAXIMIZED_HORIZ);
    int toolbarWidth = pane_standard.getPreferredSize().width + ((Component) graphicLooksComponent).getPreferredSize().width;
    int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;

    // A false result here asks redoToolbarLayout for two rows, because the argument means
    // single-layer only.
    boolean xTooSmall = (toolbarWidth > (isMaximized ? screenWidth : getSize().width));

    // Make the toolbar double-layered when it does not fit in one row.
    redoToolbarLayout(!xTooSmall);
  }

  private Map<String, ImageIcon> createImageMap()
  {
    // Icons for the toolbar, keyed by action command
    Map<String, ImageIcon> map_images = new HashMap<String, ImageIcon>(14, 0.75f);

    // The default locale is registered with GEF before the switch, which would otherwise have no
    // bundles to use for it.
    Localizer.addLocale(Locale.getDefault());
    // Binds Studio MainFrame locale to that of the default viewing
    // Locale.
    Localizer.switchCurrentLocale(Locale.getDefault());

    // Add an additional location to find icons on the classpath
    ResourceLoader.addResourceExtension("gif");
    // GIF icons are looked up under /images on the classpath, in addition to any locations already
    // registered.
    ResourceLoader.addResourceLocation("/images");

    ImageIcon imageIcon = ResourceLoader.lookupIconResource("new24");
    map_images.put(KEY_NEW, imageIcon); // New icon if user desires new
    // drawing

    imageIcon = ResourceLoader.lookupIconResource("open24");
    map_images.put(KEY_OPEN, imageIcon); // Open icon if user desires existing
    // file open

    imageIcon = ResourceLoader.lookupIconResource("save24");
    map_images.put(KEY_SAVE, imageIcon);

    imageIcon = ResourceLoader.lookupIconResource("saveAs24");
    map_images.put(KEY_SAVE_AS, imageIcon);

    imageIcon = ResourceLoader.lookupIconResource("close24");
    map_images.put(KEY_CLOSE, imageIcon);

    imageIcon = ResourceLoader.lookupIconResource("Close_enabled");
    map_images.put(KEY_CLOSE_TAB_ENABLED, imageIcon);

    imageIcon = ResourceLoader.lookupIconResource("Close_disabled");
    map_images.put(KEY_CLOSE_TAB_DISABLED, imageIcon);

    imageIcon = ResourceLoader.lookupIconResource("print24");
    map_images.put(KEY_PRINT, imageIcon);

    imageIcon = ResourceLoader.lookupIconResource("processTree");
    map_images.put(KEY_PROCESS_TREE, imageIcon);

    // Browse icon
    imageIcon = ResourceLoader.lookupIconResource(KEY_BROWSER);
    map_images.put(KEY_BROWSER, imageIcon);

    // Checkout icon
    imageIcon = ResourceLoader.lookupIconResource("checkout24");
    map_images.put(KEY_CHECKOUT, imageIcon);

    // Checkin icon
    imageIcon = ResourceLoader.lookupIconResource("checkin24");
    map_images.put(KEY_CHECKIN, imageIcon);

    // Checkin As icon
    imageIcon = ResourceLoader.lookupIconResource("checkinAs24");
    map_images.put(KEY_CHECKIN_AS, imageIcon);

    // Help
    imageIcon = ResourceLoader.lookupIconResource("help24");
    map_images.put(KEY_HELP, imageIcon);

    // Carabiner icon - Open/Close Clip Manager Panel
    imageIcon = ResourceLoader.lookupIconResource(KEY_CLIPEXPLORER);
    map_images.put(KEY_CLIPEXPLORER, imageIcon);

    // Graphic Looks icon - Open/Close Graphic Looks Panel
    imageIcon = ResourceLoader.lookupIconResource(KEY_GRAPHIClOOKS);
    map_images.put(KEY_GRAPHIClOOKS, imageIcon);
   
    
    return map_images;
  }

  public void showProcessTree()
  {
    setProcessTreePanelVisible(true);
    setProcessTreeVisibleNextTime(true);
  }

  public void hideProcessTree()
  {
    setProcessTreePanelVisible(false);
    setProcessTreeVisibleNextTime(false);
  }

  public void setProcessTreePanelVisible(boolean show)
  {
    // turn on
    if (show)
    {
      spBack.setLeftComponent(processTreePanel);
      spBack.setDividerLocation(200);
    }
    // turn off
    else
    {
      spBack.remove(processTreePanel);
    }
  }

  public void setGraphicLooksPanelVisible(boolean show)
  {
    setGraphicLooksPanelVisible(show, false);
  }

  public void setGraphicLooksPanelVisible(boolean show, boolean doRepaintParent)
  {
    // turn on
    if (show)
    {
      // In panel mode (1) put the component in the area to the right
      // of the tabbed panes of work in progress.
      if (graphicLooksComponent.getCurrentMode() == GraphicLooksComponent.MODE_PANEL)
      {
        spFront.setRightComponent((Component) graphicLooksComponent);
      } 
      else
      {
        // Add the component to the toolbar
        addGraphicLooksToolbar();
      }

      // The component may not be attached to a parent yet, for example while its toolbar placement
      // is still being worked out, and then there is nothing to relayout.
      if (doRepaintParent && null!=((Component)graphicLooksComponent).getParent())
      {
        // Relayout the component that contains the Graphic Looks Component
        ((Component)graphicLooksComponent).invalidate();
        ((Component)graphicLooksComponent).getParent().validate();
        ((Component)graphicLooksComponent).getParent().repaint();
      }
    }
    // turn off
    else
    {
      if (graphicLooksComponent.getCurrentMode() == GraphicLooksComponent.MODE_PANEL)
      {
        spFront.remove((Component) graphicLooksComponent);
      }
      else
      {
        // In toolbar mode the component sits in panelToolbar, so it must be taken out there and
        // not from spFront.
        panelToolbar.remove((Component) graphicLooksComponent);
        panelToolbar.invalidate();
        // This relies on panelToolbar already being added to the content pane, which
        // initComponents does before any show or hide call.
        panelToolbar.getParent().validate();
        panelToolbar.repaint();
      }
    }
  }

  public static JComponent getGraphicLooksPanel()
  {
    return (JComponent) graphicLooksComponent;
  }

  public static JPanel getProcessTreePanel()
  {
    return processTreePanel;
  }

  public void updateViewMenu()
  {
    cbViewProcessTreePanel.setSelected(processTreePanel.isShowing());
    cbViewGraphicLooksComponent.setSelected(graphicLooksComponent.isShowing());
    String title = RB.getString("menuItem.view.viewGraphicLooks.mode.panel.txt");
    // toolbar mode
    if (graphicLooksComponent.getCurrentMode() == GraphicLooksComponent.MODE_TOOLBAR)
    {
      title = RB.getString("menuItem.view.viewGraphicLooks.mode.toolbar.txt");
    }
    cbViewGraphicLooksComponent.setText(title);
    cbViewClipExplorer.setSelected(((Component) StudioFrameListener.getClipViewer()).isShowing() || getCmAnchoredPane().isShowing());
  }

  /**
   * Swing calls this override from the JFrame constructor, before any field here is set. That is
   * why the actions look up menuListener and the check boxes only when a key is pressed.
   */
  @Override
  protected JRootPane createRootPane()
  {
    JRootPane theRootPane = new JRootPane();

    // F10 and F11 are bound while the window has focus and reach the menu listener as if the View
    // check boxes had been used.
    theRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), CMD_ACTION_TOGGLE_GLC_VISIBILITY);

    theRootPane.getActionMap().put(CMD_ACTION_TOGGLE_GLC_VISIBILITY, new AbstractAction(CMD_ACTION_TOGGLE_GLC_VISIBILITY)
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
        StudioFrame.this.menuListener.actionPerformed(new ActionEvent(StudioFrame.this.cbViewGraphicLooksComponent, 0, CMD_ACTION_TOGGLE_GLC_VISIBILITY));
      }
    });

    theRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "toggleClipExplorer");

    theRootPane.getActionMap().put("toggleClipExplorer", new AbstractAction("toggleClipExplorer")
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
        StudioFrame.this.menuListener.actionPerformed(new ActionEvent(StudioFrame.this.cbViewClipExplorer, 0, "toggleClipExplorer"));
      }
    });

    return theRootPane;
  }

  public void setProcessTreeVisibleNextTime(boolean shouldShow)
  {
    showProcessTreeNextTime = shouldShow;
  }

  public void setGraphicLooksComponentVisibleNextTime(boolean shouldShow)
  {
    showGraphicLooksComponentNextTime = shouldShow;
  }

  public boolean isProcessTreeVisibleNextTime()
  {
    return showProcessTreeNextTime;
  }

  public boolean isGraphicLooksComponentVisibleNextTime()
  {
    return showGraphicLooksComponentNextTime;
  }

  // ****************************************************
  // ComponentListener Interface Methods
  // ****************************************************

  public void componentHidden(ComponentEvent e)
  {}

  public void componentMoved(ComponentEvent e)
  {}

  public void componentResized(ComponentEvent e)
  {
    int toolbarWidth;
    boolean isMaximized = ((getExtendedState() & JFrame.MAXIMIZED_HORIZ) == JFrame.MAXIMIZED_HORIZ);
    if (isMaximized)
    {
      toolbarWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
    }
    else
    {
      toolbarWidth = panelToolbar.getSize().width;
    }
    // The fixed 1555 pixel threshold decides the layout on resize, unlike addGraphicLooksToolbar,
    // which compares the actual preferred widths.
    boolean xTooSmall = toolbarWidth < 1555;
    // A single row of 32 pixel toolbars stays under 42 pixels, so a taller toolbar panel is taken
    // to already hold two rows.
    boolean isDoubleLayered = panelToolbar.getHeight() > 42;
    // toolbar mode
    boolean isToolbarMode = graphicLooksComponent.getCurrentMode() == GraphicLooksComponent.MODE_TOOLBAR;

    // Splitting into two rows only applies when the Graphic Looks component is shown in toolbar
    // mode; in panel mode the toolbar width is left alone.
    boolean needToMakeToolbarDoubleLayered = xTooSmall && !isDoubleLayered && showGraphicLooksComponentNextTime && isToolbarMode;
    if (needToMakeToolbarDoubleLayered)
    {
      // Vertically double the toolbar area (one layer above the other
      // layer)
      redoToolbarLayout(false);
    }
    else
    {
      // Once the width reaches 1555, the toolbar is rebuilt as one row in toolbar mode even when
      // it already has one row, so every such resize triggers a relayout.
      boolean wouldLikeSingleLayerToolbar = !xTooSmall && isToolbarMode;
      if (wouldLikeSingleLayerToolbar)
      {
        // Resets toolbar to single layer. Note that GraphicLooksComponent's
        // mode will still be toolbar, but will not get its own layer
        // vertically. It will just end up in one layer blended in with other
        // components if need be.
        redoToolbarLayout(true);
      }
    }
  }

  public void componentShown(ComponentEvent e)
  {}

  private void redoToolbarLayout(boolean singleLayerOnly)
  {
    // Everything is removed first because the layout manager itself may change between
    // GridBagLayout and BorderLayout.
    panelToolbar.removeAll();
    if (singleLayerOnly)
    {
      GridBagLayout gbl = new GridBagLayout();
      panelToolbar.setLayout(gbl);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.fill = GridBagConstraints.NONE;
      gbc.gridheight = 1;
      gbc.gridwidth = 1;
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.ipadx = 0;
      gbc.ipady = 0;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      panelToolbar.add(pane_standard);
      gbl.setConstraints(pane_standard, gbc);

      // The Graphic Looks component goes into the toolbar only while it is marked to be shown;
      // otherwise only the standard pane and the filler come back.
      if (showGraphicLooksComponentNextTime)
      {
        // Place the Graphic Looks Component next to the standard toolbar
        panelToolbar.add((Component) graphicLooksComponent);
        gbl.setConstraints((Component) graphicLooksComponent, gbc);
      }
      // Give the filler a weight of 1.0 so it takes up the rest
      // of the toolbar
      gbc.weightx = 1.0;
      panelToolbar.add(comp_filler);
      gbl.setConstraints(comp_filler, gbc);
    }
    else
    {
      panelToolbar.setLayout(new BorderLayout());
      panelToolbar.add(pane_standard, BorderLayout.NORTH);
      if (showGraphicLooksComponentNextTime)
      {
        panelToolbar.add((Component) graphicLooksComponent);
        // This second add call for the same component decides where it sits, the bottom row under
        // the standard toolbar.
        panelToolbar.add((Component) graphicLooksComponent, BorderLayout.SOUTH);
      }
    }
    panelToolbar.invalidate();
    // getParent() is the content pane, and validating it lets the taller or shorter toolbar push
    // the split panes up or down.
    panelToolbar.getParent().validate();
    panelToolbar.repaint();
  }

  public Component[] getTabs()
  {
    int count = drawings.getTabCount();
    Component[] tabs = new Component[count];
    for (int i = 0; i < count; i++)
    {
      tabs[i] = drawings.getComponentAt(i);
    }
    return tabs;
  }

  public JTabbedPane getStudioTabPanes()
  {
    return drawings;
  }

  /**
   * Sets the user priviledges on a workflow.
   * 
   * @param allAllowed
   *          A set of authorities to all the priviledges that the user has on
   *          the workflow.
   */
  public void setUserPrivileges(Set<GrantedAuthority> allAllowed)
  {
    // When authorization is disabled, the privilege flags and the menu states are both left as
    // they are.
    if (!StudioFrameListener.isAuthorizationEnabled())
      return;

    // Default to no rights
    studioFrameListener.setGetCopyAllowed(false);
    studioFrameListener.setCheckInOutAllowed(false);
    studioFrameListener.setDeleteAllowed(false);
    studioFrameListener.setActivateAllowed(false);
    studioFrameListener.setCreateTagAllowed(false);
    studioFrameListener.setAssignTagAllowed(false);

    // An empty or null set leaves every right off but does not update the menus, so their previous
    // enabled state stays.
    if ((null == allAllowed) || (0 >= allAllowed.size()))
      return;

    // Turn on the user privileges that are present.
    GrantedAuthority cap;
    Iterator<GrantedAuthority> it = allAllowed.iterator();
    while (it.hasNext())
    {
      cap = it.next();
      if ("PRIV_WORKFLOW_VIEW".equals(cap.getAuthority()))
      {
        studioFrameListener.setGetCopyAllowed(true);
      }
      else if ("PRIV_WORKFLOW_EDIT".equals(cap.getAuthority()))
      {
        studioFrameListener.setCheckInOutAllowed(true);
      }
      else if ("PRIV_WORKFLOW_ACTIVATE".equals(cap.getAuthority()))
      {
        studioFrameListener.setActivateAllowed(true);
      }
      else if ("PRIV_WORKFLOW_MANAGE".equals(cap.getAuthority()))
      {
        studioFrameListener.setCreateTagAllowed(true);
        studioFrameListener.setAssignTagAllowed(true);
      }
    }

    mnuUpload.setEnabled(false);
    mnuDownload.setEnabled(false);
    btnUpload.setEnabled(false);
    btnDownload.setEnabled(false);
    mnuAccess.setEnabled(false);
    if (studioFrameListener.isGetCopyAllowed())
    {
      mnuDownload.setEnabled(true);
      btnDownload.setEnabled(true);
    }
    // If check in/out is allowed then the user can upload only
    // when a workflow is open.
    if (studioFrameListener.isCheckInOutAllowed() && null != StudioFrameListener.getCurrentDrawingPanel())
    {
      mnuUpload.setEnabled(true);
      mnuDownload.setEnabled(true);
      btnUpload.setEnabled(true);
      btnDownload.setEnabled(true);
      mnuAccess.setEnabled(true);
    }
    // Activate together with check in/out also allows upload and access.
    if (studioFrameListener.isActivateAllowed() && studioFrameListener.isCheckInOutAllowed() 
        && null != StudioFrameListener.getCurrentDrawingPanel())
    {
      mnuUpload.setEnabled(true);
      btnUpload.setEnabled(true);
      mnuAccess.setEnabled(true);
    }    
  }

  public Set<GrantedAuthority> getUserGroups()
  {
    return userGroups;
  }

  /**
   * Sets the user groups for a workflow.
   * 
   * @param allAllowed
   *          A set of groups for the workflow.
   */
  public void setUserGroups(Set<GrantedAuthority> allAllowed)
  {
    userGroups = allAllowed;
  }

  private Set<GrantedAuthority> userGroups;

  /**
   * Sets the visibility of the anchored variant of Clip Manager.
   * @param isVisible true to make the Clip Manager visible, false to hide it.
   */
  public void setAnchoredClipManagerVisible(boolean isVisible)
  {
    // The pane is always removed first, so showing it twice never adds it twice and hiding it when
    // absent is harmless.
    spMiddle.remove(getCmAnchoredPane());
    if (isVisible) spMiddle.setRightComponent(getCmAnchoredPane());
  }
  
  /**
   * @return the cmAnchoredPane lazy initiated
   */
  public ClipManagerAnchoredPanel getCmAnchoredPane() {
    // Created on first use, so the hide path can call remove before the pane was ever shown.
    if (null == cmAnchoredPane){
      cmAnchoredPane = new ClipManagerAnchoredPanel();
    }
    
    return cmAnchoredPane;
  }
  
  /**
   * @return the showCMAnchoredPaneNextTime
   */
  public boolean isShowCMAnchoredPaneNextTime()
  {
    return showCMAnchoredPaneNextTime;
  }

  /**
   * @param showCMAnchoredPaneNextTime the showCMAnchoredPaneNextTime to set
   */
  public void setShowCMAnchoredPaneNextTime(boolean showCMAnchoredPaneNextTime)
  {
    this.showCMAnchoredPaneNextTime = showCMAnchoredPaneNextTime;
  }

  public void setPropertiesMnuEnable(boolean isEnable)
  {
      this.mnuProperties.setEnabled(isEnable);
  }

  public void setCompareVersionsMnuEnable(boolean isEnable)
  {
      this.mnuCompare.setEnabled(isEnable);
  }

  public void setUploadAccessMnuEnable(boolean isEnable)
  {
      this.mnuAccess.setEnabled(isEnable);
      this.mnuUpload.setEnabled(isEnable);
  }

}
