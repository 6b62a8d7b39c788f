// Stand-in for the platform OLAP access library: kinds of OLAP metadata trees.
package com.ralnoro.storage.olap.tree;

public class MetadataEntityTreeNode
{
    public static final int MEMBER_TREE = 1;
    public static final int LEVEL_TREE = 2;
}
