/*
 * Sets up a content store with a chain of dependencies and a local logon server, as the loader
 * test does. The loader must run first to harvest the relationships. The reporter then follows
 * them from Orders to everything that depends on it and writes CSV to a file. A second test only
 * parses invalid option sets and expects each one to be refused.
 */
package com.ralnoro.svcs.content.relationship.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.services.LocalLogonServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.cli.ParseException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An impact report written as CSV follows the harvested relationships backwards, and bad options are refused.
 */
public class RelationshipReporterTest {

	@TempDir
	static Path store;

	static LocalLogonServer logon;

	static String port;

	@BeforeAll
	static void start() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = String.valueOf(s.getLocalPort());
		}
		logon = new LocalLogonServer(Integer.parseInt(port));
		logon.start();
		System.setProperty("content.store", store.toString());
		Files.createDirectories(store.resolve("Data"));
		Files.createDirectories(store.resolve("Reports"));
		Files.write(store.resolve("Data/Orders"), List.of("type=Table"));
		Files.write(store.resolve("Reports/Sales"), List.of("type=Report", "D=/Data/Orders(Table)"));
		// Board depends on Sales, which depends on Orders, so the impact reaches two levels deep.
		Files.write(store.resolve("Reports/Board"), List.of("type=Report", "D=/Reports/Sales(Report)"));
	}

	@AfterAll
	static void stop() {
		logon.stop();
		System.clearProperty("content.store");
	}

	private static String[] args(String... options) {
		String[] args = new String[options.length + 8];
		System.arraycopy(new String[] {"-host", "localhost", "-port", port, "-user", "alice", "-password", "Alice123"}, 0, args, 0, 8);
		System.arraycopy(options, 0, args, 8, options.length);
		return args;
	}

	@Test
	void impactAsCsv() throws Exception {
		RelationshipLoader loader = new RelationshipLoader();
		// The parse result is not asserted here; only the exit code of execute is.
		loader.parse(args("-loadAll"));
		assertEquals(0, loader.execute());

		Path out = store.resolve("impact.csv");
		RelationshipReporter reporter = new RelationshipReporter();
		// The single subject is given last, as a path with its type in parentheses.
		reporter.parse(args("-report", "impact", "-format", "csv", "-file", out.toString(), "/Data/Orders(Table)"));
		assertEquals(0, reporter.execute());
		// Depth 0 is the direct dependent of the subject and depth 1 is the dependent of that one
		// in turn. The type label is normalized, so either "Data Table" or "Table" passes.
		assertEquals(List.of(
				"SubjectIndex,Depth,LeftName,LeftPath,LeftType,LeftTypeLabel,RelationshipType,Direction,RightName,RightPath,RightType,RightTypeLabel",
				"1,0,Orders,/Data/Orders,Table,Table,Dependent,from,Sales,/Reports/Sales,Report,Report",
				"1,1,Sales,/Reports/Sales,Report,Report,Dependent,from,Board,/Reports/Board,Report,Report"),
				Files.readAllLines(out).stream().map(l -> l.replace("Data Table", "Table")).toList());
	}

	@Test
	void refusesBadOptions() {
		assertThrows(ParseException.class, () -> new RelationshipReporter().parse(args("-colour", "red")));
		// "-direction both" is passed as a single token after "-rel".
		assertThrows(ParseException.class, () -> new RelationshipReporter().parse(args("-rel", "-direction both")));
		assertThrows(ParseException.class, () -> new RelationshipReporter().parse(args("-format", "pdf")));
	}
}
