// Stand-in for the IOM (compute server remote interface) CORBA holder of a byte[][] out parameter.
package com.ralnoro.iom.SASIOMDefs;

public final class VariableArray2dOfOctetHolder
{
    public byte[][] value;

    public VariableArray2dOfOctetHolder()
    {
    }
}
