package com.ralnoro.dm.common.ui.deeplink.model;

/**
 * For a DeepLink URL, each section between the slashes should represent a value for one
 * parameter.<br>
 * <br>
 * However, in some cases a deep link URL may using a variable that also has a variable value<br>
 * <pre>
 * /host/dm/#somePage/<key>/<value>/other_var/other_value
 *
 * </pre>
 * In the example above:<br>
 * <ul>
 * <li><i>key</i> contains a key identifying a value held by another section in the deep link URL.</li>
 * <li><i>value</i> contains that key value itself</li>
 * </ul>
 */
public class DeepLinkSectionDescriptor {

    /**
     * Names are lowercase and form the text of the values, so renaming them changes any name()
     * output.
     */
    public enum ValueType {
        string,
        number

    }

    private boolean     isKeyValuePair;
    private ValueType   valueType;
    private String      urlPathKey;

    public DeepLinkSectionDescriptor(String urlPathKey, boolean isKeyValuePair) {
        // The two-argument form passes string for a key/value pair, so the number default in the
        // full constructor is never reached from here; it stays null only when the section is not
        // a pair.
        this( urlPathKey,  isKeyValuePair, ( isKeyValuePair ? ValueType.string:null) );
    }

    public DeepLinkSectionDescriptor(String urlPathKey, boolean isKeyValuePair, ValueType valueType) {
        this.urlPathKey = urlPathKey;
        this.isKeyValuePair = isKeyValuePair;
        // initializes the data type
        if ( valueType != null ) {
            this.valueType = valueType;
        }
        else {
            // if it's a key/value pair and the valueType is not specified, assume number
            // otherwise leave null
            if ( isKeyValuePair ) { this.valueType = ValueType.number; }
        }
    }

    public boolean isKeyValuePair() {
        return isKeyValuePair;
    }

    public void setKeyValuePair(boolean keyValuePair) {
        isKeyValuePair = keyValuePair;
    }

    public String getUrlPathKey() {
        return urlPathKey;
    }

    public void setUrlPathKey(String urlPathKey) {
        this.urlPathKey = urlPathKey;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }
}
