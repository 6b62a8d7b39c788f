// Stand-in for the platform OLAP access library: a level of a hierarchy.
package com.ralnoro.storage.olap;

public interface LevelInterface
{
    String getUniqueName() throws OLAPException;

    String getLabel() throws OLAPException;

    /** @return 1 for the top level */
    int getDepth() throws OLAPException;

    int getMemberCount() throws OLAPException;

    MemberInterface[] getMembers() throws OLAPException;

    /** @param count -1 for all members from start on */
    MemberInterface[] getMembers(int start, int count) throws OLAPException;
}
