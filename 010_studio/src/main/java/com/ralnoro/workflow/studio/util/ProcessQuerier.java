package com.ralnoro.workflow.studio.util;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.requests.QueryProcessTree;
import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.server.ServerMediator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

/**
 * This is a simple class which queries for a process on a server given the
 * process id.
 */

public class ProcessQuerier {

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
     * Id of the process for which we query.
     */
    protected String processId = null;

    /**
     *
     * @return the password
     */
    public String getPassword() { return password; }
    /**
     *
     * @return the process id
     */
    public String getProcessId() { return processId; }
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
     * @param password the password to set
     */
    public void setPassword(String password) { this.password = password; }
    /**
     *
     * @param processId the process id to set
     */
    public void setProcessId(String processId) { this.processId = processId; }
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
     * Query for a process with a specified process id.
     * 
     * @throws java.lang.Exception Thrown if the process cannot be queried
     */
    public void queryProcess() throws Exception {
        // Authentication must come first; the query is built with the token it produces.
        String xmlRequest;
        
        //authenticate
        ServerMediator mediator = new ServerMediator();
        // Progress messages go out at error level so they show under an error-only log setting.
        Studio.logger.error("Authenticating...");
        mediator.authenticate(getUrl(), getUserid(), getPassword());

        //build xml query
        Studio.logger.error("Building query...");
        QueryProcessTree qpt = new QueryProcessTree(
            mediator.getAuthenticationToken()
        );
        qpt.setUseLabelPaths(true);
        qpt.setDefinitionTreeOnly(false);
        // Depth -1 is passed for the tree depth.
        qpt.setDepth(-1);
        // The process id string is wrapped in a WorkflowObjectId.
        qpt.setId(new WorkflowObjectId(getProcessId()));
        qpt.setIncludeOperands(true);
        qpt.setIncludeOperands(true);
        qpt.setIncludePolicies(true);
        qpt.setIncludeStatuses(true);
        qpt.setIncludeSuperprocess(false);
        xmlRequest = qpt.toXML().toString();

        //query for process
        Studio.logger.error("Querying for process...");
        // The raw response XML is printed as-is.
        String processXml = mediator.sendRequest(xmlRequest);
        
        //output results
        Studio.logger.error("Output results...");
        printContents(processXml);
        
        //log out
        Studio.logger.error("Log out.");
        // Not reached if any earlier step throws.
        mediator.logOut();
    }
    
    /**
     * Helper method that prints the specified string to System.out.
     * 
     * @param xmlString Xml as a string.
     * @throws java.io.IOException Thrown in case the string can't be read
     */
    protected void printContents(String xmlString)
    throws IOException {
        BufferedReader reader = null;

        reader = new BufferedReader(
            new StringReader(xmlString)
        );       
        // Closing this writer in the finally block also closes System.out, so later console output
        // from this JVM is lost.
        PrintWriter writer = new PrintWriter(System.out);
        
        try {
            String nextLine = reader.readLine();
            
            while (nextLine != null) {
                writer.println(nextLine);
                nextLine = reader.readLine();
            }
        } finally {            
            if (writer != null) {
                writer.close();
            }
        }
    }
        
    /**
     * In order to run, this program requires that the following parameters are
     * specified on the command line:
     * 
     * <pre>   url, user id, password, process id</pre>
     * <p>
     * The parameters MUST be in the order above.
     * </p>
     */
    public static void main(String[] args) {
        // Needs exactly four arguments in the order url, userid, password, process id.
        if (args.length != 4) {
            System.out.println("Usage: java " +
                    ProcessQuerier.class.getName() +
                    " <url> <userid> <password> <process id>"
            );
            return;
        }
        
        // The progress messages go to Studio.logger, which initLogging creates.
        Studio.initLogging();
        ProcessQuerier processQuerier = new ProcessQuerier();
        
        //
        // Set URL, userid, password and process id
        processQuerier.setUrl(args[0]);
        processQuerier.setUserid(args[1]);
        processQuerier.setPassword(args[2]);
        processQuerier.setProcessId(args[3]);
        
        // Failures are logged and reported on the console; main returns normally.
        try {
            processQuerier.queryProcess();
        } catch (Exception e) {
            Studio.logger.error(e);
            System.out.println("Problem querying process...exiting");
        }
    }
}
