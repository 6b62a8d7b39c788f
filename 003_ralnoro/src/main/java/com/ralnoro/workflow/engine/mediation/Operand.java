package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.util.Template;
import com.ralnoro.workflow.util.UniqueId;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Wraps a process operand.
 * <p>
 * An <code>Operand</code> object represents an operand (data object) of a process.
 * </p>
 */
public class Operand extends ProcessAssociatedObject implements Serializable {
	private static Logger logger = org.apache.log4j.Logger.getLogger( Operand.class );
    private static final long serialVersionUID = 6773952135860503373L;
    private static final String COULD_NOT_PARSE_XML_SEE_UNDERLYING_ERROR_MSG = "Could not parse XML (see underlying error).";
	private static final String SHORT_TEXT_MAX_LENGTH_OPTION="com.ralnoro.workflow.shortTextMaxLength";
	/**
	 * Read once from a system property when the class loads. Missing, non-numeric, zero, negative
	 * or above-4000 values all fall back to 4000.
	 */
	public static final int SHORT_TEXT_MAX_LENGTH;
	static{
		int shortTextMaxLength;
		String shortTextMaxLengthOption=System.getProperty(SHORT_TEXT_MAX_LENGTH_OPTION);
		try{
			shortTextMaxLength=Integer.parseInt(shortTextMaxLengthOption);
			if( shortTextMaxLength<=0 || shortTextMaxLength>4000 ){
				shortTextMaxLength=4000;
			}
		}
		catch( Exception nfe ){
			shortTextMaxLength=4000;
		}
		SHORT_TEXT_MAX_LENGTH=shortTextMaxLength;
		logger.info( "SHORT_TEXT_MAX_LENGTH="+SHORT_TEXT_MAX_LENGTH );
	}
	public static final String SCHEMA = "schema";
	/**
	 * Each new operand starts with an empty ACL. setACL may later replace it with null, and
	 * isSameAs handles that case.
	 */
	protected ACL acl = new ACL();
	protected String large_value = "";
	protected String index_value = "";
	protected transient Document document = null;
	protected Date date_value;
	protected Number number_value;
	protected String schemaStr;
	
    protected transient Schema schema;
    protected transient XmlObject xmlObj;
    
    private String dataType;

	/**
	 * Gets string value for XML object.
	 * 
	 * @return string value of an XML object
	 */
    public String getXmlValue() {
        return this.getText();
    }
    
	/**
	 * Sets string value of an XML object.
	 * 
	 * @param xmlValue
	 *            An XML value
	 * @throws OperandFormatException
	 */
    public void setXmlValue(String xmlValue) throws OperandFormatException {
        this.setText(xmlValue);
    }
    
	/**
	 * Sets string value for an XML object (a user-facing method).
	 * 
	 * @param schema
	 *            A schema
	 * @param xmlValue
	 *            An XML value
	 * @throws OperandFormatException
	 */
    public void setXmlValue(String schema, String xmlValue) throws OperandFormatException {
        this.setSchema(schema);
        this.setXmlValue(xmlValue);
    }
    
	/**
	 * Creates a new <code>Operand</code> with a unique id and the "Short Text" data type.
	 */
	public Operand() {
		super();
		id = UniqueId.getId();
		// set default dataType
		setDataType("Short Text");
	}
	
	/**
	 * Creates a new <code>Operand</code> of the supplied data type.
	 * 
	 * @throws IllegalArgumentException
	 *             if the data type is not supported.
	 */
	public Operand(String dataType) {
		this();
		if (!(dataType.equals("Short Text") ||
			 dataType.equals("Date") ||
			 dataType.equals("Number") ||
			 dataType.equals("Long Text") ||
			 dataType.equals("ItemList") ||
			 dataType.equals("Email") ||
			 dataType.equals("URL") ||
			 dataType.equals("XML Object"))){
				throw new IllegalArgumentException("Invalid dataType.");
				}
		setDataType(dataType);
		}
	/**
	 * The schema is set before the value, because XML Object text needs a compiled schema to
	 * parse. Only the value field that fits dataType is loaded. An unknown dataType has already
	 * thrown in this(dataType).
	 */
	public Operand(	long realId,
					WorkflowObjectId process,
					String description,
					String schema,
					String id,
					String label,
					Number number,
					Date date,
					String indexValue,
					String largeValue,
					String dataType,
					String labeledEntityIdForName, 
					String labeledEntityIdForDesc,
					String rbBundleKeyForName, 
					String rbBundleKeyForDesc) throws OperandFormatException 
	{
		this(dataType);
		this.setRealId(realId);
		this.setProcess(process);
		this.setDescription(description);
		this.setSchema(schema);
		this.setId(id);
		this.setLabel(label);
		this.setLabeledEntityIdForName(labeledEntityIdForName);
		this.setLabeledEntityIdForDescription(labeledEntityIdForDesc);
		this.setResourceBundleKeyForName(rbBundleKeyForName);
		this.setResourceBundleKeyForDescription(rbBundleKeyForDesc);
		
		this.setSchema(schema);
	    
		if (dataType.equals("Short Text")) {
			this.setText( (null != StringUtils.trimToNull(largeValue))?largeValue:indexValue);
		}
		else if (dataType.equals("Date")) {
			this.setDate(date);
			}
		else if (dataType.equals("Number")) {
			this.setNumber(number);
			}
		else if (dataType.equals("Long Text")) {
			this.setText( (null != StringUtils.trimToNull(largeValue))?largeValue:indexValue);
			}
		else if (dataType.equals("ItemList")) {
			// ItemList, URL and XML Object prefer indexValue and fall back to largeValue when it
			// is null.
			this.setText( (indexValue!=null)?indexValue:largeValue);
			}
		else if (dataType.equals("Email")) {
			this.setText( (null != StringUtils.trimToNull(largeValue))?largeValue:indexValue);
				}
		else if (dataType.equals("URL"))	{
				this.setText( (indexValue!=null)?indexValue:largeValue);
			}
		else if (dataType.equals("XML Object"))	{
			this.setText( (indexValue!=null)?indexValue:largeValue);
		}
		else {
				throw new IllegalArgumentException("Invalid dataType: " + dataType);
				}
		}
	public ACL getACL() {
		return this.acl;
	}
	/**
	 * Gets process operand value
	 * 
	 * @return the operandValue
	 */
	public String getValue() {
		return getIndexValue();
	}

	public void setACL(ACL acl) {
		this.acl = acl;
	}
	/**
	 * Sets process operand value
	 * 
	 * @param operandValue
	 *            the operandValue to set
	 */
	public void setValue(String operandValue) throws OperandRuntimeException {
		try{ setIndexValue( operandValue ); }
		catch( OperandLengthException ole){
			throw new OperandRuntimeException( ole );
		}
	}
	

    /**
     * Same as {@link #clearAttributes}.
     * 
     * @see #clearAttributes
     */
    public void clearAttrbiutes() {
        this.clearAttributes();
    }
    
    /**
     * A blank data type becomes "Short Text" so the copy constructor accepts it. The ACL is copied
     * shallowly: it is a new set holding the same ACE objects. The compiled schema object is
     * shared.
     */
    public ProcessMediationObject copy() {
        String dtype = this.getDataType();
        if (null == StringUtils.trimToNull(dtype)) {
            dtype = "Short Text";
        }
        Operand copy = new Operand(dtype);
        copy.id = this.id;
        copy.label = this.label;
        copy.description = this.description;
        copy.acl = new ACL(this.acl);
        copy.schema = this.schema;
        copy.schemaStr = this.schemaStr;
        if ("Number".equals(dtype)) {
            copy.number_value = this.number_value;
        } else if ("Date".equals(dtype)) {
            copy.date_value = this.date_value;
        } else if ("XML Object".equals(dtype)) {
            try {
                // Re-parsing gives the copy its own document. On failure, the raw strings are
                // copied unparsed.
                copy.setXmlValue(this.getXmlValue());
            } catch (OperandFormatException e) {
                // just copy the value if we can't parse the XML
                copy.large_value = this.large_value;
                copy.index_value = this.index_value;    
            }
        } else {
            copy.large_value = this.large_value;
            copy.index_value = this.index_value;        
        }
        copy.process = this.process;
        copy.labeledEntityIdForName = this.labeledEntityIdForName;
        copy.labeledEntityIdForDescription = this.labeledEntityIdForDescription;
        copy.resourceBundleKeyForName = this.resourceBundleKeyForName;
        copy.resourceBundleKeyForDescription = this.resourceBundleKeyForDescription;
        // Only ATTRIBUTE and METADATA entries are copied. Any other attribute type is dropped.
        for (Attribute attribute : this.attributes) {
            switch (attribute.getType()) {
            case ATTRIBUTE:
                copy.putAttribute(attribute.getName(), (String) attribute.getValue());
                break;
            case METADATA:
                copy.putMetadata(attribute.getName(), (String) attribute.getValue());
                break;
            }
        }
        return copy;
    }
    
    /**
     * Compares id, label, description, ACL and the two text fields. Numbers, dates, data type,
     * schema and process are not compared.
     */
    public boolean isSameAs(Object o) {
        if (null == o) {
            return false;
        }
        if (!o.getClass().equals(this.getClass())) {
            return false;
        }
        Operand other = (Operand)o;
        if (null != this.id) {
            if (!this.id.equals(other.id)) {
                return false;
            }
        } else {
            if (null != other.id) {
                return false;
            }
        }
        
        if (null != this.label) {
            if (!this.label.equals(other.label)) {
                return false;
            }
        } else {
            if (null != other.label) {
                return false;
            }
        }
        
        if (null != this.description) {
            if (!this.description.equals(other.description)) {
                return false;
            }
        } else {
            if (null != other.description) {
                return false;
            }
        }        
        
        if (null != this.acl) {
            if (!this.acl.isSameAs(other.acl)) {
                return false;
            }
        } else {
            if (null != other.acl) {
                return false;
            }
        }        
        
        if (null != this.large_value) {
            if (!this.large_value.equals(other.large_value)) {
                return false;
            }
        } else {
            if (null != other.large_value) {
                return false;
            }
        }        
        
        if (null != this.index_value) {
            if (!this.index_value.equals(other.index_value)) {
                return false;
            }
        } else {
            if (null != other.index_value) {
                return false;
            }
        }        
        
        return true;
    }
    
	public String toString() {
		// Side effect: label is stored back trimmed, and a blank label becomes null. The id is the
		// fallback when no label is left.
		label = StringUtils.trimToNull(this.label);
		if (null != label) {
			return label;
		}
		return this.id;
	}
	
	/**
	 * Gets the value of a data object for all data types except date and number.
	 * <p>
	 * For 'short text' or 'long text' types, returns the value.
	 * For 'XML object' type, returns the string representation of XML object.
	 * </p>
	 * 
	 * @return value of a data object as a string
	 */
	public String getText(){
	  String returnString = null;
	  
        if ("Date".equals(dataType)) {
            throw new IllegalStateException("Cannot get text on a Date data object.");
        } else if ("Number".equals(dataType)) {
            throw new IllegalStateException("Cannot get text on a Number data object.");
        } else if ("XML Object".equals(dataType)) {
            // For XML, only large_value counts, and blank gives null. Other text types prefer a
            // non-blank large_value, then fall back to index_value.
            returnString = StringUtils.trimToNull(large_value);
        } else if (null != StringUtils.trimToNull(large_value)) {
            returnString = StringUtils.trimToNull(large_value);
        }
        else{
        	returnString=index_value;
        }
        return returnString;
	}
	
	/**
	 * Sets the value of a data object for all data types except date and number
         * and their derivatives.
	 * 
	 * @param value
	 *            value
	 */
	public void setText(String value) throws OperandFormatException {
	    // Null is allowed for Date and Number, and then falls through to the text branch.
	    if ("Date".equals(dataType) && (null != value)) {
            throw new IllegalStateException("Cannot set text on a Date data object.");
        } else if ("Number".equals(dataType) && (null != value)) {
            throw new IllegalStateException("Cannot set text on a Number data object.");
        } else if ("XML Object".equals(dataType)) {
            // store the large value as the source XML
            if (null == StringUtils.trimToNull(value)) {
                index_value = null;
                large_value = value;
                document = null;
            } else {
                // If the schema was deserialized (it is transient) or never compiled, it is
                // rebuilt from schemaStr.
                if ((null == schema) && (null != schemaStr)) {
                    this.setSchema(schemaStr);
                }
                if (null == schema) {
                    throw new OperandFormatException("Schema Missing");
                }
                // Parsing comes before storing, so a malformed value leaves large_value unchanged.
                parseXML(value); // parse value into 'document'                
                large_value = value;
                Template template = new Template(value);
                // Values that still hold template keys are stored without schema validation.
                if (template.keySet().isEmpty()) {
                    this.validate();
                }
            }
        } else {
            if (null == StringUtils.trimToNull(value)) {
                index_value = value;
                large_value = "";
                document = null;
            } else {
            	// Text longer than SHORT_TEXT_MAX_LENGTH goes to large_value. With the default of
            	// 4000, 4001 characters lands in large_value and index_value becomes "". Exactly
            	// one of the two fields holds the value.
            	if( value.length()>SHORT_TEXT_MAX_LENGTH ){
            		this.large_value=value;
            		this.index_value="";
            	}
            	else{
	                this.index_value = value;
	                this.large_value = "";
            	}
            }
        }
	}
	
        /**
         * Get the short (indexed) value of this operand.  Values larger than
         * the allowed size are stored in the large value instead.
         * @return the short value
         * @see #setShortText(String)
         */
        public String getShortText( ){
        	return index_value;
        }
        
        /**
         * Given an operand data value up to the maximum short text size, store
         * the value in index_value.  A null value also sets large_value to "".
         */
        public void setShortText( String value ) throws OperandLengthException{
        	if( null==value ){
        		this.index_value=null;
        		this.large_value="";
            }
            else if( value.length() > SHORT_TEXT_MAX_LENGTH ){
            	throw new OperandLengthException( String.valueOf(value.length()) );
            }
            else{
            	this.index_value=value;
            }
        }

        /**
         * This returns the large value, which is stored in the large_value property.
         * @return Large value.
         * @see #setLongText(String)
         */
        public String getLongText( ){
        	return this.large_value;
        }
        /**
         * Given a data value that is larger than the allowed size, store it in
         * the large_value property of the data object, and set the index_value
         * to "".
         * @see #getLongText()
         */
        public void setLongText( String large_value ){
        	this.large_value = large_value;
        	this.index_value = "";
        }
        
	/**
	 * Gets index value (supports values up to SHORT_TEXT_MAX_LENGTH characters)
	 * 
	 * @return INDEX_VALUE
	 */
	public String getIndexValue() {
		if ("Date".equals(dataType))
			throw new IllegalStateException("Cannot get text on a Date data object.");
		else if ("Number".equals(dataType))
			throw new IllegalStateException("Cannot get text on a Number data object.");
		return index_value;
	}

	/**
	 * Sets index value (supports values up to SHORT_TEXT_MAX_LENGTH characters)
	 * <p>
	 * If supplied value is not null and its length exceeds SHORT_TEXT_MAX_LENGTH,
	 * then OperandLengthException is thrown.
	 * 
	 * </p>
	 * 
	 * @param value
	 *            value
	 */
	public void setIndexValue(final String value) throws OperandLengthException {
		// Unlike setText, null is rejected for Date and Number too. An overlong value throws
		// instead of overflowing into large_value.
		if ("Date".equals(dataType))
			throw new IllegalStateException("Cannot set text on a Date data object.");
		else if ("Number".equals(dataType))
			throw new IllegalStateException("Cannot set text on a Number data object.");

			if (null != value
				&& value.length() > SHORT_TEXT_MAX_LENGTH) {
				throw new OperandLengthException(String.valueOf(value.length()));
			}
			this.index_value = value;
			this.large_value = "";

	
	}
	
	/**
	 * Get the document associated with an XML object in a string format
	 * 
	 * @return document as a string
	 */
    public String getLargeValue() {
        return large_value;
    }
    
	/**
	 * Sets the document of an XML object from a string value
	 * 
	 * @param value
	 *            value
	 */
	public void setLargeValue(final String value) {
        this.large_value = value;
        
        // set blank because large value and index value 
        // are mutually exclusive for their getter/setter pairs        
        this.index_value = "";
	}

	
    public String getSchema() {
        return this.schemaStr;
    }
    
	/**
	 * Sets and compiles the XML schema
	 * 
	 * @param schema
	 *            schema source
	 */
	public void setSchema(String schema) {
        // A blank schema is ignored and keeps any previously compiled schema. schemaStr is only
        // updated after compilation succeeds.
        if (null == StringUtils.trimToNull(schema)) {
            return;
        }
        // XML Schema namespace
        String xmlSchemaNamespace = "http://www.w3.org/2001/XMLSchema";

        StringReader sr = null;
		try {
            SchemaFactory factory = SchemaFactory.newInstance(xmlSchemaNamespace);
            sr = new StringReader(schema);
            StreamSource ss = new StreamSource(sr);
            this.schema = factory.newSchema(ss);
		} catch (SAXException e) {
			throw new IllegalArgumentException( "Could not parse Schema ", e);
		} finally {
		    if (null != sr) {
		        sr.close();
		    }
		}
		schemaStr = schema;
	}

	/**
	 * Gets a list of XML elements from the XML <code>Document</code> object
	 * 
	 * @return A string array of elements from XPath query
	 */
    public String[] execQuery(String xpathExpr) {
        // xmlObj is built lazily from document and then cached. It is cleared whenever parseXML
        // builds a new document, so later queries use the current document.
        String[] array = null;
        if (null == xmlObj) {
            try {
                xmlObj = XmlObject.Factory.parse(document);
            } catch (XmlException e) {
                // A conversion failure is logged and gives an empty array instead of throwing.
                Logger logger = Logger.getLogger(Operand.class);
                logger.error(e);
                return new String[0];
            }
        }
        XmlObject[] results = xmlObj.selectPath(xpathExpr);
        array = new String[results.length];
        if (0 == results.length) {
            return array;
        }

        for (int i = 0; i < results.length; i++) {
            XmlObject result = results[i];
            XmlCursor cursor = result.newCursor();
            array[i] = cursor.getTextValue();
        }
        return array;
    }
    
	/**
	 * Parses XML string into Document object
	 * 
	 * @param value
	 *            XML String value
	 * @throws OperandFormatException
	 */
    private void parseXML(String value) throws OperandFormatException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setIgnoringElementContentWhitespace(true);

            // Disable DOCTYPE declarations to prevent possible XXE attacks of type local file and/or remote file inclusion
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            DocumentBuilder builder;
            try {
                builder = dbf.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                throw new OperandFormatException("Could not parse XML (see underlying error).", e);
            }
            StringReader sr = null;
            try {
                sr = new StringReader(value);
                document = builder.parse(new InputSource(sr));
                xmlObj = null;
            } catch (SAXException e) {
                throw new OperandFormatException("Could not parse XML (see underlying error).", e);
            } catch (IOException e) {
                throw new OperandFormatException("Could not parse XML (see underlying error).", e);
            } finally {
                if (null != sr) {
                    sr.close();
                }
            }
        } catch (Exception e) {
            throw new OperandFormatException("Could not parse XML (see underlying error).", e);
        }
	}
	
	/**
	 * Validates xml value with the schema.
	 * 
	 * @throws OperandFormatException
	 */
    public void validate() throws OperandFormatException {
        try {
            // parse XML
            if (null == document) {
                // A document that is missing, for example after deserialization, is re-parsed from
                // the stored text. For XML Object, a blank value then fails to parse.
                parseXML(getText());
            }

            // ensure schema exists
            if (null == schema) {
                setSchema(schemaStr);
            }
            if (null == schema) {
                throw new OperandFormatException("Schema is null.");
            }

            Validator schemaValidator = schema.newValidator();
            try {
                // run the validation pass
                schemaValidator.validate(new DOMSource(document));
            } catch (SAXException e) {
                throw new OperandFormatException("validation failure.", e);
            }
        } catch (Exception e) {
            throw new OperandFormatException(COULD_NOT_PARSE_XML_SEE_UNDERLYING_ERROR_MSG, e);
        }
    }

    public Document getDocument() {
        return document;
    }
	public Number getNumber() {
		return number_value;
	}
	public void setNumber(Number number) {
         number_value=number;
	}

	public Date getDate() {
		return date_value;
	}
	public void setDate(Date date) {
        date_value = date;

	}
	/**
	 * @return the type
	 */
	public ProcessMediationObject.ProcessMediationObjectType getType() {
		return ProcessMediationObject.ProcessMediationObjectType.OPERAND;
	}
	/**
	 * @return the dataType
	 */
	public String getDataType() {
		return dataType;
	}
	
	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	
    @Override
    public String debug() {
        StringBuilder sb = new StringBuilder();
        sb.append("Operand >>>");
        sb.append("\nid=").append(this.id);
        sb.append("\nprocess=").append(this.process);
        sb.append("\nOperand <<<");
        return sb.toString();
    }

}
