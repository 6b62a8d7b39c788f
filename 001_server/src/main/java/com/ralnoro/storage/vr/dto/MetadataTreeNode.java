/*
 * Node of a value tree and the element type of getValuesAsTree results, with a name, a label, an
 * untyped userObject and child nodes. @XmlSeeAlso registers OLAPTreeNode and QueryItem with the
 * binding context, so either can be written where a node or the Object-typed userObject is
 * declared. getChildren creates its list lazily and returns it live.
 */
package com.ralnoro.storage.vr.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A node of a tree of values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetadataTreeNode")
@XmlSeeAlso({OLAPTreeNode.class, QueryItem.class})
public class MetadataTreeNode
{
    protected String name;
    protected String label;
    protected Object userObject;
    protected List<MetadataTreeNode> children;
    // childCount is set on its own and is not derived from the children list, so it may differ
    // from getChildren().size(); nothing here keeps the two in step.
    protected int childCount;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public Object getUserObject() { return userObject; }

    public void setUserObject(Object userObject) { this.userObject = userObject; }

    public List<MetadataTreeNode> getChildren()
    {
        if (children == null)
        {
            children = new ArrayList<MetadataTreeNode>();
        }
        return children;
    }

    public void setChildren(List<MetadataTreeNode> children) { this.children = children; }

    public int getChildCount() { return childCount; }

    public void setChildCount(int childCount) { this.childCount = childCount; }
}
