// Stands in for the maker's BI web services library: what one execution holds (its session and resources to free).
package com.ralnoro.web.services;

import com.ralnoro.services.session.SessionContextInterface;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExecutionBag {
    private SessionContextInterface sessionContext;
    private final List<Closeable> resources = new ArrayList<>();

    public SessionContextInterface getSessionContext() {
        return sessionContext;
    }

    public void setSessionContext(SessionContextInterface sessionContext) {
        this.sessionContext = sessionContext;
    }

    public void add(Closeable resource) {
        resources.add(resource);
    }

    /**
     * Frees every resource of the execution.
     */
    public void destroyAll() {
        for (Closeable c : resources) {
            try {
                c.close();
            } catch (IOException ignore) {
                // already gone
            }
        }
        resources.clear();
    }
}
