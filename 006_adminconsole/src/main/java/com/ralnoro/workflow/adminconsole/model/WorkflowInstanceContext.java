/*
 * Collects the state that the marshalling pipeline's stages share for one workflow instance: the
 * root process id, template name and version fixed at construction, maps of process and data
 * object DTOs keyed by full name, and the output DOM document.
 */
package com.ralnoro.workflow.adminconsole.model;

import com.ralnoro.workflow.adminconsole.pipeline.PipelineContext;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * The context for the marshalling pipeline, which is used to generate display
 * document for one workflow instance
 */

public class WorkflowInstanceContext implements PipelineContext {	
	private String rootProcId;
	/**
	 * Null until setDoc is called.
	 */
	private Document doc;
	
	private String templateName;
	private String version;
	private Map<String, ProcessDTO> procMap = new HashMap<String, ProcessDTO>();
	private Map<String, DataObjectDTO> dataObjectMap = new HashMap<String, DataObjectDTO>();
	
	public WorkflowInstanceContext(String rootProcId, String templateName, String version) {
		this.rootProcId = rootProcId;
		this.templateName = templateName;
		this.version = version;
	}
	
	public String getRootProcId() {
		return rootProcId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Returns the live map, so changes made by callers show in the context.
	 */
	public Map<String, ProcessDTO> getProcMap() {
		return procMap;
	}

	public Map<String, DataObjectDTO> getDataObjectMap() {
		return dataObjectMap;
	}
	
	/**
	 * Keyed by full name, so a later DTO with an equal full name replaces the earlier one.
	 */
	public void setDataObject(DataObjectDTO dataObjectDTO) {
		dataObjectMap.put(dataObjectDTO.getFullName(), dataObjectDTO);
	}

	public void setProcessObject(ProcessDTO processDTO) {
		procMap.put(processDTO.getFullName(), processDTO);
	}
	
	public Document getDoc() {
		return doc;
	}

	public void setDoc(Document doc) {
		this.doc = doc;
	}
}
