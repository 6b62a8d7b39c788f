// Stand-in for the metadata model library: a library definition (libref, engine, path).
package com.ralnoro.metadata.remote;

public class SASLibrary
{
    private final String libref;
    private final String engine;
    private final String path;

    public SASLibrary(String libref, String engine, String path)
    {
        this.libref = libref;
        this.engine = engine;
        this.path = path;
    }

    public String getLibref() { return libref; }
    public String getEngine() { return engine; }
    public String getPath() { return path; }
}
