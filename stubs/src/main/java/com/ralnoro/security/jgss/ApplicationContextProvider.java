// Stands in for the maker's Kerberos delegation library: gives code that Spring did not create the application's
// local cache of delegated credentials (the bean "gss_local_region").
package com.ralnoro.security.jgss;

import java.util.Map;

import org.ietf.jgss.GSSCredential;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextProvider implements ApplicationContextAware {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, GSSCredential> getLocalCache() {
        return (Map<String, GSSCredential>) context.getBean("gss_local_region");
    }
}
