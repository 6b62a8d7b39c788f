package com.ralnoro.workflow.engine.impl;

import com.ralnoro.framework.services.metadata.AbstractCsvMetadataExtractor;
import com.ralnoro.framework.services.metadata.CsvExtractionHandler;
import com.ralnoro.workflow.admin.client.WorkflowAdminService;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Scheduled worker implementation that loads the CSV file identified
 * by the configuration key <code>SAS_WF_TAGS</code> for maintaining
 * workflow tags.
 */
@Component
public class WorkflowTagMetadataExtractionWorker extends AbstractCsvMetadataExtractor {

	private final static Logger logger = Logger.getLogger(WorkflowTagMetadataExtractionWorker.class);

	@Autowired
	WorkflowAdminService adminService;

	@Autowired
	public void setEngine(WorkflowAdminService adminService) {
		this.adminService = adminService;
	}

	/**
	 * Scheduled refresh of tags based on record entries made to an
	 * CSV file specified by the configuration key <code>SAS_WF_TAGS</code>.
     */
	@Scheduled(fixedRate = 300000)
	public void updateWorkflowTags() {
		logger.debug("Action type updates running...");

		// Each record handed to this handler is one CSV line, and each line is treated as a single
		// tag name.
		update("SAS_WF_TAGS", new CsvExtractionHandler() {
			@Override
			public void handle(String csv) {
				// Case: line containing a ',' generates a warning and has no effect
				if (csv.indexOf(',') > 0) {
					logger.warn("Unable to load CSV for workflow tags: " + csv 
						+ ". Workflow tags load only support a single column.");
				}
				else {
					if (logger.isDebugEnabled()) {
						logger.debug("Workflow tag: " + csv);	
					}

					boolean result = false;

					try {
						// Both a false result and a service exception end in the single warning
						// logged in the finally block. The exception itself is dropped, so one bad
						// tag does not stop the rest of the file.
						result = adminService.addTag(csv);
					}
					catch (WorkflowServiceException e) {
						result = false;
					}
					finally {
						if (!result) {
							logger.warn("Failed to load workflow tag, '" + csv + "'. Please validate that the tag is present using other means.");
						}
					}
					
				}
			}
		});
	}
}
