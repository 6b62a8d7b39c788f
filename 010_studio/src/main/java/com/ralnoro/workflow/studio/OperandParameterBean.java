package com.ralnoro.workflow.studio;

import org.jdom.Element;

/**
 * One parameter that takes its value from a data object: its name, value, title, the editor
 * (gui) that edits it, whether it is hidden, and whether its value is a list.
 */
public class OperandParameterBean {

	protected String name;
	protected String value;
	protected String title;
	protected String gui;
	protected boolean isHidden = false;
	protected boolean isListType = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGui() {
		return gui;
	}

	public void setGui(String gui) {
		this.gui = gui;
	}

	public boolean getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public boolean isListType() {
		return isListType;
	}

	public void setIsListType(boolean shouldBeListType) {
		this.isListType = shouldBeListType;
	}

	/**
	 * Writes the value as the text of the given element.
	 */
	public void toElement(Element rootElement) {
		// A null value leaves the element as it was, keeping any text it had. An empty string
		// clears the text.
		if (value != null) {
			rootElement.setText(value);
		}
	}
}
