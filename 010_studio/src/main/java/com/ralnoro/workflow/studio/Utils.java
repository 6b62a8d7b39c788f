package com.ralnoro.workflow.studio;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.TimeZone;
import com.ralnoro.svcs.customization.options.LongDateFormatProvider;
import com.ralnoro.svcs.customization.options.ShortDateFormatProvider;
import com.ralnoro.svcs.customization.options.TimeDateFormatProvider;
import com.ralnoro.svcs.customization.options.TimeFormatProvider;
import com.ralnoro.text.NLFormats;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.server.ServerMediator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Static helpers shared across the studio: config file loading and saving, color and date-format
 * conversion, locale lookup and a modal progress dialog for long tasks.
 */
public class Utils {
	private static Logger logger = Logger.getLogger(Utils.class);
	
	public static final String XML = "xml";
	public static final String SAS = "SAS";
	
	/**
	 * Loaded by loadConfig and written back by saveConfig; other code reads it through getConfig.
	 */
	public static final Properties config = new Properties();

	public static final Properties graphicsConfig = new Properties();
	
	// Progress panel and Worker Threads
	private static JPanel progressPanel;
	
	/**
	 * Never instantiated from outside; all members are static.
	 */
	private Utils() {
		super();
		getProgressPanel();
	}

	/**
	 * Create the progress panel
	 */
	private static JPanel getProgressPanel() {
		// Built once and reused, so every progress dialog shares this same panel instance.
		if (progressPanel == null) {
			org.tigris.gef.util.ResourceLoader.addResourceExtension("gif");
			org.tigris.gef.util.ResourceLoader.addResourceLocation("/images");
				
			JLabel message = new JLabel();
			message.setOpaque(true);
			message.setText(RB.getString("Load.loading.txt"));
			message.setBackground(Color.white);
			message.setIcon(org.tigris.gef.util.ResourceLoader.lookupIconResource("Progress"));
	    	message.setHorizontalAlignment(SwingConstants.CENTER);
			
			progressPanel = new JPanel(new BorderLayout());
			progressPanel.add(message);
	        progressPanel.setFocusTraversalKeysEnabled(false);
			// These no-op listeners make the panel consume mouse and key events, so clicks and
			// keys do not pass through while a task runs.
			progressPanel.addMouseListener(new MouseAdapter() {
				// empty block == ignore all mouse events
			});
			progressPanel.addMouseMotionListener(new MouseMotionAdapter() {
				// empty block == ignore all mouse motion events
			});
			progressPanel.addKeyListener(new KeyAdapter() {
				// empty block == ignore all key events
			});
	        // Takes focus when shown so key events land on the panel and not on the window
	        // underneath.
	        progressPanel.addComponentListener(new ComponentAdapter() {
	        	@Override
				public void componentShown(ComponentEvent evt) {
	        		progressPanel.requestFocusInWindow();
	        	}
	        });
		}
		return progressPanel;
	}
	
	/**
	 * @param file File
	 * @return filename extension
	 */
	public static String getFileExtension(File file) {
		String extension = null;
	
		// Get the instance of file
		String fileName = file.getName();
	
		// Get the file extension		
		int idx = fileName.lastIndexOf('.');
		// idx > 0 skips names that only start with a dot; the upper bound skips an empty
		// extension.
		if ((idx > 0) && (idx < fileName.length() - 1)) {
			extension = fileName.substring(idx + 1).toLowerCase();
		}
	
		return extension;
	}
	
	/**
	 * Adds keys from studio.properties into config without clearing keys already there. The
	 * Windows copy is made only when missing, so later edits to the installed file do not reach an
	 * existing user copy.
	 */
	public static void loadConfig() throws FileNotFoundException, IOException {
		//On Windows, studio.properties is read from %APPDATA%\SAS; if it doesn't exist
		//there yet, the installed conf/studio.properties is copied there first.
		//On all other systems it is read from $STUDIO_HOME/conf.
		String studioHome = System.getProperty("studio.home");
		// A missing studio.home property gives a path starting with "null".
		String fileName = studioHome + File.separator + "conf" + File.separatorChar +
		"studio.properties";
		FileInputStream in = null;
		try
		{
			Properties props = System.getProperties();
			String osName = props.getProperty("os.name");

			// The OS check is case-insensitive, so any os.name containing "windows" takes this
			// branch.
			if(-1 != osName.toUpperCase().indexOf("WINDOWS"))
			{
				File targetFileUrl = new File(System.getenv("APPDATA") + File.separatorChar +
				"SAS");
				
				//Create the %APPDATA%\SAS directory if needed.
				if(!targetFileUrl.exists())
				{
					targetFileUrl.mkdir();
				}
				
				String targetFileName = System.getenv("APPDATA") + File.separatorChar +
				"SAS" + File.separatorChar + "studio.properties";
				
				File targetFile = new File(targetFileName);
				
				if (!targetFile.exists()) {
					// If the target studio.properties file doesn't exist, we copy
					// the installed conf/studio.properties to the APPDATA location.
					copyFile(new File(fileName), targetFile);
				}
				
				in = new FileInputStream(targetFileName);
			}
			else
			{
				//Load $STUDIO_HOME/conf/studio.properties if we're running anything
				//but Windows.
				in = new FileInputStream(fileName);
			}
			
			config.load(in);
		}
		finally
		{
			if(null != in)
			{
				in.close();
			}
		}
	}
	
	/**
	 * Copies the file byte for byte in 5K blocks, replacing any existing target. Both streams are
	 * closed even when the copy fails.
	 */
	private static void copyFile(File sourceFile, File targetFile)
	throws IOException 
	{
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try 
		{
		    // Open the sourceFile
		    inBuff = new BufferedInputStream(new FileInputStream(sourceFile));
		
		    // Open the target file
		    outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));
		
		    // Transfer bytes from inBuff to outBuff
		    byte[] b = new byte[5*1024];//5K
		    int len;
		    while ((len = inBuff.read(b)) != -1) {
		        outBuff.write(b, 0, len);
		    }
		    outBuff.flush();
		}
		finally {
			if (inBuff != null) {
				inBuff.close();
			}
			if (outBuff != null) {
				outBuff.close();
			}
		}
	}
	
	/**
	 * Same lookup and first-run copy as loadConfig, but for graphics.properties into
	 * graphicsConfig.
	 */
	public static void loadGraphicsConfig() throws FileNotFoundException, IOException
	{
		String studioHome = System.getProperty("studio.home");
		String fileName = studioHome + File.separator + "conf" + File.separatorChar +
		"graphics.properties";
		
		FileInputStream in = null;
		
		try
		{		
			Properties props = System.getProperties();
			String osName = props.getProperty("os.name");

			//We only store the graphics.properties file in the user APPDATA directory
			//if we're running on Windows. On Unix/Linux, we continue to use the
			//graphics.properties file in $STUDIO_HOME/conf.
			if(-1 != osName.toUpperCase().indexOf("WINDOWS"))
			{
				File targetFileUrl = new File(System.getenv("APPDATA") + File.separatorChar +
				"SAS");
				
				//Create the %APPDATA%\SAS directory if needed.
				if(!targetFileUrl.exists())
				{
					targetFileUrl.mkdir();
				}
				
				String targetFileName = System.getenv("APPDATA") + File.separatorChar + 
				"SAS" + File.separatorChar + "graphics.properties";
				
				File targetFile = new File(targetFileName);
				if(!targetFile.exists())
				{
					//If the target graphics.properties file doesn't exist, we copy
					//the installed conf/graphics.properties to the preferred location.
					copyFile(new File(fileName), targetFile);
				}
				
				in = new FileInputStream(targetFileName);
			}
			else
			{
				//Load $STUDIO_HOME/conf/graphics.properties if we're running anything
				//but Windows.
				in = new FileInputStream(fileName);
			}
			
			graphicsConfig.load(in);
		}
		finally
		{
			if(null != in)
			{
				in.close();
			}
		}
	}
	
	/**
	 * Records the main frame bounds and state into config; saveConfig must still be called to
	 * persist them. Nothing happens unless save.window.layout is "true".
	 */
	public static void setMainFrameLocation()
	{
		if("true".equals(config.getProperty("save.window.layout", "false")))
		{
			StudioFrame studioFrame = StudioGlobals.getStudioFrame();
	        
	        //Make sure that we're not in a maximized display state.
			int extended = studioFrame.getExtendedState();
			// The frame is restored first so the stored x, y, width and height are its normal
			// bounds, while main.extended below still records the earlier, maximized value.
			if(Frame.MAXIMIZED_BOTH == extended)
			{
				studioFrame.setExtendedState(Frame.NORMAL);
			}
			
			//Save the main window location.
			config.setProperty("main.location.x", String.valueOf(studioFrame.getX()));
			config.setProperty("main.location.y", String.valueOf(studioFrame.getY()));
			
			//Set the main window dimensions to be saved.
			config.setProperty("main.dimension.w", String.valueOf(studioFrame.getWidth()));
			config.setProperty("main.dimension.h", String.valueOf(studioFrame.getHeight()));
			
			//And save the extended state field of the main studio window so that it
			//can be started in the same state.
			config.setProperty("main.extended", String.valueOf(extended));
		}
	}

	/**
	 * Writes config to the same per-OS location loadConfig reads. A write failure is only logged
	 * at debug level and is not reported to the caller.
	 */
	public static void saveConfig() {
		String fileName;
		FileOutputStream out = null;
		
		fileName = System.getProperty("studio.home") + File.separatorChar + "conf"
		+ File.separatorChar + "studio.properties";
		
		try {
			//We save on Windows to %APPDATA% and everywhere else to $STUDIO_HOME/conf.
			Properties props = System.getProperties();
			String osName = props.getProperty("os.name");
			if(-1 != osName.toUpperCase().indexOf("WINDOWS"))
			{
				fileName = System.getenv("APPDATA") + File.separatorChar +
				"SAS" + File.separatorChar + "studio.properties";
			}
			
			out = new FileOutputStream(fileName);
			config.store(out, "studio properties");
		} catch (IOException e) {
			logger.debug("Error saving the '" + fileName + "' file.", e);
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					//Ignore.
				}
			}
		}
	}

	/**
	 * Writes graphicsConfig to the same per-OS location loadGraphicsConfig reads. Failures are
	 * only logged at debug level.
	 */
	public static void saveGraphicsConfig()
	{
		String fileName;
		FileOutputStream out = null;
		
		fileName = System.getProperty("studio.home") + File.separatorChar + "conf"
		+ File.separatorChar + "graphics.properties";
		
		try {
			//We save on Windows to %APPDATA% and everywhere else to $STUDIO_HOME/conf.
			Properties props = System.getProperties();
			String osName = props.getProperty("os.name");
			if(-1 != osName.toUpperCase().indexOf("WINDOWS"))
			{
				fileName = System.getenv("APPDATA") + File.separatorChar +
				"SAS" + File.separatorChar + "graphics.properties";
			}
			
			out = new FileOutputStream(fileName);
			graphicsConfig.store(out, "studio graphics properties");
		} catch (IOException e) {
			logger.debug("Error saving the '" + fileName + "' file.", e);
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					//Ignore.
				}
			}
		}
	}
	
	/**
	 * Returns null when the key is absent or its value is not a String.
	 */
	public static String getConfig(String key) {
		return (String) config.get(key);
	}
	
	/**
	 * Produces "R G B" in decimal, for example red gives "255 0 0"; makeColorFromString reads this
	 * form back.
	 */
	public static String makeStringFromColor(Color color) {
		String colorStr = "";
		colorStr += color.getRed();
		colorStr += " " + color.getGreen();
		colorStr += " " + color.getBlue();
		
		return colorStr;
	}
	
	/**
	 * Expects at least three whitespace-separated tokens; a non-numeric token becomes 0, so "255 x
	 * 0" gives (255, 0, 0). Values outside 0 to 255 are rejected by the Color constructor.
	 */
	public static Color makeColorFromString(String colorStr) {
		int[] rgbVal = new int[3];
		StringTokenizer strTok = new StringTokenizer(colorStr);
		
		for (int idx = 0; idx < rgbVal.length; idx++) {
			try {
				rgbVal[idx] = Integer.parseInt(strTok.nextToken());
			} catch (NumberFormatException nfe) {
				rgbVal[idx] = 0;
			}
		}
		
		return new Color(rgbVal[0], rgbVal[1], rgbVal[2]);
	}
	
	/**
	 * Sets the creation info, locale and format attributes of the process,
	 * treating it as a newly created process.
	 */
	public static void setProcessPropertiesInfo(com.ralnoro.workflow.engine.mediation.Process process) 
	{
		setProcessPropertiesInfo(process, true);
	}
	
	/**
	 * Sets the creation or modification info, locale and format attributes of the process.
	 * @param process (Process) 
	 * @param isCreate (boolean) true to set the creation info, false to set the modification info
	 */
	public static void setProcessPropertiesInfo(com.ralnoro.workflow.engine.mediation.Process process, boolean isCreate)
	{
		//Get the username and set it to be the createdBy or modifiedBy field.

		//Without a ServerMediator, the username of the current system user is used.
		 String sUserName = System.getProperty("user.name", "").trim();
		
		// User name priority: a non-blank server name, then the server id when no usable name was
		// set, otherwise the system user.name.
		StudioFrameListener studioFrameListener = StudioGlobals.getStudioFrameListener();
		
		//Prefer the server name, falling back to the server id.
		if(null != studioFrameListener)
		{
			ServerMediator serverMediator = studioFrameListener.getServerMediator();
			if(null != serverMediator)
			{
				String name = serverMediator.getName();
				if(null != StringUtils.trimToNull(name))
				{
					sUserName = StringUtils.trimToEmpty(name);
				}
				// Reached only when the system user name was blank and the server name did not
				// replace it.
				if("".equals(sUserName))
				{
					sUserName = StringUtils.trimToEmpty(serverMediator.getId());
				}
			}
		}
		
		// Timestamps are in GMT with a literal Z, in the form yyyy-MM-ddTHH:mm:ssZ.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));	
		if (isCreate) {
			//Don't overwrite existing creation info.
			if(null == process.getAttribute("createdBy"))
			{
				process.putAttribute("createdBy", sUserName);
				process.putAttribute("dateCreated", sdf.format(new java.util.Date()));
			}
		}
		else 
		{	
			// setup the updated variables
			process.putAttribute("modifiedBy", sUserName);
			process.putAttribute("dateModified", sdf.format(new java.util.Date()));
		}
		
		//Add the locale attributes if they don't already exist.
		if(null == process.getAttribute("_SAS_WF_LOCALE_LANGUAGE"))
		{
			Locale defaultLocale = Locale.getDefault();
			process.putAttribute("_SAS_WF_LOCALE_LANGUAGE", defaultLocale.getLanguage());
			process.putAttribute("_SAS_WF_LOCALE_COUNTRY", defaultLocale.getCountry());
			process.putAttribute("_SAS_WF_LOCALE_VARIANT", defaultLocale.getVariant());
		}
		//Put all of the formats into place.
	    process.putAttribute("_SAS_WF_FORMAT_LONG_DATE", Utils.getLongDateFormat());
	    process.putAttribute("_SAS_WF_FORMAT_SHORT_DATE", Utils.getShortDateFormat());
	    process.putAttribute("_SAS_WF_FORMAT_TIME", Utils.getTimeFormat());
	    process.putAttribute("_SAS_WF_FORMAT_TIME_DATE", Utils.getTimeDateFormat());
	}
	
	/**
	 * Each format getter returns the configured preference for its provider context, or a fixed
	 * default when the value is missing or blank.
	 */
	public static String getLongDateFormat()
	{
		LongDateFormatProvider longDateProvider = new LongDateFormatProvider();
		String pref = Utils.getConfig(longDateProvider.getCustomizationContext());
		if(null == StringUtils.trimToNull(pref))
		{
			pref = "NLDATEW";
		}
		
		return pref;
	}
	
	public static SimpleDateFormat getLongDatePattern()
	{
		return new SimpleDateFormat(NLFormats.getPattern(getLongDateFormat(), Utils.getLocale()));
	}
	
	public static String getShortDateFormat()
	{
		ShortDateFormatProvider timeDateProvider = new ShortDateFormatProvider();
		String pref = Utils.getConfig(timeDateProvider.getCustomizationContext());
		if(null == StringUtils.trimToNull(pref))
		{
			pref = "YYMMDD10";
		}
		
		return pref;
	}
	
	public static SimpleDateFormat getShortDatePattern()
	{
		return new SimpleDateFormat(NLFormats.getPattern(getShortDateFormat(), Utils.getLocale()));
	}
	
	public static String getTimeDateFormat()
	{
		TimeDateFormatProvider timeDateProvider = new TimeDateFormatProvider();
		String pref = Utils.getConfig(timeDateProvider.getCustomizationContext());
		if(null == StringUtils.trimToNull(pref))
		{
			pref = "NLDATMAP";
		}
		
		return pref;
	}
	
	public static SimpleDateFormat getDefaultLocaleTimeDatePattern()
	{
		return new SimpleDateFormat(NLFormats.getPattern(getTimeDateFormat(), Locale.getDefault()));
	}
	
	public static SimpleDateFormat getTimeDatePattern()
	{
		return new SimpleDateFormat(NLFormats.getPattern(getTimeDateFormat(), Utils.getLocale()));
	}
	
	public static String getTimeFormat()
	{
		TimeFormatProvider timeProvider = new TimeFormatProvider();
		String pref = Utils.getConfig(timeProvider.getCustomizationContext());
		if(null == StringUtils.trimToNull(pref))
		{
			pref = "NLTIME";
		}
		
		return pref;		
	}
	
	public static SimpleDateFormat getTimePattern()
	{
		return new SimpleDateFormat(NLFormats.getPattern(getTimeFormat(), Utils.getLocale()));
	}
	
	/**
	 * Locale cache keyed by root process. An entry is never refreshed, so later changes to the
	 * locale attributes of that same process are not seen.
	 */
	private static Map<com.ralnoro.workflow.engine.mediation.Process, Locale> rootProcessLocale = new HashMap<com.ralnoro.workflow.engine.mediation.Process, Locale>();
	/**
	 * Returns the locale stored on the current root process, or the JVM default when no root
	 * process is open. The first lookup for a process is cached.
	 */
	public static Locale getLocale()
	{
		//If there's a root process, return the locale stored in its attributes;
		//otherwise return the default system locale.
		
		Locale locale = null;
		
	    //Look up the root process, if any.
		com.ralnoro.workflow.engine.mediation.Process rootProcess = StudioGlobals.getStudioFrameListener().getTree().getRootProcess();
		
		if(null != rootProcess)
		{
			//Check if we have a cached locale from the process attributes
			if(!rootProcessLocale.containsKey(rootProcess))
			{
				String language = rootProcess.getAttribute("_SAS_WF_LOCALE_LANGUAGE");
				String country = rootProcess.getAttribute("_SAS_WF_LOCALE_COUNTRY");
				String variant = rootProcess.getAttribute("_SAS_WF_LOCALE_VARIANT");
				// A missing variant becomes "" so the three-part Locale constructor can still be
				// used.
				if(null == variant)
				{
					variant = "";
				}
				
				if(null == language)
				{
					locale = Locale.getDefault();
				}
				else
				{
					locale = new Locale(language, null == country ? "" : country, variant);
				}
				rootProcessLocale.put(rootProcess, locale);
			}
			else
			{
				locale = rootProcessLocale.get(rootProcess);
			}
		}
		else
		{
			locale = Locale.getDefault();
		}
		
		return locale;
	}
	
	private static Map<Locale, Locale> mapLocale2Language = new HashMap<Locale, Locale>();
	/**
	 * Reduces the locale to its language only, except Chinese, which keeps the country as well:
	 * "de_DE" gives "de", "zh_TW" gives "zh_TW".
	 */
	public static Locale getLocaleLanguage()
	{
		//Reduces the locale from getLocale to its language only, except for
		//Chinese (zh), where the country is kept as well. Results are cached.
		
		Locale fullLocale = getLocale();
		
		//First check in the map for a cached locale.
		if(mapLocale2Language.containsKey(fullLocale))
		{
			return mapLocale2Language.get(fullLocale);
		}
		
		Locale languageLocale = null;
		//If the language of the fullLocale is not Chinese, then generate the
		//new locale using just the language information from the fullLocale.
		if(!"zh".equals(StringUtils.trimToEmpty(fullLocale.getLanguage())))
		{
			languageLocale = new Locale(fullLocale.getLanguage());
			
		}
		else
		{
			//For Chinese, keep the language and the country.
			languageLocale = new Locale(fullLocale.getLanguage(), fullLocale.getCountry());
		}
		
		//And put it in the cache before we're done.
		mapLocale2Language.put(fullLocale, languageLocale);
		
		return languageLocale;
	}
	
	/**
	 * Computed once when the class loads, using the resource bundle available at that time.
	 */
	private static String OTHERWISE_LOCALIZED = RB.getString("status.builtin.otherwise.status.txt");
	private static int OTHERWISE_LABEL_LENGTH = "(Otherwise)".length();
	/**
	 * A label ending in "(Otherwise)" has that suffix replaced by the localized text, so "Done
	 * (Otherwise)" becomes "Done " plus that text. Otherwise a found translation is shown as
	 * "translation [label]", and the label is returned unchanged when none is found.
	 */
	public static String getLocalizeStatus(String label) {
		if (label.endsWith("(Otherwise)")) {
			return label.substring(0, label.length() - OTHERWISE_LABEL_LENGTH) + OTHERWISE_LOCALIZED;
		}
		
		String localizedLabel = ResourceLoader.getLocalizedStatus(label);
		if("".equals(localizedLabel)) {
			return label;
		}
		
		return localizedLabel + " [" + label + "]"; 
	}
	
	/** Checks whether recursion check is enabled for the current Studio session.
	 * 
	 * @return true if the recursion.check property is "true"
	 */
	public static boolean doRecursionCheck()
	{
		return "true".equals(Utils.config.getProperty("recursion.check", "false"));
	}

	/**
	 * Create the progress dialog to be displayed while a long task runs.
	 */
	private static JDialog createProgressDialog(Window owner) {
		// A null owner makes the main studio frame the owner. Any non-Frame owner is cast to
		// Dialog and must be one.
		JDialog dlg;
		
		if (owner == null) {
			dlg = new JDialog(StudioFrameListener.getFrame(), true);
		}
		else {
			if (owner instanceof Frame) {
				dlg = new JDialog((Frame)owner, true);
			}
			else {
				dlg = new JDialog((Dialog)owner, true);
			}
		}
		
		dlg.add(getProgressPanel());
		
		// The undecorated, fixed 100x50 dialog is centred on the screen, because
		// setLocationRelativeTo gets null.
		dlg.setUndecorated(true);
		dlg.setResizable(false);
		dlg.setSize(100, 50);
		dlg.setLocationRelativeTo(null);
		
		return dlg;
	}

	/**
	 * Runs an operation on a worker thread while a modal progress dialog is shown.
	 * @param ownerWindow Window owning the progress dialog, or null for the main frame
	 * @param longRunOperation Runnable to execute
	 * @param runCompletionNotification Runnable run on the event thread after completion
	 */
	public static void executeLongTask(
			Window ownerWindow, 
			Runnable longRunOperation,
			Runnable runCompletionNotification)	{

		// Show the progress dialog
		JDialog m_dlgProgress = createProgressDialog(ownerWindow);
		// The thread is started through invokeLater, which runs only once the modal dialog below
		// has begun its event loop. This keeps the completion dispose from running before the
		// dialog is shown.
		Thread m_threadOperation = createOperationThread(m_dlgProgress, longRunOperation, runCompletionNotification);
		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_threadOperation.start();
				}
		});

        // Blocks here, because the dialog is modal, until the dialog is disposed.
        m_dlgProgress.setVisible(true);
		// Remove the progress dialog
        m_dlgProgress = null;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Worker Thread Class
	//
	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates a threaded operation for executing the desired
	 * operation without locking down the entire UI.
	 * @return Thread operation.
	 */
	private static Thread createOperationThread(JDialog progressDialog, Runnable runOperation, Runnable runCompletionNotification) {
		return new cOperationThread(progressDialog, runOperation, runCompletionNotification);
	}
	

	/**
	 * Runs the operation off the event thread. Afterwards it disposes the progress dialog and runs
	 * the notification on the event thread.
	 */
	private static class cOperationThread extends Thread {
		private JDialog progress;

		protected Runnable m_runOperation;
		protected Runnable m_runCompletionNotification;
		public cOperationThread(JDialog progressDialog, Runnable runOperation, Runnable runCompletionNotification) {
			super();
			this.progress = progressDialog;
			m_runOperation = runOperation;
			m_runCompletionNotification = runCompletionNotification;
			setPriority(Thread.NORM_PRIORITY);
		}

		@Override
		public void run() {
			boolean completed = false;
			try {
				// Execute the desired operation
				m_runOperation.run();
				completed = true;
			} finally {
				final boolean notify = completed && m_runCompletionNotification != null;
				// The dialog is always closed; the notification runs only when one was given and
				// the operation completed normally.
				SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (progress != null) {
								progress.dispose();
							}
							if (notify) {
								m_runCompletionNotification.run();
							}
						}
					}
				);
			}
		}
	}
}
