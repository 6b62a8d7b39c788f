// Stand-in for the metadata model library: a Measure of a cube.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Measure
{
    private final String name;

    public Measure(String name)
    {
        this.name = name;
    }

    public String getName() throws RemoteException
    {
        return name;
    }
}
