/*
 * Runs the actions of a process figure's popup menu. The constructor picks the menu text's
 * resource key from the function code; for VIEW the key depends on whether the process already has
 * subprocesses. EDIT also gets an icon. doIt first selects the figure in the editor and its node
 * in the process tree, then dispatches on the function. It can edit the process through the tree
 * popup listener or open the subprocess view. It can also build a new operand, status, policy or
 * actor entry tied to the figure's process and show its dialog. Codes without an action only do
 * the selection.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.listeners.ACLDialogAdapter;
import com.ralnoro.workflow.studio.listeners.OperandDialogAdapter;
import com.ralnoro.workflow.studio.listeners.PolicyDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StatusDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TreePopupListener;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.util.UniqueId;

import javax.swing.tree.TreePath;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.ResourceLoader;

public class CmdShowProcessMenu extends Cmd
{
    /**
     * Also expected to be a StudioBaseFig whose meta object is a Process, as doIt casts it both
     * ways.
     */
    private FigProcessHolder fig;
    /**
     * Function codes run from 1 to 10; toText maps each to a resource key and any other code to an
     * empty string.
     */
    public static final int EDIT = 1;
    private static final int DELETE = 2;
    public static final int VIEW = 3;
    private static final int CREATE_FROM_FILE = 4;
    private static final int CREATE_FROM_DOWNLOAD = 5;
    private static final int CREATE_FROM_NEW = 6;
    public static final int CREATE_NEW_OPERAND = 7;
    public static final int CREATE_NEW_STATUS = 8;
    public static final int CREATE_NEW_POLICY = 9;
    public static final int CREATE_NEW_ACTOR = 10;
    private int function;

    public CmdShowProcessMenu(FigProcessHolder fig, com.ralnoro.workflow.engine.mediation.Process process, int f)
    {
        // The process must be non-null when f is VIEW, since toText reads its subprocesses; for
        // other codes it is not read.
        super(toText(f, process));
        this.fig = fig;
        this.function = f;
        if (f == EDIT)
        	putValue("SmallIcon", ResourceLoader.lookupIconResource("edit16"));
    }

    /**
     * For VIEW, a process with an empty subprocess list gives "process.createSub.txt"; one with
     * subprocesses gives "process.viewSub.txt".
     */
    private static String toText(int f, com.ralnoro.workflow.engine.mediation.Process process)
    {
        switch (f)
        {
        case EDIT: return "process.edit.txt";
        case DELETE: return "process.delete.txt";
        case VIEW: 
        	if(process.getSubprocesses().isEmpty()){
        		return "process.createSub.txt";
        	}
        	else{
        		return "process.viewSub.txt";
        	}		
        case CREATE_FROM_FILE: return "process.create.file.txt";
        case CREATE_FROM_DOWNLOAD: return "process.create.download.txt";
        case CREATE_FROM_NEW: return "process.create.new.txt";
        case CREATE_NEW_OPERAND: return "operand.create.new.title.txt";
        case CREATE_NEW_STATUS: return "status.create.new.title.txt";
		case CREATE_NEW_POLICY: return "policy.create.new.title.txt";
		case CREATE_NEW_ACTOR: return "actor.create.new.title.txt";
        default: return "";
        }
    }

    public void doIt()
    {
        ProcessTree processTree = StudioGlobals.getProcessTree();

        TreePopupListener tpl; 
        StudioOperand operand;
        Status status;
        StudioPolicy policy;
        OperandDialogAdapter operandDialogAdapter;
        StatusDialogAdapter statusDialogAdapter;
        PolicyDialogAdapter policyDialogAdapter;
        ACLDialogAdapter aclDialogAdapter;
        ACE ace;
        
        Editor ce = Globals.curEditor();
        SelectionManager sm = ce.getSelectionManager();
		// Selecting the figure first means every function below starts from the figure being
		// selected.
		sm.select( (Fig)fig );
		// and its tree node, as the tree's actions and the dialogs work on the tree's selection
		processTree.setSelectionPath( new TreePath( fig.getProcessNode( processTree ).getPath() ) );
        // The drawing mediator comes from the panel StudioFrameListener reports as current.
        DrawingMediator drawingMediator = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator();        
        // The figure's meta object must be a Process, or this cast throws before any function
        // runs.
        com.ralnoro.workflow.engine.mediation.Process process = ( com.ralnoro.workflow.engine.mediation.Process )( ( StudioBaseFig )fig ).getMetaObject();            

        switch (function)
        {
        case EDIT: 
        	tpl = ( TreePopupListener )StudioGlobals.getStudioFrameListener().getTreeAdapter().getPopupActionListener();
        	tpl.editProcess((com.ralnoro.workflow.engine.mediation.Process)((StudioBaseFig)fig).getMetaObject());
        	// After editing, the figure's private data is reset to the process's toString text so
        	// it follows the edited process.
        	fig.setPrivateData( ((com.ralnoro.workflow.engine.mediation.Process)((StudioBaseFig)fig).getMetaObject()).toString() );
        	break;
        case DELETE:
        	break;
        // The subprocess view is opened for the figure's node in the process tree.
        case VIEW: StudioGlobals.getStudioFrameListener()
        	.getDrawingListener().getDrawingPopupListener().viewSubprocess( fig.getProcessNode( processTree ) );
        	break;
        case CREATE_FROM_FILE:
        	break;
        case CREATE_FROM_DOWNLOAD:
        	break;
        case CREATE_FROM_NEW:
        	break;
        case CREATE_NEW_OPERAND:
            tpl = ( TreePopupListener )StudioGlobals.getStudioFrameListener().
            getTreeAdapter().getPopupActionListener();
            // Each new object below gets a fresh unique id, a reference to the figure's process id
            // and a default label before its dialog opens.
            operand = new StudioOperand();
            operand.setId( UniqueId.getId() );
            operand.setProcess( new WorkflowObjectId( process.getId() ) );
            operand.setLabel( "Operand" );
            operandDialogAdapter = new OperandDialogAdapter();            
            operandDialogAdapter.showDialog( operand, drawingMediator , processTree , true);            
            break;
        case CREATE_NEW_STATUS:
            tpl = ( TreePopupListener )StudioGlobals.getStudioFrameListener().
            getTreeAdapter().getPopupActionListener();
            status = new Status();
            status.setId( UniqueId.getId() );
            status.setProcess( new WorkflowObjectId( process.getId() ) );
            status.setLabel( "Status" );
            statusDialogAdapter = new StatusDialogAdapter();
        	// Unlike the other dialogs here, the status dialog also receives the process object
        	// itself.
        	statusDialogAdapter.showDialog( status , drawingMediator , processTree , true, process );
            break;
        case CREATE_NEW_POLICY:
            tpl = ( TreePopupListener )StudioGlobals.getStudioFrameListener().
            getTreeAdapter().getPopupActionListener();
            policy = new StudioPolicy();
            policy.setId( UniqueId.getId() );
            policy.setProcess( new WorkflowObjectId( process.getId() ) );
            policy.setLabel( "Policy" );
            // The policy adapter is built around the frame listener.
            policyDialogAdapter = new PolicyDialogAdapter(StudioGlobals.getStudioFrameListener());
            policyDialogAdapter.showDialog( policy , drawingMediator , processTree , true );
            break;       
        case CREATE_NEW_ACTOR:
            tpl = ( TreePopupListener )StudioGlobals.getStudioFrameListener().
            getTreeAdapter().getPopupActionListener();
            // ACE type 3 is an actor entry
            ace = new ACE(3, "", "");
            // The ACL adapter is bound to the process, and the new entry starts with two empty
            // strings.
            aclDialogAdapter = new ACLDialogAdapter(process);
            aclDialogAdapter.showDialog(ace , processTree , true );
            break;
        }
    }

    public void undoIt()
    {
    }

}
