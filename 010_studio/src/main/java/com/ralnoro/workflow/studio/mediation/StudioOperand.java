package com.ralnoro.workflow.studio.mediation;

import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * StudioOperand extends Operand with Studio handling of data types and values
 */
public class StudioOperand extends Operand 
{
   private static final Logger logger = Logger.getLogger(StudioOperand.class);
   public static final String ELEMKEY_PARAM = "param";
   public static final String ATTRIBKEY_NAME = "name";
   public static final String ELEMKEY_VALUE = "value";
   public static final String META_DATA_OPERAND = "SASWorkflow:Operand Meta Data";
   public static String DEFAULT_DATATYPE = "Short Text";
   

   /** default constructor */
   public StudioOperand()
   {
      super();
   }

   /**
    * Copies the properties, data type, value, attributes and metadata of the given operand.
    */
   public StudioOperand(Operand source)
   {
      // A null source leaves a bare operand, without even the default data type.
      if ( null == source ) {
         return;
      }     
      
      this.id = source.getId();
      this.setDefinitionId( source.getDefinitionId() );
      this.acl = source.getACL();
      this.label = source.getLabel();
      this.description = source.getDescription();
      this.schemaStr = source.getSchema();
      this.process = source.getProcess();
      this.resourceBundleKeyForName = source.getResourceBundleKeyForName();
      this.resourceBundleKeyForDescription = source.getResourceBundleKeyForDescription();

      // value properties (datatype, and value)
      String type = source.getDataType();
      // if defaulting, set here and use use value below to set value properly
      if ( null == type ) {
         this.setDataType(DEFAULT_DATATYPE);
      } else {
         this.setDataType(type);
      }
      // The type is captured before the attribute loop runs. Switching to "ItemList" there does
      // not change how the value is copied below.
      type = this.getDataType();
     
      Iterator attributeKeys = source.getAttributes().keySet().iterator();
      while (attributeKeys.hasNext()) {
         String key = (String) attributeKeys.next();
         this.putAttribute(key, source.getAttribute(key));
         // An attribute whose value is "_SAS_WF_STRING_LIST" marks the operand as an ItemList,
         // whatever data type the source had.
         if ("_SAS_WF_STRING_LIST".equals(source.getAttribute(key))) {
            this.setDataType("ItemList");
         }
      }
      
      // do something about value based on value above
      if ( "Number".equals(type) ) {
         this.setNumber( source.getNumber() );
      } else if ( "Date".equals(type)) {
         this.setDate( source.getDate() );
      } else {	// set as text, possibly handling exception.
         // If the text cannot be set, the error is logged and the value stays unset; construction
         // still completes.
         try {
            this.setText(source.getText() );
         } catch (OperandFormatException ofe) {
           logger.error("setText() failure for " + source.getLabel(), ofe);
         }
      }
      
      Iterator metadataKeys = source.getMetadata().keySet().iterator();
      while (metadataKeys.hasNext())
      {
         String key = (String) metadataKeys.next();
         this.putMetadata(key, source.getMetadata(key));
      }
   }

	/**
	 * handle unsupported data types in the given StudioOperand (object)
     * by defaulting to the DEFAULT_DATATYPE:
     * 
     *  - show a message unless "show.operand.type.msg" in the config
     *    is not "true"
     *  
     *  - set the datatype to DEFAULT_DATATYPE
     *    
     *  - set end of loading should save (if something is unsupported it should
     *    go back to the server in the new format)
	 */
	public static void processUnsupportedOperandDataType(StudioOperand operand) {
		String operandType = operand.getDataType();
		String operandLabel = operand.getLabel();

		if (logger.isInfoEnabled()) {
			logger.info("Unsupported operand data type found for '"
					+ operandLabel + "', type was '" + operandType + "'.");
		}

		// The dialog is shown unless the setting, once trimmed, is something other than "true". A
		// missing setting defaults to showing it.
		String showDialog = Utils.config.getProperty("show.operand.type.msg",
				"true");

		if ("true".equals(showDialog.trim())) {
			JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
					RB.formatString("studioOperand.bad.data.type.msg.fmt",
							operandLabel, DEFAULT_DATATYPE),
					RB.getString("SASWorkflowStudio.window.title.txt"),
					JOptionPane.WARNING_MESSAGE);
		}

		operand.setDataType(DEFAULT_DATATYPE);
		// Asks for a save at the end of loading, so the operand goes back with the default type.
		XMLDrawingManager.setEndOfLoadingShouldSave(true);
	}
   
   /**
    * Extract the Studio-friendly String-representation of a StudioOperand's value.
    * @return the value as a String; empty if a Number or Date value is missing
    */
   public String getPropertyString() {
      String propString; 
      if ( "Number".equals(this.getDataType()) ) {
         propString = (null == this.getNumber()) ? "" : this.getNumber().toString();
      }
      else if ( "Date".equals(this.getDataType()) ) {
         propString = (null == this.getDate()) ? "" : this.getDate().toString();
      }
      else {
         // Every type other than Number or Date is returned as text, and this may be null.
         propString = this.getText();
      }
      
      return propString; 
   }
   
}
