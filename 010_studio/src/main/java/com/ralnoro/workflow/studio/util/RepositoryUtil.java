package com.ralnoro.workflow.studio.util;

import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.io.ByteArrayOutputStream;

import org.apache.log4j.Logger;

/**
 * Reads workflow definitions out of the repository.
 */
public final class RepositoryUtil {

	private static Logger logger = Logger.getLogger(RepositoryUtil.class);

	private RepositoryUtil() {
	}

	/**
	 * Reads the content (the workflow XML) of a template from the server's stream service.
	 *
	 * @param serverMediator the logged-on server
	 * @param template the template
	 * @param version the version to read, or null for the current (checked-out) content
	 * @return the content, or null when it could not be read
	 */
	public static byte[] getContents(ServerMediator serverMediator, WorkflowTemplate template, String version) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Any exception, runtime ones included, is logged and turns into null, so callers must
		// check for null.
		try {
			serverMediator.getStreamService().getStreamContents(template, version, baos);
		} catch (Exception e) {
			logger.error("Could not read the contents of template '" + template.getName() + "', version '"
					+ version + "'.", e);
			return null;
		}
		// The whole content is held in memory. When the read fails, whatever was already read is
		// discarded.
		return baos.toByteArray();
	}
}
