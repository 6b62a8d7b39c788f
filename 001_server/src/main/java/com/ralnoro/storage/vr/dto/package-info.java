/**
 * Puts every type of this package in one namespace, with qualified local elements.
 */
@XmlSchema(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
