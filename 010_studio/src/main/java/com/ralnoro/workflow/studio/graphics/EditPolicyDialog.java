/*
 * Builds and runs a Swing dialog for editing one policy. A fixed form holds the label,
 * description, event, status, operand, schedule and policy type fields, laid out with GroupLayout
 * above a parameter panel that is swapped out whenever the policy type changes. The
 * PolicyDialogAdapter receives the combo-box, OK and Cancel action commands, and it supplies the
 * policy under edit, the process tree and the data objects. showParameterPanel rebinds
 * parameterFields to the new panel's beans. getParameterValues and setParameterValues convert
 * those beans to and from PolicyParameterBean maps. The "..." buttons open a timer dialog, a
 * mediation picker or a script editor, after working out the process id from the tree selection or
 * from the edited policy.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.PolicyDialogAdapter;
import com.ralnoro.workflow.studio.listeners.ProcessMediationPickerListener;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TimerSettingsDialogAdapter;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.mediation.StudioTimerSpec;
import com.ralnoro.workflow.studio.policy.PolicyPanel;
import com.ralnoro.workflow.studio.policy.TaskComponent;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The dialog for editing a policy.
 */
public class EditPolicyDialog extends EscapeEnterDialog
{
	// Instance Data

	private static Logger logger = Logger.getLogger(EditPolicyDialog.class);

	/**
	 * Data type of a parameter whose combo shows an ACE type name but stores its integer code.
	 * getParameterValues compares it ignoring case, while setParameterValues compares it exactly.
	 */
	private static final String TYPE_ACE_TYPE = "aceType";

	/**
	 * Receives the "eventNameChanged", "policyTypeChanged", "OK" and "CANCEL" commands, and
	 * supplies the edited policy, the process tree and the data objects; it must be assigned
	 * before initComponents registers it.
	 */
	private PolicyDialogAdapter policyDialogAdapter;

	/**
	 * When true and a process tree exists, the picker methods take the process from the selected
	 * tree node instead of from the policy under edit.
	 */
	private boolean isNew;

	/**
	 * A single editor instance is reused for every free-text parameter; its text is read back
	 * after showEditor returns.
	 */
	private ScriptEditor editor;

	/**
	 * Maps each parameter key to its graphic bean in insertion order. It starts empty and is
	 * replaced by the active PolicyPanel's own map in createParametersPanel, so lookups only see
	 * the parameters of the current policy type.
	 */
	private Map<String, PolicyParameterGraphicBean> parameterFields;

	/**
	 * Injected after construction; opens the mediation and data-object pickers for parameter rows.
	 */
	private ProcessMediationPickerListener processMediationPickerListener;

	/**
	 * Injected after construction; opens the timer settings dialog from the schedule "..." button.
	 */
	private TimerSettingsDialogAdapter timerDialogAdapter;

	/**
	 * Timer spec that the timer dialog edits in place. The schedule field text is copied into it
	 * before the dialog opens and read back afterwards.
	 */
	private StudioTimerSpec timer;

	/**
	 * Only stored and returned by this class.
	 */
	private String source;

	/**
	 * The panel for the contents of the dialog
	 */
	private final JPanel contentPanel = new JPanel();

	/**
	 * Lays out contentPanel. It honors visibility, so rows hidden by the show/hide methods take no
	 * space.
	 */
	private GroupLayout gl_contentPanel;

	/**
	 * Holds contentPanel at NORTH and the swappable parameter panel at CENTER.
	 */
	private final JPanel content = new JPanel(new BorderLayout());

	/**
	 * The lblEventName for the name of the event
	 */
	private JLabel lblEventName;

	/**
	 * The cbEventName for the name of the event
	 */
	private JComboBox cbEventName;

	/**
	 * The lblAction for the policy type
	 */
	private JLabel lblAction;

	/**
	 * The cbAction for the type of policy
	 */
	private JComboBox cbAction;

	/**
	 * The lblDescription for the policy description
	 */
	private JLabel lblDescription;

	/**
	 * The txtDescription for the policy description
	 */
	private StudioTextArea txtDescription;

	/**
	 * Scrolls vertically only, because the description wraps at word boundaries.
	 */
	private JScrollPane scrollDescription;

	/**
	 * The lblPolicy for the policy's name
	 */
	private JLabel lblPolicy;

	/**
	 * The txtPolicy for the policy's name
	 */
	private StudioTextField txtPolicy;

	/**
	 * The lblStatus for the status
	 */
	private JLabel lblStatus;

	/**
	 * The cbStatus for the status
	 */
	private JComboBox cbStatus;

	/**
	 * The label for the schedule expression
	 */
	private JLabel lblScheduleExpression;

	/**
	 * The textfield for the schedule expression
	 */
	private JTextField txtScheduleExpression;

	/**
	 * The button for the more dialog
	 */
	private JButton btnScheduleExpression;

	/**
	 * The label for the operand source
	 */
	private JLabel lblOperand;

	/**
	 * The combo box for the operand source
	 */
	private JComboBox cbOperand;

	/**
	 * The parameter values
	 */
	private JPanel panelParameters;

	/**
	 * The button for click acceptance
	 */
	private JButton btnOK;

	/**
	 * The button for click cancellation
	 */
	private JButton btnCancel;

	/**
	 * Static, so it is shared by every RoleRenderer and loaded only while it is null or empty.
	 */
	private static Map<String, String> aclMap;

	/**
	 * Maps ACL type keys to localized labels; it is built by the first ACLTypesRenderer and shared
	 * by all later ones.
	 */
	private static Map<String, String> aclTypesMap;

	/**
	 * Maps event keys to localized names. The keys fill the event combo and EventRenderer displays
	 * the values.
	 */
	private Map<String, String> eventsMap;

	/**
	 * Maps policy types to localized names. cbAction holds the types and PolicyTypeRenderer shows
	 * the names.
	 */
	private Map<String, String> policyTypesMap;

	private static final Font bold = new Font("Dialog", Font.BOLD, 11);

	// Public Methods

	/**
	 * Creates new form EditPolicyDialog
	 * 
	 * @param parent
	 * @param modal
	 */
	public EditPolicyDialog(JFrame parent, boolean modal, PolicyDialogAdapter policyDialogAdapter)
	{
		// Builds the escape/enter-aware base dialog before any component exists.
		super(parent, modal);
		setTitle(RB.getString("dialog.edit.policy.title.txt"));

		editor = new ScriptEditor(this, true);
		// Placeholder so lookups before the first showParameterPanel find nothing instead of
		// failing.
		parameterFields = new LinkedHashMap<String, PolicyParameterGraphicBean>();

		// Must come before initComponents, which adds this adapter as the listener of the event
		// combo, the policy type combo and OK.
		this.policyDialogAdapter = policyDialogAdapter;

		initComponents();
		// Sizes the dialog to the preferred sizes of the components just built.
		pack();

		setResizable(true);
		// Allows resizing down to 200 by 200 pixels; the form's fields can grow because of their
		// Short.MAX_VALUE maximums.
		setMinimumSize(new Dimension(200, 200));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	// Events, Callbacks, and Overrides

	/**
	 * Initializes all of the components that are created and updated by calls
	 */
	private void initComponents()
	{
		// BorderLayout puts the form and parameters in the centre and the buttons at the south.
		getContentPane().setLayout(new BorderLayout());

		// Empty until createParametersPanel replaces it with a PolicyPanel for the selected type.
		panelParameters = new JPanel();

		// Add all of the sub-panels

		this.content.add(contentPanel, BorderLayout.NORTH);
		// The CENTER slot is what createParametersPanel later removes and refills.
		this.content.add(panelParameters, BorderLayout.CENTER);
		this.content.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(content, BorderLayout.CENTER);

		lblEventName = ResourceLoader.getLabelFor("edit.policy.label.event.txt", null);
		// Items are event keys taken in HashMap iteration order. The combo is filled before the
		// adapter is added, so construction sends it no "eventNameChanged".
		cbEventName = new JComboBox(getEvents().keySet().toArray());
		lblEventName.setLabelFor(cbEventName);
		// The action command tells the listener which combo box was changed.
		cbEventName.setActionCommand("eventNameChanged");
		// Displays the localized name for each key instead of the key itself.
		cbEventName.setRenderer(new EventRenderer());
		cbEventName.addActionListener(policyDialogAdapter);

		lblStatus = ResourceLoader.getLabelFor("edit.policy.label.status.txt", null);
		// Starts empty; setStatuses fills it.
		cbStatus = new JComboBox();
		lblStatus.setLabelFor(cbStatus);
		// The action command tells the listener which combo box was changed.
		cbStatus.setActionCommand("statusChanged");

		lblOperand = ResourceLoader.getLabelFor("edit.policy.label.operand.txt", null);
		// Starts empty; setOperandSources fills it.
		cbOperand = new JComboBox(new DefaultComboBoxModel());
		lblOperand.setLabelFor(cbOperand);

		lblScheduleExpression = ResourceLoader.getLabelFor("edit.policy.label.scheduleExpression.txt", null);
		// Initial text, shown until setScheduleExpression or the timer dialog replaces it.
		txtScheduleExpression = new JTextField("+30m");
		// Read-only, so the expression only changes through the timer dialog or
		// setScheduleExpression.
		txtScheduleExpression.setEditable(false);
		lblScheduleExpression.setLabelFor(txtScheduleExpression);

		btnScheduleExpression = new JButton("...");
		// Opens the timer dialog for the current timer spec.
		btnScheduleExpression.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				buttonMoreTimerActionPerformed(evt);
			}
		});

		lblAction = ResourceLoader.getLabelFor("edit.policy.label.action.txt", null);
		cbAction = new JComboBox();
		lblAction.setLabelFor(cbAction);

		// Fills the items before the adapter is registered, so selecting the first added item
		// sends no "policyTypeChanged" during construction.
		addPolicyTypes();
		// The renderer reads policyTypesMap each time it paints, which addPolicyTypes has just
		// filled.
		cbAction.setRenderer(new PolicyTypeRenderer());
		cbAction.setActionCommand("policyTypeChanged");
		cbAction.addActionListener(policyDialogAdapter);

		lblDescription = ResourceLoader.getLabelFor("edit.policy.label.description.txt", null);
		txtDescription = new StudioTextArea();
		lblDescription.setLabelFor(txtDescription);
		txtDescription.setWrapStyleWord(true);
		txtDescription.setLineWrap(true);
		// Text wraps at word boundaries, so no horizontal scroll bar is needed.
		scrollDescription = new JScrollPane(txtDescription, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		lblPolicy = ResourceLoader.getLabelFor("edit.policy.label.label.txt", null);
		txtPolicy = new StudioTextField();
		lblPolicy.setLabelFor(txtPolicy);
		// Only the policy label is bold.
		lblPolicy.setFont(bold);

		gl_contentPanel = new GroupLayout(contentPanel);

		// Horizontal layout: the schedule row is its own full-width sequence of label, field and
		// button. The other rows form a label column and a field column; combos prefer 363 pixels
		// and the label and description fields prefer 200, all with a minimum of 0 and unbounded
		// growth.
		gl_contentPanel.setHorizontalGroup(gl_contentPanel
		        .createParallelGroup(GroupLayout.Alignment.TRAILING)
		        .addGroup(
		                gl_contentPanel.createSequentialGroup().addComponent(lblScheduleExpression).addGap(5)
		                        .addComponent(txtScheduleExpression, 0, 313, Short.MAX_VALUE).addGap(5)
		                        .addComponent(btnScheduleExpression))
		        .addGroup(
		                gl_contentPanel
		                        .createSequentialGroup()
		                        .addGroup(
		                                gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
		                                        .addComponent(lblAction).addComponent(lblDescription)
		                                        .addComponent(lblEventName).addComponent(lblStatus)
		                                        .addComponent(lblOperand).addComponent(lblPolicy)).addGap(5)
		                        .addGroup(
		                                gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
		                                        .addComponent(cbAction, 0, 363, Short.MAX_VALUE)
		                                        .addComponent(cbStatus, 0, 363, Short.MAX_VALUE)
		                                        .addComponent(cbOperand, 0, 363, Short.MAX_VALUE)
		                                        .addComponent(cbEventName, 0, 363, Short.MAX_VALUE)
		                                        .addComponent(txtPolicy, 0, 200, Short.MAX_VALUE)
		                                        .addGroup(
		                                                gl_contentPanel.createSequentialGroup().addComponent(
		                                                        scrollDescription, GroupLayout.PREFERRED_SIZE, 200,
		                                                        Short.MAX_VALUE)))));
		// Vertical layout, top to bottom: policy, description, event, status, operand, schedule
		// and action. The description row prefers 75 pixels and absorbs extra height; the other
		// rows keep their preferred heights.
		gl_contentPanel
		        .setVerticalGroup(gl_contentPanel
		                .createParallelGroup(GroupLayout.Alignment.LEADING)
		                .addGroup(
		                        gl_contentPanel
		                                .createSequentialGroup()
		                                .addGap(5)
		                                .addGroup(
		                                        gl_contentPanel.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                                                .addComponent(lblPolicy).addComponent(txtPolicy,
		                                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
		                                                        GroupLayout.PREFERRED_SIZE)).addGap(5)
		                                .addGroup(
		                                        gl_contentPanel
		                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
		                                                .addComponent(lblDescription)
		                                                .addComponent(scrollDescription, GroupLayout.PREFERRED_SIZE,
		                                                        75, Short.MAX_VALUE)).addGap(5)
		                                .addGroup(
		                                        gl_contentPanel
		                                                .createParallelGroup(GroupLayout.Alignment.BASELINE)
		                                                .addComponent(cbEventName, GroupLayout.PREFERRED_SIZE,
		                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                                                .addComponent(lblEventName))
		                                .addGap(5)
		                                .addGroup(
		                                        gl_contentPanel
		                                                .createParallelGroup(GroupLayout.Alignment.BASELINE)
		                                                .addComponent(cbStatus, GroupLayout.PREFERRED_SIZE,
		                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                                                .addComponent(lblStatus))
		                                .addGroup(
		                                        gl_contentPanel
		                                                .createParallelGroup(GroupLayout.Alignment.BASELINE)
		                                                .addComponent(cbOperand, GroupLayout.PREFERRED_SIZE,
		                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                                                .addComponent(lblOperand))
		                                .addGroup(
		                                        gl_contentPanel
		                                                .createParallelGroup(GroupLayout.Alignment.BASELINE)
		                                                .addComponent(btnScheduleExpression)
		                                                .addComponent(lblScheduleExpression)
		                                                .addComponent(txtScheduleExpression,
		                                                        GroupLayout.PREFERRED_SIZE,
		                                                        GroupLayout.DEFAULT_SIZE,
		                                                        GroupLayout.PREFERRED_SIZE)).addGap(5)
		                                .addGroup(
		                                        gl_contentPanel.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                                                .addComponent(lblAction)
		                                                .addComponent(cbAction, GroupLayout.PREFERRED_SIZE,
		                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		                                .addGap(5)));
		// Gives every label the same width, so the fields line up even though the schedule row
		// sits in a separate group.
		gl_contentPanel.linkSize(SwingConstants.HORIZONTAL, new Component[] { lblEventName, lblStatus, lblOperand,
		        lblAction, lblDescription, lblPolicy, lblScheduleExpression });
		// Without this, rows hidden by hideStatusSource and the other hide methods would leave
		// blank gaps.
		gl_contentPanel.setHonorsVisibility(true);
		contentPanel.setLayout(gl_contentPanel);

		// Titled border around the fixed policy fields.
		contentPanel
		        .setBorder(BorderFactory.createTitledBorder(RB.getString("edit.policy.title.policyinformation.txt")));

		// Right-aligned button strip at the south of the dialog.
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// Add the standard OK and Cancel buttons.

		btnOK = new JButton(RB.getString("btn.ok.txt"));
		// Same command that doEnterKey sends, so the adapter treats a click and the Enter key
		// alike.
		btnOK.setActionCommand("OK");
		btnOK.addActionListener(policyDialogAdapter);
		// Makes Enter trigger OK through the root pane.
		getRootPane().setDefaultButton(btnOK);

		btnCancel = new JButton(RB.getString("btn.cancel.txt"));
		// Cancel shares doEscapeKey, so clicking it and pressing Escape notify the adapter, close
		// popups and dispose the same way.
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				doEscapeKey();
			}
		});

		// Put the two standard buttons (OK, Cancel) on the east of the button
		// panel in a grid.

		JPanel eastPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		// GridLayout with one row and two columns keeps OK and Cancel the same size with a 5-pixel
		// gap.
		eastPanel.add(btnOK);
		eastPanel.add(btnCancel);
		buttonPane.add(eastPanel, BorderLayout.LINE_END);
	}

	/**
	 * Handles the schedule expression dialog selection
	 * 
	 * @param evt The action event
	 */
	private void buttonMoreTimerActionPerformed(ActionEvent evt)
	{
		// Only non-blank text is copied into the timer, so an empty field does not overwrite its
		// expression; the untrimmed text is what gets stored.
		String scheduleExpression = StringUtils.trimToNull(getScheduleExpression());
		if (null != scheduleExpression)
		{
			timer.setScheduleExpression(getScheduleExpression());
		}

		WorkflowObjectId id = null;

		// Finds the process id from the selected tree node. A StudioPolicy node gives its process,
		// a Process node gives its own id, and any other node is expected to have a Process as its
		// parent.
		DefaultMutableTreeNode node = policyDialogAdapter.getProcessTree().getSelectedNode();
		if (node.getUserObject() instanceof StudioPolicy)
		{
			id = ((StudioPolicy)node.getUserObject()).getProcess();
		}
		else if (node.getUserObject() instanceof Process)
		{
			id = new WorkflowObjectId(((Process)node.getUserObject()).getId());
		}
		else
		{
			node = (DefaultMutableTreeNode)node.getParent();
			id = new WorkflowObjectId(((Process)node.getUserObject()).getId());
		}

		// The dialog edits timer in place, so its expression is read back straight afterwards.
		timerDialogAdapter.showDialog(this, id, timer);

		// Shows the result, which may be unchanged if the user cancelled.
		txtScheduleExpression.setText(timer.getScheduleExpression());
	}

	/**
	 * Handles a parameter row's "..." button. The action command is "<selection>##<key>"; for
	 * example "Z##Target" gives selection "Z" and key "Target". Commands shorter than two
	 * characters and keys not in parameterFields do nothing.
	 */
	public void buttonMoreParameterActionPerformed(java.awt.event.ActionEvent evt)
	{
		String action = evt.getActionCommand();
		if (null != action && action.length() >= 2)
		{
			int index = action.indexOf("##");
			// Text before "##" picks the object type for the picker; "Z" means a data object.
			String objectTypeSelection = action.substring(0, index);

			action = action.substring(index + "##".length());

			// Only parameters of the current policy panel are found here.
			PolicyParameterGraphicBean bean = parameterFields.get(action);
			if (null == bean)
			{
				return;
			}

			StudioPolicy policy = policyDialogAdapter.getPolicyForEdit();
			WorkflowObjectId processId = null;
			ProcessTree processTree = policyDialogAdapter.getProcessTree();
			// A new policy has no stored process yet, so it comes from the selected tree node, or
			// from that node's parent when the node is not a Process.
			if (true == isNew && null != processTree)
			{
				DefaultMutableTreeNode treeNode = processTree.getSelectedNode();
				Process process = null;

				if (!(treeNode.getUserObject() instanceof Process))
				{
					treeNode = (DefaultMutableTreeNode)processTree.getSelectedNode().getParent();
				}

				process = (Process)treeNode.getUserObject();
				processId = new WorkflowObjectId(process.getId());
			}
			else
			{
				processId = policy.getProcess();
			}

			// Static setter, so the picker dialogs see this process as the current one.
			ProcessMediationPickerListener.setCurrentProcessId(processId);

			// The value holder is used as a StudioTextField on this path; getDataObjectPicker
			// handles table rows.
			StudioTextField jTextField = (StudioTextField)bean.getValueHolder();
			String dataType = bean.getDataType();
			// With no data type, "Z" opens the data-object picker and any other selection opens
			// the script editor on the field's text.
			if (null == dataType)
			{
				if (objectTypeSelection.toUpperCase().equals("Z"))
				{
					// DataObject
					processMediationPickerListener.showDialog(bean, objectTypeSelection);
					jTextField.setText(bean.getValue());
				}
				else
				{
					editor.showEditor(jTextField.getText());
					jTextField.setText(editor.getText());
				}
			}
			else if (dataType.equalsIgnoreCase("Process") || dataType.equalsIgnoreCase("Status")
			        || dataType.equalsIgnoreCase("Operand") || dataType.equalsIgnoreCase("Policy"))
			{
				// if dependon is set then look at the associated field to
				// determine which
				// mediation object to use

				PolicyParameterGraphicBean dependOnBean = null;
				// With a dependOn key, a picker opens only if that key exists and its bean has the
				// Process type; otherwise no dialog opens, but the field is still refreshed from
				// the bean at the end.
				if (null != bean.getDependOn() && !"".equals(bean.getDependOn()))
				{
					if (true == parameterFields.containsKey(bean.getDependOn()))
					{
						dependOnBean = parameterFields.get(bean.getDependOn());

						// only set the process based on the parent
						if (dependOnBean.getDataType().equalsIgnoreCase("Process"))
						{
							String strProcess = dependOnBean.getValue();

							if (null != strProcess && !"".equals(strProcess))
							{
								// Looks up the chosen process in the current drawing's mediation
								// map. When it is found, the picker is scoped to that process;
								// otherwise it falls back to the unscoped picker.
								WorkflowObjectId rid = dependOnBean.getProcessMediationObjectId();
								DrawingMediator drawingMediator = StudioFrameListener.getCurrentDrawingPanel()
								        .getDrawingMediator();
								Process process = ProcessMediation.getProcess(rid,
								        drawingMediator.getProcessMediationMap());
								if (null != process)
								{
									processMediationPickerListener.showDialog(bean, process, objectTypeSelection);
								}
								else
								{
									processMediationPickerListener.showDialog(bean, objectTypeSelection);
								}
							}
							else
							{
								processMediationPickerListener.showDialog(bean, objectTypeSelection);
							}
						}

					}

				}
				else
				{
					processMediationPickerListener.showDialog(bean, objectTypeSelection);
				}

				// The picker stores its choice in the bean, so the field is refreshed from the
				// bean's value.
				jTextField.setText(bean.getValue());
			}
			else
			{
				// Any other data type behaves like the null case: "Z" opens the data-object
				// picker, anything else opens the script editor.
				if (objectTypeSelection.toUpperCase().equals("Z"))
				{
					// DataObject
					processMediationPickerListener.showDialog(bean, objectTypeSelection);
					jTextField.setText(bean.getValue());
				}
				else
				{
					editor.showEditor(jTextField.getText());
					jTextField.setText(editor.getText());
				}
			}
		}
	}

	public Set<String> getDataObject(String objectTypeSelection)
	{
		// Passes the selection straight to the adapter.
		return policyDialogAdapter.getDataObjects(objectTypeSelection);
	}
	/**
	 *@desc get the data object to the picker
	 */
	public void getDataObjectPicker(String action, String type,int row)
	{
		// Table form of buttonMoreParameterActionPerformed: action is the parameter key itself,
		// and the value lives in column 2 of the given row.
		String objectTypeSelection = type;

			PolicyParameterGraphicBean bean = parameterFields.get(action);
			if (null == bean)
			{
				return;
			}

			StudioPolicy policy = policyDialogAdapter.getPolicyForEdit();
			WorkflowObjectId processId = null;
			ProcessTree processTree = policyDialogAdapter.getProcessTree();
			// Same process-id rule as the text-field path: the tree selection for new policies,
			// the policy's process otherwise.
			if (true == isNew && null != processTree)
			{
				DefaultMutableTreeNode treeNode = processTree.getSelectedNode();
				Process process = null;

				if (!(treeNode.getUserObject() instanceof Process))
				{
					treeNode = (DefaultMutableTreeNode)processTree.getSelectedNode().getParent();
				}

				process = (Process)treeNode.getUserObject();
				processId = new WorkflowObjectId(process.getId());
			}
			else
			{
				processId = policy.getProcess();
			}

			ProcessMediationPickerListener.setCurrentProcessId(processId);

			// The value holder is a JTable here, and column index 2 holds the parameter value read
			// and written below.
			JTable jTextField = (JTable)bean.getValueHolder();
			String dataType = bean.getDataType();
			// Unlike the text-field path, there is no "Z" data-object branch: a null data type
			// always opens the script editor.
			if (null == dataType)
			{
					editor.showEditor(ObjectUtils.toString(jTextField.getValueAt(row, 2)));
					jTextField.setValueAt(editor.getText(), row, 2);
			}
			else if (dataType.equalsIgnoreCase("Process") || dataType.equalsIgnoreCase("Status")
			        || dataType.equalsIgnoreCase("Operand") || dataType.equalsIgnoreCase("Policy"))
			{
				// if dependon is set then look at the associated field to
				// determine which
				// mediation object to use

				PolicyParameterGraphicBean dependOnBean = null;
				// Same dependOn rule as the text-field path; when no picker opens, the cell is
				// still overwritten with the bean's current value.
				if (null != bean.getDependOn() && !"".equals(bean.getDependOn()))
				{
					if (true == parameterFields.containsKey(bean.getDependOn()))
					{
						dependOnBean = parameterFields.get(bean.getDependOn());

						// only set the process based on the parent
						if (dependOnBean.getDataType().equalsIgnoreCase("Process"))
						{
							String strProcess = dependOnBean.getValue();

							if (null != strProcess && !"".equals(strProcess))
							{
								WorkflowObjectId rid = dependOnBean.getProcessMediationObjectId();
								DrawingMediator drawingMediator = StudioFrameListener.getCurrentDrawingPanel()
								        .getDrawingMediator();
								Process process = ProcessMediation.getProcess(rid,
								        drawingMediator.getProcessMediationMap());
								if (null != process)
								{
									processMediationPickerListener.showDialog(bean, process, objectTypeSelection);
								}
								else
								{
									processMediationPickerListener.showDialog(bean, objectTypeSelection);
								}
							}
							else
							{
								processMediationPickerListener.showDialog(bean, objectTypeSelection);
							}
						}

					}

				}
				else
				{
					processMediationPickerListener.showDialog(bean, objectTypeSelection);
				}

				// Writes the picked value back into the same row's value column.
				jTextField.setValueAt(bean.getValue(), row, 2);
			}
			else
			{
					// Other data types also edit the cell text in the script editor.
					editor.showEditor(ObjectUtils.toString(jTextField.getValueAt(row, 2)));
					jTextField.setValueAt(editor.getText(), row, 2);
			}

	}

	public JComboBox getPolicyTypeComboBox()
	{
		return (cbAction);
	}

	public void setEditable(boolean active)
	{
		// Starts from the dialog's top-level components; the recursive overload reaches every
		// nested child.
		Component[] components = getComponents();
		for (int idx = 0; idx < components.length; idx++)
		{
			setEditable(active, components[idx]);
		}
		// OK and Cancel stay enabled whatever active is, so a read-only dialog can still be
		// closed.
		btnOK.setEnabled(true);
		btnCancel.setEnabled(true);
	}

	/**
	 * Buttons and combos are enabled or disabled, while text components only toggle editability
	 * and stay selectable. The recursion covers every Container, including the parameter panel.
	 */
	private void setEditable(boolean active, Component c)
	{
		if (c instanceof AbstractButton)
		{
			((AbstractButton)c).setEnabled(active);
		}
		else if (c instanceof JTextComponent)
		{
			((JTextComponent)c).setEditable(active);
		}
		else if (c instanceof JComboBox)
		{
			((JComboBox)c).setEnabled(active);
		}

		// Recurse into child components

		if (c instanceof Container)
		{
			Component[] components = ((Container)c).getComponents();
			for (int idx = 0; idx < components.length; idx++)
			{
				setEditable(active, components[idx]);
			}
		}
	}

	/**
	 * Highlights the labelField and grabs the focus using the current name in the label Field.
	 */
	public void highlightLabelField()
	{
		// Putting the caret at 0 before selectAll means typing replaces the whole name.
		txtPolicy.setCaretPosition(0);
		txtPolicy.selectAll();
		txtPolicy.grabFocus();
	}

	public void setIsNew(boolean isNew)
	{
		this.isNew = isNew;
	}

	public boolean getIsNew()
	{
		return this.isNew;
	}

	public void setProcessMediationPickerListener(ProcessMediationPickerListener processMediationPickerListener)
	{
		this.processMediationPickerListener = processMediationPickerListener;
	}

	public void setTimerDialogAdapter(TimerSettingsDialogAdapter timerDialogAdapter)
	{
		this.timerDialogAdapter = timerDialogAdapter;
	}

	public String getLabel()
	{
		// Same text as getPolicyName.
		return (txtPolicy.getText());
	}

	public void setLabel(String label)
	{
		txtPolicy.setText(label);
	}

	public String getDescription()
	{
		return (txtDescription.getText());
	}

	public void setDescription(String description)
	{
		// A null or blank description clears the area; otherwise the trimmed text is shown.
		if (null != description)
		{
			String displayedText = description.trim();
			if (displayedText.length() > 0)
			{
				txtDescription.setText(displayedText);
				// Moves to the top so long descriptions open at their start instead of at the end.
				txtDescription.setCaretPosition(0);
				scrollDescription.scrollRectToVisible(new Rectangle());
				return;
			}
		}

		txtDescription.setText("");
	}

	public String getEventName()
	{
		// Returns the event key, not its localized name, because the combo items are keys.
		return ((String)cbEventName.getSelectedItem());
	}

	public void setEventName(String eventName)
	{
		cbEventName.setSelectedItem(eventName);
	}

	public String getSource()
	{
		return (source);
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public void setStatuses(Set<String> statuses)
	{
		// Replaces all items, in the iteration order of the given set.
		cbStatus.removeAllItems();
		Iterator<String> iterator = statuses.iterator();
		while (iterator.hasNext())
		{
			cbStatus.addItem(iterator.next());
		}
	}

	public void setSelectedStatus(String status)
	{
		cbStatus.setSelectedItem(status);
	}

	public String getSelectedStatus()
	{
		// Returns null when the combo is empty.
		return ((String)cbStatus.getSelectedItem());
	}

	public StudioTimerSpec getTimer()
	{
		// The same object that the timer dialog edits in place.
		return (this.timer);
	}

	public void setTimer(StudioTimerSpec timer)
	{
		this.timer = timer;
	}

	public void setScheduleExpression(String scheduleExpression)
	{
		txtScheduleExpression.setText(scheduleExpression);
	}

	public String getScheduleExpression()
	{
		return (txtScheduleExpression.getText());
	}

	public void showStatusSource()
	{
		// pack resizes the dialog after the row appears; because the layout honors visibility,
		// hidden rows collapse.
		lblStatus.setVisible(true);
		cbStatus.setVisible(true);
		this.pack();
	}

	public void hideStatusSource()
	{
		lblStatus.setVisible(false);
		cbStatus.setVisible(false);
		this.pack();
	}

	public void showOperandSource()
	{
		lblOperand.setVisible(true);
		cbOperand.setVisible(true);
		this.pack();
	}

	public void hideOperandSource()
	{
		lblOperand.setVisible(false);
		cbOperand.setVisible(false);
		this.pack();
	}

	public void hidePolicyType()
	{
		lblAction.setVisible(false);
		cbAction.setVisible(false);
		this.pack();
	}

	public void showPolicyType()
	{
		lblAction.setVisible(true);
		cbAction.setVisible(true);
		this.pack();
	}

	public void setOperandSources(Set<String> operandsNames)
	{
		// Replaces all operand items, in the iteration order of the given set.
		cbOperand.removeAllItems();
		Iterator<String> iterator = operandsNames.iterator();
		while (iterator.hasNext())
		{
			cbOperand.addItem(iterator.next());
		}
	}

	public void setSelectedOperandSource(String operand)
	{
		cbOperand.setSelectedItem(operand);
	}

	public String getSelectedOperandSource()
	{
		return ((String)cbOperand.getSelectedItem());
	}

	public void showTimerSource()
	{
		// The label, field and "..." button are shown and hidden together as one row.
		lblScheduleExpression.setVisible(true);
		txtScheduleExpression.setVisible(true);
		btnScheduleExpression.setVisible(true);
		this.pack();
	}

	public void hideTimerSource()
	{
		lblScheduleExpression.setVisible(false);
		txtScheduleExpression.setVisible(false);
		btnScheduleExpression.setVisible(false);
		this.pack();
	}

	private void createParametersPanel(String policyType)
	{
		// Steps run in order: detach the old panel, load the panel for the type, link it to this
		// dialog, rebind parameterFields, then hand it data objects and the current policy's
		// values.
		content.remove(panelParameters);

		PolicyPanel newPanel = ResourceLoader.getPolicyPanel(policyType);

		StudioPolicy currentPolicy = policyDialogAdapter.getPolicyForEdit();

		newPanel.setDialog(this);
		panelParameters = newPanel;
		// From here on, getParameterValues, setParameterValues and the picker methods all use the
		// new panel's beans.
		this.parameterFields = newPanel.getGraphicsParameters();

		newPanel.setAvailableDataObj(policyDialogAdapter.getDataObjects());

		newPanel.setValues(currentPolicy);
		newPanel.setNewPolicy(currentPolicy);

		content.add(panelParameters, BorderLayout.CENTER);
		// invalidate then validate re-lays out content with the new CENTER child.
		content.invalidate();
		content.validate();
	}

	public Map<String, PolicyParameterBean> getParameterValues()
	{
		Iterator<String> iterator = null;

		// Builds fresh beans in parameterFields order; null keys and keys without a graphic bean
		// are skipped.
		Map<String, PolicyParameterBean> parameters = new LinkedHashMap<String, PolicyParameterBean>();

		iterator = parameterFields.keySet().iterator();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			if (null != key)
			{
				PolicyParameterBean bean = new PolicyParameterBean();
				PolicyParameterGraphicBean graphicBean = parameterFields.get(key);
				if (null != graphicBean)
				{
					bean.setName(key);
					bean.setLabel(graphicBean.getLabel());
					bean.setAlternativeComponentKeys(graphicBean.getAlternativeComponentKeys());
					JComponent valueHolder = graphicBean.getValueHolder();
					// The value is read according to the holder type: text for text fields and
					// areas, the selected item for combos, "true" or "false" for checkboxes, and
					// the task name for TaskComponent.
					if (valueHolder instanceof JTextField)
					{
						JTextField textField = (JTextField)valueHolder;
						bean.setValue(textField.getText());
					}
					else if (valueHolder instanceof JComboBox)
					{
						JComboBox comboBox = (JComboBox)valueHolder;

						// The role type has a numeric value and a string
						// representation. We need to get the int value if that
						// is
						// what is being saved.

						if (TYPE_ACE_TYPE.equalsIgnoreCase(graphicBean.getDataType()))
						{
							String selected = (String)comboBox.getSelectedItem();

							// if nothing is selected then leave the value unset
							if (null != StringUtils.trimToNull(selected))
							{
								Map<String, Integer> aclTypes = ResourceLoader.getACLTypesMap();
								int aclType = aclTypes.get(selected);
								bean.setValue(String.valueOf(aclType));
							}

						}
						else
						{
							bean.setValue((String)comboBox.getSelectedItem());
						}
					}
					else if (valueHolder instanceof StudioTextArea)
					{
						StudioTextArea textArea = (StudioTextArea)valueHolder;
						bean.setValue(textArea.getText());
					}
					else if (valueHolder instanceof JCheckBox)
					{
						JCheckBox checkBox = (JCheckBox)valueHolder;
						bean.setValue(String.valueOf(checkBox.isSelected()));
					}
					else if (valueHolder instanceof TaskComponent)
					{
						TaskComponent task = (TaskComponent)valueHolder;
						bean.setValue(String.valueOf(task.getTaskName()));
					}

					else
					{
						// Other holder types are logged; the bean is still stored, without a
						// value.
						logger.error("Unknown valueHolder type, '" + valueHolder.getClass().getName()
						        + "' for key, '" + key + "'.");
					}

					// The metadata is copied for every bean, whatever its holder type.
					bean.setDataType(graphicBean.getDataType());
					bean.setProcessMediationObjectId(graphicBean.getProcessMediationObjectId());
					bean.setDependOn(graphicBean.getDependOn());
					bean.setOptional(graphicBean.isOptional());
					parameters.put(key, bean);
				}
			}
		}

		return (parameters);
	}

	public void setParameterValues(Map<String, PolicyParameterBean> values)
	{
		// A null or empty map changes nothing; keys without a matching graphic bean are ignored.
		if (null != values && false == values.isEmpty())
		{
			String value = null;
			Iterator<String> iterator = values.keySet().iterator();
			while (iterator.hasNext())
			{
				String key = iterator.next();
				PolicyParameterGraphicBean graphicBean = parameterFields.get(key);
				if (null != graphicBean)
				{
					PolicyParameterBean bean = values.get(key);
					// Copies the stored bean's attributes into the graphic bean before its
					// displayed value is set.
					graphicBean.copyBeanValues(bean);

					// When the stored and panel data types match, the stored value is shown; ACE
					// type codes are turned back into names, so "2" shows the name mapped to 2.
					if (true == graphicBean.getDataType().equals(bean.getDataType()))
					{
						value = bean.getValue();

						if (TYPE_ACE_TYPE.equals(bean.getDataType()))
						{
							value = getAceTypeString(value);
						}
					}

					graphicBean.setValueHolderValue(value);
				}
			}
		}
	}

	/**
	 * Clears the web service parameters of the parameter panel
	 * 
	 */
	public void removeWebParameters()
	{
		// Each key is cleared on its own, so the unordered HashSet is fine.
		Set<String> keys = new HashSet<String>();
		keys.add("OutputOperand");
		keys.add("InputOperand");
		keys.add("EndpointUrl");
		keys.add("HttpMethod");
		keys.add("Action");

		for (String key : keys)
		{
			if (null != parameterFields.get(key))
			{
				PolicyParameterGraphicBean graphicBean = parameterFields.get(key);
				JComponent valueHolder = graphicBean.getValueHolder();
				// The Action combo is emptied as well as cleared, because its items depend on the
				// HTTP method.
				if (key.equals("Action"))
				{
					// Need to get rid of actions that don't pertain to the
					// current http method
					((JComboBox)valueHolder).removeAllItems();
				}
				graphicBean.setValueHolderValue("");
			}
		}
	}

	/**
	 * Shift the view of the parameter panel
	 * 
	 * @param policyType
	 */
	public void showParameterPanel(String policyType)
	{
		// Rebuilds the panel for the new type, then packs so the dialog fits it.
		createParametersPanel(policyType);
		pack();
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null); // Center the dialog on the screen

		((PolicyPanel)panelParameters).doStatusUpdates();
	}

	public String getPolicyType()
	{
		// Returns the policy type key, not its localized name.
		return (String)cbAction.getSelectedItem();
	}

	public void setPolicyType(String policyType)
	{
		cbAction.setSelectedItem(policyType);
	}

	public void setFirstPolicyType()
	{
		// Index 0 is the type whose localized name sorts first.
		cbAction.setSelectedIndex(0);
	}

	private void addPolicyTypes()
	{
		// Rebuilt on every call. Types starting with "_" are skipped. The TreeMap sorts by
		// localized name, so cbAction lists types alphabetically by their displayed name; if two
		// types share a name, only the last one reaches the combo, although both stay in
		// policyTypesMap.
		policyTypesMap = new HashMap<String, String>();
		String policyType = null;
		String name = null;
		SortedMap<String, String> localizedPolicyNames = new TreeMap<String, String>();

		for (String list : PolicyPanel.POLICIES)
		{
			// Skip policies that start with an underscore
			if (list.startsWith("_"))
				continue;

			policyType = list;
			name = RB.getString("dialog.policy." + policyType + ".policy.txt");

			policyTypesMap.put(policyType, name);
			localizedPolicyNames.put(name, policyType);
		}

		for (String key : localizedPolicyNames.keySet())
		{
			cbAction.addItem(localizedPolicyNames.get(key));
		}
	}

	public Map<String, String> getPolicyTypesMap()
	{
		// Rebuilds only when the map is missing or empty.
		if (null == policyTypesMap || true == policyTypesMap.isEmpty())
		{
			addPolicyTypes();
		}

		return (policyTypesMap);
	}

	public String getPolicyName()
	{
		return (txtPolicy.getText());
	}

	@Override
    protected void doEnterKey()
	{
		// Sends the same "OK" command as the OK button; the adapter decides whether to close the
		// dialog.
		ActionEvent event = new ActionEvent(this, 0, "OK");
		policyDialogAdapter.actionPerformed(event);
	}

	@Override
    protected void doEscapeKey()
	{
		// Tells the adapter about the cancel before closing popups, hiding the dialog and
		// disposing it.
		ActionEvent event = new ActionEvent(this, 1, "CANCEL");
		policyDialogAdapter.actionPerformed(event);

		// Closes any open combo popup so none is left floating after the dialog hides.
		cbAction.setPopupVisible(false);
		cbEventName.setPopupVisible(false);
		cbStatus.setPopupVisible(false);

		setVisible(false);
		dispose();
	}

	private String getAceTypeString(String intValue)
	{
		// Reverse lookup from ACE code to name. Blank input returns ""; input must otherwise be a
		// decimal integer. A code that matches no entry is returned as the trimmed text, so "7"
		// with no entry for 7 stays "7".
		String value = StringUtils.trimToEmpty(intValue);
		if (false == "".equals(value))
		{
			Integer integer = Integer.valueOf(value);
			Iterator iterator = ResourceLoader.getACLTypesMap().entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>)iterator.next();
				if (integer.equals(entry.getValue()))
				{
					value = entry.getKey();
					break;
				}
			}
		}

		return (value);
	}

	/** get the viable events and their localized name */
	public Map<String, String> getEvents()
	{
		// Fills seven fixed event keys with localized names on first use, or again whenever the
		// map is empty.
		if (null == eventsMap || true == eventsMap.isEmpty())
		{
			eventsMap = new HashMap<String, String>();
			eventsMap.put("AclUpdated", RB.getString("dialog.editor.policy.event.aclUpdated.txt"));
			eventsMap.put("OperandUpdated", RB.getString("dialog.editor.policy.event.operandUpdated.txt"));
			eventsMap.put("ProcessStarted", RB.getString("dialog.editor.policy.event.processStarted.txt"));
			eventsMap.put("ProcessFinished", RB.getString("dialog.editor.policy.event.processFinished.txt"));
			eventsMap.put("StatusAddition", RB.getString("dialog.editor.policy.event.statusAddition.txt"));
			eventsMap.put("StatusRemoval", RB.getString("dialog.editor.policy.event.statusRemoval.txt"));
			eventsMap.put("TimerExpired", RB.getString("dialog.editor.policy.event.timerExpired.txt"));
		}

		return (eventsMap);
	}

	// Nested Classes

	public static class RoleRenderer extends BasicComboBoxRenderer
	{

		// Constructors

		public RoleRenderer()
		{
			super();

			// Loads the shared static map only while it is null or empty.
			if (null == aclMap || true == aclMap.isEmpty())
			{
				aclMap = ResourceLoader.getAclRolesMap();
			}
		}

		// Events, Callbacks, and Overrides

		@Override
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		        boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Shows the mapped label for the item; an item with no entry gets null text and so
			// displays blank.
			setText(aclMap.get(value));
			return (this);
		}

	}

	/**
	 * Combo renderer that shows the localized label of each ACL type key, built once into the
	 * shared aclTypesMap.
	 */
	public static class ACLTypesRenderer extends BasicComboBoxRenderer
	{

		// Constructors

		public ACLTypesRenderer()
		{
			super();

			// Each resource key is built from the lowercased type key; for example a key "Read"
			// looks up "ACL.types.read.txt".
			if (null == aclTypesMap || true == aclTypesMap.isEmpty())
			{
				Map<String, Integer> acl = ResourceLoader.getACLTypesMap();

				aclTypesMap = new HashMap<String, String>(acl.size());

				for (String key : acl.keySet())
				{
					aclTypesMap.put(key, RB.getString("ACL.types." + key.toLowerCase() + ".txt"));
				}
			}
		}

		// Events, Callbacks, and Overrides

		@Override
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		        boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// An item with no entry in the map gets null text and so displays blank.
			setText(aclTypesMap.get(value));
			return (this);
		}

	}

	// Nested Classes

	private class PolicyTypeRenderer extends BasicComboBoxRenderer
	{

		// Constructors

		public PolicyTypeRenderer()
		{
			super();
		}

		// Events, Callbacks, and Overrides

		@Override
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		        boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Turns the stored policy type into its localized name; a type with no entry shows
			// blank.
			setText(policyTypesMap.get(value));
			return (this);
		}

	}

	// Nested Classes

	private class EventRenderer extends BasicComboBoxRenderer
	{

		// Constructors

		public EventRenderer()
		{
			super();

			// Ensures the event names are loaded before the first item is painted.
			if (null == eventsMap || true == eventsMap.isEmpty())
			{
				eventsMap = getEvents();
			}
		}

		// Events, Callbacks, and Overrides

		@Override
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		        boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Turns the event key into its localized name; an unknown key shows blank.
			setText(eventsMap.get(value));
			return (this);
		}

	}

	public void disableSwimlaneFields()
	{
		// Uses setEnabled, so these fields are greyed out rather than just read-only;
		// enableSwimlaneFields undoes it.
		cbEventName.setEnabled(false);
		txtDescription.setEnabled(false);
		txtPolicy.setEnabled(false);
	}

	public void enableSwimlaneFields()
	{
		cbEventName.setEnabled(true);
		txtDescription.setEnabled(true);
		txtPolicy.setEnabled(true);
	}
}
