/*
 * AWT menu item that carries one arbitrary object, which callers set and read back.
 */
package com.ralnoro.workflow.studio.graphics;

import java.awt.MenuItem;

public class MyMenuItem extends MenuItem {

    private Object metaObject;
    
    public MyMenuItem(String text) {
        super(text);
    }
    
    public void setMetaObject(Object obj) {
        metaObject = obj;
    }
    
    public Object getMetaObject() {
        return metaObject;
    }
    
}
