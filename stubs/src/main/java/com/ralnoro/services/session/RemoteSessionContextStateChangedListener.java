// Stand-in for the metadata server platform client: told when a session changes state.
package com.ralnoro.services.session;

import java.rmi.RemoteException;

public interface RemoteSessionContextStateChangedListener extends java.rmi.Remote
{
    void contextStateChanged(SessionContextStateChangedEvent event) throws RemoteException;
}
