package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.studio.graphics.ProcessTree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class StudioTransferableContainer implements StudioTransferable {
	
	private static Logger logger = Logger.getLogger(StudioTransferableContainer.class);
	/**
	 * Entries must implement StudioTransferable, because clone casts each one to that type.
	 */
	private Vector<Transferable> transferables = new Vector<Transferable>();
	private DataFlavor vectorFlavor;
	private ProcessTree processTree;
	private Object originalSelected;
	/**
	 * A new container defaults to copy until setPasteMode is called.
	 */
	private int pastMode = PASTE_COPY;
	
	public StudioTransferableContainer() {
		try {
			// If the Vector class lookup fails, vectorFlavor stays null; getTransferDataFlavors
			// then returns an array holding null and no flavor matches.
			vectorFlavor = new DataFlavor(Class.forName("java.util.Vector"),
					     "Vector");
		} catch (java.lang.ClassNotFoundException e) {
			logger.error("Can't find class", e);
		}
	}
	
	public void addTransferable(Transferable trans) {
		transferables.add(trans);
	}
	
	public void removeTransferable(Transferable trans) {
		// Removes only the first entry equal to trans.
		transferables.remove(trans);
	}
	
	/**
	* Returns an array of DataFlavor objects indicating the flavors the
	* data can be provided in.
	* @return an array of data flavors in which this data can be
	* 		transferred
	*/
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {vectorFlavor};
	}
	
	/**
	* Returns whether the requested flavor is supported by this object.
	* @param flavor the requested flavor for the data
	* @return boolean indicating whether data can be provided in the requested
	* 		flavor
	*/
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if(null != flavor && flavor.equals(vectorFlavor))
			return true;
		return false;
	}
	
	/**
	 * Returns an object which represents the data to be transferred.
	 * The class of the object returned is defined by the representation
	 * class of the flavor.
	 *
	 * @param flavor the requested flavor for the data
	 * @see DataFlavor#getRepresentationClass
	 * @exception IOException                if movement of the data is
	 *            necessary to fulfill the requested flavor, but the data
	 *            is no longer available in that flavor
	 * @exception UnsupportedFlavorException if the requested flavor is not
	 *            supported.
	 */
	public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException {
		// Returns the live Vector, not a copy, so callers see later adds and removes. Any other
		// flavor gets null instead of an UnsupportedFlavorException.
		if(null != flavor && flavor.equals(vectorFlavor))
			return transferables;
		return null;
	}

	public void setPasteMode(int pasteMode) {
		this.pastMode = pasteMode;
	}
	
	public int getPasteMode() {
		return pastMode;
	}
	
	/** 
	 * Sets the original process tree and the originally selected object.
	 */
	public void setOriginalSelectedData(ProcessTree source, Object obj) {
		this.processTree = source;

		// The tree and the object are not copied.
		this.originalSelected = obj;
	}

	public Object getOriginalSelectedData() {
		return this.originalSelected;
	}
	
	public ProcessTree getProcessTree() {
		return this.processTree;
	}

	/**
	 * Returns the label to be used for a drag icon.
	 * Implementing classes may provide a String, which will be used to construct a drag
	 * image, typically using StringView.
	 *
	 * If no label is provided, null will be returned, and
	 * a default label will be used by the drag@drop system.
	 */
	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public Object getAvailableTransferData() {
		// Returns the same live Vector as getTransferData, with no flavor check.
		return transferables;
	}

	public boolean isEmpty() {
		if(null == transferables || transferables.isEmpty())
			return true;

		return false;
	}

	/**
	 * The entries are cloned one by one, but the source tree and the selected object are shared
	 * with this container.
	 */
	public Object clone() {
		StudioTransferableContainer newObj = new StudioTransferableContainer();
		newObj.setPasteMode(getPasteMode());
		newObj.setOriginalSelectedData(processTree, originalSelected);
		for(Transferable t: transferables) {
			// Throws ClassCastException if any entry is not a StudioTransferable.
			newObj.addTransferable((Transferable)((StudioTransferable) t).clone());
		}
		return newObj;
	}

	/**
	 * Selection mode is not stored: the setter does nothing and the getter always returns 0.
	 */
	public void setSelectionMode(int selectionMode) {
	}
	public int getSelectionMode() {
		return 0;		
	}


}
