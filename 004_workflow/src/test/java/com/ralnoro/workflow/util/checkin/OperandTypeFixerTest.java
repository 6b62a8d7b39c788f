/*
 * Runs the operand type fixer on two workflow resources and on a generated file. A file whose
 * operand types are all supported comes back as its own path. A file with a Currency operand is
 * rewritten under the output directory, with that type changed to Short Text and other types such
 * as Number kept. The second test checks that multi-byte UTF-8 text crossing an 8192-byte block
 * boundary survives the rewrite.
 */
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
 * Operands of an unsupported data type are changed to Short Text in a corrected copy.
 */
class OperandTypeFixerTest {

	@TempDir
	Path dir;

	@Test
	void onlyAFileWithAnUnsupportedTypeIsRewritten() throws Exception {
		String valid = new File(getClass().getResource("/workflows/approval.xml").toURI()).getPath();
		// An unchanged file is not copied; the input path itself is returned.
		assertEquals(valid, OperandTypeFixer.fixOperands(valid, dir.toString()));

		String invalid = new File(getClass().getResource("/workflows/expense.xml").toURI()).getPath();
		String fixed = OperandTypeFixer.fixOperands(invalid, dir.toString());
		// The corrected copy keeps the input's file name inside the output directory.
		assertEquals(dir.resolve("expense.xml").toString(), fixed);
		String xml = new String(Files.readAllBytes(new File(fixed).toPath()), StandardCharsets.UTF_8);
		assertFalse(xml.contains("Currency"));
		assertTrue(xml.contains("<operand:data_type>Short Text</operand:data_type>"));
		assertTrue(xml.contains("<operand:data_type>Number</operand:data_type>"));
	}

	@Test
	void aCharacterAcrossTheReadBufferStaysWhole() throws Exception {
		String xml = new String(Files.readAllBytes(new File(getClass().getResource("/workflows/expense.xml").toURI()).toPath()), StandardCharsets.UTF_8);
		// head is every byte before the note. The optional 'a' makes each two-byte é start at an
		// odd offset, so one starts at offset 8191; with an odd head length no 'a' is needed.
		String head = xml.substring(0, xml.indexOf("<sas_workflow_common:label>Review<")) + "<sas_workflow_common:description>";
		// a note of two-byte characters, one of which starts at the last byte of the first 8192-byte block
		String note = (head.getBytes(StandardCharsets.UTF_8).length % 2 == 0 ? "a" : "") + "\u00e9".repeat(4000);
		// The input sits in a subdirectory so that the fixed copy, written to dir under the same
		// name, cannot overwrite it.
		Path input = Files.createDirectories(dir.resolve("in")).resolve("expense.xml");
		// The note becomes a description placed right after head, just before the Review label.
		Files.write(input, xml.replace("<sas_workflow_common:label>Review<",
				"<sas_workflow_common:description>" + note + "</sas_workflow_common:description><sas_workflow_common:label>Review<").getBytes(StandardCharsets.UTF_8));
		String fixed = OperandTypeFixer.fixOperands(input.toString(), dir.toString());
		// A character split at the block edge would decode wrongly, and the note would no longer
		// be found.
		assertTrue(new String(Files.readAllBytes(new File(fixed).toPath()), StandardCharsets.UTF_8).contains(note));
	}
}
