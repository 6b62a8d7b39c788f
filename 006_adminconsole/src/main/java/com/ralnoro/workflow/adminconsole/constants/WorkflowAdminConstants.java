/*
 * Shared string values for node tags, connection attribute names, workflow states, search modes,
 * tree text keys, the label-path separator and operand data types; the display stages compare
 * document attributes and process states against several of them.
 */
package com.ralnoro.workflow.adminconsole.constants;

public interface WorkflowAdminConstants {
	/**
	 * DECISION_NODE_TYPE is matched case-insensitively against a process_node's type attribute,
	 * and STOP_NODE_TYPE exactly against a connection's to attribute.
	 */
	public static final String DECISION_NODE_TYPE = "decision";
	public static final String STOP_NODE_TYPE = "stop";
	//itemType
	public static final String START_NODE = "start_node";
	public static final String STOP_NODE = "stop_node";
	public static final String PROCESS_NODE = "process_node";
	
	//workflow state
	public static final String STARTED = "started";
	/**
	 * The finished state is spelled finished, not ended; state checks compare against this value.
	 */
	public static final String ENDED = "finished";
	public static final String ABORTED = "aborted";
	public static final String UNSTARTED = "unstarted";
	
	public static final String XML_CONNECTION_TO_ATTRIBUTE_NAME = "to";
	public static final String XML_CONNECTION_TYPE_ATTRIBUTE_NAME = "type";
	public static final String XML_CONNECTION_PASSED_ATTRIBUTE_NAME = "passed";
	
	public static final String SEARCH_BY_DATA_OBJECT = "DataObject";
	public static final String SEARCH_BY_PROCESS = "Process";

	public static final String ACTIVITIES_KEY = "tree.activities.txt";
	public static final String DATA_OBJECT_KEY = "tree.dataObjects.txt";
	
	//separator between two activities on the labelPath
	public static final String LABEL_PATH_CONNECTOR = " -> ";
	
	// valid data types for an operand
	public static final String OPERAND_DATATYPE_DATE = "Date";
	public static final String OPERAND_DATATYPE_EMAIL = "Email";
	public static final String OPERAND_DATATYPE_ITEMLIST = "ItemList";
	public static final String OPERAND_DATATYPE_LONG_TEXT = "Long Text";
	public static final String OPERAND_DATATYPE_NUMBER = "Number";
	public static final String OPERAND_DATATYPE_SHORT_TEXT = "Short Text"; 
	public static final String OPERAND_DATATYPE_URL = "URL";
	public static final String OPERAND_DATATYPE_XML_OBJECT = "XML Object";
	public static final String OPERAND_DATATYPE_TEXT = "Text";
	
}
