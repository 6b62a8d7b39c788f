/*
 * Calls a SOAP web service on behalf of a workflow policy and stores the reply in a process data
 * object. doRun reads the endpoint, SOAP action, user name and password from the policy's script
 * parameters, substitutes data-object tokens into each, then builds a SAAJ message whose body is
 * the input operand's document. The first element of the response body is serialized by
 * getSourceAsString and saved into the output operand through the engine service. The errorCode
 * and errorMessage fields are looked up early in doRun so that setErrors can record a code and
 * message when a later step fails, before the failure is rethrown as a PolicyExecutionException.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.util.BASE64;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.OperandSubstitutor;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class InvokeWebService extends AbstractPolicyActionImpl implements
		PolicyAction {
	/**
	 * WS-Security namespace and token type used to build the UsernameToken header with a
	 * plain-text password.
	 */
	private final static String HTTP_DOCS_OASIS_OPEN_ORG_WSS_2004_01_OASIS_200401_WSS_USERNAME_TOKEN_PROFILE_1_0_PASSWORD_TEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";
	private final static String HTTP_DOCS_OASIS_OPEN_ORG_WSS_2004_01_OASIS_200401_WSS_WSSECURITY_SECEXT_1_0_XSD = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	private final static String EXCEPTION_READING_SOAP_RESPONSE_MSG = "Exception reading soap response";
	private static final String ERROR_SETTING_OUTPUT_DATA_OBJECT_MSG = "Error setting output data object within policy defined on process, '";

	private final static Logger logger = Logger
			.getLogger(InvokeWebService.class);
	/**
	 * Finds an opening parenthesis followed by three digits in a SOAPException message;
	 * CODE_PATTERN then takes just the digits from that match.
	 */
	private final static Pattern MSG_PATTERN = Pattern
			.compile("\\(\\d{3}");
	private final static Pattern CODE_PATTERN = Pattern.compile("\\d{3}");

	/**
	 * Optional operands that receive failure details; they stay null unless the policy names them,
	 * and setErrors and the fault branch skip them when null.
	 */
	Operand errorMessage = null;
	Operand errorCode = null;

	public InvokeWebService() {
		super(false);
	}

	@Override
	public void doRun() {
		Process currentProcess = navigator.getCurrentProcess();
		try {
			String endpointURL = policy
					.getScriptParameter("EndpointUrl");
			OperandSubstitutor sub = new OperandSubstitutor(navigator,
					endpointURL);
			// On a failed substitution the error is logged and the raw, unsubstituted value is
			// kept, so the call still goes ahead.
			if (!sub.replaceOperands()) {
				navigator
						.logError("Error substituting '"
								+ "Endpoint Url"
								+ "' data object within policy defined on process, '"
								+ (null == currentProcess ? "" : currentProcess
										.getLabel()) + ": " + endpointURL);
			} else {
				endpointURL = sub.getReplacedString();
			}

			// trimToNull turns a blank action into null, which later selects the empty quoted
			// SOAPAction header.
			String action = StringUtils.trimToNull(policy
					.getScriptParameter("Action"));
			sub = new OperandSubstitutor(navigator, action);
			if (!sub.replaceOperands()) {
				navigator
						.logError("Error substituting '"
								+ "Action"
								+ "' data object within policy defined on process, '"
								+ (null == currentProcess ? "" : currentProcess
										.getLabel()) + ": " + action);
			} else {
				action = sub.getReplacedString();
			}

			String userName = StringUtils.trimToNull(policy
					.getScriptParameter("Username"));
			sub = new OperandSubstitutor(navigator, userName);
			if (!sub.replaceOperands()) {
				navigator
						.logError("Error substituting '"
								+ "Username"
								+ "' data object within policy defined on process, '"
								+ (null == currentProcess ? "" : currentProcess
										.getLabel()) + ": " + userName);
			} else {
				userName = sub.getReplacedString();
			}

			String passwd = StringUtils.trimToNull(policy
					.getScriptParameter("Password"));
			// An encoded password is decoded both before substitution and again after it, so a
			// value that substitution brings in in encoded form is also decoded.
			if (null != passwd && SasPasswordString.isEncoded(passwd)) {
				passwd = SasPasswordString.decode(passwd);
			}
			sub = new OperandSubstitutor(navigator, passwd);
			if (!sub.replaceOperands()) {
				// Unlike the other substitution errors, this message leaves out the value, so the
				// password is not written to the log.
				navigator
						.logError("Error substituting '"
								+ "Password"
								+ "' data object within policy defined on process, '"
								+ (null == currentProcess ? "" : currentProcess
										.getLabel()));
			} else {
				passwd = sub.getReplacedString();
			}
			if (SasPasswordString.isEncoded(passwd)) {
				passwd = SasPasswordString.decode(passwd);
			}

			LabelPath errorCodePath = navigator
					.getParameterAsLabelPath("Error Code");
			// An empty path means the policy did not configure this operand, and errorCode stays
			// null.
			if (!errorCodePath.getPath().isEmpty()) {
				try {
					errorCode = navigator.getOperand(errorCodePath);
				} catch (NavigatorException e) {

					throw new PolicyExecutionException(
							"Could not get "
									+ "Error Code"
									+ " data object within policy defined on process, '"
									+ (null == currentProcess ? ""
											: currentProcess.getLabel()) + "'.",
							e);
				}
			}

			LabelPath errorMessagePath = navigator
					.getParameterAsLabelPath("Error Message");
			if (!errorMessagePath.getPath().isEmpty()) {
				try {
					errorMessage = navigator.getOperand(errorMessagePath);
				} catch (NavigatorException e) {

					throw new PolicyExecutionException(
							"Could not get "
									+ "Error Message"
									+ " data object within policy defined on process, '"
									+ (null == currentProcess ? ""
											: currentProcess.getLabel()) + "'.",
							e);
				}

			}
			LabelPath operandPath = navigator
					.getParameterAsLabelPath("InputOperand");
			Operand inpOperand;
			try {
				// The input operand is required; a failed lookup aborts the action through the
				// PolicyExecutionException catch, which records code -1.
				inpOperand = navigator.getOperand(operandPath);
			} catch (NavigatorException e1) {
				throw new PolicyExecutionException(
						"Could not get input data object within policy defined on process, '"
								+ (null == currentProcess ? "" : currentProcess
										.getLabel()) + "'.", e1);
			}
			String inXml = inpOperand.getText();
			// Only non-blank input that contains tokens is substituted; escapeXML(true) is set
			// before replaceOperands so it applies to this substitution.
			if (null != StringUtils.trimToNull(inXml)) {
				sub = new OperandSubstitutor(navigator, inXml);
				if (sub.hasTokens()) {
					sub.escapeXML(true);
					if (!sub.replaceOperands()) {
						navigator
								.logError("Error substituting '"
										+ "Input"
										+ "' data object within policy defined on process, '"
										+ (null == currentProcess ? ""
												: currentProcess.getLabel())
										+ ": " + inXml);
					} else {
						inXml = sub.getReplacedString();
					}
					// The text is written back to the operand before validate() and getDocument()
					// are called, so both run on the substituted text.
					inpOperand.setText(inXml);
				}
			}
			inpOperand.validate();

			if (logger.isDebugEnabled()) {
				StringBuilder buf = new StringBuilder(100);
				buf.append("XML input message= ");
				buf.append(StringUtils.trimToEmpty(inXml));
				buf.append(" within workflow process, '");
				buf.append(null == navigator.getCurrentProcess() ? ""
						: navigator.getCurrentProcess().getLabel());
				buf.append('\'');
				logger.debug(buf.toString());
			}
			operandPath = navigator
					.getParameterAsLabelPath("OutputOperand");

			Operand outOperand;
			try {
				outOperand = navigator.getOperand(operandPath);
			} catch (NavigatorException e) {
				throw new PolicyExecutionException(
						"Could not get output data object within policy defined on process, '"
								+ (null == currentProcess ? "" : currentProcess
										.getLabel()) + "'.", e);
			}

			MessageFactory factory = MessageFactory.newInstance();
			SOAPMessage message = factory.createMessage();
			SOAPBody body = message.getSOAPBody();
			SOAPHeader header = message.getSOAPHeader();
			SOAPPart soapPart = message.getSOAPPart();
			SOAPEnvelope envelope = soapPart.getEnvelope();
			MimeHeaders hd = message.getMimeHeaders();
			// A missing action still sends a SOAPAction header, holding an empty quoted string.
			if (null != action) {
				hd.addHeader("SOAPAction", action);
			} else {
				hd.addHeader("SOAPAction", "\"\"");
			}

			// A user name turns on two forms of credentials: an HTTP Basic Authorization header
			// and a WS-Security UsernameToken in the SOAP header. A null password becomes empty,
			// so user "bob" with no password sends the Base64 form of "bob:".
			if (null != userName) {
				if (null == passwd) {
					passwd = "";
				}
				String authString = userName + ":" + passwd;
				String authorization = BASE64.encode(authString.getBytes());
				
				hd.addHeader("Authorization", ("Basic " + authorization));
				// The message may come without a SOAP header; one is added to the envelope so the
				// Security element has somewhere to go.
				if (null == header) {
					header = envelope.addHeader();
				}
				SOAPHeaderElement he = header.addHeaderElement(envelope
						.createName("Security", "wsse",
								HTTP_DOCS_OASIS_OPEN_ORG_WSS_2004_01_OASIS_200401_WSS_WSSECURITY_SECEXT_1_0_XSD));
				// mustUnderstand is false, so a service that does not process WS-Security may
				// ignore the header rather than fault.
				he.setMustUnderstand(false);
				SOAPElement token = he
						.addChildElement(
								"UsernameToken",
								"wsse",
								HTTP_DOCS_OASIS_OPEN_ORG_WSS_2004_01_OASIS_200401_WSS_WSSECURITY_SECEXT_1_0_XSD);
				SOAPElement user = token
						.addChildElement(
								"Username",
								"wsse",
								HTTP_DOCS_OASIS_OPEN_ORG_WSS_2004_01_OASIS_200401_WSS_WSSECURITY_SECEXT_1_0_XSD);
				user.addTextNode(userName);
				SOAPElement pw = token
						.addChildElement(
								"Password",
								"wsse",
								HTTP_DOCS_OASIS_OPEN_ORG_WSS_2004_01_OASIS_200401_WSS_WSSECURITY_SECEXT_1_0_XSD);
				pw.setAttributeNS(
						HTTP_DOCS_OASIS_OPEN_ORG_WSS_2004_01_OASIS_200401_WSS_WSSECURITY_SECEXT_1_0_XSD,
						"Type",
						HTTP_DOCS_OASIS_OPEN_ORG_WSS_2004_01_OASIS_200401_WSS_USERNAME_TOKEN_PROFILE_1_0_PASSWORD_TEXT);
				pw.addTextNode(passwd);
			}
			Document doc = inpOperand.getDocument();
			// Without a parsed document there is no body to send, so the action aborts here.
			if (null == doc) {
				throw new PolicyExecutionException(
						"Input document missing in data object, '"
								+ inpOperand.getLabel() + ", within policy defined on process, '"
								+ (null == currentProcess ? "" : currentProcess
										.getLabel()) + "'.");
			}
			boolean debugEnabled = logger.isDebugEnabled();
			if (debugEnabled) {
				printDoc(doc);
			}
			// The input document becomes the content of the SOAP body.
			body.addDocument(doc);

			// Create SOAP Connection
			SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory
					.newInstance();
			SOAPConnection connection = soapConnectionFactory
					.createConnection();

			// Send SOAP Message to SOAP Server
			URL endpoint = new URL(endpointURL);
			// Blocking request-response call; transport and SOAP errors surface as SOAPException
			// and are handled below.
			SOAPMessage response = connection.call(message, endpoint);

			// Process the SOAP Response
			SOAPBody soapBody = response.getSOAPBody();
			// On a fault, errorCode is set to -1 and errorMessage to the fault string and both are
			// saved before throwing. The thrown exception then reaches the
			// PolicyExecutionException catch, whose setErrors call writes both operands again with
			// -1 and the exception's message.
			if (soapBody.hasFault()) {

				SOAPFault newFault = soapBody.getFault();
				String code = newFault.getFaultCode();
				String string = newFault.getFaultString();
				Set errorSet = new HashSet();
				if (null != errorCode) {
					errorCode.setNumber(-1);
					errorSet.add(errorCode);
				}
				if (null != errorMessage) {
					errorMessage.setText(string);
					errorSet.add(errorMessage);
				}
				if (errorSet.size() > 0) {
					WorkflowServiceUtil.getEngineService().setObjects(errorSet);
				}
				if (logger.isEnabledFor(Level.WARN)) {
					logger.warn("SOAP fault contains:   Fault code = " + code
							+ "  Fault string = " + string);
				}
				throw new PolicyExecutionException(
						"Web service Invocation within policy defined on process, '"
								+ (null == currentProcess ? ""
										: currentProcess.getLabel())
								+ " failed with Fault Code: " + code
								+ " and Fault Msg: " + string);
			}
			// Only the first child element of the response body is kept; any sibling elements are
			// dropped.
			Node firstChild = soapBody.getFirstChild();
			// Skips text and whitespace nodes before the first element of the body.
			while (null != firstChild && firstChild.getNodeType() != Node.ELEMENT_NODE) {
				firstChild = firstChild.getNextSibling();
			}
			Source source = new DOMSource(firstChild);
			// The serialized element replaces the output operand's text and is saved through the
			// engine service.
			String result = getSourceAsString(source);
			outOperand.setText(result);
			Set objects = new HashSet();
			objects.add(outOperand);
			WorkflowServiceUtil.getEngineService().setObjects(objects);
			if (debugEnabled) {
				logger.debug("SOAP response: " + result);
			}
		} catch (PolicyExecutionException pee) {
			 // Failures raised as PolicyExecutionException, including the SOAP fault above, are
			 // recorded with code -1 and rethrown unchanged.
			 setErrors(pee,-1);
			throw pee;
		} catch (SOAPException soe) {
			// Pulls a three-digit code from the exception message: "(404" matches MSG_PATTERN and
			// CODE_PATTERN yields 404, which is stored as the error code. If there is no match, -1
			// is recorded.
			Matcher mTemp = MSG_PATTERN.matcher(soe.getMessage());
			if (mTemp.find()) {
				String tempStr = mTemp.group();
				Matcher m = CODE_PATTERN.matcher(tempStr);
				if (m.find()) {
					String codeStr = m.group();
					setErrors(soe, Integer.parseInt(codeStr));
				}
			}else
			{
				setErrors(soe, -1);
			}
			throw new PolicyExecutionException(
					"Call Web Service failed with Soap Error within policy defined on process, '"
							+ (null == currentProcess ? "" : currentProcess
									.getLabel()) + "'.", soe);

		} catch (MalformedURLException mue) {
			// Each remaining checked exception records code -1 with its own message and is then
			// wrapped with the process label.
			setErrors(mue, -1);
			throw new PolicyExecutionException(
					"Endpoint URL is malformed within policy defined on process, '"
							+ (null == currentProcess ? "" : currentProcess
									.getLabel()) + "'.", mue);
		} catch (OperandFormatException e) {
			setErrors(e, -1);
			throw new PolicyExecutionException(
					ERROR_SETTING_OUTPUT_DATA_OBJECT_MSG
							+ (null == currentProcess ? "" : currentProcess
									.getLabel()) + "'.", e);
		} catch (WorkflowException e) {
			setErrors(e, -1);
			throw new PolicyExecutionException(
					ERROR_SETTING_OUTPUT_DATA_OBJECT_MSG
							+ (null == currentProcess ? "" : currentProcess
									.getLabel()) + "'.", e);

		} catch (SasPasswordEncodingException e) {
			setErrors(e, -1);
			throw new PolicyExecutionException(
					"Error decoding password within policy defined on process, '"
							+ (null == currentProcess ? "" : currentProcess
									.getLabel()) + "'.", e);
		}
	}

	/**
	 * Serializes the given source to an XML string without an XML declaration.
	 */
	public String getSourceAsString(Source source) {
		// Returns an empty string only if the transform does not run, but every transformer error
		// is thrown, so a normal return carries the serialized XML.
		String res = "";
		OutputStream out = null;
		try {
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			// No XML declaration is written, so the stored result begins with the response element
			// itself.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			out = new ByteArrayOutputStream();
			StreamResult streamResult = new StreamResult();
			streamResult.setOutputStream(out);
			transformer.transform(source, streamResult);
			// ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
			res = streamResult.getOutputStream().toString();
		} catch (TransformerConfigurationException e) {
			throw new PolicyExecutionException(EXCEPTION_READING_SOAP_RESPONSE_MSG, e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new PolicyExecutionException(EXCEPTION_READING_SOAP_RESPONSE_MSG, e);
		} catch (TransformerException e) {
			throw new PolicyExecutionException(EXCEPTION_READING_SOAP_RESPONSE_MSG, e);
		}finally{
			// Closing a ByteArrayOutputStream has no effect; closeQuietly ignores any exception.
			IOUtils.closeQuietly(out);
		}
		return res;
	}

	/**
	 * Writes the exception message and the given code into whichever error operands are configured
	 * and saves them in one setObjects call. Persistence failures are only logged, so the caller's
	 * own exception still propagates.
	 */
	void setErrors(Exception e, int code) {
		try {
			Set objects = new HashSet();
			if (null != errorMessage) {
				errorMessage.setText(e.getMessage());
				objects.add(errorMessage);
			}
			if (null != errorCode) {
				errorCode.setNumber(code);
				objects.add(errorCode);
			}
			if (objects.size() > 0) {
				WorkflowServiceUtil.getEngineService().setObjects(objects);
			}
		} catch (OperandFormatException ei) {
			logger.error(ei.getMessage());
		} catch (WorkflowException ei) {
			logger.error(ei.getMessage());

		}
	}
	/**
	 * Debug-only dump of the input document. A transform error is logged, and whatever text
	 * reached the writer is still logged.
	 */
	void printDoc(Document doc)
	{
		StringWriter sw=null;
		try{
		 sw= new StringWriter();
		try {
			javax.xml.transform.TransformerFactory transformerFactory = javax.xml.transform.TransformerFactory.newInstance();
			javax.xml.transform.Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult  result = new StreamResult(sw);
			transformer.transform(source, result);
			
		} catch (TransformerException e) {
			logger.error("Error printing doc", e);
		}
		logger.debug(sw.toString());
		}finally{
			IOUtils.closeQuietly(sw);
		}
	}
}
