package com.ralnoro.svcs.security.authentication.util;

import java.io.Serializable;

/**
 * A URL verifier that treats every URL as callable except a fixed set of
 * placeholder service URLs.
 *
 */
public class SASDummyURLVerifier implements URLVerifier, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isCallableUrl(String url) {
        // Comparisons are exact and case-sensitive. Any other spelling of these addresses, and
        // null, counts as callable.
        return !"http://tgt.keepali.ve".equals(url) &&
                !"http://www.LazySecurityContext.com".equals(url) &&
                !"http://LazySecurityContext".equals(url) &&
                !"http://tgt.keepalive".equals(url) &&
                !"http://com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory".equals(url);
    }
}
