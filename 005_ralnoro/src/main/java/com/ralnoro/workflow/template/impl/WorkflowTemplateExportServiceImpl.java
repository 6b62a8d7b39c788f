/*
 * Supplies the WorkflowTemplate-specific parts of a JCR-based export by overriding protected
 * methods of BaseJcrExportDAO. Templates are looked up through the injected
 * WorkflowTemplateService, and each becomes a ContentItem named by its id and labelled with its
 * name. Raw template bytes are read from the jcr:data property of the node's jcr:content child,
 * inside a JCR session callback.
 */
package com.ralnoro.workflow.template.impl;

import com.ralnoro.framework.annotation.services.Content;
import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.commons.springextensions.jcr.JcrCallback;
import com.ralnoro.svcs.content.framework.client.ContentObject;
import com.ralnoro.svcs.content.framework.client.ContentRuntimeException;
import com.ralnoro.svcs.content.lifecycle.client.ExportNode;
import com.ralnoro.svcs.content.lifecycle.dao.jcr.BaseJcrExportDAO;
import com.ralnoro.svcs.content.lifecycle.spi.ExportSupportService;
import com.ralnoro.svcs.content.transport.client.ContentItem;
import com.ralnoro.svcs.content.transport.client.ExportTypeSubpackage;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.template.client.WorkflowTemplate;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.jcr.Node;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.springframework.beans.factory.annotation.Autowired;

@Content(objectTypes = { "WorkflowTemplate" })
@Publishable
public class WorkflowTemplateExportServiceImpl extends BaseJcrExportDAO implements ExportSupportService {

	@Autowired
	private WorkflowTemplateService workflowTemplateService;

	public WorkflowTemplateExportServiceImpl() {
		// These fields are inherited, and the constructor sets them to mark this exporter as the
		// WorkflowTemplate one, with a root element of WorkflowTemplates.
		mappingFile = "/com/ralnoro/workflow/template/client/WorkflowTemplateMapping.xml";
		rootElement = "WorkflowTemplates";
		packageType = "WorkflowTemplate";
		persistencePath = null;
	}

	@Override
	protected ContentObject getContentObject(ObjectIdentity id) {
		try {
			// Only WorkflowServiceException is swallowed here; any runtime exception from the
			// service still propagates.
			return workflowTemplateService.getWorkflowTemplate(id.getId());
		} catch (WorkflowServiceException wfse) {
			// a template that cannot be read is treated as missing
		}
		// This line is reached only when the lookup threw WorkflowServiceException.
		return null;
	}

	@Override
	protected void setAttributes(ExportTypeSubpackage typeSubPkg, List<ExportNode> objectList) {
		typeSubPkg.addAttribute("version", "1.0");
	}

	@Override
	protected ContentItem makeContentItem(ContentObject contentObject) {

		// The cast requires a WorkflowTemplate; any other ContentObject fails with
		// ClassCastException.
		WorkflowTemplate doc = (WorkflowTemplate) contentObject;

		ContentItem item = new ContentItem();
		// The item's name is the template id, while its content name is the human-readable
		// template name.
		item.setName(doc.getId());
		item.setContentName(doc.getName());
		return item;
	}

	@Override
	protected byte[] getContent(ContentObject ref) {
		try {
			final ObjectIdentity id = new ObjectIdentity(ref);

			byte[] ret = getTemplate().execute(new JcrCallback<byte[]>() {
				public byte[] doInJcr(Session session) throws IOException, RepositoryException {
					// Get the node associated with this object
					Node node = getJcrContentUtils().getNodeByObjectIdentity(id, session);
					// If no node matches the identity, the callback returns null, and getContent
					// passes that null on to its caller.
					if (node == null) {
						return null;
					}

					// Both getNode and getProperty throw a RepositoryException subtype when the
					// child or property is absent, which the outer catch wraps.
					Node dataNode = node.getNode("jcr:content");
					Property prop = dataNode.getProperty("jcr:data");
					InputStream stream = prop.getStream();
					int inbyte = 0;
					ByteArrayOutputStream baos = null;
					byte[] result = null;
					try {
						baos = new ByteArrayOutputStream();

						// Bytes are copied one at a time until read returns -1 at end of stream.
						while ((inbyte = stream.read()) != -1) {
							baos.write(inbyte);
						}
						result = baos.toByteArray();
					} finally {
						if (null != baos) {
							baos.close();
							baos = null;
						}
					}

					return result;
				}
			});

			return ret;
		} catch (Exception e) {
			// Every failure is rethrown unchecked, including IO and repository errors, and its
			// message joins the exception class name and that exception's message.
			throw new ContentRuntimeException("Exception reading template data." + e.getClass().getName() + " - " + e.getMessage());
		}
	}

}
