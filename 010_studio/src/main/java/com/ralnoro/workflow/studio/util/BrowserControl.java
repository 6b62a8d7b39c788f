package com.ralnoro.workflow.studio.util;

import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.Utils;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

/**
 * BrowserControl is a very simple static class that can launch the
 * configured web browser. From Java, the action is called "displayURL"
 * <p>
 * It runs under both Windows and Unix, using the browser commands
 * from the configuration.
 * <p>
 * The only method in this class is:
 * BrowserControl.displayURL( URLtext )
 * where URLtext is the string giving the URL to be displayed.
 *
 */
public class BrowserControl {

    /**
     * os.name values on Windows begin with this prefix, e.g. "Windows 10".
     */
    private static final String WIN_ID = "Windows";

    /**
     * Display a HTML file in the configured browser. If the command fails, log an error
     * message.
     * <p>
     * @param url the URL of the HTML file
     */
    public static void displayURL( String url ) {
        boolean windows = isWindowsPlatform();
        String cmd = null;
        Process p = null;

        if ( windows ) {
            try {
                File file = new File(url);
                // On Windows only existing local files open; a non-file URL is logged as a missing
                // help file.
                if (file.exists())  {
                    String path = file.getAbsolutePath();
                    // on Windows, we can just start the browser with the path to the html file
                    cmd = makeCommandString(Utils.getConfig("browser.windows"), path);
                    p = Runtime.getRuntime().exec(makeCommandArray(Utils.getConfig("browser.windows"), path));
                } else {
                    Studio.logger.error("Help file does not exist.");
                }
            } catch ( IOException x ) {
                Studio.logger.error("Could not invoke browser, command is: '" + cmd + "'");
                Studio.logger.error("Caught: " + x);
            }
        } else {
            // assume Unix or Linux
            File f = new File(url);
            String s = f.exists()?"file://" + f.getAbsolutePath():url;
            String exe = Utils.getConfig("browser.unix");            
            
            // The array form is what runs; the string form serves only the error log, because
            // exec(String) would split a path containing spaces.
            String[] ca = makeCommandArray(exe, s);
            cmd = makeCommandString(exe, s);
            
            try {
                p = startDiscardingOutput(ca);
            } catch (IOException x) {
                // if default didn't work, try the secondary.
                try {
                    // The secondary browser is tried only when the primary fails to start, not
                    // when it starts and then exits with an error.
                    exe = Utils.getConfig("browser.unix.secondary");
                    ca = makeCommandArray(exe, s);
                    cmd = makeCommandString(exe, s);
                    p = startDiscardingOutput(ca);
                } catch (IOException ignore) {
                    // bad luck
                }
            }
                
            
            try {
                // wait for exit code -- if it's 0, or the browser still runs after a few seconds,
                // command worked, otherwise we need to start the browser up.
                int exitCode = -1;
                if (p!=null)
                    exitCode = p.waitFor(3, TimeUnit.SECONDS) ? p.exitValue() : 0;
                if ( exitCode != 0 ) {
                    // try to start the browser with the absolute file name
                    File file = new File(url);
                    if (file.exists())  {
                        String path = file.getAbsolutePath();
                        // The retry reuses the first token of the last command array, so a browser
                        // whose configured command is empty would throw here.
                        String[] retryArray = {ca[0], path};
                        cmd = ca[0] + " " + path;
                        p = startDiscardingOutput(retryArray);
                    } else {
                        Studio.logger.error("Help file does not exist.");
                    }
                }
            } catch ( InterruptedException x ) {
                Studio.logger.error("Could not invoke browser, command is: '" + cmd + "'");
                Studio.logger.error("Caught: " + x);
            } catch ( IOException x ) {
                Studio.logger.error("Could not invoke browser, command is: '" + cmd + "'");
                Studio.logger.error("Caught: " + x);
            }
        }
    }

    /**
     * Starts a browser command whose output nobody reads, so it is discarded rather than left to
     * fill a pipe and stall the browser.
     */
    private static Process startDiscardingOutput(String[] command) throws IOException {
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }

    /**
     * Try to determine whether this application is running under Windows
     * or some other platform by examining the "os.name" property.
     * @return true if this application is running under a Windows OS
     */
    public static boolean isWindowsPlatform() {
        String os = System.getProperty( "os.name" );

        // A null os.name counts as non-Windows, so the Unix path is taken.
        if ( os != null && os.startsWith(WIN_ID))
            return true;
        else
            return false;
    }

    /**
     * Simple conversion for windows command
     * @param s command string
     * @param arg argument to put into the {0} parameter
     * @return converted script
     */
    protected static String makeCommandString(String s, String arg) {
        return replace(s, arg);
    }

    /**
     * Simple conversion method: splits a string into command + parameters, then
     * put arg into the {0} parameter.
     * @param s command string
     * @param arg argument to put into the {0} parameter
     * @return command array
     */
    protected static String [] makeCommandArray(String s, String arg) {
        // Splitting is on whitespace only, with no quoting, so a configured executable path with
        // spaces breaks into separate tokens.
        StringTokenizer t = new StringTokenizer(s);
        String [] array = new String[t.countTokens()];
        int i = 0;
        while (t.hasMoreTokens()) {
            String tok = t.nextToken();
            // Each token is replaced on its own, so {0} may appear in any argument position.
            array[i++] = replace(tok, arg);
        }
        return array;
    }

    /**
     * Simple conversion method: finds the first {0} symbol and substitutes it by 'arg'
     * @param s source string
     * @param arg replacement for the {0} symbol
     * @return String where the {0} symbol was substituted by 'arg'
     */
    protected static String replace(String s, String arg) {
        String pattern = "{0}";
        int patternLength = pattern.length();
        int i = s.indexOf(pattern);
        // Without a placeholder the template is returned unchanged and the argument is never
        // passed.
        if (i==-1) return s;
        // When {0} ends the string there is no suffix to append; e.g. "firefox {0}" with "a.html"
        // gives "firefox a.html".
        if (i+patternLength>=s.length()) 
            return s.substring(0, i) + arg;
        else 
            return s.substring(0, i) + arg + s.substring(i+patternLength);
        
    }
}
