// Stand-in for the metadata model library: an OLAP schema and the logical servers it is deployed to.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class OLAPSchema
{
    private final AssociationList deployedComponents;

    public OLAPSchema(AssociationList deployedComponents)
    {
        this.deployedComponents = deployedComponents;
    }

    public AssociationList getDeployedComponents() throws RemoteException, MdException
    {
        return deployedComponents;
    }
}
