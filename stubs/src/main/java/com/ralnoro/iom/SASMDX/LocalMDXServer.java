// Stand-in for an OLAP server: its sessions read the cubes of the local repository (com/ralnoro/services/information/local/repository.txt, lines "level|..." and "member|...").
package com.ralnoro.iom.SASMDX;

import org.omg.CORBA.portable.ObjectImpl;

public class LocalMDXServer extends ObjectImpl implements IMDXServer
{
    public String[] _ids()
    {
        return new String[] {"IDL:SASMDX/IMDXServer:1.0"};
    }

    public ISession CreateSession(final String locale)
    {
        return new LocalSession(locale);
    }

    /** A session of the local OLAP server. */
    public static class LocalSession implements ISession
    {
        private final String locale;
        private boolean closed;

        LocalSession(String locale)
        {
            this.locale = locale;
        }

        public String getLocale() { return locale; }
        public boolean isClosed() { return closed; }

        public void Close()
        {
            // Only sets the flag; no server resources exist to release.
            closed = true;
        }
    }
}
