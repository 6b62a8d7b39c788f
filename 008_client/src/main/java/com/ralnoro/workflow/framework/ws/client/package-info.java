/**
 * Puts every JAXB-bound type in this package in the task service schema namespace, with elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
