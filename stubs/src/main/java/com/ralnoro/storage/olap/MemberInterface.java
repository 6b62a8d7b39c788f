// Stand-in for the platform OLAP access library: a member of a level.
package com.ralnoro.storage.olap;

public interface MemberInterface
{
    String getUniqueName() throws OLAPException;

    String getLabel() throws OLAPException;

    int getChildCount() throws OLAPException;

    MemberInterface[] getChildren() throws OLAPException;
}
