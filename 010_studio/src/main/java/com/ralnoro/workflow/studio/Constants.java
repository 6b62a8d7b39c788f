/*
 * Collects the string keys, command names, preference names, XML names and a few shared UI objects
 * that the rest of the studio reads by name. It has no methods, and every member is static. Most
 * fields are literal strings, which Java treats as constant variables, so reading them does not
 * initialize this class. The localized labels, the status array, the two cursors and the
 * reserved-label set are computed when the class is initialized, the first time one of those
 * fields is used. Those RB.getString calls run once at that point and never again.
 */
package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Cursor;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A collection of constants and default values.
 */
public class Constants {

    /**
     * process studio version of the XML file.
     */
    public static final String ATTRIB_STUDIO_VERSION = "sas-workflow-studio-version";


    /**
     * process server version of the XML.
     */
    public static final String ATTRIB_XML_VERSION = "sas-workflow-xml-version";

    /**
     * Only the attribute name is held here, not the owner value, and it is capitalized unlike the
     * other attribute names above.
     */
    public static final String ATTRIB_CLIPPAD_OWNER = "Owner";


    /**
     * Paired with CANCEL_COMMAND as two distinct values, so a single equals test tells an OK
     * action from a cancel.
     */
    public final static String OK_COMMAND = "OK";

    public final static String CANCEL_COMMAND = "CANCEL";

    /*
     * Commands coming from various dialogs
     */
    public final static String CMD_LABELED_ENTITY_NAME = "labeledEntity_name";
    /**
     * Each CMD value below is distinct from the others, so one string comparison picks out exactly
     * one dialog command.
     */
    public final static String CMD_LABELED_ENTITY_DESC = "labeledEntity_desc";
    public final static String CMD_EDIT_ATTRIBUTES = "editObjectAttributes";
    public final static String CMD_SAVE_WORKFLOW = "saveWorkflow";
    public final static String CMD_SAVE_WORKFLOW_AS = "saveWorkflowAs";
    public final static String CMD_CLOSE_DRAWING = "closeDrawing";
    public final static String CMD_EDIT_DRAWING_PANEL_PROCESS = "editDrawingPanelProcess";

    /*
     * fonts used in the application
     */
    public final static String DIALOG_FONT = "Dialog";

    /**
     * Like DIALOG_FONT, this is a logical font family name that Java maps to a real font on every
     * platform, so it can be used without checking what is installed.
     */
    public final static String MONOSPACED_FONT = "Monospaced";

    /*
     * labels and button text
     */
    public final static String DOTS = "...";

    /**
     * The BTN values are dotted keys in the same form as those passed to RB.getString further
     * down, not display text, so they need a lookup before being shown.
     */
    public final static String BTN_ADD_TXT = "btn.add.txt";
    public final static String BTN_CANCEL_TXT = "btn.cancel.txt";
    public final static String BTN_DELETE_TXT = "btn.delete.txt";
    public final static String BTN_EDIT_TXT = "btn.edit.txt";
    public final static String BTN_MOVEDOWN_TXT = "btn.moveDown.txt";
    public final static String BTN_MOVEUP_TXT = "btn.moveUp.txt";
    public final static String BTN_NEW_TXT = "btn.new.txt";
    public final static String BTN_OK_TXT = "btn.ok.txt";
    public final static String BTN_REMOVEALL_TXT = "btn.removeAll.txt";
    public final static String BTN_REMOVE_TXT = "btn.remove.txt";
    public final static String BTN_LOCALIZATIONS_TXT = "btn.localizations.txt";
    public final static String BTN_ATTRIBUTES_TXT = "btn.attributes.txt";

    /**
     * Its partner ENTER_PRESSED differs from it, so one handler can tell the two key actions apart
     * by value.
     */
    public final static String ESC_PRESSED = "escPressed";

    public final static String ENTER_PRESSED = "enterPressed";

    /*
     * Layer name
     */
    public static final String GRID_LAYER = "Grid";

    /*
     * operand label name used by drawing
     */
    public static final String OPERAND_LABEL_DRAWING = "Drawing";

    /*
     * reusable string
     */
    public static final String STR_PRE_SWIMLANE_DESCRIPTION = "SwimLanePolicy for ";

    /*
     * Entity text
     * unlocalized keyword, it is not good idea to show it on UI, use the localized version instead.
     */
    public final static String DECISION_TXT = "Decision";
    /**
     * These are fixed English words, not lookups, so they stay the same in every locale.
     */
    public final static String OPERAND_TXT = "Operand";
    public final static String POLICY_TXT = "Policy";
    public final static String PROCESS_TXT = "Activity";
    public final static String STATUS_TXT = "Status";
    /**
     * This has the same value, "Activity", as PROCESS_TXT, so a comparison against either constant
     * cannot tell a process from a subprocess.
     */
    public final static String SUBPROCESS_TXT = "Activity";

    /*
     * localized process studio tree string
     */
    public static final String OPERANDS_TXT_LOCALIZED = RB.getString("process.tree.operands.txt");
    /**
     * Each of these is read once from RB.getString when the class is initialized, and the result
     * is kept for as long as the class stays loaded.
     */
    public static final String STATUSES_TXT_LOCALIZED = RB.getString("process.tree.statuses.txt");
    public static final String POLICIES_TXT_LOCALIZED = RB.getString("process.tree.policies.txt");
    public static final String ACTORS_TXT_LOCALIZED = RB.getString("process.tree.actors.txt");
    public static final String SUBPROCESSES_TXT_LOCALIZED = RB.getString("process.tree.activities.txt");

    /**
     * These singular labels are fetched the same way as the plural tree labels.
     * SUBPROCESS_TXT_LOCALIZED uses the key "activity.txt", which matches the literal "Activity"
     * used for SUBPROCESS_TXT.
     */
    public static final String OPERAND_TXT_LOCALIZED = RB.getString("operand.txt");
    public static final String STATUS_TXT_LOCALIZED = RB.getString("status.txt");
    public static final String POLICY_TXT_LOCALIZED = RB.getString("policy.txt");
    public static final String ACTOR_TXT_LOCALIZED = RB.getString("actor.txt");
    public static final String SUBPROCESS_TXT_LOCALIZED = RB.getString("activity.txt");


    /*
     * Predefined statuses
     * they should not be localized in code
     */
    public static final String[] PREDEFINED_STATUSES = {"Scheduled", "Okay", "Cancel", "Overdue", "Done"};

    /*
     * FILE encoding
     */
    public final static String UTF8 = "UTF8";

    /*
     * internal timezone and date format used for date values
     */
    public static final String TIMEZONE_FORMAT_INTERNAL = "GMT";
    /**
     * Read as a java.text.SimpleDateFormat pattern, the quoted T and Z are literal characters
     * rather than a zone field, and HH is the 24-hour clock. The Z therefore carries meaning only
     * when the pattern is used together with the GMT zone above.
     */
    public static final String DATE_FORMAT_INTERNAL = "yyyy-MM-dd'T'HH:mm:ss'Z'";


    /*
     * for XML resource
     */
    public static final String USER_TYPE = "User";
    /**
     * These four type names are distinct literals, so a type string matches at most one of them.
     */
    public static final String TITLE_TYPE = "Title";
    public static final String GROUP_TYPE = "Group";
    public static final String PRIVILEGE_TYPE = "Privilege";


    /**
     * busy cursor
     */
    public static final Cursor BUSY_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

    /**
     * Like BUSY_CURSOR, this is built once when the class is initialized, and callers share that
     * single Cursor instance.
     */
    public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);


    /*
     * preference names
     */
    public static final String PREF_BUILD_DRAWING = "buildDrawingInfo";

    /**
     * The four clip manager keys hold height, width, x and y under one "clipManager." prefix, in
     * the same way as the main window keys below.
     */
    public static final String PREF_CLIP_MANAGER_DIMENSION_H = "clipManager.dimension.h";
    public static final String PREF_CLIP_MANAGER_DIMENSION_W = "clipManager.dimension.w";
    public static final String PREF_CLIP_MANAGER_LOCATION_X = "clipManager.location.x";
    public static final String PREF_CLIP_MANAGER_LOCATION_Y = "clipManager.location.y";
    public static final String PREF_CLIP_MANAGER_TREE_VISIBLE = "clipManager.tree.isVisible";

    public static final String PREF_DEFAULT_FONT = "processFig.text.defaultFont";
    public static final String PREF_DEFAULT_FONTSIZE = "processFig.text.defaultSize";
    public static final String PREF_DEFAULT_FONTSTYLE = "processFig.text.defaultStyle";

    /**
     * The fill, outline and text color keys use an upper-case "PF_" form, unlike the dotted names
     * around them, so they must be typed exactly as written.
     */
    public static final String PREF_FILL_COLOR = "PF_FILLCOLOR";
    public static final String PREF_GRAPHICS_COMPONENT_MODE = "graphicLooksComponent.mode";

    public static final String PREF_LOGOFF_MSG_HIDE = "message.successfulLogout.hide";
    public static final String PREF_LOGON_MSG_HIDE = "message.successfulLogin.hide";
    public static final String PREF_SUCCESSFUL_SAVE_HIDE = "message.successfulSave.hide";
    public static final String PREF_SUCCESSFUL_ACTIVATE_HIDE = "message.successfulActivate.hide";

    /**
     * These keys describe the main window's size, position and an extended flag, under the "main."
     * prefix.
     */
    public static final String PREF_MAIN_DIMENSION_H = "main.dimension.h";
    public static final String PREF_MAIN_DIMENSION_W = "main.dimension.w";
    public static final String PREF_MAIN_EXTENDED = "main.extended";
    public static final String PREF_MAIN_LOCATION_X = "main.location.x";
    public static final String PREF_MAIN_LOCATION_Y = "main.location.y";

    public static final String PREF_OUTLINE_COLOR = "PF_OUTLINECOLOR";
    public static final String PREF_OUTLINE_WIDTH = "PF_OUTLINE_WIDTH";

    public static final String PREF_RECENT_FILES_HISTORY = "recentFilesHistory";
    /**
     * The capacity key is the history key plus ".capacity", so the two names share a common start.
     */
    public static final String PREF_RECENT_FILES_HISTORY_CAPACITY = "recentFilesHistory.capacity";

    public static final String PREF_SAVE_WINDOW_LAYOUT = "save.window.layout";

    public static final String PREF_SHOW_GRAPHICS_COMPONENT = "graphicLooksComponent.shouldInitiallyShow";
    public static final String PREF_SHOW_OPERAND_TYPE_MSGS = "show.operand.type.msg";
    public static final String PREF_SHOW_PROCESSTREE = "processTreePanel.shouldInitiallyShow";

    public static final String PREF_TEXT_COLOR = "PF_TEXTCOLOR";

    public static final String PREF_TITLE_OPERAND_TYPE = "instanceTitleOperandType";

    public static final String PREF_CLIP_MANAGER_SHOW_MODE = "clipManager.showMode";
    public static final String PREF_CLIP_MANAGER_ANCHORED_PANEL_SHOW = "clipManager.anchoredPane.InitiallyShow";

    public static final String PREF_AFTER_CHECKIN_CLOSE = "process.aftercheckin.close";

    public static final String PREF_PRINT_UNIT = "printUnit";

    /**
     * Only the key is held here; the period's value and unit come from wherever the preference is
     * stored.
     */
    public static final String PREF_AUTHENTICATION_KEEP_ALIVE_PERIOD = "authentication.keepalive.period";

    /*
     * don't show again prefix names for confirmation messages
     */
    public static final String DSA_DEFAULT_FONT = "shouldAskChangeDefaultFont";
    /**
     * Several of these match a PREF key above by topic (font, size, style and the fill, outline
     * and text colors), but their string values differ from those keys.
     */
    public static final String DSA_DEFAULT_FONTSIZE = "shouldAskChangeDefaultFontSize";
    public static final String DSA_DEFAULT_FONTSTYLE = "shouldAskChangeDefaultFontStyle";
    public static final String DSA_FILL_COLOR = "shouldAskFillColor";
    public static final String DSA_LOGIC_TO_NOT = "message.changeLogicToNOT";
    public static final String DSA_MORE_CONNECTIONS = "message.allowMoreConnectionToNot";
    public static final String DSA_OUTLINE_COLOR = "shouldAskOutlineColor";
    public static final String DSA_OUTLINE_WIDTH = "shouldAskOutlineWidth";
    public static final String DSA_SUCCESSFUL_LOGON = "message.successfulLogin";
    public static final String DSA_SUCCESSFUL_LOGOUT = "message.successfulLogout";
    public static final String DSA_TEXT_COLOR = "shouldAskTextColor";
    public static final String DSA_SUCCESSFUL_SAVE_TO_REPOSITORY = "message.successfulSave";
    /**
     * The message keys here are the same as PREF_SUCCESSFUL_SAVE_HIDE and
     * PREF_SUCCESSFUL_ACTIVATE_HIDE without the trailing ".hide".
     */
    public static final String DSA_SUCCESSFUL_ACTIVATE = "message.successfulActivate";


    /*
     * For Labeled Entities xml
     */
    public static final String LE_LABELED_ENTITIES = "labeled_entities";
    /**
     * The LE_ENTITY_ATTR values and LE_ENTITY_LOCALIZATIONS_ATTR_LOCALE hold the XML attribute
     * names, while the other LE values are element names.
     */
    public static final String LE_ENTITY = "entity";
    public static final String LE_ENTITY_ATTR_ENTITY_ID = "entityID";
    public static final String LE_ENTITY_ATTR_UUID = "uuid";
    public static final String LE_ENTITY_ATTR_DEFAULT_LOCALE = "defaultlocale";
    public static final String LE_ENTITY_LOCALIZATIONS = "localizations";
    public static final String LE_ENTITY_LOCALIZATIONS_ATTR_LOCALE = "locale";


    /*
     * DataObject reserved labels
     */
    public static Set<String> DATA_OBJECT_RESERVED_LABELS;

    static {
        // Every entry is upper case, and "Drawing".toUpperCase() becomes "DRAWING". A lookup finds
        // a label only if the candidate is upper-cased first: "and" or "drawing" passed as written
        // is not found, while "AND" and "DRAWING" are.
        final String[] elements = new String[]{
                "AND", "OR", "NOT", "EQ", "LT", "GT", "LE", "GE", "NE", "UPCASE", "TIMEPART", "DATEPART",
                // "Drawing" is reserved for the root drawing
                "Drawing".toUpperCase()};
        // The set holds 13 distinct entries, 12 operator and function words plus DRAWING, and it
        // is built once in this static block.
        DATA_OBJECT_RESERVED_LABELS = new HashSet<>(Arrays.asList(elements));
    }


    public static final String APPLICATION_NAME = "Workflow Studio 1.3";

    /*
     * privilege names
     */
    public static final String PRIV_WORKFLOW_VIEW = "PRIV_WORKFLOW_VIEW";
    /**
     * Each privilege string has the same text as its constant's name, so the value can be read
     * straight from the identifier.
     */
    public static final String PRIV_WORKFLOW_EDIT = "PRIV_WORKFLOW_EDIT";
    public static final String PRIV_WORKFLOW_MANAGE = "PRIV_WORKFLOW_MANAGE";
    public static final String PRIV_WORKFLOW_ACTIVATE = "PRIV_WORKFLOW_ACTIVATE";

    /**
     * For JTree selection: single or multi
     */
    public static final int SINGLE_SELECTION = 0;
    /**
     * The two modes are distinct int codes, 0 for single and 1 for multi, so a caller can test the
     * mode with ==.
     */
    public static final int MULTI_SELECTION = 1;


}
