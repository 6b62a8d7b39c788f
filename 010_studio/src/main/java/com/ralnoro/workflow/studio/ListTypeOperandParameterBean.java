/*
 * Converts a list-valued operand parameter between its flat string form, a run of
 * <item>text</item> pieces, and item child elements under a JDOM element. toElement splits the
 * stored value on the boundary between consecutive items and appends one item element per piece.
 * The static toString walks those children and rebuilds the string. The constructor sets the
 * list-type flag, and the overrides keep it true.
 */
package com.ralnoro.workflow.studio;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class ListTypeOperandParameterBean extends OperandParameterBean
{
	public static final String LIST_DELIMETER_CLOSE = "</item>";
	public static final String LIST_DELIMETER_OPEN = "<item>";
	private static final String S_ITEM = "item";
	
	
	public ListTypeOperandParameterBean()
	{
		isListType = true;
	}
	
	public void toElement(Element rootElement)
	{
		String value = getValue();
		if (value != null && value.trim().length() > 0)
		{
			// This is the boundary between two items: for "<item>a</item><item>b</item>" it is
			// first found at index 7, just after "<item>a".
			String token = LIST_DELIMETER_CLOSE + LIST_DELIMETER_OPEN;
			int curIndex = value.indexOf(token);
			// a single item has no separator between items
			if (curIndex == -1 && value.startsWith(LIST_DELIMETER_OPEN) && value.endsWith(LIST_DELIMETER_CLOSE))
			{
				// A lone "<item>a</item>" becomes one item with text "a"; a non-blank value with
				// neither pattern adds no children.
				Element singleElement = new Element(S_ITEM);
				singleElement.setText(value.substring(LIST_DELIMETER_OPEN.length(), value.length() - LIST_DELIMETER_CLOSE.length()));
				rootElement.addContent(singleElement);
			}
			while (curIndex != -1)
			{
				//get the next one
				String listItem = value.substring(0, curIndex);

				// leave out the leading "<item>" of the first element
				int index = listItem.indexOf(LIST_DELIMETER_OPEN);
				if (index == 0){
					// Only the first piece still carries the opening tag, because later pieces
					// lose it when the boundary is cut away.
					listItem = listItem.substring(LIST_DELIMETER_OPEN.length());
				}

				Element newElement = new Element(S_ITEM);
				newElement.setText(listItem);
				rootElement.addContent(newElement);
				
				value = value.substring(curIndex + token.length());
				curIndex = value.indexOf(token);

				//the last one
				if (curIndex == -1)
				{
					// With no further boundary, the remainder, for example "b</item>", is the last
					// item, and cutting its closing tag gives "b".
					index = value.lastIndexOf(LIST_DELIMETER_CLOSE);
					if (index != -1)
					{
						listItem = value.substring(0, index);
						newElement = new Element(S_ITEM);
						newElement.setText(listItem);
						rootElement.addContent(newElement);
					}
				}	

			}
		}
	}
	// Render this as a list of <item>s
		public static String toString(Element elem_root)
		{
			// An element with no item children yields an empty string.
			String value = "";
			List list_items = elem_root.getChildren(S_ITEM);
			Iterator iter = list_items.iterator();
			while (iter.hasNext())
			{
				Element elem_item = (Element)iter.next();
				value += LIST_DELIMETER_OPEN + elem_item.getText() + LIST_DELIMETER_CLOSE;
			}
			return value;
		}

	@Override
	public boolean isListType()
	{
		return true;
	}
	/**
	 * The body is empty, so the flag cannot be turned off and isListType keeps returning true.
	 */
	@Override
	public void setIsListType(boolean shouldBeListType)
	{}	
}
