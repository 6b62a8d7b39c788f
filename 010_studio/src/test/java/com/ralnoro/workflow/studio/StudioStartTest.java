package com.ralnoro.workflow.studio;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts Workflow Studio through Studio.main, as its start command does, on a copy of the studio
 * home folder, and finds the empty drawing in the shown frame. It needs a display (Xvfb in CI).
 */
class StudioStartTest {

	@TempDir
	Path home;

	@Test
	void mainShowsFrameWithEmptyDrawing() throws Exception {
		// A headless JVM skips this test rather than failing it, since building the frame there
		// would throw HeadlessException.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		copy(Paths.get("home"), home);
		// Set before main runs, so the Studio takes its home from the temporary copy and anything
		// it writes there is dropped with it.
		System.setProperty(Studio.STUDIO_HOME_ENV_PROPERTY, home.toString());

		// on the event thread, so that no event left by an earlier test races the frame being built
		SwingUtilities.invokeAndWait(() -> Studio.main(new String[0]));

		StudioFrame frame = StudioFrameListener.getFrame();
		try {
			assertNotNull(frame);
			assertTrue(frame.isShowing());
			assertNotNull(frame.getJMenuBar());
			DrawingPanel drawing = StudioFrameListener.getCurrentDrawingPanel();
			assertNotNull(drawing);
			assertTrue(SwingUtilities.isDescendingFrom(drawing, frame));
			assertTrue(drawing.getDrawingMediator().getProcessFromMap(drawing).getSubprocesses().isEmpty());
		} finally {
			// The frame is null when main showed none; the assertion above has failed already.
			if (null != frame) {
				SwingUtilities.invokeAndWait(frame::dispose);
			}
		}
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// Files.walk visits a folder before its contents, so each folder exists before
				// files are copied into it. The relative path goes through a string so it resolves
				// against a target on another file system.
				Path target = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(target);
				} else {
					Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
