package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.StudioFileFilter;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.graphics.ClipManager;
import com.ralnoro.workflow.studio.graphics.ClipManagerAnchoredPanel;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ManageProcessesDialog;
import com.ralnoro.workflow.studio.graphics.ManageTemplateAccessDialog;
import com.ralnoro.workflow.studio.graphics.ManageVersionsDialog;
import com.ralnoro.workflow.studio.graphics.OpenFromRepositoryDialog;
import com.ralnoro.workflow.studio.graphics.OptionsDialog;
import com.ralnoro.workflow.studio.graphics.PrintDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.graphics.PropertiesDialog;
import com.ralnoro.workflow.studio.graphics.SaveToRepositoryDialog;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.tigris.gef.presentation.Fig;

/**
 * MenuListener to be added to the Menu Items of the StudioFrame <br>
 * 
 * Handles the menu operations of the studio, like opening an XML file <br>
 * and displaying its contents, saving the drawn process, editing, <br>
 * toggling views and showing help
 */
public class StudioMenuListener implements ActionListener 
{
	// Logger
	private static final Logger logger = Logger.getLogger( StudioMenuListener.class );


	private ServerMediator serverMediator;
	
    /** 
     * Reference to the StudioFrameListener for the StudioFrame class 
     */
    private StudioFrameListener studioFrameListener = null;

    /**
     * Filter that only shows XML files in the file choosers
     */
    private StudioFileFilter xmlOnly = new StudioFileFilter();

    /** 
     * The last accessed folder 
     */
    private static String lastAccessedFolder = null;
    
    /** 
     * Constant integer reference to indicate ERROR. 
     */
    private static final int ERROR = 4;
    
    /**
     * Constant string used as the history menu prefix
     */
    public static String STR_FILE_OPEN_HISTORY = "file.open.history.";
    
    /**
     * custom constructor
     * 
     * @param studioFrameListener  Listens to the frame controls 
     */
    public StudioMenuListener( StudioFrameListener studioFrameListener )
    {
        this.studioFrameListener = studioFrameListener;
        // The starting folder is the most recent folder in the history. Failing that it is the
        // "studio.home" system property, and failing that the current directory ".". The field is
        // static, so every instance shares it.
        lastAccessedFolder = studioFrameListener.getFileHistoryManager().getMostRecentDirectory();
        lastAccessedFolder = (null == lastAccessedFolder) ? System.getProperty("studio.home", ".") : lastAccessedFolder;
        serverMediator = this.studioFrameListener.getServerMediator();
    }
    
    /**
     * The actionPerformed function will be called with an instance <br>
     * of ActionEvent. Here we are basically trapping the events that we <br> 
     * are interested in and taking actions. The action is either a call <br> 
     * to a helper function or directly code to act on the drawing <br>
     * 
     * @param e                    The action event
     */
    public void actionPerformed( ActionEvent e ) 
    {
    	// Disable key listening on the process tree while the action is handled
    	ProcessTree processTree = studioFrameListener.getTree();
    	// Key listening on the tree is turned off while the command runs and back on at the end.
    	// There is no finally block, so an exception thrown by any branch leaves it turned off.
    	if (null != processTree)
    	{
    		processTree.setEnableKeyListening(false);
    	}
    	
    	String action = e.getActionCommand();

        // Action commands are matched as exact strings, so these literals have to stay identical
        // to the commands set on the menu items.
        if (action.equals("new")) 
        {
            studioFrameListener.createNewDrawingPanel();
        } else if (action.equals("logout")) {
        	menuServerLogout();
        } else if (action.equals("save")) 
        {
            menuSaveFile();
        } else if (action.equals("saveAs")) 
        {
            doMenuFileSaveAs();
        } else if (action.equals("open")) 
        {
            doMenuFileOpen();
        } else if (action.equals("close")) 
        {
            doMenuFileClose();
        } 
        else if ( action.equals("closeAll") )
        {
            doCloseAll();
        }
        else if (action.equals("print")) 
        {
            doMenuFilePrint();
        } else if (action.equals("upload")) {
        	new SaveToRepositoryDialog( StudioFrameListener.getFrame() ).showDialog();
        } else if (action.equals("download")) {
        	new OpenFromRepositoryDialog( StudioFrameListener.getFrame() ).showDialog();
        } else if (action.equals("browse")) {
        	new ManageProcessesDialog( StudioFrameListener.getFrame() ).showDialog();
        } else if (action.equals("properties")) {
        	com.ralnoro.workflow.engine.mediation.Process process = StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().getProcess(); 
        	// The properties dialog opens only for a process without a parent, meaning a top-level
        	// process. For a subprocess the action does nothing.
        	if ( null == process.getParent() )
        	{
        		new PropertiesDialog( StudioFrameListener.getFrame(), true ).setVisible( true );
        	}
        } else if (action.equals("options")) {
        	new OptionsDialog( StudioFrameListener.getFrame(), true ).setVisible( true );
        } else if (action.equals("contents")) {
        	doShowHelpContents(e);
        } else if (action.equals("compare")) {
        	doShowCompareVersions();
        } else if (action.equals("access")) {
        	doShowManageAccess();
        } else if (action.equals("edit.drawing.edit")) {
			// The numeric argument selects the edit operation, as labelled on each call: 0 delete,
			// 1 copy, 2 cut, 3 paste, 4 edit, 5 copy to clip pad.
			new StudioCmdGenEdit( null,
					              4, // edit
							      StudioFrameListener.getCurrentDrawingPanel(),
					              null
			).doIt();
        } else if (action.equals("edit.drawing.cut")) {
        	// Cut acts only on the first selected figure, and an empty selection does nothing.
        	Iterator<Fig> iter = StudioFrameListener.getCurrentDrawingPanel().getEditor().getSelectionManager().getFigs().iterator(); 
        	if ( iter.hasNext() )
        	{
        		Fig fig = iter.next();
        		new StudioCmdGenEdit( fig,
        				              2, // cut
           			                  StudioFrameListener.getCurrentDrawingPanel(),
           			                  null
        		).doIt();
        	}
        } else if (action.equals("edit.drawing.copy")) {
        	Iterator<Fig> iter = StudioFrameListener.getCurrentDrawingPanel().getEditor().getSelectionManager().getFigs().iterator(); 
        	if ( iter.hasNext() )
        	{
        		Fig fig = iter.next();
        		new StudioCmdGenEdit( fig,
        				              1, // copy
           			                  StudioFrameListener.getCurrentDrawingPanel(),
           			                  null
        		).doIt();
        	}
        } else if (action.equals("edit.drawing.paste")) {
        	Vector<Fig> selectedFigs = StudioFrameListener.getCurrentDrawingPanel().getEditor().getSelectionManager().getFigs(); 
        	// Paste targets the figure only when exactly one is selected. With no selection, or
        	// with several, it pastes with a null target.
        	if ( 1 == selectedFigs.size() )
        	{
        		new StudioCmdGenEdit( selectedFigs.elementAt(0),
        				              StudioCmdGenEdit.PASTE,
           			                  StudioFrameListener.getCurrentDrawingPanel(),
           			                  null
        		).doIt();
        	}
        	else
        	{
        		new StudioCmdGenEdit( null,
        				              StudioCmdGenEdit.PASTE,
           			                  StudioFrameListener.getCurrentDrawingPanel(),
           			                  null
        		).doIt();
        	}
        } else if (action.equals("edit.drawing.delete")) {
        	Iterator<Fig> iter = StudioFrameListener.getCurrentDrawingPanel().getEditor().getSelectionManager().getFigs().iterator(); 
        	// Delete is the one edit command that acts on every selected figure, one command per
        	// figure.
        	while ( iter.hasNext() )
        	{
        		Fig fig = iter.next();
        		new StudioCmdGenEdit( fig,
        				              0, // delete
           			                  StudioFrameListener.getCurrentDrawingPanel(),
           			                  null
        		).doIt();
        	}
        } else if (action.equals("edit.drawing.clipPad")) {
        	Iterator<Fig> iter = StudioFrameListener.getCurrentDrawingPanel().getEditor().getSelectionManager().getFigs().iterator(); 
        	if ( iter.hasNext() )
        	{
	    		Fig fig = iter.next();
	    		new StudioCmdGenEdit( fig,
	    				              5, // copy to clip pad
	       			                  StudioFrameListener.getCurrentDrawingPanel(),
	       			                  null
	    		).doIt();
        	}
        } else if (action.equals("edit.tree.cut")) {
        	((TreePopupListener)studioFrameListener.getTreeAdapter().getPopupActionListener()).performCut();
        } else if (action.equals("edit.tree.copy")) {
        	((TreePopupListener)studioFrameListener.getTreeAdapter().getPopupActionListener()).performCopy();
        } else if (action.equals("edit.tree.paste")) {
        	((TreePopupListener)studioFrameListener.getTreeAdapter().getPopupActionListener()).performPaste();
        } else if (action.equals("edit.tree.delete")) {
        	((TreePopupListener)studioFrameListener.getTreeAdapter().getPopupActionListener()).performDelete();
        } else if (action.equals("edit.tree.clipPad")) {
        	((TreePopupListener)studioFrameListener.getTreeAdapter().getPopupActionListener()).performCopyToClipPad();
        } else if (action.equals("edit.tree.edit")) {
        	((TreePopupListener)studioFrameListener.getTreeAdapter().getPopupActionListener()).performEdit();
        } else if (action.equals("edit.clippad.edit") ||
       		       action.equals("edit.clippad.cut")  ||
        		   action.equals("edit.clippad.copy") ||
        		   action.equals("edit.clippad.paste") ||
        		   action.equals("edit.clippad.delete")
        ) {
        	// The clip pad commands are handed to the clip viewer's own listener along with the
        	// original event, so the command string stays unchanged.
        	StudioFrameListener.getClipViewer().getActionListener().actionPerformed( e );
        } else if ( action.startsWith ( STR_FILE_OPEN_HISTORY ) )
        {
        	// The history index is the suffix after the prefix. For example, "file.open.history.2"
        	// gives 2. A suffix that is not a number is ignored without any message.
        	int startIndex = STR_FILE_OPEN_HISTORY.length();
        	String strIndex = action.substring(startIndex);
        	try {
        		String filepath = studioFrameListener.getFileHistoryManager().getFilePath (  Integer.parseInt( strIndex ) );
        		doFileOpen(filepath);
        	} catch (NumberFormatException nfe){
        		// Swallow it
        	}
        } else if ( action.equals("toggleProcessTree") )
        {
            Component component = StudioFrame.getProcessTreePanel();
            if (! component.isShowing())
            {
            	StudioFrameListener.getFrame().showProcessTree();
            }
            else
            {
            	StudioFrameListener.getFrame().hideProcessTree();
            }
            StudioFrameListener.getFrame().updateViewMenu();
        } else if ( action.equals("toggleGraphicLooksPanel") )
        {
            Component component = (Component)StudioFrame.getGraphicLooksComponent();
            boolean shouldShow = !component.isShowing();
            // The visibility is stored for next time before the panel is shown or hidden, so both
            // follow the same shouldShow value.
            StudioFrameListener.getFrame().setGraphicLooksComponentVisibleNextTime(shouldShow);
           	StudioFrameListener.getFrame().setGraphicLooksPanelVisible(shouldShow);
            StudioFrameListener.getFrame().updateViewMenu();
        } else if ( action.equals("toggleClipExplorer") )
        {
            Component component = (Component)StudioFrameListener.getClipViewer();
            ClipManager cm = (ClipManager)component;
            // MODE_DIALOG toggles the clip manager component itself, and MODE_ANCHORED toggles the
            // anchored panel. Any other mode only refreshes the View menu.
            if (ClipManager.MODE_DIALOG == cm.getCurrentMode())
            {
            	component.setVisible(!component.isShowing());
            }
            else if (ClipManager.MODE_ANCHORED == cm.getCurrentMode())
            {
                ClipManagerAnchoredPanel cmAnchoredPane = StudioFrameListener.getFrame().getCmAnchoredPane();
            	StudioFrameListener.getFrame().setAnchoredClipManagerVisible(!cmAnchoredPane.isShowing());	
            }
            StudioFrameListener.getFrame().updateViewMenu();
        }
        // The tree is fetched again instead of reusing the earlier reference, since the action may
        // have replaced it.
        processTree = studioFrameListener.getTree();
        if (null != processTree)
        {
        	processTree.setEnableKeyListening(true);
        }
    }

	private void doShowCompareVersions() {
		if (null == StudioFrameListener.getCurrentDrawingPanel()) 
		{
			return;
		}
		String processName = StudioFrameListener.getCurrentDrawingPanel().getRootDrawingPanel().getProcessMediator().getProcess().getLabel();
		// Comparing versions requires that both the current panel and its root panel are saved,
		// because the lookup goes by the root process label on the server.
		if (StudioFrameListener.getCurrentDrawingPanel().isSavingRequired()
				|| StudioFrameListener.getCurrentDrawingPanel().getRootDrawingPanel().isSavingRequired()) 
		{
			JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), RB.formatString(
							"dialog.compareVersions.saveBeforeCompare.fmt", processName), RB
							.getString("SASWorkflowStudio.window.title.txt"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			WorkflowTemplate template = serverMediator.getWorkflowTemplateService().getWorkflowTemplateByName(processName);
			if (null == template) {
				// Notify user that the template is not found
				JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), RB.formatString(
												"dialog.compareVersions.noVersion.fmt", processName), RB
												.getString("SASWorkflowStudio.window.title.txt"),
						JOptionPane.WARNING_MESSAGE);
				return;
			} else {
						// Display the manage versions dialog
						new ManageVersionsDialog(StudioFrameListener.getFrame(), template, null).showDialog();
			}
			
		}catch (WorkflowServiceException e) 
		{
            // Only an exception whose message contains "Access is denied" shows a dialog to the
            // user. Every failure is logged, and a null message would throw here.
            if (e.getMessage().indexOf("Access is denied")!= -1){
            	//show dialog with error
            	JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), RB.formatString(
							"dialog.manageaccess.findtemp.fmt", processName),
							RB.getString("SASWorkflowStudio.window.title.txt"), 
							JOptionPane.WARNING_MESSAGE);
            } 
			logger.error("There is an error comparing versions, the message is: " + e.getMessage(), e);
		}
	}

	private void doShowManageAccess() {
		if (null == StudioFrameListener.getCurrentDrawingPanel()) {
			return;
		}
		String processName = StudioFrameListener.getCurrentDrawingPanel().getRootDrawingPanel()
				.getProcessMediator().getProcess().getLabel();
		try {
			// The template is looked up by the root process label, so renaming a process changes
			// which server template is found.
			WorkflowTemplate template = serverMediator
					.getWorkflowTemplateService()
					.getWorkflowTemplateByName(processName);
			if (null == template) {
				// Notify user that the template is not found
				JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
						RB.formatString("dialog.manageaccess.notfindtemp.fmt",
								processName), RB
								.getString("SASWorkflowStudio.window.title.txt"),
						JOptionPane.WARNING_MESSAGE);
				return;
			} else {
				// Display the manage access dialog
				new ManageTemplateAccessDialog(StudioFrameListener.getFrame(),
						template).showDialog();
			}
			
		}catch (WorkflowServiceException e) 
		{
            if (e.getMessage().indexOf("Access is denied")!= -1){
            	//show dialog with error
            	JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), RB.formatString(
							"dialog.manageaccess.findtemp.fmt", processName),
							RB.getString("SASWorkflowStudio.window.title.txt"), 
							JOptionPane.WARNING_MESSAGE);
            } 
			logger.error("There is an error when managing access, the message is: " + e.getMessage(), e);
		}
	}
	
	/**
     * Opens the file and examines its XML.
     * @param filepath		The full path of the file to open
     */
    private void doFileOpen( String filepath ) 
    {
		StudioFrameListener.getFrame().setCursor(Constants.BUSY_CURSOR);
		// A path already open in a tab (compared ignoring case) is only brought to the front and
		// never read a second time, so edits not yet saved in that tab survive.
		DrawingPanel openedDP = isFileAlreadyOpen(filepath);
		if ( null !=  openedDP )
		{	
			// bring this one forward
		    JTabbedPane tabbedPane = StudioFrameListener.getFrame().getStudioTabPanes();
		    tabbedPane.setSelectedComponent(openedDP);
		    StudioFrameListener.getFrame().setCursor(Constants.DEFAULT_CURSOR);
		    // The busy cursor is reset here by hand, since this early return comes before the try
		    // whose finally block would otherwise reset it.
		    return;
		}
		BufferedReader  in = null;
		try {
		    File fileToOpen = new File(filepath);
		    
		    // Read in the XML
			in = new BufferedReader ( new InputStreamReader ( new FileInputStream ( fileToOpen ), "UTF8" ) );
			int bufSize = 8192;
			StringBuffer buf = new StringBuffer ( bufSize );
			char[] c = new char [ bufSize ];
			// The read count is in characters rather than bytes, and -1 marks end of stream. Only
			// the first "bytes" characters of the buffer are appended, because a short read leaves
			// stale characters from the previous pass in the rest of the array.
			int bytes = in.read ( c, 0, bufSize );
			while ( bytes != -1 ) 
			{
				buf.append ( new String (c, 0, bytes ) );
				bytes = in.read ( c, 0, bufSize );
			}
		    // The remembered folder is set only after the whole file was read, so a failed read
		    // leaves the previous folder in place.
		    lastAccessedFolder = fileToOpen.getParentFile().getAbsolutePath();
		    // The panel is created from the full text before its source file is set. Because of
		    // that, setSourceFile acts on the panel that was just made current.
		    studioFrameListener.createNewDrawingPanel ( buf.toString() );
		    StudioFrameListener.getCurrentDrawingPanel().setSourceFile ( fileToOpen.getPath() );
		    studioFrameListener.getFileHistoryManager().addToHistory( fileToOpen.getAbsolutePath() );
		    StudioFrameListener.getFrame().refreshFileHistoryMenu(studioFrameListener.getFileHistoryManager());
		    
		}
		catch (FileNotFoundException e) 
		{
			JOptionPane.showMessageDialog( StudioFrameListener.getFrame(), 
					RB.formatString("FileOpenError.fmt", filepath),
					RB.getString("SASWorkflowStudio.window.title.txt"),
					JOptionPane.WARNING_MESSAGE
			);
			return;
		}
		catch (IOException ioe)
		{
			JOptionPane.showMessageDialog( StudioFrameListener.getFrame(), 
					RB.formatString("FileReadError.fmt", filepath),
		    		RB.getString("Error.window.title.txt"),
		    		JOptionPane.ERROR_MESSAGE
			);
			logger.error("There was an error reading from file '" + filepath + "'.", ioe);
		    return;
		}				
		catch (Exception io)
		{
			JOptionPane.showMessageDialog( StudioFrameListener.getFrame(), 
					RB.formatString("FileReadError.fmt", filepath),
		    		RB.getString("Error.window.title.txt"),
		    		JOptionPane.ERROR_MESSAGE
			);
			logger.error("There was an error reading from file '" + filepath + "'.", io);
		    return;
		}
		finally
		{
			if ( null != in )
			{
				try { in.close(); } catch (IOException e) {}
				in = null;
			}
			StudioFrameListener.getFrame().setCursor(Constants.DEFAULT_CURSOR);
		}	    
    }
    
    /** 
     * Function that works when the save menu item in the file <br>
     * menu is pressed. It saves what is drawn to the display <br>
     * canvas in the given xml file if any. Otherwise prompts <br>
     * for a file to save and saves the xml representation of <br>
     * the current display structure to that file 
     * @return the result of the save, ERROR on failure
     */
    public int menuSaveFile() 
    {
    	DrawingPanel drawingPanel = studioFrameListener.getSelectedTabDrawingPanel();
    	drawingPanel = drawingPanel.getRootDrawingPanel();
    	// drawingPanel is dereferenced on the line above, so the null check further down never
    	// guards that earlier call. If the source file is not set, does not exist or is not a
    	// regular file, the save falls through to Save As.
    	File fileToSave = (null == drawingPanel.getSourceFile()) ? null : new File(drawingPanel.getSourceFile());

    	// result stays ERROR (4) on this path unless the write succeeds, which sets it to 0 as
    	// Save As does.
    	int result = ERROR;

    	if (null != drawingPanel && null != fileToSave && fileToSave.exists() && fileToSave.isFile())
        {
        	OutputStreamWriter writer = null;
            try 
            {
            	writer = new OutputStreamWriter ( new FileOutputStream ( fileToSave ), "UTF8" );
                
            	writer.write ( drawingPanel.getDrawingMediator().getXML() );
        	        	
                drawingPanel.setSourceFile(fileToSave.getPath());
                drawingPanel.setShouldSave(false);
                StudioFrameListener.getFrame().setTitle(StudioFrame.APP_NAME + " - " + drawingPanel.getDrawingMediator().getProcessFromMap(drawingPanel).toString());
                drawingPanel.setLblSourceFile(drawingPanel.getSourceFile());
                // lastAccessedFolder is set to the saved file's parent folder, as doFileOpen does.
                lastAccessedFolder = fileToSave.getAbsoluteFile().getParent();
        		studioFrameListener.getFileHistoryManager().addToHistory( fileToSave.getAbsolutePath() );
        	    StudioFrameListener.getFrame().refreshFileHistoryMenu(studioFrameListener.getFileHistoryManager());
                result = 0;
            } 
            catch (IOException e) 
            {
        		String fileName = null != fileToSave ? fileToSave.getName() : "unknown";
        		JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), 
                    RB.formatString("FileWriteError.fmt", fileName),
                    RB.getString("Error.window.title.txt"),
                    JOptionPane.ERROR_MESSAGE
        		);
        		logger.error("There was an error writing to file '" + fileName + "'.", e);
            	return ERROR;
            }
            catch (Exception e) 
            {
        		String fileName = null != fileToSave ? fileToSave.getName() : "unknown";
        		JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), 
                                              RB.formatString("FileWriteError.fmt", fileName),
                                              RB.getString("Error.window.title.txt"),
                                              JOptionPane.ERROR_MESSAGE
        		);
        		logger.error("There was an error writing to file '" + fileName + "'.", e);
            	return ERROR;
            }
            finally
            {
    			if ( null != writer )
    			{
    				try { writer.close(); } catch (IOException e) {}
    				writer = null;
    			}
            }
            return result;
        }
        else
        {
            result = doMenuFileSaveAs();
        }    
        return result;

    }
    
    /** 
     * Function that works when the save as menu item in the file <br>
     * menu is pressed. It prompts for a file to save and saves the <br>
     * xml representation of the current display structure to that file <br>
     * @return 0 when saved, the cancel or dialog reply when aborted, ERROR on failure
     */
    private int doMenuFileSaveAs() 
    {
    	DrawingPanel drawingPanel = studioFrameListener.getSelectedTabDrawingPanel();
    	drawingPanel = drawingPanel.getRootDrawingPanel();
    	int result = ERROR;

    	if (null != drawingPanel)
    	{
    		File fileToSave = null;
        	OutputStreamWriter writer = null;
    		try 
            {
    			String suggested = drawingPanel.getProcessMediator().getProcess().getLabel() + ".xml";
    			JFileChooser fc = new JFileChooser ( lastAccessedFolder );
            	//Filter to only files of type XML
    			fc.setFileFilter(xmlOnly);
    			fc.setSelectedFile(new File(suggested));
                String title = RB.getString("dialog.file.saveAs.title.txt");
    			fc.setDialogTitle(title);
                
                // Re-enter the current directory so the chooser refreshes its view
                File tempDir = fc.getCurrentDirectory();
                fc.changeToParentDirectory();
                fc.setCurrentDirectory(tempDir);
                int fileOverwriteReply = -1;
                // The dialog repeats only while the user answers NO to overwriting an existing
                // file. Cancelling the chooser returns 1, and cancelling or closing the overwrite
                // prompt returns that prompt's reply: 2 for cancel, -1 for closed. Any chooser
                // result other than approve or cancel keeps fileOverwriteReply at -1, which ends
                // the loop with fileToSave possibly still null.
                do
                {
                    int returnValue = fc.showSaveDialog(StudioFrameListener.getFrame());
                    if (returnValue == JFileChooser.CANCEL_OPTION) {
                        return 1;
                    }
                    else if(returnValue == JFileChooser.APPROVE_OPTION) {
                        fileToSave = fc.getSelectedFile();
                        // ".xml" is appended whenever the extension is missing or is not "xml".
                        // For example, "flow.txt" becomes "flow.txt.xml", and "flow" becomes
                        // "flow.xml".
                        if ( null != Utils.getFileExtension(fileToSave) )
                        {
                        	if ( ! Utils.getFileExtension(fileToSave).equals ( "xml" ) )
                        	{
                                fileToSave = new File(fileToSave.getAbsolutePath() + ".xml");
                        	}
                        }    
                        else
                        {
                        	fileToSave = new File(fileToSave.getAbsolutePath() + ".xml");
                        }
                        
                        if (fileToSave.exists())
                        {
                        	fileOverwriteReply = JOptionPane.showConfirmDialog(
                                    	            StudioGlobals.getStudioFrame(), 
                                    	            RB.formatString("FileOverwrite.fmt", fileToSave.getName()), 
                    		                        RB.getString("SASWorkflowStudio.window.title.txt"), 
                    		                        JOptionPane.YES_NO_CANCEL_OPTION, 
                    		                        JOptionPane.WARNING_MESSAGE
                            );   
                        	if (fileOverwriteReply == JOptionPane.CANCEL_OPTION || fileOverwriteReply == JOptionPane.CLOSED_OPTION)
                        	{
                        		return fileOverwriteReply;
                        	}
                        	else if (fileOverwriteReply == JOptionPane.YES_OPTION)
                        	{
                        		break; //continue writing
                        	}    	
                        }
                        else
                        {
                        	break;
                        }
                    }
                } 
                while (fileOverwriteReply == JOptionPane.NO_OPTION);
        
                writer = new OutputStreamWriter ( new FileOutputStream ( fileToSave ), "UTF8" );
        		// set the sourceFile prior to calling getXML
            	drawingPanel.setSourceFile(fileToSave.getPath());
        		String value = drawingPanel.getDrawingMediator().getXML(); 
        		if ( null == StringUtils.trimToNull(value) )
        		{
        			drawingPanel.setSourceFile(null);
        		}
        		writer.write ( value );
                drawingPanel.setShouldSave(false);
                StudioFrameListener.getFrame().setTitle(StudioFrame.APP_NAME + " - " + drawingPanel.getDrawingMediator().getProcessFromMap(drawingPanel).toString());
                drawingPanel.setLblSourceFile(drawingPanel.getSourceFile());
                lastAccessedFolder = fileToSave.getAbsoluteFile().getParent();
        		studioFrameListener.getFileHistoryManager().addToHistory( fileToSave.getAbsolutePath() );
        	    StudioFrameListener.getFrame().refreshFileHistoryMenu(studioFrameListener.getFileHistoryManager());
                fc = null;
                result = 0;
	    	}
	    	catch (IOException e) 
	    	{
        		String fileName = null != fileToSave ? fileToSave.getName() : "unknown";
        		JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), 
                                              RB.formatString("FileWriteError.fmt", fileName),
                                              RB.getString("Error.window.title.txt"),
                                              JOptionPane.ERROR_MESSAGE
        		);
        		logger.error("Cannot write to the specified file '" + fileName + "'.", e);
	    		return ERROR;
            }
	    	catch (Exception e) 
	    	{
        		String fileName = null != fileToSave ? fileToSave.getName() : "unknown";
        		JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), 
                                              RB.formatString("FileWriteUnknownError.fmt", fileName),
                                              RB.getString("Error.window.title.txt"),
                                              JOptionPane.ERROR_MESSAGE
        		);
        		logger.error("There was an error writing to specified file '" + fileName + "'.", e);
	    		return ERROR;
            }
	    	finally
	    	{
    			if ( null != writer )
    			{
    				try { writer.close(); } catch (IOException e) {}
    				writer = null;
    			}
	    	}
    	}
    	return result;
    }
    
    /** 
     * Handles file menu open By default will filter out files <br>
     * that do not end with ".xml" Will open and add to a pane <br>
     * one or more files that match that criteria  <br>
     */
    private void doMenuFileOpen() 
    {
        JFileChooser fc = new JFileChooser(lastAccessedFolder);
        fc.setMultiSelectionEnabled(true);
        fc.setFileFilter(xmlOnly);
        String title = RB.getString("dialog.file.open.title.txt");
        fc.setDialogTitle(title);        
        int returnValue = fc.showOpenDialog(StudioFrameListener.getFrame());
        if(returnValue == JFileChooser.APPROVE_OPTION)
        {
        	File[] files = fc.getSelectedFiles();
        	// Each selected file is opened on its own, so a failure shows a message for that file
        	// and the loop goes on to the next one.
        	for ( int idx = 0; idx < files.length; idx++ )
        	{
        		String strPath = files[idx].getAbsolutePath();
             	doFileOpen(strPath);
        	}
        }       
        fc = null;
    }

    /** 
     * Closes the current drawing <br>
     */
    private void doMenuFileClose() 
    {
        studioFrameListener.closeDrawing(); 
        StudioFrameListener.getFrame().setTitle(StudioFrame.APP_NAME);
    }

    private void doMenuFilePrint() {
    	new PrintDialog( StudioGlobals.getStudioFrame(), true, StudioFrameListener.currentDrawingPanel ).setVisible ( true );
    }

    /** 
     * Handles server logout. <br>
     */
    private void menuServerLogout() {
    	serverMediator.logOut();
    	DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter("message.successfulLogout",RB.getString("message.successfulLogout.txt"), false);
    	adapter.showDialog();
    	StudioFrameListener.getFrame().setWorkOnline(false);
    }
    
    // Used by initHelpSystem; the help is only loaded once.
    private ClassLoader DEFAULT_CLASS_LOADER = null;
	private static final String PATH_TO_JAVA_HELP = "com/ralnoro/workflow/studio/JavaHelp/";
    private static HelpBroker helpBroker;
    private static CSH.DisplayHelpFromSource helpDisplay;

	// One-time definition of the JavaHelp broker and display
    private void initHelpSystem () 
    {
    	// The help broker and display are static, so they are built once and shared by every
    	// listener instance. A failed build leaves them null, and the next request tries again.
    	if ( ( null == helpBroker ) || ( null == helpDisplay ) )
    	{
    		ClassLoader loader = getClass().getClassLoader();
    		URL helpSetURL = HelpSet.findHelpSet ( loader, PATH_TO_JAVA_HELP + "Help.hs" );
    		if ( null == helpSetURL )
    		{
    			logger.error("Cannot find the help.");
    		}
    		try 
    		{
   				// The HelpSet is built with DEFAULT_CLASS_LOADER, which is never assigned and so
   				// stays null, not the loader used to find the URL. After a lookup failure the URL
   				// passed here is null.
   				HelpSet helpSet = new HelpSet ( DEFAULT_CLASS_LOADER, helpSetURL );
    	    	helpBroker = helpSet.createHelpBroker();
    	    	helpDisplay = new CSH.DisplayHelpFromSource ( helpBroker );
    		} 
    		catch (HelpSetException ex) 
    		{
    			logger.error("Cannot create help with: " + helpSetURL );
    		}
    	}
    }
    
    private void doShowHelpContents(ActionEvent e) {
    	
    	// Create the JavaHelp components 
    	initHelpSystem();
    	
		// Go to the Table of Contents
    	helpBroker.setCurrentView( "TOC" );
    	
    	// Display help
    	helpDisplay.actionPerformed(e);
    }
    
    /**
     * getter for the saved file paths (used from the customized file chooser) <br>
     * 
     * @return The last accessed folder (where from or whereto a file was chosen)
     */
    public static String getLastAccessedFolder() {
        return lastAccessedFolder;
    }

    /**
     * setter for the saved file paths (used from the customized file chooser) <br>
     * 
     * @param folderPath The last accessed folder (where from or whereto a file was chosen)
     * 
     */
    public static void setLastAccessedFolder(String folderPath) 
    {
    	File file = new File(folderPath);
    	// Only a folder that exists is kept. Any other path is ignored without notice, and the
    	// previous value stays.
    	if (file.exists() && file.isDirectory())
    		StudioMenuListener.lastAccessedFolder = folderPath;
    }

	private void doCloseAll() 
	{
        Component[] openDrawings = studioFrameListener.getAllParentDrawingPanels();		
        StudioFrame frame = StudioFrameListener.getFrame();
        for (int i = 0; i < openDrawings.length; i++) {
            // Each top-level panel is removed directly through the frame, with no save prompt
            // issued from here.
            frame.removeDrawingPanel( (DrawingPanel) openDrawings[i]);
        }
	}
	
    /** 
     * Called to determine if chart is already open. <br>
     * If so, fetches the pertinent drawing panel. <br>
     * @param filepath 
     * @return DrawingPanel which was matched against the filepath. <br>
     */
	private DrawingPanel isFileAlreadyOpen(String filepath) 
	{
        Component[] drawingPanels = studioFrameListener.getAllParentDrawingPanels();
        if ( null == drawingPanels )
        {
        	return null;
        }
        for ( int idx = 0; idx < drawingPanels.length; idx++ )
        {
        	DrawingPanel parentDP = (DrawingPanel)drawingPanels[idx];
        	// Panels without a source file, meaning ones never saved, never match any path.
        	if ( null != parentDP.sourceFile ) 
        	{
        		if ( 0 == filepath.compareToIgnoreCase(parentDP.sourceFile) )
	        	{
        			return parentDP;
	        	}
        	}
        }
		return null;
	}

}
