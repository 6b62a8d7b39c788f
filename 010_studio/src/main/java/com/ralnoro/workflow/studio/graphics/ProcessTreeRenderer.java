/*
 * Renders each process tree node as a label whose icon, text, tooltip and font depend on the
 * node's user object: operands, policies, statuses, access control entries, processes and string
 * grouping nodes. The constructor registers a resource extension and location with the GEF loader
 * and fills static icons, so every renderer instance shares the icons loaded by the latest
 * construction. Nodes the owning ProcessTree reports as differing get a background-colored font.
 * paint picks the selection background from a focus flag that callers set through setGainFocus.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.tigris.gef.util.ResourceLoader;

/**
 * This class is used to render process tree nodes.
 */
public class ProcessTreeRenderer extends DefaultTreeCellRenderer {
    /**
     * image icons of operand
     */
    private static ImageIcon iconOperand;
    /**
     * image icons of policy
     */
    private static ImageIcon iconPolicy;

    /**
     * image icons of timer-tool-policy
     */
    private static ImageIcon iconTimerToolPolicy;
    /**
     * image icons of status
     */
    private static ImageIcon iconStatus;
    /**
     * image icons of access control
     */
    private static ImageIcon iconACE;
    /**
     * icon for a node without any child/subprocess/activity.
     */
    private static ImageIcon iconActivity;
    /**
     * icon for a decision without any subprocess.
     */
    private static ImageIcon iconDecision;
    /**
     * icon for the root process or a process with subprocesses.
     */
    private static ImageIcon iconProcess;
    /**
     * a close folder with yellow color.
     */
    private static ImageIcon iconFolderClosed;
    /**
     * an opened folder with yellow color.
     */
    private static ImageIcon iconFolderOpened;
    /**
     * a close folder with grayed color.
     */
    private static ImageIcon iconFolderGrayed;

    /**
     * plain font, used by default and for grouping nodes with children
     */
    private static Font plain = new Font("Dialog", Font.PLAIN, 11);
    /**
     * italic, used for grouping nodes without children
     */
    private static Font italic = new Font("Dialog", Font.ITALIC, 11);

    /**
     * Role names used to rewrite access control entry text, shared by all instances. It is loaded
     * lazily on the first entry that needs it, and reloaded on later calls while it is still null
     * or empty.
     */
    private static Map<String, String> aclMap;

    /**
     * to control showing the grouping icon. True, show grouping icon. False, no show grouping icon.
     */
    boolean showGroupIcon = true;
    /**
     * Read only in paint to choose the selection background color.
     */
    private boolean gainFocus = false;
    /**
     * background color for nodes with differences when doing comparing process.
     */
    private Color color4NodeWithDifference = new Color(205, 221, 173);

    /**
     * The extension and location are registered before the lookups so the icon names below can be
     * resolved against them. Each construction overwrites the shared static icons.
     */
    public ProcessTreeRenderer(String extension, String resourceLocation, boolean showGroupIcon) {
        ResourceLoader.addResourceExtension(extension);
        ResourceLoader.addResourceLocation(resourceLocation);
        iconOperand = ResourceLoader.lookupIconResource("toperand");
        iconPolicy = ResourceLoader.lookupIconResource("tpolicy");
        iconStatus = ResourceLoader.lookupIconResource("tstatus");
        iconACE = ResourceLoader.lookupIconResource("tace");
        iconActivity = ResourceLoader.lookupIconResource("tactivity");
        iconProcess = ResourceLoader.lookupIconResource("tprocess");
        iconDecision = ResourceLoader.lookupIconResource("diamond24");
        iconTimerToolPolicy = ResourceLoader.lookupIconResource("tpolicy_timer");

        iconFolderClosed = ResourceLoader.lookupIconResource("folder_closed");
        iconFolderOpened = ResourceLoader.lookupIconResource("folder_opened");
        iconFolderGrayed = ResourceLoader.lookupIconResource("folder_grayed");
        this.showGroupIcon = showGroupIcon;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        // The superclass sets the text from the node value, the default icon and the colors. Later
        // branches override these, and the Status branch reads that text through getText.
        super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, leaf, row, hasFocus);

        // Assumes every value is a DefaultMutableTreeNode and the tree is a ProcessTree; other
        // types throw ClassCastException.
        Object o = ((DefaultMutableTreeNode) value).getUserObject();
        // The same component is reused for every cell, so the font is reset here before any
        // highlighting is applied.
        setFont(plain);
        // highlight nodes that differ
        if (((ProcessTree) tree).isNodeWithDifference(value)) {
            // The replacement font is built only from this attribute map, so it carries the
            // difference background in place of the 11-point Dialog settings.
            Map m = new HashMap();
            m.put(TextAttribute.BACKGROUND, color4NodeWithDifference);
            setFont(new Font(m));
        }
        if (o instanceof Operand) {
            setIcon(iconOperand);
            setToolTipText(((Operand) o).getLabel());
        } else if (o instanceof Policy) {
            // Every Policy reaching here is cast to StudioPolicy; one with a timer tool node gets
            // the timer variant icon.
            if (null != ((StudioPolicy) o).getTimerToolNode()) {
                setIcon(iconTimerToolPolicy);
            } else {
                setIcon(iconPolicy);
            }
            setToolTipText(((Policy) o).getLabel());
        } else if (o instanceof Status) {
            setIcon(iconStatus);
            String statusText = getText();
            String title = com.ralnoro.workflow.studio.ResourceLoader.getLocalizedStatus(statusText);
            // When no localized title exists, the raw status text is kept. Otherwise a status "S1"
            // with title "Open" is shown as "Open [S1]".
            if ("".equals(title)) {
                setText(statusText);
            } else {
                setText(title + " [" + statusText + "]");
            }
        } else if (o instanceof ACE) {
            setIcon(iconACE);
            String aceStr = ((ACE) o).toString();
            // Entries of type 2 keep their text unchanged. For other entries, the part after the
            // last colon is treated as a key into the role map, but only when the colon is not the
            // first character. For example, "user:7" becomes "user:" followed by the mapped value
            // for "7".
            if (2 != ((ACE) o).getType()) {
                int indexOfDot = aceStr.lastIndexOf(':');
                if (indexOfDot > 0) {
                    if (null == aclMap || aclMap.isEmpty()) {
                        aclMap = com.ralnoro.workflow.studio.ResourceLoader.getAclRolesMap();
                    }
                    aceStr = aceStr.substring(0, indexOfDot + 1) + aclMap.get(aceStr.substring(indexOfDot + 1));
                }
            }
            setText(aceStr);
            setToolTipText(aceStr);
        } else if (o instanceof Process) {//means this node is a process node
            // Decision is tested first because a decision with no subprocesses would also match
            // the activity case. The root node always gets the process icon, even when it has no
            // subprocesses.
            if (((Process) o).getSubprocesses().isEmpty() && !((DefaultMutableTreeNode) value).isRoot()
                    && o instanceof Decision) {
                setIcon(iconDecision);
            } else if (((Process) o).getSubprocesses().isEmpty() && !((DefaultMutableTreeNode) value).isRoot()) {
                setIcon(iconActivity);
            } else {
                setIcon(iconProcess);
            }
            setToolTipText(((Process) o).getLabel());
        } else if (o instanceof String) {//means this node is an grouping node
            // group name
            boolean isParentNode = ((DefaultMutableTreeNode) value).getChildCount() > 0;
            // parent node has normal font, leaf node has italic font
            setFont(isParentNode ? plain : italic);
            // Differing grouping nodes use a light gray, bold font in place of the italic or plain
            // choice made above.
            if (((ProcessTree) tree).isNodeWithDifference(value)) {
                Map m = new HashMap();
                m.put(TextAttribute.BACKGROUND, Color.LIGHT_GRAY);
                m.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
                setFont(new Font(m));
            }
            // A leaf that still has children shows a closed folder, and a childless node shows the
            // grayed folder. The same choice is made for collapsed branches below.
            if (leaf) {
                // a grouping node without children gets the grayed folder
                if (showGroupIcon) {
                    setIcon(isParentNode ? iconFolderClosed : iconFolderGrayed);
                } else {
                    // The icon is cleared explicitly because the superclass call has already set a
                    // default icon.
                    setIcon(null);
                }
            } else if (isExpanded) {
                if (showGroupIcon) {
                    setIcon(iconFolderOpened);
                } else {
                    setIcon(null);
                }
            } else {
                if (showGroupIcon) {
                    setIcon(isParentNode ? iconFolderClosed : iconFolderGrayed);
                } else {
                    setIcon(null);
                }
            }
        }
        // Returns this shared component, now configured for the current cell.
        return this;
    }

    /**
     * close folder image.
     */
    public static ImageIcon getCollapseFolderImg() {
        // Returns the shared static icon, which stays null until a renderer has been constructed.
        return iconFolderClosed;
    }

    /**
     * open folder image.
     */
    public static ImageIcon getExpandedFolderImg() {
        return iconFolderOpened;
    }

    /**
     * grayed folder image.
     */
    public static ImageIcon getGrayedFolderImg() {
        return iconFolderGrayed;
    }

    /**
     * These accessors return the static icons loaded by the most recent constructor call.
     */
    public ImageIcon getActivityImg() {
        return iconActivity;
    }

    public ImageIcon getProcessImg() {
        return iconProcess;
    }

    public ImageIcon getOperandImg() {
        return iconOperand;
    }

    public ImageIcon getPolicyImg() {
        return iconPolicy;
    }

    public ImageIcon getStatusImg() {
        return iconStatus;
    }

    public ImageIcon getACEImg() {
        return iconACE;
    }

    public ImageIcon getDecisionImg() {
        return iconDecision;
    }

    @Override
    public void paint(Graphics g) {
        // The color is set before super.paint so the current paint already uses it: a light
        // blue-violet when gainFocus is true, light gray otherwise.
        if (this.isGainFocus()) {
            this.setBackgroundSelectionColor(new Color(204, 204, 255));
        } else {
            this.setBackgroundSelectionColor(Color.LIGHT_GRAY);
        }
        super.paint(g);
    }

    public boolean isGainFocus() {
        return gainFocus;
    }

    /**
     * Only takes effect on the next paint; callers must trigger the repaint themselves.
     */
    public void setGainFocus(boolean gainFocus) {
        this.gainFocus = gainFocus;
    }
}
