// Stand-in for the platform OLAP access library: a hierarchy of a cube.
package com.ralnoro.storage.olap;

public interface HierarchyInterface
{
    String getUniqueName() throws OLAPException;

    LevelInterface[] getLevels() throws OLAPException;
}
