package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.CmdShowProcessMenu;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityNode;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.drawing.util.SwimLaneManager;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TreePopupListener;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.util.RelativePath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Element;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigImage;
import org.tigris.gef.presentation.FigRRect;
import org.tigris.gef.presentation.FigRect;

/**
 * <pre>
 * This is the default "looks" for an activity component - a rounded rectangle with a text label.  
 * </pre>
 */
@SuppressWarnings("unused")
public class ProcessFig extends StudioBaseFig implements FigProcessHolder, RepaintableFig
{
	/**
	 * The shape representing the "front" of this instance.
	 */
	private Fig fig_front;
	/**
	 * The text label contained in this activity, including the underlying drawn rectangle.  This
	 * can dynamically grow if the label text becomes too large for the bounding box.
	 */
	private StudioFigText text;

	/**
	 * The last recorded set of bounds.  Used to determine if the bounds have changed
	 * when resizing the figure.   
	 */
	private Rectangle beforeImageBounds = null;
	
	/** Used to store the full path to the image file associated with this Process Fig
	 * 
	 */
	private String iconFile = null;

	/**
	 * The shapes used to look like a parent looks in Studio.  Two smaller shapes are drawn behind the
	 * fig_front instance to make it look like a stack of diagrams.
	 */
	private FigRect fig_parentLooks1 = null;
	private FigRect fig_parentLooks2 = null;

	/**
	 * If set to true, this must belong to an existing SwimLaneFig.
	 * If set to false, it does not belong to a SwimLaneFig.
	 */
	private boolean belongsToSwimLane;
	/**
	 * The Process that this represents.
	 */
	private Process process;
	
	/**
	 * the calculated minimum size of the component.
	 */
	private int MIN_WIDTH = 92;
	private int MIN_HEIGHT = 40;
	
	/**
	 * The default colors for activities and their labels
	 */
	public static Color FILL_COLOR = new Color(199,209,227);	// r= 0xc7, g=0xd1, b=0xe3
	public static Color OUTLINE_COLOR = new Color(54,87,140);	// r = 0x36, g=0x57, b = 0x8c
	public static Color TEXT_COLOR = Color.black;
	public static float OUTLINE_WIDTH = 0.5F;
	private static Color PARENT_FILL_COLOR = new Color(18,86,138);
	private static Color PARENT_OUTLINE_COLOR = Color.black;
	private static Color PARENT_TEXT_COLOR = Color.white;
	
	/**
	 * The default font characteristics for the label
	 */
	public static String DEFAULT_FONT_FAMILY = "Dialog";
	public static int DEFAULT_FONT_SIZE = 11;
	public static int DEFAULT_FONT_STYLE = 0;
	
	/**
	 * The default offset for a subprocess when the looks are changed.
	 */
	private static final int PARENT_FIG_OFFSET = 5;
	
	/**
	 * The default margin for text within the process
	 */
	private static final int TEXT_MARGIN = 4;
	
	private boolean isUsingImage = false;
	
	private FigImage figImage;
	
	public static final int textIconGap = 3;
	
	/**
	 * The thickness of the line used to draw the external rectangle of the activity
	 */
	private float lineThickness = 1.0F;

	public ProcessFig()
	{	
		super();

		initFig();

		portFigs = new FigRect[4];
		// Port slots are 0 top, 1 bottom, 2 right and 3 left, all 8x8. With the 92x40 minimum, the
		// top port sits at (42,0), the bottom at (42,32), the left at (0,16) and the right at
		// (84,16).
		portFigs[0] = new FigRect((MIN_WIDTH - 8)/2, 0, 8, 8);
		portFigs[1] = new FigRect((MIN_WIDTH - 8)/2, MIN_HEIGHT - 8, 8, 8);
		portFigs[3] = new FigRect(0, (MIN_HEIGHT - 8)/2, 8, 8);
		portFigs[2] = new FigRect(MIN_WIDTH - 8, (MIN_HEIGHT - 8)/2, 8, 8);
		for (int i = 0; i < portFigs.length; i++)
		{
			portFigs[i].setFilled(false);
			portFigs[i].setLineWidth(0);
			portFigs[i].setLineColor(Color.orange);
			addFig(portFigs[i]);
		}
	}
/**
 * Write this object to a string.  This overrides the getPrivateData method in StudioBaseFig.
 */
public String getPrivateData()
{
	return "text=\"" + text.getText() + "\"";
}
/**
 * Set the owner of this figure.  This is called by the nodehook
 * to let us set up our output port(s). 
 */
public void setOwner(Object own)
{
	super.setOwner(own);
	
	if (!(own instanceof ActivityNode))
	{
		return;
	}
	
	ActivityNode node = (ActivityNode)own;
	
	for (int idx = 0; idx < portFigs.length; idx++)
	{
		// Each netPorts entry is bound to the portFigs entry with the same index. The node must
		// therefore supply at least four ports, in the same slot order as the port figs.
		bindPort(node.netPorts[idx], portFigs[idx]);
	}
	
	 setConnectionPorts(node.getNetPorts());
}
/**
 * Set the label text private data based on the incoming data string.  This overrides the
 * setPrivateData method in StudioBaseFig.
 */
public void setPrivateData(String data)
{
	setPrivateData(data, true);	
}
/**
 * Set the private data, optionally forcing a resize.
 * @param data
 * @param doResize
 */
public void setPrivateData(String data, boolean doResize)
{
	String currentText = text.getSingleLineText();
	// The trimmed incoming text is compared with the current unwrapped text. If they match, the
	// method returns before any re-layout or minimum-size change. A null data string throws here.
	if (0 == data.trim().compareTo(currentText))
		return;
	
	// The text is given the current box size before the new text is set, so it wraps to the
	// present width rather than an earlier one.
	text.setPreferredDimension(this._w, this._h, false);
	text.setText(data.trim());

	if (isUsingImage)
	{
		// In image mode the box is never resized. The ports and bounds are recomputed from the
		// image and text positions instead.
		relocatePortFigs();
		calcBounds();
	}
	else
	{
		if (doResize)
			resize();
		// The minimum width becomes the widest single word, so the box can never be narrowed
		// enough to split a word.
		MIN_WIDTH = text.getLongestWordWidth();

		// this takes the minimum height of the activity and makes it equal to the height of the wrapped text.
		MIN_HEIGHT = text.getHeight();
	}
	
}
/**
 * If the bounding box for this region does not contain the bounds required to
 * show all of the text, resize the bounding box to accommodate.  This will
 * cause the box to expand to the correct width and height to show all of the
 * text.  If the box is large enough already, it will not be shrunk in size.
 */
private void resize()
{
	// This only grows the box, never shrinks it. For example, a 92x40 box holding text whose
	// smallest fitting rectangle is 120x40 becomes 120x40 at the same x and y.
	if ( ! getBounds().contains(text.getBounds()) )
	{
		// this is the smallest bounding rectangle that would contain all of the text
		Dimension goldenRect = text.getGoldenRect();	
		// The golden rectangle is tested at the origin, so this compares only its width and height
		// against the box.
		if ( ! getBounds().contains(new Rectangle(goldenRect.width, goldenRect.height)) )
			setBounds(_x, _y, goldenRect.width, goldenRect.height, false);
	}
}
/**
 * Mouse presses are ignored.
 *
 * @param me 		mouse event.
 */
public void mousePressed(MouseEvent me)
{
}

/**
 * Return a vector of actions that can be executed.
 *
 * @param me	mouse event.
 * @return Vector		a vector containing popup actions.
 */
public Vector getPopUpActions(MouseEvent me)
{
	Vector popUpActions = new Vector();
	Process process = (Process) getMetaObject();
	//populate the Activity context menu
	popUpActions.addElement(new CmdShowProcessMenu(this, process, CmdShowProcessMenu.EDIT));
	popUpActions.add("separator");
	popUpActions.addElement(new CmdShowProcessMenu(this, process, CmdShowProcessMenu.CREATE_NEW_OPERAND));			
	popUpActions.addElement(new CmdShowProcessMenu(this, process, CmdShowProcessMenu.CREATE_NEW_STATUS));			
	popUpActions.addElement(new CmdShowProcessMenu(this, process, CmdShowProcessMenu.CREATE_NEW_POLICY));			
	popUpActions.addElement(new CmdShowProcessMenu(this, process, CmdShowProcessMenu.CREATE_NEW_ACTOR));					
	popUpActions.addElement(new CmdShowProcessMenu(this, process, CmdShowProcessMenu.VIEW));			
	popUpActions.add("separator");
	popUpActions.addAll(super.getPopUpActions(me));
	
	return (popUpActions);
}

/** Get the name of this entity.
 * @return the name of the this entity
 */
public String getName()
{
	return text.getText();
}
/** This is manipulated if we drop an activity into a swimLaneFig and should not
 * be tampered with under any other circumstances!
 * 
 * @param belongsToSwimLane
 */
public void setBelongsToSwimLane(boolean belongsToSwimLane)
{
	this.belongsToSwimLane = belongsToSwimLane;
}
/**
 * If this is true, the process belongs to a SwimLaneFig and must be removed from
 * the SwimLaneFig before it is removed.
 */
private boolean belongsToSwimLane()
{
	return belongsToSwimLane;
}

public Process getProcess()
{
	// This resolves the process through the global process tree's drawing mediator. It returns
	// whatever the mediator maps to this fig, not the process field.
	return StudioGlobals.getStudioFrameListener().getTree().getDrawingMediator().getProcessFromMap(this);
}
public Process getProcess(DrawingMediator drawingMediator)
{
	return drawingMediator.getProcessFromMap(this);
}
public Process getProcess(DrawingPanel myDrawingPanel)
{
	return myDrawingPanel.getDrawingMediator().getProcessFromMap(this);
}
/**
 * @param newProcess The process to set.
 */
public void setProcess(Process newProcess)
{
	this.process = newProcess;
}
/**
 * Returns the tree node of this fig's process in the given process tree.
 * @param processTree
 */
public DefaultMutableTreeNode getProcessNode(ProcessTree processTree)
{
	Process p = processTree.getDrawingMediator().getProcessFromMap(this);
	return processTree.getTreeNodeForProcess(p);
}
public void paint(Graphics g)
{
	Rectangle hb = getHandleBox();
	int h = hb.height;
	int w = hb.width;
	int x = hb.x;
	int y = hb.y;
	
	if (isUsingImage)
	{
		// In image mode each paint re-lays out the image and the text from the handle box origin.
		// The width and height passed here are not used for layout.
		setBounds(x, y, w, h, false);
	}
	else
	{
		// The box is grown to fit the text before the text is centred, so centring uses the final
		// front shape size.
		resize();

		translateToCenter(text, fig_front);
	}
	
	Graphics2D g2d = (Graphics2D)g;
	// The stroke comes from the instance line thickness, which starts at OUTLINE_WIDTH when the
	// fig is built.
	BasicStroke bs = new BasicStroke(getLineThickness());
	g2d.setStroke(bs);
	
	super.paint(g2d);
}
/*
 *  set the fill color, the text fill color and the color of the text outline
 */
public void setColor(Color color)
{
	super.setFillColor(color);
	text.setTextFillColor(color);
	text.setLineColor(color);
}
/**
 * Sets the fill color of the front shape and of the parent-look shapes.
 * @param color
 */
public void setFillColor(Color color)
{
	fig_front.setFillColor(color);
	fig_parentLooks1.setFillColor(color);
	fig_parentLooks2.setFillColor(color);
}
/**
 * Sets the color of the label text.
 * @param color
 */
public void setTextColor(Color color)
{
	text.setTextColor(color);
}
/**
 * Sets the line color of the front shape and of the parent-look shapes.
 * @param color
 */
public void setLineColor(Color color)
{
	fig_front.setLineColor(color);
	fig_parentLooks1.setLineColor(color);
	fig_parentLooks2.setLineColor(color);
}
/**
 * Gets the reference to the swimlane that might already exist in the drawing.
 * The swimlane will be used to determine
 * if we need to remove this item from the existing swimlane, if it exists, after
 * the model is updated and before the correct swimlane is found.
 */
protected SwimLaneFig getMyOldSwimlane(Enumeration swimlanes)
{	
	// A fig that is not flagged as belonging to a swimlane never searches, and returns null.
	if (!belongsToSwimLane()) return null;
	
	// The method will evaluate to this
	SwimLaneFig mySwimlane = null;
	// Get the drawing mediator
	DrawingMediator drawingMediator = ((StudioEditor)Globals.curEditor()).getProcessMediator().getDrawingMediator();
	// slf gets the reference as we walk the registered swimlanes
	SwimLaneFig slf = null;
	// walk the swimlanes until we find the one again
	while (swimlanes.hasMoreElements())
	{
		slf = (SwimLaneFig)swimlanes.nextElement();
		// when the swimlane contains me, get the reference
		if (slf.containsActivity(getProcess(drawingMediator).getId()))
		{
			// The search stops at the first swimlane that lists this process id.
			mySwimlane = slf;
			break;
		}
	}
	return mySwimlane;
}

public void deleteRightAway()
	{
		// Deletion order: leave the swimlane, detach timer figs, remove from the process mediator,
		// deselect, and delete the fig itself. Policy updates run last, once the fig is gone.
		StudioEditor ce = (StudioEditor)Globals.curEditor();
		SelectionManager sm = ce.getSelectionManager();		
		sm.select(this);
		SwimLaneFig slf = getMyOldSwimlane(ce.getSwimLanes());
		if (null != slf)
		{
			// the swimlane handles the removal
			slf.removeActivity(this);
		}
		// Timer figs are collected into a set before any are removed, so the child list is not
		// changed while it is being iterated.
		Iterator iter = getFigs().iterator();
		// collect the timer figs first so they are not removed while iterating over the figs
		HashSet set_timerFigs = new HashSet();
		while (iter.hasNext())
		{
			Fig fig = (Fig)iter.next();
			if (fig instanceof FigTimerTool)
				set_timerFigs.add(fig);
		}
		iter = set_timerFigs.iterator();
		while (iter.hasNext())
		{
			FigTimerTool timerTool = (FigTimerTool)iter.next();
			removeFig(timerTool);
		}
		
		// The same drawing panel is kept and reused, so the timer policy updates below act on the
		// panel the fig was removed from.
		DrawingPanel currentDP = StudioFrameListener.getCurrentDrawingPanel();
		currentDP.getProcessMediator().removeSubprocess(this);
		sm.deselect(this);						
		super.delete();
		
		// let each removed timer tool update its policies
		iter = set_timerFigs.iterator();
		while (iter.hasNext())
		{
			// Each detached timer tool's owner must be a TimerToolNode.
			FigTimerTool timerTool = (FigTimerTool)iter.next();
			TimerToolNode timerToolNode = (TimerToolNode)timerTool.getOwner();
     		timerToolNode.updatePolicies(currentDP);
		}
	}
	public void delete()
	{
		// The policy check happens before the confirmation dialog. An activity used in a policy is
		// never deleted and no dialog appears.
		final String subprocessTxt = "Activity";
		Process proc = getProcess();
		
		if (null != proc)
		{
			//is it in a policy?
			if (!StudioBaseFig.verifyNotUsedInPolicy(proc.getId(), subprocessTxt))
			{
				//yes, it is: don't delete and exit
				return;
			}
		}

		String msg = RB.formatString("DeleteConfirm.fmt", Constants.SUBPROCESS_TXT_LOCALIZED);
		String title = RB.formatString("DeleteConfirm.window.title.fmt", Constants.SUBPROCESS_TXT_LOCALIZED);

		// Nothing is removed unless the user answers Yes; No or closing the dialog leaves the fig
		// untouched.
		int response = JOptionPane.showConfirmDialog(StudioFrameListener.getCurrentDrawingPanel(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

		if (response == JOptionPane.YES_OPTION)
		{
			// I want to get the actual entry from the tree and remove it since
			// the user would rightly expect the operand entry to be removed.
			ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree();
			// Operand policies are cleared while the fig is still mapped to its process.
			// getProcessNode needs that mapping, and deleteRightAway removes it.
			DefaultMutableTreeNode operandsNode = processTree.getOperandsNode(getProcessNode(processTree));
			Enumeration operands = operandsNode.children();
			StudioOperand operand;
			DefaultMutableTreeNode operandNode;
			WorkflowObjectId operandId;
			LabelPath labelPath;
			while (operands.hasMoreElements())
			{
				operandNode = (DefaultMutableTreeNode)operands.nextElement();
				operand = (StudioOperand)operandNode.getUserObject();
				operandId = new WorkflowObjectId(operand.getId());
				labelPath = ProcessMediation.getLabelPath(operandId, processTree.getDrawingMediator().getProcessMediationMap());
				// Operands with no label path in the mediation map have no swimlane policy to
				// remove, so they are skipped.
				if (null != labelPath)
				{
					// A refusal (-1) keeps the activity, as the tree's delete does.
					if (-1 == TreePopupListener.removeSwimlanePolicy(processTree.getRootProcess(), labelPath.getPath()))
						return;
				}
			}
			// remove it from my parent so I won't get erroneous repaints.
			if (getGroup() instanceof FigGroup)
			{
				FigGroup myParent = (FigGroup)getGroup();
				myParent.removeFig(this);
			}
					
			deleteRightAway();
		}		
	}
	/**
	 * With showWarning false, this runs the same operand-policy cleanup and removal as delete().
	 * It skips both the in-policy check and the confirmation dialog.
	 */
	public void delete(boolean showWarning)
	{
		if (showWarning)
		{
			delete();
		}
		else
		{
			// remove it from my parent so I won't get erroneous repaints.
			if (getGroup() instanceof FigGroup)
			{
				FigGroup myParent = (FigGroup)getGroup();
				myParent.removeFig(this);
			}
			// I want to get the actual entry from the tree and remove it since
			// the user would rightly expect the operand entry to be removed.
			ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree();
			DefaultMutableTreeNode operandsNode = processTree.getOperandsNode(getProcessNode(processTree));
			Enumeration operands = operandsNode.children();
			StudioOperand operand;
			DefaultMutableTreeNode operandNode;
			WorkflowObjectId operandId;
			LabelPath labelPath;
			while (operands.hasMoreElements())
			{
				operandNode = (DefaultMutableTreeNode)operands.nextElement();
				operand = (StudioOperand)operandNode.getUserObject();
				operandId = new WorkflowObjectId(operand.getId());
				labelPath = ProcessMediation.getLabelPath(operandId, processTree.getDrawingMediator().getProcessMediationMap());
				if (null != labelPath)
				{
					TreePopupListener.removeSwimlanePolicy(processTree.getRootProcess(), labelPath.getPath());
				}
			}
			
			deleteRightAway();
		}
	}
	
	public Object hitPort(int x, int y)
	{	
		Object obj = null;
		// Ports are hit-tested only when the current mode's name does not contain "Select". In
		// select mode, clicks therefore never start a connection from a port.
		if (StudioGlobals.mode().toString().indexOf("Select") == -1)
		{
			obj = deepHitPort(x, y);
		}
		return obj;
	}
	
	public Dimension getMinimumSize()
	{
		if (isUsingImage)
		{
			// In image mode the minimum size is the image stacked over the text with a 3-pixel
			// gap. A 32x32 image with 50x14 text gives 50 wide and 32+3+14 = 49 high.
			int minW = Math.max(text.getWidth(), figImage.getWidth());
			
			return new Dimension(minW, figImage.getHeight()+textIconGap+text.getHeight());
		}
		else
		{
			// In shape mode the minimum tracks the values updated from the wrapped text, not the
			// initial 92x40.
			return new Dimension(MIN_WIDTH, MIN_HEIGHT);
		}
	}

	private void setBounds(int x, int y, int w, int h, boolean refreshText)
	{
		// The image branch ignores x, w and h. It keeps the current _x, takes only y, and lets
		// calcBounds-style sizing come from the image and text.
		if (isUsingImage)
		{
			/*  get the appropriate position for the image. */
			int newX = this._x;
			
			/* center the image along the x-axis */	
			if ( figImage.getWidth() < text.getWidth() )
			{
				// The narrower of image and text is centred under the wider. For example, text 60
				// wide with a 32-wide image puts the image at _x+14.
				newX += (int) ((text.getWidth() - figImage.getWidth()) / 2.0f);
			}
			
			figImage.setLocation(newX, y);
			
			/* get the appropriate position for the text. */
			newX = this._x;
			/* center the text along the x-axis */
			if ( figImage.getWidth() > text.getWidth() )
			{
				newX = figImage.getX() +
				 (int) ((figImage.getWidth() - text.getWidth()) / 2.0f);
			}
			
			text.setLocation(newX, figImage.getY() + figImage.getHeight() + textIconGap);
			
			// move the port figs along with the parent figs
			relocatePortFigs();
		}
		else
		{
			Rectangle oldBounds = beforeImageBounds;

				// A zero width or height falls back to the current minimum size rather than
				// producing an invisible box.
				if ( (0 != w) && (0 != h) )
				{
					_w = w;
					_h = h;
				}
				else
				{
					_w = MIN_WIDTH;
					_h = MIN_HEIGHT;
				}

				_x = x;
				_y = y;
				fig_front.setBounds(_x, _y, _w, _h);
				// The parent-look shapes trail up and to the left. With _x=100 and _y=50, they sit
				// at (90,40) and (95,45).
				fig_parentLooks1.setBounds(_x - 2*PARENT_FIG_OFFSET, _y - 2*PARENT_FIG_OFFSET, _w, _h);
				fig_parentLooks2.setBounds(_x - PARENT_FIG_OFFSET, _y - PARENT_FIG_OFFSET, _w, _h);
				
			// move the port figs along with the parent figs
			relocatePortFigs();
				
				// Listeners get the previously recorded bounds as the old value. Those bounds are
				// then updated so the next change reports from here.
				firePropChange("bounds", oldBounds, getBounds());
				
				beforeImageBounds = getBounds();
		
		}	// this is applied in all cases
		// Edge routes are recomputed after every bounds change, in both modes.
		computEdgeRoutes();
	
		//need to do this the text wasn't wrapping correctly.
		if (refreshText)
		{
			// Re-wrapping at the new width changes the text height, and the minimum height is made
			// to follow it.
			text.setPreferredDimension(_w, _h, true);
			text.setText(text.getSingleLineText(), true);

			// this takes the minimum height of the activity and makes it equal to the height of the wrapped text
			MIN_HEIGHT = text.getHeight();
		}
	}
	
	/**
	 * Sets the location and dimensions of this Fig to the given values.
	 * The x and y values specify the location of the upper left corner
	 * of the bounding box.
	 * @param x The x position of the top-left corner.
	 * @param y The y position of the top-left corner.
	 * @param w The width.
	 * @param h The height.
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		// Only shape mode re-wraps the text on a public resize. Image mode keeps the text layout.
		setBounds(x, y, w, h, !isUsingImage);
	}
	
	/**
	 * When the mouse is released, figure out where we are so we can tell the swimlane
	 * to add it to the list.
	 * 
	 * @param me		a MouseEvent object. 
	 */
	public void mouseReleased(MouseEvent me)
	{
		StudioEditor ce = (StudioEditor)Globals.curEditor();
		
		// A right-button release makes this the only selection and selects its process in the
		// tree. This keeps the popup menu and the tree in step.
		if ((me.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
		{
			ce.getSelectionManager().deselectAll();
			ce.getSelectionManager().select(this);
			ProcessTree processTree = StudioGlobals.getProcessTree();
			processTree.setSelectionPath(new TreePath(processTree.getTreeNodeForProcess(this.getProcess()).getPath()));
		}
	
		SwimLaneFig myOldSwimlane = getMyOldSwimlane(ce.getSwimLanes());
		
		// This has to check for a resize or a move.
		if (null != myOldSwimlane)
		{
			// A fig already in a swimlane checks whether the swimlane under it has changed.
			// Otherwise it looks for a swimlane to join.
			doSwimlaneUnderMeCheck(myOldSwimlane);
		}
		else
		{
			doSwimlaneActivityCheck();
		}
	}
	public void doSwimlaneActivityCheck()
	{
		SwimLaneFig slf = null;
		// Get the list of swimlanes to iterate over, so I can use it twice
		Enumeration swimlanes = ((StudioEditor)Globals.curEditor()).getSwimLanes();
		// Get my old swimlane if it exists
		SwimLaneFig oldSwimlane = getMyOldSwimlane(swimlanes);
		// Get the intersected swim lane by calling my friendly utility method.
		if (null != (slf = getIntersectedSwimlane(swimlanes, this)))
		{
			// grab the swimlane out of which this activity is being removed
			if (null != oldSwimlane && !oldSwimlane.equals(slf))
			{
				// remove from the old swimlane
				oldSwimlane.removeActivity(this);
				// update the new swimlane with it
				SwimLaneManager.update(this, slf);
			}
			
			// Call update on the swimlane.  This SHOULD add the activity to the swimlane, as well.
			if (null == oldSwimlane)
				SwimLaneManager.update(this, slf);
		}
		else if (null != oldSwimlane)
		{
			// A fig dropped outside every swimlane is taken out of its old swimlane.
			oldSwimlane.removeActivity(this);
		}
	}
	public Color getDefaultColor()
	{
		return ProcessFig.FILL_COLOR;
	}
	public void mouseClicked(MouseEvent me)
	{
		// Any click selects and highlights the process in the tree. A double click then also opens
		// either the sub-diagram or the process editor.
		if (me.getClickCount() >= 1)
		{
			ProcessTree processTree = StudioGlobals.getProcessTree();
				
			processTree.setSelectionPath(new TreePath(processTree.getTreeNodeForProcess(this.getProcess()).getPath()));
			processTree.highlight();
		}
		if (2 == me.getClickCount())
		{
			ProcessTree processTree = StudioGlobals.getProcessTree();

			Process myProcess = getProcess();			
			DefaultMutableTreeNode myProcessNode = processTree.getTreeNodeForProcess(myProcess);
			
			// gotta get selection broken into the tree first.
			processTree.setSelectionPath(new TreePath(myProcessNode.getPath()));
			StudioFrameListener sfl = StudioGlobals.getStudioFrameListener();
			//subprocess exists - open sub-diagram
			if (!myProcess.getSubprocesses().isEmpty())
			{
				sfl.getDrawingListener().getDrawingPopupListener().viewSubprocess(myProcessNode);
			}
			else 
			{
				//no subprocess exists
				TreePopupListener treeListener = (TreePopupListener)StudioGlobals.getProcessTree().getTreeAdapter().getPopupActionListener();
				treeListener.editProcess(myProcess);
			}
		}
		// The event is consumed so the editor does not treat the click further.
		me.consume();
	}
	public String getTipString(MouseEvent me)
	{
		Process myProcess = (Process)getMetaObject();
		try
		{
			// With no meta object or no description, no tooltip is shown.
			if (null == myProcess) return null;
			return myProcess.getDescription().trim();
		}
		catch (NullPointerException npe)
		{
			return null;
		}
	}
	public void setLooks(boolean isParent)
	{	
		// Parent looks only toggle visibility of the two back shapes; their bounds are maintained
		// either way.
		if (isParent) // make it look like a parent
		{	
			fig_parentLooks1.setDisplayed(true);						
			fig_parentLooks2.setDisplayed(true);
		}
		else  // make it look like a normal activity
		{	
			fig_parentLooks1.setDisplayed(false);						
			fig_parentLooks2.setDisplayed(false);
		}
	}
	/**
	 * Saves the default looks into the given properties.
	 *
	 * @param props		properties.
	 */
	protected static void saveLooks(Properties props)
	{
		props.setProperty("PF_FILLCOLOR", Utils.makeStringFromColor(ProcessFig.PARENT_FILL_COLOR));
		props.setProperty("PF_OUTLINECOLOR", Utils.makeStringFromColor(ProcessFig.PARENT_OUTLINE_COLOR));
		props.setProperty("PF_TEXTCOLOR", Utils.makeStringFromColor(ProcessFig.PARENT_TEXT_COLOR));

		props.setProperty("PF_FILLCOLOR", Utils.makeStringFromColor(ProcessFig.FILL_COLOR));
		props.setProperty("PF_OUTLINECOLOR", Utils.makeStringFromColor(ProcessFig.OUTLINE_COLOR));
		props.setProperty("PF_TEXTCOLOR", Utils.makeStringFromColor(ProcessFig.TEXT_COLOR));
		props.setProperty("PF_OUTLINE_WIDTH", String.valueOf((OUTLINE_WIDTH)));
		props.setProperty("processFig.text.defaultFont", DEFAULT_FONT_FAMILY);
		props.setProperty("processFig.text.defaultSize", String.valueOf(DEFAULT_FONT_SIZE));
		props.setProperty("processFig.text.defaultStyle", String.valueOf(DEFAULT_FONT_STYLE));

	}
	
	/**
	 * Loads the default looks from the given properties.
	 * Note that the color strings are converted to Color.
	 *
	 * @param props		properties.
	 */
	protected static void loadLooks(Properties props)
	{	
		// Loading sets the parent colours to the same values as the normal colours. The numeric
		// defaults apply only when a key is absent.
		PARENT_FILL_COLOR = FILL_COLOR = Utils.makeColorFromString(props.getProperty("PF_FILLCOLOR", "199 209 227"));
		PARENT_OUTLINE_COLOR = OUTLINE_COLOR = Utils.makeColorFromString(props.getProperty("PF_OUTLINECOLOR", "54 87 140"));
		PARENT_TEXT_COLOR = TEXT_COLOR = Utils.makeColorFromString(props.getProperty("PF_TEXTCOLOR", "0 0 0"));
		
		// An unparsable width, font size or style falls back to 0.5, 11 or plain instead of
		// failing the load.
		try
		{
			OUTLINE_WIDTH = Float.parseFloat(props.getProperty("PF_OUTLINE_WIDTH", "0.5"));
		}
		catch (NumberFormatException e)
		{
			OUTLINE_WIDTH = 0.5F;
		}
		DEFAULT_FONT_FAMILY = props.getProperty("processFig.text.defaultFont", Font.DIALOG);
		try
		{
			DEFAULT_FONT_SIZE = Integer.parseInt(props.getProperty("processFig.text.defaultSize", String.valueOf(11)));
		}
		catch(NumberFormatException e)
		{
			DEFAULT_FONT_SIZE = 11;
		}
		try
		{
			DEFAULT_FONT_STYLE = Integer.parseInt(props.getProperty("processFig.text.defaultStyle", String.valueOf(Font.PLAIN)));
		}
		catch(NumberFormatException e)
		{
			DEFAULT_FONT_STYLE = Font.PLAIN;
		}
	}
	/**
	 * @see org.tigris.gef.presentation.Fig#copy()
	 */
	public StudioBaseFig copy()
	{
		// Copying is handed to the process tree's copy action on this fig's tree node. No fig copy
		// is returned.
		ProcessTree processTree = StudioGlobals.getProcessTree();
		processTree.setSelectionPath(new TreePath(getProcessNode(processTree)));
		TreePopupListener treePopupListener = (TreePopupListener) StudioGlobals.getStudioFrameListener().getTreeAdapter().getPopupActionListener();
		treePopupListener.performCopy();
		return null;
	}
	/**
	 * @see org.tigris.gef.presentation.Fig#toElement()
	 */
	public Element toElement()
	{
		// not supported, no element is produced
		return null;
	}
	public boolean isEditable()
	{
		return true;
	}
	/**
	 * Bounds should always contain the bbox of all the displayed sub-figs,
	 * except timer tools.
	 */
	public void calcBounds()
	{		
		// Hidden sub-figs and timer tools do not count toward the bounds. With nothing displayed,
		// the bounds collapse to 0,0,0,0.
		Rectangle bbox = null;
		
		int figCount = _figs.size();
		
		for (int figIndex = 0; figIndex < figCount; figIndex++)
		{
			Fig f = _figs.get(figIndex);
			
			if (f.isDisplayed())
			{
				// a timer tool is not added to my bounds
				if (f instanceof FigTimerTool)
				{
					continue;
				}
				if (null == bbox)
				{
					// The first displayed fig seeds the box from its own bounds, and later figs
					// are added through getSubFigBounds.
					bbox = f.getBounds();
				}
				else
				{		
					bbox.add(getSubFigBounds(f));
				}
			}
		}
		
		if (null == bbox)
		{
			bbox = new Rectangle(0, 0, 0, 0);
		}
		
		_x = bbox.x;
		_y = bbox.y;
		_w = bbox.width;
		// in this case, we want to provide some padding in the height to give this "fig" a false height
		_h = bbox.height + _extraFrameSpace;
	}

	/**
	 * Sets the icon on this component.
	 *
	 * @param imgIcon		the icon to use.
	 */
	public void setIcon(ImageIcon imgIcon)
	{
		// An icon is accepted only when it is non-null and has non-negative width and height.
		// Anything else switches the fig back to shape mode.
		if (null != imgIcon && imgIcon.getIconHeight() >= 0 && imgIcon.getIconWidth() >= 0)
		{
			/*  get the appropriate position for the image. */
			int newX = this._x;
			int oldX = this._x;
			
			/* center the image along the x-axis */	
			if ( imgIcon.getIconWidth() < text.getWidth() )
			{
				newX += (int) ((text.getWidth() - imgIcon.getIconWidth()) / 2.0f);
			}
			
			/*  create the figImage for the Instance icon. */
			figImage = new FigImage(newX, getY(), imgIcon.getImage());
							
			isUsingImage = true;

			/*  remove all figs. */
			removeAll();

			/*  add the figImage. */
			addFig(figImage);

			/*  get the appropriate position for the text. */
			newX = oldX;
			
			/* center the text along the x-axis */
			if ( imgIcon.getIconWidth() > text.getWidth() )
			{
				/*
				 * calculate according to text and image because 
				 * first image may be offset to the right of text.
				 */
				newX = figImage.getX() + (int) ((imgIcon.getIconWidth() - text.getWidth()) / 2.0f);
			}
			
			text.setLocation(newX, figImage.getY() + figImage.getHeight() + textIconGap);
			
			/*  add the text to the panel. */
			addFig(text);
			
			// move the port figs along with the parent figs
			relocatePortFigs();


			/* add the port figs back. */
			for (int idx = 0; idx < 4; idx++)
			{
				addFig(portFigs[idx]);
			}
			
			beforeImageBounds = getBounds();
			// The icon's description is kept as its file path for getIconFilePath.
			iconFile = imgIcon.getDescription();
		}
		else
		{
			//remove the ImageFig
			if (null != figImage)
			{
				removeFig(figImage);
			}
		
			//set using image to false
			boolean previouslyUsingAnImage = isUsingImage;
			// The flag is cleared before the shapes are re-added, so relocatePortFigs below uses
			// the shape layout.
			isUsingImage = false;
			figImage = null;
			//if an image was shown before, add the shapes and the text back
			//and move them to (_x, _y)
			if (previouslyUsingAnImage)
			{
				
				// Shapes are re-added back to front, with the two parent looks, then the front,
				// then the text on top.
				fig_parentLooks1.setLocation(_x - 2*PARENT_FIG_OFFSET , _y - 2*PARENT_FIG_OFFSET );
				addFig(fig_parentLooks1);
			
				fig_parentLooks2.setLocation(_x - PARENT_FIG_OFFSET , _y - PARENT_FIG_OFFSET );
				addFig(fig_parentLooks2);
			
				fig_front.setLocation(_x,_y);
				addFig(fig_front);
			
				text.setLocation(_x,_y);
				// re-add the text so it is drawn on top of the front shape
				removeFig(text);
				addFig(text);
			
				relocatePortFigs();
			}

		}
	}
	
	/**
	 * initialize the CompoundFig.  this.getHandleBox()
	 * shows the enclosing rectangle.
	 */
	private void initFig()
	{
		//
		// The rectangle for the back
		//
		fig_parentLooks1 = new FigRRect(0 - 2 * PARENT_FIG_OFFSET, 0 - 2 * PARENT_FIG_OFFSET, MIN_WIDTH, MIN_HEIGHT, OUTLINE_COLOR, FILL_COLOR);
		// The order of addFig sets drawing order: back look, middle look, front shape, text, then
		// the ports added by the constructor.
		addFig(fig_parentLooks1);
		fig_parentLooks1.setDisplayed(false);
		//
		// The other rectangle for the front
		//
		fig_parentLooks2 = new FigRRect(0 - PARENT_FIG_OFFSET, 0 - PARENT_FIG_OFFSET, MIN_WIDTH, MIN_HEIGHT, OUTLINE_COLOR, FILL_COLOR);
		addFig(fig_parentLooks2);
		fig_parentLooks2.setDisplayed(false);
		//
		// The UserRectangle so we can get rounded corners
		//
		fig_front = new FigRRect(0, 0, MIN_WIDTH, MIN_HEIGHT, OUTLINE_COLOR, FILL_COLOR);
		// The instance line thickness starts from the class default OUTLINE_WIDTH, so later
		// default changes affect only new figs.
		setLineThickness(OUTLINE_WIDTH);
		//
		// The text in the process
		//
		text = new StudioFigText(0, 0, MIN_WIDTH, MIN_HEIGHT, null, null);
		// make the text box transparent, show the user rectangle beneath it
		text.setTextFilled(false);
		text.setTextColor(TEXT_COLOR);
		text.setLineWidth(0);
		text.setFontFamily(DEFAULT_FONT_FAMILY);
		text.setFontSize(DEFAULT_FONT_SIZE);
		text.setJustification(2);
		text.setTopMargin(TEXT_MARGIN);
		text.setBotMargin(TEXT_MARGIN);
		text.setLeftMargin(TEXT_MARGIN);
		text.setRightMargin(TEXT_MARGIN);
		// Bold and italic are read as bits of DEFAULT_FONT_STYLE, the same bit values Font uses.
		text.setBold(Font.BOLD == (Font.BOLD & DEFAULT_FONT_STYLE));
		text.setItalic(Font.ITALIC == (Font.ITALIC & DEFAULT_FONT_STYLE));
		// bit 4 of the style marks underlined text
		text.setUnderline(INT_UNDERLINE == (INT_UNDERLINE & DEFAULT_FONT_STYLE));

		addFig(fig_front);
		addFig(text);
		
		// The starting bounds are recorded so the first bounds change reports a real old value.
		beforeImageBounds = getBounds();
	}
	
	public String getFillColorString()
	{
		Color color = fig_front.getFillColor();
		return Utils.makeStringFromColor(color);
	}

	public String getTextColorString()
	{
		Color color = text.getTextColor();
		return Utils.makeStringFromColor(color);		
	}

	public String getLineColorString()
	{
		Color color = fig_front.getLineColor();
		return Utils.makeStringFromColor(color);
	}

	private void relocatePortFigs()
	{
		if (isUsingImage)
		{
			// In image mode ports are placed on the combined width of image and text, but
			// vertically only on the image.
			int maxWidth = Math.max(text.getWidth(), figImage.getWidth());			
			int minX = Math.min(text.getX(), figImage.getX());
			
			portFigs[0].setLocation(minX + (maxWidth - 8)/2, figImage.getY());
			portFigs[1].setLocation(minX + (maxWidth - 8)/2, figImage.getY() + figImage.getHeight() - 8);
			portFigs[2].setLocation(minX + maxWidth - 8, figImage.getY() + (figImage.getHeight() - 8)/2);
			portFigs[3].setLocation(minX, figImage.getY() + (figImage.getHeight() - 8)/2);
		}
		else
		{
			
			// In shape mode ports sit mid-edge of the box; with _x=10, _y=20, _w=92 and _h=40, the
			// top port is at (52,20).
			portFigs[0].setLocation((_x + (_w - 8)/2), _y);
			portFigs[1].setLocation((_x + (_w - 8)/2), _y + _h - 8);
			portFigs[3].setLocation(_x, (_y + (_h - 8)/2));
			portFigs[2].setLocation((_x + _w - 8), (_y + (_h - 8)/2));
		}
	}	
	public void setLineThickness(float lineThickness)
	{
		this.lineThickness = lineThickness;
	}
	
	public float getLineThickness()
	{
		return this.lineThickness;
	}

	public boolean isUsingImage()
	{
		return isUsingImage;
	}
	
	public String getIconFilePath(File xmlFileFolder)
	{
		// This requires an icon to have been set, since iconFile is only assigned by setIcon.
		File imageFile = new File(iconFile);
		return RelativePath.getRelativePath(xmlFileFolder, imageFile);
	}
	
	/**
	 * Returns the current Line Color of the ProcessFig
	 * 
	 */
	public Color getLineColor()
	{
		return fig_front.getLineColor();
	}
	
	/**
	 * Returns the current Text Color of the ProcessFig
	 * 
	 */
	public Color getTextColor()
	{
		return text.getTextColor();
	}
	
	/**
	 * Returns the current Fill Color of the ProcessFig
	 * 
	 */
	public Color getFillColor()
	{
		return fig_front.getFillColor();
	}
	
	public String getFontName()
	{
		String fontName = text.getFont().getName();
		// A null font name reports as Dialog.
		return (null == fontName) ? Font.DIALOG : fontName;
	}
	
	public void setFontName(String fontName)
	{
		text.setFontFamily((null == fontName) ? Font.DIALOG : fontName);
	}
	public void setTextBoldened(boolean shouldBeBoldened)
	{
		 text.setBold(shouldBeBoldened);
	}
	public boolean isTextBoldened()
	{
		return text.getBold();
	}
	public void setTextItalicized(boolean shouldBeItalicized)
	{
		text.setItalic(shouldBeItalicized);
	 }
	public boolean isTextItalicized()
	{
		return text.getItalic();
	}
	public void setTextUnderlined(boolean shouldBeUnderlined)
	{
		text.setUnderline(shouldBeUnderlined);
	}
	public boolean isTextUnderlined()
	{
		return text.getUnderline();
	}

	public int getFontSize()
	{
		return text.getFontSize();
	}
	
	public void setFontSize(int size)
	{
		// A zero or negative size is replaced by 11.
		text.setFontSize((size <= 0) ? 11 : size);
	}
	public static void setDefaultFontSize(int fontSize)
	{
		// The default setters affect only figs built afterwards, because initFig reads the
		// defaults once.
		DEFAULT_FONT_SIZE = fontSize;
	}
	public static void setDefaultFontFamily(String fontName)
	{
		DEFAULT_FONT_FAMILY = fontName;
	}
	public static void setDefaultFontStyle(int fontStyle)
	{
		DEFAULT_FONT_STYLE = fontStyle;
	}
}
