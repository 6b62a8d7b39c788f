// Stand-in for the IOM (compute server remote interface) CORBA holder of a double[][] out parameter.
package com.ralnoro.iom.SASIOMDefs;

public final class VariableArray2dOfDoubleHolder
{
    public double[][] value;

    public VariableArray2dOfDoubleHolder()
    {
    }
}
