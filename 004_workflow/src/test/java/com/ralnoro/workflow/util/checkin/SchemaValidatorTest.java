/*
 * Validates a workflow resource against the schema. It then writes a copy to a temporary directory
 * in which the first process state is the word one instead of the number 1, and expects that copy
 * to be rejected.
 */
package com.ralnoro.workflow.util.checkin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A workflow file is checked against the workflow schema.
 */
class SchemaValidatorTest {

	@TempDir
	Path dir;

	@Test
	void aValidWorkflowPassesAndAnInvalidOneFails() throws Exception {
		File valid = new File(getClass().getResource("/workflows/approval.xml").toURI());
		assertTrue(new SchemaValidator().validateSchema(valid.getPath()));

		// the state of a process must be a number
		String xml = new String(Files.readAllBytes(valid.toPath()), StandardCharsets.UTF_8);
		Path invalid = dir.resolve("approval-bad.xml");
		// replaceFirst changes only the first state, and that single bad value is enough to fail.
		Files.write(invalid, xml.replaceFirst("<process:state>1<", "<process:state>one<").getBytes(StandardCharsets.UTF_8));
		assertFalse(new SchemaValidator().validateSchema(invalid.toString()));
	}
}
