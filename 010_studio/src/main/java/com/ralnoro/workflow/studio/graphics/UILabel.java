package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.swing.visuals.util.Util;

/**
  UILabel is a helper class to store the result of JTAG-style bracket strings into string, 
  position and mnemonic.   
  <p><b>Usage</b> - Get the label via 
  <pre>g_sObject.getLabelWithoutMnemonic()</pre>
  Get the mnemonic via 
  <pre>g_sObject.getMnemonic()</pre>
  Ge the mnemonic position via 
  <pre>g_sObject.getMnemonicPosition()</pre>
   */
public class UILabel 
{
	private String stringWithoutMnemonic = null;
	private int mnemonic=-1;
	private int mnemonicPosition=-1;
	/*** Return the mnemonic as an int.
      @return the mnemonic, or -1 if there is none. */
	public int getMnemonic()		{return mnemonic;		}
	/*** Return the mnemonic position in the string (starting at 0).
      @return the mnemonic position, or -1 if there is none. */
	public int getMnemonicPosition()	{return mnemonicPosition;	}
	/*** Return the label without the mnemonic.
      @return the label without the mnemonic marker. */
	public String getLabelWithoutMnemonic()	{return stringWithoutMnemonic;	}
    /**
      UILabel constructor.
      @param item - the label text, possibly containing a mnemonic marker. 
    */
	public UILabel(String item)	// The string is in JTag format including the bracket brace for the Mnemonic
	{
		// The index is -1 when the text has no mnemonic marker.
		mnemonicPosition = Util.getDisplayedMnemonicIndex(item);		// Return index position of brace or -1
		stringWithoutMnemonic = Util.getLabelWithoutMnemonic(item);  	// Strip out brace (if present)
		// The mnemonic is only read when a marker exists. Otherwise both the mnemonic and its
		// position stay -1.
		if (mnemonicPosition > -1)
			mnemonic = Util.getDisplayedMnemonic(item);  // Strip out brace mnemonic (if present)
		else
			mnemonic = -1;
	}
}
