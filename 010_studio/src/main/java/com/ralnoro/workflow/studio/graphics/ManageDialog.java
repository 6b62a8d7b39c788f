package com.ralnoro.workflow.studio.graphics;

/**
 * Marks the dialogs that work on the templates of the repository (open, manage, versions).
 */
public interface ManageDialog {
}
