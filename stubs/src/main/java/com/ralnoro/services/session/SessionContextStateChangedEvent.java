// Stand-in for the metadata server platform client: a session changed state.
package com.ralnoro.services.session;

public class SessionContextStateChangedEvent extends java.util.EventObject
{
    private static final long serialVersionUID = 1L;

    public SessionContextStateChangedEvent(SessionContextInterface sessionContext)
    {
        super(sessionContext);
    }

    public SessionContextInterface getSessionContext()
    {
        return (SessionContextInterface) getSource();
    }
}
