// Stand-in for the IOM (compute server remote interface) CORBA holder of a short[] out parameter.
package com.ralnoro.iom.SASIOMDefs;

public final class ShortSeqHolder
{
    public short[] value;

    public ShortSeqHolder()
    {
    }
}
