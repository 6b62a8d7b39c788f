package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A dimension, hierarchy or measure of a cube.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CubeMetadata")
public class CubeMetadata extends QueryItem
{

}
