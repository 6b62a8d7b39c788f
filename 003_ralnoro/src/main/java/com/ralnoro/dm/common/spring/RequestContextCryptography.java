/*
 * Keeps a per-request AES key in Spring's request attributes and uses it to seal and unseal
 * password char arrays. createAndStoreKeyInRequest must run first in a request, because encrypt
 * and decrypt read the key from that same attribute. destroySecretKey zeroes the stored bytes at
 * the end. Without a bound request, create and destroy only log, and encrypt and decrypt return
 * null after logging.
 */
package com.ralnoro.dm.common.spring;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/*
 * This class contains methods which will be used by other request scoped classes
 * to encrypt / decrypt sensitive data and to create / destroy a known secret key
 * 
 * All members and methods are static.
 * 
 */

public class RequestContextCryptography {
	
	private static Logger logger = LoggerFactory
			.getLogger(RequestContextCryptography.class);

	private static final String REQUEST_KEY_KEYNAME = "DataExplorer.Model.SecretKey";
	private static final String ENCRYPTION_ALGORITHM = "AES";
	private static final int ENCRYPTION_BITLENGTH = 128;
	
	public static void createAndStoreKeyInRequest()
	{
		//Request scoped class, should use the request attributes
		RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
		if (attrs != null ) 
		{
			logger.trace("Model object key placed in RequestAttributes");
			// The key is generated only when absent, so repeated calls within one request keep the
			// same key and anything already sealed stays decryptable.
			if(attrs.getAttribute(REQUEST_KEY_KEYNAME, RequestAttributes.SCOPE_REQUEST) == null)
			{
				attrs.setAttribute(REQUEST_KEY_KEYNAME, generateSecretKey(), RequestAttributes.SCOPE_REQUEST);
			}
		} 
		else
		{
			logger.debug("Unable to obtain RequestAttributes");
		}
	}
	
	private static byte[] generateSecretKey() 
	{
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance(ENCRYPTION_ALGORITHM);
			keyGen.init(ENCRYPTION_BITLENGTH);
			// Stores the raw encoded bytes rather than a SecretKey so that destroySecretKey can
			// overwrite them; 128 bits gives a 16-byte array.
			return keyGen.generateKey().getEncoded();
		} catch (NoSuchAlgorithmException e) {
			logger.debug("Unable to generate secret key", e);
			return null;
		}
	}
	
	private static SecretKey getKeyFromConfig()
	{
		SecretKey retval = null;
		RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
		if(attrs != null)
		{
			byte[] key = (byte[]) attrs.getAttribute(REQUEST_KEY_KEYNAME, RequestAttributes.SCOPE_REQUEST);
			// The stored bytes are wrapped without a null check; a missing attribute makes
			// SecretKeySpec throw, and the encrypt and decrypt callers catch that.
			retval = new SecretKeySpec(key, ENCRYPTION_ALGORITHM);
		}
		return retval;
	}
	
	public static SealedObject encryptPasswordField(char[] value)
	{
		SealedObject retval = null;
		try{
			SecretKey sKey = getKeyFromConfig();
			Cipher c = Cipher.getInstance(ENCRYPTION_ALGORITHM);
			c.init(Cipher.ENCRYPT_MODE, sKey);
			retval = new SealedObject(value, c);
		} catch (Exception e) {
			logger.debug("Unable to encrypt password",e);
			retval = null;
		}
		return retval;
	}
	
	public static char[] decryptPasswordField(SealedObject value)
	{
		char[] retval = null;
		if(value != null)
		{
			try {
				SecretKey sKey = getKeyFromConfig();
				
				// The cast expects a char array, which is what encryptPasswordField seals; a wrong
				// key or type lands in the catch and yields null.
				retval = (char[]) value.getObject(sKey);
			} catch (Exception e) {
				logger.debug("Unable to decrypt password",e);
				retval = null;
			}
		}
		return retval;
	}
	
	public static void destroySecretKey()
	{
		logger.trace("Destroying model object key within request");
		RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
		if(attrs != null)
		{
			byte[] key = (byte[]) attrs.getAttribute(REQUEST_KEY_KEYNAME, RequestAttributes.SCOPE_REQUEST);
			if(key != null)
			{
				// Overwrites the array held in the attribute in place, clearing the key bytes; the
				// attribute itself stays set.
				for (int i = 0; i < key.length; i++){ key[i] = 0;}
			}
			else
			{
				logger.debug("Unable to find key in RequestAttributes to destroy it");
			}
		}
		else
		{
			logger.trace("Unable to obtain RequestAttributes to destroy key");
		}
	}
}
