// Stand-in for the platform OLAP access library: the metadata of the cubes of an OLAP server session.
package com.ralnoro.storage.olap;

public interface MetadataInterface
{
    /** @return the session that queries (OLAPDataSet) use */
    Object getConnection();

    HierarchyInterface getHierarchy(Filter filter) throws OLAPException;

    LevelInterface getLevel(Filter filter) throws OLAPException;

    LevelInterface[] getLevels(Filter filter) throws OLAPException;

    /** @param count -1 for all */
    MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException;
}
