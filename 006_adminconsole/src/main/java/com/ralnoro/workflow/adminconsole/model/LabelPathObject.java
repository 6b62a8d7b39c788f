/*
 * Serializable type without fields, holding only a no-argument constructor.
 */
package com.ralnoro.workflow.adminconsole.model;

import java.io.Serializable;

public class LabelPathObject implements Serializable {
	private static final long serialVersionUID = 3567335161135576145L;

	public LabelPathObject(){
		
	}
}
