/*
 * Writes a small content store into a temporary directory and starts a local logon server on a
 * free port. A system property points the loader at the store. The one test loads all
 * relationships into the .relationships file and then runs the clean option, which must drop the
 * entry whose target has no content file.
 */
package com.ralnoro.svcs.content.relationship.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.services.LocalLogonServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The loader harvests the relationships that content declares, and -clean drops the resources whose content is gone.
 */
public class RelationshipLoaderTest {

	@TempDir
	static Path store;

	static LocalLogonServer logon;

	static String port;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port. The socket is closed at once so the logon
		// server can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = String.valueOf(s.getLocalPort());
		}
		logon = new LocalLogonServer(Integer.parseInt(port));
		logon.start();
		System.setProperty("content.store", store.toString());
		Files.createDirectories(store.resolve("Data"));
		Files.createDirectories(store.resolve("Reports"));
		// Orders depends on Customers and on Rates. The usage attribute follows Rates and attaches
		// only to that relationship. No file is ever written for Rates.
		Files.write(store.resolve("Data/Orders"), List.of("type=Table", "D=/Data/Customers(Table), /Data/Rates(Table) usage=lookup"));
		Files.write(store.resolve("Data/Customers"), List.of("type=Table"));
		Files.write(store.resolve("Reports/Sales"), List.of("type=Report", "D=/Data/Orders(Table)"));
	}

	@AfterAll
	static void stop() {
		logon.stop();
		System.clearProperty("content.store");
	}

	/**
	 * The eight connection arguments come first and the options follow them. Parsing must succeed
	 * before the exit code is returned.
	 */
	static int run(RelationshipBatchUtility tool, String... options) throws Exception {
		String[] args = new String[options.length + 8];
		System.arraycopy(new String[] {"-host", "localhost", "-port", port, "-user", "alice", "-password", "Alice123"}, 0, args, 0, 8);
		System.arraycopy(options, 0, args, 8, options.length);
		assertTrue(tool.parse(args));
		return tool.execute();
	}

	@Test
	void loadAllThenClean() throws Exception {
		assertEquals(0, run(new RelationshipLoader(), "-loadAll"));
		List<String> lines = Files.readAllLines(store.resolve(".relationships"));
		// Fields are tab separated, and the last field holds the attributes, left empty when there
		// are none.
		assertTrue(lines.contains("L\t1\t/Data/Orders\tD\t1\t/Data/Customers\t"));
		assertTrue(lines.contains("L\t1\t/Data/Orders\tD\t1\t/Data/Rates\tusage=lookup"));
		assertTrue(lines.contains("L\t2\t/Reports/Sales\tD\t1\t/Data/Orders\t"));

		assertEquals(0, run(new RelationshipLoader(), "-clean"));
		lines = Files.readAllLines(store.resolve(".relationships"));
		// Rates has no content, so its relationship is dropped, while the one between existing
		// resources stays.
		assertFalse(lines.toString().contains("/Data/Rates"));
		assertTrue(lines.contains("L\t2\t/Reports/Sales\tD\t1\t/Data/Orders\t"));
	}
}
