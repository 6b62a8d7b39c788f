// Stand-in for the metadata model library: a Dimension of a cube.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Dimension
{
    private final String name;

    public Dimension(String name)
    {
        this.name = name;
    }

    public String getName() throws RemoteException
    {
        return name;
    }
}
