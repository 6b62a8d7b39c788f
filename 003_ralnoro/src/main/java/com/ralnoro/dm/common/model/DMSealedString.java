/*
 * Sealed string variant that adds getString, which builds a new String from the inherited
 * getCharacters.
 */
package com.ralnoro.dm.common.model;

import com.ralnoro.net.crypto.SealedString;

public class DMSealedString extends SealedString
{

	public DMSealedString(String value) {
		super(value);
	}
	
	public DMSealedString(char[] value)
	{
		super(value);
	}
	
	public String getString(){
		return new String(this.getCharacters());
	}
}
