// Stand-in for the maker's Swing toolkit: mnemonic handling of labels written as "A&ND".
package com.ralnoro.swing.visuals.util;

import java.awt.event.KeyEvent;

public final class Util {
	private Util() {
	}

	/** @return the index in the displayed label of the character after '&amp;', or -1 */
	public static int getDisplayedMnemonicIndex(String label) {
		if (label == null) {
			return -1;
		}
		int i = label.indexOf('&');
		return i >= 0 && i + 1 < label.length() ? i : -1;
	}

	public static String getLabelWithoutMnemonic(String label) {
		int i = getDisplayedMnemonicIndex(label);
		return i < 0 ? label : label.substring(0, i) + label.substring(i + 1);
	}

	/** @return the key code of the mnemonic character, or -1 */
	public static int getDisplayedMnemonic(String label) {
		int i = getDisplayedMnemonicIndex(label);
		return i < 0 ? -1 : KeyEvent.getExtendedKeyCodeForChar(label.charAt(i + 1));
	}
}
