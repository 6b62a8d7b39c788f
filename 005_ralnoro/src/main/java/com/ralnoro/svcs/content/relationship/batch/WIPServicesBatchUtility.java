package com.ralnoro.svcs.content.relationship.batch;

import com.ralnoro.batch.core.AbstractBatchUtility;
import com.ralnoro.services.util.UncaughtRuntimeExceptionHandler;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClientHolder;
import com.ralnoro.text.Message;

import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.DefaultHttpClient;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Abstract utility class for all batch utilities that want to use the WIP services. All WIP services batch utilities
 * should extend from this class.
 */
abstract class WIPServicesBatchUtility extends AbstractBatchUtility {
    /**
     * Command-line option 'host' used to identify the host that contains the WIP server
     */
    public final static String OPTION_HOST = "host";

    /**
     * Command-line option 'port' used to identify the port for the WIP server
     */
    public final static String OPTION_PORT = "port";

    /**
     * Command-line option 'user' used to identify the user name to use for the authentication
     * into the WIP server in case this utility needs remote access
     */
    public final static String OPTION_USER = "user";

    /**
     * Command-line option 'password' used to identify the password for the identity specified
     * in {@link #OPTION_USER} option
     */
    public final static String OPTION_PASSWORD = "password";

    /**
     * Command-line option 'protocol' used to identify the protocol to use to connect to the WIP server.
     * The default value is "http".
     */
    public final static String OPTION_PROTOCOL = "protocol";

    /**
     * Default name of the application context XML configuration resource
     */
    private static final String SPRING_CONFIG_RESOURCE_NAME = "/com/ralnoro/svcs/content/relationship/batch/autowire-context.xml"; //$NON-NLS-1$

    /**
     * Holds the {@link org.springframework.context.ApplicationContext ApplicationContext} used during the utility initialization and
     * destroyed during termination
     */
    protected ApplicationContext applicationContext;

    /**
     * The WIP Server base URL used to generate the REST service URLs
     */
    private String restBaseUrl;

    /**
     * Provide a hook for setting connection information that this utility will use to connect to the WIP Server. This method can be called programmatically instead
     * of getting this information from the command line.
     *
     * @param host the host name
     * @param port the port
     */
    public void setConnection(String host, String port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Provide a hook for setting the credential information that this utility will use to connect to the WIP Server. This method can be called programmatically
     * instead of getting this information from the command line.
     *
     * @param user the user name
     * @param password the password for the user name
     */
    public void setCredential(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * Provide a hook for setting the protocol that this utility will use to connect to the WIP Server. This method can be called programmatically
     * instead of getting this information from the command line.
     *
     * @param protocol the protocol to use when connecting to the WIP Server
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Generic field for the Host name of the WIP Server. This value is obtained from the command line option  {@link #OPTION_HOST}.
     */
    private String host;

    /**
     * Generic field for the port number that the WIP Server is listening on. This value is obtained from the command line option  {@link #OPTION_PORT}.
     */
    private String port;

    /**
     * Generic field for the WIP Server user that the batch target WIP Server is authenticated with. This value is obtained from the command line option  {@link #OPTION_USER}.
     */
    private String user;

    /**
     * Generic field for the password to the user that the batch target WIP Server is authenticated with. This value is obtained from the command line option  {@link #OPTION_PASSWORD}.
     */
    private String password;

    /**
     * Generic field for the protocol to use to connect to the server. This value is obtained from the command line option  {@link #OPTION_PROTOCOL}.
     */
    private String protocol;

    /**
     * The spring resource for the XML Spring configuration. The default is set to {@value #SPRING_CONFIG_RESOURCE_NAME}.
     * This can be set programmatically to override the default.
     */
    protected String springConfigResource = SPRING_CONFIG_RESOURCE_NAME;
    /**
     * The AuthenticationClient used to log on to the WIP Server.
     */
    private AuthenticationClient authClient;

    /**
     * The REST template created by {@link #initializeRESTServices()}.
     */
    protected RestTemplate restTemplate;

    /**
     * Abstract method that needs to be implemented by the derived classes to implement
     * their specifics.
     *
     * @return the exit status which should be one of 0, 4, 8 matching the status returned by the logging method
     * @throws Exception if an exception occurs during the operation of executing the batch utility
     */
    public abstract int execute() throws Exception;

    /**
     * Parses the options, initializes the logging and executes the batch operation.
     *
     * Any exception is logged. The start and completion of the utility are logged, the logging is
     * terminated and the process exits with {@link #getReturnCode()}.
     *
     * @param args command-line parameters and utility options
     */
    public void executeBatch(String[] args) {
        // Any uncaught runtime exception on any thread goes to this handler, which is given the
        // error status 8, so failures outside execute still report an error status.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtRuntimeExceptionHandler(true, 8));

        try {
            // parse and validate all options, returns true if all is good
            // and false if we need to stop
            if (!parse(args)) return;

            initializeBatchLogging();

            logStart();

            execute();
        } catch (Exception e) {
            // An exception is logged instead of rethrown, so completion logging, logging shutdown
            // and the exit below still run.
            logException(e);
        }

        logCompletion();
        terminateBatchLogging();

        // This ends the JVM, so nothing placed after executeBatch in the caller will run.
        System.exit(getReturnCode());
    }

    @Override
    protected Options getCommandLineOptions(boolean forHelpText) {
        // Options are added in display order; reordering these calls changes the help text.
        Options options = super.getCommandLineOptions(forHelpText);

        // Add the different options - the order of appearance in the code will be the
        // same as the order in the help text
        Option optionHost = new Option(OPTION_HOST, true, RB.getStringResource("WIPServicesBatchUtility.Option.Host.Desc.txt")); //$NON-NLS-1$
        optionHost.setArgName(RB.getStringResource("WIPServicesBatchUtility.Option.Host.ArgName.txt")); //$NON-NLS-1$
        options.addOption(optionHost);
        Option optionPort = new Option(OPTION_PORT, true, RB.getStringResource("WIPServicesBatchUtility.Option.Port.Desc.txt")); //$NON-NLS-1$
        optionPort.setArgName(RB.getStringResource("WIPServicesBatchUtility.Option.Port.ArgName.txt")); //$NON-NLS-1$
        options.addOption(optionPort);
        Option optionProtocol = new Option(OPTION_PROTOCOL, true, RB.getStringResource("WIPServicesBatchUtility.Option.Protocol.Desc.txt")); //$NON-NLS-1$
        optionProtocol.setArgName(RB.getStringResource("WIPServicesBatchUtility.Option.Protocol.ArgName.txt")); //$NON-NLS-1$
        options.addOption(optionProtocol);
        Option optionUser = new Option(OPTION_USER, true, RB.getStringResource("WIPServicesBatchUtility.Option.User.Desc.txt")); //$NON-NLS-1$
        optionUser.setArgName(RB.getStringResource("WIPServicesBatchUtility.Option.User.ArgName.txt")); //$NON-NLS-1$
        options.addOption(optionUser);
        Option optionPassword = new Option(OPTION_PASSWORD, true, RB.getStringResource("WIPServicesBatchUtility.Option.Pass.Desc.txt")); //$NON-NLS-1$
        optionPassword.setArgName(RB.getStringResource("WIPServicesBatchUtility.Option.Pass.ArgName.txt")); //$NON-NLS-1$
        options.addOption(optionPassword);

        // return all options for parsing or for help text display
        return options;
    }

    @Override
    protected boolean parse(String[] args)
            throws ParseException, MissingOptionException {
        // Returns false unchanged from the base parse so that executeBatch stops without an error.
        if (!super.parse(args)) return false;

        // Validate required arguments that are not validated by the parser
        if (!commandLine.hasOption(OPTION_HOST)) throw new MissingOptionException(RB.getStringResource("WIPServicesBatchUtility.MissingHostOption.txt")); //$NON-NLS-1$
        if (!commandLine.hasOption(OPTION_PORT)) throw new MissingOptionException(RB.getStringResource("WIPServicesBatchUtility.MissingPortOption.txt")); //$NON-NLS-1$
        // User and password must be given together; if either is absent the same missing-user
        // error is raised.
        if (!(commandLine.hasOption(OPTION_USER) &&
                commandLine.hasOption(OPTION_PASSWORD))) throw new MissingOptionException(RB.getStringResource("WIPServicesBatchUtility.MissingUserOption.txt")); //$NON-NLS-1$

        // Set the connection information
        setConnection(commandLine.getOptionValue(OPTION_HOST), commandLine.getOptionValue(OPTION_PORT));
        setCredential(commandLine.getOptionValue(OPTION_USER), commandLine.getOptionValue(OPTION_PASSWORD));

        // Protocol is optional; when absent, the field keeps any value set programmatically, and
        // initialize supplies "http" if it is still null.
        String protocol = commandLine.getOptionValue(OPTION_PROTOCOL);
        if (protocol != null)
            setProtocol(protocol);

        return true;
    }

    /**
     * Initialization method - publishes the connection settings as system properties, creates the
     * Spring application context and logs on to the WIP Server.
     *
     * @throws Exception if there is any error during initialization
     */
    protected void initialize() throws Exception {
        // These system properties are set before the Spring context is built, presumably so the
        // XML configuration can resolve them; moving this below line 246 would leave them unset
        // during context creation.
        System.getProperties().setProperty("host", host);
        System.getProperties().setProperty("port", port);
        // A missing protocol defaults to "http" here, not in parse, so the programmatic setters
        // get the same default; initializeRESTServices reads this field, so it must run after
        // initialize or protocol may still be null.
        if (protocol == null)
            protocol = "http";
        System.getProperties().setProperty("protocol", protocol);

        applicationContext = new ClassPathXmlApplicationContext(springConfigResource);

        String CAS_URL = protocol + "://" + host + ":" + port + "/SASLogon"; //$NON-NLS-1$ //$NON-NLS-2$

        // Create and set the authentication client
        authClient = new AuthenticationClient(CAS_URL);
        authClient.logon(user, password);

        // Set this client as the current client so that Spring can pick it up when accessing the services
        AuthenticationClientHolder.set(authClient);

        // Logs the connection only when decorations are on; the password is never included in the
        // message.
        if (isLogDecorations() && user != null)
            logger.info(Message.format(RB.getResources(), "WIPServicesBatchUtility.LogConnectionInfo.fmt.txt", host, port, user)); //$NON-NLS-1$
    }

    protected void initializeRESTServices() throws Exception {
        // This base has no trailing slash; generateRESTUrl adds exactly one between it and the
        // endpoint.
        restBaseUrl = protocol + "://" + host + ":" + port;
        DefaultHttpClient httpClient = new DefaultHttpClient();

        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(user, password);
        // Integer.parseInt throws NumberFormatException for a non-numeric port, so a bad port
        // value fails here even if initialize succeeded. The credentials apply only to this host
        // and port, in any realm.
        httpClient.getCredentialsProvider().setCredentials(new AuthScope(host, Integer.parseInt(port), AuthScope.ANY_REALM), credentials);
        restTemplate = new RestTemplate(new HttpComponentsClientHttpRequestFactory(httpClient));

        if (logger.isDebugEnabled())
            logger.debug("REST services initialized.");
    }

    protected final String generateRESTUrl(String serviceEndpoint) {
        if (serviceEndpoint == null || serviceEndpoint.isEmpty())
            throw new IllegalArgumentException("Invalid service endpoint");
        if (restBaseUrl == null)
            throw new IllegalStateException("The REST services have not been initialized");

        return restBaseUrl + (serviceEndpoint.charAt(0) == '/' ? serviceEndpoint : "/" + serviceEndpoint);
    }

    /**
     * Each resource is released only if it was created, so this can run after an initialization
     * that stopped partway. The steps run in order: log out, close the context, then release the
     * HTTP client.
     */
    protected void terminate() throws Exception {
        if (authClient != null)
            authClient.logout();

        if (applicationContext != null)
            ((ClassPathXmlApplicationContext) applicationContext).close();

        if (restTemplate != null) {
            HttpComponentsClientHttpRequestFactory requestFactory =
                    (HttpComponentsClientHttpRequestFactory) restTemplate.getRequestFactory();
            if (requestFactory != null)
                requestFactory.destroy();
        }
    }

    /**
     * Helper method that logs a warning message using the underlying logging mechanism and
     * raises the return code to 4 if it is currently lower.
     *
     * @param msg the message to be logged as a warning
     *
     * @see #logger
     * @see #getReturnCode()
     */
    protected void logWarning(String msg) {
        logger.warn(msg);
        // The return code only ever rises. A warning never lowers an existing error status of 8.
        if (returnCode < 4) returnCode = 4;
    }

    /**
     * Helper method that logs an error message using the underlying logging mechanism and
     * raises the return code to 8 if it is currently lower.
     *
     * @param msg the message to be logged as an error
     *
     * @see #logger
     * @see #getReturnCode()
     */
    protected void logError(String msg) {
        logError(msg, null);
    }
    /**
     * A null Throwable logs the message alone; in both cases the return code is raised to at least
     * 8.
     */
    protected void logError(String msg, Throwable t) {
        if (t == null)
            logger.error(msg);
        else
            logger.error(msg, t);
        if (returnCode < 8) returnCode = 8;
    }
}
