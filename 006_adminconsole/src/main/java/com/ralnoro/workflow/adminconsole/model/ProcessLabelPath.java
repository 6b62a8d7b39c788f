/*
 * Serializable type with no fields beyond its serialization version id.
 */
package com.ralnoro.workflow.adminconsole.model;

import java.io.Serializable;

public class ProcessLabelPath implements Serializable{

	private static final long serialVersionUID = -8545350831426675907L;
	
}
