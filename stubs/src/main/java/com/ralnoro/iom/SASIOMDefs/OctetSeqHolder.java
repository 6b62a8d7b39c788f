// Stand-in for the IOM (compute server remote interface) CORBA holder of a byte[] out parameter.
package com.ralnoro.iom.SASIOMDefs;

public final class OctetSeqHolder
{
    public byte[] value;

    public OctetSeqHolder()
    {
    }
}
