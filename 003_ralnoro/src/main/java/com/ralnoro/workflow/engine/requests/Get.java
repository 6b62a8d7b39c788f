package com.ralnoro.workflow.engine.requests;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * A request object for getting an object
 *
 */
public class Get extends WorkflowRequest {
	
	private static final long serialVersionUID = -6742029557402577861L;
	
	public static final String ID_PARM_NAME = "id";
	public static final String LABEL_PATH_PARM_NAME = "labelPath";
	public static final String TYPE_PARM_NAME = "type";
	
	/**
	 * Whether to use label paths or object IDs to retrieve objects.
	 */
	protected boolean useLabelPaths = false;
	
	/**
	 * Set the useLabelPaths flag
	 * @param value true when label paths should be used as children
	 *  and parameters sent to children should be label paths 
	 *  instead of object IDs
	 */
	public void setUseLabelPaths(boolean value) {
		useLabelPaths = value;
	}
	
	/**
	 * @return true when label paths should be used as children
	 *  and parameters sent to children should be label paths 
	 *  instead of object IDs
	 */
	public boolean isUseLabelPaths() {
		return useLabelPaths;
	}
	
	/**
	 * sets the WorkflowObjectId of the object to get
	 * This will also set the label path to null
	 * @param id the ID of the object to get 
	 */
	public void setId(WorkflowObjectId id) {
		if (null == id) {
			// A null id only clears the id; it leaves any label path in place, which stops
			// setLabelPath from looping back here.
			setParameter(ID_PARM_NAME, null);
		}
		else {
			// The id is stored as its string form and rebuilt by getId, so the parameter value is
			// never a WorkflowObjectId.
			setParameter(ID_PARM_NAME, id.toString());
			// An id and a label path are never both set by these setters: setting one clears the
			// other.
			setLabelPath(null);
		}
	}

	/**
	 * get the WorkflowObjectId of the object to get
	 * @return the ID or null if none was set
	 */
	public WorkflowObjectId getId() {
		String id = (String) getParameter(ID_PARM_NAME, String.class);
		if (null == id)
			return null;
		else
			return new WorkflowObjectId(id);
	}
	
	/**
	 * sets the label path of the object to get
	 * This will also set the object ID to null
	 * @param lp the path to the object to get 
	 */
	public void setLabelPath(LabelPath lp) {
		// The path is stored before the id is cleared. setId(null) returns without calling back
		// here, so the two setters cannot recurse.
		setParameter(LABEL_PATH_PARM_NAME, lp); 
		if (null == lp) {
			return;
		}
		setId(null);
	}

	/**
	 * get the LabelPath of the object to get
	 * @return the LabelPath or null if none was set
	 */
	public LabelPath getLabelPath() {
		return (LabelPath) getParameter(LABEL_PATH_PARM_NAME, LabelPath.class);
	}

	/**
	 * sets the type of object to get
	 * @param type the java class of the object to get 
	 */
	public void setType(Class type) {
		setParameter(TYPE_PARM_NAME, type);
	}

	/**
	 * get the type of object to get
	 * @return the java class for the object type
	 */
	public Class getType() {
		return (Class) getParameter(TYPE_PARM_NAME, Class.class);
	}
}
