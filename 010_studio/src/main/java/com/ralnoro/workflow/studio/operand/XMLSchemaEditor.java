/*
 * Lets the user type an XML Schema into a wrapping, scrollable text area shown under a label, and
 * checks that the text compiles. getComponent lays both out on this panel and creates the text
 * area, so it must run before getValue or isValueAcceptable, which read from it. isValueAcceptable
 * rejects empty text, or text the JDK's SchemaFactory cannot compile, with an error dialog.
 */
package com.ralnoro.workflow.studio.operand;

import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.util.StudioTextArea;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

/**
 * A ValueEditor to handle XMLSchema objects.
 */

public class XMLSchemaEditor extends JPanel implements ValueEditor {

	private StudioTextArea textArea;
	
	/**
	 * Each call adds another label and text area to this panel and points textArea at the new one.
	 */
	public JComponent getComponent(String name, String value) {

        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        GridBagConstraints gbc = new GridBagConstraints();
        JComponent component = null;

        component = new JLabel(RB.getString("schemaEditor.label.schema.txt"));
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(0,0,2,0);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        add(component);
        // setConstraints stores a copy of gbc, so changing gbc for the scroll pane below leaves
        // the label's constraints as set here.
        gbl.setConstraints(component, gbc);
        
        textArea = new StudioTextArea();
        textArea.setText(value);
        // Wrapping, together with the scroll pane's HORIZONTAL_SCROLLBAR_NEVER, keeps long schema
        // lines within the panel's width.
        textArea.setLineWrap(true);
        textArea.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

        component =
            new JScrollPane(
                textArea,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        component.setPreferredSize(new Dimension(100, 100));
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2,0,2,0);
        // Only the scroll pane has nonzero weights, so all extra space goes to it while the label
        // keeps its natural height.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add(component);
        gbl.setConstraints(component, gbc);

        return this;
    }
    
	public String getValue() {
        String value = textArea.getText();
        // Whitespace-only text becomes an empty string; other text is returned untrimmed.
        if (value == null || value.trim().length() == 0)
            value = "";
        return value;
    }

	public boolean isValueAcceptable() {
        String schemaStr = textArea.getText();
        String errorMessage = null;
        
        if (schemaStr == null || schemaStr.trim().length() == 0) {    // xml schema cannot be empty
            errorMessage = RB.getString("InValidSchema.txt");
            showInvalidSchemaError(errorMessage);
            return false;
        }

        try {
            Source source = new StreamSource(new StringReader(schemaStr));
            SchemaFactory factory = 
                SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema"); 
            // The compiled schema is discarded, because compiling only proves the text is a valid
            // XML Schema. Any exception's message is placed into the dialog text.
            factory.newSchema(source); 
        } catch (Exception e) {
            errorMessage = RB.formatString("InValidSchema.fmt", e.getMessage());
            showInvalidSchemaError(errorMessage);
            return false;
        }

        return true;
    }
    
    private void showInvalidSchemaError(String errorMessage) {
        JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(), errorMessage, 
        		RB.getString("InvalidSchema.window.title.txt"), JOptionPane.ERROR_MESSAGE);
    }
}
