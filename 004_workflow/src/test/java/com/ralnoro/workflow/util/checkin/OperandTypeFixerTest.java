package com.ralnoro.workflow.util.checkin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * T3: operands of an unsupported data type are changed to Short Text in a corrected copy.
 */
class OperandTypeFixerTest {

	@TempDir
	Path dir;

	@Test
	void onlyAFileWithAnUnsupportedTypeIsRewritten() throws Exception {
		String valid = new File(getClass().getResource("/workflows/approval.xml").toURI()).getPath();
		assertEquals(valid, OperandTypeFixer.fixOperands(valid, dir.toString()));

		String invalid = new File(getClass().getResource("/workflows/expense.xml").toURI()).getPath();
		String fixed = OperandTypeFixer.fixOperands(invalid, dir.toString());
		assertEquals(dir.resolve("expense.xml").toString(), fixed);
		String xml = new String(Files.readAllBytes(new File(fixed).toPath()), StandardCharsets.UTF_8);
		assertFalse(xml.contains("Currency"));
		assertTrue(xml.contains("<operand:data_type>Short Text</operand:data_type>"));
		assertTrue(xml.contains("<operand:data_type>Number</operand:data_type>"));
	}
}
