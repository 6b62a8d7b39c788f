/*
 * Builds the Swing editing panel for an ExtractFromXmlOperand policy. The constructor creates a
 * StudioPolicy with a type string, a localized description and an engine class name. It then sets
 * up three rows: an XML operand, an output operand and a multi-line XPath statement. Each row is
 * registered under the inherited key field, which is reassigned just before the
 * setTextComponentParameters and getButton calls that read it. After the last row, the inherited
 * parameters are handed to the policy, and a GroupLayout stacks the rows with labels of equal
 * width.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class PolicyPanelExtractFromXmlOperand extends PolicyPanel {
	// policy parameters
	private StudioTextField  txtXmlOperand;
	private StudioTextField  txtOutputOperand;
	private StudioTextArea   txtXPathStatement;
	/**
	 * Holds the XPath text area. This scroll pane, not the bare text area, is the component placed
	 * in the layout.
	 */
	private JScrollPane                  scrollXPath;
	
	private JButton          btnXmlOperand;
	private JButton          btnOutputOperand;
	
	public PolicyPanelExtractFromXmlOperand() {
		super();
		
		// Each panel builds its own StudioPolicy. The type string and engine class name set here
		// travel with the parameters attached further down.
		policy = new StudioPolicy();
		policy.setPolicyType("ExtractFromXmlOperand");
		policy.setDescription(RB.getString("policyPanel.extractFromXmlOperand.policy.desc.txt"));
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.ExtractFromXmlOperand");
		
		// key is an inherited field that setTextComponentParameters and getButton both receive.
		// Every row below reassigns it first, so moving a row's calls above its key assignment
		// would register them under the previous row's name.
		key = "Xml Operand";
		JLabel lblDestinationOperand = ResourceLoader.getLabelFor("policyPanel.extractFromXmlOperand.xml.operand.txt", null);
		txtXmlOperand = new StudioTextField();
		// The field is read-only, so the label is tied to the button instead. The label's mnemonic
		// then moves focus to a component the user can act on.
		txtXmlOperand.setEditable(false);
		setTextComponentParameters(key, "Operand", txtXmlOperand, lblDestinationOperand);
		btnXmlOperand = getButton(key, 'X', RB.getString("policyPanel.extractFromXmlOperand.btn.xml.operand.tooltip.txt"));
		lblDestinationOperand.setLabelFor(btnXmlOperand);
		
		key = "Output Operand";
		JLabel lblSourceProcessID = ResourceLoader.getLabelFor("policyPanel.extractFromXmlOperand.output.operand.txt", null);
		txtOutputOperand = new StudioTextField();
		txtOutputOperand.setEditable(false);
		setTextComponentParameters(key, "Operand", txtOutputOperand, lblSourceProcessID);
		btnOutputOperand = getButton(key, RB.getString("policyPanel.extractFromXmlOperand.btn.output.operand.tooltip.txt"));
		lblSourceProcessID.setLabelFor(btnOutputOperand);
				
		key = "XPath statement";
		JLabel lblSourceOperandLabel = ResourceLoader.getLabelFor("policyPanel.extractFromXmlOperand.xpath.statement.txt", null);
		txtXPathStatement = new StudioTextArea();
		lblSourceOperandLabel.setLabelFor(txtXPathStatement);
		// Word wrapping is paired with HORIZONTAL_SCROLLBAR_NEVER below. A long XPath expression
		// therefore breaks at word boundaries and only scrolls vertically.
		txtXPathStatement.setWrapStyleWord(true);
		txtXPathStatement.setLineWrap(true);
		scrollXPath = new JScrollPane(txtXPathStatement, 
									  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
									  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The second argument is empty here, while both operand rows pass "Operand". No button is
		// created for this row, so the statement is typed directly.
		setTextComponentParameters(key, "", txtXPathStatement, lblSourceOperandLabel);
		
		// This runs once, after all three rows have gone through setTextComponentParameters, so
		// the policy receives the parameters as they stand at the end of setup.
		policy.setParameters(parameters);
		
		GroupLayout gl_panelParameters = new GroupLayout(this);
		// Each row is the label, a 5 px gap, then the field, and for operand rows another 5 px gap
		// and the button. Fields use DEFAULT_SIZE, 200 and Short.MAX_VALUE, so they start at 200
		// px and absorb all extra width. The column is inset 5 px on each side.
		gl_panelParameters.setHorizontalGroup(
				gl_panelParameters.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panelParameters.createSequentialGroup()
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                            .addGroup(gl_panelParameters.createSequentialGroup()
                            	.addComponent(lblDestinationOperand)
								.addGap(5)
								.addComponent(txtXmlOperand, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
								.addGap(5)
								.addComponent(btnXmlOperand))
	                        .addGroup(gl_panelParameters.createSequentialGroup()
	                        	.addComponent(lblSourceProcessID)
								.addGap(5)
								.addComponent(txtOutputOperand, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
								.addGap(5)
								.addComponent(btnOutputOperand))
                            .addGroup(gl_panelParameters.createSequentialGroup()
								.addComponent(lblSourceOperandLabel)
								.addGap(5)
								.addComponent(scrollXPath, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
							)
						.addGap(5))
				);
		// Rows are stacked with 5 px gaps. Operand text fields stay at their preferred height,
		// with label and field baseline-aligned beside the button. The XPath scroll pane prefers
		// 75 px but can grow without limit, so it takes any extra height.
		gl_panelParameters.setVerticalGroup(
				gl_panelParameters.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panelParameters.createSequentialGroup()
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                            .addComponent(btnXmlOperand)
                            .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                                .addComponent(txtXmlOperand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblDestinationOperand)))
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addComponent(btnOutputOperand)
							.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
								.addComponent(txtOutputOperand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblSourceProcessID)))
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
									.addComponent(scrollXPath, GroupLayout.PREFERRED_SIZE, 75, Short.MAX_VALUE)
									.addComponent(lblSourceOperandLabel)))
						.addGap(5))
				);
		// Forces the three labels to one width, so every field and the scroll pane start at the
		// same x position.
		gl_panelParameters.linkSize(SwingConstants.HORIZONTAL,
				new Component[] {lblDestinationOperand, lblSourceProcessID, lblSourceOperandLabel });
		setLayout(gl_panelParameters);
	}

	/**
	 * Nothing on this panel depends on status, so the override is empty. Both operand fields stay
	 * read-only as set in the constructor.
	 */
	@Override
	public void doStatusUpdates() {
	}
}
