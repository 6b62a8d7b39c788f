package com.ralnoro.dm.common.server.util;

public final class CommonEnumUtil 
{

	public static <T extends Enum<T>> T convertIfNullConverterReturnDefault(Class<T>enumType, String strValue, T defaultEnumVal)
	{
		T enumVal = defaultEnumVal;
		try
		{
			// Enum.valueOf throws IllegalArgumentException for an unknown name and
			// NullPointerException for a null one; both are RuntimeExceptions and yield the
			// default.
			enumVal = Enum.valueOf(enumType, strValue);
		}
		catch (RuntimeException e)
		{
			// Ignore - if strValue is not a valid enumType value we'll just return the specified defaultEnumVal it'll be assigned. 
		}
		return enumVal;
	}
	
	/**
	 * Returns null typed as T so a generic call site can pass it where a T is expected.
	 */
	public static <T> T tNull()
	{
		return null;
	}
	
	public static <T extends Enum<T>> T convert(Class<T>enumType, String value)
	{
		// The default is null, so an invalid or null name returns null here.
		return convertIfNullConverterReturnDefault(enumType, value, CommonEnumUtil.<T>tNull());
	}
	
	/*
	 * This version of the method is useful when you don't want to use the Class<?> for the generic type
	 */
	public static <T extends Enum<T>> String convertIfNullConverterReturnDefault(T value, String defaultVal)
	{
		// Returns the enum's name(), not its toString(), which an enum may override.
		return value == null ? defaultVal : value.name();
	}
	
	/*
	 * This version of the method is useful when you don't want to use the Class<?> for the generic type
	 */
	public static <T extends Enum<T>> String convert(T value)
	{
		return convertIfNullConverterReturnDefault(value, tNull());
	}
}
