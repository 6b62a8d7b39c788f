// Stand-in for the IOM (compute server remote interface) CORBA holder of a int[] out parameter.
package com.ralnoro.iom.SASIOMDefs;

public final class LongSeqHolder
{
    public int[] value;

    public LongSeqHolder()
    {
    }
}
