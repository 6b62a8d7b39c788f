package com.ralnoro.svcs.formvr.client.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Complex type 'InitResponse' (no data).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InitResponse")
public class InitResponse
{
}
