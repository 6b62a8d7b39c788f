package com.ralnoro.workflow.studio.operand;

import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.util.Template;

import java.awt.Dimension;
import java.io.StringReader;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A panel used for editing a XML Object operand's properties.
 */
public class OperandPanelXMLObject extends OperandPanel {
   private static Logger logger = Logger.getLogger(OperandPanelXMLObject.class);
   
   private JLabel lblXML;
   private StudioTextArea txtXML;
   
   private JLabel lblXMLSchema;
   private StudioTextArea txtXMLSchema;
   
   private JScrollPane scrollXMLSchema;
   private JScrollPane scrollXMLValue;
  
   /**
    * Constructor for the XML Object operand data types. Lays out all the UI
    * components on the panel.
    */
   public OperandPanelXMLObject() {
      lblXML = ResourceLoader.getLabelFor("operandPanel.xmlObject.value.txt", null); 
      txtXML = new StudioTextArea();
      lblXML.setLabelFor(txtXML);
      txtXML.setWrapStyleWord(false);
      txtXML.setLineWrap(false);
      scrollXMLValue = new JScrollPane(txtXML, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      // A fixed preferred size keeps a long pasted value from growing the dialog; the scroll pane
      // handles overflow.
      scrollXMLValue.setPreferredSize(new Dimension(200, 75));

      
      lblXMLSchema = ResourceLoader.getLabelFor("operandPanel.xmlObject.schema.txt", null); 
      txtXMLSchema = new StudioTextArea();
      lblXMLSchema.setLabelFor(txtXMLSchema);
      txtXMLSchema.setWrapStyleWord(false);
      txtXMLSchema.setLineWrap(false);
      scrollXMLSchema = new JScrollPane(txtXMLSchema, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollXMLSchema.setPreferredSize(new Dimension(200, 125));

      GroupLayout gl_panelPropertiesXML = new GroupLayout(this);
      gl_panelPropertiesXML.setHorizontalGroup(
         gl_panelPropertiesXML.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, gl_panelPropertiesXML.createSequentialGroup()
               .addGap(5)
               .addGroup(gl_panelPropertiesXML.createParallelGroup(Alignment.LEADING)
                  .addComponent(lblXML)
                  .addComponent(lblXMLSchema)
               )
               .addGap(5)
               .addGroup(gl_panelPropertiesXML.createParallelGroup(Alignment.LEADING)
                  .addComponent(scrollXMLValue)
                  .addComponent(scrollXMLSchema)
               )
               .addGap(5)
            )
      );
      gl_panelPropertiesXML.setVerticalGroup(
         gl_panelPropertiesXML.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_panelPropertiesXML.createSequentialGroup()
               .addGroup(gl_panelPropertiesXML.createParallelGroup(Alignment.LEADING)
                  .addComponent(lblXML)
                  .addComponent(scrollXMLValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               )
               .addGap(5)
               .addGroup(gl_panelPropertiesXML.createParallelGroup(Alignment.LEADING)
                  .addComponent(lblXMLSchema)
                  .addComponent(scrollXMLSchema, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
               )
               .addGap(5)
            )
      );
      this.setLayout(gl_panelPropertiesXML);
      // Hidden until the owning dialog selects the XML Object operand type.
      this.setVisible(false);
   }

   /**
    * Return the name of the operand type.
    * @return the name of the operand type.
    */
   public static String getOperandType() {
      return "XML Object";
   }

   /**
    * Return the localized name of the operand type.
    * @return the localized name of the operand type.
    */
   @Override
   public String getLocalizedOperandType() {
      return RB.getString("operandPanel.xmlObject.datatype.txt");
   }

   /**
    * Return the operand value.
    * @return the operand value.
    */
   @Override
   public String getValue() {
      return StringUtils.trimToEmpty(txtXML.getText());
   }

   /**
    * Return the operand schema value.
    * @return the operand schema value.
    */
   public String getSchemaValue() {
      return StringUtils.trimToEmpty(txtXMLSchema.getText());
   }
   
   /**
    * Determine whether the specified value is acceptable.
    * @return true if the value is acceptable.
    */
   @Override
   public boolean isValueAcceptable(String operandLabel) {
      String xml = StringUtils.trimToNull(txtXML.getText());
      String schemaStr = StringUtils.trimToNull(txtXMLSchema.getText());
      
      // A schema is required even when the value is empty, because the value is always stored
      // together with its schema.
      if (null == schemaStr) {
         showInvalidSchemaError(RB.formatString("operandPanel.xmlObject.invalidSchema.fmt", operandLabel));
         return false;
      }
      StringReader reader = null;
      Schema schema = null;
      
      try {
         reader = new StringReader(schemaStr);
         Source source = new StreamSource(reader);
         SchemaFactory factory = SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI);
         schema = factory.newSchema(source);
      }
      catch (Exception e) {
         // Any failure to compile the schema, not only a parse error, is reported and rejects the
         // operand.
         showInvalidSchemaError(RB.formatString("operandPanel.xmlObject.invalidSchemaException.fmt", e.getLocalizedMessage()));
         return false;
      }
      finally {
         IOUtils.closeQuietly(reader);
      }
      
      // An empty value is accepted once the schema itself has compiled.
      if (null == xml) {
         return true;
      }
      
      Template template = new Template(xml);
      // If the value contains "state variable" names, we won't attempt a validation...
      if (template.keySet().isEmpty()) {
         // The schema reader was already closed by the finally block above, so the variable is
         // reused for the value.
         reader = null;
         try {
            reader = new StringReader(xml);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for the schema validator to match elements against the
            // target namespace.
            dbf.setNamespaceAware(true);
            dbf.setIgnoringElementContentWhitespace(true);
            // Do not resolve external entities from the entered XML
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document document = builder.parse(new InputSource(reader));
            // Schema is non-null here: the only path past the first try block assigns it.
            Validator schemaValidator = schema.newValidator();
            schemaValidator.validate(new DOMSource(document));
            // Also checks that XMLBeans can load the document, since that is the form the value is
            // used in later.
            XmlObject.Factory.parse(document);
         }
         catch (Exception e) {
            // Parse, validation and XMLBeans errors all share this message and reject the operand.
            showInvalidSchemaError(RB.formatString("operandPanel.xmlObject.invalidXMLException.fmt", e.getLocalizedMessage()));
            return false;
         }
         finally {
            IOUtils.closeQuietly(reader);
         }
      }
      return true;
   }
   
   /**
    * Display an error window showing the specified message.
    */
   private void showInvalidSchemaError(String errorMessage)  {
      // We want the message dialog to wrap long lines, so we need to set the max
      // number of characters per line.  The getMaxCharactersPerLineCount method
      // must be overridden (see below).
      JOptionPane optionPane = new JOptionPane() {
         @Override
         public int getMaxCharactersPerLineCount() {
            // Messages longer than 70 characters wrap onto further lines.
            return 70;
         }
      };
       
      // Construct the message dialog and display it.
      optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
      optionPane.setMessage(errorMessage);
      JDialog optionDialog = optionPane.createDialog(RB.getString("operandPanel.xmlObject.invalidSchema.window.title.txt"));
      // The dialog is modal, so this call returns only after the user closes it.
      optionDialog.setVisible(true);
   }
   
   /**
    * Set the operand's value.
    * @param studioOperand the operand whose value is to be set.
    */
   @Override
   public void setValue(StudioOperand studioOperand) {
      // Both text areas are filled before the caret moves to 0, so each long document opens
      // showing its first line.
      txtXML.setText(studioOperand.getXmlValue());
      txtXMLSchema.setText(studioOperand.getSchema());
      txtXML.setCaretPosition(0);
      txtXMLSchema.setCaretPosition(0);
   }

   /**
    * Set the operand type's default value.
    */
   @Override
   public void setDefaultValue() {
      // Both fields are cleared; an empty schema will fail isValueAcceptable until one is entered.
      txtXML.setText("");
      txtXMLSchema.setText("");
   }
   
   /**
    * Get type-specific operand data and set it into the operand.
    * @param studioOperand the operand.
    */
   @Override
   public void setTypeSpecificOperandData(StudioOperand studioOperand) {
      try {
         // The value passed is trimmed, and an empty value is passed as an empty string.
         studioOperand.setXmlValue(getSchemaValue(), getValue());
      }
      catch (OperandFormatException e) {
         // A format error is only logged, so the operand keeps its previous XML and schema and the
         // caller is not told.
         logger.error("This should not happen as the xml object should have been validated previously.");
         logger.error("Error setting the xml object data for '" + studioOperand.getLabel() + "'.");
         logger.error("message: " + e.getMessage());
      }
   }
}
