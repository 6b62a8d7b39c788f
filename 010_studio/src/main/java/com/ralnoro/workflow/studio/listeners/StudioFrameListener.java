/*
 * Coordinates the studio's main window: the constructor loads the graphics configuration and
 * look-and-feel, the recent-files history, the server mediator, the menu listener, the frame, the
 * drawing listener and the tree adapter, and then sets up the clip manager and tool panels. Static
 * fields hold the frame, the current drawing panel, the clipboard, the clip viewer and the
 * drag-and-drop state, which other listeners read through the static accessors. Tab switches go
 * through stateChanged, which updates the current panel, the process tree and the menu enablement.
 * On exit, saveConfigurations writes back the same configuration keys that the constructor and
 * initTools read.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.studio.DrawingFactory;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.FileHistoryManager;
import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.graphics.AnchoredClipManagerTree;
import com.ralnoro.workflow.studio.graphics.ClipManager;
import com.ralnoro.workflow.studio.graphics.ClipManagerAnchoredPanel;
import com.ralnoro.workflow.studio.graphics.ClipViewer;
import com.ralnoro.workflow.studio.graphics.ColorPickerPopup;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.GraphicLooksPanel;
import com.ralnoro.workflow.studio.graphics.LineWeightPopup;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.server.ServerMediator;

import java.awt.Color;
import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;
import org.tigris.gef.base.Globals;

public class StudioFrameListener implements ActionListener, ChangeListener, KeyListener
{
	private static Logger logger = Logger.getLogger(StudioFrameListener.class);
	
	/**
	 * Static, so it is shared by every caller of getFrame; it is assigned only in the constructor,
	 * so getFrame returns null until an instance has been built.
	 */
	private static StudioFrame studioFrame;
	/**
	 * Kept in step with the selected tab by stateChanged, and swapped temporarily by delete while
	 * a deletion runs against another drawing.
	 */
	protected static DrawingPanel currentDrawingPanel;
	private DrawingListener drawingListener;
	private TreeAdapter treeAdapter;

	private ServerMediator serverMediator;
	private StudioMenuListener menuListener;

	private static Clipboard studioClipboard;
	private static ClipViewer myClipManager;

	private static LoginDialogAdapter loginDialogAdapter;

	/**
	 * Drag state is static so drag sources and drop targets anywhere in the studio read the same
	 * values; setDragInProgress always writes the flag and the transferable together.
	 */
	private static boolean dragInProgress = false;
	private static Transferable currentDraggable = null;
	private static boolean isDropTargetAccepted = false;
	private FileHistoryManager fileHistoryMngr;
	private String historyFile = null;
	private DrawingPanel loadedDrawingPanel = null;
  
	/**
	 * Single shared popup instances, created when the class is loaded and reused by every drawing.
	 */
	public static ColorPickerPopup theColorPopupWindow = new ColorPickerPopup(Color.BLACK);
  public static LineWeightPopup theLineWeightPopup = new LineWeightPopup();
  
  /**
   * We should keep the DrawingMediator reference in order to close the workflows
   */
  private HashSet<DrawingMediator> set_drawingMediator = 
    new HashSet<DrawingMediator>();
    
  /*
   *  Hard-coded permissions
   */
  private boolean isGetCopyAllowed = true;
  /**
   * Of these flags, only isCheckInOutAllowed is read inside this class, in stateChanged, to gate
   * the upload menu; the rest are exposed through getters and setters.
   */
  private boolean isCheckInOutAllowed = true;
  private boolean isDeleteAllowed = true;
  private boolean isActivateAllowed = true;
  private boolean isCreateTagAllowed = true;
  private boolean isAssignTagAllowed = true;
  
  /*
   *  Hard-coded tags configuration
   */
  private static boolean isAuthorizationEnabled = true;
	
	public StudioFrameListener()
	{
		// Must run first: it loads Utils.graphicsConfig, which initTools reads, and it sets the
		// look-and-feel before any Swing component of the frame is created.
		setUI();
		
		int capacity = 4;
		// An unparsable value such as "abc" drops to the catch block, which uses a capacity of 4
		// and writes "4" back into the configuration so the bad value is replaced.
		String strCapacity = Utils.config.getProperty( "recentFilesHistory.capacity", "4" );
    try
    {
      capacity = Integer.parseInt( strCapacity );
    }
    catch( NumberFormatException e )
    {
      capacity = 4;
      Utils.config.setProperty( "recentFilesHistory.capacity", "4" );
    }
		fileHistoryMngr = new FileHistoryManager( capacity );
		// Without a configured path, the history file is history.list in the studio.home
		// directory, or in the working directory when that property is unset.
		historyFile = Utils.config.getProperty( "recentFilesHistory", System
				.getProperty( "studio.home", "." ) + File.separator + "history.list" );
		fileHistoryMngr.loadHistory( historyFile );

		serverMediator = new ServerMediator();
		menuListener = new StudioMenuListener( this );

		studioFrame = new StudioFrame( this, menuListener );
		// The menu can only be filled once the frame exists and the history has been loaded above.
		studioFrame.refreshFileHistoryMenu( fileHistoryMngr );

		drawingListener = new DrawingListener( this );
    
    // warning: this constructor must be called after you create the DrawingListener
    treeAdapter = new TreeAdapter( this );
		// initTools relies on studioFrame already being assigned, so it has to stay last.
		initTools();
	}
	
	/**
	 * Initializes the clip manager
	 */
	private void initClipManager() 
	{
		// The clipboard and clip viewer are static, so every instance shares the ones created by
		// the most recent call.
		studioClipboard = new Clipboard( "studio_clipboard" );
		myClipManager = new ClipManager( studioFrame, "", false );
		// The same tree serves as the data model's tree and as the tree shown in the frame's
		// anchored pane, so both views show one model.
		AnchoredClipManagerTree anchoredClipManagerTree = new AnchoredClipManagerTree( myClipManager.getDataModel() );
		myClipManager.getDataModel().setModelTree( anchoredClipManagerTree );
		getFrame().getCmAnchoredPane().setTree( anchoredClipManagerTree );
		// Saved clips are loaded only after the tree is attached, so they appear in the anchored
		// view.
		myClipManager.loadFromFile();
	}

	public static StudioFrame getFrame()
	{
		return studioFrame;
	}

	public ServerMediator getServerMediator()
	{
		return serverMediator;
	}

	public ProcessTree getTree()
	{
		return studioFrame.getTree();
	}

	public void setTree( ProcessTree tree )
	{
		studioFrame.setTree( tree );
	}

	public static void setCurrentDrawingPanel( DrawingPanel currentDrawingPanel )
	{
		StudioFrameListener.currentDrawingPanel = currentDrawingPanel;
	}

	public static DrawingPanel getCurrentDrawingPanel()
	{
		return currentDrawingPanel;
	}

	public DrawingPanel getSelectedTabDrawingPanel()
	{
		return (DrawingPanel) studioFrame.getSelectedTab();
	}

	public void createNewDrawingPanel()
	{
		// A fresh, empty drawing is marked as not needing a save, so closing it untouched needs no
		// save.
		DrawingPanel drawingPanel = DrawingFactory.createNewDrawingPanel( this, drawingListener, treeAdapter );
		studioFrame.addDrawingPanel( drawingPanel.getDrawingMediator().getTitle(), drawingPanel );
		drawingPanel.setShouldSave( false );
		studioFrame.setSelectedTab( drawingPanel );
	}

	public void createNewDrawingPanel( String xml )
	{
		DrawingPanel drawingPanel = null;
		// Cleared before the attempt so that the versioned overload can tell success from failure;
		// it is set again only after every step below has succeeded.
		loadedDrawingPanel = null;
		try
		{
			drawingPanel = DrawingFactory.createNewDrawingPanel( this, drawingListener, treeAdapter, xml );
			
			studioFrame.addDrawingPanel( drawingPanel.getDrawingMediator().getTitle(), drawingPanel );
			// Whether a freshly loaded drawing counts as modified is decided by
			// XMLDrawingManager's loading pass.
			drawingPanel.setShouldSave( XMLDrawingManager.isLoadingRequiresSaving() );
			studioFrame.setSelectedTab( drawingPanel );
      /*
       * Use the label of the loaded root process as the tab title.
       */
      com.ralnoro.workflow.engine.mediation.Process process = getTree().getRootProcess();
      // changeTabTitle acts on the selected tab, so it depends on setSelectedTab having run just
      // before.
      changeTabTitle( process.getLabel() );
      Utils.setProcessPropertiesInfo( process );
      loadedDrawingPanel = drawingPanel;
		}
		catch( Exception e )
		{
			JOptionPane.showMessageDialog( studioFrame, RB.getString("InternalErrorLoadingProcess.txt"),
                                     RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE );
			
			if( null != drawingPanel )
			{
				studioFrame.removeDrawingPanel( currentDrawingPanel );
			}
			logger.error( "Error: Cannot load the process diagram: '" + xml + "'.", e );
		}
	}

	public void createNewDrawingPanel( String xml, String version )
	{
		// The version is set on the root process of the drawing just loaded, if loading succeeded.
		createNewDrawingPanel( xml );
		// loadedDrawingPanel stays null when loading threw, so the version is skipped in that
		// case.
		if( null == loadedDrawingPanel )
		{
			return;
		}
		com.ralnoro.workflow.engine.mediation.Process process = loadedDrawingPanel.getDrawingMediator().getProcessTree().getRootProcess();
		process.setVersion( version );
	}

	protected void changeTabTitle( String newTitle )
	{
		studioFrame.changeTabTitle( newTitle );
		DrawingPanel drawingPanel = getSelectedTabDrawingPanel();
		drawingPanel.getDrawingMediator().setTitle( newTitle );
		String sourceFile = drawingPanel.getSourceFile();
		// A null, empty or all-blank source file is replaced by the title, so the window title
		// never ends in an empty name.
		if( null == sourceFile || 0 == sourceFile.trim().length() )
		{
			drawingPanel.setSourceFile( newTitle );
		}
		studioFrame.setTitle( StudioFrame.APP_NAME + " - " + drawingPanel.getSourceFile() );
	}

	protected void closeDrawing()
	{
    DrawingPanel dpToClose = getSelectedTabDrawingPanel();
    
    DrawingMediator drawingMediator = dpToClose.getDrawingMediator();
    
    /*
     * Only a root process has no parent process
     */
    if( null != 
        drawingMediator.getProcessFromMap( dpToClose ).getParent() 
      )
    {
      // Subprocess tabs go through the overload with false as its second argument; root tabs use
      // the one-argument overload.
      studioFrame.removeDrawingPanel( dpToClose, false );
    }
    else
    {
		  studioFrame.removeDrawingPanel( dpToClose );
    }
	}

	public DrawingListener getDrawingListener()
	{
		return drawingListener;
	}

	public TreeAdapter getTreeAdapter()
	{
		return treeAdapter;
	}

	/**
	 * Initializes graphical user interface tools
	 */
	private void initTools()
	{
		// The clip manager must exist before the anchored-pane setting at the end of this method
		// is applied.
		initClipManager();

		Properties config = Utils.graphicsConfig; 
		
		String value = config.getProperty( "processTreePanel.shouldInitiallyShow", "true" );
		studioFrame.setProcessTreeVisibleNextTime( Boolean.valueOf( value ) );

		value = config.getProperty( "graphicLooksComponent.shouldInitiallyShow", "true" );
		studioFrame.setGraphicLooksComponentVisibleNextTime( Boolean.valueOf( value ) );
		
		value = config.getProperty( "graphicLooksComponent.mode" );
      int mode = 1; 
      try
      {
        // A missing mode key gives mode 0 and an unparsable one gives mode 1; for example "2"
        // gives 2 and "x" gives 1.
        mode = null == value? 0 : Integer.parseInt( value );
      }
      catch( Exception e )
      {
        mode = 1;
      }
	    // The panel is hidden while its mode is switched and then shown again, so it is rebuilt in
	    // the new mode.
	    studioFrame.setGraphicLooksPanelVisible( false );
  		StudioFrame.getGraphicLooksComponent().switchMode( mode );
	    studioFrame.setGraphicLooksPanelVisible(  true, true );
      ( (GraphicLooksPanel) StudioFrame.getGraphicLooksComponent() ).setImageControlsEnabled( false );

		value = config.getProperty( "clipManager.anchoredPane.InitiallyShow", "false" );
		if( Boolean.valueOf( value ) )
		{
			studioFrame.setAnchoredClipManagerVisible( true );
			studioFrame.setShowCMAnchoredPaneNextTime( true );
		}
	}

	/**
	 * Runs whenever the selected tab changes, and also when the last tab closes, when the
	 * selection becomes null.
	 */
	public void stateChanged( ChangeEvent e )
	{
		JTabbedPane source = (JTabbedPane) e.getSource();
		DrawingPanel drawingPanel = (DrawingPanel) source.getSelectedComponent();
		setCurrentDrawingPanel(drawingPanel);
		if( null != drawingPanel )
		{
			studioFrame.setTree( drawingPanel.getDrawingMediator().getProcessTree() );
      
      com.ralnoro.workflow.engine.mediation.Process process = drawingPanel.getProcessMediator().getProcess();
      // Process properties can be edited only from a root process tab, one whose process has no
      // parent.
      studioFrame.setPropertiesMnuEnable( null == process.getParent() );
			
			// Version comparison and upload need a server session; upload is further limited by
			// the check-in/out permission flag.
			if( serverMediator.isLoggedIn() )
			{
				studioFrame.setCompareVersionsMnuEnable( true );
        studioFrame.setUploadAccessMnuEnable( isCheckInOutAllowed );
			}
			else
			{
				studioFrame.setCompareVersionsMnuEnable( false );
        studioFrame.setUploadAccessMnuEnable( false );
			}
		}
		else
		{
			// With no tab selected, the tree view is cleared and the server menus are disabled.
			studioFrame.setTree( null );
			studioFrame.setCompareVersionsMnuEnable( false );
      studioFrame.setUploadAccessMnuEnable( false );
		}
	}

	public void actionPerformed( ActionEvent e )
	{
		String actionCmd = e.getActionCommand();
		// A compareTo result of 0 means the strings are equal, so this is an exact match on the
		// command.
		if( 0 == actionCmd.compareTo( "clipManager.show" ) )
		{
			// Mode 0 toggles the clip manager as a floating dialog and mode 1 toggles it in the
			// anchored pane; the View menu is refreshed either way.
			if( 0 == ((ClipManager) myClipManager).getCurrentMode() )
			{
				// Dialog mode
				((JDialog) myClipManager).setVisible( !((JDialog) myClipManager).isVisible() );
			}
			else if( 1 == ((ClipManager) myClipManager).getCurrentMode() )
			{
				// Anchored mode
				ClipManagerAnchoredPanel cmAnchoredPane = getFrame().getCmAnchoredPane();
				getFrame().setAnchoredClipManagerVisible( !cmAnchoredPane.isShowing() );
			}
			getFrame().updateViewMenu();
		} 
		else if( 0 == actionCmd.compareTo( "history.clear" ) )
		{
			clearFileHistory();
		}
    else if( actionCmd.equals( "toggleGraphicLooksPanel" ) )
    {
      Component component = (Component) StudioFrame.getGraphicLooksComponent();
      // The new state is the reverse of what is on screen, and it is also stored as the state to
      // restore at the next start.
      boolean shouldShow = !component.isShowing();
      
      getFrame().setGraphicLooksComponentVisibleNextTime( shouldShow );
      getFrame().setGraphicLooksPanelVisible( shouldShow );
      getFrame().updateViewMenu();
    }
	}

	public void keyPressed(KeyEvent e)
  {
    // Check if the event id has been consumed
    if (e.isConsumed())
      return;
    
    char c = e.getKeyChar();
    
    if(c == 'L')
    {
      logger.error("STUDIOFRAME: press L");
    }
  }// end keyPressed

  public void keyReleased(KeyEvent e)
  {
    // Check if the event id has been consumed
    if (e.isConsumed())
      return;
      
    int mod;
    int keyCode = e.getKeyCode();
    
    
    switch (keyCode)
    {
      case KeyEvent.VK_DELETE:
      {
        break;
      }
      default:
      {
        // only the delete key is handled further
        return;
      }
    }//end switch(keyCode)
    
    mod = e.getModifiers();
    //Accelerator keys
    if (keyCode == KeyEvent.VK_T && (mod & (InputEvent.CTRL_MASK)) == InputEvent.CTRL_MASK)
    {
      getTree().requestFocus();
      logger.error("STUDIOFRAME: tree focused");
    }
    else if(keyCode == KeyEvent.VK_L && (mod & (InputEvent.CTRL_MASK)) == InputEvent.CTRL_MASK)
    {
      
    }
    else if (keyCode == KeyEvent.VK_D && (mod & (InputEvent.CTRL_MASK)) == InputEvent.CTRL_MASK)
    {
      Globals.curEditor().getJComponent().requestFocus();
      logger.error("STUDIOFRAME: drawingPanel focused");
    }
    
    e.consume();
  }

  public void keyTyped(KeyEvent e)
  {
    
  }

	private void setUI()
	{
		try
		{
			// Both a missing file and any other I/O error are logged as fatal with the expected
			// path, studio.home/conf/graphics.properties, and end the process with status 0.
			Utils.loadGraphicsConfig();
		}
		catch( FileNotFoundException e1 )
		{
			String fileLoc = System.getProperty("studio.home") + File.separator + "conf" + File.separatorChar + "graphics.properties";
			logger.fatal( "Error: Could not load graphics configuration file: '" + fileLoc + "'.", e1);	
			System.exit(0);
		}
		catch( IOException e2 )
		{
			String fileLoc = System.getProperty("studio.home") + File.separator + "conf" + File.separatorChar + "graphics.properties";
			logger.fatal( "Error: Could not load graphics configuration file: '" + fileLoc + "'.", e2);
			System.exit(0);
		}
		
		ProcessTree.loadTreeIcons( Utils.graphicsConfig );
		StudioBaseFig.loadFigColors( Utils.graphicsConfig );
		DrawingPanel.loadUI( Utils.graphicsConfig );

		// Attempts to use the system look-n-feel. If this fails, the
		// Metal look-n-feel is used.
		try
		{
			// Falls back from the platform look-and-feel to Metal; if both fail, a localized
			// message is printed and the process exits.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch( Exception e )
		{
			try
			{
				UIManager.setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );
			}
			catch( Exception lfe )
			{
				System.out.println( RB.getString("LookAndFeelError.txt") );
				System.exit( 0 );
			}			
		}
	}

	/**
	 * Retrieves the studio clipboard instance
	 * 
	 * @return studio clipboard
	 */
	public static Clipboard getLocalClipboard()
	{
		return studioClipboard;
	}
	
	/**
	 * Retrieves the clip manager instance (clip viewer)
	 *  
	 * @return clip viewer instance
	 */
	public static ClipViewer getClipViewer()
	{
		return myClipManager;
	}

	/**
	 * Deletes the process or graph instance contained in the transferable
	 * 
	 * @param transferable: decorated content from either the process tree or drawing panel
	 */
	public void delete( StudioTransferable transferable )
	{
    ProcessTree tree = transferable.getProcessTree();
		// A tree-based transferable with nothing selected returns at once, before any shared state
		// is changed.
		Object obj = transferable.getOriginalSelectedData();
    
		if( null != tree )
		{
			if( null == obj )
			{
				return;
			}
			
			// The current tree and panel are saved, then replaced by the transferable's tree and
			// the panel mapped to its root node, so the delete routines run against the drawing
			// that owns the data; both are restored at the end.
			ProcessTree oldTree = getTree();
			DrawingPanel dpOrig = getCurrentDrawingPanel();
			setCurrentDrawingPanel( tree.getDrawingMediator().getFromDrawingPanelMap( tree.getRootNode() ) );
			
			if( obj instanceof DefaultMutableTreeNode )
			{
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) obj;
				setTree( tree );
				TreePopupListener tpListener = (TreePopupListener) getTreeAdapter().getPopupActionListener();
				Object userObject = treeNode.getUserObject();
				if( userObject instanceof Operand )
				{
					// Each delete routine gets false as its first argument; a user object of any
					// type not listed here is left untouched.
					tpListener.deleteOperand( false, treeNode );
				}
				else if( userObject instanceof Status )
				{
					tpListener.deleteStatus( false, treeNode );
				}
				else if( userObject instanceof Policy )
				{
					tpListener.deletePolicy( false, treeNode );
				}
				else if( userObject instanceof ACE )
				{
					tpListener.deleteACE( false, treeNode );
				}
				else if( userObject instanceof com.ralnoro.workflow.engine.mediation.Process )
				{
					tpListener.deleteProcess( false, treeNode );
				}
			}
			// It is fig
			else if( obj instanceof StudioBaseFig )
			{
				StudioBaseFig fig = (StudioBaseFig) obj;
				fig.delete( false );
			}
			
			// Refresh the conditions of the original drawing
			DrawingMediator drawingMediator = oldTree.getDrawingMediator();
			// After the deletion, conditions are recomputed for the drawing that was current
			// before the swap, which may differ from the one that was edited.
			drawingMediator.getConditionAdapter().updateAllConditions( dpOrig.getProcessMediator(), oldTree.getRootProcess(), drawingMediator );
			
			setTree( oldTree );
			setCurrentDrawingPanel( dpOrig );
		}
    else if( null == tree && null != obj && obj instanceof StudioTransferable )
    {
      
    }
	}

	public static void setDragInProgress( boolean isDragging, Transferable draggable )
	{
		dragInProgress = isDragging;
		currentDraggable = draggable;
	}
	
	protected static boolean getDragInProgress()
	{
		return dragInProgress;
	}

	public static Transferable getCurrentDraggable()
	{
		return currentDraggable;
	}
	
  public static void setIsDropTargetAccepted(boolean accept)
  {
    isDropTargetAccepted = accept;
  }

	public static boolean getIsDropTargetAccepted()
	{
		return isDropTargetAccepted;
	}
	

	private void clearFileHistory()
	{
		fileHistoryMngr.clearHistory();
		studioFrame.refreshFileHistoryMenu( fileHistoryMngr );
	}

	/**
	 * Saves the graphics configuration and the graphic looks panel state. 
	 * To be called when exiting. 
	 */
	public void saveConfigurations()
	{
		// Clip data, frame location, viewer settings, the main configuration and the file history
		// are saved before the graphics keys are rewritten.
		getClipViewer().getDataModel().writeToFile();
		Utils.setMainFrameLocation(); 
		getClipViewer().saveViewerConfig();
		Utils.saveConfig();
		fileHistoryMngr.saveHistory(historyFile);

		Properties config = Utils.graphicsConfig; 

		// These keys are the ones initTools reads at start-up, so the panel visibility and mode
		// chosen in this session come back next time.
		config.setProperty( "processTreePanel.shouldInitiallyShow", String.valueOf( studioFrame.isProcessTreeVisibleNextTime() ) );
		config.setProperty( "graphicLooksComponent.shouldInitiallyShow", String.valueOf( studioFrame.isGraphicLooksComponentVisibleNextTime() ) );

		config.setProperty( "graphicLooksComponent.mode", String.valueOf( StudioFrame.getGraphicLooksComponent().getCurrentMode() ) );
		
		// Records whether the anchored clip pane is showing at exit, which initTools uses to
		// decide whether to reopen it.
		config.setProperty( "clipManager.anchoredPane.InitiallyShow", String.valueOf( studioFrame.getCmAnchoredPane().isShowing() ) );
		Utils.saveGraphicsConfig();
	}
	
	public FileHistoryManager getFileHistoryManager()
	{
		return fileHistoryMngr;
	}
  
  public void addToDrawingMediatorList( DrawingMediator drawingMediator )
  {
    set_drawingMediator.add( drawingMediator );
  }
  
  public Component[] getAllParentDrawingPanels()
  {
    int size = set_drawingMediator.size();
    if( 0 == size )
    {
      return null;
    }
    // The array is sized to the whole set, so a mediator whose root node maps to no panel leaves a
    // trailing null; for example, three mediators with one missing panel give [panel, panel,
    // null].
    Component[] components = new Component[ size ];
    int idx = 0;
    
    Iterator< DrawingMediator > iter = set_drawingMediator.iterator();
    while( iter.hasNext() )
    {
      DrawingMediator dm = iter.next(); 
      DefaultMutableTreeNode rootNode = dm.getProcessTree().getRootNode();
      DrawingPanel dp = dm.getDrawingPanelMap().get( rootNode );
      /*
       * FIXME: check this case. It may be a window with a checked in process (checked out version is closed).
       */
      if( null != dp )
      {
        components[ idx++ ] = dp;
      }
    }
    
    return components;
  }
  
  public void closeWorkflow( DrawingMediator drawingMediator )
  {
    ProcessTree myProcessTree = drawingMediator.getProcessTree();
    myProcessTree.setVisible( false );
    
    Map processMediationMap = drawingMediator.getProcessMediationMap();
    processMediationMap.clear();
    processMediationMap = null;
    set_drawingMediator.remove( drawingMediator );
    drawingMediator = null;
  }

  public void setLoginDialogAdapter(LoginDialogAdapter adapter)
  {
    loginDialogAdapter = adapter;
  }

  public LoginDialogAdapter getLoginDialogAdapter()
  {
    // Created on first request when none has been set; being static, the adapter is shared by
    // every instance.
    if(null == loginDialogAdapter)
    {
      loginDialogAdapter = new LoginDialogAdapter();
    }
    return loginDialogAdapter;
  }

  public StudioMenuListener getStudioMenuListener()
  {
    return menuListener;
  }
  
  public boolean isGetCopyAllowed()
  {
    return isGetCopyAllowed;
  }

  public void setGetCopyAllowed( boolean isGetCopyAllowed )
  {
    this.isGetCopyAllowed = isGetCopyAllowed;
  }
  
  public boolean isCheckInOutAllowed()
  {
    return isCheckInOutAllowed;
  }

  public void setCheckInOutAllowed( boolean isCheckInOutAllowed )
  {
    this.isCheckInOutAllowed = isCheckInOutAllowed;
  }
  
  public boolean isDeleteAllowed()
  {
    return isDeleteAllowed;
  }

  public void setDeleteAllowed( boolean isDeleteAllowed )
  {
    this.isDeleteAllowed = isDeleteAllowed;
  }

  public boolean isActivateAllowed()
  {
    return isActivateAllowed;
  }

  public void setActivateAllowed( boolean isActivateAllowed )
  {
    this.isActivateAllowed = isActivateAllowed;
  }

  public boolean isCreateTagAllowed()
  {
    return isCreateTagAllowed;
  }

  public void setCreateTagAllowed( boolean isCreateTagAllowed )
  {
    this.isCreateTagAllowed = isCreateTagAllowed;
  }

  public boolean isAssignTagAllowed()
  {
    return isAssignTagAllowed;
  }

  public void setAssignTagAllowed( boolean isAssignTagAllowed )
  {
    this.isAssignTagAllowed = isAssignTagAllowed;
  }
  
  public Set< String > getAllTags()
  {
    // A TreeSet returns the tags sorted and without duplicates.
    Set< String > allTags = new TreeSet< String >();
    
    // Without a server session the result is empty; a service error is logged, shown in a dialog,
    // and leaves the set empty.
    if( serverMediator.isLoggedIn() )
    {
      try
      {
        allTags.addAll( serverMediator.getWorkflowAdminService().getAllTags() );
      }
      catch( WorkflowServiceException e )
      {
        logger.error( "Errpr: Unable to get all tags", e );
        JOptionPane.showMessageDialog( getFrame(), RB.getString( "dialog.properties.tag.error.title.txt" ),
              RB.getString( "Error.window.title.txt" ), JOptionPane.ERROR_MESSAGE );
      }
    }
    return allTags;
  }
  
  /**
   * A hard-coded method testing the tags
   * 
   * @return true while the authorization is enabled, false otherwise.
   *         The tags themselves are not examined.
   */
  public boolean isContainAuthorizedTags(String[] tags)
  {
    if( isAuthorizationEnabled() )
    {
      return true;
    }

    return false;
  }

  /**
   * Static, so the flag is shared by every instance and changing it affects
   * isContainAuthorizedTags everywhere.
   */
  public static boolean isAuthorizationEnabled()
  {
    return isAuthorizationEnabled;
  }

  public static void setAuthorizationEnabled( boolean isAuthorizationEnabled )
  {
    StudioFrameListener.isAuthorizationEnabled = isAuthorizationEnabled;
  }
  
}
