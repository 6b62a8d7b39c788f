// Stand-in for the information map library: how a query connector connects.
package com.ralnoro.iquery.dataretrieval;

public class RetrievalPolicy
{
    private int policyValue;
    private final ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration();

    public int getPolicyValue() { return policyValue; }
    public void setPolicyValue(int policyValue) { this.policyValue = policyValue; }
    public ConnectionConfiguration getConnectionConfiguration() { return connectionConfiguration; }

    /** Connection settings. */
    public static class ConnectionConfiguration
    {
        private int connectionLifetime;

        public int getConnectionLifetime() { return connectionLifetime; }
        public void setConnectionLifetime(int seconds) { connectionLifetime = seconds; }
    }
}
