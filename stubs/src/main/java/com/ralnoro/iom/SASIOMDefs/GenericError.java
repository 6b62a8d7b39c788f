// Stand-in for the IOM (compute server remote interface) generic CORBA error.
package com.ralnoro.iom.SASIOMDefs;

public final class GenericError extends org.omg.CORBA.UserException
{
    private static final long serialVersionUID = 1L;

    public GenericError(String message)
    {
        super(message);
    }
}
