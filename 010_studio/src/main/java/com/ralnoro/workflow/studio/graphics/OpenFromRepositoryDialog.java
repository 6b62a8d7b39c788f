package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;
import com.ralnoro.svcs.authorization.acl.client.AccessControlList;
import com.ralnoro.svcs.common.client.ObjectIdentityUtils;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.versioning.client.CheckoutStatus;
import com.ralnoro.swing.visuals.tableview.ColumnHeader;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.studio.util.CursorController;
import com.ralnoro.workflow.studio.util.RepositoryUtil;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import org.springframework.security.core.GrantedAuthority;

/**
 * Class to show the processes currently available from the content repository.
 * 
 * The user selects a single process and either gets a copy of it or checks it out.
 * Check out is only offered when the process is not already checked out and the
 * user has write permission on it.
 */
public class OpenFromRepositoryDialog extends EscapeDialog implements ManageDialog {
	
	// logger set to OpenFromRepositoryDialog
	private static Logger logger = Logger.getLogger(OpenFromRepositoryDialog.class);
	
	private Frame theParent;

	// OK/Cancel button
	private JButton btnOK;
	private JButton btnCancel;
	
	// Table showing the information about the processes
	private OpenProcessTable table;
	private JScrollPane scrollPane;

	// radio buttons for get copy or checked out
	private JRadioButton rbGetCopy;
	private JRadioButton rbCheckOut;

	// list of current templates in the repository
	private List<WorkflowTemplate> currentTemplates;
	private Map<String,WorkflowTemplate> sortedCurrentTemplates;

	
	// listener to callback for other widgets if needed
	private StudioFrameListener studioFrameListener;

	private JPanel contentPanel = new JPanel();
	private JComboBox cbTags;

	
	// data in the current table
	private Object[][] tableData;

		
	// model of the table
	private DefaultTableModel dataModel;

	
	// row selected
	private int selectedRow;

	
	// bridge between client API and web service
	private ServerMediator serverMediator;


	// Column defs for the table
	// 
	// Now columns are 
	// 0 name
	// 1 icon - is this checked out?
	// 2 tags 
	// 3 version
	// 4 activatedVersion
	// 5 checked out by
	// 6 checked out date
	// 
	// tableData is 2 dim array [][]

	
	private static final int COL_NAME = 0;
	private static final int COL_CHECKEDOUT = 1;
	private static final int COL_TAGS = 2;
	private static final int COL_VERSION = 3;
	private static final int COL_ACTIVATED = 4;
	private static final int COL_OUT_BY = 5;
	private static final int COL_OUT_DATE = 6;

	// contain the names of the columns
	private static String[] tableColumnNames = { 
		RB.getString("processtable.col.processname.txt"),
		"", 
		RB.getString("processtable.col.tags.txt"),
		RB.getString("processtable.col.latestversion.txt"),
		RB.getString("processtable.col.isactivated.txt"),
		RB.getString("processtable.col.checkedout.txt"),
		RB.getString("processtable.col.checkedoutdate.txt")
	};

	// contain the tool text for the columns
	private static String[] tableColumnToolTips = { 
		RB.getString("processtable.col.processname.tooltip.txt"),
		RB.getString("processtable.col.ischecedout.tooltip.txt"),
		RB.getString("processtable.col.tags.tooltip.txt"),
		RB.getString("processtable.col.latestversion.tooltip.txt"),
		RB.getString("processtable.col.isactivated.tooltip.txt"),
		RB.getString("processtable.col.checkedout.tooltip.txt"),
		RB.getString("processtable.col.checkedoutdate.tooltip.txt")
	};

	/**
	 * @param parent frame used to locate the dialog
	 */
	public OpenFromRepositoryDialog(Frame parent) {
		// Modal, so showDialog's caller waits until the dialog is closed.
		super(parent, RB.getString("dialog.openfromrepository.title.txt"), true);

		// save the parent frame for locating the dialog
		theParent = parent;

		// save the listener to use for call backs
		studioFrameListener = StudioGlobals.getStudioFrameListener();

		// build all the stuff
		initComponents();

		// nice size
		setSize(800, 600);
		setLocationRelativeTo(parent);
		setMinimumSize(new Dimension(300, 300));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// set the default button to be CANCEL
		getRootPane().setDefaultButton(btnCancel);
		
		// set the service references
		serverMediator = studioFrameListener.getServerMediator();
	}

	
	//
	// create all the stuff 
	// 
	private void initComponents() {
		
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		
		// add filter widget
		JLabel lblTags = ResourceLoader.getLabelFor("dialog.openfromrepository.filter.label.txt",null);
		
		// combo box of tags, filled in when the dialog is shown
		cbTags = new JComboBox<>();
		lblTags.setLabelFor(cbTags);
		cbTags.setEditable(false);
		
		// add in listener to deal with changes
		cbTags.addItemListener(new ItemListener() {
			// Only SELECTED events rebuild the table; the matching DESELECTED event for the old
			// item is ignored, so each change filters once.
			public void itemStateChanged( ItemEvent ie) {
						
				if( ItemEvent.SELECTED != ie.getStateChange()) return;
				String filter = (String)ie.getItem();
				
				// The "all" and "none" entries are matched by their localized text, so a tag whose
				// text equals one of them is handled as that entry, not as a tag.
				if(RB.getString("dialog.openfromrepository.filter.all.txt").equals(filter)){
					initTable(null);
					
				} else if( RB.getString("dialog.openfromrepository.filter.none.txt").equals(filter)){ 
					// for none filter, set the filter as empty string
					initTable("");
				} else {
					initTable(filter);
				}
			}
		});

		// radio buttons for get copy or checkout
		ButtonGroup btnGrpType = new ButtonGroup();
				
		rbGetCopy = ResourceLoader.getRadioButtonForLabel("dialog.openfromrepository.getcopy.txt");
		// Both options stay disabled until a row is selected.
		rbGetCopy.setEnabled(false);
		btnGrpType.add(rbGetCopy);
		
		
		rbCheckOut = ResourceLoader.getRadioButtonForLabel("dialog.openfromrepository.checkout.txt");
		rbCheckOut.setEnabled(false);
		btnGrpType.add(rbCheckOut);
		
		// 
		// Create table
		//
		scrollPane = new JScrollPane(null,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		table = new OpenProcessTable(tableColumnToolTips);
		scrollPane.setViewportView(table);
		
		table.getRowModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// Returns -1 when the selection is cleared, for example after the model is
				// replaced, which disables the widgets.
				selectedRow = table.getRowModel().getSelectionModel().getMinSelectionIndex();

				if (0 <= selectedRow) {
					setWidgetsEnabled(selectedRow);
				} else {
					setWidgetsDisabled();
				}
			}
		} );
		
   	
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addContainerGap(300, Short.MAX_VALUE)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(rbGetCopy)
						.addComponent(rbCheckOut))
					.addGap(5))
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addComponent(lblTags)
					.addGap(5)
					.addComponent(cbTags,-2,200,-2)
					.addGap(5))
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addComponent(scrollPane)
					.addGap(5))
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblTags)
						.addComponent(cbTags))
					.addGap(5)
					.addComponent(scrollPane)
					.addGap(5)
					.addComponent(rbGetCopy)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(rbCheckOut)
					.addGap(5))
		);
		contentPanel.setLayout(gl_contentPanel);

		
		// button panel
		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		JPanel panel = new JPanel();
		buttonPane.add(panel);
		panel.setLayout(new GridLayout(0,2,5,0));
		
		// OK button
		btnOK = new JButton(RB.getString("btn.ok.txt"));
		// The wrapper shows a busy cursor while doOK runs.
		btnOK.addActionListener(CursorController.createListener(this, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				doOK();
			}
		}));
		panel.add(btnOK);
		// OK stays disabled until a row is selected, so doOK always has a valid selectedRow.
		btnOK.setEnabled(false);

		btnCancel = new JButton(RB.getString("btn.cancel.txt"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				doEscapeKey();
			}
		});
		panel.add(btnCancel);
	}
	

	/**
	 * Invoked to show the dialog after it is created.
	 */
	public void showDialog() {

		Runnable longTask = new Runnable() {

			public void run() {
				
				try {
					
					// get all the current templates
					currentTemplates = serverMediator.getWorkflowTemplateService().getAllWorkflowTemplates();
					
					// want the templates sorted by name
					sortedCurrentTemplates = new TreeMap<String, WorkflowTemplate>();
					
					for (WorkflowTemplate workflowTemplate : currentTemplates) {

						// only add those that are authorized for the user to see
						String[] tags = workflowTemplate.getTags();
						
						// Untagged templates are always listed; tagged ones only if the listener
						// reports them as authorized.
						if ((null == tags || 0 >= tags.length)
							|| (StudioGlobals.getStudioFrameListener().isContainAuthorizedTags(tags))) {
							sortedCurrentTemplates.put(workflowTemplate.getName(), workflowTemplate);
						}
					}

					
					// populate the combo box.
					populateTags();
					
					
				} catch (WorkflowServiceException we) {

					logger.error("Error attempting to get all workflow templates, msg=" + we.getMessage(), we);
					JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
						RB.getString("dialog.openfromrepository.showdialog.error.txt"), RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		
		Runnable updateUITask = new Runnable() {
			public void run() {
				
				setVisible(true);				
			}
		};
		
		// The template fetch runs as a long task, and the dialog is shown only after it, so the
		// combo box and table are filled before the modal dialog blocks.
		Utils.executeLongTask(theParent, longTask, updateUITask);
	}

	
	/**
	 * Populate the tag filter with the "all" entry, every known tag and the "none" entry.
	 */
	private void populateTags() {
		
		// Adding the first item to the empty combo box selects it and fires a SELECTED event, so
		// the "all" entry triggers initTable(null); this is how the table is first filled.
		cbTags.addItem(RB.getString("dialog.openfromrepository.filter.all.txt"));
		Set<String> tags = StudioGlobals.getStudioFrameListener().getAllTags();
		for (String tag : tags) {
			cbTags.addItem(tag);
		}

		// "none" goes last so it follows every real tag; selecting it passes "" to initTable.
		cbTags.addItem(RB.getString("dialog.openfromrepository.filter.none.txt"));
		
	}
	
	
	/**
	 * Populate the table with the templates that pass the tag filter.
	 * 
	 * @param tagFilter null for NO tag filtering, empty string for only untagged templates,
	 *                  otherwise the tag a template must carry
	 */
	private void initTable(String tagFilter) {
		
		// table is the rows for the data filtered
		tableData = new Object[sortedCurrentTemplates.size()][tableColumnNames.length];
		int numberInRepository = sortedCurrentTemplates.size(); 
		
		Set<Entry<String,WorkflowTemplate>> entrySet = sortedCurrentTemplates.entrySet();
		int row = 0;
		for (Entry<String, WorkflowTemplate> entry : entrySet) {

			WorkflowTemplate workflowTemplate = entry.getValue();
			String[] tags = workflowTemplate.getTags();
			
			//snag the table tags first and check membership
			List<String> tagList = Arrays.asList(tags);
			Set<String> tagSet = new HashSet<String>(tagList);

			
			// This is where to EXCLUDE the row if needed.... 
			if( null != tagFilter){
				
				// check for containment
				if( (!tagSet.contains(tagFilter))
						&& (
							//  an empty filter keeps only the templates without tags
							!"".equals(tagFilter) || !tagSet.isEmpty()
							
						)
				){
					continue;
				}
				
			} 
			
			// sort the tag list
			Collections.sort(tagList);
						
			
			// build the tags using a string builder in a,b,c form
			if(0 != tags.length){
				StringBuilder sbTags = new StringBuilder(tags.length);
				
				for (String tag : tagList) {
					sbTags.append(tag).append(", ");				
				}
				
				// now remove last 2 comma chars
				if( sbTags.length() > 2 )
					sbTags.setLength(sbTags.length() - 2);
				
				// the table tags are the snagged ones
				tableData[row][COL_TAGS] = sbTags.toString();
				
			} else {
				// for the table
				tableData[row][COL_TAGS] = "";
			}

			// the name from entry to the table
			tableData[row][COL_NAME] = entry.getKey();
			// the version from the template object
			tableData[row][COL_VERSION] = workflowTemplate.getVersion(); 

			
			// set check out status
			CheckoutStatus checkoutStatus = workflowTemplate.getCheckoutStatus();
			tableData[row][COL_CHECKEDOUT] = checkoutStatus.isCheckedOut();

			// set activate
			if (workflowTemplate.isActivated()) {
				tableData[row][COL_ACTIVATED] = workflowTemplate.getActivatedVersion();
			} else {
				tableData[row][COL_ACTIVATED] = "";
			}

			
			// check out date and by whom
			tableData[row][COL_OUT_BY] = checkoutStatus.getCheckedOutBy();
			tableData[row][COL_OUT_DATE] = checkoutStatus.getCheckedOutDate();

			row++;
		}

		// Create a new DataModel
		dataModel = new DefaultTableModel(tableData, tableColumnNames);
		
		

		// set the last number in repository
		numberInRepository = sortedCurrentTemplates.size();	

		// remove the remaining rows, using the number in repository that were NOT filtered
		while( numberInRepository > row){
			// The model is built from an array sized for every template, so rows past the last
			// kept one are all null; they are removed from the end. With 5 templates and 3 passing
			// the filter, rows 4 and 3 are removed, leaving 3.
			dataModel.removeRow(--numberInRepository);	
		}
		

		//
		// MUST UPDATE SOMETHING TO REFRSH OR THE MODEL GETS OUT OF SYNCH WITH STUFF
		// FOR RENDER AND TOOLTIPS
		//
		table.setModel(dataModel);

		// give some room to the tag column
		table.getColumnModel().getColumn(COL_TAGS).setMaxWidth(300);
		
		// Set headers and reorder settings
		ColumnHeader columnHeader = table.getColumnHeader();
		// Name, checked-out and tags columns are held in place while the others may be reordered.
		columnHeader.setHoldingEnabled(true);
		columnHeader.hold(COL_NAME);
		columnHeader.hold(COL_CHECKEDOUT);
		columnHeader.hold(COL_TAGS);

		// need to instantiate the headerRenderer
		MultiLineHeaderRenderer mlhr = new MultiLineHeaderRenderer();
		TableColumnModel tcm = table.getColumnModel();
		// set the multiline header renderer on every column
		for ( int idx=0; idx<tableColumnNames.length; idx++ ) 
		{
			TableColumn tc = tcm.getColumn( idx );
			tc.setHeaderRenderer( mlhr );
		} 
		
		// set the checkbox header with checkout icon
		TableColumn tc = tcm.getColumn( COL_CHECKEDOUT );
		// Replaces the multi-line renderer set in the loop above for the checked-out column only.
		tc.setHeaderRenderer( new IconHeaderRenderer("CheckOut.gif") );
		
		//
		// the checked out cells need their own renderer
		//
		tc = table.getColumnModel().getColumn(COL_CHECKEDOUT);
		tc.setCellRenderer(new CheckoutCellRenderer());
		
	}

	/**
	 * get the copy of and return if OK.
	 * @param workflowTemplate template selected
	 */
	private void doGetCopy(WorkflowTemplate workflowTemplate) {

		byte[] contents = RepositoryUtil.getContents(serverMediator, workflowTemplate, workflowTemplate.getVersion());

		if (null == contents) {
			return;
		}

		try {

			// "UTF8" is a charset alias Java accepts for UTF-8.
			studioFrameListener.createNewDrawingPanel(new String(contents, "UTF8"),workflowTemplate.getVersion());

		} catch (UnsupportedEncodingException e) {

			logger.error("Unable to encode template as UTF8 for template name of " + workflowTemplate.getName());
			JOptionPane.showMessageDialog(theParent, RB.getString("dialog.manageprocess.copy.error.txt"), RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
		
			return;
		}

		// find the mediator
		StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().getDrawingMediator().setLabeledEntityMap(workflowTemplate.getLabelEntityMap());
		
	}


	/**
	 * check out the template and open it.
	 * @param workflowTemplate template selected
	 * @param row table row of the template
	 */
	private void doCheckOut(WorkflowTemplate workflowTemplate, int row) {

		try {

			// The server checkout happens before the contents are read; if the contents come back
			// null the method returns with the checkout done and the table cell unchanged.
			serverMediator.getVersioningService().checkOut(ObjectIdentityUtils.createObjectIdentity(workflowTemplate));
			// A null version reads the current contents, whereas get copy asks for the template's
			// own version.
			byte[] contents = RepositoryUtil.getContents(serverMediator, workflowTemplate, null);

			if (null == contents) {
				return;
			}

			studioFrameListener.createNewDrawingPanel(new String(contents, "UTF8"),workflowTemplate.getVersion());


			// update the data for the checkout status
			tableData[row][COL_CHECKEDOUT] = true;
			
			// update the model of the table with the CELL to true
			table.setValueAt(true,row,COL_CHECKEDOUT);

			// After a checkout the row may only be copied, matching what setWidgetsEnabled sets
			// for checked-out rows.
			rbGetCopy.setSelected(true);
			rbCheckOut.setSelected(false);
			StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().getDrawingMediator().setLabeledEntityMap(workflowTemplate.getLabelEntityMap());

		} catch (ObjectNotFoundException onfe) {

			logger.error("Error attempting to checkOut() template, '" + workflowTemplate.getName() + "'", onfe);
			JOptionPane.showMessageDialog(theParent, RB.getString("dialog.openfromrepository.checkout.error.txt"), RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);

		} catch (Exception e) {

			logger.error("Unknown error attempting to checkOut() template, '" + workflowTemplate.getName() + "'", e);
			JOptionPane.showMessageDialog(theParent, RB.getString("dialog.openfromrepository.checkout.error.txt"), RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * on OK, using selected row mark which on is to be copied or checked out
	 */
	private void doOK() {

		// at this point, need to get the current template and get contents
		WorkflowTemplate workflowTemplate = null;
		
		try {
			
			// The template is looked up again by name, so selectedRow must index a row that is
			// still in tableData.
			workflowTemplate = serverMediator.getWorkflowTemplateService().getWorkflowTemplateByName(
				(String)tableData[selectedRow][COL_NAME]);

		} catch (WorkflowServiceException we) {

			logger.error(
				"Error retrieving the template, '" + tableData[selectedRow][COL_NAME] + "'.",
					we);
			
			JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
				RB.getString("dialog.openfromrepository.showdialog.error.txt"), RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);

			// close this dialog and return
			setVisible(false);
			// A failed lookup closes the dialog without opening anything.
			dispose();
			return;
		}

		// check status out
		if( rbCheckOut.isSelected()){
			// doCheckOut catches every Exception itself, so the cursor reset below is always
			// reached from this branch.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
			doCheckOut(workflowTemplate, this.selectedRow);
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
		} else if( rbGetCopy.isSelected() ) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			doGetCopy(workflowTemplate);
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		};
		
		// close this dialog at this point
		setVisible(false);
		dispose();
	}
	
	
	// --------------------------------------------------------------------------//
	// This section contains the methods to set widgets on the screen.
	// --------------------------------------------------------------------------//

	/**
	 * Set the table rows to the selected row and update the widgets.
	 * 
	 * @param row to set
	 */
	private void setWidgetsEnabled(final int row) {

		// set OK button enabled
		btnOK.setEnabled(true);
		
		// get copy is always offered; check out only if the row is not
		// already checked out and the user has write permission on it
		
		// setup rb for get copy and check out 
		boolean isCheckedOut = (Boolean)tableData[row][COL_CHECKEDOUT];
		
		// enable the radio buttons
		rbGetCopy.setEnabled(true);
		rbCheckOut.setEnabled(!isCheckedOut);
		
		// select the right one
		rbGetCopy.setSelected(isCheckedOut);
		rbCheckOut.setSelected(!isCheckedOut);
		
		// check to see if the user can not check out
		WorkflowTemplate workflowTemplate = null;
		if(rbCheckOut.isEnabled()){

			try{
			    // Check out starts disabled and is re-enabled only by an entry that names the user
			    // or one of the user's groups and grants write permission.
			    rbCheckOut.setEnabled(false);
			    workflowTemplate = serverMediator.getWorkflowTemplateService().getWorkflowTemplateByName((String)tableData[row][COL_NAME]);
				ObjectIdentity objId = new ObjectIdentity(workflowTemplate);
				AccessControlList acl = StudioGlobals.getStudioFrameListener().getServerMediator().getAclService().getAcl(objId);
				for(AccessControlEntry ace: acl.getAces()){
					if (ace.getPrincipal().getName().equals(StudioGlobals.getStudioFrame().getUserID()) && ace.getWritePermission().equals(AccessControlEntry.PermissionValue.GRANTED)){
						rbCheckOut.setEnabled(true);
						// Leaves the entry loop at the first user match.
						break;
					}
					else {
						// group names carry a 6 character prefix in the authority
						for(GrantedAuthority group: StudioGlobals.getStudioFrame().getUserGroups()){
							if(ace.getPrincipal().getName().equals(group.getAuthority().substring(6)) && ace.getWritePermission().equals(AccessControlEntry.PermissionValue.GRANTED)){
								rbCheckOut.setEnabled(true);
								// Leaves only the group loop; the entry loop still visits the
								// remaining entries, which has no effect once check out is
								// enabled.
								break;
							}
						}
					}
				}
						
				
			} catch (WorkflowServiceException we) {

				logger.error("Error retrieving the template, '" + tableData[row][COL_NAME] + "'.", we);
				JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
					RB.getString("dialog.openfromrepository.showdialog.error.txt"), RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);

				// close this dialog and return
				setVisible(false);
				// A failed lookup while checking permissions closes the whole dialog.
				dispose();
				return;
			}
		}
		// When check out ends up unavailable, get copy becomes the selection so one option is
		// always selected.
		if( !(rbCheckOut.isEnabled())){
			rbGetCopy.setSelected(true);
		}
		
		//
		// now set user based capabilities
		setUserCapabilities();
	}

	/**
	 * Set the table rows to disabled and widgets to disabled.
	 */
	private void setWidgetsDisabled() {

		btnOK.setEnabled(false);
		rbGetCopy.setEnabled(false);
		rbCheckOut.setEnabled(false);
	}

	
	/**
	 * Escape key pressed, close dialog without doing anything.
	 */
	@Override
	protected void doEscapeKey() {
		
		setVisible(false);
		dispose();
	}
	
	/**
	 * Open this as read only or checked out, so Table is read only.
	 */
	private class OpenProcessTable extends ProcessTable{

		/**
		 * @param tableColumnToolTips tool tips of the columns
		 */
		private OpenProcessTable(String[] tableColumnToolTips) {
			super(tableColumnToolTips);
		}

		/* (non-Javadoc)
		 * @see com.ralnoro.workflow.studio.graphics.ProcessTable#getColumnClass(int)
		 */
		@Override
		public Class<?> getColumnClass(int c) {
			
			// The checked-out column must report Boolean so the table treats its cells as
			// checkboxes.
			if ( COL_NAME == c) return String.class;
			if ( COL_VERSION == c)  return String.class;
			// checkbox column (1, _MUST_ be Boolean)
			if (COL_CHECKEDOUT == c) return Boolean.class;

			// tags and the remaining columns
			return String.class;
		}
		
		/* (non-Javadoc)
		 * @see com.ralnoro.workflow.studio.graphics.ProcessTable#populatePopupMenu(javax.swing.JPopupMenu, int, int)
		 */
		@Override
		public void populatePopupMenu(JPopupMenu popup, int row, int column) {
			// no popup menus here so NOP
		}		
	}
	/**
	 * Set get copy and checkout based on user capabilities.
	 */
	private void setUserCapabilities() {

		// Runs after the permission check, so user capabilities can only remove options, never add
		// them back.
		if (!studioFrameListener.isGetCopyAllowed()) {
			rbGetCopy.setEnabled(false);
		} 
		
		if (!studioFrameListener.isCheckInOutAllowed()) {
			rbCheckOut.setEnabled(false);
			rbCheckOut.setSelected(false);
			rbGetCopy.setSelected(true);
		}else{
			// When check in/out is allowed, keeps exactly one of the two buttons selected.
			rbCheckOut.setSelected(!rbGetCopy.isSelected());
		}
		
		// With neither action available, OK stays disabled even though a row is selected.
		if(!rbGetCopy.isEnabled() && !rbCheckOut.isEnabled()){
			btnOK.setEnabled(false);
		}
		
	}
	
}
