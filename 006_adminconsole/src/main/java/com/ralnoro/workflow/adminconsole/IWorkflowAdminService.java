package com.ralnoro.workflow.adminconsole;

import com.ralnoro.workflow.adminconsole.model.ProcessDTO;

import java.util.List;

/**
 * DWA Admin Console API/Service interface.
 */
public interface IWorkflowAdminService {
	/**
	 * 
	 * @param searchText entered by user, in most cases, is not same as searchKey unless the search is done on data object with same name.
	 * @param searchBy, 'ProcessTemplate' or 'DataObject'
	 * @param searchKey is either Template Name or dataobject name
	 * @param tag can be top template name with top template version info. optional.
	 * @param templateName, if not empty, it will only return workflows with same template name.
	 */
	public List<ProcessDTO> getWorkflows(String searchText, String searchBy, String searchKey, String tag, String templateName) throws Exception;
	
	/**
	 * Returns the workflow detail tree for the given workflow id serialized as XML.
	 */
	public String getDetail(String strWorkflowId) throws Exception;
	/**
	 * Returns cached drawing XML for the id when present, otherwise loads it from the server.
	 */
	public String getTemplateDrawingInfo(String strId) throws Exception;
	/**
	 * Always rebuilds drawing info from the server and refreshes the cache.
	 */
	public String loadTemplateInfoFromServer(String strId) throws Exception;
}
