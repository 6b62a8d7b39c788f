package com.ralnoro.svcs.formvr.server.ws;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource Bundle Container.
 *
 */
public final class RB extends RBBase
{
    /**
     * Static Singleton Reference to Resource Bundle
     */
    private static RB rb = new RB();

    /**
     * Base constructor
     */
    public RB()
    {
        // All lookups use the single bundle named "Resources" in the RBBase loading scheme.
        super("Resources");
    }

    /**
     * Retrieve String Resource using decoupled keys.
     * 
     * @param classKey
     * @param subKey
     * @return String value from Resource Bundle of composite key.
     */
    public static String getStringResource( String classKey, String subKey )
    {
        // The two keys are joined with no separator, so "A." and "b" look up "A.b".
        return rb._getStringResource( classKey + subKey );
    }
  
    /**
     * Retrieve String Resource using decoupled keys.
     * 
     * @param classKey
     * @param subKey
     * @param locale
     * @return String value from Resource Bundle of composite key.
     */
    public static String getStringResource( String classKey, String subKey , final Locale locale)
    {
        return rb._getStringResource( classKey + subKey, locale );
    }

    
    /**
     * Retrieve String Resource using single key.
     * 
     * @param key
     * @return String value from Resource Bundle
     */
    public static String getStringResource( String key )
    {
        return rb._getStringResource( key );
    }
    
    /**
     * Retrieve String Resource using a specific Locale
     * 
     * @param key
     * @param locale
     * @return String value from Resource Bundle using given Locale
     */
    public static String getStringResource( String key, final Locale locale )
    {
        return rb._getStringResource( key, locale );
    }
    

    /**
     * Get Resource Bundle for generic key formatting.
     * 
     * @return the Resource Bundle
     */
    public static ResourceBundle getResources()
    {
        // Exposes the bundle for callers that format keys themselves; all static methods share the
        // one static instance.
        return rb._getResources();
    }
}
