/*
 * Response body of the tree query: a JAXB bean holding the root nodes of the returned tree.
 */
package com.ralnoro.svcs.formvr.client.types;

import com.ralnoro.storage.vr.dto.MetadataTreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Complex type 'GetValuesAsTreeResponse': the root nodes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetValuesAsTreeResponse")
public class GetValuesAsTreeResponse
{
    protected List<MetadataTreeNode> metadataTreeNode;

    public List<MetadataTreeNode> getMetadataTreeNode()
    {
        // There is no setter, so callers add nodes to the live list returned here; creating it on
        // first access means the getter never returns null, even for a response with no nodes.
        if (metadataTreeNode == null)
        {
            metadataTreeNode = new ArrayList<MetadataTreeNode>();
        }
        return metadataTreeNode;
    }
}
