// Stand-in for the information map library: loads information maps from the local repository.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.services.information.local.LocalRepository;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

public final class InformationMapFactory
{
    private static final InformationMapFactory INSTANCE = new InformationMapFactory();

    private InformationMapFactory()
    {
    }

    public static InformationMapFactory getInstance()
    {
        return INSTANCE;
    }

    public InformationMap newInformationMap(SessionContextInterface session, IntelligentQueryMetadataServiceInterface service,
            PathUrl path) throws MetadataException
    {
        for (String[] line : LocalRepository.getInstance().lines("infomap"))
        {
            if (line[1].equals(path.getPath()))
            {
                return new InformationMap(line);
            }
        }
        throw new MetadataException("No information map at " + path);
    }
}
