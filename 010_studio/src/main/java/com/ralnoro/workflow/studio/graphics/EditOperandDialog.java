/*
 * A dialog that edits an operand's label, description, data type and type-specific value. One
 * OperandPanel per data type is built up front and stored in panelMap under its type key. When the
 * type combo changes, a listener swaps the displayed panel in the content GroupLayout, and the
 * value accessors delegate to whichever panel is current. Callers should call setIsNew and
 * setDataType before setValue, because setValue writes into the panel chosen by the type. OK,
 * Enter, the two "..." buttons and the attributes button go to the OperandDialogAdapter; Cancel
 * and Escape close the dialog locally.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.OperandDialogAdapter;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.operand.OperandPanel;
import com.ralnoro.workflow.studio.operand.OperandPanelDate;
import com.ralnoro.workflow.studio.operand.OperandPanelEmail;
import com.ralnoro.workflow.studio.operand.OperandPanelItemList;
import com.ralnoro.workflow.studio.operand.OperandPanelLongText;
import com.ralnoro.workflow.studio.operand.OperandPanelNumber;
import com.ralnoro.workflow.studio.operand.OperandPanelShortText;
import com.ralnoro.workflow.studio.operand.OperandPanelURL;
import com.ralnoro.workflow.studio.operand.OperandPanelXMLObject;
import com.ralnoro.workflow.studio.util.StudioTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.apache.commons.lang.StringUtils;

/**
 * Class for editing label, type and value of defined/predefined operands 
 *
 */
public class EditOperandDialog extends EscapeEnterDialog {
	  
	/**
	 * Receives the "OK", "labeledEntity_name", "labeledEntity_desc" and "editObjectAttributes"
	 * commands, plus the synthetic OK event from doEnterKey.
	 */
	private OperandDialogAdapter operandDialogAdapter; //NOSONAR
	/**
	 * When true, each type switch resets the new panel to its default value.
	 */
	private boolean isNew;

	private final JPanel contentPanel = new JPanel();
	private GroupLayout gl_contentPanel;
	private Map<String, OperandPanel> panelMap = new HashMap<>();
	private JLabel lblName;
	private JTextField txtName;
	private JButton btnEntityID;
	private JLabel lblType;
	private JLabel lblDescription;
	private StudioTextArea txtDescription;
	private JScrollPane scrollDescription;
	private JButton btnEntityDesc;
	private JComboBox cbOperandType;
	/**
	 * Always the panel that currently occupies the type-specific slot in gl_contentPanel; value
	 * getters and setters go through it.
	 */
	private OperandPanel currentProperitesPanel;
	private OperandPanel panelPropertiesDate;
	private OperandPanel panelPropertiesEmail;
	private OperandPanel panelPropertiesItemList;
	private OperandPanel panelPropertiesLongText;
	private OperandPanel panelPropertiesNumber;
	private OperandPanel panelPropertiesShortText;
	private OperandPanel panelPropertiesURL;
	private OperandPanel panelPropertiesXML;
	
	private JLabel lblScope;
	private JCheckBox cbScope;
	private JLabel lblAssocProcess;
	private JComboBox cbAssocProcess;
	private DefaultComboBoxModel modelAssocProcesses;
	
	private JButton btnOK;
	private JButton btnCancel;
	private JButton btnAttr;
	/**
	 * Static, so it is shared by every dialog instance: it is filled only once, by the first
	 * renderer created, from that dialog's panels' localized type names.
	 */
	private static Map<String, String> operandMap = new HashMap<>();

	/**
	 *    Constructor for EditOperandDialog
	 *    @param parent parent frame
	 *    @param modal true to 'attach' the dialog and use it as a modal dialog false to have non-modal dialog
	 *    @param operandDialogAdapter adapter handling the dialog's actions
	 */
	public EditOperandDialog(JFrame parent, boolean modal, OperandDialogAdapter operandDialogAdapter) {
		super(parent, modal);
		
		this.operandDialogAdapter = operandDialogAdapter;
		
		initComponents();
		pack();
		setResizable(true);
		// initComponents has already read the adapter field at this point, so listener
		// registration depends on the assignment above.
		this.operandDialogAdapter = operandDialogAdapter;
		
		// This size replaces the packed size, but any later type change calls pack again and
		// resizes the dialog to its preferred size.
		setSize(new Dimension(500, 550));
		setMinimumSize(new Dimension(250, 250));
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	}
	
	private void initComponents() {
		
		getContentPane().setLayout( new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		JPanel panelTop = new JPanel();
		panelTop.setBorder(
				new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, null, null), 
						RB.getString("dialog.editoperand.general.title.txt"),
						TitledBorder.LEADING, 
						TitledBorder.TOP, 
						null, 
						( Color )null ) );
		gl_contentPanel = new GroupLayout(contentPanel);
		
		panelPropertiesDate = new OperandPanelDate();
		// The type listener looks up the combo's selected string in this map, so each combo item
		// must equal one of these getOperandType keys.
		panelMap.put(OperandPanelDate.getOperandType(), panelPropertiesDate);

		panelPropertiesEmail = new OperandPanelEmail();
		panelMap.put(OperandPanelEmail.getOperandType(), panelPropertiesEmail);
		
		panelPropertiesItemList = new OperandPanelItemList();
		panelMap.put(OperandPanelItemList.getOperandType(), panelPropertiesItemList);
		
		panelPropertiesLongText = new OperandPanelLongText();
		panelMap.put(OperandPanelLongText.getOperandType(), panelPropertiesLongText);
		
		panelPropertiesNumber = new OperandPanelNumber();
		panelMap.put(OperandPanelNumber.getOperandType(), panelPropertiesNumber);

		panelPropertiesShortText = new OperandPanelShortText();
		panelMap.put(OperandPanelShortText.getOperandType(), panelPropertiesShortText);

		panelPropertiesURL = new OperandPanelURL();
		panelMap.put(OperandPanelURL.getOperandType(), panelPropertiesURL);

		panelPropertiesXML = new OperandPanelXMLObject();
		panelMap.put(OperandPanelXMLObject.getOperandType(), panelPropertiesXML);
		
		JPanel panelBottom = new JPanel();
		panelBottom.setBorder(
				new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, null, null), 
						RB.getString("dialog.editoperand.visibility.title.txt"),
						TitledBorder.LEADING, 
						TitledBorder.TOP, 
						null, 
						( Color )null ) );
		
		lblName = ResourceLoader.getLabelFor("dialog.editoperand.label.name.txt", null);
		
		txtName = new JTextField();
		lblName.setLabelFor(txtName);
		
		btnEntityID = new JButton("...");
		btnEntityID.setToolTipText(RB.getString("dialog.editoperand.btn.name.tooltip.txt"));

		// The adapter tells the two "..." buttons apart by these command strings.
		btnEntityID.setActionCommand("labeledEntity_name");
		btnEntityID.addActionListener(operandDialogAdapter);
		
		lblType = ResourceLoader.getLabelFor("dialog.editoperand.label.datatype.txt", null);
		
		// The combo holds raw type keys; OperandTypeRenderer shows the localized name for each
		// key.
		cbOperandType = new JComboBox(OperandDialogAdapter.getPredefinedOperands().toArray());
		lblType.setLabelFor(cbOperandType);
		// The renderer must be created after the panels above, because its constructor reads their
		// localized type names.
		cbOperandType.setRenderer(new OperandTypeRenderer());
		// Called before the listener is added, so this initial selection does not trigger a panel
		// swap.
		cbOperandType.setSelectedItem(StudioOperand.DEFAULT_DATATYPE);
		
		cbOperandType.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				String item = (String) cbOperandType.getSelectedItem();
				// A null selection falls back to the default type, so the lookup below always uses
				// a key.
				if(null == item) {
					item = StudioOperand.DEFAULT_DATATYPE;
					cbOperandType.setSelectedItem(item);
				}
				OperandPanel newPanel = panelMap.get(item);	
			
				// replace puts the new panel into the slot held by the current one, which keeps
				// the horizontal and vertical groups intact; the initial occupant is
				// panelPropertiesShortText.
				gl_contentPanel.replace(currentProperitesPanel, newPanel);
				currentProperitesPanel = newPanel;
				// Only new operands are reset to defaults; for an existing operand the panel keeps
				// whatever values it already had.
				if(isNew)
					currentProperitesPanel.setDefaultValue();
				
				newPanel.setVisible(true);
				contentPanel.setLayout(gl_contentPanel);
				// Repacking makes the dialog fit the new panel's preferred size, since type panels
				// can differ in height.
				EditOperandDialog.this.pack();
			}
		});
		
		lblDescription = ResourceLoader.getLabelFor("dialog.editoperand.label.description.txt", null);
		
		txtDescription = new StudioTextArea();
		lblDescription.setLabelFor(txtDescription);
		txtDescription.setWrapStyleWord(true);
		txtDescription.setLineWrap(true);
		
		scrollDescription = new JScrollPane(txtDescription, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollDescription.setMinimumSize(new Dimension(300, 75));
		scrollDescription.setPreferredSize(new Dimension(300, 100));
		
		btnEntityDesc = new JButton("...");
		btnEntityDesc.setToolTipText(RB.getString("dialog.editoperand.btn.description.tooltip.txt"));

		btnEntityDesc.setActionCommand("labeledEntity_desc");
		btnEntityDesc.addActionListener(operandDialogAdapter);
		
		lblAssocProcess = ResourceLoader.getLabelFor("dialog.editoperand.comboBox.process.txt", null);
		
		lblScope = new JLabel(RB.getString("dialog.editoperand.label.scope.txt"));
		cbScope = ResourceLoader.getCheckBoxForLabel("dialog.editoperand.checkbox.scope.txt");

		modelAssocProcesses = new DefaultComboBoxModel();
		cbAssocProcess = new JComboBox(modelAssocProcesses);
		lblAssocProcess.setLabelFor(cbAssocProcess);
		cbAssocProcess.setEditable(false);
		
		btnAttr = ResourceLoader.getButtonForLabel("btn.attributes.txt");
		btnAttr.setToolTipText(RB.getString("dialog.editoperand.btn.attributes.tooltip.txt"));
		btnAttr.setActionCommand("editObjectAttributes");
		btnAttr.addActionListener(operandDialogAdapter);
		
		JPanel panelAttrib = new JPanel();
		panelAttrib.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		
		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new GridLayout(1, 1, 0, 0));
		innerPanel.add(btnAttr);
		panelAttrib.add(innerPanel);
		
		// Invisible components take no space, so panelBottom, hidden at the end of initComponents,
		// collapses until it is shown.
		gl_contentPanel.setHonorsVisibility(true);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
				
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
												.addGroup(gl_contentPanel.createSequentialGroup()
														.addGroup( gl_contentPanel.createParallelGroup(Alignment.LEADING)
																.addComponent(panelTop)
																.addComponent(panelPropertiesShortText)
																.addComponent(panelBottom)
																.addComponent(panelAttrib)))))
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addComponent(panelTop, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
					.addGap(5)		
					.addComponent(panelPropertiesShortText, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(5)
					.addComponent(panelBottom)
					.addGap(5)
					.addComponent(panelAttrib, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
		);
		
		GroupLayout gl_panelBottom = new GroupLayout(panelBottom);
		gl_panelBottom.setHorizontalGroup(
				gl_panelBottom.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panelBottom.createSequentialGroup()
							.addGap(5)
							.addComponent(lblAssocProcess)
							.addGap(5))
					.addGroup(Alignment.TRAILING, gl_panelBottom.createSequentialGroup()
							.addGap(5)
							.addComponent(lblScope)
							.addGap(5)
							.addGroup(gl_panelBottom.createParallelGroup(Alignment.LEADING)
									.addGroup(gl_panelBottom.createSequentialGroup()
											.addComponent(cbScope)
											.addGap(5))
									.addGroup(Alignment.TRAILING, gl_panelBottom.createSequentialGroup()
											.addComponent(cbAssocProcess)
											.addGap(5))))
			);
			gl_panelBottom.setVerticalGroup(
				gl_panelBottom.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panelBottom.createSequentialGroup()
						.addGroup(gl_panelBottom.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblAssocProcess)
								.addGap(5)
								.addComponent(cbAssocProcess))
								.addGap(5)
						.addGroup(gl_panelBottom.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblScope)
								.addGap(5)
								.addComponent(cbScope))
								.addGap(5))
			);
			// Linking the label widths aligns the combo and the checkbox in one column.
			gl_panelBottom.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblAssocProcess, lblScope});
			panelBottom.setLayout(gl_panelBottom);
			
			GroupLayout gl_panelTop = new GroupLayout(panelTop);
			gl_panelTop.setHorizontalGroup(
				gl_panelTop.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panelTop.createSequentialGroup()
							.addGap(5)
							.addGroup(gl_panelTop.createParallelGroup(Alignment.LEADING)
									.addComponent(lblName)
									.addComponent(lblType)
									.addComponent(lblDescription))
							.addGroup(gl_panelTop.createParallelGroup(Alignment.TRAILING)
									.addGroup(gl_panelTop.createSequentialGroup()
											.addGap(5)
											.addGroup(gl_panelTop.createParallelGroup(Alignment.LEADING)
											.addComponent(txtName)
											.addComponent(scrollDescription))
											.addGap(5)
									.addGroup(gl_panelTop.createParallelGroup(Alignment.LEADING, false)
									.addComponent(btnEntityID)
									.addComponent(btnEntityDesc)))
								.addGroup(gl_panelTop.createSequentialGroup()
									.addGap(5)
									.addComponent(cbOperandType)))
									.addGap(5)
					)
			);
			gl_panelTop.setVerticalGroup(
				gl_panelTop.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panelTop.createSequentialGroup()
						.addGroup(gl_panelTop.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblName)
								.addComponent(txtName)
								.addComponent(btnEntityID))
								.addGap(5)
						.addGroup(gl_panelTop.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblType)
								.addComponent(cbOperandType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGap(5)
						.addGroup(gl_panelTop.createParallelGroup(Alignment.LEADING)
								.addComponent(lblDescription)
								.addComponent(scrollDescription, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
								.addComponent(btnEntityDesc))				
								.addGap(5)
				)
			);
			// The three labels share one width, so the name field, type combo and description
			// start at the same x.
			gl_panelTop.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblName, lblDescription, lblType});
			panelTop.setLayout(gl_panelTop);
			
			contentPanel.setLayout(gl_contentPanel);
				
			JPanel buttonPane = new JPanel();
			buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			
			JPanel panel = new JPanel();
			buttonPane.add(panel);
			// A two-column grid gives OK and Cancel equal widths.
			panel.setLayout(new GridLayout(0, 2, 5, 0));

			btnOK = new JButton(RB.getString("btn.ok.txt"));
			// Matches the command doEnterKey sends, so Enter and OK are handled the same way.
			btnOK.setActionCommand("OK");
			btnOK.addActionListener(operandDialogAdapter);
			panel.add(btnOK);
			
			btnCancel = new JButton(RB.getString("btn.cancel.txt"));
			btnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					// Resets the current type panel to its defaults before closing, so values
					// entered in it are not kept in that panel instance.
					currentProperitesPanel.setDefaultValue();
					EditOperandDialog.this.setVisible(false);
					EditOperandDialog.this.dispose();
				}
			});
			panel.add(btnCancel);
			// Must match the panel placed in gl_contentPanel above; otherwise the first replace in
			// the type listener would target a component that is not in the layout.
			currentProperitesPanel = panelPropertiesShortText;	
			panelBottom.setVisible(false);
	}

	/**
	 * Sets text to label field
	 * @param label the label of operand
	 */
	public void setLabel(String label) {
		// trimToEmpty turns null into an empty field and strips surrounding whitespace, e.g. "
		// Age " becomes "Age".
		txtName.setText(StringUtils.trimToEmpty(label));
	}

	/**
	 * Sets text to description field
	 * @param description the description of operand
	 */
	public void setDescription(String description) {
		txtDescription.setText(StringUtils.trimToEmpty(description));
		// Moving the caret to 0 and scrolling to an empty rectangle makes a long description open
		// at its top instead of at its end.
		txtDescription.setCaretPosition(0);
		scrollDescription.scrollRectToVisible(new Rectangle());
	}
	
	/**
	 * Sets text to value field
	 * @param studioOp the operand
	 */
	public void setValue(StudioOperand studioOp) {
		currentProperitesPanel.setValue(studioOp);
	}
	
	/**
	 * Gets text from label field
	 * @return the label of operand
	 */
	public String getLabel() {
		// Trimmed like setLabel, so a label of only spaces comes back empty.
		return StringUtils.trimToEmpty(txtName.getText());
	}

	/**
	 * Gets text from description field
	 * @return the description of operand
	 */
	public String getDescription() {
		// Unlike getLabel, the description is returned untrimmed.
		return txtDescription.getText();
	}
	
	/**
	 * Gets text from value field
	 * @return the value of operand
	 */
	public String getValue() {	
		return currentProperitesPanel.getValue();
	}
	
	/**
	 * Checks whether the current value is acceptable for the given operand label
	 *  @param operandLabel operand label to be accepted or not
	 *  @return <code>true</code> if operand label is acceptable <code> false</code> otherwise
	 */
	public boolean isValueAcceptable(String operandLabel) {	
		return currentProperitesPanel.isValueAcceptable(operandLabel);
	}

	public String getDataType() {
		// Returns the raw type key, not the localized text the renderer shows.
		return (String) cbOperandType.getSelectedItem();
	}

	/**
	 * Sets the data type for the editable operand
	 * @param dataType the dataType of operand
	 */
	public void setDataType(String dataType) {
		// JComboBox.setSelectedItem fires an action event even when the type is unchanged, so this
		// always runs the type listener: it swaps panels and, if isNew is set, resets the value to
		// its default.
		cbOperandType.setSelectedItem(dataType);
	}

	/**
	 * Sets whether the edited operand is new
	 * @param isNew true if the operand is new
	 */
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean getIsNew() {
		return isNew;
	}
	
	public JComboBox getOperandTypeComboBox() {
		return cbOperandType;
	}

	@Override
	protected void doEnterKey() {
		this.operandDialogAdapter.actionPerformed(new ActionEvent(this, 0, "OK"));		
	}
	
	@Override	
	protected void doEscapeKey() {
		setVisible(false);
		dispose();		
	}

	/**
	 * Selecting the whole label and focusing the field means the user's first keystroke replaces
	 * the existing label.
	 */
	public void highlightLabelField() {
		txtName.setCaretPosition(0);
		txtName.selectAll();
		txtName.grabFocus();		
	}
	
	/**
	 * Sets the list of processes associated with the current task hosting the operand
	 * (it is relevant for task input and output parameters)
	 * @param assocProcesses processes associated with the current task
	 */
	public void setAssociatedProcessesList(Set<String> assocProcesses) {
	
		// A null or empty set leaves the existing entries in the model as they are.
		if(null != assocProcesses && !assocProcesses.isEmpty()) {
			modelAssocProcesses.removeAllElements();
		
			Iterator<String> iter = assocProcesses.iterator();
			while(iter.hasNext()) {
				String object = iter.next();
				// Paths are shown with " : " between segments, e.g. "Main/Sub" is listed as "Main
				// : Sub"; getAssociatedProcess converts them back.
				String strLabelPath = object.replaceAll("/", " : ");
				modelAssocProcesses.addElement(strLabelPath);
			}
			Dimension dim = cbAssocProcess.getSize();
			// Widens the combo's preferred width to 200 pixels whenever its current width is
			// smaller.
			if (dim.width < 200) {
				cbAssocProcess.setPreferredSize(new Dimension(200, dim.height));
			}
		}
		else
			return;
	}
	
	/**
	 * Gets associated process from combo box
	 */
	public String getAssociatedProcess() {
		// Reverses the display form, e.g. "Main : Sub" becomes "Main/Sub".
		return ((String) cbAssocProcess.getSelectedItem()).replaceAll(" : ", "/");
	}
	
	/**
	 * Sets associated process in combo box
	 * @param path associated process path 
	 */
	public void setAssociatedProcess(String path) {
		// StringUtils.replace returns null for a null path, which clears the selection.
		cbAssocProcess.setSelectedItem(StringUtils.replace(path, "/", " : "));
	}
	
	public JPanel getCurrentProperitesPanel(){
		return currentProperitesPanel;
	}
	
	private class OperandTypeRenderer extends BasicComboBoxRenderer {

		public OperandTypeRenderer() {

			// Fills the shared map only when it is empty, so later dialogs reuse the names stored
			// by the first dialog.
			if (operandMap.isEmpty()) {
				operandMap.put(OperandPanelDate.getOperandType(), panelPropertiesDate.getLocalizedOperandType());
				operandMap.put(OperandPanelEmail.getOperandType(), panelPropertiesEmail.getLocalizedOperandType());
				operandMap.put(OperandPanelItemList.getOperandType(), panelPropertiesItemList.getLocalizedOperandType());
				operandMap.put(OperandPanelLongText.getOperandType(), panelPropertiesLongText.getLocalizedOperandType());
				operandMap.put(OperandPanelNumber.getOperandType(), panelPropertiesNumber.getLocalizedOperandType());
				operandMap.put(OperandPanelShortText.getOperandType(), panelPropertiesShortText.getLocalizedOperandType());
				operandMap.put(OperandPanelURL.getOperandType(), panelPropertiesURL.getLocalizedOperandType());
				operandMap.put(OperandPanelXMLObject.getOperandType(), panelPropertiesXML.getLocalizedOperandType());
			}
		}

		@Override
		public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Replaces the raw key set by super with its localized name; a key with no map entry
			// is shown with no text.
			setText(operandMap.get(value));
			return this;
		}
	}
	
	public void disableLocalizationButtons() {
		// Disables only the two "..." buttons next to the name and description fields; the fields
		// themselves remain editable.
		btnEntityID.setEnabled(false);		
		btnEntityDesc.setEnabled(false);		
	}

}
