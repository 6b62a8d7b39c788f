/*
 * Keys for WSSiteProperty; as an @XmlEnum without @XmlEnumValue, each constant is sent as its own
 * name in XML.
 */
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Names of the web service site properties.
 */
@XmlType(name = "WSSitePropertyEnum")
@XmlEnum
public enum WSSitePropertyEnum
{
    AXIS_2_REPOSITORY_PATH,
    AXIS_2_XML_PATH,
    PROXY_URL,
    PROXY_PORT,
    HTTP_AUTHENTICATION_USERID,
    HTTP_AUTHENTICATION_PASSWORD,
    HTTP_AUTHENTICATION_DOMAIN,
    WS_SECURITY_USERID,
    WS_SECURITY_PASSWORD
}
