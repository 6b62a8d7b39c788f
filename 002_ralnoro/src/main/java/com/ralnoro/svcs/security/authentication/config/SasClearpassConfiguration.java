/*
 * Sets up the clearpass credential store and its web endpoint. Credentials live in a
 * GemFire-backed map for the clearpass_credentials_region region. That map is wrapped by an
 * EncryptedMapDecorator built from a password property. The ClearPassController reads through the
 * decorator and is reached through a URL mapping for /clearPass.
 */
package com.ralnoro.svcs.security.authentication.config;

import com.ralnoro.svcs.data.caches.gemfire.GemFireBasedMap;
import com.ralnoro.svcs.security.authentication.clearpass.ClearPassController;
import com.ralnoro.svcs.security.authentication.util.EncryptedMapDecorator;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;

import org.apereo.cas.configuration.CasConfigurationProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;

@Configuration(value = "sasClearpassConfiguration", proxyBeanMethods = false)
@EnableConfigurationProperties(CasConfigurationProperties.class)
public class SasClearpassConfiguration
{
	@Autowired
	private CasConfigurationProperties casProperties;

	@Value("${sas.svcs.logon.clearpass.pbkdf.keypassword}")
	private String clearpassKeyPass;

	@Value("${sas.svcs.logon.clearpass.pbkdf.keypassword}")
	private String clearpassValPass;

	@RefreshScope
	@Bean
	@Scope("singleton")
	public EncryptedMapDecorator credentialsCache() throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException
	{
		// Building the decorator can fail with the declared key exceptions, which then stop the
		// bean from being created.
		return new EncryptedMapDecorator(credentialsCacheDelegate(), clearpassKeyPass, clearpassValPass);
	}

	@RefreshScope
	@Bean
	@Scope("singleton")
	public ClearPassController clearPassController() throws NoSuchAlgorithmException, InvalidKeySpecException,
																   InvalidKeyException
	{
		// With proxyBeanMethods false, this call builds another decorator over another delegate
		// map instead of reusing the credentialsCache bean.
		return new ClearPassController(credentialsCache());
	}

	@Bean
	public SimpleUrlHandlerMapping handlerMappingClearPass()
	{
		final var mapping = new SimpleUrlHandlerMapping();
		final var prop = new Properties();
		// The value is a bean name, so the mapping resolves the clearPassController bean by that
		// name.
		prop.put("/clearPass", "clearPassController");
		mapping.setAlwaysUseFullPath(true);
		mapping.setMappings(prop);
		// Integer.MIN_VALUE gives this mapping the highest precedence among ordered handler
		// mappings, so /clearPass is matched here first.
		mapping.setOrder(Integer.MIN_VALUE);
		return mapping;
	}
	
	/**
	 * This is not a bean method, so every call returns a new, unshared map object.
	 */
	public GemFireBasedMap credentialsCacheDelegate()
	{
		GemFireBasedMap map = new GemFireBasedMap();
		map.setRegionName("clearpass_credentials_region");
		return map;
	}
}
