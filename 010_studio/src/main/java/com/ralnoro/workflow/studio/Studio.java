package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.i18n.Localizer;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.SplashThread;
import com.ralnoro.workflow.studio.graphics.SplashWindow;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Class to start the Workflow Studio application.
 */
public class Studio {
	
	public static final String STUDIO_HOME_ENV_PROPERTY = "studio.home";
	public static final String CONFIGURATION_DIR = "conf";
	public static final String STUDIO_PROPERTIES_FILE = "studio.properties";
	public static final String GRAPHICS_PROPERTIES_FILE = "graphics.properties";

	/** Log4J logger for this class, created in initLogging(). */
	public static Logger logger = null;

	private static StudioFrameListener studioFrameListener = null;

	/**
	 * Main entry point to start Workflow Studio.
	 * @param args - command line arguments
	 */
	public static void main(String[] args) {

		// Runs first so the logger field is set before loadConfig can call logger.fatal on a
		// failed load.
		initLogging();

		System.setProperty("java.awt.im.style", "on-the-spot"); //$NON-NLS-1$ //$NON-NLS-2$

		// Pre-load resources.
		org.tigris.gef.util.ResourceLoader.addResourceExtension("gif"); //$NON-NLS-1$
		// The splash lookup below depends on "/images" being registered here; both are registered
		// before the splash icon is looked up.
		org.tigris.gef.util.ResourceLoader.addResourceLocation("/images"); //$NON-NLS-1$

		// Show splash screen.
		SplashWindow splash = new SplashWindow(org.tigris.gef.util.ResourceLoader.lookupIconResource("splash"), new JFrame()); //$NON-NLS-1$

		org.tigris.gef.util.ResourceLoader.removeResourceExtension("jpg"); //$NON-NLS-1$

		// The "/images" location is dropped again once the splash icon is loaded, so later lookups
		// do not search it.
		org.tigris.gef.util.ResourceLoader.removeResourceLocation("/images"); //$NON-NLS-1$

		// Share one Spring Security context across all threads.
		SecurityContextHolder.setStrategyName(SecurityContextHolder.MODE_GLOBAL);

		// Set the default locale.
		Localizer.switchCurrentLocale(Locale.getDefault());

		// Load Studio configuration.
		loadConfig();

		// Load Studio ACL Roles.
		ResourceLoader.loadAclRoles();
		
		// Init Studio frame listener.
		studioFrameListener = new StudioFrameListener();
		// Registered before loadResources and createNewDrawingPanel so that later code can reach
		// the listener through StudioGlobals.
		StudioGlobals.setStudioFrameListener(studioFrameListener);
		
		// Load resources.
		ResourceLoader.loadResources();

		studioFrameListener.createNewDrawingPanel();

		try {
			
			// Any NullPointerException from here to the splash teardown is swallowed, so a missing
			// frame or tree leaves the splash window open with no message.
			StudioFrameListener.getFrame().setVisible(true);
			
			studioFrameListener.getTree().grabFocus();
			StudioFrameListener.getFrame().updateViewMenu();

			// Close the splash window.
			SplashThread splashThread = splash.getSplashThread();			
			// The splash is hidden and disposed only when it has a splash thread.
			if(null != splashThread) {
				splash.setVisible(false);
				splash.dispose();
				splashThread.stopNow();
			}
		}
		catch(NullPointerException npe) { }	// Quietly ignore.
	}

	/**
	 * Attempts to load the configuration file.
	 */
	public static void loadConfig() {
		try {
			Utils.loadConfig();
		} catch (FileNotFoundException fnfe) {
			// The path is rebuilt only for the message; when "studio.home" is unset it starts with
			// "null".
			String fileLoc = System.getProperty(STUDIO_HOME_ENV_PROPERTY) + File.separator +
				CONFIGURATION_DIR + File.separatorChar + STUDIO_PROPERTIES_FILE;
			System.out.println(RB.formatString(
					"CouldNotLoadConfigFile.fmt", //$NON-NLS-1$
					fileLoc));
			logger.fatal("Error: Could not load configuration file: '" + fileLoc + "'.", fnfe);
			// Exits with status 0 even though startup failed.
			System.exit(0);
		} catch (IOException ioe) {
			String fileLoc = System.getProperty(STUDIO_HOME_ENV_PROPERTY) + File.separator +
				CONFIGURATION_DIR + File.separatorChar + STUDIO_PROPERTIES_FILE;
			System.out.println(RB.formatString(
				"CouldNotLoadConfigFile.fmt", //$NON-NLS-1$
				fileLoc));
			logger.fatal("Error: Could not load configuration file: '" + fileLoc + "'.", ioe);
			System.exit(0);
		}
	}

	/**
	 * False until main has created the frame listener, and while the frame is missing or hidden.
	 */
	public static boolean isMainFrameShowing() {

		if(null != studioFrameListener) {
			StudioFrame frame = StudioFrameListener.getFrame();
			if(null != frame && frame.isVisible())
				return true;
		}

		return false;
	}

	public static void initLogging() {
		// Inital logging setup for the system.  This will initialize the logging
		// subsystem and configure for use by the entire application.
		DOMConfigurator.configure("log4j.xml");
		logger = Logger.getLogger(Studio.class);
		logger.info("Studio initializing.");
	}
}
