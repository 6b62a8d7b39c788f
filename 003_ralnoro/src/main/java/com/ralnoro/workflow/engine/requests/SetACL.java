package com.ralnoro.workflow.engine.requests;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACL;

/**
 * A request object for holding information to set a workflow object's ACL
 *
 */
public class SetACL extends WorkflowRequest {

	private static final long serialVersionUID = 226115165730059659L;

	public static final String ID_PARM_NAME = "id";

	public static final String LABEL_PATH_PARM_NAME = "labelPath";

	public static final String TYPE_PARM_NAME = "type";

	public static final String ACL_PARM_NAME = "acl";

	/**
	 * set the workflow object ID of the object to update 
	 * @param id the object ID of the object to update
	 */
	public void setObjectId(WorkflowObjectId id) {
		// Unlike Get, this stores the WorkflowObjectId object itself rather than its string form,
		// and getObjectId casts it back.
		setParameter(ID_PARM_NAME, id);
		if (null == id) {
			return;
		}
		// Keeps the id and the label path exclusive. Passing null clears only the id, which ends
		// the mutual calls with setObjectLabelPath.
		setObjectLabelPath(null);
	}

	/**
	 * get the object ID of the object to be updated
	 * @return the object ID of the object to be updated
	 */
	public WorkflowObjectId getObjectId() {
		return (WorkflowObjectId) getParameter(ID_PARM_NAME, WorkflowObjectId.class);
	}
	
	/**
	 * set the object type
	 * @param type the object type
	 */
	public void setType(Class type) {
		setParameter(TYPE_PARM_NAME, type);
	}

	/**
	 * get the type
	 * 
	 * @return the type
	 */
	public Class getType() {

		return (Class) getParameter(TYPE_PARM_NAME, Class.class);
	}


	/**
	 * set the path of the object to be updated
	 * @param lp the path of the object to be updated
	 */
	public void setObjectLabelPath(LabelPath lp) {
		setParameter(LABEL_PATH_PARM_NAME, lp);
		if (null == lp) {
			return;
		}
		// setObjectId(null) stores null and returns at once, so this call never recurses.
		setObjectId(null);
	}

	/**
	 * get the path of the object to be updated
	 * @return the LabelPath of the object to be updated
	 */
	public LabelPath getObjectLabelPath() {
		return (LabelPath) getParameter(LABEL_PATH_PARM_NAME, LabelPath.class);
	}


	/**
	 * Get the new Access Control List
	 * @return the new Access Control List
	 */
	public ACL getNewACL() {
		return (ACL) getParameter(ACL_PARM_NAME, ACL.class);
	}

	/**
	 * set the new Access Control List
	 * @param newACL the new ACL
	 */
	public void setNewACL(ACL newACL) {
		setParameter(ACL_PARM_NAME, newACL);
	}
}
