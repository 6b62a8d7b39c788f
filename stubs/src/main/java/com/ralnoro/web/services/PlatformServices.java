// Stands in for the maker's BI web services library: the platform services (metadata server and sessions) of the
// web services, here the local metadata server stand-in.
package com.ralnoro.web.services;

import com.ralnoro.services.LocalMetadataServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.LocalSessionService;
import com.ralnoro.services.user.LocalUserService;

public class PlatformServices {
    private final LocalMetadataServer server = LocalMetadataServer.getInstance();
    private final LocalUserService userService = new LocalUserService(server);
    private final LocalSessionService sessionService = new LocalSessionService();

    public ServerInterface getInformationService() {
        return server;
    }

    public LocalUserService getUserService() {
        return userService;
    }

    public LocalSessionService getSessionService() {
        return sessionService;
    }
}
