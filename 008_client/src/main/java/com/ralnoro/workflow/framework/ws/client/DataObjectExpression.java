package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DataObjectExpression complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DataObjectExpression">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Operator" type="Operator"/>
 *         &lt;element name="LabelName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Value" type="{http://www.w3.org/2001/XMLSchema}anyType"/>
 *         &lt;element name="Expression1" type="DataObjectExpression"/>
 *         &lt;element name="Expression2" type="DataObjectExpression"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataObjectExpression", propOrder = { "operator", "labelName",
		"value", "expression1", "expression2" })
public class DataObjectExpression implements Serializable {
	// JAXB reads and writes the fields directly, because of FIELD access, and propOrder fixes the
	// element order in the XML. Renaming a field without also updating propOrder makes the JAXB
	// context fail to build.
	private static final long serialVersionUID = 1L;
	// The required flag only shapes the generated schema. None of these setters rejects null, so a
	// missing part only shows up at the receiving end.
	@XmlElement(name = "Operator", required = true)
	protected Operator operator;
	@XmlElement(name = "LabelName", required = true)
	protected String labelName;
	// The Value field is declared as Object, so JAXB can only bind a runtime type that the context
	// knows about. Any other type fails when it is marshalled.
	@XmlElement(name = "Value", required = true)
	protected Object value;
	@XmlElement(name = "Expression1", required = true)
	protected DataObjectExpression expression1;
	@XmlElement(name = "Expression2", required = true)
	protected DataObjectExpression expression2;

	/**
	 * Gets the value of the operator property.
	 * 
	 * @return possible object is {@link Operator }
	 * 
	 */
	public Operator getOperator() {
		return operator;
	}

	/**
	 * Sets the value of the operator property.
	 * 
	 * @param value
	 *            allowed object is {@link Operator }
	 * 
	 */
	public void setOperator(Operator value) {
		this.operator = value;
	}

	/**
	 * Gets the value of the labelName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLabelName() {
		return labelName;
	}

	/**
	 * Sets the value of the labelName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLabelName(String value) {
		this.labelName = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link Object }
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link Object }
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Gets the value of the expression1 property.
	 * 
	 * @return possible object is {@link DataObjectExpression }
	 * 
	 */
	public DataObjectExpression getExpression1() {
		return expression1;
	}

	/**
	 * Sets the value of the expression1 property.
	 * 
	 * @param value
	 *            allowed object is {@link DataObjectExpression }
	 * 
	 */
	public void setExpression1(DataObjectExpression value) {
		this.expression1 = value;
	}

	/**
	 * Gets the value of the expression2 property.
	 * 
	 * @return possible object is {@link DataObjectExpression }
	 * 
	 */
	public DataObjectExpression getExpression2() {
		return expression2;
	}

	/**
	 * Sets the value of the expression2 property.
	 * 
	 * @param value
	 *            allowed object is {@link DataObjectExpression }
	 * 
	 */
	public void setExpression2(DataObjectExpression value) {
		this.expression2 = value;
	}

}
