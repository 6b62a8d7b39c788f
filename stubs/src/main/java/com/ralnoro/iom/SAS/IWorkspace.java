// Stand-in for the IOM workspace (compute server session) interface.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IWorkspace extends org.omg.CORBA.Object
{
    ILanguageService LanguageService();

    IDataService DataService();

    IWorkspace GetNewWorkspace() throws GenericError;
}
