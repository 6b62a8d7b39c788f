// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ImageIcon;

/** Puts the current editor into a new mode of the given class. */
public class CmdSetMode extends Cmd {

    protected Hashtable _modeArgs;

    public CmdSetMode(Properties args) {
        super(new Hashtable<String, Object>(), "SetMode");
        _modeArgs = args;
        for (String key : args.stringPropertyNames())
            setArg(key, args.getProperty(key));
    }

    public CmdSetMode(Class modeClass) {
        this(modeClass, false);
    }

    public CmdSetMode(Class modeClass, String name) {
        super(new Hashtable<String, Object>(), name);
        setArg("desiredModeClass", modeClass);
    }

    public CmdSetMode(Class modeClass, boolean sticky) {
        this(modeClass, "SetMode");
        setArg("shouldBeSticky", Boolean.valueOf(sticky));
    }

    public CmdSetMode(Class modeClass, Hashtable modeArgs) {
        this(modeClass, "SetMode");
        _modeArgs = modeArgs;
    }

    public CmdSetMode(Class modeClass, String argName, Object argValue) {
        this(modeClass, "SetMode");
        _modeArgs = new Hashtable();
        _modeArgs.put(argName, argValue);
    }

    public CmdSetMode(Class modeClass, String argName, Object argValue, String name) {
        this(modeClass, name);
        _modeArgs = new Hashtable();
        _modeArgs.put(argName, argValue);
    }

    public CmdSetMode(Class modeClass, String argName, Object argValue, String name, ImageIcon icon) {
        this(modeClass, argName, argValue, name);
        putValue(SMALL_ICON, icon);
    }

    public void doIt() {
        Class modeClass = (Class) getArg("desiredModeClass");
        if (null == modeClass)
            return;
        FigModifyingMode mode;
        try {
            mode = (FigModifyingMode) modeClass.newInstance();
        } catch (InstantiationException e) {
            return;
        } catch (IllegalAccessException e) {
            return;
        }
        mode.init(_modeArgs);
        Editor ce = Globals.curEditor();
        mode.setEditor(ce);
        Boolean sticky = (Boolean) getArg("shouldBeSticky");
        Globals.mode(mode, null != sticky && sticky.booleanValue());
        if (null != ce)
            ce.mode(mode);
    }

    public void undoIt() {
    }
}
