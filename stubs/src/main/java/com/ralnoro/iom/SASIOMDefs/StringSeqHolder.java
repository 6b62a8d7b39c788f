// Stand-in for the IOM (compute server remote interface) CORBA holder of a String[] out parameter.
package com.ralnoro.iom.SASIOMDefs;

public final class StringSeqHolder
{
    public String[] value;

    public StringSeqHolder()
    {
    }
}
