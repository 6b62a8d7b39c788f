package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.studio.graphics.ProcessTree;

import java.awt.datatransfer.Transferable;

/**
 * The specification for Transfers 
 */
public interface StudioTransferable extends Transferable {
	
	/**
	 * Values for setPasteMode and getPasteMode.
	 */
	public static final int PASTE_MOVE = 1;
	public static final int PASTE_COPY = 2;
	
	void setPasteMode(int pasteMode);
	int getPasteMode();
	
	/**
	 * Stores the source tree along with the selection, so the paste side can tell which tree the
	 * data came from.
	 */
	void setOriginalSelectedData(ProcessTree source, Object selectedObj);
	// Get the object associated with the transferable.  If the transferable was copied,
	// and previously moved, the returned object might not be found in the tree.
	Object getOriginalSelectedData();
	ProcessTree getProcessTree();
	/**
	 * Declared here so containers can copy each entry through this interface.
	 */
	Object clone();
	
	/**
	 * Returns the label to be used for a drag icon.
	 * Custom Transferables may implement this method to
	 * provide a String, which will be used to construct a drag
	 * image, typically using StringView.
	 *
	 * If no label is provided, null will be returned, and
	 * a default label will be used by the drag@drop system.
	 */
	public String getLabel();

	/**
	 * Unlike Transferable.getTransferData, this needs no DataFlavor.
	 */
	public Object getAvailableTransferData();

	void setSelectionMode(int selectionMode);
	int getSelectionMode();
}
