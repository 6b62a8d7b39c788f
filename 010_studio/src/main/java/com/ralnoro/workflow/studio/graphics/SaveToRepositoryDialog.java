/*
 * Shows a modal dialog that saves the process in the selected drawing tab to the server as a
 * workflow template, with tags, a check-in comment and optional activation. showDialog reads the
 * root process, fills the tag checkboxes and stops early for sub-processes, tags not defined on
 * the server, or a server template that exists but is not checked out. It then applies the user's
 * permissions before showing the dialog. OK runs validation in doEnterKey, and doOKPressed then
 * creates or updates the template, writes the XML stream, checks it in, optionally activates it
 * and closes the drawing. The template and errorMessage fields carry state from showDialog and
 * validation into doOKPressed.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;
import com.ralnoro.svcs.authorization.acl.client.AccessControlList;
import com.ralnoro.svcs.common.client.ObjectIdentityUtils;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.versioning.client.VersioningException;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.Validation;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.DontShowAgainDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.studio.util.CursorController;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.template.client.WorkflowTemplate;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EtchedBorder;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * This dialog provides for saving a workflow template to the server repository.
 */
public class SaveToRepositoryDialog extends EscapeEnterDialog {

  private static Logger logger = Logger.getLogger(SaveToRepositoryDialog.class);

  /**
   * MIME type passed with the process XML when the template's stream contents are written in
   * doOKPressed.
   */
  private static final String XML_MIME_TYPE = "text/xml"; //$NON-NLS-1$

  /**
   * Kept as a Frame, but closeDrawing casts it to StudioFrame, so the dialog must be built with a
   * StudioFrame as parent before a save can finish.
   */
  private Frame theParent = null;

  private final JPanel contentPanel = new JPanel();

  private JButton btnOK;

  private JButton btnCancel;

  private JLabel lblProcess;

  private JCheckBox cbActivate;

  /**
   * Free-text comment sent with the check-in, trimmed, so an empty or blank comment is checked in
   * as an empty string.
   */
  private StudioTextArea txtComment;

  private StudioFrameListener studioFrameListener;
  private ServerMediator serverMediator;

  /**
   * Server template for the process name: set by isAddable during showDialog and replaced by the
   * result of create or update in doOKPressed. Null there means no template with that name was
   * found, so a new one is created.
   */
  private WorkflowTemplate template;

  /**
   * Root process of the selected drawing tab, read in showDialog; sub-processes are rejected
   * there, so it has no parent.
   */
  private Process process;

  /**
   * Holds only JCheckBox children, one per tag, added by updateTagsList; getAssignedTags and
   * setUserCapabilities cast every child on that basis.
   */
  private JPanel listTags;

  /**
   * Stays null unless doEnterKey found validation errors; when it is set, doOKPressed skips
   * activation and shows the activation-failed message instead.
   */
  private List<String> errorMessage;

  /**
   * Constructor.
   *
   * @param parent The parent window of this dialog.
   */
  public SaveToRepositoryDialog(final Frame parent) {
    // Builds a modal dialog titled from the resource bundle.
    super(parent, RB.getString("dialog.savetorepository.title.txt"), true); //$NON-NLS-1$
    theParent = parent;

    studioFrameListener = StudioGlobals.getStudioFrameListener();

    // Components are built before sizing and positioning so the 400x400 size and centring apply to
    // the finished layout.
    initComponents();

    this.setSize(400, 400);
    this.setResizable(false);

    this.setLocationRelativeTo(parent);
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    // The root pane's default button is Cancel, not OK.
    this.getRootPane().setDefaultButton(this.btnCancel);
    btnOK.grabFocus();

    // The server mediator is read last. It must be set before showDialog, which uses it through
    // isAddable and setUserCapabilities.
    this.serverMediator = studioFrameListener.getServerMediator();
  }

  /**
   * Populate the dialog.
   */
  private void initComponents() {

    this.getContentPane().setLayout(new BorderLayout());
    // The content area holds the process name at the top, a split pane with tags and comment in
    // the middle, and the activate checkbox at the bottom; the buttons sit in a separate pane
    // below.
    contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    this.getContentPane().add(contentPanel, BorderLayout.CENTER);

    // Process Name
    JLabel lblName = new JLabel(RB.getString("dialog.savetorepository.process.txt")); //$NON-NLS-1$
    this.lblProcess = new JLabel();

    JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
    north.add(lblName);
    north.add(this.lblProcess);

    // Tags
    JLabel lblTags = new JLabel(RB.getString("dialog.savetorepository.tags.txt")); //$NON-NLS-1$
    // A vertical BoxLayout stacks one tag checkbox per row, and the scroll pane around it handles
    // long tag lists.
    this.listTags = new JPanel();
    this.listTags.setBackground(Color.white);

    BoxLayout boxLayout= new BoxLayout(this.listTags, BoxLayout.Y_AXIS);
    this.listTags.setLayout(boxLayout);

    JScrollPane tagsPane = new JScrollPane(this.listTags);
    JPanel tags = new JPanel(new BorderLayout(5,5));
    tags.add(lblTags, BorderLayout.NORTH);
    tags.add(tagsPane, BorderLayout.CENTER);

    // Comment
    JLabel lblComment = new JLabel(RB.getString("dialog.savetorepository.comment.txt")); //$NON-NLS-1$
    this.txtComment = new StudioTextArea();
    this.txtComment.setToolTipText(RB.getString("dialog.savetorepository.comment.tooltip.txt")); //$NON-NLS-1$
    this.txtComment.setWrapStyleWord(true);
    this.txtComment.setLineWrap(true);
    // The comment wraps at word boundaries and never scrolls sideways; the vertical scrollbar is
    // always shown.
    JScrollPane commentPane = new JScrollPane(txtComment, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    JPanel comment  = new JPanel(new BorderLayout(5,5));
    comment.add(lblComment, BorderLayout.NORTH);
    comment.add(commentPane, BorderLayout.CENTER);

    // Activate
    this.cbActivate = ResourceLoader.getCheckBoxForLabel("dialog.savetorepository.activate.txt"); //$NON-NLS-1$
    this.cbActivate.setToolTipText(RB.getString("dialog.savetorepository.activate.tooltip.txt")); //$NON-NLS-1$


    contentPanel.setLayout(new BorderLayout(5,5));
    contentPanel.add(north, BorderLayout.NORTH);

    final JSplitPane center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tags, comment);
    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    centerPanel.add(center);
    // A proportional divider location only takes effect once the split pane has a size, so it is
    // set again on each resize to keep the tag list at 30% of the width.
    centerPanel.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        center.setDividerLocation(0.3);
      }
    });
    contentPanel.add(centerPanel, BorderLayout.CENTER);
    contentPanel.add(this.cbActivate, BorderLayout.SOUTH);


    JPanel buttonPane = new JPanel();
    buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

    buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
    this.getContentPane().add(buttonPane, BorderLayout.SOUTH);

    JPanel panel = new JPanel();
    buttonPane.add(panel);
    panel.setLayout(new GridLayout(0, 2, 5, 0));

    this.btnOK = new JButton(RB.getString("btn.ok.txt")); //$NON-NLS-1$
    // OK runs doEnterKey, which validates before any save; Cancel only hides and disposes the
    // dialog.
    this.btnOK.addActionListener(CursorController.createListener(this, new ActionListener() {
      public void actionPerformed(final ActionEvent evt) { SaveToRepositoryDialog.this.doEnterKey(); }
    }));
    panel.add(this.btnOK);

    this.btnCancel = new JButton(RB.getString("btn.cancel.txt")); //$NON-NLS-1$
    this.btnCancel.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent evt) { SaveToRepositoryDialog.this.doEscapeKey(); } });
    panel.add(this.btnCancel);
  }

  /**
   * Entry point. Nothing is shown if no drawing tab is selected or a check fails, and a failed tag
   * or checkout check also disposes the dialog.
   */
  public void showDialog() {
    DrawingPanel drawingPanel = studioFrameListener.getSelectedTabDrawingPanel();
    if (null == drawingPanel) {
      return;
    }

    // The process node's user object is taken to be the process of the current drawing; a
    // sub-process has a non-null parent and is rejected next.
    this.process = (Process)drawingPanel.getProcessMediator().getProcessNode().getUserObject();

    // Block saving sub-processes.
    WorkflowObjectId parent = this.process.getParent();
    if (null != parent) {
      JOptionPane.showMessageDialog(StudioFrameListener.getCurrentDrawingPanel(), RB.getString("dialog.savetorepository.no.saving.subprocess.error.txt"), RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$//$NON-NLS-2$
      return;
    }

    // When the process has no "createdBy" attribute, the properties info is first set with true;
    // the call with false then runs every time.
    String val = this.process.getAttribute("createdBy"); //$NON-NLS-1$
    if (null == val) {
      Utils.setProcessPropertiesInfo(this.process, true);
    }
    Utils.setProcessPropertiesInfo(this.process, false);

    // Set the process name.
    this.lblProcess.setText(this.process.getLabel());
    
    // This also rebuilds the tag checkboxes. A non-empty result lists tags on the process that the
    // server does not define, and the save is refused.
    String missingTags = missingTagDefinitions();
    if (!"".equals(missingTags)) { 
      JOptionPane.showMessageDialog(this.theParent, RB.formatString("dialog.savetorepository.missingTags.fmt", missingTags), //$NON-NLS-1$
          RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$
      this.dispose();
      return;
    }
    
    // True means a template with this name exists on the server but is not checked out, so it
    // cannot be updated and the dialog closes with an error. If it does not exist or is checked
    // out, the flow continues with the template field set accordingly.
    if (isAddable()) {
      JOptionPane.showMessageDialog(this.theParent, RB.getString("dialog.savetorepository.notcheckout.txt"), //$NON-NLS-1$
          RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      this.dispose();
      return;
    }
    
    // Permissions are applied after the tag list is filled, because disabling tags walks the
    // checkboxes built by missingTagDefinitions.
    setUserCapabilities();
    
    this.setVisible(true);
  }

  /**
   * Cancel and Escape path: hides and disposes without contacting the server.
   */
  protected void doEscapeKey() {
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Validates the current XML, asks about each warning, then either saves via doOKPressed or shows
   * the error list in a ValidationDialog.
   */
  protected void doEnterKey() {
    List<String> errMessage = new ArrayList<String>();
    // The save-required flag is read before validation and put back after it, so whatever
    // validation and XML generation do to that flag is undone.
    boolean shouldSave = studioFrameListener.getSelectedTabDrawingPanel().isSavingRequired();
    try {
      errMessage = Validation.validateBeforeActiviting(studioFrameListener.getSelectedTabDrawingPanel().getDrawingMediator().getXML(), serverMediator);
    } catch (Exception e) {
      // On any validation exception the save is abandoned and only the cursor is reset; the dialog
      // stays open.
      logger.error("Erorr Validating template", e); //$NON-NLS-1$
      this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return;
    }
    
    studioFrameListener.getSelectedTabDrawingPanel().setShouldSave(shouldSave);
    // Each warning gets its own Yes/No prompt; No or closing any one of them ends the whole OK
    // action without saving.
    List<String> warningMsg = Validation.getWarningMsg();
    if (!warningMsg.isEmpty()) {
      for (String warning : warningMsg) {
        int result = JOptionPane.showConfirmDialog(theParent, 
            warning,  RB.getString("Warning.window.title.txt"),  //$NON-NLS-1$
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (JOptionPane.NO_OPTION == result || JOptionPane.CLOSED_OPTION == result) {
          return;
        }
      }
    }
 
    if (errMessage.isEmpty()) {
      doOKPressed();
    } else {
      // The error list is kept in the field so doOKPressed knows not to activate this template.
      errorMessage = errMessage;
      StringBuffer title = new StringBuffer(RB.getString("dialog.validation.label.title.txt")); //$NON-NLS-1$
      if (!errMessage.isEmpty()) {
        // Prefixes the error count and a space to the title; for example, 3 errors and title
        // "Validation Errors" gives "3 Validation Errors".
        title = title.insert(0, errMessage.size());
        title = title.insert(1, " ");//$NON-NLS-1$
      }
      ValidationDialog validationDialog = new ValidationDialog(StudioFrameListener.getFrame(), title.toString(), RB.getString("dialog.validation.label.errorMessages.txt"), errMessage, SaveToRepositoryDialog.this); //$NON-NLS-1$
      validationDialog.showDialog();
      // The dialog is only hidden, not disposed, because it is passed to the ValidationDialog.
      this.setVisible(false);
    }
  }

  /**
   * Performs the save. Order: optional local file save, create or update the template record,
   * write the XML stream, check in, optionally activate, then close the drawing and dispose. Each
   * failure logs, shows an error where one is shown, resets the cursor and returns, leaving the
   * drawing open.
   */
  public void doOKPressed() {

    // Just in case values have changed while the dialog is visible we no longer make as assumption
    DrawingPanel drawingPanel = studioFrameListener.getSelectedTabDrawingPanel();
    if (null == drawingPanel) {
      return;
    }

    String processName = this.lblProcess.getText();
    // Tags are taken from the checkbox states at the moment OK is pressed, not from the process.
    Set<String> tags = getAssignedTags();

    try {
        WorkflowTemplateService workflowTemplateService = serverMediator.getWorkflowTemplateService();

        // Determine if a save to the local file system should be done: the tags have
        // changed or the drawing has unsaved changes.
        boolean shouldSave = !process.getTags().equals(tags) ||  drawingPanel.isSavingRequired();
        try {
          if(shouldSave){
            // The new tags are written to the process before the prompt, so the file saved on Yes
            // already contains them.
            process.setTags(tags);
            // Prompt the user to make sure that they understand that this needs to be saved
            int result = JOptionPane.showConfirmDialog(this, RB.formatString("SaveChangesToFile.fmt", drawingPanel.getSourceFile())  //$NON-NLS-1$
                     , RB.getString("SASWorkflowStudio.window.title.txt"),  //$NON-NLS-1$
                     JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (result == JOptionPane.YES_OPTION) {
              // On Yes the menu save runs, and a NO_OPTION result from it stops the server save.
              // Cancel or closing the prompt also stops; No keeps going but clears the local
              // save-required flag.
              result = studioFrameListener.getStudioMenuListener().menuSaveFile();
              if (result == JOptionPane.NO_OPTION) {
                return;
              }
            } else if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
              return;
            } else if (result == JOptionPane.NO_OPTION) {
              drawingPanel.setShouldSave(false);          
            }
          }

          DrawingMediator drawingMediator = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator();
          // Wait cursor from here on; every early return below resets it to the default cursor.
          this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

          if (null == this.template) {
            //Create Version 1
            WorkflowTemplate newTemplate = new WorkflowTemplate(processName);
            // New template: tags and the labeled-entity map go into the template record, and the
            // "labeled_entities" metadata is removed from the process so it is not also in the XML
            // written later.
            newTemplate.setTags(tags.toArray(new String[]{}));

            // Add Entity Label to Template Meta Data
            newTemplate.setLabelEntityMap(drawingMediator.getLabeledEntityMap());
            this.process.removeMetadata("labeled_entities"); //$NON-NLS-1$

            newTemplate = workflowTemplateService.createWorkflowTemplate(newTemplate);
            this.template = newTemplate;
          } else {
            // Check-checkout to see if the current user can save the process to the server.
            String currentId = SecurityContextHolder.getContext().getAuthentication().getName();
            // An existing template can only be updated by the user who checked it out; the
            // authenticated name must equal the checked-out-by id exactly.
            String checkedOutId = this.template.getCheckoutStatus().getCheckedOutBy();
            if (!currentId.equals(checkedOutId)) {
              JOptionPane.showMessageDialog(this, RB.formatString("dialog.savetorepository.notcurrentuser.fmt", checkedOutId), //$NON-NLS-1$
                  RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$
              this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              return;
            }

            //Update Current Version
            this.template.setTags(tags);

            // Add Entity Label to Template Meta Data
            this.template.setLabelEntityMap(drawingMediator.getLabeledEntityMap());
            this.process.removeMetadata("labeled_entities"); //$NON-NLS-1$

            // The updated template returned by the service replaces the cached one, and the stream
            // write and check-in below use it.
            this.template = workflowTemplateService.updateWorkflowTemplate(this.template);
          }
        } catch (WorkflowServiceException we) {
            logger.error("Error trying to set the contents for the template, '" + processName + "'.", we); //$NON-NLS-1$ //$NON-NLS-2$
            JOptionPane.showMessageDialog(this.theParent, RB.getString("dialog.savetorepository.stream.error.txt"), //$NON-NLS-1$
               RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
           return;
        }

        // If the local file has changed to an unsaved state as a result of the
        // tag addition, reset it to the correct local file save state.
        shouldSave = drawingPanel.isSavingRequired();

        String currentVer = this.process.getVersion();
        // When saving to the server we do not want to have the versioning metadata in the process
        // that is being saved.
        process.setVersion(""); //$NON-NLS-1$

        // Write the current XML to the content stream
        String xml = drawingPanel.getDrawingMediator().getXML();

        ByteArrayInputStream contentsBAIS = null;
        try {
          // The XML is sent UTF-8 encoded as the template's stream contents; the finally block
          // closes the stream on success and failure.
          contentsBAIS = new ByteArrayInputStream(xml.getBytes("UTF8")); //$NON-NLS-1$
          serverMediator.getStreamService().setStreamContents(this.template, XML_MIME_TYPE, contentsBAIS);
        } catch (IOException ioe) {
          logger.error("Error trying to set the contents for the template, '" + processName + "'.", ioe); //$NON-NLS-1$ //$NON-NLS-2$
          JOptionPane.showMessageDialog(this.theParent, RB.getString("dialog.savetorepository.stream.error.txt"), //$NON-NLS-1$  
              RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

          this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return;
        } finally {
          if (null != contentsBAIS) {
            try {
              contentsBAIS.close();
            } catch (IOException ioe) {
              logger.error("Error trying to close stream for the template, '" + processName + "'.", ioe); //$NON-NLS-1$ //$NON-NLS-2$
              return;
            }
          }
        }

        // Check the object into the server
        try {
          // Check-in identifies the template by an ObjectIdentity built from it and uses the
          // trimmed comment.
          serverMediator.getVersioningService().checkIn(ObjectIdentityUtils.createObjectIdentity(this.template), StringUtils.trimToEmpty(this.txtComment.getText()));
        } catch (VersioningException ve) {
          logger.error("Error creating workflow template; name='" + processName + "', object is not versioned.", ve); //$NON-NLS-1$ //$NON-NLS-2$
          JOptionPane.showMessageDialog(this.theParent, RB.getString("dialog.savetorepository.stream.error.txt"), //$NON-NLS-1$
              RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
          this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return;
        }
     
        this.process.setVersion(currentVer);
        // Restores the save-required state read after the template save, so this save does not
        // leave the drawing flagged as modified.
        drawingPanel.setShouldSave(shouldSave);
        
        { // Short block for displaying message
          DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter("message.successfulSave", //$NON-NLS-1$
              RB.getString("dialog.savetorepository.successful.save.txt"), false); //$NON-NLS-1$
          adapter.showDialog();
        }
          
        // Activate the process if asked to
        if (this.cbActivate.isSelected()) {
          // Activation is tried only if doEnterKey stored no validation errors; otherwise the
          // activation-failed message is shown and the save still counts as done.
          if (null == errorMessage) {
            try {
              // Activation is by process name; any exception shows an error and returns before the
              // drawing is closed.
              serverMediator.getWorkflowAdminService().activate(processName);
            } catch (Exception e) {
              logger.error("Erorr activating template '" + processName + "'.", e);  //$NON-NLS-1$//$NON-NLS-2$
              JOptionPane.showMessageDialog(this.theParent, RB.getString("dialog.validation.activate.messages.txt"), //$NON-NLS-1$
                  RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
              this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              return;
            }

            {   // Short block for displaying message
                DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter("message.successfulActivate", //$NON-NLS-1$
                    RB.getString("dialog.savetorepository.successful.activate.txt"), false); //$NON-NLS-1$
                adapter.showDialog();
            }
          } else {
            {   // Short block for displaying message
                DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter("message.successfulActivate", //$NON-NLS-1$
                    RB.getString("dialog.savetorepository.successful.activatefailed.txt"), false); //$NON-NLS-1$
                adapter.showDialog();
            }
          }
        }

    } catch (ObjectNotFoundException onfe) {
      // ObjectNotFoundException from any server call inside the outer try ends the save with only
      // a log entry and a cursor reset; no message is shown.
      logger.error("Error creating workflow template; name='" + processName + "', object does not exist.", onfe); //$NON-NLS-1$ //$NON-NLS-2$
      this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return;
    }

    // Reached only after a full save: the drawing is closed and the dialog disposed.
    this.closeDrawing(drawingPanel);
    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    if(true == this.isVisible()){
      this.setVisible(false);
    }
    this.dispose();
  }

  /*
   * (non-Javadoc)
   * @see java.awt.Component#setCursor(java.awt.Cursor)
   */
  public void setCursor(Cursor cursor) {
    // Cursor changes are pushed to the current drawing panel and the comment area as well, so the
    // wait cursor shows over them too.
    super.setCursor(cursor);

    // Manually propogate the cursor to all the components that need it.
    if (null != StudioFrameListener.getCurrentDrawingPanel()) {
      StudioFrameListener.getCurrentDrawingPanel().setCursor(cursor);
    }
    txtComment.setCursor(cursor);
  }

  /**
   * Get a HashSet consisting of all selected tags in this dialog.
   * @return the tags that have been checked in this dialog.
   */
  private Set<String> getAssignedTags() {
    // Collects the text of every selected tag checkbox; with no tags selected the set is empty,
    // which doOKPressed compares with the process tags.
    Set<String> tags = new HashSet<String>();
    Component[] comps = this.listTags.getComponents();
    for (Component comp : comps) {
      JCheckBox checkbox = (JCheckBox)comp;
      if (checkbox.isSelected()) {
        tags.add(checkbox.getText());
      }
    }
    return tags;
  }

  /**
   * Look up the template on the server and determine whether it exists without being
   * checked-out.
   * @return true if the template exists and is not checked-out, false otherwise.
   */
  private boolean isAddable() {
    try {
      // Looks the template up by the label text and stores the result in the template field, even
      // when it is null.
      this.template = serverMediator.getWorkflowTemplateService().getWorkflowTemplateByName(this.lblProcess.getText());
    } catch (WorkflowServiceException we) {
      logger.error("Error getting information for template, '" + this.lblProcess.getText() + "'.", we); //$NON-NLS-1$ //$NON-NLS-2$
      // On a service error the template field keeps its previous value and false is returned, so
      // showDialog continues.
      return false;
    }

    // True only when a template was found and is not checked out; a missing or checked-out
    // template gives false.
    return (null == this.template ? false : !this.template.getCheckoutStatus().isCheckedOut());
  }
  
  /**
   * Determine the missing tag definitions list.
   * @return <code>String</code> listing of all missing tag definitions
   */
  private String missingTagDefinitions() {
    // The checkbox list is rebuilt first, as a side effect, from all server tags with the
    // process's current tags selected.
    Set<String> curTags = this.process.getTags();
    Set<String> allTags = StudioGlobals.getStudioFrameListener().getAllTags();
    updateTagsList(allTags, curTags);
        
    StringBuilder missingTags = new StringBuilder();
    // Joins with ", " every current tag the server does not define. For example, current {a, b, c}
    // and server {a} gives "b, c", in set iteration order; an empty string means none are missing.
    for (String curTag : curTags) {
      if (!allTags.contains(curTag)) {
        missingTags.append(0 == missingTags.length() ? "" : ", ").append(curTag); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    
    return missingTags.toString();
  }
  
  /**
   * Update the list of defined tags and set the currently assigned tags checkboxes.
   * @param allTags all tags available on the system.
   * @param curTags the currently set tags to select in the list.
   */
  private void updateTagsList(Set<String> allTags, Set<String> curTags) {
    // Rebuilt from scratch each time. A tag assigned to the process but not defined on the server
    // gets no checkbox, so it cannot be selected and would drop out of getAssignedTags.
    this.listTags.removeAll();
    for (String tag : allTags) {
      JCheckBox checkbox = new JCheckBox(tag);
      checkbox.setOpaque(false);
      if (curTags.contains(tag)) {
        checkbox.setSelected(true);
      }
      this.listTags.add(checkbox);
    }
    // revalidate lays out the new checkboxes, since they are added after the panel may already be
    // shown.
    this.listTags.revalidate();
  }
  
  /**
   * Check the user permissions before allowing the user to take action on 
   * Activating a template and assigning a tag.
   */
  private void setUserCapabilities() {
    // When activation is not allowed, the checkbox is disabled and no server lookup is made.
    if (!studioFrameListener.isActivateAllowed()) {
      // System Settings prohibits activating workflows.
      cbActivate.setEnabled(false);
    } else {
      // Refresh the template.
      try{
        WorkflowTemplate workfloweTmplate = serverMediator.getWorkflowTemplateService().getWorkflowTemplateByName(this.lblProcess.getText());
        // For an existing template the checkbox starts disabled and is enabled only by an ACL
        // entry with administration permission granted; if no template exists, it keeps its
        // current enabled state.
        if (null != workfloweTmplate) {
          cbActivate.setEnabled(false);
          // Check for WorkflowTemplate ACL to activate.
          ObjectIdentity objId = new ObjectIdentity(workfloweTmplate);
          AccessControlList acl = StudioGlobals.getStudioFrameListener().getServerMediator().getAclService().getAcl(objId);
          for (AccessControlEntry ace : acl.getAces()) {
            // An entry matches the user directly when its principal name equals the user id and
            // administration permission is granted.
            if (ace.getPrincipal().getName().equals(StudioGlobals.getStudioFrame().getUserID()) &&
                ace.getAdministrationPermission().equals(AccessControlEntry.PermissionValue.GRANTED)) {
              // User is part of the ACL entry for this template.
              cbActivate.setEnabled(true);
              break;
            }
            // Otherwise the entry's principal is compared against a substring of each of the
            // user's group authorities, starting at index 6, with the same permission check.
            for (GrantedAuthority group : StudioGlobals.getStudioFrame().getUserGroups()) {
              if(ace.getPrincipal().getName().equals(group.getAuthority().substring(6)) && 
                  ace.getAdministrationPermission().equals(AccessControlEntry.PermissionValue.GRANTED)) {
                // User's group is part of the ACL entry for this template.
                cbActivate.setEnabled(true);
                break;
              }
            }
          }
        }
      } catch(WorkflowServiceException we) {
        // On a lookup error the activate checkbox is left in whatever state it had.
        logger.error("Error getting information for template, '" + this.lblProcess.getText() + "'.", we); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    
    // When tag assignment is not allowed, every tag checkbox is disabled, so the tags saved are
    // the ones already on the process.
    if (!studioFrameListener.isAssignTagAllowed()) {
      // System Settings prohibits assigning tags.
      Component[] comps = this.listTags.getComponents();
      for (Component comp : comps) {
        JCheckBox checkbox = (JCheckBox)comp;
        checkbox.setEnabled(false);
      }
    }
  }
  
  /**
   * Close the specified drawing panel.  If it is a sub-subprocess, close it without
   * affecting the other open processes.
   * @param dpToClose the DrawingPanel to close.
   */
  private void closeDrawing(DrawingPanel dpToClose) {
      // A process with a parent is removed with the extra false argument; a root process uses the
      // one-argument removal.
      DrawingMediator drawingMediator = dpToClose.getDrawingMediator();
      if (null != (drawingMediator.getProcessFromMap(dpToClose)).getParent()) {
      ((StudioFrame)this.theParent).removeDrawingPanel(dpToClose, false);
      } else {
      ((StudioFrame)this.theParent).removeDrawingPanel(dpToClose);
      }
  }
  
}
