/*
 * Maps type names to editor class names and builds ValueEditor instances by reflection. addType
 * fills the map. createEditorByType looks a type up and hands the class name to
 * createEditorByClass, which loads the class and calls its no-argument constructor. Each failure
 * along the way is logged and yields null, so callers must check the result.
 */
package com.ralnoro.workflow.studio.operand;

import com.ralnoro.workflow.studio.i18n.RB;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Fabricates ValueEditor objects.
 */

public class ValueEditorFactory {
	
	/**
	 * A logging mechanism from the log4j api
	 */
	private static final Logger logger = Logger.getLogger(ValueEditorFactory.class);
	
	/**
	 * Keys are type names and values are fully qualified class names, both stored as strings.
	 */
	private Map types = new HashMap();
	
	public ValueEditorFactory() {}
	
    /**
     * A second call with the same type replaces the earlier class name.
     */
    public void addType(String type, String editorClass) {
        types.put(type, editorClass);
    }
    
    public ValueEditor createEditorByClass(String editorClass) {

        if (editorClass == null || editorClass.equals("")) {
            logger.error(RB.getString("ValueEditorEmptyClass.txt"));
            return null;
        }

        Class cls = null;
        Object obj = null;

        try {
            cls = Class.forName(editorClass);
        } catch (ClassNotFoundException e) {
            logger.error(RB.formatString("ClassNotFound.fmt", editorClass));
            return null;
        }

        try {
            obj = cls.newInstance();
        } catch (IllegalAccessException e) {
            logger.error(RB.formatString("NoConsructor.fmt", editorClass));
            logger.debug("Stack trace:", e);
            return null;
        } catch (InstantiationException e) {
            logger.error(RB.formatString("ConstructorFailed.fmt", editorClass));
            logger.debug("Stack trace:", e);
            return null;
        }

        if (obj == null) {
            logger.error(RB.formatString("ConstructorReturnedNull.fmt", editorClass));
            return null;
        }

        return (ValueEditor) obj;
    }

    public ValueEditor createEditorByType(String type) {
        // An unregistered type returns null here without logging anything.
        String valueEditorClass = (String) types.get(type);
        if (valueEditorClass == null)
            return null;
        return createEditorByClass(valueEditorClass);
    }

}
