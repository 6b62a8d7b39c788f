/*
 * Handles import for WorkflowTemplate content. Each import request goes straight to the ImportDAO
 * that Spring injects under the qualifier jcrWorkflowTemplateImportDAO, and validation accepts any
 * input.
 */
package com.ralnoro.workflow.template.impl;

import com.ralnoro.framework.annotation.services.Content;
import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.content.framework.client.ContentException;
import com.ralnoro.svcs.content.lifecycle.client.ImportNode;
import com.ralnoro.svcs.content.lifecycle.client.ImportOperation;
import com.ralnoro.svcs.content.lifecycle.dao.ImportDAO;
import com.ralnoro.svcs.content.lifecycle.spi.ImportResult;
import com.ralnoro.svcs.content.lifecycle.spi.ImportSupportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Publishable
@Service
@Content(objectTypes = { "WorkflowTemplate" })
public class WorkflowTemplateImportServiceImpl implements ImportSupportService {

	// This field is set only through setDao, so it stays null until Spring runs that setter, and
	// calls made before then throw NullPointerException.
	ImportDAO dao;

	@Autowired
	public void setDao(
			@Qualifier("jcrWorkflowTemplateImportDAO") ImportDAO dao) {
		this.dao = dao;
	}

	@Override
	public ImportResult importObjects(List<ImportNode> nodeList,
			ImportOperation operation) throws ContentException {
		// Both the ImportResult and any ContentException come unchanged from the DAO.
		return dao.importObjects(nodeList, operation);
	}

	// This method never throws, so any node list passes, including an empty or null one.
	@Override
	public void validateContents(List<ImportNode> nodeList,
			ImportOperation operation) throws ContentException {
		// No validation is performed on imported templates
	}
}
