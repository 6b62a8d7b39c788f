package com.ralnoro.svcs.security.authentication.clearpass.helper;

/**
 * The static helper class ClearPassHelper realises utility method for
 * credential processing, for example, the user name and the password of
 * the credential is dispersed into two cache entries with specific postfixes.
 *
 */
public final class ClearPassHelper
{
	/**
	 * Defines the general default string key for the clear password feature. The ClearPassHelper produces two more specific
	 * keys for username and password as follows:
	 * @see ClearPassHelper#createUserNameKey(String)
	 * @see ClearPassHelper#createPasswordKey(String)
	 */
	public static final String CLEAR_PASS_KEY = "clearpass.key";

	/**
	 * Joined to the base key with a dot, so the default key gives "clearpass.key.user" and
	 * "clearpass.key.pass".
	 */
	public static final String USER_NAME_SUFFIX = "user";

	public static final String PASSWORD_SUFFIX = "pass";


	/**
	 * Only static helpers are offered, so no instance can be created.
	 */
	private ClearPassHelper()
	{

	}

	/**
	 * This static method creates the user name cache entry key from a clear pass key.
	 * @param clearPassKey the base clear pass key as in {@link #CLEAR_PASS_KEY}, unique for each
	 *                     credential cache entry, to be used for ClearPass of the credential
	 * @return Returns the entry key for the cache to retrieve the user name of the stored key/value pair.
	 */
	public static String createUserNameKey(final String clearPassKey)
	{
		// A null key is rejected here; otherwise string concatenation would quietly build
		// "null.user" and store the entry under that key.
		if (clearPassKey == null)
		{
			throw new NullPointerException();
		}

		return clearPassKey + "." + USER_NAME_SUFFIX;
	}

	/**
	 * This static method creates the password cache entry key from a clear pass key.
	 * @param clearPassKey the base clear pass key as in {@link #CLEAR_PASS_KEY}, unique for each
	 *                     credential cache entry, to be used for ClearPass of the credential
	 * @return Returns the entry key for the cache to retrieve the password of the stored key/value pair.
	 */
	public static String createPasswordKey(final String clearPassKey)
	{
		if (clearPassKey == null)
		{
			throw new NullPointerException();
		}

		// Differs from the user name key only in its suffix, so both entries for one credential
		// always share the same base key.
		return clearPassKey + "." + PASSWORD_SUFFIX;
	}

}
