/*
 * Shows every stored version of one workflow template in a modal table and lets the user open a
 * copy of a version, check out the newest row, activate a version, or compare a version with the
 * process open in the current drawing panel. The constructor builds the layout and reads the
 * template's checkout status. showDialog then fetches the version list through
 * Utils.executeLongTask, fills the table, and makes the dialog visible. Each row action reads the
 * version string from the row's version column and fetches that template again from the server by
 * name and version. The fields templates, parentTemplateCheckedOut, XMLversion and rootProcess are
 * written by the setup steps and read by the popup and button handlers.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;
import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue;
import com.ralnoro.svcs.authorization.acl.client.AccessControlList;
import com.ralnoro.svcs.common.client.ObjectIdentityUtils;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.versioning.client.CheckoutStatus;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.Validation;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.DontShowAgainDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.studio.util.CursorController;
import com.ralnoro.workflow.studio.util.RepositoryUtil;
import com.ralnoro.workflow.studio.util.StudioException;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.security.core.GrantedAuthority;

/**
 * Escape handling comes from EscapeDialog, which calls the doEscapeKey override below; the Close
 * button uses the same path.
 */
public class ManageVersionsDialog extends EscapeDialog implements
		ManageDialog {
	
	/** The logger. */
	private static Logger logger = Logger.getLogger(ManageVersionsDialog.class);

	/** The the parent. */
	private Frame theParent;

	/** The root process. */
	private com.ralnoro.workflow.engine.mediation.Process rootProcess;

	/** The btn compare versions. */
	private JButton btnCompareVersions;

	/** The btn close. */
	private JButton btnClose;

	/** The table. */
	private VersionsTable table;

	/** The scroll pane. */
	private JScrollPane scrollPane;

	/** The lbl header. */
	private JLabel lblHeader;

	/** The studio frame listener. */
	private StudioFrameListener studioFrameListener;

	/** The content panel. */
	private JPanel contentPanel = new JPanel();

	/** The templates. */
	private List<WorkflowTemplate> templates;

	/** The table data. */
	private Object[][] tableData;

	/** The data model. */
	private DefaultTableModel dataModel;

	/** The server mediator. */
	private ServerMediator serverMediator;

	/** The parent process name. */
	private String parentProcessName;

	/** The parent template. */
	private WorkflowTemplate parentTemplate;

	/** The parent template checked out. */
	private boolean parentTemplateCheckedOut;

	/** The lbl by who. */
	private JLabel lblByWho;

	/** The lbl on when. */
	private JLabel lblOnWhen;

	/** The parent dialog. */
	private JDialog parentDialog;

	/** The panel checked out. */
	private JPanel panelCheckedOut;

	/** The Constant COL_VERSION. */
	private static final int COL_VERSION = 0;

	/** The Constant COL_XMLVERSION. */
	private static final int COL_XMLVERSION = 1;

	/** The Constant COL_ACTIVATED. */
	private static final int COL_ACTIVATED = 2;

	/** The Constant COL_MOD_BY. */
	private static final int COL_MOD_BY = 3;

	/** The Constant COL_MOD_DATE. */
	private static final int COL_MOD_DATE = 4;

	/** The Constant COL_COMMENT. */
	private static final int COL_COMMENT = 5;

	/** The Constant COL_TAGS. */
	private static final int COL_TAGS = 6;
	
	/** The XML version. */
	private String XMLversion="";

	/** The table column names. */
	private static final String[] tableColumnNames = new String[] {
			RB.getString("processtable.col.version.txt"), RB.getString("processtable.col.XMLversion.txt"), RB.getString("processtable.col.isactivated.txt"),
			RB.getString("processtable.col.modifiedby.txt"),
			RB.getString("processtable.col.modifiedbydate.txt"),
			RB.getString("processtable.col.comment.txt"),
			RB.getString("processtable.col.tags.txt") };

	/** The table column tool tips. */
	private static String[] tableColumnToolTips =   new String[] {
		RB.getString( 	   "processtable.col.version.tooltip.txt"),
		RB.getString(	   "processtable.col.XMLversion.tooltip.txt"),
		RB.getString(	   "processtable.col.isactivated.tooltip.txt"),
		RB.getString(	   "processtable.col.modifiedby.tooltip.txt"),
		RB.getString(	   "processtable.col.modifiedbydate.tooltip.txt"),
		RB.getString(	   "processtable.col.comment.tooltip.txt"),
		RB.getString(	   "processtable.col.tags.tooltip.txt")};
		

	/**
	 * Instantiates a new manage version dialog.
	 * 
	 * @param parent
	 *            the parent
	 * @param template
	 *            the template
	 * @param parentDialog
	 *            the parent dialog, or null (the compare button is only
	 *            shown when null)
	 */
	public ManageVersionsDialog(Frame parent, WorkflowTemplate template,
			JDialog parentDialog) {
		// The second argument makes the dialog modal, so the later setVisible(true) in showDialog
		// blocks its caller until the dialog closes.
		super(parent, true);
		// theParent is the owner for most error boxes, for the compare dialog and for the version
		// fetch in showDialog.
		this.theParent = parent;
		this.parentDialog = parentDialog;
		this.studioFrameListener = StudioGlobals.getStudioFrameListener();
		this.parentTemplate = template;
		// Every server lookup in this class pairs this name with a version string read from the
		// table.
		this.parentProcessName = template.getName();
		// Must run after parentTemplate is set, because initComponents reads its checkout status
		// and version to build the checked-out panel.
		initComponents();
		// Packing before positioning lets setLocationRelativeTo centre the dialog using its
		// computed size.
		pack();
		setLocationRelativeTo(parent);
		setMinimumSize(new Dimension(300, 300));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Pressing Enter anywhere in the dialog triggers Close.
		this.getRootPane().setDefaultButton(btnClose);
		// Fetched after the layout is built; only the later actions use it.
		this.serverMediator = this.studioFrameListener.getServerMediator();
		setTitle(RB.formatString("dialog.manageversions.title.fmt",
				this.parentProcessName));
		// With no drawing panel open, rootProcess stays null and XMLversion keeps its initial
		// empty string.
		if (null!=StudioFrameListener.getCurrentDrawingPanel()){
			this.rootProcess = StudioFrameListener.getCurrentDrawingPanel()
					.getRootDrawingPanel().getProcessMediator().getProcess();
			// enableCompare compares this metadata value with each row's XML version cell. If the
			// key is absent, get returns null, and enableCompare then skips the comparison.
			this.XMLversion = rootProcess.getMetadata().get("sas-workflow-xml-version");
		}
	}

	/**
	 * Inits the components.
	 */
	private void initComponents() {
		// Content goes in the centre and the button bar goes at the bottom.
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null,
				null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		{
			// The header stays blank until initTable writes the version count into it.
			this.lblHeader = new JLabel();
		}

		// Both scrollbars are always shown, even when the rows fit.
		scrollPane = new JScrollPane(null, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		{
			// The static tool tip array is passed in column order, so it must stay aligned with
			// tableColumnNames and the COL_ constants.
			this.table = new VersionsTable(this.tableColumnToolTips);
			// Any change to the row selection re-runs enableCompare, so the Compare button follows
			// the selected row's XML version.
			ListSelectionModel selectionModel = table.getRowModel().getSelectionModel();
			selectionModel.addListSelectionListener(new ListSelectionListener() {
				
				@Override
				public void valueChanged(ListSelectionEvent e) {
					enableCompare();
				}
			});
			scrollPane.setViewportView(table);
		}

		panelCheckedOut = new JPanel();
		JLabel lblBy = new JLabel(
				RB.getString("dialog.manageversions.by.txt"));
		lblByWho = new JLabel();
		JLabel lblOn = new JLabel(
				RB.getString("dialog.manageversions.on.txt"));
		lblOnWhen = new JLabel();

		// Checkout status is read once here. parentTemplateCheckedOut then decides which popup
		// items are allowed until doCheckOut refreshes it.
		CheckoutStatus checkoutStatus = parentTemplate.getCheckoutStatus();
		parentTemplateCheckedOut = checkoutStatus.isCheckedOut();
		// The border title is formatted with the parent template's version. doCheckOut builds the
		// same border again.
		panelCheckedOut
				.setBorder(new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, null, null),
						RB.formatString(
								"dialog.manageversions.panel.fmt",
								parentTemplate.getVersion()),
						TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// Provides the locale time and date pattern used for the checkout date label.
		SimpleDateFormat dateFormat = Utils.getDefaultLocaleTimeDatePattern();

		// When the template is not checked out, the panel is hidden but its labels are still added
		// below. doCheckOut can then fill them and show the panel without rebuilding it.
		if (parentTemplateCheckedOut) {
			lblByWho.setText(checkoutStatus.getCheckedOutBy());
			lblOnWhen.setText(dateFormat.format(checkoutStatus
					.getCheckedOutDate()));
		} else {
			panelCheckedOut.setVisible(false);
		}
		panelCheckedOut.add(lblBy);
		panelCheckedOut.add(lblByWho);
		panelCheckedOut.add(lblOn);
		panelCheckedOut.add(lblOnWhen);

		// Stacks the header, the checked-out panel and the table vertically, separated by 5-pixel
		// gaps.
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(gl_contentPanel
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						gl_contentPanel
								.createSequentialGroup()
								.addGroup(
										gl_contentPanel
												.createParallelGroup(Alignment.LEADING)
												.addGap(5)
												.addGroup(
														gl_contentPanel
																.createSequentialGroup()
																.addGap(5)
																.addGroup(
																		gl_contentPanel
																				.createParallelGroup(
																						Alignment.LEADING)
																				.addComponent(
																						lblHeader)
																				.addGap(5)
																				.addComponent(
																						panelCheckedOut)))
												.addGroup(
														gl_contentPanel
																.createSequentialGroup()
																.addGap(5)
																.addComponent(
																		scrollPane))).addGap(5)));
		gl_contentPanel
				.setVerticalGroup(gl_contentPanel
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								gl_contentPanel
										.createSequentialGroup()
										.addGap(5)
										.addComponent(lblHeader)
										.addGap(5)
										.addComponent(panelCheckedOut)
										.addGap(5)
										.addComponent(scrollPane)
										.addGap(5)));

		// Lays the panel out as two columns: the By and On captions on the left and their values
		// on the right.
		GroupLayout gl_panelCheckedOut = new GroupLayout(panelCheckedOut);
		gl_panelCheckedOut
				.setHorizontalGroup(gl_panelCheckedOut
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								gl_panelCheckedOut
										.createSequentialGroup()
										.addGap(5)
										.addGroup(
												gl_panelCheckedOut
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(lblOn)
														.addComponent(lblBy))
										.addGap(5)
										.addGroup(
												gl_panelCheckedOut
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(lblOnWhen)
														.addComponent(lblByWho))
										.addGap(5)));
		gl_panelCheckedOut
				.setVerticalGroup(gl_panelCheckedOut
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								gl_panelCheckedOut
										.createSequentialGroup()
										.addGap(5)
										.addGroup(
												gl_panelCheckedOut
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(lblBy)
														.addComponent(lblByWho))
										.addGap(5)
										.addGroup(
												gl_panelCheckedOut
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(lblOn)
														.addComponent(lblOnWhen))
										.addGap(5)));
		// Links the sizes so each value label has the same height as the other value label, and
		// each caption matches the other caption.
		gl_panelCheckedOut.linkSize(SwingConstants.VERTICAL, new Component[] {
				lblByWho, lblOnWhen });
		gl_panelCheckedOut.linkSize(SwingConstants.VERTICAL, new Component[] {
				lblBy, lblOn });
		panelCheckedOut.setLayout(gl_panelCheckedOut);
		contentPanel.setLayout(gl_contentPanel);

		// Holds the buttons, right-aligned, below the table.
		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		{
			JPanel panel = new JPanel();
			buttonPane.add(panel);
			// A GridLayout with a nonzero row count ignores its column count. The two buttons
			// added here therefore sit side by side in equal-width cells with a 5-pixel gap.
			panel.setLayout(new GridLayout(1, 1, 5, 0));
			{
				btnCompareVersions = ResourceLoader
						.getButtonForLabel("dialog.manageversions.btn.compare.txt");
				btnCompareVersions.addActionListener(new ActionListener() {
					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * java.awt.event.ActionListener#actionPerformed(java.awt
					 * .event.ActionEvent)
					 */
					public void actionPerformed(ActionEvent evt) {
						// The compare runs synchronously on this handler, so the wait cursor stays
						// up until the compare dialog is shown or an error box appears.
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						doCompareVersions();
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				});
				// Starts disabled. Only enableCompare turns it on, once a row is selected.
				btnCompareVersions.setEnabled(false);
				panel.add(btnCompareVersions);
			}
			{
				btnClose = ResourceLoader
						.getButtonForLabel("dialog.manageprocess.close.txt");
				btnClose.addActionListener(new ActionListener() {
					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * java.awt.event.ActionListener#actionPerformed(java.awt
					 * .event.ActionEvent)
					 */
					public void actionPerformed(ActionEvent evt) {
						// Closing goes through doEscapeKey, so an open row popup is hidden first
						// instead of closing the dialog.
						doEscapeKey();
					}
				});
				panel.add(btnClose);
			}
		}
	}

	/**
	 * Display the dialog.
	 */
	public void showDialog() {
		// This is the long task. If the fetch fails, templates keeps its previous value (null on
		// first use), initTable returns at once, and the dialog still opens with an empty table.
		Runnable fetchTemplates = new Runnable() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see java.lang.Runnable#run()
			 */
			public void run() {
				try {
					templates = serverMediator.getWorkflowTemplateService()
							.getAllWorkflowTemplateVersions(
									parentTemplate.getName());
				} catch (WorkflowServiceException we) {
					logger.error("Error attempting to get all versions of the template, '"+parentTemplate.getName()+"'.", we);
					JOptionPane.showMessageDialog(
							StudioFrameListener.getFrame(),
							RB.getString("dialog.manageprocess.showdialog.error.txt"),
							RB.getString("Error.window.title.txt"),
							JOptionPane.ERROR_MESSAGE);
				}
			}

		};
		// Runs after the fetch. The table is filled and the button visibility set before the modal
		// dialog is shown.
		Runnable updateUI = new Runnable() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see java.lang.Runnable#run()
			 */
			public void run() {
				initTable();
				setBtnCompareVersionsVisable();
				setVisible(true);
			}

		};

		// The fetch is passed as the long task and the table build as the follow-up step, with the
		// main frame as owner.
		Utils.executeLongTask(theParent, fetchTemplates, updateUI);
	}

	/**
	 * Sets the cursor.
	 * 
	 * @param cursor
	 *            the new cursor
	 */
	@Override
	public void setCursor(Cursor cursor) {
		// The table is given the same cursor so the wait cursor also shows over the table area.
		super.setCursor(cursor);
		this.table.setCursor(cursor);
	}

	/**
	 * Sets the visibility of the compare versions button.
	 */
	private void setBtnCompareVersionsVisable() {
		try {
			// The Compare button is visible only when the dialog was opened without a parent
			// dialog.
			boolean visable = null == this.parentDialog;
			this.btnCompareVersions.setVisible(visable);
		} catch (Exception e) {
			// If anything goes wrong, the button is hidden rather than left visible.
			this.btnCompareVersions.setVisible(false);
		}
	}

	/**
	 * Initializes a new table.
	 */
	private void initTable() {
		// templates is null only when the fetch in showDialog failed. The header label then stays
		// blank.
		if (templates == null) {
			return; // no possible data
		}
		// The header shows the version count; for example, 3 fetched versions give a header built
		// from 3.
		int numOfTemplates = templates.size();
		lblHeader.setText(RB.formatString("dialog.manageversions.header.fmt",
				Integer.valueOf(numOfTemplates)));
		// One row per template and one column per name, seven in all.
		tableData = new Object[numOfTemplates][tableColumnNames.length];
		// Rows are filled bottom-up: the first template in the list goes to the last row, so the
		// table shows the list in reverse order.
		int row = numOfTemplates - 1; // start top level first
		for (WorkflowTemplate template : templates) {
			tableData[row][COL_VERSION] = template.getVersion();
			// Only activated versions show a value in the activated column. populatePopupMenu
			// compares that value with the row's version to decide whether Activate is allowed.
			if (template.isActivated()){
				tableData[row][COL_ACTIVATED] = template.getActivatedVersion();
			}
			else {
				tableData[row][COL_ACTIVATED] = "";
			}
			// This cell is what enableCompare compares with the open process's XML version.
			tableData[row][COL_XMLVERSION] = template.getXmlVersion();
			tableData[row][COL_MOD_BY] = template.getModifiedBy();
			tableData[row][COL_MOD_DATE] = template.getModifiedDate();
			tableData[row][COL_COMMENT] = template.getCheckinComment();
			// Arrays.asList returns a view backed by the array, so sorting the view also reorders
			// the array that getTags returned.
			String[] tags = template.getTags();
			List<String> tagList = Arrays.asList(tags);  // create fixed size list view (cannot be resized)
			Collections.sort(tagList);  // sort the list view's elements in ascending lexicographical (alphabetical) order
			// Tags become one comma-separated string; for example, tags {"beta", "alpha"} give
			// "alpha, beta".
			if (0 != tags.length) {
				// tags.length is only the builder's starting capacity; the builder grows as tags
				// are appended.
				StringBuilder sbTags = new StringBuilder(tags.length);
				for (String tag : tagList) {
					sbTags.append(tag).append(", ");
				}
				// Drops the trailing ", " added after the last tag.
				if (sbTags.length() > 2) {
					sbTags.setLength(sbTags.length() - 2); // remove the last
															// ", "
				}

				tableData[row][COL_TAGS] = sbTags.toString(); 
			} else {
				tableData[row][COL_TAGS] = ""; 
			}
			row--; // moving up the table
		}
		
		// A new model replaces any earlier one, built from the fresh rows and the localized column
		// names.
		dataModel = new DefaultTableModel(tableData, tableColumnNames);

		table.setModel(dataModel);

		// Make the columns (other than up/down indicator) non-sortable
		table.getColumnHeader().setHoldingEnabled(true);
		table.getColumnHeader().hold(0);

		// Allow two line column headers
		MultiLineHeaderRenderer mlhr = new MultiLineHeaderRenderer();
		TableColumnModel tcm = table.getColumnModel();
		// A single renderer instance is shared by all seven column headers so long header text can
		// wrap onto two lines.
		for (int idx = 0; idx < tableColumnNames.length; idx++) {
			TableColumn tc = tcm.getColumn(idx);
			tc.setHeaderRenderer(mlhr);
		}
	}

	/**
	 * Do the get a copy action.
	 * 
	 * @param row
	 *            the row
	 */
	private void doGetCopy(int row) {
		// The version string comes from the row's version cell, so the lookup follows what the row
		// shows.
		WorkflowTemplate template;
		try {
			template = serverMediator
					.getWorkflowTemplateService()
					.getWorkflowTemplateVersionByName(parentProcessName,
							(String) table.getValueAt(row, COL_VERSION));
		} catch (WorkflowServiceException we) {
			logger.error("Error attempting to get template, '"+parentProcessName+"', and version, '"+table.getValueAt(row, COL_VERSION)+"'.", we);
			JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
					RB.getString("dialog.manageprocess.copy.error.txt"),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Reads that exact version's stored contents. A null result stops the action with a
		// message and opens nothing.
		byte[] contents = RepositoryUtil
				.getContents(serverMediator, template, template.getVersion());
		if (null == contents) {
			if (logger.isDebugEnabled()) {
				logger.error("No contents for template, '"
						+ parentProcessName + "' and version, '"
						+ table.getValueAt(row, COL_VERSION) + "'.");
			}
			JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
					RB.getString("dialog.manageprocess.nocontents.error.txt"),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			// The bytes are decoded as UTF-8 and opened in a new drawing panel labelled with the
			// fetched template's version.
			studioFrameListener.createNewDrawingPanel(new String(contents,
					"UTF8"), template.getVersion()); 
		} catch (UnsupportedEncodingException e) {
			logger.error("Count not encode template as UTF8 for template, '"
					+ parentProcessName + "' and version, '"
					+ table.getValueAt(row, COL_VERSION) + "'.");
			JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
					RB.getString("dialog.manageprocess.copy.error.txt"),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Do the check out action.
	 * 
	 * @param row
	 *            the row
	 */
	private void doCheckOut(int row) {
		// Starts as null so the generic catch below can log "<unknown>" when the lookup itself
		// failed.
		WorkflowTemplate template = null;
		WorkflowTemplate checkedOutTemplate;
		// Steps in order: fetch the row's template, check it out through the versioning service,
		// read its contents (with a null version argument, unlike the other actions), and open the
		// contents in a new drawing panel.
		try {
			// get the row's (i.e., version's) template
			template = serverMediator
					.getWorkflowTemplateService()
					.getWorkflowTemplateVersionByName(parentProcessName,
							(String) table.getValueAt(row, COL_VERSION));

			// checkout the template
			serverMediator.getVersioningService().checkOut(
					ObjectIdentityUtils.createObjectIdentity(template));

			// give the drawing panel the template "in-memory"
			byte[] contents = RepositoryUtil.getContents(serverMediator,
					template, null);
			// Returning here also skips the refresh of the checked-out panel further down.
			if (null == contents) {
				if (logger.isDebugEnabled()) {
					logger.error("No contents for template, '"
							+ parentProcessName + "' and version, '"
							+ table.getValueAt(row, COL_VERSION) + "'.");
				}
				JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
						RB.getString("dialog.manageprocess.nocontents.error.txt"),
						RB.getString("Error.window.title.txt"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			studioFrameListener.createNewDrawingPanel(new String(contents,
					"UTF8"), template.getVersion());
		} catch (ObjectNotFoundException onfe) {
			logger.error("Error attempting to checkOut() template, '"
					+ template.getName() + "'", onfe);
			JOptionPane.showMessageDialog(this.theParent, RB
					.getString("dialog.manageprocess.checkout.error.txt"),
					RB.getString("SASWorkflowStudio.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return;
		} catch (Exception e) {
			logger.error("Unknown error attempting to checkOut() template, '"
					+ (null == template ? "<unknown>" : template.getName())
					+ "'", e);
			JOptionPane.showMessageDialog(this.theParent, RB
					.getString("dialog.manageprocess.checkout.error.txt"),
					RB.getString("SASWorkflowStudio.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// fetch the template again to set the checked out by/on in the dialog
		try {
			// Fetches the template again by name alone to read the checkout status the server now
			// reports.
			checkedOutTemplate = this.serverMediator
					.getWorkflowTemplateService().getWorkflowTemplateByName(
							this.parentTemplate.getName());
		} catch (WorkflowServiceException e) {
			logger.error("Unknown error attempting to retrieve recently checkOut() template, '"
					+ this.parentTemplate.getName() + "'", e);
			// If the fetch fails, the checked-out panel and flag keep their earlier values.
			return;
		}
		CheckoutStatus checkoutStatus = checkedOutTemplate.getCheckoutStatus();
		// Updating this flag makes later popups disable Check Out and Activate.
		parentTemplateCheckedOut = checkoutStatus.isCheckedOut();
		// The title still uses the version of the template passed to the constructor, not the one
		// fetched just above.
		panelCheckedOut
				.setBorder(new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, null, null),
						RB.formatString(
								"dialog.manageversions.panel.fmt",
								parentTemplate.getVersion()),
						TitledBorder.LEADING, TitledBorder.TOP, null, null));
		lblByWho.setText(checkoutStatus.getCheckedOutBy());
		// The date is shown with its toString form here, not with the locale pattern used in
		// initComponents.
		lblOnWhen.setText(checkoutStatus.getCheckedOutDate().toString());
		// Shows the panel, which initComponents hid if the template was not checked out when the
		// dialog opened.
		panelCheckedOut.setVisible(true);
	}

	/**
	 * Do activate action.
	 * 
	 * @param row
	 *            the row
	 */
	private void doActviate(final int row) {
		boolean shouldsave = true;
		DrawingPanel currentDrawingPanel = StudioFrameListener
				.getCurrentDrawingPanel();
		if (null != currentDrawingPanel) {
			shouldsave = currentDrawingPanel.isSavingRequired();
		} else {
			shouldsave = false;
		}
		// Only a Yes answer goes on; No or closing the box returns with nothing changed.
		int result = JOptionPane
				.showConfirmDialog(
						this,
						RB.formatString(
								"dialog.manageprocess.confirmactivate.fmt",
								this.parentProcessName),
						RB.getString("SASWorkflowStudio.window.title.txt"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		if (JOptionPane.NO_OPTION == result || JOptionPane.CLOSED_OPTION == result) {
			return;
		}
		WorkflowTemplate template =null;

		try {
			// Every early return below resets the cursor to default before leaving.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The version string is read from the chosen row of the table.
			template = this.serverMediator.getWorkflowTemplateService()
					.getWorkflowTemplateVersionByName(this.parentProcessName,
							(String) this.table.getValueAt(row, COL_VERSION));
			// fetch the template contents for validation
			byte[] contents = RepositoryUtil.getContents(serverMediator,
					template, template.getVersion());
			if (null == contents) {
				if (logger.isDebugEnabled()) {
					logger.error("No contents for template, '"
							+ parentProcessName + "' and version, '"
							+ table.getValueAt(row, COL_VERSION) + "'.");
				}
				JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
						RB.getString("dialog.manageprocess.nocontents.error.txt"),
						RB.getString("Error.window.title.txt"),
						JOptionPane.ERROR_MESSAGE);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}
			// The stored XML for the chosen version is validated before activation, with the
			// server mediator passed in.
			String strXML = new String(contents, "UTF8");
			List<String> errorMessage = Validation
					.validateBeforeActiviting(strXML, serverMediator);
			if (null != currentDrawingPanel) {
				currentDrawingPanel.setShouldSave(shouldsave);
			}

			// Warnings are read from Validation after the call. Only the first warning is shown,
			// and answering No or closing the box cancels the activation.
			List<String> warningMsg = Validation.getWarningMsg();
			if (!warningMsg.isEmpty()) {
				int res = JOptionPane.showConfirmDialog(this.theParent,
						warningMsg.get(0),
						RB.getString("Warning.window.title.txt"),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

				if (JOptionPane.NO_OPTION == res || JOptionPane.CLOSED_OPTION == res) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}
			}
			// Errors are checked after the warning prompt, so a user may accept a warning and
			// still be stopped by errors.
			if (!errorMessage.isEmpty()) {
				JOptionPane.showMessageDialog(this.theParent, RB
						.getString("dialog.validation.activate.messages.txt"),
						RB.getString("SASWorkflowStudio.window.title.txt"),
						JOptionPane.ERROR_MESSAGE);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}
		} catch (Exception e) {
			logger.error("Unknown error attempting to checkOut() template, '"
					+ (null == template ? "<unknown>" : template.getName())
					+ "'", e);
			JOptionPane.showMessageDialog(this.theParent, RB
					.getString("dialog.manageprocess.checkout.error.txt"),
					RB.getString("SASWorkflowStudio.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		// The cursor is reset before the activation starts as a long task.
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Activates through the admin service using the parent name and the version read from the
		// row when the task runs.
		Runnable longTask = new Runnable() {
			public void run() {
				try {
					String version = (String) table.getValueAt(row,
							COL_VERSION);
					serverMediator.getWorkflowAdminService().activate(
							parentProcessName, version);
				} catch (Exception e) {
					logger.error(
							"Unknown error attempting to activate template,  '"
									+ parentProcessName + "' and version, '"
									+ table.getValueAt(row, COL_VERSION) + "'.",
							e);
					JOptionPane
							.showMessageDialog(
									theParent,
									RB.getString("dialog.manageprocess.activate.error.txt"),
									RB.getString("SASWorkflowStudio.window.title.txt"),
									JOptionPane.ERROR_MESSAGE);
				}
			}
		};

		// Runs after the activation task, whether or not it succeeded. It fetches the version
		// again and changes the table only if the server now reports it as activated.
		Runnable updateUITask = new Runnable() {
			public void run() {
				try {
					String version = (String) table.getValueAt(row,
							COL_VERSION);
					WorkflowTemplate template = serverMediator
							.getWorkflowTemplateService()
							.getWorkflowTemplateVersionByName(parentProcessName,
									version);
					if (template.isActivated()) {
						DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter(
								"message.successfulActivate",
								RB.getString("dialog.savetorepository.successful.activate.txt"),
								false);
						adapter.showDialog();
						// Clears the activated cell of every row, then puts the row's own version
						// in its cell. For example, with 3 rows and row 1 holding "2.0", rows 0
						// and 2 become "" and row 1 becomes "2.0".
						int rowCount=table.getRowCount();
						for (int idx = 0; idx < rowCount; idx++) {
							table.setValueAt("", idx, COL_ACTIVATED);
						}
						table.setValueAt(table.getValueAt(row,COL_VERSION), row, COL_ACTIVATED);
					}

				} catch (WorkflowServiceException we) {
					logger.error(
							"Error activating template, '" + parentProcessName
									+ "' and version, '"
									+ table.getValueAt(row, COL_VERSION) + "'.",
							we);
					JOptionPane
							.showMessageDialog(
									theParent,
									RB.getString("dialog.manageprocess.activate.error.txt"),
									RB.getString("SASWorkflowStudio.window.title.txt"),
									JOptionPane.ERROR_MESSAGE);
				}
			}
		};

		// The activation is owned by this dialog, not by the main frame.
		Utils.executeLongTask(this, longTask, updateUITask);
	}

	/**
	 * Enable the compare button if a row is selected whose XML version matches
	 * the current process.
	 */

	private void enableCompare() {
		// With no selection (row -1), the button keeps whatever state it had.
		int row = table.getSelectedRow();
		if (0 > row) {
			return;
		}
		// The button is enabled first, then disabled again when the row's XML version differs. For
		// example, an open process at "3" and a row at "2" leave the button disabled.
		if (!this.btnCompareVersions.isEnabled() ) {
			this.btnCompareVersions.setEnabled(true);
		}
		// If XMLversion is null, the comparison is skipped and the button stays enabled. If no
		// panel was open, XMLversion is "", so only rows whose cell equals "" keep it enabled.
		if ((null != XMLversion && !XMLversion.equals(table.getValueAt(
				row, COL_XMLVERSION))) )
			this.btnCompareVersions.setEnabled(false);
	}

	/**
	 * Do the compare versions action.
	 */
	private void doCompareVersions() {
		
		// Stays null if decoding fails below; the method then continues with null.
		String xmlCompare = null;
		// Without a selected row, the compare does nothing.
		int row = this.table.getSelectedRow();
		if (0 > row) {
			return;
		}

		// Finds the template by the version shown in the selected row, so the match holds
		// whether or not the table is sorted.
		String selectedVersion = (String) table.getValueAt(row, COL_VERSION);
		// Takes the first fetched template whose version equals the selected version. If none
		// matches, the method returns without a message.
		WorkflowTemplate templateCompare = null;
		for (WorkflowTemplate candidate : templates) {
			if (selectedVersion != null && selectedVersion.equals(candidate.getVersion())) {
				templateCompare = candidate;
				break;
			}
		}
		if (null == templateCompare) {
			return;
		}
		
		// Find the compared template
		byte[] contents = RepositoryUtil.getContents(serverMediator,
				templateCompare, templateCompare.getVersion());
		if (null == contents) {
			if (logger.isDebugEnabled()) {
				logger.error("No contents for template, '" + parentProcessName
						+ "' and version, '" + table.getValueAt(row, COL_VERSION)
						+ "'.");
			}
			JOptionPane
					.showMessageDialog(
							StudioFrameListener.getFrame(),
							RB.getString("dialog.manageprocess.nocontents.error.txt"),
							RB.getString("Error.window.title.txt"),
							JOptionPane.ERROR_MESSAGE);
			return;
		}

		// UTF8 is a standard alias for UTF-8, a charset every Java platform must support.
		try {
			xmlCompare = new String(contents, "UTF8");
		} catch (UnsupportedEncodingException e) {
			logger.error("Count not encode template as UTF8 for template, '"
					+ parentProcessName + "' and version, '"
					+ table.getValueAt(row, COL_VERSION) + "'.");
			JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
					RB.getString("dialog.manageprocess.copy.error.txt"),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
		}

		// Find the template of "the file-being-work-on"
		String xml = StudioFrameListener.getCurrentDrawingPanel()
				.getDrawingMediator().getXML();
		// Looks up the server copy of the open process by its label and version. A null result
		// shows a warning and stops the compare.
		WorkflowTemplate template;
		try {
			template = serverMediator
					.getWorkflowTemplateService()
					.getWorkflowTemplateVersionByName(rootProcess.getLabel(),
							rootProcess.getVersion());
			if( null == template ) { 
				JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
						RB.formatString("dialog.compareVersions.noVersionInLocal.fmt",rootProcess.getLabel()),
						RB.getString("SASWorkflowStudio.window.title.txt"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
		} catch (WorkflowServiceException we) {
			logger.error("Error attempting to get template, '" + parentProcessName
					+ "', and version, '"
					+ table.getValueAt(row, COL_VERSION) + "'.", we);
			JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
					RB.getString("dialog.manageprocess.copy.error.txt"),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {
			// The compare dialog receives the open panel's current XML with its server template,
			// and the selected version's XML with its template. A StudioException thrown while
			// building it is shown as an error box.
			CompareVersionsDialog dialog = new CompareVersionsDialog(this.theParent, xml, template, xmlCompare, templateCompare);
			dialog.setVisible(true);
		} catch (StudioException e) {
			JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
					e.getMessage(), RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.EscapeDialog#doEscapeKey()
	 */
	protected void doEscapeKey() {
		// The first Escape only hides an open row popup; the next Escape hides and disposes the
		// dialog.
		if (this.table.getPopupMenu().isVisible()) {
			this.table.getPopupMenu().setVisible(false);
		} else {
			setVisible(false);
			dispose();
		}

	}

	/**
	 * The Class VersionsTable.
	 */
	@SuppressWarnings("serial")
	private class VersionsTable extends ProcessTable {
		
		/**
		 * Instantiates a new versions table.
		 * 
		 * @param tableColumnToolTips
		 *            the table column tool tips
		 */
		private VersionsTable(String[] tableColumnToolTips) {
			// The column tool tips go to ProcessTable. The key listener opens the popup from the
			// keyboard, either with the Context Menu key (no modifiers) or with Shift+F10, at the
			// selected row and column 0. With no row selected, row -1 is passed, and
			// populatePopupMenu adds no items for it.
			super(tableColumnToolTips);
			addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent ke) {
					if ((ke.getModifiers() == 0
							&& ke.getKeyCode() == KeyEvent.VK_CONTEXT_MENU)
							|| (ke.getModifiers() == KeyEvent.SHIFT_MASK && ke
									.getKeyCode() == KeyEvent.VK_F10)) {
						// show the popup menu using the selected row for a
						// location on the screen
						VersionsTable.this.showPopup(VersionsTable.this.getSelectedRow(), 0);
					}
				}
			});		
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.JTable#getColumnClass(int)
		 */
		@Override
		public Class<?> getColumnClass(int c) {
		    // Every column reports String as its class, whatever object the cell actually holds.
		    return String.class; // this function cures any sorting-problem
		}


		/* (non-Javadoc)
		 * @see com.ralnoro.workflow.studio.graphics.ProcessTable#populatePopupMenu(javax.swing.JPopupMenu, int, int)
		 */
		@Override
		public void populatePopupMenu(JPopupMenu popup, final int row, int column) {
			// Items are added only for a valid cell, with at most one row selected, and only when
			// the dialog was opened with a parent dialog. Otherwise the popup receives nothing
			// here.
			if (row >= 0 && column >= 0 && row < getRowCount() &&
					1 >= getSelectedRowCount() && null != ManageVersionsDialog.this.parentDialog) {

				// Enable/disable the compare button
				enableCompare();
				
				// The access control list is fetched from the server each time the popup is built.
				ObjectIdentity objId = new ObjectIdentity(parentTemplate);
				AccessControlList acl = StudioGlobals.getStudioFrameListener().getServerMediator().getAclService().getAcl(objId);

				JMenuItem menuItem = ResourceLoader.getMenuItemForLabel(
						"dialog.manageprocess.popup.getcopy.txt", "", "");
				menuItem.addActionListener(CursorController.createListener(this, new ActionListener() {
					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * java.awt.event.ActionListener#actionPerformed(java.awt
					 * .event.ActionEvent)
					 */
					public void actionPerformed(ActionEvent e) {
						// The qualified call sets the wait cursor on both the dialog and the table
						// while the copy opens.
						ManageVersionsDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						doGetCopy(row);
						ManageVersionsDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}

				}));
				popup.add(menuItem);
				// Get Copy is disabled when the frame listener does not allow copies.
				if (!ManageVersionsDialog.this.studioFrameListener
						.isGetCopyAllowed()) {
					menuItem.setEnabled(false);
				}
				
				menuItem = ResourceLoader
				.getMenuItemForLabel(
						"dialog.manageprocess.popup.checkout.txt", "",
						"");
				// Check Out starts disabled. It is enabled if an entry names the user's id, or one
				// of the user's groups, with write permission granted.
				menuItem.setEnabled(false);
				// If the user or one of the user's groups has write permission then enable the check out menu item
				for (AccessControlEntry ace : acl.getAces()) {
					if (ace.getPrincipal().getName().equals(StudioGlobals.getStudioFrame().getUserID()) 
							&& ace.getWritePermission().equals(PermissionValue.GRANTED)) {
						menuItem.setEnabled(true);
						break;
					}
					
					// The break inside this loop only leaves the group loop, so the scan over
					// entries continues. Once the item is enabled, later entries do not change it.
					for (GrantedAuthority group : StudioGlobals.getStudioFrame().getUserGroups()) {
						// Each group's authority is compared from its seventh character on with
						// the entry's principal name.
						if (ace.getPrincipal().getName().equals(group.getAuthority() .substring(6))
								&& ace.getWritePermission().equals(PermissionValue.GRANTED)) {
							menuItem.setEnabled(true);
							break;
						}
						
					}
				}
				menuItem.addActionListener(new ActionListener() {
					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * java.awt.event.ActionListener#actionPerformed(java.awt
					 * .event.ActionEvent)
					 */
					public void actionPerformed(ActionEvent e) {
						// Unqualified inside this listener, setCursor resolves to the table's own
						// method, so only the table shows the wait cursor during check-out.
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						doCheckOut(row);
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}

				});
				popup.add(menuItem);
				// The permission result can still be overridden: the item is disabled when check
				// in/out is not allowed.
				if (!ManageVersionsDialog.this.studioFrameListener
						.isCheckInOutAllowed()) {
					menuItem.setEnabled(false);
				}
				// Check Out stays possible only on row 0 and only while the parent template is not
				// checked out. Row 0 holds the last template in the fetched list; for example, a
				// popup on row 2 always disables it.
				if (0 != row || ManageVersionsDialog.this.parentTemplateCheckedOut) {
					menuItem.setEnabled(false);
				}

				menuItem = ResourceLoader
				.getMenuItemForLabel(
						"dialog.manageprocess.popup.activate.txt", "",
						"");
				// Activate follows the same pattern as Check Out, using administration permission
				// instead of write permission.
				menuItem.setEnabled(false);
				// If the user or one of the user's groups has administration permission then enable the activate menu item
				for (AccessControlEntry ace : acl.getAces()) {
					if (ace.getPrincipal().getName().equals(StudioGlobals.getStudioFrame().getUserID()) 
							&& ace.getAdministrationPermission().equals(PermissionValue.GRANTED)) {
						menuItem.setEnabled(true);
						break;
					}
					
					for (GrantedAuthority group : StudioGlobals.getStudioFrame().getUserGroups()) {
						if (ace.getPrincipal().getName().equals(group.getAuthority() .substring(6))
								&& ace.getAdministrationPermission().equals(PermissionValue.GRANTED)) {
							menuItem.setEnabled(true);
							break;
						}
						
					}
				}

				menuItem.addActionListener(new ActionListener() {
					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * java.awt.event.ActionListener#actionPerformed(java.awt
					 * .event.ActionEvent)
					 */
					public void actionPerformed(ActionEvent e) {
						// Activation asks for confirmation and then validates before anything is
						// sent to the server.
						doActviate(row);
					}

				});
				popup.add(menuItem);
				if (!ManageVersionsDialog.this.studioFrameListener
						.isActivateAllowed()) {
					menuItem.setEnabled(false);
				}
				// A checked-out parent template blocks activation of any version.
				if (ManageVersionsDialog.this.parentTemplateCheckedOut) {
					menuItem.setEnabled(false);
				}
				// Activate is disabled when the row's activated cell, trimmed, equals its version.
				// For example, version "1.2" with activated "1.2" is disabled, while an empty
				// activated cell leaves the item as set above.
				if (null != StringUtils.trimToEmpty((String) table.getValueAt(row, COL_ACTIVATED)) &&  
						( (String) table.getValueAt(row, COL_ACTIVATED)).trim().equals((( String) table.getValueAt(row, COL_VERSION)).trim())){
					menuItem.setEnabled(false);
				}
			}
		}
	}
}
