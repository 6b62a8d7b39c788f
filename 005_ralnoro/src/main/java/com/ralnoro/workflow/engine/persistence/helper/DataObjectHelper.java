/*
 * Converts workflow data values between the client DataObject form and the engine Operand form,
 * and prepares operands for storage lookups. convertDataObjectToPMO picks an Operand data type
 * name from the DataObject type and copies the typed value, then copies the shared naming,
 * localization, task and attribute fields. buildDataObject does the reverse: it splits item lists
 * and parses URL text. createOperandParameterMap decides whether an operand's text belongs in the
 * indexed value or the large value. Item lists are joined and split on the "_SAS_WF_DELIMITER"
 * attribute, or a comma when it is absent, and that attribute is copied along with the value.
 */
package com.ralnoro.workflow.engine.persistence.helper;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.impl.TaskDataObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * Helper class for converting between DataObject and Operand.
 */
public class DataObjectHelper {
  /**
   * Item list and URL texts up to this many characters go to the indexed value in
   * createOperandParameterMap, and longer ones go to the large value.
   */
  private static final int SHORT_TEXT_MAX_LENGTH = 4000;

  private DataObjectHelper() {}

  /**
   * converts a client Data Object to a process model Operand
   *
   * @param dataObject the data object
   *
   * @return Operand the operand
   */
  public static Operand convertDataObjectToPMO(DataObject dataObject) throws DataFormatException {
    Operand operand = null;

    // Each case sets both the data type name and the value. Any type without its own case,
    // including plain text, becomes "Short Text" filled from getText.
    switch (dataObject.getType()) {
      case DATE:
        operand = new Operand("Date");
        operand.setDate(dataObject.getDate());
        break;

      case EMAIL:
        operand = new Operand("Email");

        try {
          operand.setText(dataObject.getEmail());
        } catch (OperandFormatException e) {
          throw new DataFormatException("Failed to set email value for operand.", e);
        }

        break;

      case ITEM_LIST: {
        operand = new Operand("ItemList");

        List<String> itemList = dataObject.getItemList();
        // With no delimiter attribute, items ["a","b","c"] become "a,b,c". With the attribute set
        // to "|", they become "a|b|c".
        String delimiter = dataObject.getAttributes().get("_SAS_WF_DELIMITER");
        if (null == delimiter) {
          delimiter = ",";
        }

        StringBuffer sb = new StringBuffer(50);
        // The flag puts the delimiter only between items, never before the first one. An empty
        // list gives empty text.
        boolean first = true;

        for (String item : itemList) {
          if (first) {
            first = false;
          } else {
            sb.append(delimiter);
          }

          sb.append(item);
        }

        try {
          operand.setText(sb.toString());
        } catch (OperandFormatException e) {
          throw new DataFormatException("Failed to set item list value for operand.", e);
        }
      }
      break;

      case NUMBER:
        operand = new Operand("Number");

        operand.setNumber(dataObject.getNumber());
        break;

      case URL:
        operand = new Operand("URL");

        try {
          URL url = dataObject.getURL();

          // A null URL leaves the operand text unset instead of storing a string.
          if (null != url) {
            operand.setText(url.toString());
          }
        } catch (OperandFormatException e) {
          throw new DataFormatException("Failed to set url value for operand.", e);
        }

        break;

      case XML_OBJECT:
        operand = new Operand("XML Object");

        try {
          operand.setSchema(dataObject.getSchema());
          operand.setText(dataObject.getXMLValue());
        } catch (OperandFormatException e) {
          throw new DataFormatException("Failed to set xml object value for operand.", e);
        }

        break;

      default:
        operand = new Operand("Short Text");

        try {
          operand.setText(dataObject.getText());
        } catch (OperandFormatException e) {
          throw new DataFormatException("Failed to set text value for operand.", e);
        }

        break;
    }

    // These shared fields are copied after the switch so that every branch gets them.
    operand.setId(dataObject.getId());
    operand.setLabel(dataObject.getLabel());
    operand.setDescription(dataObject.getDescription());
    operand.setLabeledEntityIdForName(dataObject.getLabeledEntityIdForName());
    operand.setLabeledEntityIdForDescription(dataObject.getLabeledEntityIdForDescription());
    operand.setResourceBundleKeyForName(dataObject.getResourceBundleKeyForName());
    operand.setResourceBundleKeyForDescription(dataObject.getResourceBundleKeyForDescription());

    // The task id is wrapped in a WorkflowObjectId only when it is present, so an operand without
    // a task has no process set.
    if (null != dataObject.getTaskId()) {
      WorkflowObjectId workflowTaskId = new WorkflowObjectId(dataObject.getTaskId());

      operand.setProcess(workflowTaskId);
    }

    // All attributes are copied, including the delimiter, so buildDataObject later splits the item
    // list on the same delimiter.
    for (Map.Entry<String, String> entry : dataObject.getAttributes().entrySet()) {
      operand.putAttribute(entry.getKey(), entry.getValue());
    }

    return operand;
  }

  /**
   *
   * Method that handles processing needed for searchable operands.
   * <p>
   * The value is determined to belong in the text column or the long value column, and both are
   * returned in the map.
   * <p>
   *
   *
   * @param operand the operand
   *
   * @return Map included containing the operand, along with text column and long value column
   *         values
   */
  public static Map<String, Object> createOperandParameterMap(Operand operand) {
    String indexValue = null;
    String largeValue = null;

    String dataType = operand.getDataType();

    // Short Text and Email always go to the indexed value, and Long Text and XML Object always go
    // to the large value. Item lists and URLs are chosen by length. Any other type, such as Date
    // or Number, leaves both values null.
    if (dataType.equals("Short Text")) {

      indexValue = operand.getText();
    } else if (dataType.equals("Long Text")) {

      largeValue = operand.getText();
    } else if (dataType.equals("ItemList")) {

      String text = operand.getText();

      // A 4000-character text is indexed, while a 4001-character text goes to the large value.
      // Null text takes the else branch, so both values stay null.
      if ((null != text) && (text.length() <= SHORT_TEXT_MAX_LENGTH)) {
        indexValue = text;
      } else {
        largeValue = text;
      }
    } else if (dataType.equals("Email")) {

      indexValue = operand.getText();
    } else if (dataType.equals("URL")) {

      String text = operand.getText();

      if ((null != text) && (text.length() <= SHORT_TEXT_MAX_LENGTH)) {
        indexValue = text;
      } else {
        largeValue = text;
      }
    } else if (dataType.equals("XML Object")) {

      largeValue = operand.getText();
    }

    Map<String, Object> parameterMap = new HashMap<String, Object>();
    // These three keys are what callers read back out of the map, for example through
    // QueryParameter.getDataObjects.
    parameterMap.put("operand", operand);
    parameterMap.put("indexValue", indexValue);
    parameterMap.put("largeValue", largeValue);
    return parameterMap;
  }

  /**
   * Builds a task data object from the given operand, owned by the given process.
   *
   * @param operand the operand
   * @param process the owning process
   * @return DataObject the data object
   * @throws DataFormatException if a URL value cannot be parsed
   */
  public static DataObject buildDataObject(Operand operand,
    com.ralnoro.workflow.engine.mediation.Process process) throws DataFormatException {
    DataObject.ObjectType dataType = DataObject.ObjectType.fromValue(operand.getDataType());

    // The attributes are copied into a new map, so the returned object does not share the
    // operand's map.
    Map<String, String> attributes = new HashMap<String, String>(operand.getAttributes());

    TaskDataObject object = new TaskDataObject(dataType, operand.getId(), operand.getLabel(),
      operand.getDescription(), operand.getLabeledEntityIdForName(),
      operand.getLabeledEntityIdForDescription(), operand.getResourceBundleKeyForName(),
      operand.getResourceBundleKeyForDescription(), attributes);

    // The task id always comes from the owning process, not from the operand.
    object.setTaskId(process.getId());

    switch (dataType) {
      case DATE:
        object.setDate(operand.getDate());
        break;

      case EMAIL:
        object.setEmail(operand.getText());
        break;

      case ITEM_LIST: {
        String value = operand.getText();
        List<String> itemList = new ArrayList<String>();

        // We need to look for delimiter if not found must default to comma delimiter
        String delimiter = operand.getAttribute("_SAS_WF_DELIMITER");

        if (null == delimiter) {
          delimiter = ",";
        }

        // StringTokenizer treats each character of the delimiter as a separator and skips empty
        // tokens. So "a,,b" yields ["a","b"], and empty items do not come back.
        StringTokenizer tokenizer = new StringTokenizer(value, delimiter);

        while (tokenizer.hasMoreTokens()) {
          String item = tokenizer.nextToken();
          itemList.add(item);
        }

        object.setItemList(itemList);
      }
      break;

      case NUMBER:
        object.setNumber(operand.getNumber());
        break;

      case URL: {
        URL url = null;
        try {
          // Blank or whitespace-only text gives a null URL instead of a parse error. Text that is
          // present but malformed is rethrown as a DataFormatException.
          String urlStr = StringUtils.trimToNull(operand.getText());
          if (null != urlStr) {
            url = new URL(urlStr);
          }
        } catch (MalformedURLException e) {
          throw new DataFormatException("Failed to obtain URL from dataObjectectEntity.", e);
        }
        object.setURL(url);
      }
      break;

      case XML_OBJECT:
        object.setSchema(operand.getSchema());
        object.setXMLValue(operand.getText());
        break;

      case TEXT:
        object.setText(operand.getText());
        break;

      // Types without a case get no value set, only the shared fields copied in the constructor.
      default:
        /* do nothing */
        break;
    }

    return object;
  }
}
