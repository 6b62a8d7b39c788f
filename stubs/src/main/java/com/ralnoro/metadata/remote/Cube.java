// Stand-in for the metadata model library: a cube with its dimensions, hierarchies and measures.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Cube
{
    private final String name;
    private final OLAPSchema schema;
    private final AssociationList dimensions;
    private final AssociationList hierarchies;
    private final AssociationList measures;

    public Cube(String name, OLAPSchema schema, AssociationList dimensions, AssociationList hierarchies,
            AssociationList measures)
    {
        this.name = name;
        this.schema = schema;
        this.dimensions = dimensions;
        this.hierarchies = hierarchies;
        this.measures = measures;
    }

    public String getName() throws RemoteException
    {
        return name;
    }

    public OLAPSchema getAssociatedOLAPSchema() throws RemoteException, MdException
    {
        return schema;
    }

    /** @param fetch kept for the interface; the associations are always held */
    public AssociationList getDimensions(boolean fetch) throws RemoteException, MdException
    {
        return dimensions;
    }

    public AssociationList getHierarchies(boolean fetch) throws RemoteException, MdException
    {
        return hierarchies;
    }

    public AssociationList getMeasures(boolean fetch) throws RemoteException, MdException
    {
        return measures;
    }
}
