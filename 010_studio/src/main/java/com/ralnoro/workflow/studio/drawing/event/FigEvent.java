/*
 * Wraps a GEF figure in a standard event object, using that figure both as the event source and as
 * the carried figure.
 */
package com.ralnoro.workflow.studio.drawing.event;

import java.util.EventObject;

import org.tigris.gef.presentation.Fig;

public class FigEvent extends EventObject
{

	private Fig currFig;

	/**
	 * Creates a new instance of FigEvent
	 */
	public FigEvent(Fig ffig)
	{
		super(ffig);
		currFig = ffig;
	}

	public Fig getGraphicObject()
	{
		return currFig;
	}

	/**
	 * Replaces only the carried figure, so getSource still returns the figure given to the
	 * constructor.
	 */
	public void setGraphicObject(Fig newFig)
	{
		currFig = newFig;
	}

}
