// Stand-in for the metadata model library's utilities.
package com.ralnoro.metadata.remote;

public final class MdModelUtil
{
    private MdModelUtil()
    {
    }

    /** @return a generator writing LIBNAME libref engine 'path'; */
    public static MdLibGenInterface getInstance(Object userContext)
    {
        return library -> "LIBNAME " + library.getLibref() + " " + library.getEngine()
                + (library.getPath() == null ? "" : " '" + library.getPath() + "'") + ";";
    }
}
