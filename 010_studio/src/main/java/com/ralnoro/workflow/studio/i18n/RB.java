package com.ralnoro.workflow.studio.i18n;

import com.ralnoro.util.RBBase;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Static helper class that is a wrapper around java.util.ResourceBundle.
 *
 * Subclassing RBBase makes this easier to use since we only need to specify
 * the resource bundle directory once and don't need to create an instance of
 * this class.
 *
 * Example usage:
 * RB.getString("key");
 */
public final class RB extends RBBase
{
	/**
	 * Public, but the static helpers always use the single instance below built on "AppResources".
	 */
	public RB(String resourceDir) {
		super(resourceDir);
	}

	private static RB rb = new RB("AppResources");

	public static String getStringResource(String classKey, String subKey)
	{
		// The two key parts are joined with no separator, e.g. "toolbar." + "zoom" gives
		// "toolbar.zoom".
		return rb._getStringResource(classKey + subKey);
	}

	public static String getStringResource(String classKey, String subKey, Locale locale)
	{
		return rb._getStringResource(classKey + subKey, locale);
	}

	public static String getStringResource(String key)
	{
		return rb._getStringResource(key);
	}

	/**
	 * getString, get and getStringResource are aliases for the same lookup in the default locale.
	 */
	public static String getString(String key)
	{
		return rb._getStringResource(key);
	}

	public static String get(String key)
	{
		return rb._getStringResource(key);
	}

	public static String getStringResource(String key, Locale locale)
	{
		return rb._getStringResource(key, locale);
	}

	public static String getString(String key, Locale locale)
	{
		return rb._getStringResource(key, locale);
	}

	public static String get(String key, Locale locale)
	{
		return rb._getStringResource(key, locale);
	}

	/**
	 * This will be called with strings that need to be localized.
	 * Represents a wrapper around MessageFormat.
	 *
	 * @param key		the resource bundle String key
	 * @param locale	the desired Locale
	 * @param args		a set of args that will be inserted into the message
	 */
	public static String formatString(String key, Locale locale, Object[] args)
	{
		// The pattern comes from the bundle, so the placeholders in it, such as {0}, must match
		// the order of args; args beyond the placeholders are ignored.
		return MessageFormat.format(rb._getStringResource(key, locale), args);
	}
	/**
	 * These overloads only wrap their arguments in an array for the array form.
	 */
	public static String formatString(String key, Locale locale, Object arg0)
	{
		return formatString(key, locale, new Object[] {arg0});
	}
	public static String formatString(String key, Locale locale, Object arg0, Object arg1)
	{
		return formatString(key, locale, new Object[] {arg0, arg1});
	}
	public static String formatString(String key, Locale locale, Object arg0, Object arg1, Object arg2)
	{
		return formatString(key, locale, new Object[] {arg0, arg1, arg2});
	}
	public static String formatString(String key, Locale locale, Object arg0, Object arg1, Object arg2, Object arg3)
	{
		return formatString(key, locale, new Object[] {arg0, arg1, arg2, arg3});
	}
	public static String formatString(String key, Locale locale, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4)
	{
		return formatString(key, locale, new Object[] {arg0, arg1, arg2, arg3, arg4});
	}

	/**
	 * This will be called with strings that need to be localized.
	 * Represents a wrapper around MessageFormat.
	 *
	 * The String messages resource returned from here will be from the
	 * default Locale.
	 *
	 * @param key		the resource bundle String key
	 * @param args		a set of args that will be inserted into the message
	 */
	public static String formatString(String key, Object[] args)
	{
		return MessageFormat.format(rb._getStringResource(key), args);
	}
	public static String formatString(String key, Object arg0)
	{
		return formatString(key, new Object[] {arg0});
	}
	public static String formatString(String key, Object arg0, Object arg1)
	{
		return formatString(key, new Object[] {arg0, arg1});
	}
	public static String formatString(String key, Object arg0, Object arg1, Object arg2)
	{
		return formatString(key, new Object[] {arg0, arg1, arg2});
	}
	public static String formatString(String key, Object arg0, Object arg1, Object arg2, Object arg3)
	{
		return formatString(key, new Object[] {arg0, arg1, arg2, arg3});
	}
	public static String formatString(String key, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4)
	{
		return formatString(key, new Object[] {arg0, arg1, arg2, arg3, arg4});
	}

	public static ResourceBundle getResources()
	{
		return rb._getResources();
	}
}
