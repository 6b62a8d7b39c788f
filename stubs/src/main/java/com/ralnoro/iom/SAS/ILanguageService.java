// Stand-in for the IOM workspace language service of the compute server.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface ILanguageService
{
    /** Submits program text to the workspace. */
    void Submit(String program) throws GenericError;

    /** Sets whether Submit returns before the program has run. */
    void Async(boolean async) throws GenericError;
}
