// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;

/**
 * A command of the editor: a Swing action whose work is done in doIt() and taken back in undoIt().
 * Commands carry named arguments.
 */
public abstract class Cmd extends AbstractAction {

    protected Hashtable<String, Object> _args;

    public Cmd() {
        this(null, "");
    }

    public Cmd(String name) {
        this(null, name);
    }

    public Cmd(Hashtable<String, Object> args, String name) {
        super(name);
        _args = args;
    }

    public String getName() {
        return (String) getValue(NAME);
    }

    public void setName(String name) {
        putValue(NAME, name);
    }

    public Object getArg(String key) {
        return (null == _args) ? null : _args.get(key);
    }

    public Object getArg(String key, Object defaultValue) {
        Object value = getArg(key);
        return (null == value) ? defaultValue : value;
    }

    public void setArg(String key, Object value) {
        if (null == _args)
            _args = new Hashtable<String, Object>();
        if (null == value)
            _args.remove(key);
        else
            _args.put(key, value);
    }

    public void actionPerformed(ActionEvent ae) {
        doIt();
    }

    public abstract void doIt();

    public abstract void undoIt();
}
