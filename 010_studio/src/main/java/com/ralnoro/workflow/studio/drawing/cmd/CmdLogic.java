/*
 * Sets a logic figure or a join bar to a logical function (AND, OR, NOT or Delete) chosen from a
 * menu. toText turns the function code into the action's name, and doIt stores that same text as
 * the figure's private data. For a LogicFig, the constructor also sets a keyboard mnemonic. doIt
 * also re-evaluates the conditions on the figure's attached edges when ConditionAdapter accepts
 * them as a valid connection. Every doIt marks the current drawing as needing a save and clears
 * the editor selection.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.drawing.base.StudioBaseEdge;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.JoinBarFig;
import com.ralnoro.workflow.studio.drawing.graphics.LogicEdge;
import com.ralnoro.workflow.studio.drawing.graphics.LogicFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioFigEdgePoly;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.graphics.UILabel;
import com.ralnoro.workflow.studio.listeners.ConditionAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.FigEdge;

public class CmdLogic extends Cmd
{

    /**
     * Action name used by the no-argument constructor.
     */
    private static final String LOGIC = "Logic";

    private StudioBaseFig fig;
    /**
     * Function codes run from 1 to 4; toText maps any other code to an empty string.
     */
    public static final int AND = 1;
    public static final int OR = 2;
    private static final int NOT = 3;
    private static final int DELETE = 4;

    private int function;

    /**
     * setMnemonic runs after super, so getName already returns the toText result, for example
     * "AND" for code 1.
     */
    public CmdLogic(LogicFig fig, int f)
    {
        super(toText(f));

        setMnemonic();

        this.fig = fig;
        this.function = f;
    }
    
    /**
     * Join bars get no mnemonic, only the name and function.
     */
    public CmdLogic(JoinBarFig fig, int f)
    {
        super(toText(f));
        this.fig = fig;
        this.function = f;
    }
    /**
     * Leaves fig null and function 0, whose text would be empty.
     */
    public CmdLogic()
    {
        super(LOGIC);
    }

    /**
     * For example, 2 gives "OR", 4 gives "Delete" and 7 gives "".
     */
    private static String toText(int f)
    {
        switch (f)
        {
        case AND: return "AND";
        case OR: return "OR";
        case NOT: return "NOT";
        case DELETE: return "Delete";
        default: return "";
        }
    }
    
    /**
     * A UILabel built from a marked string such as "A&ND" supplies the mnemonic key and its
     * displayed index. Names other than AND and OR get neither value.
     */
    private void setMnemonic() {
        UILabel uiLabel = null;
        String name = getName();
        
        if ("AND".equals(name))
            uiLabel = new UILabel("A&ND");
        else if ("OR".equals(name))
            uiLabel = new UILabel("O&R");
             
        if (uiLabel != null) {
            this.putValue(Action.MNEMONIC_KEY, uiLabel.getMnemonic());
            this.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, uiLabel.getMnemonicPosition());
        }
        
    }

    public void doIt()
    {
        
        StudioEditor ce = (StudioEditor)Globals.curEditor();
        SelectionManager sm = ce.getSelectionManager();
        // For function 2 the private data becomes "OR".
        fig.setPrivateData(toText(function));
       

        // Condition updates apply to a LogicFig only.
        if (fig instanceof LogicFig)
            changeConditions((LogicFig)fig);
        StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
        sm.deselectAll();               
    }

    public void undoIt()
    {
    }
    /**
     * Collects the lines attached to the figure and does nothing unless the adapter judges that
     * set a valid connection. Each edge's line is then passed to updateChangeCondition together
     * with the root process and drawing mediator of the frame listener's tree. It also gets the
     * current panel's process mediator. The tree is fetched again on each pass.
     */
    private void changeConditions(LogicFig logicFig){

		ConditionAdapter condAdpter = StudioGlobals.getProcessTree().getDrawingMediator().getConditionAdapter();
		Vector vEdges =  ConditionAdapter.getAttachedLinesToMe(logicFig);
	    
        if( condAdpter.isValidConnection( vEdges, logicFig ) ){
            Iterator iter = vEdges.iterator();
            StudioBaseEdge conEdge = null;
            while( iter.hasNext() ){
                conEdge = (StudioBaseEdge)iter.next();
                FigEdge fe = (FigEdge)conEdge.getLine();
                ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree();
                condAdpter.updateChangeCondition( processTree.getRootProcess(), processTree.getDrawingMediator(), 
						StudioFrameListener.getCurrentDrawingPanel().getProcessMediator(), fe );
            }
        }							
	}    
    

    /**
     * Deletes only ProcessNodeLine or LogicEdge lines whose destination node is the given figure;
     * edges leaving it and other line types are kept.
     */
    private void deleteAllIncomingEdges(StudioBaseFig logicFig){
		Vector vEdges =  ConditionAdapter.getAttachedLinesToMe(logicFig);
	    Iterator iter = vEdges.iterator();
	    while(iter.hasNext()){
	    	StudioBaseEdge edge = (StudioBaseEdge)iter.next();	    
	    	StudioFigEdgePoly polyEdge = (StudioFigEdgePoly)edge.getLine();
	    	if(polyEdge instanceof ProcessNodeLine ||  polyEdge instanceof LogicEdge){
	    	    if (polyEdge.getDestFigNode()==logicFig){	    	        
	                polyEdge.delete();	                
	    	    }
	    	}
	    }
    }

}
