/*
 * Runs a SAS program for a workflow policy step and stores one SAS macro variable's value in a
 * workflow operand. doRun first builds a string of %let statements from the root process's
 * operands (when "Pass All Operands" is on) and from numbered parameter operands. It then gets the
 * program text from the source URL, adding a CAS proxy ticket for non-file URLs. It connects to
 * the named logical server with a generated identity, submits the %let statements and then the
 * code, and reads the result macro back through getOutputMacroValue. The return operand is saved
 * through the engine service, and the finally block marks an empty result and releases the reader,
 * connection and factory.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.iom.SAS.IDBMSConnection;
import com.ralnoro.iom.SAS.IDataSet;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.ShortSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjects;
import com.ralnoro.workflow.engine.client.QueryComponent;
import com.ralnoro.workflow.engine.client.QueryCriteria;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.directory.DirectoryService;
import com.ralnoro.workflow.util.OperandSubstitutor;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class InvokeSASCode
	extends AbstractPolicyActionImpl
	implements PolicyAction
{
	/**
	 * Compared with the start of the first line read; its length of three matches the substring(3)
	 * that strips it.
	 */
	static final String UTF8_BOM = "\u00ef\u00bb\u00bf";

	public InvokeSASCode()
	{
		super(false);
	}

	@Override
	public void doRun()
	{
		// Thrown before the try, so the finally cleanup below does not run for this case.
		if ( null == navigator ) {
			throw new PolicyExecutionException("NavigatorProxy was null");
		}
		BufferedReader reader = null;
		PlatformConnectionFactoryInterface cxf = null;
		ConnectionInterface cx = null;
		Operand returnOperand = null;

		com.ralnoro.workflow.engine.mediation.Process currentProcess = navigator.getCurrentProcess();

		try
		{
			StringBuilder macroVariables = new StringBuilder(200);

			// If step option is set to Pass All Operands, pass all operands in as macro variables.
			String passRootOps = policy.getScriptParameter("Pass All Operands");
			// Only the text "true", in any case, turns this on.
			if (passRootOps.equalsIgnoreCase("true"))
			{
				QueryCriteria criteria = new QueryCriteria();
				// Asks for the root process alone (depth 0, no parent) with its operands, so only
				// root-level operands become macro variables.
				QueryComponent qc = new QueryComponent(currentProcess.getRootProcess().getId(), QueryComponent.ID_TYPE);
				criteria.setProcesses(qc);
				criteria.setDepth(0);
				criteria.setIncludeParent(false);
				criteria.setIncludeOperands(true);
				WorkflowObjects wfObjects = WorkflowServiceUtil.getEngineService().query(criteria);
				Set<Operand> operands = wfObjects.getOperands(currentProcess.getRootProcess());
				
				// recover the configured prefix (if any) to add to each operand name sent into SAS
				Properties settings = configurationService.getSettings(WorkflowServiceUtil.getApplicationName());
				String prefix = settings.getProperty("Workflow.SASCodeOperandPrefix");
				if (null == prefix) {
					// An unset setting falls back to "_", so an operand labelled "Due Date"
					// becomes the macro variable "_Due__Date".
					prefix = "_";
				}
				Iterator it = operands.iterator();
				while (it.hasNext())
				{
					Operand op = (Operand)it.next();
					String opVar = op.getLabel();
					
					// replace blanks with 2 underscores
					opVar = opVar.replaceAll(" ", "__");
					
					String macroVar = prefix + opVar;
					
					// if name is greater than 32 characters, truncate it
					if (macroVar.length() > 32) {
						// Operands whose prefixed names share the first 32 characters end up with
						// the same name, and the %let that comes later in set iteration order
						// wins.
						macroVar = macroVar.substring(0, 32);
					}
					
					StringBuffer macro = new StringBuffer(25);
					macro.append("%let ").append(macroVar)
							.append('=').append(quoteMacroValue(op.getText())).append(';');
					macroVariables.append(macro.toString());
				}
			}
			
			// The "Return" parameter is a label path resolved relative to the current process; the
			// SAS result is written into this operand.
			LabelPath operandPath = navigator.getRelativeLabelPath(policy
					.getScriptParameter("Return"));
			returnOperand = navigator.getOperand(operandPath);

			int numParm = 0;
			Operand[] parmOperand = new Operand[5];
			String[] parmMacro = new String[5];
			String parmStr = "";
			// Reads "Parameter 1 Operand", "Parameter 2 Operand" and so on, and stops at the first
			// empty one. With 1 and 2 set and 3 empty, numParm ends at 2 and any later numbers are
			// ignored.
			do {
				String valueOf = String.valueOf(numParm + 1);
				String parmNameConstant = "Parameter " + valueOf + " Operand";
				String parmMacroConstant = "Parameter " + valueOf + " Macro";
				parmStr = getOperand(parmNameConstant, true);
				if (parmStr.length() > 0)
				{
					// The emptiness test uses the substituted value, but the path is resolved from
					// the raw script parameter.
					operandPath = navigator.getRelativeLabelPath(policy
							.getScriptParameter(parmNameConstant));
					parmOperand[numParm] = navigator.getOperand(operandPath);

					parmMacro[numParm] = getOperand(parmMacroConstant, true);
					numParm++;
				}
			} while (parmStr.length() > 0);

			String url = getOperand("Source URI", true);
			
            // file URLs skip the CAS proxy ticket
            URL tempURL = new URL(url);
            String protocol = tempURL.getProtocol();
            if (!protocol.equalsIgnoreCase("file")) {
	            // get a proxy ticket for this url
	            SecurityContext securityContext = SecurityContextHolder.getContext();
				if( null != securityContext && null != securityContext.getAuthentication() ){
					// The authentication is cast straight to a CAS token, and the ticket is
					// requested for the URL as configured, before the ticket query is added.
					CasAuthenticationToken token = (CasAuthenticationToken) securityContext.getAuthentication();
					String proxyTicket = token.getAssertion().getPrincipal().getProxyTicketFor(url);
					if (null != proxyTicket && !proxyTicket.isEmpty()) {
						// append proxy ticket to url
						url += "?ticket=" + URLEncoder.encode(proxyTicket,"UTF-8");
					}
				}
            }
			
			// Parsed again so that the URL that gets opened carries any appended ticket.
			URL sourceURL = new URL(url);
			String logicalServerName = getOperand("Logical Server Name", true);
			String reposName = getOperand("Repository Name", true);
			String resultMacro = getOperand("Result Macro", true);

			if (logger.isDebugEnabled())
			{
				StringBuilder buf = new StringBuilder(1000);
				buf.append("SAS source code URL: ");
				buf.append(sourceURL);
				buf.append('\n');

				buf.append("Server: ");
				buf.append(logicalServerName);
				buf.append('\n');

				buf.append("Repository: ");
				buf.append(reposName);
				buf.append('\n');

				buf.append("Result macro variable: ");
				buf.append(resultMacro);
				buf.append('\n');

				if (numParm > 0)
				{
					buf.append("Parameter(s): \n");
				}
				logger.debug(buf.toString());
			}

			// These %let statements come after any Pass All Operands ones, so a parameter macro
			// with the same name overrides the operand value.
			for (int i = 0; i < numParm; i++) {
				// if name is greater than 32 characters, truncate it
				if (parmMacro[i].length() > 32) {
					parmMacro[i] = parmMacro[i].substring(0, 32);
				}
				StringBuilder macro = new StringBuilder(25);
				macro.append("%let ").append(parmMacro[i])
						.append('=').append(quoteMacroValue(parmOperand[i].getText())).append(';');
				macroVariables.append(macro.toString());

				if (logger.isDebugEnabled())
				{
					StringBuilder buf = new StringBuilder(1000);
					buf.append('\t');
					buf.append(macro.toString());
					buf.append('\n');

					logger.debug(buf.toString());
				}
			}

			AuthenticationService authenticationService = WorkflowServiceUtil.getAuthenticationService();
			UserContextInterface userContext = authenticationService.getSecuredUser();
			ServerInterface si = userContext.getAuthServer();

			// The generated identity, not the signed-in user, builds the user context that is used
			// for both the server lookup and the connection.
			UserIdentityInterface genid = si.generatePassword(null);
			String genUser = (String)genid.getPrincipal();
			String genPass = (String)genid.getCredential();
			String genDomain = si.getDomain();

			DirectoryService directoryService = WorkflowServiceUtil.getDirectoryService();
			UserContextInterface genUserContext = directoryService.getUserContext(genUser, genPass, genDomain);

			LogicalServerInterface logicalServer = directoryService.lookupLogicalServer(logicalServerName, reposName, genUserContext);
			// This exception passes through the first catch below unchanged, so its message is not
			// wrapped again.
			if( null == logicalServer ){
				String message = "Could not execute SAS code within policy defined on process, '"
					+ (null==currentProcess?"":currentProcess.getLabel()) +"';  unable to find logical server, " + logicalServerName + ".";
				throw new PolicyExecutionException(message);
			}
			// A new factory is built for each run, and the finally block destroys it.
			ConnectionFactoryConfiguration cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer);
			PlatformConnectionFactoryManager cxfManager = new PlatformConnectionFactoryManager();
			cxf = cxfManager.getPlatformFactory(cxfConfig);

			cx = cxf.getConnection(genUserContext);

			org.omg.CORBA.Object obj = cx.getObject();
			IWorkspace iWorkspace = IWorkspaceHelper.narrow(obj);
			ILanguageService sasLanguage = iWorkspace.LanguageService();

			// With asynchronous mode off, each Submit runs in order, so the %let values exist
			// before the program runs and the result macro is read afterward.
			sasLanguage.Async(false);
			sasLanguage.Submit(macroVariables.toString());

			StringBuilder code = new StringBuilder(200);
			URLConnection conn = sourceURL.openConnection();
			conn.connect();
			// The stream is decoded with the platform default charset.
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = reader.readLine();

			// if SAS code starts with signature UTF8_BOM, it must be removed
			if (null != line && line.startsWith(UTF8_BOM)) {
				line = line.substring(3);
			}			
			while (null != line)
			{
				// Lines are joined with a leading space and no newlines, so "data x;" and "run;"
				// become " data x; run;".
				code.append(' ' + line);
				line = reader.readLine();
			}
			sasLanguage.Submit(code.toString());

			// An empty string here, such as when the macro was never set, is swapped for the error
			// marker in the finally block.
			returnOperand.setText(getOutputMacroValue(iWorkspace, resultMacro));

			Set objects = new HashSet();
			objects.add(returnOperand);
			WorkflowServiceUtil.getEngineService().setObjects(objects);
		}
		catch (PolicyExecutionException e)
		{
			throw e;
		}
		catch (Exception err)
		{
			// Any other failure, including a SAS or URL error, is logged and wrapped with the
			// process label and the cause text.
			String causeMsg = err.getLocalizedMessage();
			String message = "Could not execute SAS code within policy defined on process, '"
				+ (null==currentProcess?"":currentProcess.getLabel()) +"'.";
			if( null != causeMsg ){
				message += " Cause: " + causeMsg;
			}
			logger.error(message);
			throw new PolicyExecutionException(message, err);
		}
		finally
		{
			try
			{
				// This runs after success as well as failure, so an empty result always leaves a
				// visible marker in the operand.
				if ( (null != returnOperand) && (0==returnOperand.getText().length()) )
				{
					returnOperand.setText("_SAS_WF_SASCODE_POLICY_ERROR");
				}
				if (null != reader)
				{
					reader.close();
				}
				if (null != cx)
				{
					cx.close();
				}
				if (null != cxf)
				{
					cxf.getAdminInterface().destroy();
				}
			}
			catch (Exception e)
			{
				logger.error(e.getMessage());
			}
		}
	}
	/**
	 * Wraps an operand value in %nrstr so that it is assigned literally,
	 * marking quotes, parentheses and percent signs with a leading percent sign.
	 */
	private static String quoteMacroValue(String value)
	{
		// A null value becomes the text "null", and leading and trailing blanks are dropped. For
		// example, "50% (est)" becomes "%nrstr(50%% %(est%))".
		String text = String.valueOf(value).trim();
		StringBuilder buf = new StringBuilder(text.length() + 16);
		buf.append("%nrstr(");
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if ("%'\"()".indexOf(c) >= 0)
			{
				buf.append('%');
			}
			buf.append(c);
		}
		buf.append(')');
		return buf.toString();
	}

	/**
	 * Reads a policy script parameter and, when asked, replaces operand references through
	 * OperandSubstitutor. If the substitution fails, the failure is logged and the raw parameter
	 * text is returned. Every caller here passes true.
	 */
	private String getOperand(String name, boolean doSubstitution)
		{
			String value = policy.getScriptParameter(name);
			if (doSubstitution)
			{
				OperandSubstitutor sub = new OperandSubstitutor(navigator,value);
				if (!sub.replaceOperands())
				{
					navigator.logError(
						"Error substituting username operands: " + value
						+ " from within policy, defined on process, '"
						+ (null==navigator.getCurrentProcess()?"":navigator.getCurrentProcess().getLabel()) + "'.");
				}
				else
				{
					value = sub.getReplacedString();
				}
			}
	
			return value;
		}

	/**
	 * Reads a SAS macro variable's value from the workspace by querying sashelp.vmacro through the
	 * SQLVIEW connection. Rows come back ordered by name and offset, so the pieces of one variable
	 * are appended in order.
	 */
	private String getOutputMacroValue(IWorkspace iWorkspace, String resultMacro)
		throws Exception
	{
		IntHolder warning = new IntHolder();
		StringHolder warningMessage = new StringHolder();
		IntHolder bookmarkLength = new IntHolder();

		boolean[] fieldInclusionMask = new boolean[0];
		IntHolder numberColumns = new IntHolder();
		StringSeqHolder columnNames = new StringSeqHolder();
		LongSeqHolder columnTypes = new LongSeqHolder();
		LongSeqHolder columnLengths = new LongSeqHolder();
		StringSeqHolder columnLabels = new StringSeqHolder();
		StringSeqHolder formatNames = new StringSeqHolder();
		ShortSeqHolder formatWidths = new ShortSeqHolder();
		ShortSeqHolder formatDecimals = new ShortSeqHolder();
		ShortSeqHolder formatLengths = new ShortSeqHolder();
		StringSeqHolder informatNames = new StringSeqHolder();
		ShortSeqHolder informatWidths = new ShortSeqHolder();
		ShortSeqHolder informatDecimals = new ShortSeqHolder();
		OctetSeqHolder sortedBy = new OctetSeqHolder();

		IntHolder logicalRecordCount = new IntHolder();
		IntHolder physicalRecordCount = new IntHolder();

		int flags = 0;
		int bindKey = 0;
		byte[] positionBookmark = new byte[0];

		VariableArray2dOfStringHolder characterValues = new VariableArray2dOfStringHolder();
		VariableArray2dOfDoubleHolder numericValues = new VariableArray2dOfDoubleHolder();
		VariableArray2dOfOctetHolder missingNumericValues = new VariableArray2dOfOctetHolder();
		OctetSeqHolder bookmarks = new OctetSeqHolder();
		IntHolder status = new IntHolder();
				
		try {
			IDBMSConnection connection = iWorkspace.DataService().ConnectToDBMS("SQLVIEW", "", warning, warningMessage);
			
			IDataSet ds =
			connection
				.ExecuteQuery(
					"select name, value from sashelp.vmacro order by name, offset",
					true,
					bookmarkLength,
					warning,
					warningMessage);

			ds.GetColumnDefs(
				fieldInclusionMask,
				numberColumns,
				columnNames,
				columnTypes,
				columnLengths,
				columnLabels,
				formatNames,
				formatWidths,
				formatDecimals,
				formatLengths,
				informatNames,
				informatWidths,
				informatDecimals,
				sortedBy );

			int rowoffset = 0;
	
			ds.GetRecordCounts(logicalRecordCount, physicalRecordCount);
	
			int recordCount = logicalRecordCount.value;
	
			// Reads every logical record at once, starting at row offset zero.
			ds.ReadRecords(flags, bindKey, positionBookmark, recordCount, rowoffset,
				characterValues, numericValues, missingNumericValues, bookmarks, status);
	
			StringBuilder macroValue = new StringBuilder(100);
			String[][] stringValues = characterValues.value;
	
			for (int i=0; i<stringValues.length; i++)
			{
				String[] strings = stringValues[i];
				String macroName = null;
				// Only rows with exactly two character values, name and value, are looked at;
				// others leave macroName null and are skipped.
				if (2 == strings.length)
				{
					macroName = strings[0].trim();
				}
				// The macro name is upper-cased before comparing, so a result macro of "rc"
				// matches the name "RC".
				if ( (null != macroName) && macroName.equals(resultMacro.toUpperCase()) )
				{
					macroValue.append(strings[1].trim());
				}
			}
			// Returns an empty string when no row matches.
			return macroValue.toString();
		}
		catch (Exception e) {
			// Rethrown after logging, so doRun's general catch wraps it with the process label.
			logger.error(e.getMessage());
			throw e;
		}
   }

}
