package com.ralnoro.svcs.formvr.server.impl;

import flex.messaging.io.BeanProxy;

import java.util.Collections;
import java.util.List;

/**
 * Flex (AMF) proxy of the value retriever's enums: an enum constant travels as an object with one property, named as
 * given, holding the constant's name; on the way back the object becomes the constant again.
 */
public class VREnumProxy extends BeanProxy
{
    private static final long serialVersionUID = 1L;

    private final String propertyName;

    /**
     * The single property name used on the wire, e.g. "dataType" for ValueDataTypeEnum.
     */
    public VREnumProxy(String propertyName)
    {
        this.propertyName = propertyName;
    }

    @Override
    public List getPropertyNames(Object instance)
    {
        return Collections.singletonList(propertyName);
    }

    @Override
    public Class getType(Object instance, String propertyName)
    {
        return String.class;
    }

    @Override
    public Object getValue(Object instance, String propertyName)
    {
        // The constant travels by name, e.g. DATE becomes "DATE". Renaming a constant breaks
        // clients that still send the old name.
        return ((Enum<?>) instance).name();
    }

    /** @return a holder of the class name and, once set, the constant's name */
    @Override
    public Object createInstance(String className)
    {
        // An enum constant cannot be created empty. A two-slot array holds the class name and,
        // once setValue runs, the constant's name.
        return new String[] {className, null};
    }

    @Override
    public void setValue(Object instance, String propertyName, Object value)
    {
        ((String[]) instance)[1] = (String) value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Object instanceComplete(Object instance)
    {
        String[] holder = (String[]) instance;
        try
        {
            // An unknown constant name throws IllegalArgumentException. A name that was never set
            // is null, which valueOf rejects with NullPointerException.
            return Enum.valueOf((Class) Class.forName(holder[0]), holder[1]);
        }
        catch (ClassNotFoundException e)
        {
            // An unknown class also surfaces as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
