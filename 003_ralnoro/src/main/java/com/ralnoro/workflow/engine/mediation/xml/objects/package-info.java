/**
 * Declares the preferred namespace prefixes that JAXB uses when writing this package's classes to
 * XML, and marks the package's elements as namespace-qualified by default.
 */
@XmlSchema(xmlns = {@XmlNs(prefix = "operand", namespaceURI = "operand.dtd"),
        @XmlNs(prefix = "policy", namespaceURI = "policy.dtd"),
        @XmlNs(prefix = "process", namespaceURI = "process.dtd"),
        @XmlNs(prefix = "status", namespaceURI = "status.dtd"),
        @XmlNs(prefix = "sas_workflow_common", namespaceURI = "sas_workflow_common.dtd")}, elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralnoro.workflow.engine.mediation.xml.objects;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
