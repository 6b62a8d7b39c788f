/*
 * Tree node for OLAP levels and members that adds a data source, a value data type, a
 * trueChildCount and a parentPath string to MetadataTreeNode.
 */
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A node of an OLAP tree: a level or member.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OLAPTreeNode")
public class OLAPTreeNode extends MetadataTreeNode
{
    protected DataSource dataSource;
    protected ValueDataTypeEnum dataType;
    /**
     * trueChildCount is a separate field from the inherited childCount, and neither is computed
     * from the children list, so whoever builds the node must set each one.
     */
    protected int trueChildCount;
    protected String parentPath;

    public DataSource getDataSource() { return dataSource; }

    public void setDataSource(DataSource dataSource) { this.dataSource = dataSource; }

    public ValueDataTypeEnum getDataType() { return dataType; }

    public void setDataType(ValueDataTypeEnum dataType) { this.dataType = dataType; }

    public int getTrueChildCount() { return trueChildCount; }

    public void setTrueChildCount(int trueChildCount) { this.trueChildCount = trueChildCount; }

    public String getParentPath() { return parentPath; }

    public void setParentPath(String parentPath) { this.parentPath = parentPath; }
}
