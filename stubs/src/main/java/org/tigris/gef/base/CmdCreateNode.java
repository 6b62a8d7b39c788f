// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.util.Hashtable;

import org.tigris.gef.graph.GraphFactory;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeHooks;
import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.graph.presentation.NetNode;

/**
 * Puts the editor into a mode that places a new node of the given class where the user clicks.
 * The command is the factory the placing mode gets its node from.
 */
public class CmdCreateNode extends Cmd implements GraphFactory {

    public static final Class DEFAULT_NODE_CLASS = NetNode.class;

    public CmdCreateNode(Class nodeClass, String name) {
        super(new Hashtable<String, Object>(), name);
        setArg("className", nodeClass);
    }

    public CmdCreateNode(Class nodeClass, boolean sticky, String name) {
        this(nodeClass, name);
        setArg("shouldBeSticky", Boolean.valueOf(sticky));
    }

    public void doIt() {
        Editor ce = Globals.curEditor();
        GraphModel gm = (null == ce) ? null : ce.getGraphModel();
        if (null != gm)
            setArg("graphModel", gm);
        ModePlace placeMode = new ModePlace(this);
        Boolean sticky = (Boolean) getArg("shouldBeSticky");
        Globals.mode(placeMode, null != sticky && sticky.booleanValue());
        if (null != ce)
            ce.mode(placeMode);
    }

    public void undoIt() {
    }

    public GraphModel makeGraphModel() {
        return new DefaultGraphModel();
    }

    /** Makes a node of the class argument and initialises it with this command's arguments. */
    public Object makeNode() {
        Class nodeClass = (Class) getArg("className", DEFAULT_NODE_CLASS);
        Object newNode;
        try {
            newNode = nodeClass.newInstance();
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
        if (newNode instanceof GraphNodeHooks)
            ((GraphNodeHooks) newNode).initialize(_args);
        return newNode;
    }

    public Object makeEdge() {
        return null;
    }
}
