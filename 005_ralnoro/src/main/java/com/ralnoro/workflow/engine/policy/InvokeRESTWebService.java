/*
 * Runs a policy step that sends an HTTP request to a configured endpoint and stores the reply in
 * process data objects. doRun reads the endpoint, method, content type, credentials and input text
 * from policy parameters, substitutes data-object tokens into them, then opens the connection,
 * writes the body, reads the response and passes every changed operand to the engine service in
 * one setObjects call. The errorCode, errorMessage and urlConn fields are shared with setErrors,
 * which each catch block in doRun calls before throwing, so a failure is recorded in the error
 * data objects.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.util.BASE64;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.OperandSubstitutor;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;

public class InvokeRESTWebService extends AbstractPolicyActionImpl implements
        PolicyAction {
	/**
	 * Prefix shared by the OperandFormatException and WorkflowException handlers; each appends the
	 * process label and a closing quote.
	 */
	private static final String ERROR_SETTING_OUTPUT_DATA_OBJECT_MSG = "Error setting output data object within policy defined on process, '";

	private static final Logger logger = Logger.getLogger(InvokeWebService.class);
	
	/**
	 * Filled in by doRun and read by setErrors; if a failure happens before they are looked up
	 * they stay null and setErrors skips them.
	 */
	Operand errorMessage = null;
	Operand errorCode = null;
	/**
	 * Assigned only once the endpoint URL opens; while it is null setErrors does not ask for a
	 * response code or message.
	 */
	HttpURLConnection urlConn = null;

	public InvokeRESTWebService () {
		super(false);
	}

	@Override
	public void doRun() {
		com.ralnoro.workflow.engine.mediation.Process currentProcess = navigator.getCurrentProcess();
		try {
			String endpointURL = policy.getScriptParameter("EndpointUrl");
			OperandSubstitutor sub = new OperandSubstitutor(navigator,endpointURL);
			// A failed substitution is only logged, and the raw parameter text is kept and used,
			// so a bad URL surfaces later through the MalformedURLException handler.
			if (!sub.replaceOperands()) {
				StringBuffer msgStr = new StringBuffer("Error substituting 'Endpoint Url' data object within policy defined on process, '").
						append((null==currentProcess ? "" : currentProcess.getLabel()) + ": ").
						append(endpointURL);
				navigator.logError(msgStr.toString());
			} else
				endpointURL = sub.getReplacedString();
			String  httpMethod = policy.getScriptParameter("HttpMethod");
			// trimToNull turns a blank setting into null, which the isEmpty check further down
			// replaces with text/plain.
			String contentType = StringUtils.trimToNull(policy.getScriptParameter("Content Type"));
			sub = new OperandSubstitutor(navigator,contentType);
			if (!sub.replaceOperands()) {
				StringBuffer msgStr = new StringBuffer("Error substituting 'Content Type' data object within policy defined on process, '").
						append((null==currentProcess ? "" : currentProcess.getLabel()) + ": ").
						append(contentType);
				navigator.logError(msgStr.toString());
			} else
				contentType = sub.getReplacedString();
			String userName = StringUtils.trimToNull(policy.getScriptParameter("Username"));
			sub = new OperandSubstitutor(navigator,userName);
			if (!sub.replaceOperands()) {
				StringBuffer msgStr = new StringBuffer("Error substituting 'Username' data object within policy defined on process, '").
						append((null==currentProcess ? "" : currentProcess.getLabel()) + ": ").
						append(userName);
				navigator.logError(msgStr.toString());
			}
			else 
				userName = sub.getReplacedString();
			String passwd = StringUtils.trimToNull(policy.getScriptParameter("Password"));
			// A stored password may be encoded; it is decoded before substitution and checked
			// again afterwards, because the substituted value can itself be encoded.
			if (null != passwd && SasPasswordString.isEncoded(passwd))
				passwd = SasPasswordString.decode(passwd);
			sub = new OperandSubstitutor(navigator,passwd);
			if (!sub.replaceOperands()) {
				StringBuffer msgStr = new StringBuffer("Error substituting 'Password' data object within policy defined on process, '").
						append((null==currentProcess ? "" : currentProcess.getLabel()) + "'.");
				navigator.logError(msgStr.toString());
			}
			else
				passwd = sub.getReplacedString();
			
			if (SasPasswordString.isEncoded(passwd))
			passwd = SasPasswordString.decode(passwd);
			
			// The error operands are fetched before any network work so that setErrors can fill
			// them if a later step fails; a lookup failure here is thrown at once.
			LabelPath errorCodePath = navigator.getParameterAsLabelPath("Error Code");
			try {
				errorCode = navigator.getOperand(errorCodePath);
			} catch (NavigatorException e) {
				StringBuffer msgStr = new StringBuffer("Could not get Error Code data object within policy defined on process, '").
						append((null==currentProcess ? "" : currentProcess.getLabel()) + "'.");
				throw new PolicyExecutionException(msgStr.toString(), e);
			}
			LabelPath errorMessagePath = navigator.getParameterAsLabelPath("Error Message");
			try {
				errorMessage = navigator.getOperand(errorMessagePath);
			} catch (NavigatorException e) {
				StringBuffer msgStr = new StringBuffer("Could not get input data object within policy defined on process, '").
						append((null==currentProcess ? "" : currentProcess.getLabel()) + "'.");
				throw new PolicyExecutionException(msgStr.toString(), e);
			}
			LabelPath operandPath = navigator.getParameterAsLabelPath("InputOperand");
			Operand inpOperand = null;
			// An empty path means no input object is configured; inValue then stays empty and no
			// request body is written.
			if (!operandPath.getPath().isEmpty()) {
				try {
					inpOperand = navigator.getOperand(operandPath);
				} catch (NavigatorException e) {
					StringBuffer msgStr = new StringBuffer("Could not get input data object within policy defined on process, '").
							append((null==currentProcess ? "" : currentProcess.getLabel()) + "'.");
					throw new PolicyExecutionException(msgStr.toString(), e);
				}
			}
			String inValue="";
			if (inpOperand != null) {
				inValue = inpOperand.getText();
				if (null != StringUtils.trimToNull(inValue)) {
					sub = new OperandSubstitutor(navigator, inValue);
					// Substitution runs only when the text holds tokens, and escapeXML is switched
					// on first so it applies to this replacement.
					if (sub.hasTokens()) {
						sub.escapeXML(true);
						if (!sub.replaceOperands()) {
							StringBuffer msgStr = new StringBuffer("Error substituting 'Input' data object within policy defined on process, '").
									append((null==currentProcess ? "" : currentProcess.getLabel()) + ": ").
									append(inValue);
							navigator.logError(msgStr.toString());
						}
						else
						inValue = sub.getReplacedString();
						// The text is written back to the input operand even when substitution
						// failed, in which case it is the unchanged original.
						inpOperand.setText(inValue);
					}
				}
			}
			operandPath = navigator.getParameterAsLabelPath("OutputOperand");
			Operand outOperand = null;
			if (!operandPath.getPath().isEmpty()) {
				try {
					outOperand = navigator.getOperand(operandPath);
				} catch (NavigatorException e) {
					StringBuffer msgStr = new StringBuffer("Could not get output data object within policy defined on process, '").
							append((null==currentProcess ? "" : currentProcess.getLabel()) + "'.");
					throw new PolicyExecutionException(msgStr.toString(), e);
				}
			}             
			// For http and https URLs openConnection returns an HttpURLConnection, which the cast
			// relies on.
			urlConn = (HttpURLConnection)(new URL(endpointURL)).openConnection();
			urlConn.setDoOutput(true);

			// Set the http method in the request
			urlConn.setRequestMethod(httpMethod);
			
			if (!StringUtils.isEmpty(contentType))
				urlConn.setRequestProperty( "Content-Type", contentType);
			else
				urlConn.setRequestProperty( "Content-Type", "text/plain");
			// Basic authentication is added only when both user name and password are non-empty;
			// the header is "Basic " plus BASE64.encode of the platform-default bytes of
			// user:password, for example user a and password b give the bytes of a:b.
			if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(passwd)) {
				
				if (SasPasswordString.isEncoded(passwd))
					passwd = SasPasswordString.decode(passwd);
				String authStr;
				StringBuffer authVal = new StringBuffer(userName).append(':').append(passwd);
				byte[] byteVal = authVal.toString().getBytes();
				authStr = "Basic " + BASE64.encode(byteVal);
				urlConn.setRequestProperty( "Authorization", authStr);
			}
			// getOutputStream is only opened when there is body text, so an empty input sends no
			// body.
			if (!inValue.isEmpty()) {
				OutputStreamWriter writer = new OutputStreamWriter(urlConn.getOutputStream());
				writer.write(inValue);
				writer.close();
			}
			// Collects every operand this run changes so the engine stores them in one call.
			Set s = new HashSet();
			int statusCode = urlConn.getResponseCode();
			// For a status of 400 or more getInputStream throws, so the error stream is read
			// instead; getErrorStream can return null when there is no body, which the null check
			// handles.
			InputStream in = statusCode >= 400 ? urlConn.getErrorStream() : urlConn.getInputStream();
			StringBuffer response = new StringBuffer();
			if (null != in) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String inputLine = "";
				// readLine strips line terminators, so a multi-line response is stored as one line
				// joined without newlines.
				while ((inputLine = reader.readLine()) != null) {
					response.append(inputLine);
				}
				reader.close();
			}

			// The output operand gets the body for every status, so an error page also lands in
			// the output object.
			if (null != outOperand) {
				outOperand.setText(response.toString());
				s.add(outOperand);
			}
			// check the responseCode. If not 2xx, send back error
			// Any status above 299 is treated as an error and recorded in the error code and
			// message data objects.
			if (statusCode > 299) {
				// Any status above 299 counts as an error here, including 3xx codes whose body
				// came from the normal input stream.
				if (null != errorCode) {
					errorCode.setNumber(statusCode);
					s.add(errorCode);
				}
				if (null != errorMessage) {
					errorMessage.setText(urlConn.getResponseMessage());
					s.add(errorMessage);
				}				
			}
			// The engine service is skipped when no operand changed.
			if (!s.isEmpty())
				WorkflowServiceUtil.getEngineService().setObjects(s);
		} catch (PolicyExecutionException e) {
			// Lookup failures already carry their own message, so they are recorded and rethrown
			// as they are; the other exceptions below are wrapped with a message naming the
			// process.
			setErrors(e);
			throw e;
		} catch (MalformedURLException e) {
			setErrors(e);
			StringBuffer msgStr = new StringBuffer("Endpoint URL is malformed within policy defined on process, '").
					append((null==currentProcess ? "" : currentProcess.getLabel()) + "'.");
			throw new PolicyExecutionException(msgStr.toString(), e);
		} catch (OperandFormatException e) {
			setErrors(e);
			StringBuffer msgStr = new StringBuffer(ERROR_SETTING_OUTPUT_DATA_OBJECT_MSG).
					append((null==currentProcess ? "" : currentProcess.getLabel()) + "'.");
			throw new PolicyExecutionException(msgStr.toString(), e);
		} catch (DOMException e) {
			setErrors(e);
			StringBuffer msgStr = new StringBuffer("Error setting xml data object within policy defined on process, '").
					append((null==currentProcess ? "" : currentProcess.getLabel()) + "'.");
			throw new PolicyExecutionException(msgStr.toString(), e);
		} catch (IOException e) {
			setErrors(e);
			StringBuffer msgStr = new StringBuffer("Error writing to or reading from URL connection within policy defined on process, '").
					append((null==currentProcess ? "" : currentProcess.getLabel()) + "'.");
			throw new PolicyExecutionException(msgStr.toString(), e);
		} catch (SasPasswordEncodingException e) {
			setErrors(e);
			StringBuffer msgStr = new StringBuffer("Error decoding password within policy defined on process, '").
					append((null==currentProcess ? "" : currentProcess.getLabel()) + "'.");
			throw new PolicyExecutionException(msgStr.toString(), e);
		} catch (WorkflowException e) {
			setErrors(e);
			StringBuffer msgStr = new StringBuffer(ERROR_SETTING_OUTPUT_DATA_OBJECT_MSG).
					append((null==currentProcess ? "" : currentProcess.getLabel()) + "'.");
			throw new PolicyExecutionException(msgStr.toString(), e);
		}

	}
	/**
	 * Records a failure in the error operands: the code stays -1 unless the connection reports a
	 * status above 299, and the message is the exception text unless that status has a non-empty
	 * response message. For example a 404 reply gives code 404 and the server's reason phrase,
	 * while a failure before connecting gives -1 and the exception message. Its own errors are
	 * only logged, so the caller still throws the original failure.
	 */
	void setErrors(Exception e) {
		try {
			int code = -1;
			Set s = new HashSet();
			if (null != errorCode) {
				if (null != urlConn) {
					// getResponseCode can itself perform the request and throw IOException, which
					// lands in the logging catch below.
					int error = urlConn.getResponseCode();
					if (error > 299)
						code = error;
				}
				errorCode.setNumber(code);
				s.add(errorCode);
			}
			if (null != errorMessage) {
				String errorString = e.getMessage();
				if (null != urlConn) {
					String message = urlConn.getResponseMessage();
					// code only exceeds 299 when errorCode is non-null, so without an error code
					// object the exception text is always kept.
					if (null != message && !message.isEmpty() && code > 299)
						errorString = message;
				}
				errorMessage.setText(errorString);
				s.add(errorMessage);
			}
			if (s.size() > 0)
				WorkflowServiceUtil.getEngineService().setObjects(s);
		} catch (OperandFormatException ei) {
			logger.error(ei.getMessage());
		} catch (WorkflowException ei) {
			logger.error(ei.getMessage());
		} catch (IOException ei) {
			logger.error(ei.getMessage());
		}
	}
}
