package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.base.StudioModeDragScroll;
import com.ralnoro.workflow.studio.graphics.StudioToolBar;

import java.util.Hashtable;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.tigris.gef.base.CmdSetMode;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.base.Globals;

/** A command to set the editor Mode (StudioModeXYZ).
 * This overloads/overrides the GEF setMode cmd, mostly to allow
 * setting of the associated toolbar button.
 * 
 */
public class StudioCmdSetMode extends CmdSetMode implements StudioCmd {
    /** The logger used in Studio */
    private static Logger logger = Logger.getLogger(StudioCmdSetMode.class);

    /** StudioCmdSetMode constructor.
     * @param args the argument name and value to set
     */
    public StudioCmdSetMode(Properties args) {
        super(args);
    } // end StudioCmdSetMode(Properties args)

    /** StudioCmdSetMode constructor.
      * @param modeClass the class of mode to set
      */
    public StudioCmdSetMode(Class modeClass) {
        super(modeClass);
    } // end StudioCmdSetMode(Class modeClass)

    /** StudioCmdSetMode constructor.
     * @param modeClass the class of mode to set
     * @param name the mode to set
     */
    public StudioCmdSetMode(Class modeClass, String name) {
        super(modeClass, name);
    } // end StudioCmdSetMode(Class modeClass, String name)

    /** StudioCmdSetMode constructor.
     * @param modeClass the class of mode to set
     * @param shouldBeSticky true if the mode should be sticky
     */
    public StudioCmdSetMode(Class modeClass, boolean shouldBeSticky) {
        super(modeClass, shouldBeSticky);
    } // end StudioCmdSetMode(Class modeClass, boolean shouldBeSticky)

    /** StudioCmdSetMode constructor.
     * @param modeClass the class of mode to set
     * @param modeArgs the property table that has the mode argument(s)
     */
    public StudioCmdSetMode(Class modeClass, Hashtable modeArgs) {
        super(modeClass, modeArgs);
    } // end StudioCmdSetMode(Class modeClass, Hashtable modeArgs)

    /** StudioCmdSetMode constructor.
     * @param modeClass the class of mode to set
     * @param argName The argument name to set
     * @param argValue The value of the argument to set
     */
    public StudioCmdSetMode(Class modeClass, String argName, Object argValue) {
        super(modeClass, argName, argValue);
    } // end StudioCmdSetMode(Class modeClass, String argName, Object argValue)

    /** StudioCmdSetMode constructor.
     * @param modeClass the class of mode to set
     * @param argName The argument name to set
     * @param argValue The value of the argument to set
     * @param name the value to list as the name of the command
     */
    public StudioCmdSetMode(Class modeClass, String argName, Object argValue,
            String name) {
        super(modeClass, argName, argValue, name);
    } // end StudioCmdSetMode(Class modeClass, String argName, Object argValue, String name)

    /** StudioCmdSetMode constructor.
     * @param modeClass the class of mode to set
     * @param argName The argument name to set
     * @param argValue The value of the argument to set
     * @param name the value to list as the name of the command
     * @param icon the icon to show for this command
     */
    public StudioCmdSetMode(Class modeClass, String argName, Object argValue,
            String name, ImageIcon icon) {
        super(modeClass, argName, argValue, name, icon);
    } // end StudioCmdSetMode(Class modeClass, String argName, Object argValue, String name, ImageIcon icon)

    /** Performs the set mode command as well as sets the toolbar
     * button selection based upon the editor mode that is set */
    public void doIt() {
        StudioToolBar studioToolbar =
            StudioGlobals.getStudioFrame().getStudioToolbar();

        // get the mode class for this editor
        FigModifyingMode newMode = null;
        // desiredModeClass is read from _args here and through getArg in createNewMode; both must
        // agree.
        Class desiredModeClass = (Class) _args.get("desiredModeClass");

        Editor ce = Globals.curEditor(); // currentEditor
        // any tool leaves panning mode, as the toolbar does; the hand tool's mode sets it again
        StudioModeDragScroll._isInPanningMode = false;
        if (null != desiredModeClass) {
            // get the toolbar button (also used as a toggle control) for this mode  
            AbstractButton btn = studioToolbar.getAdapter().getButtonForClass(
                    desiredModeClass);
            
            // if the button is not pressed, select it and replace the
            //... current mode with the new one
            if ((null != btn) && (btn.getModel().isPressed() != true)) {
                // set the button selected (needed for keyboard actions)
                btn.setSelected(true);
                
                // Removes the current mode before the new one is pushed, so modes do not pile up.
                ce.getModeManager().pop();
                // May return null if instantiation fails, and then setEditor throws.
                newMode = createNewMode(ce);

                // Already set in createNewMode; setting it again is harmless.
                newMode.setEditor(ce);
                // Globals.mode in createNewMode has already installed this mode, and this installs
                // it on ce as well.
                ce.mode(newMode); 
                return;
            }
        }

        // Here the returned mode is unused; createNewMode already installs it through
        // Globals.mode.
        createNewMode(ce);
    } // end void doIt()

    /** Creates and initializes the mode for this editor. */
    private FigModifyingMode createNewMode(Editor ce) {
        Class desiredModeClass = (Class) this.getArg("desiredModeClass");
        FigModifyingMode mode;
        try {
            // Needs a public no-arg constructor; a null desiredModeClass throws
            // NullPointerException, which is not caught.
            mode = (FigModifyingMode) desiredModeClass.newInstance();
        } catch (InstantiationException ignore) {
            logger.error("InstantiationException for editor ce=" + ce, ignore);
            return null;
        } catch (IllegalAccessException ignore) {
            logger.error("IllegalAccessException for editor ce=" + ce, ignore);
            return null;
        }

        mode.init(_modeArgs);
        mode.setEditor(ce);
        Boolean shouldBeSticky = (Boolean) this.getArg("shouldBeSticky");
        // With no shouldBeSticky argument, GEF's default stickiness is used.
        if (shouldBeSticky == null)
            Globals.mode(mode);
        else
            Globals.mode(mode, shouldBeSticky.booleanValue());

        return mode;
    } // end FigModifyingMode createNewMode(Editor ce)

    /**
     * Retrieves a property of the command, returns null if no such
     * property.
     * 
     * @param propertyName The property to retrieve
     * @return The property, null if no such property
     */
    public Object getArgValue(String propertyName) {
        return (_args.get(propertyName));
    } // end Object getArgValue(String propertyName)

} // end StudioCmdSetMode extends CmdSetMode implements StudioCmd
