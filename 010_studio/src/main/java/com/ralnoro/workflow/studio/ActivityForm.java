package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.xml.XMLObject;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * ActivityForm: defines the attributes associated with an activity work item form.
 *
 */
public class ActivityForm {

    /* Types of Activity Forms */

    /**
     * Work Item Form.
     */
    public static final String ELEM_WORK_ITEMS = "workItemsForm";
    /**
     * Completion Form
     */
    public static final String ELEM_COMPLETION_FORM = "completionForm";

    /* Elements for a Forms */

    /**
     * Instructions for completing the form.
     */
    public static final String ELEM_INSTRUCTIONS = "instructions";

    /* Attributes for a Form */

    /**
     * Allow Delegation
     */
    public static final String ATTRIB_ALLOW_DELEGATION = "allowDelegation";
    /**
     * Allow Transfer
     */
    public static final String ATTRIB_ALLOW_TRANSFER = "allowTransfer";
    /**
     * Show Public Notes on the form
     */
    public static final String ATTRIB_SHOW_PUBLIC_NOTES = "showPublicNotes";
    /**
     * Allow User Add Notes
     */
    public static final String ATTRIB_ALLOW_USER_ADD_NOTES = "allowUserAddNotes";
    
    /**
     * The form type (0 for a work item form, 1 for a completion form)
     */
    private int formType;

    /**
     * The instructions for completing the form.
     */
    private String instructions;

    /**
     * Allow user to delegate the work item.
     */
    private boolean allowDelegation = true;

    /**
     * Allow user to transfer (add candidates) the work item.
     */
    private boolean allowTransfer = true;

    /**
     * Show public notes on this form.
     */
    private boolean showPublicNotes = true;

    /**
     * Allow user to attach notes on this form.
     */
    private boolean allowUserAddNotes = true;

    /**
     * Constructs an ActivityForm object.
     *
     * @param isCompletionForm True if constructing a completion form, false for a work items form.
     * @param instructions (optional) the instructions for completing the form.
     * @param allowDelegation True, if the form allows delegation of the form.
     * @param allowTransfer True, if the form allows transferring of the user.
     * @param showPublicNotes True, if the form shows public notes attached to the activity.
     * @param allowUserAddNotes True, if the form allows the user to attach notes to the activity.
     */
    public ActivityForm(boolean isCompletionForm, String instructions,
                boolean allowDelegation, boolean allowTransfer, boolean showPublicNotes,
                boolean allowUserAddNotes) {
        // Only 0 and 1 are ever assigned here; toElement() maps 0 to the work items tag and 1 to
        // the completion tag, so another value would give it no element to build.
        if (!isCompletionForm)
            setFormType(0);
        else
            setFormType(1);

        // Instructions may be null; toElement() still emits an instructions child for them.
        this.instructions = instructions;
        this.allowDelegation = allowDelegation;
        this.allowTransfer = allowTransfer;
        this.showPublicNotes = showPublicNotes;
        this.allowUserAddNotes = allowUserAddNotes;
    }

    /**
     * Constructs an ActivityForm from an XML string.
     * @param formXml the XML representation of the form element
     */
    public ActivityForm(String formXml) {

        // Make a JDOM element from the XML string.
        XMLObject xmlObject = new XMLObject(formXml);
        // The root element's name, not an attribute, decides the form type.
        Element form = xmlObject.toElement();

        // Set the form type.
        if (form.getName().equals(ELEM_WORK_ITEMS))
            setFormType(0);
        else if (form.getName().equals(ELEM_COMPLETION_FORM))
            setFormType(1);

        // Set the instructions.
        Element elem_instructions = form.getChild(ELEM_INSTRUCTIONS);
        // A missing instructions child leaves the field null rather than empty, so a form without
        // instructions round-trips as null.
        if (elem_instructions != null)
            this.instructions = elem_instructions.getText();

        // Set allowDelegation.
        Attribute allowDelegationAttr = form.getAttribute(ATTRIB_ALLOW_DELEGATION);
        // Absent attributes keep the field initialisers, so every flag defaults to true. A present
        // attribute is true only for "true" in any case; "yes", "1" or an empty value all read as
        // false.
        if (allowDelegationAttr != null)
            this.allowDelegation =  new Boolean(allowDelegationAttr.getValue()).booleanValue();

        // Set allowTransfer.
        Attribute allowTransferAttr = form.getAttribute(ATTRIB_ALLOW_TRANSFER);
        if (allowTransferAttr != null)
            this.allowTransfer =  new Boolean(allowTransferAttr.getValue()).booleanValue();

        // Set showPublicNotes.
        Attribute showPublicNotesAttr= form.getAttribute(ATTRIB_SHOW_PUBLIC_NOTES);
        if (showPublicNotesAttr != null)
            this.showPublicNotes=  new Boolean(showPublicNotesAttr.getValue()).booleanValue();

        // Set allowUserAddNotes.
        Attribute allowUserAddNotesAttr = form.getAttribute(ATTRIB_ALLOW_USER_ADD_NOTES);
        if (allowUserAddNotesAttr != null)
            this.allowUserAddNotes =  new Boolean(allowUserAddNotesAttr.getValue()).booleanValue();
    }

     /**
     * The form type (0 for a work item form, 1 for a completion form)
     * @return the form type
     */
    public int getFormType() {
        return formType;
    }

    /**
     * Set the formType.
     * @param formType the formType to set.
     */
    public void setFormType(int formType) {
        this.formType = formType;
    }

    /**
     * @return Returns the allowDelegation.
     */
    public boolean getAllowDelegation() {
        return allowDelegation;
    }

    /**
     * Sets the allowDelegation.
     * @param allowDelegation The allowDelegation to set.
     */
    public void setAllowDelegation(boolean allowDelegation) {
        this.allowDelegation = allowDelegation;
    }

    /**
     * @return Returns the allowTransfer.
     */
    public boolean getAllowTransfer() {
        return allowTransfer;
    }

    /**
     * Sets the allowTransfer.
     * @param allowTransfer The allowTransfer to set.
     */
    public void setAllowTransfer(boolean allowTransfer) {
        this.allowTransfer = allowTransfer;
    }

    /**
     * Return true, if we should allow the user to attach notes to the work item.
     * @return the allowUserAddNotes.
     */
    public boolean getAllowUserAddNotes() {
        return allowUserAddNotes ;
    }

    /**
     * Set true, if we should allow the user to attach notes to the activity.
     * @param allowUserAddNotes The allowUserAddNotes to set.
     */
    public void setAllowUserAddNotes(boolean allowUserAddNotes) {
        this.allowUserAddNotes = allowUserAddNotes;
    }

    /**
     * @return Returns the instructions.
     */
    public String getInstructions() {
        return instructions;
    }

    /**
     * Sets the instructions.
     * @param instructions The instructions to set.
     */
    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * @return Returns the showPublicNotes.
     */
    public boolean getShowPublicNotes() {
        return showPublicNotes;
    }

    /**
     * Sets the showPublicNotes.
     * @param showPublicNotes The showPublicNotes to set.
     */
    public void setShowPublicNotes(boolean showPublicNotes) {
        this.showPublicNotes = showPublicNotes;
    }


    /**
     * Returns a JDOM Element representation of the ActivityForm.
     * @return form element
     */
    public Element toElement() {

        // Set the tag name of the form.
        Element elem_Form = null;
        // Any form type other than 0 or 1 leaves elem_Form null, and the addContent call below
        // then fails.
        if (getFormType() == 0)
            elem_Form = new Element(ActivityForm.ELEM_WORK_ITEMS);
        else if (getFormType() == 1)
            elem_Form = new Element(ActivityForm.ELEM_COMPLETION_FORM);

        // Add the instructions to the form.
        Element elem_instructions = new Element(ELEM_INSTRUCTIONS);
        // Instructions go in as element text, so XML special characters are escaped on output and
        // come back unchanged through the string constructor.
        elem_instructions.addContent(this.instructions);
        elem_Form.addContent(elem_instructions);

        // Add the allowDelegation attribute to the form.
        Attribute attrib_allow_delegation =
         new Attribute(ActivityForm.ATTRIB_ALLOW_DELEGATION,
            new Boolean(this.allowDelegation).toString());
        // The four flags are always written, even when true, so a reader that lacks the defaults
        // still sees every value.
        elem_Form.setAttribute(attrib_allow_delegation);

        // Add the allowTransfer attribute to the form.
        Attribute attrib_allow_transfer =
         new Attribute(ActivityForm.ATTRIB_ALLOW_TRANSFER,
             new Boolean(this.allowTransfer).toString());
        elem_Form.setAttribute(attrib_allow_transfer);

        // Add the showPublicNotes attribute to the form.
        Attribute attrib_show_public_notes =
         new Attribute(ActivityForm.ATTRIB_SHOW_PUBLIC_NOTES, Boolean.valueOf(this.showPublicNotes).toString());
            elem_Form.setAttribute(attrib_show_public_notes);

        // Add the allowUserAddNotes attribute to the form.
        Attribute attrib_allow_user_add_notes =
         new Attribute(ActivityForm.ATTRIB_ALLOW_USER_ADD_NOTES
           , Boolean.valueOf(this.allowUserAddNotes).toString());
        elem_Form.setAttribute(attrib_allow_user_add_notes);

        // The element has no parent, so callers can attach it straight into another document.
        return elem_Form;
    }

}
