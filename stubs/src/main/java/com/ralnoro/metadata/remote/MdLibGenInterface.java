// Stand-in for the metadata model library: writes the LIBNAME statement of a library.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdLibGenInterface
{
    String genLibname(SASLibrary library) throws RemoteException, MdException;
}
