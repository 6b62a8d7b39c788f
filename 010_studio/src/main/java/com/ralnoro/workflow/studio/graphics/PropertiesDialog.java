/*
 * Shows a dialog for editing the process of the current drawing panel: its label, description,
 * attributes and tags, next to read-only version, author, date and locale details. The constructor
 * takes the process and drawing mediator from the current drawing panel, and initComponents builds
 * a top form, an attributes, tags and metadata area, and an OK/Cancel row from them. Most edits
 * stay in the widgets until OK, where doOK writes the label and description, replaces the
 * attributes, stores the checked tags when allowed, and marks the drawing for saving. The
 * localization buttons and the add-tag button take effect at once: the first store labeled
 * entities under a UUID attribute, and the second calls the admin service and rebuilds the tag
 * list.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.TimeZone;
import com.ralnoro.svcs.labeledentity.client.LabeledEntity;
import com.ralnoro.swing.visuals.CheckBoxList;
import com.ralnoro.swing.visuals.CheckBoxListCellRenderer;
import com.ralnoro.text.NLFormats;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.workflow.admin.client.WorkflowAdminService;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This is the workflow properties dialog.
 */
public class PropertiesDialog extends EscapeEnterDialog {

	/**
	 * Used to log failed tag additions and dates that cannot be parsed.
	 */
	private static Logger logger = Logger.getLogger(PropertiesDialog.class);

	private final JPanel contentPanel = new JPanel();

	JButton btnOK;
	JButton btnCancel;

	private StudioTextField txtName;
	private StudioTextArea txtDescription;
	private AttributesPanel attrPane;
	/**
	 * Sampled once while the dialog is built; it chooses between a text label and a checkbox list
	 * for tags, and doOK checks it before saving tags.
	 */
	boolean loggedIn;
	/**
	 * Tags the process had when the dialog opened, sorted by the TreeSet; the renderer shows these
	 * as fixed checks for tags the user may not change, and they seed the checks when the list is
	 * rebuilt while no list exists yet.
	 */
	Set<String> curTags;
	/**
	 * Stays null unless a checkbox list was built, either at startup or after a successful add;
	 * saveAssignedTags does nothing while it is null.
	 */
	CheckBoxList cblAllTags;
	JScrollPane scrollPane;
	/**
	 * Fetched from the server mediator in the logged-in branch and again before each add; addTag
	 * calls through it.
	 */
	WorkflowAdminService workflowAdminService;

	/**
	 * The process being edited; when it is null, initComponents builds nothing.
	 */
	private com.ralnoro.workflow.engine.mediation.Process process;
	private DrawingMediator drawingMediator;

	/**
	 * Renders a tag the user is not authorized for with its check taken from curTags instead of
	 * the list selection, so selecting it does not visibly change it; authorized tags follow the
	 * normal selection state.
	 */
	private class MyCheckBoxListCellRenderer extends CheckBoxListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			boolean authorized = StudioGlobals.getStudioFrameListener().isContainAuthorizedTags(
					new String[] { value.toString() });

			boolean selected = curTags.contains(value.toString());

			Component c = super.getListCellRendererComponent(list, value, index, authorized ? isSelected : selected,
					cellHasFocus);

			// A checkbox is disabled when the whole list is disabled, as it is without assign
			// permission, or when its tag is not authorized.
			checkBox.setEnabled(list.isEnabled() && authorized);

			return c;
		}
	}

	/**
	 * One renderer instance, shared by the first list and by every list rebuilt after a tag is
	 * added.
	 */
	private MyCheckBoxListCellRenderer cblCellRenderer = new MyCheckBoxListCellRenderer();

	/**
	 * Create the dialog.
	 */
	public PropertiesDialog(Frame parent, boolean modal) {

		super(parent, modal);

		// Both are read from the current drawing panel once, at construction, and the dialog keeps
		// working on these references.
		process = StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().getProcess();
		drawingMediator = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator();
		
		setTitle(RB.getString("dialog.properties.title.txt"));  //$NON-NLS-N$

		// Must run after process is set, because initComponents reads it for every field.
		initComponents();

		// Set before pack, so the packed dialog is at least 350 by 625 pixels.
		setMinimumSize(new Dimension(350, 625));
		pack();
		
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	}

	private void initComponents() {

		if (null == process)
			return;

		final JPanel topPane = new JPanel();
		topPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		
		JLabel lblName = ResourceLoader.getLabelFor("dialog.properties.name.txt", null);  
		JLabel lblVersion = ResourceLoader.getLabelFor("dialog.properties.version.txt", null);  
		JLabel lblDescription = ResourceLoader.getLabelFor("dialog.properties.description.txt", null);  

		// Starts from the current label; saveNameAndDes trims and validates the text on OK.
		txtName = new StudioTextField(process.getLabel());
		lblName.setLabelFor(txtName);

		// The version is only displayed, never edited here.
		JLabel txtVersion = new JLabel(process.getVersion());

		txtDescription = new StudioTextArea();
		lblDescription.setLabelFor(txtDescription);

		txtDescription.setLineWrap(true);
		txtDescription.setWrapStyleWord(true);
		txtDescription.setText(process.getDescription());
		// Moving the caret to 0 after setText makes a long description show from its start rather
		// than its end.
		txtDescription.setCaretPosition(0);

		JScrollPane scrollDesc = new JScrollPane(txtDescription, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Button for Name.
		JButton btnName = new JButton(RB.getString("btn.localizations.txt"));  //$NON-NLS-N$
		btnName.setToolTipText(RB.getString("processDialog.btn.name.tooltip.txt"));  //$NON-NLS-N$
		btnName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passes the live field text, so an unsaved edit seeds the localization dialog.
				doLabeledEntityAction("name", txtName.getText());
			}
		});

		// Button for Description.
		JButton btnDescription = new JButton(RB.getString("btn.localizations.txt"));  //$NON-NLS-N$
		btnDescription.setToolTipText(RB.getString("processDialog.btn.description.tooltip.txt"));  //$NON-NLS-N$
		btnDescription.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doLabeledEntityAction("description", txtDescription.getText());
			}
		});

		// Horizontally the three rows are stacked in one parallel group; only the name field and
		// the description scroll pane stretch, up to Short.MAX_VALUE, while the labels and buttons
		// keep their preferred widths.
		GroupLayout gl_topPane = new GroupLayout(topPane);
		gl_topPane.setHorizontalGroup(gl_topPane.createParallelGroup(Alignment.LEADING)
				.addGap(5)
				.addGroup(gl_topPane.createSequentialGroup().addComponent(lblName).addGap(5)
						.addComponent(txtName, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						.addGap(5).addComponent(btnName))
				.addGap(5)
				.addGroup(gl_topPane.createSequentialGroup().addComponent(lblDescription).addGap(5)
						.addComponent(scrollDesc, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						.addGap(5).addComponent(btnDescription))
				.addGap(5)
				.addGroup(gl_topPane.createSequentialGroup().addComponent(lblVersion).addGap(5)
						.addComponent(txtVersion)).addGap(5));
		// Name and version rows align on their baselines; the description row uses leading
		// alignment and gives the scroll pane a preferred height of 78 pixels that can grow.
		gl_topPane.setVerticalGroup(gl_topPane
				.createSequentialGroup()
				.addGap(5)
				.addGroup(
						gl_topPane.createParallelGroup(Alignment.BASELINE).addComponent(lblName).addGap(5)
								.addComponent(txtName).addGap(5).addComponent(btnName)).addGap(5)
				.addGroup(gl_topPane.createParallelGroup(Alignment.LEADING)
			            .addComponent(lblDescription)
				        .addGap(5)
				        .addComponent(scrollDesc, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE)
				        .addGap(5)
				        .addComponent(btnDescription))
				        .addGap(5)
				        .addGroup(gl_topPane.createParallelGroup(Alignment.BASELINE)
				        .addComponent(lblVersion)
					    .addGap(5)
					    .addComponent(txtVersion))
				        .addGap(5));
		
		// Giving the three labels one shared size makes the fields beside them start at the same x
		// position.
		gl_topPane.linkSize(new Component[] { lblName, lblDescription, lblVersion });

		topPane.setLayout(gl_topPane);

		/* Attribute */
		Map<String, String> attributesMap = new TreeMap<String, String>();
		// Copies every attribute into a TreeMap, so the panel lists them sorted by key and the
		// process is changed only when saveAttributes runs on OK.
		Set<?> keys = process.getAttributes().keySet();
		for (Iterator<?> iter = keys.iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			attributesMap.put(key, process.getAttribute(key));
		} // for
		
		attrPane = new AttributesPanel(this, attributesMap);

		attrPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), RB.getString("dialog.properties.attributes.banner.txt"),  //$NON-NLS-N$
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// In the NORTH slot BorderLayout stretches the width, so only the 200 pixel preferred
		// height matters.
		attrPane.setPreferredSize(new Dimension(0, 200));

		/* Tags */
		JPanel panelTags = new JPanel(new BorderLayout(5, 5));
		panelTags.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), RB.getString("dialog.properties.tags.banner.txt"), //$NON-NLS-1$
				TitledBorder.LEADING, TitledBorder.TOP, null, null));

		ServerMediator serverMediator = StudioGlobals.getStudioFrameListener().getServerMediator();
		// Sampled once here; both the tag area and the add button are set up from this value.
		loggedIn = serverMediator.isLoggedIn();

		final JPanel innerTagsPanel = new JPanel(new AutoSizingGridLayout(1, 1, 5, 5, true, true, true));
		// A TreeSet gives buildListOfTags a sorted list with no duplicates.
		curTags = new TreeSet<String>(process.getTags());

		JLabel lblTagList = new JLabel();

		// Offline, tags are shown as read-only text: the comma-separated list or a no-tags
		// message.
		if (!loggedIn) {
			if (!curTags.isEmpty())
				lblTagList.setText(buildListOfTags());
			else
				lblTagList.setText(RB.getString("dialog.properties.no.tags.txt"));  //$NON-NLS-N$

			innerTagsPanel.add(lblTagList);
		} else {
			workflowAdminService = serverMediator.getWorkflowAdminService();

			Set<String> allTags = StudioGlobals.getStudioFrameListener().getAllTags();

			// When the server knows at least one tag, a checkbox list of all tags is built and
			// each current tag is passed to setSelectedValue so that it starts checked.
			if (!allTags.isEmpty()) {
				cblAllTags = new CheckBoxList(allTags.toArray());
				cblAllTags.setCellRenderer(cblCellRenderer);
				if (!curTags.isEmpty()) {

					for (Iterator<String> tagIterator = curTags.iterator(); tagIterator.hasNext();) {

						Object tag = (Object) tagIterator.next();
						cblAllTags.setSelectedValue(tag, false);
					}
				}
				// Without assign permission the list is still shown, but it is disabled, and the
				// renderer then disables every checkbox.
				cblAllTags.setEnabled(StudioGlobals.getStudioFrameListener().isAssignTagAllowed());

				scrollPane = new JScrollPane(cblAllTags);
				innerTagsPanel.add(scrollPane);
			} else {
				// Logged in but with no tags known to the server: the process's own tags are still
				// listed as text, after a message.
				if (!curTags.isEmpty())
					lblTagList.setText(RB.getString("dialog.properties.no.tags.currently.txt") + " " + buildListOfTags());  //$NON-NLS-N$
				else
					lblTagList.setText(RB.getString("dialog.properties.no.tags.txt"));  //$NON-NLS-N$

				innerTagsPanel.add(lblTagList);
			}
		}
		panelTags.add(innerTagsPanel, BorderLayout.NORTH);

		JPanel buttonTagsPanel = new JPanel(new BorderLayout(5, 5));

		JButton btnAddTag = ResourceLoader.getButtonForLabel("dialog.properties.addtags.button.txt");  //$NON-NLS-N$
		// Adding needs a login, because it goes through the admin service; the create-tag
		// permission check further down can still disable the button.
		btnAddTag.setEnabled(loggedIn);
		btnAddTag.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				String response = JOptionPane.showInputDialog(null,
						RB.getString("dialog.properties.addtags.prompt.txt"),  //$NON-NLS-N$
						RB.getString("dialog.properties.addtags.title.txt"),  //$NON-NLS-N$
						JOptionPane.PLAIN_MESSAGE);

				// Null means the input dialog was cancelled, and blank input is ignored as well;
				// in both cases nothing changes.
				if (null == response)
					return;

				String newTag = StringUtils.trimToEmpty(response);
				if ("".equals(newTag))  //$NON-NLS-N$
					return;

				// Input containing a comma is refused with an error dialog and nothing is sent to
				// the server.
				if (response.contains(",")) {  //$NON-NLS-N$
					JOptionPane.showMessageDialog(PropertiesDialog.this,
							RB.getString("dialog.properties.addtags.error.msg.txt"),  //$NON-NLS-N$
							RB.getString("dialog.properties.addtags.error.title.txt"),  //$NON-NLS-N$
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Fetched again here, since the field is only set in the logged-in branch of the
				// setup.
				workflowAdminService = serverMediator.getWorkflowAdminService();

				// On success the checkbox list is rebuilt from the refreshed set of all tags, so
				// the new tag appears; the current checks are kept, so the new tag starts unchecked.
				if (!addTag(response.trim())) {
					// A false result, whether from the server or from a caught exception, shows
					// this message with the raw, untrimmed response.
					JOptionPane.showMessageDialog(null,
							RB.formatString("dialog.properties.addtags.error.msg.fmt", response),  //$NON-NLS-N$
							RB.getString("dialog.properties.addtags.error.title.txt"),  //$NON-NLS-N$
							JOptionPane.ERROR_MESSAGE);
				} else {

					Set<String> allTags = StudioGlobals.getStudioFrameListener().getAllTags();

					// Checks are carried over from the existing list, or from curTags when only a
					// label was shown, for example when the server had no tags before this add.
					Object[] checkedTags = (null == cblAllTags) ? curTags.toArray() : cblAllTags.getSelectedValues();

					// Removing the old label or scroll pane first leaves the panel with just the
					// new list.
					innerTagsPanel.removeAll();

					cblAllTags = new CheckBoxList(allTags.toArray());
					cblAllTags.setCellRenderer(cblCellRenderer);
					for (Object tag : checkedTags) {
						cblAllTags.setSelectedValue(tag, false);
					}
					cblAllTags.setEnabled(StudioGlobals.getStudioFrameListener().isAssignTagAllowed());

					scrollPane = new JScrollPane(cblAllTags);
					innerTagsPanel.add(scrollPane);

					// Validating the panel again and then packing resizes the dialog to fit the
					// new list.
					panelTags.invalidate();
					panelTags.validate();

					pack();
				}
				
			}
		});

		// Create permission is checked apart from login, and the button stays enabled only when
		// both hold.
		if (!StudioGlobals.getStudioFrameListener().isCreateTagAllowed()) {
			btnAddTag.setEnabled(false);
		}

		JPanel westPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		westPanel.add(btnAddTag);
		buttonTagsPanel.add(westPanel, BorderLayout.WEST);

		panelTags.add(buttonTagsPanel, BorderLayout.SOUTH);

		final JPanel bottomPane = new JPanel();

		JLabel lblCreatedAuthor = new JLabel(RB.getString("dialog.properties.author.txt"));  //$NON-NLS-1$
		JLabel lblCreatedDate = new JLabel(RB.getString("dialog.properties.created.txt"));  //$NON-NLS-N$
		JLabel lblLastModAuthor = new JLabel(RB.getString("dialog.properties.modified.by.txt"));  //$NON-NLS-N$
		JLabel lblLastModDate = new JLabel(RB.getString("dialog.properties.modified.date.txt"));  //$NON-NLS-1$
		JLabel lblLanguage = new JLabel(RB.getString("dialog.properties.locale.language.txt"));  //$NON-NLS-1$ //$NON-NLS-N$
		JLabel lblCountry = new JLabel(RB.getString("dialog.properties.locale.country.txt"));  //$NON-NLS-1$ //$NON-NLS-N$
		JLabel lblVariant = new JLabel(RB.getString("dialog.properties.locale.variant.txt"));  //$NON-NLS-1$ //$NON-NLS-N$

		// Author and date values come from process attributes; the dates go through reformatDate,
		// which turns a missing value into an empty string.
		JLabel txtCreatedAuthor = new JLabel(process.getAttribute("createdBy"));  //$NON-NLS-N$
		JLabel txtCreatedDate = new JLabel(reformatDate(process.getAttribute("dateCreated")));  //$NON-NLS-N$
		JLabel txtLastModAuthor = new JLabel(process.getAttribute("modifiedBy"));  //$NON-NLS-N$
		JLabel txtLastModDate = new JLabel(reformatDate(process.getAttribute("dateModified")));  //$NON-NLS-N$
		// The locale rows describe Utils.getLocale(), with names rendered in the JVM's display
		// locale, and nothing here is stored in the process.
		Locale curLocale = Utils.getLocale();
		JLabel txtLanguage = new JLabel(curLocale.getDisplayLanguage());
		JLabel txtCountry = new JLabel(curLocale.getDisplayCountry());
		JLabel txtVariant = new JLabel(curLocale.getDisplayVariant());

		// Two columns side by side: the author and date rows on the left and the locale rows on
		// the right, each value able to stretch.
		GroupLayout gl_bottomPane = new GroupLayout(bottomPane);
		gl_bottomPane
				.setHorizontalGroup(gl_bottomPane
						.createSequentialGroup()
						.addGap(5)
						.addGroup(
								gl_bottomPane
										.createParallelGroup(Alignment.LEADING)
										.addGap(5)
										.addGroup(
												gl_bottomPane
														.createSequentialGroup()
														.addComponent(lblCreatedAuthor)
														.addGap(5)
														.addComponent(txtCreatedAuthor, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
										.addGap(5)
										.addGroup(
												gl_bottomPane
														.createSequentialGroup()
														.addComponent(lblCreatedDate)
														.addGap(5)
														.addComponent(txtCreatedDate, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
										.addGap(5)
										.addGroup(
												gl_bottomPane
														.createSequentialGroup()
														.addComponent(lblLastModAuthor)
														.addGap(5)
														.addComponent(txtLastModAuthor, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
										.addGap(5)
										.addGroup(
												gl_bottomPane
														.createSequentialGroup()
														.addComponent(lblLastModDate)
														.addGap(5)
														.addComponent(txtLastModDate, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)).addGap(5))
						.addGap(5)
						.addGroup(
								gl_bottomPane
										.createParallelGroup(Alignment.LEADING)
										.addGap(5)
										.addGroup(
												gl_bottomPane.createSequentialGroup().addComponent(lblLanguage).addGap(5)
														.addComponent(txtLanguage, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
										.addGap(5)
										.addGroup(
												gl_bottomPane.createSequentialGroup().addComponent(lblCountry).addGap(5)
														.addComponent(txtCountry, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
										.addGap(5)
										.addGroup(
												gl_bottomPane.createSequentialGroup().addComponent(lblVariant).addGap(5)
														.addComponent(txtVariant, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)).addGap(5))
						.addGap(5));

		// Vertically both columns are parallel groups, so they start at the same top, and within
		// each column every label sits on the baseline of its value.
		gl_bottomPane
				.setVerticalGroup(gl_bottomPane
						.createParallelGroup(Alignment.LEADING)
						.addGap(5)
						.addGroup(
								gl_bottomPane
										.createSequentialGroup()
										.addGap(5)
										.addGroup(
												gl_bottomPane.createParallelGroup(Alignment.BASELINE)
														.addComponent(lblCreatedAuthor).addGap(5)
														.addComponent(txtCreatedAuthor)).addGap(5)
										.addGroup(
												gl_bottomPane.createParallelGroup(Alignment.BASELINE)
														.addComponent(lblCreatedDate).addGap(5)
														.addComponent(txtCreatedDate)).addGap(5)
										.addGroup(
												gl_bottomPane.createParallelGroup(Alignment.BASELINE)
														.addComponent(lblLastModAuthor).addGap(5)
														.addComponent(txtLastModAuthor)).addGap(5)
										.addGroup(
												gl_bottomPane.createParallelGroup(Alignment.BASELINE)
														.addComponent(lblLastModDate).addGap(5)
														.addComponent(txtLastModDate)).addGap(5))
						.addGap(5)
						.addGroup(
								gl_bottomPane.createSequentialGroup()
										.addGap(5)
										.addGroup(
												gl_bottomPane.createParallelGroup(Alignment.BASELINE)
														.addComponent(lblLanguage).addGap(5).addComponent(txtLanguage))
										.addGap(5)
										.addGroup(
												gl_bottomPane.createParallelGroup(Alignment.BASELINE)
														.addComponent(lblCountry).addGap(5).addComponent(txtCountry))
										.addGap(5)
										.addGroup(
												gl_bottomPane.createParallelGroup(Alignment.BASELINE)
														.addComponent(lblVariant).addGap(5).addComponent(txtVariant))
										.addGap(5))
						.addGap(5));
		// All seven labels share one size, so the values line up in both columns.
		gl_bottomPane.linkSize(new Component[] { lblCreatedAuthor, lblCreatedDate, lblLastModAuthor, lblLastModDate,
				lblLanguage, lblCountry, lblVariant });

		bottomPane.setLayout(gl_bottomPane);

		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout());
		// Attributes sit on top at a fixed height, the tags panel takes the centre space that is
		// left, and the metadata sits at the bottom.
		contentPanel.add(attrPane, BorderLayout.NORTH);
		contentPanel.add(panelTags, BorderLayout.CENTER);
		contentPanel.add(bottomPane, BorderLayout.SOUTH);

		/* Put the buttons in for a bottom panel */
		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(new EmptyBorder(0, 0, 5, 5));
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));

		// A two-column GridLayout gives OK and Cancel the same width.
		JPanel gridPane = new JPanel(new GridLayout(0, 2, 5, 0));
		buttonPane.add(gridPane);

		btnOK = new JButton(RB.getString("btn.ok.txt"));  //$NON-NLS-N$
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK goes through doEnterKey, so the button and the Enter key share one path.
				doEnterKey();
			}
		});
		gridPane.add(btnOK);

		btnCancel = new JButton(RB.getString("btn.cancel.txt"));  //$NON-NLS-N$
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				PropertiesDialog.this.setVisible(false);
				PropertiesDialog.this.dispose();
			}
		});
		gridPane.add(btnCancel);

		getRootPane().setDefaultButton(btnCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(topPane, BorderLayout.NORTH);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
	}

	/**
	 * @return a comma separated string of tags.
	 */
	private String buildListOfTags() {
		// Joins curTags in sorted order and puts a comma and a space before every tag except the
		// first; for example, the tags alpha and beta give "alpha, beta".
		StringBuilder sb = new StringBuilder();
		for (String tag : curTags) {
			sb.append(0 == sb.length() ? "" : ", ").append(tag);
		}
		return sb.toString();
	}

	/**
	 * Add a new tag
	 * 
	 * @param tag - the tag to add
	 * @return true if the tag is added; false otherwise.
	 */
	private boolean addTag(String tag) {
		try {
			// Returns the service's own answer; a WorkflowServiceException is logged, reported in
			// a dialog and turned into false.
			return workflowAdminService.addTag(tag);
		} catch (WorkflowServiceException e) {
			logger.error("Error: Unable to add tag, '" + tag + "'", e);
			// This dialog is shown over the studio's main frame rather than over this dialog.
			JOptionPane.showMessageDialog(StudioFrameListener.getFrame(), RB
					.getString("dialog.properties.tag.error.title.txt"),  //$NON-NLS-N$
					RB.getString("Error.window.title.txt"),  //$NON-NLS-N$
					JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
	}

	/**
	 * Take the cancel action.
	 * 
	 */
	protected void doEscapeKey() {
		// Escape closes without calling doOK, so name, description, attribute and tag edits are
		// dropped, while localization changes and added tags stay, since they were applied when
		// their buttons were used.
		setVisible(false);
		dispose();
	}

	/**
	 * Take the OK action.
	 * 
	 */
	protected void doEnterKey() {
		// doOK runs while the widgets still exist, and the dialog closes afterwards whatever doOK
		// did.
		doOK();
		setVisible(false);
		dispose();
	}

	/**
	 * Reformat date format.
	 * 
	 * @param strDate date in UTC format
	 * 
	 * @return date string formatted to default
	 */
	private String reformatDate(String strDate) {
		// Null or empty input gives an empty string.
		if (null != strDate && !"".equals(strDate)) { //$NON-NLS-N$
			// The stored form has a literal T and Z and is read in GMT; text that does not match
			// is logged and returned unchanged.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");  
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));  //$NON-NLS-N$

			Date date = null;
			try {
				date = dateFormat.parse(strDate);
			} catch (ParseException pe) {
				logger.error(pe);
				return strDate;
			}
			// The output uses the pattern NLFormats gives for the configured time-date format in
			// the default locale, and the default time zone.
			dateFormat = new SimpleDateFormat(NLFormats.getPattern(Utils.getTimeDateFormat(), Locale.getDefault()));
			return dateFormat.format(date);
		}

		return "";  //$NON-NLS-N$
	}

	/**
	 * Bring up the LabeledEntity dialog and modify the state potentially based on new value.
	 * 
	 * @param component the LabeledEntity mapping to modify
	 * @param currentText the value to set in the dialog if a new mapping is required.
	 */
	private void doLabeledEntityAction(String component, String currentText) {
		// The current name text is the label passed to the dialog for both the name and the
		// description.
		String label = txtName.getText();
		// Each component has its own UUID attribute, which links the process to its entry in the
		// drawing mediator's labeled-entity map.
		String uuidKey = "_SAS_WF_UUID_:" + component;
		String uuid = process.getAttribute(uuidKey);

		// Creates the resource dialog, fills the fields and display.
		LabeledEntityDialog leDialog = new LabeledEntityDialog(this, label, currentText, ("name".equals(component) ? //$NON-NLS-1$
				process.getResourceBundleKeyForName() : process.getResourceBundleKeyForDescription()), (null == uuid ? null
				: drawingMediator.getLabeledEntity(uuid)));

		// Changes are applied only for command 0; any other command just disposes the dialog.
		if (0 == leDialog.getCommand()) {
			LabeledEntity labeledEntity = leDialog.getLabeledEntity();

			if (null != labeledEntity) {
				// The UUID is created the first time a localization is saved and is stored as an
				// attribute, so later calls find the same entity.
				if (null == uuid) {
					uuid = UUID.randomUUID().toString();
					process.putAttribute(uuidKey, uuid);
				}

				drawingMediator.putLabeledEntity(uuid, labeledEntity);
			} else {
				// A null entity clears the link: both the UUID attribute and the map entry are
				// removed.
				process.removeAttribute(uuidKey);
				drawingMediator.getLabeledEntityMap().remove(uuid);
			}

			// The resource bundle key is written back whether or not an entity exists.
			if ("name".equals(component)) //$NON-NLS-N$
				process.setResourceBundleKeyForName(leDialog.getResourceBundleKey());
			else
				process.setResourceBundleKeyForDescription(leDialog.getResourceBundleKey());

			// The drawing is marked for saving here, because these changes take effect without
			// going through OK.
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}

		leDialog.dispose();
	}

	/** 
	 * Map changes to process object and update the title of all tabs.
	 */
	private void doOK() {

		saveNameAndDes();
		
		saveAttributes();
		
		// Tags are saved only with a login and assign permission, the same conditions under which
		// the checkbox list is enabled.
		if (loggedIn && StudioGlobals.getStudioFrameListener().isAssignTagAllowed()) {
			saveAssignedTags();
		}

		// The drawing is marked for saving after every OK.
		StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
	}

	private void saveNameAndDes() {
		Map<WorkflowObjectId, StudioPolicy> processMediationMap = drawingMediator.getProcessMediationMap();

		// The label is trimmed and then validated; on an error a message is shown and the label,
		// the description and the tab titles are left unchanged.
		String label = StringUtils.trimToEmpty(txtName.getText());
		String error = ProcessMediation.isValidLabel(label);
		if (null != error) {
			JOptionPane.showMessageDialog(this, error, RB.getString("Error.window.title.txt"),  //$NON-NLS-N$
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		process.setLabel(label);
		process.setDescription(txtDescription.getText());

		// When a process tree exists, its root node gets the process as its user object and is
		// redrawn through nodeChanged.
		ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree();
		StudioFrame studioFrame = StudioGlobals.getStudioFrame();
		if (null != processTree) {
			DefaultMutableTreeNode subprocessNode = processTree.getRootNode();
			subprocessNode.setUserObject(process);

			// Only a process without a parent renames the selected tab, the drawing title and the
			// window title, fills an empty source file name with the label, and calls
			// setIsNew(true).
			if (null == process.getParent()) {
				studioFrame.changeTabTitle(label);
				DrawingPanel drawingPanel = ((DrawingPanel) studioFrame.getSelectedTab());
				drawingPanel.getDrawingMediator().setTitle(label);

				String sourceFile = drawingPanel.getSourceFile();
				if (null == sourceFile || 0 == sourceFile.trim().length())
					drawingPanel.setSourceFile(label);

				studioFrame.setTitle(StudioFrame.APP_NAME + " - " + process.getLabel());  //$NON-NLS-1$
				drawingMediator.setIsNew(true);

				if (null != process.getVersion())
					drawingPanel.setLblVersion(" V" + process.getVersion());  //$NON-NLS-N$
			}

			((DefaultTreeModel) processTree.getModel()).nodeChanged(subprocessNode);
		}

		// The separator placed between ancestor labels in tab titles comes from configuration,
		// with a colon as the default.
		String strTabsTitleSeparator = Utils.config.getProperty("tabs.title.separator", ":");
		// Update drawing panel tab names
		Component[] drawingPanels = StudioGlobals.getStudioFrame().getTabs();
		com.ralnoro.workflow.engine.mediation.Process rootProcess = StudioGlobals.getProcessTree().getRootProcess();
		// Each subprocess tab title is rebuilt as its chain of ancestors joined by the separator,
		// using the new label wherever the edited process appears; for example, with root R, child
		// C renamed to D and grandchild G, the tab of G becomes R:D:G.
		for (int i = 0; i < drawingPanels.length; i++) {
			DrawingPanel drawingPanel = (DrawingPanel) drawingPanels[i];
			com.ralnoro.workflow.engine.mediation.Process dpProcess = drawingPanel.getProcessMediator().getProcess();

			if (null != dpProcess.getParent()) {
				String strTabTitle;
				if (process.getId().equals(dpProcess.getId()))
					strTabTitle = label;
				else
					strTabTitle = dpProcess.getLabel();

				while (null != dpProcess.getParent()) {
					WorkflowObjectId id = dpProcess.getParent();
					// The walk stops at a parent missing from the mediation map; the chain then
					// does not end at the root, and the title is not applied.
					if (!processMediationMap.containsKey(id))
						break;

					dpProcess = (com.ralnoro.workflow.engine.mediation.Process) id.dereference(processMediationMap);

					if (process.getId().equals(dpProcess.getId()))
						strTabTitle = label + strTabsTitleSeparator + strTabTitle;
					else
						strTabTitle = dpProcess.getLabel() + strTabsTitleSeparator + strTabTitle;
				}

				// Only chains that end at the tree's root process get the new title.
				if (rootProcess.getId().equals(dpProcess.getId())) {
					drawingPanel.setName(strTabTitle);
					drawingPanel.getDrawingMediator().setTitle(strTabTitle);
				}

			} else if (rootProcess.getId().equals(dpProcess.getId()) && process.getId().equals(dpProcess.getId())) {
				// A tab without a parent is renamed only when it is both the root process and the
				// edited process.
				drawingPanel.setName(label);
				drawingPanel.getDrawingMediator().setTitle(label);
			}
		}

		// Copies each panel's name into its tab title, so the tabs show the names set above.
		JTabbedPane tabs = StudioGlobals.getStudioFrame().getStudioTabPanes();
		for (int idx = 0; idx < tabs.getTabCount(); idx++) {
			tabs.setTitleAt(idx, ((DrawingPanel) tabs.getComponentAt(idx)).getName());
		}
	}

	private void saveAttributes() {
		// Both UUID attributes are read before the attributes are cleared and put back afterwards,
		// so the panel's map, built when the dialog opened, cannot drop or overwrite a UUID that
		// the localization buttons created or removed in the meantime.
		String uuidKey_name = "_SAS_WF_UUID_:name";
		String uuid_name = process.getAttribute(uuidKey_name);
		String uuidKey_desc = "_SAS_WF_UUID_:description";
		String uuid_desc = process.getAttribute(uuidKey_desc);

		// Replaces the whole attribute set with the panel's map, so attributes deleted in the
		// panel disappear from the process.
		process.clearAttributes();
		Map<String, String> attributesMap = attrPane.getAttributesMap();
		Set<String> keys = attributesMap.keySet();
		for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
			String key = iter.next();
			process.putAttribute(key, attributesMap.get(key));
		}
		
		process.removeAttribute(uuidKey_name);
		process.removeAttribute(uuidKey_desc);
		if (null != uuid_name)
			process.putAttribute(uuidKey_name, uuid_name);
		if (null != uuid_desc)
			process.putAttribute(uuidKey_desc, uuid_desc);
	}
	
	private void saveAssignedTags() {
		// Without a checkbox list, as when offline or when the server had no tags, the process
		// keeps the tags it had.
		if (cblAllTags == null) return;
		// The checked values replace the process's whole tag set.
		Object[] selectedValues = cblAllTags.getSelectedValues();
		List<Object> list = Arrays.asList(selectedValues);
		process.setTags(new HashSet<Object>(list));
	}

}
