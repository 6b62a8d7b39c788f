/*
 * Builds one notification event from a policy's script parameters and hands it to the workflow
 * notification service. doRun reads each parameter by the name held in the protected fields, runs
 * data-object substitution on it, and resolves merge-variable and HTTP data objects through the
 * navigator. It then turns the recipient strings into user and group recipients.
 * parseUserParameter and parseGroupParameter accept either a JSON object with users, groups and
 * roles arrays or a delimited list, and parseDelimitedString and parseNextToken handle quoted
 * entries. Every recipient is given the same variables list, which is complete before the first
 * recipient is built, along with its addressee type.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.svcs.events.client.messages.NotificationVariable;
import com.ralnoro.svcs.events.workflow.SimpleWorkflowNotifiableEvent;
import com.ralnoro.svcs.events.workflow.WorkflowNotificationGroup;
import com.ralnoro.svcs.events.workflow.WorkflowNotificationRecipient;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.OperandSubstitutor;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class for the workflow notification policy actions.
 */
public abstract class SendWorkflowNotificationCommon extends AbstractPolicyActionImpl implements PolicyAction {
	/** The users parameter key for the JSON notification recipient syntax. */
	private static final String USERS_KEY = "users";
	/** The groups parameter key for the JSON notification recipient syntax. */
	private static final String GROUPS_KEY = "groups";
	/** The roles parameter key for the JSON notification recipient syntax. */
	private static final String ROLES_KEY = "roles";
	/** The quote character. */
	private static final String QUOTE = "\"";
	/** The phrase to display before logging a user recipient. */
	private static final String ADDING_USER_RECIPIENT_TO_NOTIFICATION_EVENT_USER =
		"Adding user recipient to notification event. User= ";
	/** The phrase to display before logging a group recipient. */
	private static final String ADDING_GROUP_RECIPIENT_TO_NOTIFICATION_EVENT_GROUP =
		"Adding group recipient to notification event. Group= ";
	/** Indicates whether the logger is debug enabled. */
	private boolean isDebugEnabled = logger.isDebugEnabled();
	/** The notification event name. */
	private static final String EVENT_NAME = "SAS.Workflow.NotificationSent";
	/** The comma delimiter. */
	private static final String COMMA = ",";
	/** The notification event type. */
	protected int eventType = 1;
	/** The parameter name of the notification recipients. */
	protected String recipientsParameterName;
	/** The parameter name of the group notification recipients. */
	protected String groupsParameterName;
	/** The parameter name of the notification description. */
	protected String descriptionParameterName;
	/** The parameter name of the notification directive. */
	protected String directiveParameterName;
	/** The parameter name of the notification expiration. */
	protected String expirationParameterName;
	/** The parameter name of the notification action on expiry. */
	protected String expiryActionParameterName;
	/** The parameter name of the expiry notification recipients. */
	protected String expiryRecipientsParameterName;
	/** The parameter name of the group expiry notification recipients. */
	protected String expiryGroupRecipientsParameterName;
	/** The parameter name of the expiry start workflow action. */
	protected String expiryStartWorkflowParameterName;
	/** The parameter name of the HTTP parameters. */
	protected String httpParmsParameterName;
	/** The parameter name of the notification variables. */
	protected String notificationVariablesParameterName;
	/** The parameter name of the email template. */
	protected String templateParameterName;

	/**
	 * Runs the policy action.
	 */
	@Override
	public void doRun() {
		// The navigator supplies the current process, the operand lookups and the error logging
		// used throughout, so execution cannot proceed without it.
		if( null == navigator ) {
			throw new PolicyExecutionException( "NavigatorProxy was null" );
		}
		// The process is used only for its label in error messages; every message checks it for
		// null and substitutes an empty label.
		com.ralnoro.workflow.engine.mediation.Process currentProcess = navigator.getCurrentProcess();
		// disallow null trigger events during execution
		if( null == triggeringEvent ) {  // should never occur
			throw new PolicyExecutionException(
				"Triggering event was null within policy " +
				"defined on process, '" + (
				null == currentProcess ? "" : currentProcess.getLabel() ) +
				"'" );
		}
		// All parameter processing and the send share one try block, so every failure below ends
		// in one of the two catch clauses at its end.
		try {
			// replace data objects in the recipient parameters
			String to = StringUtils.trimToNull(
				policy.getScriptParameter( recipientsParameterName ) );
			// One substitutor is created here and reused for the later parameters by calling
			// setContents before each replaceOperands; only the expiry values below get fresh
			// instances.
			OperandSubstitutor sub = new OperandSubstitutor( navigator, to );
			sub.setContents( to );
			// When substitution fails the error is only logged and the trimmed, unsubstituted text
			// is kept, so the action continues with the raw value instead of failing.
			if( ! sub.replaceOperands() ) {
				navigator.logError(
					"Error replacing TO data object within policy " +
					"defined on process, '" + (
					null == currentProcess ? "" : currentProcess.getLabel() ) +
					": " + to );
			}
			else {
				to = sub.getReplacedString();
			}
			// The BCC, CC, group BCC and group CC parameter names are fixed strings rather than
			// configurable fields, and each is substituted only when non-blank, so a missing one
			// stays null and is skipped when recipients are added.
			String bcc = StringUtils.trimToNull(
				policy.getScriptParameter( "BCC Recipient(s)" ) );
			if( null != bcc ) {
				sub.setContents( bcc );
				if( !sub.replaceOperands() ) {
					navigator.logError(
						"Error replacing BCC data object within policy " +
						"defined on process, '" + (
						null == currentProcess ? "" : currentProcess.getLabel() )
						+ ": " + bcc );
				}
				else {
					bcc = sub.getReplacedString();
				}
			}
			String cc = StringUtils.trimToNull(
				policy.getScriptParameter( "CC Recipient(s)" ) );
			if( null != cc ) {
				sub.setContents( cc );
				if( !sub.replaceOperands() ) {
					navigator.logError(
						"Error replacing CC data object within policy " +
						"defined on process, '" + (
						null == currentProcess ? "" : currentProcess.getLabel() )
						+ ": " + cc );
				}
				else {
					cc = sub.getReplacedString();
				}
			}
			// Unlike the optional CC and BCC values, the group, description, template, directive
			// and merge-variable values go through substitution even when trimToNull left them
			// null.
			String group = StringUtils.trimToNull(
				policy.getScriptParameter( groupsParameterName ) );
			sub.setContents( group );
			if( ! sub.replaceOperands() ) {
				navigator.logError(
					"Error replacing group recipient data object within policy " +
					"defined on process, '" + (
					null == currentProcess ? "" : currentProcess.getLabel() ) +
					": " + group );
			}
			else {
				group = sub.getReplacedString();
			}
			String groupBcc = StringUtils.trimToNull(
				policy.getScriptParameter( "Group BCC Recipient(s)" ) );
			if( null != groupBcc ) {
				sub.setContents( groupBcc );
				if( !sub.replaceOperands() ) {
					navigator.logError(
						"Error replacing group BCC recipient data object within policy " +
						"defined on process, '" + (
						null == currentProcess ? "" : currentProcess.getLabel() )
						+ ": " + groupBcc );
				}
				else {
					groupBcc = sub.getReplacedString();
				}
			}
			String groupCc = StringUtils.trimToNull(
				policy.getScriptParameter( "Group CC Recipient(s)" ) );
			if( null != groupCc ) {
				sub.setContents( groupCc );
				if( !sub.replaceOperands() ) {
					navigator.logError(
						"Error replacing group CC recipient data object within policy " +
						"defined on process, '" + (
						null == currentProcess ? "" : currentProcess.getLabel() )
						+ ": " + groupCc );
				}
				else {
					groupCc = sub.getReplacedString();
				}
			}
			String description = StringUtils.trimToNull(
				policy.getScriptParameter( descriptionParameterName ) );
			sub.setContents( description );
			if( !sub.replaceOperands() ) {
				navigator.logError(
					"Error replacing description data object within policy " +
					"defined on process, '" + (
					null == currentProcess ? "" : currentProcess.getLabel() ) +
					": " + description );
			}
			else {
				description = sub.getReplacedString();
			}
			String template = StringUtils.trimToNull(
				policy.getScriptParameter( templateParameterName ) );
			sub.setContents( template );
			if( !sub.replaceOperands() ) {
				navigator.logError(
					"Error replacing template data object within policy " +
					"defined on process, '" + (
					null == currentProcess ? "" : currentProcess.getLabel() ) +
					": " + template );
			}
			else {
				template = sub.getReplacedString();
			}
			
			// if template is not specified set to SAS_Email_Message
			if( "".equals(template) ) {
				// The default template is chosen only when the value equals the empty string; a
				// null template is passed to setNotificationTemplate as null.
				template = "SAS_Email_Message";
			}
			String directive = StringUtils.trimToNull(
				policy.getScriptParameter( directiveParameterName ) );
			sub.setContents( directive );
			if( !sub.replaceOperands() ) {
				navigator.logError(
					"Error replacing directive data object within policy " +
					"defined on process, '" + (
					null == currentProcess ? "" : currentProcess.getLabel() ) +
					": " + directive );
			}
			else {
				directive = sub.getReplacedString();
			}
			
			String mergeVariables = StringUtils.trimToNull(
				policy.getScriptParameter( notificationVariablesParameterName) );
			sub.setContents( mergeVariables );
			if( !sub.replaceOperands() ) {
				navigator.logError(
					"Error replacing notification variables data object within policy " +
					"defined on process, '" + (
					null == currentProcess ? "" : currentProcess.getLabel() ) +
					": " + mergeVariables );
			}
			else {
				mergeVariables = sub.getReplacedString();
			}

			// HTTP parameters are not trimmed before substitution, unlike the other values; each
			// entry is trimmed later when its path is resolved.
			String httpParameters = policy.getScriptParameter( httpParmsParameterName );
			sub.setContents( httpParameters );
			if( !sub.replaceOperands() ) {
				navigator.logError(
					"Error replacing httpParameters data object within policy " +
					"defined on process, '" + (
					null == currentProcess ? "" : currentProcess.getLabel() ) +
					": " + httpParameters );
			}
			else {
				httpParameters = sub.getReplacedString();
			}
			// get the expiration parameters
			Date expirationDate = null;
			// The expiry values stay null unless an action other than None is chosen, and the same
			// test later decides whether any expiry settings reach the event.
			String expiryRecipients = null;
			String expiryGroupRecipients = null;
			String expiryAction = StringUtils.trimToNull(
				policy.getScriptParameter(expiryActionParameterName) );
			if( null != expiryAction && ! "None".equals(expiryAction) ) {
				// Any action other than the three built-in remove, reroute and resend values makes
				// the action come from the expiry start workflow parameter instead; if that
				// parameter is blank the action becomes null and no expiry settings are added to
				// the event.
				if( !"SAS_NOTIFICATION_EXPIRY_REMOVE".equals( expiryAction ) &&
					!"SAS_NOTIFICATION_EXPIRY_REROUTE".equals( expiryAction ) &&
					!"SAS_NOTIFICATION_EXPIRY_RESEND".equals( expiryAction ) ) {
					expiryAction = StringUtils.trimToNull(
						policy.getScriptParameter(
						expiryStartWorkflowParameterName ) );
					sub =
						new OperandSubstitutor( navigator, expiryAction );
					sub.setContents( expiryAction );
					if( ! sub.replaceOperands() ) {
						navigator.logError(
							"Error replacing Action on Expiry data object " +
							"within policy defined on " +
							"process, '" + (
							null == currentProcess ? "" :
								currentProcess.getLabel()
							) + ": " + expiryAction );
					}
					else {
						expiryAction = sub.getReplacedString();
					}
				}
				String expirationDateStr = StringUtils.trimToNull( 
					policy.getScriptParameter( expirationParameterName ) );
				if( null != expirationDateStr ) {
					// The expiration is resolved from the parameter's label path, not from its
					// text, and must name a Date data object; any other type aborts the action
					// with a PolicyExecutionException. A blank parameter leaves the expiration
					// null.
					LabelPath lp =
						navigator.getParameterAsLabelPath(
							expirationParameterName );
					Operand operand =
						navigator.getOperand( lp );
					String dataType = operand.getDataType();
					if( ! "Date".equals( dataType ) ) {
						String msg =
							"Invalid data object; expiration date data object, '"
							+ lp.getPath() + "', specified within policy defined " +
							"on process, '" + (
							null == currentProcess ? "" : currentProcess.getLabel() ) +
							"', must be a Date data object.";
						throw new PolicyExecutionException( msg );
					}
					expirationDate = operand.getDate();
				}
				expiryRecipients = StringUtils.trimToNull( 
					policy.getScriptParameter( expiryRecipientsParameterName ) );
				if( null != expiryRecipients ) {
					sub =
						new OperandSubstitutor( navigator, expiryRecipients );
					sub.setContents( expiryRecipients );
					if( !sub.replaceOperands() ) {
						navigator.logError(
							"Error replacing Expiry Recipients data object " +
							"within policy defined on " +
							"process, '" + (
							null == currentProcess ? "" : currentProcess.getLabel() )
							+ ": " + expiryRecipients );
					}
					else {
						expiryRecipients = sub.getReplacedString();
					}
				}
				expiryGroupRecipients = StringUtils.trimToNull( 
					policy.getScriptParameter( expiryGroupRecipientsParameterName ) );
				if( null != expiryGroupRecipients ) {
					sub =
						new OperandSubstitutor( navigator, expiryGroupRecipients );
					sub.setContents( expiryGroupRecipients );
					if( !sub.replaceOperands() ) {
						navigator.logError(
							"Error replacing Expiry Group Recipients data " +
							"object within policy defined on " +
							"process, '" + (
							null == currentProcess ? "" : currentProcess.getLabel() )
							+ ": " + expiryGroupRecipients );
					}
					else {
						expiryGroupRecipients = sub.getReplacedString();
					}
				}
			}

			// verify parameters
			if( isDebugEnabled ) {
				// Values are logged through trimToEmpty so that null parameters print as empty
				// text.
				logger.debug( "The TO parameter= " + StringUtils.trimToEmpty( to ) );
				logger.debug( "The group parameter= " +
					StringUtils.trimToEmpty( group ) );
				logger.debug( "The CC parameter= " + StringUtils.trimToEmpty( cc ) );
				logger.debug( "The BCC parameter= " + StringUtils.trimToEmpty( bcc ) );
				logger.debug( "The group BCC parameter= " +
					StringUtils.trimToEmpty( groupBcc ) );
				logger.debug( "The group CC parameter= " +
					StringUtils.trimToEmpty( groupCc ) );
				logger.debug( "The template= " + StringUtils.trimToEmpty( template ) );
				logger.debug( "The directive= " + StringUtils.trimToEmpty( directive ) );
				logger.debug( "The merge variables parameter=  " +
					StringUtils.trimToEmpty( mergeVariables ) );
				logger.debug( "The expiry recipients parameter=  " +
					StringUtils.trimToEmpty( expiryRecipients ) );
				logger.debug( "The group expiry recipients parameter=  " +
					StringUtils.trimToEmpty( expiryGroupRecipients ) );
			}
			
			// The event carries the fixed event name and the eventType field, which starts at 1;
			// setDirective is skipped for a null directive.
			SimpleWorkflowNotifiableEvent event = new SimpleWorkflowNotifiableEvent( EVENT_NAME );
			event.setNotificationTemplate( template );
			event.setNotificationType( eventType );
			event.setDescription( description );
			if( null != directive ) {
				event.setDirective( directive );
			}
			List<WorkflowNotificationRecipient> users = new ArrayList<WorkflowNotificationRecipient>();
			List<WorkflowNotificationGroup> groups = new ArrayList<WorkflowNotificationGroup>();
			List<NotificationVariable> variables = new ArrayList<NotificationVariable>();
			// This variable is shared by the merge-variable and HTTP loops and holds whichever
			// data object was resolved last.
			Operand operand = null;
			// merge variables
			if( !"".equals(mergeVariables) ) {
				// Each comma-separated entry is a data object path resolved relative to the
				// navigator; for example 'Amount, DueDate' yields lookups of 'Amount' and
				// 'DueDate' after trimming. A failed lookup aborts the action with a message
				// naming the path.
				for( String merge : mergeVariables.split(COMMA) ) {
					LabelPath lp = navigator.getRelativeLabelPath(
						StringUtils.trimToEmpty(merge) );
					try {
						operand = navigator.getOperand( lp );
					}
					catch( NavigatorException e ) {
						String msg =
							"Could not get notification variable data object, '" +
							lp + "', within policy defined on process, '" + (
							null == currentProcess ? "" : currentProcess.getLabel() )
							+ "'";
						throw new PolicyExecutionException(msg, e);
					}
					// A data object whose string-list attribute is true, compared without case,
					// becomes a list variable: its text is split by parseStringList on the
					// delimiter attribute, or on commas when that attribute is null. Other data
					// objects are added by type as Date, Number or plain text.
					String listAttr = StringUtils.trimToNull(
						operand.getAttribute("_SAS_WF_STRING_LIST") );
					if( "true".equalsIgnoreCase(listAttr) ) {
						variables.add( new NotificationVariable(
							operand.getLabel(), 
							parseStringList(
								operand.getText(), 
								operand.getAttribute("_SAS_WF_DELIMITER")),
							3 ) );
					}
					else {
						String dataType = operand.getDataType();
						if( "Date".equals( dataType ) ) {
							variables.add( new NotificationVariable(
								operand.getLabel(), 
								operand.getDate(), 
								3 ) );
							if( isDebugEnabled ) {
								logger.debug( "Adding notification variable, label=" +
									operand.getLabel() + " value=" + operand.getDate() );
							}
						}
						else if( "Number".equals( dataType ) ) {
							variables.add( new NotificationVariable(
								operand.getLabel(), 
								operand.getNumber(), 
								3 ) );
							if( isDebugEnabled ) {
								logger.debug( "Adding notification variable, label=" +
									operand.getLabel() + " value=" + operand.getNumber() );
							}
						}
						else {
							variables.add( new NotificationVariable(
								operand.getLabel(), 
								operand.getText() ) );
							if( isDebugEnabled ) {
								logger.debug( "Adding notification variable, label=" +
									operand.getLabel() + " value=" + operand.getText() );
							}
						}
					}
				}
			}
			// http parameters
			if( !"".equals(httpParameters) ) {
				// HTTP parameters are collected into Properties keyed by the data object's label,
				// with the value produced by getValueFromOperand; two entries with the same label
				// leave only the later value. The set is attached only when at least one entry was
				// added.
				Properties httpProps = new Properties();
				for( String parm : httpParameters.split(COMMA) ) {
					LabelPath lp = navigator.getRelativeLabelPath(
						StringUtils.trimToNull( parm ) );
					try {
						operand = navigator.getOperand( lp );
					}
					catch( NavigatorException e ) {
						String msg =
							"Could not get HTTP parameter data object, '" +
							lp + "', within policy defined on process, '" + (
							null == currentProcess ? "" : currentProcess.getLabel() ) +
							"'";
						throw new PolicyExecutionException(msg, e);
					}
					httpProps.put(operand.getLabel(),
						getValueFromOperand( operand ) );
				}
				if( !httpProps.isEmpty() ) {
					event.setHttpParameters(httpProps);
				}
			}

			// addressee types: 0 = TO, 1 = CC, 2 = BCC
			if( null != to ) {
				// Recipients are appended in the order TO users, TO groups, BCC, group BCC, CC,
				// group CC. A JSON value in a user parameter may also add groups and a JSON value
				// in a group parameter may also add users, which is why both lists are passed
				// every time.
				parseUserParameter( to, variables, 
					users, groups, 0 );
			}
			if( null != group ) {
				parseGroupParameter( group, variables, 
					users, groups, 0 );
			}
			if( null != bcc ) {
				parseUserParameter( bcc, variables, 
					users, groups, 2 );
			}
			if( null != groupBcc ) {
				parseGroupParameter( groupBcc, variables, 
					users, groups, 2 );
			}
			if( null != cc ) {
				parseUserParameter( cc, variables, 
					users, groups, 1 );
			}
			if( null != groupCc ) {
				parseGroupParameter( groupCc, variables, 
					users, groups, 1 );
			}
			// Empty lists are never set on the event, so a notification with no recipients of one
			// kind leaves that setter uncalled.
			if( !users.isEmpty() ) {
				event.setRecipients( users );
			}
			if( !groups.isEmpty() ) {
				event.setRecipientGroups( groups );
			}

			// add expiry recipients
			if( null != expiryAction && ! "None".equals(expiryAction) ) {
				// Expiry recipients go into their own lists and are all given the TO addressee
				// type. The expiration date may still be null here when no expiration parameter
				// was given.
				List<WorkflowNotificationRecipient> expiryUsers = new ArrayList<WorkflowNotificationRecipient>();
				List<WorkflowNotificationGroup> expiryGroups = new ArrayList<WorkflowNotificationGroup>();
				event.setExpiration( expirationDate );
				event.setActionOnExpiry( expiryAction );
				if ( null != expiryRecipients ) {
					parseUserParameter( expiryRecipients, variables, 
						expiryUsers, expiryGroups, 0 );
				}
				if ( null != expiryGroupRecipients ) {
					parseGroupParameter( expiryGroupRecipients, variables, 
						expiryUsers, expiryGroups, 0 );
				}
				if( !expiryUsers.isEmpty() ) {
					event.setExpiryRecipients( expiryUsers );
				}
				if( !expiryGroups.isEmpty() ) {
					event.setExpiryRecipientGroups( expiryGroups );
				}
			}
			WorkflowServiceUtil.getNotificationService().sendEvent( event );
			if( logger.isDebugEnabled() ) {
				logger.debug( "Workflow notification successfully sent to " +
						"notification service." );
			}
		}
		catch( PolicyExecutionException e ) {
			// Rethrown as is so the specific messages built above are not replaced by the generic
			// one below.
			throw e;
		}
		catch( Exception err ) {
			// Any other failure, such as a JSON error from recipient parsing or an exception from
			// the notification service, is reported with this single message and the cause
			// attached.
			String msg = "Could not send workflow group " +
				"notification within policy defined on process, '" + (
				null == currentProcess ? "" : currentProcess.getLabel() ) +
				"'";
			throw new PolicyExecutionException( msg, err );
		}
	}

	/**
	 * Parses the users parameter. 
	 * @param usersStr The users parameter.
	 * @param variables The notification variables.
	 * @param users The users list.
	 * @param groups The groups list.
	 * @param notificationType The notification type.
	 * @throws JSONException Thrown if there is a JSON related error.
	 */
	private void parseUserParameter( String usersStr, 
		List<NotificationVariable> variables, 
		List<WorkflowNotificationRecipient> users, 
		List<WorkflowNotificationGroup> groups, int notificationType ) 
		throws JSONException {
			
		JSONObject root = null;
		try {
			// The whole value is first tried as a single JSON object; any parse failure selects
			// the delimited syntax instead, so text that is not valid JSON is read as a list of
			// user names.
			root = new JSONObject( usersStr );
		}
		catch( Exception e ) {
			// not JSON; use the delimited syntax
			root = null;
		}
		// backwards compatible syntax
		if( null == root) {
			// In the delimited syntax a user parameter only adds users; each name is trimmed, and
			// quoted names may contain commas, as handled by parseDelimitedString.
			for( String recipient : parseDelimitedString(usersStr) ) {
				addUserRecipient( 
					StringUtils.trimToEmpty(recipient), variables, 
					users, notificationType );
			}
			return;
		}

		// JSON syntax
		StringTokenizer tokenizer = 
			new StringTokenizer( usersStr, "{" );
		// The value is split on every '{' and each piece gets its brace restored before parsing;
		// StringTokenizer skips the empty piece before the first brace, so '{"users":["a"]}'
		// yields the single piece '"users":["a"]}', which becomes the original text again. A piece
		// that fails to parse is logged as an error and its recipients are skipped.
		String jsonParm = null;
		while( tokenizer.hasMoreElements() ) {
			try {
				jsonParm = "{" + (String)tokenizer.nextElement();
				root = new JSONObject( jsonParm );
			}
			catch( Exception e ){
				logger.error(
					"Recipients will be ignored; unable to parse " +
					"JSON Syntax recipient, " + jsonParm,
					e);
				continue;
			}
			parseJSONSyntax( root, users, groups, 
				variables, notificationType );
		}
	}

	/**
	 * Parses the group parameter.
	 * @param groupsStr The group parameter.
	 * @param variables The notification variables.
	 * @param users The recipient list.
	 * @param groups The group list.
	 * @param notificationType The notification type.
	 * @throws JSONException Thrown if an error is encountered
	 */
	private void parseGroupParameter( String groupsStr, 
		List<NotificationVariable> variables, 
		List<WorkflowNotificationRecipient> users, 
		List<WorkflowNotificationGroup> groups, int notificationType ) 
		throws JSONException {
			
		JSONObject root = null;
		try {
			root = new JSONObject( groupsStr );
		}
		catch( Exception e ) {
			// not JSON; use the delimited syntax
			root = null;
		}
		// backwards compatible syntax
		if( null == root ) {
			// The delimited syntax adds only groups here; the users list is left untouched.
			for( String group : parseDelimitedString( groupsStr ) ) {
				addGroupRecipient( StringUtils.trimToEmpty(group), variables,
						groups, notificationType );
			}
		}
		// JSON syntax
		else {
			// Same brace splitting as for users, except that a piece which fails to parse is
			// skipped without logging.
			StringTokenizer tokenizer = 
					new StringTokenizer( groupsStr, "{" );
			while( tokenizer.hasMoreElements() ) {
				try {
					root = new JSONObject(
						"{" + (String)tokenizer.nextElement() );
				}
				catch( Exception e ) {
					// skip unparsable entries
					continue;
				}
				parseJSONSyntax( root, users, groups, variables, 
					notificationType );
			}
		}
	}

	/**
	 * Parses the JSON syntax.
	 * @param root The JSON object.
	 * @param users The recipient list.
	 * @param groups The group list.
	 * @param variables The notification variables.
	 * @param notificationType The notification type.
	 * @throws JSONException Thrown if an error occurs.
	 */
	private void parseJSONSyntax( JSONObject root, 
		List<WorkflowNotificationRecipient> users, 
		List<WorkflowNotificationGroup> groups, List<NotificationVariable> variables, 
		int notificationType ) 
		throws JSONException {
			
		// The users, groups and roles keys are each optional; a key that is present must hold an
		// array, otherwise getJSONArray throws a JSONException that reaches the generic handler in
		// doRun. Blank array entries are dropped.
		if( root.has(USERS_KEY) ) {
			JSONArray ja = root.getJSONArray(USERS_KEY);
			String userInfo = null;
			for( int idx = 0, length = ja.length(); idx < length; idx++ ) {
				userInfo = StringUtils.trimToNull(ja.getString(idx));
				if( null != userInfo ) {
					addUserRecipient( 
						StringUtils.trimToEmpty(userInfo), variables, users, 
						notificationType );
				}
			}
		}
		if( root.has(GROUPS_KEY) ) {
			JSONArray ja = root.getJSONArray( GROUPS_KEY );
			String groupInfo = null;
			for( int idx = 0, length = ja.length(); idx < length; idx++ ) {
				groupInfo = StringUtils.trimToNull(ja.getString(idx));
				if( null != groupInfo ) {
					addGroupRecipient( 
						StringUtils.trimToEmpty( groupInfo ),
						variables, groups, notificationType);
				}
			}
		}
		// Roles are added as group recipients, with nothing to tell them apart from entries under
		// the groups key.
		if( root.has(ROLES_KEY) ) {
			JSONArray ja = root.getJSONArray( ROLES_KEY );
			String groupInfo = null;
			for( int idx = 0, length = ja.length(); idx < length; idx++ ) {
				groupInfo = StringUtils.trimToNull(ja.getString(idx));
				if( null != groupInfo ) {
					addGroupRecipient( 
						StringUtils.trimToEmpty( groupInfo ),
						variables, groups, notificationType);
				}
			}
		}
	}

	/**
	 * Adds a group recipient.
	 * @param groupMember The group member name.
	 * @param variables The variables.
	 * @param groups The group list.
	 * @param notificationType The notification type.
	 */
	private void addGroupRecipient( String groupMember, 
		List<NotificationVariable> variables, 
		List<WorkflowNotificationGroup> groups, int notificationType) {
			
		// Each group gets the shared variables list and the addressee type; types 0, 1 and 2 are
		// logged as TO, CC and BCC, and any other number is logged as is.
		WorkflowNotificationGroup wng = new WorkflowNotificationGroup( groupMember );
		wng.setVariables( variables );
		wng.setAddresseeType( notificationType );
		groups.add( wng );
		if( 0 == notificationType ) {
			logger.debug( ADDING_GROUP_RECIPIENT_TO_NOTIFICATION_EVENT_GROUP +
				groupMember + ", type=TO" );
		}
		else if( 1 == notificationType ) {
			logger.debug( ADDING_GROUP_RECIPIENT_TO_NOTIFICATION_EVENT_GROUP +
				groupMember + ", type=CC" );
		}
		else if( 2 == notificationType ) {
			logger.debug( ADDING_GROUP_RECIPIENT_TO_NOTIFICATION_EVENT_GROUP +
				groupMember + ", type=BCC" );
		}
		else {
			logger.debug( ADDING_GROUP_RECIPIENT_TO_NOTIFICATION_EVENT_GROUP +
				groupMember + ", type=" + notificationType );
		}
	}

	/**
	 * Adds a user recipient.
	 * @param user The user name.
	 * @param variables The variables.
	 * @param users The recipient list.
	 * @param notificationType The notification type.
	 */
	private void addUserRecipient( String user, 
		List<NotificationVariable> variables, 
		List<WorkflowNotificationRecipient> users, int notificationType) {
		
		// Same as for groups, except that logging is guarded by the isDebugEnabled flag, which is
		// read once when the object is created, so a later log-level change does not affect these
		// messages.
		WorkflowNotificationRecipient wnr = new WorkflowNotificationRecipient(user);
		wnr.setVariables( variables );
		wnr.setAddresseeType( notificationType );
		users.add( wnr );
		if( isDebugEnabled ) {
			if( 0 == notificationType ) {
				logger.debug(
					ADDING_USER_RECIPIENT_TO_NOTIFICATION_EVENT_USER +
					user + ", type=TO" );
			}
			else if( 1 == notificationType ) {
				logger.debug(
					ADDING_USER_RECIPIENT_TO_NOTIFICATION_EVENT_USER +
					user + ", type=CC" );
			}
			else if( 2 == notificationType ) {
				logger.debug(
					ADDING_USER_RECIPIENT_TO_NOTIFICATION_EVENT_USER +
					user + ", type=BCC" );
			}
			else {
				logger.debug(
					ADDING_USER_RECIPIENT_TO_NOTIFICATION_EVENT_USER +
					user + ", type=" + notificationType );
			}
		}
	}

	/**
	 * Parses the parameter string for groups or members.  The method does
	 * not handle JSON syntax.
	 * @param parm the comma delimited string.
	 * @return the array of groups or members.
	 */
	protected String[] parseDelimitedString( String parm ) {
		// Comma is the delimiter used by both recipient parsers.
		return parseDelimitedString(parm, COMMA);
	}
	
	/**
	 * Blank input yields an empty array, and input without quotes is split directly, leaving
	 * entries untrimmed, so 'a, b' gives 'a' and ' b'. Quoted input is consumed token by token:
	 * each call to parseNextToken adds to the list and returns the remainder, which is trimmed
	 * here, until it returns the empty string. Because split is used, the delimiter is read as a
	 * regular expression.
	 */
	protected String[] parseDelimitedString( String parm, String delimiter ) {
		
		if( null == StringUtils.trimToNull(parm) ) {
			return new String[0];
		}
		if( parm.indexOf(QUOTE) == -1 ) {
			return parm.split( delimiter );
		}

		List<String> l = new ArrayList<String>();
		String token = parseNextToken( parm, l, delimiter );
		while( !"".equals(token) ) {
			token = parseNextToken( token.trim(), l, delimiter );
		}
		return l.toArray( new String[l.size()] );
	}
	
	/**
	 * Parses the string for the next token.
	 * @param parm the parm.
	 * @param list the holding list.
	 * @param delimiter the delimiter.
	 * @return the remainder of the string, or an empty string when done.
	 */
	protected String parseNextToken( String parm, List<String> list, String delimiter ) {
		// no quotes token equals string
		int quoteIdx = parm.indexOf( QUOTE );
		// The delimiter position is only compared with the first quote, so a delimiter inside a
		// later quoted part does not matter until that part is reached.
		int commaIdx = parm.indexOf( delimiter );
		if( quoteIdx == -1 ) {
			// With no quotes left the rest is split, empty pieces are dropped and the others
			// trimmed; for example ', c' gives just 'c'.
			String[] ary = parm.split(delimiter);
			for( int i = 0; i < ary.length; i++ ) {
				if( !"".equals(ary[i])) {
					list.add( ary[i].trim() );
				}
			}
			return "";
		}
		// no commas token equals string
		else {
			// A quote with no delimiter makes one final token; when it ends with a quote, the text
			// from after the first quote to before the last character is taken, so '"jdoe"' gives
			// jdoe, otherwise the whole text is kept.
			if( commaIdx == -1 ) {
				// strip the surrounding quotes when the string ends with a quote
				int lastQuote = parm.indexOf( QUOTE );
				if( (! parm.endsWith(QUOTE)) || (lastQuote == parm.length()) ) {
					list.add( parm );
				}
				else {
					if( parm.endsWith(QUOTE) ) {
						list.add( parm.substring( quoteIdx + 1, parm.length() - 1 ) );
					}
					else {
						list.add( parm );
					}
				}
				return "";
			}
		}
		// check which comes first comma or quote
		if( commaIdx < quoteIdx ) {
			// A delimiter before the first quote ends an unquoted token, which is added untrimmed
			// unless empty, and the text after the delimiter is returned. For example 'a, "b, c"'
			// adds 'a' and returns ' "b, c"'.
			if( 0 != commaIdx ) {
				list.add( parm.substring( 0, commaIdx ) );
			}
			return parm.substring( commaIdx + 1, parm.length() );
		}
		
		// Continuing that example, the trimmed '"b, c"' has its quote at 0 and its closing quote
		// at 5, so 'b, c' is added and the empty remainder ends the loop; text after a closing
		// quote, such as ', d', is handled by the next call. An unclosed quote keeps the rest
		// whole, quote included.
		int endQuote = parm.indexOf( QUOTE, quoteIdx + 1 );
		if( endQuote == -1 ) { // missing quote
			list.add( parm );
			return "";
		}
		list.add( parm.substring( quoteIdx + 1, endQuote ));
		return parm.substring( endQuote + 1 );
	}

	/**
	 * Splits a string-list data object's text into values; StringTokenizer treats every character
	 * of the delimiter as a separator and skips empty tokens without trimming, so 'x,,y' gives 'x'
	 * and 'y', and a null delimiter falls back to comma.
	 */
	protected String[] parseStringList( String list, String listDelimiter ) {
		
		List<String> l = new ArrayList<String>();
		if( null == listDelimiter ) {
			listDelimiter = COMMA;
		}
		for( StringTokenizer tk = new StringTokenizer(list, listDelimiter);
				tk.hasMoreTokens(); ) {
			l.add( tk.nextToken() );
		}
		return l.toArray( new String[l.size()] );
	}	
}
