/*
 * A list that can be passed wherever a Set is expected and iterates in insertion order.
 */
package com.ralnoro.workflow.studio.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class ListSet extends ArrayList implements Set, Serializable{
    public ListSet(){
        super();

    }

    public ListSet(ListSet orig){
        // Appends orig's elements in orig's order.
        Iterator i=orig.iterator();
        while(i.hasNext()){
            this.add(i.next());
        }
    }
}
