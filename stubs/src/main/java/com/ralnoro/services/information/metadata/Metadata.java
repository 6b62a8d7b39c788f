// Stand-in for the metadata server platform client's entry point to the information service (local repository).
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.local.LocalRepository;

public final class Metadata
{
    private Metadata()
    {
    }

    public static InformationServiceInterface getInformationService()
    {
        return LocalRepository.getInstance();
    }
}
