/*
 * Builds the Swing editing panel for an HTTP request policy. The constructor creates a
 * StudioPolicy with a type string, a localized description and an engine class name. It then
 * registers six parameters under the inherited key field: a directive name, a URL, a URL-encoding
 * flag, request parameters, a status-code operand and an authentication flag. Once the parameters
 * are attached to the policy, a GroupLayout stacks one row per parameter below a heading label.
 * Afterwards, doStatusUpdates switches the directive name between typed entry and button selection
 * depending on whether serverMediator reports a login.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class PolicyPanelHttpRequest extends PolicyPanel {
	// policy parameters
	private StudioTextField txtDirectiveName;
	private StudioTextArea  txtHTTPUrl;
	/**
	 * Wraps the URL area so that it wraps and scrolls only vertically. The same pattern is used
	 * for the parameters area.
	 */
	private JScrollPane                  scrollHTTPUrl;
	private StudioTextArea  txtHTTPParameters;
	private JScrollPane                  scrollHTTPParameters;
	private StudioTextField txtHTTPStatusCode;
	private JButton          btnDirectiveName;
	private JButton          btnHTTPStatusCode;
	private JCheckBox        cbUrlEncoding;
	private JCheckBox        cbAuth;
	
	public PolicyPanelHttpRequest() {
		super();
		
		policy = new StudioPolicy();
		policy.setPolicyType("PanelHttpRequest");
		policy.setDescription(RB.getString("policyPanel.httpRequest.policy.desc.txt"));
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.HttpRequestPolicy");
		
		// This heading label sits above all rows. It is left out of linkSize, so its width follows
		// its own text.
		JLabel lblSelectLabel = ResourceLoader.getLabelFor("policyPanel.httpRequest.select.txt", null);
		
		key = "Directive Name";
		JLabel lblDirectiveName = ResourceLoader.getLabelFor("policyPanel.httpRequest.directive.name.txt", null);
		txtDirectiveName = new StudioTextField();
		lblDirectiveName.setLabelFor(txtDirectiveName);
		// This call takes a String array naming "HTTP URL", and the URL row's call names
		// "Directive Name". Each of the two rows lists the other's key.
		setTextComponentParameters(key, "", txtDirectiveName, lblDirectiveName, new String[] {"HTTP URL"}, "", false);
		// Unlike the other buttons in these panels, this one is created from the fixed text "..."
		// rather than from key. It gets its own listener below.
		btnDirectiveName = getButton("...", RB.getString("policyPanel.httpRequest.btn.directive.name.tooltip.txt"));
		btnDirectiveName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The listener passes the text field itself, so actionDirectives receives the
				// component to work on rather than its current text.
				actionDirectives(txtDirectiveName);
			}
		});
		
		key = "HTTP URL";
		JLabel lblHTTPUrl = ResourceLoader.getLabelFor("policyPanel.httpRequest.http.url.txt", null);
		txtHTTPUrl = new StudioTextArea();
		lblHTTPUrl.setLabelFor(txtHTTPUrl);
		txtHTTPUrl.setWrapStyleWord(true);
		txtHTTPUrl.setLineWrap(true);
		scrollHTTPUrl = new JScrollPane(txtHTTPUrl, 
									  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
									  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		setTextComponentParameters(key, "", txtHTTPUrl, lblHTTPUrl, new String[] {"Directive Name"}, "", false);
		
		key = "Encode Data Objects";
		// Empty label used only as a spacer. Because linkSize gives it the same width as the real
		// labels, the checkbox lines up with the fields in the rows around it.
		JLabel lblUrlEncoding = new JLabel("");
		cbUrlEncoding = ResourceLoader.getCheckBoxForLabel("policyPanel.httpRequest.http.urlencoding.txt");
		// Checkbox rows go through setCheckBox rather than setTextComponentParameters. They are
		// still registered under the key assigned just above.
		setCheckBox(key, cbUrlEncoding);
		
		key = "HTTP Parameters";
		JLabel lblHTTPParameters = ResourceLoader.getLabelFor("policyPanel.httpRequest.http.parameters.txt", null);
		txtHTTPParameters = new StudioTextArea();
		lblHTTPParameters.setLabelFor(txtHTTPParameters);
		txtHTTPParameters.setWrapStyleWord(true);
		txtHTTPParameters.setLineWrap(true);
		scrollHTTPParameters = new JScrollPane(txtHTTPParameters, 
									  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
									  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		setTextComponentParameters(key, "", txtHTTPParameters, lblHTTPParameters, false);
		
		key = "HTTP Status Code";
		JLabel lblHTTPStatusCode = ResourceLoader.getLabelFor("policyPanel.httpRequest.http.status.code.txt", null);
		txtHTTPStatusCode = new StudioTextField();
		// Read-only like the operand fields in the other panels. The label targets the button
		// beside it, so the label's mnemonic reaches a component the user can act on.
		txtHTTPStatusCode.setEditable(false);
		setTextComponentParameters(key, "Operand", txtHTTPStatusCode, lblHTTPStatusCode, false);
		btnHTTPStatusCode = getButton(key, RB.getString("policyPanel.httpRequest.btn.http.status.code.tootip.txt"));
		lblHTTPStatusCode.setLabelFor(btnHTTPStatusCode);
		
		key = "Disable Authentication";
		// Second spacer label. It plays the same alignment role for the authentication checkbox
		// that lblUrlEncoding plays for the encoding checkbox.
		JLabel lblDisableAuth = new JLabel("");
		cbAuth = ResourceLoader.getCheckBoxForLabel("policyPanel.httpRequest.http.disableauth.txt");
		setCheckBox(key, cbAuth);
		
		// Called once, after all six parameters have been set up, so the policy gets the complete
		// set.
		policy.setParameters(parameters);
		
		GroupLayout gl_panelParameters = new GroupLayout(this);
		// Text rows use a 5 px gap after the label, while checkbox rows use a 1 px gap after their
		// spacer. Every field, area and checkbox starts at 200 px wide and takes up any extra
		// width.
		gl_panelParameters.setHorizontalGroup(
				gl_panelParameters.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panelParameters.createSequentialGroup()
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_panelParameters.createSequentialGroup()
								.addComponent(lblSelectLabel))
                            .addGroup(gl_panelParameters.createSequentialGroup()
                            	.addComponent(lblDirectiveName)
								.addGap(5)
								.addComponent(txtDirectiveName, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
								.addGap(5)
								.addComponent(btnDirectiveName))
	                       .addGroup(gl_panelParameters.createSequentialGroup()
	                        	.addComponent(lblUrlEncoding)
								.addGap(1)
								.addComponent(cbUrlEncoding, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                            .addGroup(gl_panelParameters.createSequentialGroup()
    							.addComponent(lblHTTPUrl)
    							.addGap(5)
    							.addComponent(scrollHTTPUrl, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                            .addGroup(gl_panelParameters.createSequentialGroup()
								.addComponent(lblHTTPParameters)
								.addGap(5)
								.addComponent(scrollHTTPParameters, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                            .addGroup(gl_panelParameters.createSequentialGroup()
                            	.addComponent(lblHTTPStatusCode)
								.addGap(5)
								.addComponent(txtHTTPStatusCode, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
								.addGap(5)
								.addComponent(btnHTTPStatusCode))
                            .addGroup(gl_panelParameters.createSequentialGroup()
    							.addComponent(lblDisableAuth)
    							.addGap(1)
    							.addComponent(cbAuth, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
							)
						.addGap(5))
				);
		// The heading comes first, then rows in the order directive name, encoding flag, URL,
		// parameters, status code, authentication flag. That vertical order differs from the order
		// the rows were built. Both text-area scroll panes prefer 75 px and can grow, and the
		// checkboxes may stretch too.
		gl_panelParameters.setVerticalGroup(
				gl_panelParameters.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panelParameters.createSequentialGroup()
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                            .addComponent(lblSelectLabel))
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                            .addComponent(btnDirectiveName)
                            .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                                .addComponent(txtDirectiveName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblDirectiveName)))
                        .addGap(5)
                        .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                        	.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
	                                .addComponent(cbUrlEncoding, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                                .addComponent(lblUrlEncoding)))
                        .addGap(5)
                        .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                        	.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
	                                .addComponent(scrollHTTPUrl, GroupLayout.PREFERRED_SIZE, 75, Short.MAX_VALUE)
	                                .addComponent(lblHTTPUrl)))
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
						    .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
	                            .addComponent(scrollHTTPParameters, GroupLayout.PREFERRED_SIZE, 75, Short.MAX_VALUE)
	                            .addComponent(lblHTTPParameters)))
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addComponent(btnHTTPStatusCode)
							.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
								.addComponent(txtHTTPStatusCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblHTTPStatusCode)))
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
						    .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
		                            .addComponent(cbAuth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		                            .addComponent(lblDisableAuth)))
						.addGap(5))
				);
		// Links the widths of the six row labels, including the two empty spacers, so all input
		// components share one left edge.
		gl_panelParameters.linkSize(SwingConstants.HORIZONTAL,
				new Component[] {lblDirectiveName, lblHTTPUrl, lblUrlEncoding, lblHTTPParameters, lblHTTPStatusCode, lblDisableAuth });
		setLayout(gl_panelParameters);
	}

	/**
	 * Runs on status changes and reads only whether serverMediator reports a login.
	 */
	@Override
	public void doStatusUpdates() {
		// When logged in, the directive name cannot be typed and the "..." button is enabled, so
		// the name is supplied through actionDirectives.
		if (serverMediator.isLoggedIn()) {
			txtDirectiveName.setEditable(false);
			btnDirectiveName.setEnabled(true);
		}
		else {
			// When logged out, the states are reversed: the field accepts typing and the button is
			// disabled.
			txtDirectiveName.setEditable(true);
			btnDirectiveName.setEnabled(false);
		}
	}

}
