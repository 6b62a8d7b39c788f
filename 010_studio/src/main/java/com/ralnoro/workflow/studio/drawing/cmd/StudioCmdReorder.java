package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.graphics.UILabel;
import com.ralnoro.workflow.studio.i18n.RB;

import javax.swing.Action;
import javax.swing.Icon;

import org.tigris.gef.base.CmdReorder;
import org.tigris.gef.util.ResourceLoader;

/** Command to change the z-order of the selected Fig relative to the
 *  other Figs.
 * 
 */
public class StudioCmdReorder extends CmdReorder {

    /** command to send the Fig to the back. */
    public static CmdReorder SendToBack = new StudioCmdReorder(SEND_TO_BACK);

    /** command to bring the Fig to the front. */
    public static CmdReorder BringToFront = new StudioCmdReorder(BRING_TO_FRONT);

    /** command to send the Fig backward. */
    public static CmdReorder SendBackward = new StudioCmdReorder(SEND_BACKWARD);

    /** command to bring the Fig forward. */
    public static CmdReorder BringForward = new StudioCmdReorder(BRING_FORWARD);

    /**
     * Static so every instance shares one set of icons.
     */
    private static Icon icon_front;
    private static Icon icon_back;
    private static Icon icon_backone;
    private static Icon icon_forward;
    private static boolean iconsAlreadyLoaded = false;

    /** StudioCmdReorder constructor.
     *  @param order the z-order constant for the Fig
     */
    public StudioCmdReorder(int order) {
        // Codes 1 to 4 map to back, front, backward and forward, as in the static commands above.
        super(order);

        // UILabel splits the translated text into a label without mnemonic, the mnemonic key and
        // its position.
        UILabel uiLabel = new UILabel(RB.getString(wordFor(order)));
        putValue(Action.NAME, uiLabel.getLabelWithoutMnemonic());
        putValue(Action.MNEMONIC_KEY, uiLabel.getMnemonic());
        // Literal key for Swing's displayed mnemonic index, which picks the underlined character.
        putValue("SwingDisplayedMnemonicIndexKey", uiLabel.getMnemonicPosition());

        // the icons are shared by all instances and loaded only once
        if (!iconsAlreadyLoaded) {
            icon_front = ResourceLoader.lookupIconResource("order_front");
            icon_back = ResourceLoader.lookupIconResource("order_back");
            icon_backone = ResourceLoader.lookupIconResource("order_backone");
            icon_forward = ResourceLoader.lookupIconResource("order_forward");

            iconsAlreadyLoaded = true;
        }

        Icon icon = null;
        switch (order) {
        case BRING_TO_FRONT: {
            icon = icon_front;
            break;
        }
        case SEND_TO_BACK: {
            icon = icon_back;
            break;
        }
        case BRING_FORWARD: {
            icon = icon_forward;
            break;
        }
        case SEND_BACKWARD: {
            icon = icon_backone;
            break;
        }
        default: {
            break;
        }
        }
        // Unknown order codes get a null icon and, through wordFor, an empty resource key.
        putValue(Action.SMALL_ICON, icon);

    } // end StudioCmdReorder(int order)

    /** Word that will display in the GUI tied to the integer value of the
     * z-order,
     * @param o the z-order location constant for the Fig
     * @return the String text label for the z-order
     */
    protected static String wordFor(int o) {
        // Must match the case numbers in the constructor's icon switch.
        switch (o) {
        case BRING_TO_FRONT:
            return "menuItem.order.to_front.txt";
        case SEND_TO_BACK:
            return "menuItem.order.to_back.txt";
        case BRING_FORWARD:
            return "menuItem.order.forward_one.txt";
        case SEND_BACKWARD:
            return "menuItem.order.back_one.txt";
        default:
            return "";
        }
    } // end String wordFor(int o)

} // end class StudioCmdReorder
