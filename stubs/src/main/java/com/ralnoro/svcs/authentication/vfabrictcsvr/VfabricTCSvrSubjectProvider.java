// Stands in for the maker's tc Server security integration: gives the JAAS Subject of the current caller, which on
// this host is the Subject of the running access control context, if any.
package com.ralnoro.svcs.authentication.vfabrictcsvr;

import java.security.AccessController;

import javax.security.auth.Subject;

public class VfabricTCSvrSubjectProvider {
    @SuppressWarnings("removal")
    public Subject getSubject() {
        return Subject.getSubject(AccessController.getContext());
    }
}
