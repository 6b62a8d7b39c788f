// Stand-in for the metadata model library: a Hierarchy of a cube.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Hierarchy
{
    private final String name;

    public Hierarchy(String name)
    {
        this.name = name;
    }

    public String getName() throws RemoteException
    {
        return name;
    }
}
