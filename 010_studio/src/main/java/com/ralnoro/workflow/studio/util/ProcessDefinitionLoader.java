package com.ralnoro.workflow.studio.util;

import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.XMLFileFilter;
import com.ralnoro.workflow.studio.server.ServerMediator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A commodity class to load process definitions.
 */

public class ProcessDefinitionLoader {

    /**
     * A URL we would use for authentication. Expected format: 
     * <pre>    http[s]://server-name:port/acm/grsm<pre/>
     * Example: http://server.example:8080/acm/grsm
     */
    protected String url = null;
    /**
     * A real user id we would use for authentication
     */
    protected String userid = null;
    /**
     * A password we would use for authentication
     */
    protected String password = null;
    /**
     * Directory we will load process definition from. It is where workflow process
     * definitions reside on the server.
     */
    protected String directory = null;

    /**
     *
     * @return the directory
     */
    public String getDirectory() { return directory; }
    /**
     *
     * @return the password
     */
    public String getPassword() { return password; }
    /**
     *
     * @return the url
     */
    public String getUrl() { return url; }
    /**
     *
     * @return the user id
     */
    public String getUserid() { return userid; }

    /**
     *
     * @param directory the directory to set
     */
    public void setDirectory(String directory) { this.directory = directory; }
    /**
     *
     * @param password the password to set
     */
    public void setPassword(String password) { this.password = password; }
    /**
     *
     * @param url the url to set
     */
    public void setUrl(String url) { this.url = url; }
    /**
     *
     * @param userid the user id to set
     */
    public void setUserid(String userid) { this.userid = userid; }

    /**
     * Loads process definitions into an ACM server.
     * 
     * @throws java.lang.Exception Thrown if the definitions cannot be loaded
     */
    public void loadDefinitions() throws Exception {
        // Authentication must come first; the process creation calls run on the authenticated
        // mediator.
        String definitionFilenames [] = null;

        //load process definitions from our directory
        ServerMediator mediator = new ServerMediator();
        // Progress messages are logged at error level, so they appear under a logger set to report
        // errors only.
        Studio.logger.error("Authenticating...");
        mediator.authenticate(getUrl(), getUserid(), getPassword());

        //get our process definition files
        definitionFilenames = getDefinitionFilenames();

        // Files are loaded one by one; an exception from any file stops the loop before logOut
        // runs.
        for (int i = 0; i < definitionFilenames.length; i++) {
            String definitionContents = getContents(definitionFilenames[i]);

            Studio.logger.error("Loading: " + definitionFilenames[i]);
            // The second argument is passed as false for every definition.
            mediator.createProcess(definitionContents, false);          
        }
        
        Studio.logger.error("Log out.");
        mediator.logOut();
    }
    
    /**
     * This method will read in the contents of the file with the specified
     * filename.
     * 
     * @param relativeFilename Filename of the file to be read.
     * @return File contents.
     * @throws java.io.IOException Thrown in case file can't be read
     */
    protected String getContents(String relativeFilename)
    throws IOException {
        // Each line is rewritten with the platform line separator, so the returned text may differ
        // from the file's own endings.
        StringWriter stringWriter = new StringWriter();
        BufferedReader reader = null;
        String qualifiedFilename = null;

        //qualify our filename
        qualifiedFilename = getDirectory() + File.separator + relativeFilename;
        
        reader = new BufferedReader(
            new FileReader(qualifiedFilename)
        );
        
        // The writer wraps an in-memory buffer, so only the reader needs closing.
        PrintWriter writer = new PrintWriter(
            stringWriter
        );
        
        try {
            String nextLine = reader.readLine();
            
            while (nextLine != null) {
                writer.println(nextLine);
                nextLine = reader.readLine();
            }
        } finally {            
            if (reader != null) {
                reader.close();
            }
        }
        
        return(stringWriter.toString());
    }
    
    /**
     * Return a list of filenames of the process definitions in the directory
     * associated with this class.
     * 
     * @return String array of filenames
     */
    protected String[] getDefinitionFilenames() throws IOException {
        // Checks existence and then type so each failure gets its own message.
        File definitionDirectory = new File(getDirectory());
        
        if (!definitionDirectory.exists()) {
            throw new IOException("Directory doesn't exist: " + getDirectory());
        }
        if (!definitionDirectory.isDirectory()) {
            throw new IOException("Not a directory: " + getDirectory());
        }
        // Only names accepted by XMLFileFilter are returned, relative to the directory.
        return(definitionDirectory.list(new XMLFileFilter()));
    }
    
    /**
     * In order to run, this program requires that the following parameters are
     * specified on the command line:
     * 
     * <pre>   url, user id, password, directory</pre>
     * <p>
     * The parameters MUST be in the order above.
     * </p>
     */
    public static void main(String[] args) {
        // Needs exactly four arguments in the order url, userid, password, directory.
        if (args.length != 4) {
            System.out.println("Usage: java " +
                    ProcessDefinitionLoader.class.getName() +
                    " <url> <userid> <password> <directory>"
            );
            return;
        }
        
        // The progress messages go to Studio.logger, which initLogging creates.
        Studio.initLogging();
        ProcessDefinitionLoader pdLoader = new ProcessDefinitionLoader();
        
        //
        // Set URL, userid, password and directory
        pdLoader.setUrl(args[0]);
        pdLoader.setUserid(args[1]);
        pdLoader.setPassword(args[2]);
        pdLoader.setDirectory(args[3]);
        
        // Any failure is logged and reported on the console; main then returns normally.
        try {
            pdLoader.loadDefinitions();
        } catch (Exception e) {
            Studio.logger.error(e);
            System.out.println("Problem loading definitions...exiting");
        }
    }
}
