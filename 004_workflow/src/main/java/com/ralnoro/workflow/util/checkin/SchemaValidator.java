package com.ralnoro.workflow.util.checkin;

import java.io.IOException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class validates the input file against the schema
 */
public class SchemaValidator {
	/**
	 * Static, so it is shared by every instance and every thread; the validator reset below keeps
	 * it per call only when calls do not overlap.
	 */
	private static int errorCount = 0;
	private static final int ERROR_RETURN_CODE = -1;

	/**
	 *
	 * @param fileName the workflow template file to validate
	 * @throws IOException
	 * @throws SAXException
	 */
	public boolean validateSchema(String fileName)  throws IOException, SAXException{

        //Get a SchemaFactory. We will use "http://www.w3.org/2001/XMLSchema", XML Schema.
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

        //Need a Schema object. We use the SchemaFactory.
        //The XSD is loaded as a resource from the class path.
        URL url = ClassLoader.getSystemResource("META-INF/schema/sas_workflow.xsd");
        // The schema comes from the system class path; if the resource is missing, url is null and
        // schema creation fails.
        Schema schema = factory.newSchema(url);

        //Use the Schema object to create a Validator.
        //The Validator can then be used to do 1 or more validations.
        Validator validator = schema.newValidator();

        //The input we validate against the schema again has to be Source (or child of Source).
        //Since it is a file, use a StreamSource.
        Source source = new StreamSource(fileName);

        // Resets the shared count before each run so errors from an earlier validation are not
        // counted again.
        errorCount = 0;
        TemplateErrorHandler eh = new TemplateErrorHandler();
        validator.setErrorHandler(eh);
        validator.validate(source);
        // Recoverable errors only raise the count, so validation runs through the whole file and
        // reports the total.
        if (errorCount > 0) {
        	System.out.println("Schema validation failed with errors: " + errorCount);
        	return false;
        } else {
        	System.out.println("Schema validation completed.");
        }

        return true;
	}

	/**
	 * Inner, non-static class that updates the outer class's static error count.
	 */
	class TemplateErrorHandler implements ErrorHandler {

		@Override
		public void fatalError(SAXParseException e) throws SAXException {
    		System.out.println(e.toString() + " at line: " + e.getLineNumber() + " position: " + e.getColumnNumber());
    		// Rethrowing stops validation; validateSchema then throws instead of returning false.
    		throw e;
		}

		@Override
		public void error(SAXParseException e) throws SAXException {
    		System.out.println(e.toString() + " at line: " + e.getLineNumber() + " position: " + e.getColumnNumber());
    		// Recoverable errors are counted, not thrown, so every one of them is reported.
    		errorCount++;
		}

		@Override
		public void warning(SAXParseException e) throws SAXException {
    		System.out.println("warning: " + e.toString() + " at line: " + e.getLineNumber() + " position:" + e.getColumnNumber());
		}

	}

	/**
	 * main method
	 *
	 * @param args [Required] Command line args.
	 * 1.) Name of the input xml 
	 */
	public static void main(String[] args) {

		try {
			SchemaValidator val = new SchemaValidator();
			// Schema errors and exceptions both end with exit status -1.
			if (!val.validateSchema(args[0])) {
				System.exit(ERROR_RETURN_CODE);
			}
		} catch (Exception e){
			System.err.println("Error validating schema; msg= "+ e.getMessage());
			System.exit(ERROR_RETURN_CODE);
		}

	}

}
