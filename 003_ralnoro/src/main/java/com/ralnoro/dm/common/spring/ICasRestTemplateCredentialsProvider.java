package com.ralnoro.dm.common.spring;

/**
 * Supplies the logon server address and the credentials a {@link CasRestTemplate} logs on with.
 */
public interface ICasRestTemplateCredentialsProvider {

    String getSASLogonURL();

    String getUsername();

    String getPassword();
}
