// Stand-in for the maker's visuals library: its shared images, looked up on the classpath.
package com.ralnoro.visuals;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public final class Resources {
	private Resources() {
	}

	/** @return the image images/&lt;name&gt; next to this class, scaled to size x size, or null */
	public static Image getImage(String name, int size) {
		URL url = Resources.class.getResource("images/" + name);
		if (url == null) {
			return null;
		}
		return new ImageIcon(url).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH);
	}

	public static ImageIcon getImageIcon(String name, int size) {
		Image image = getImage(name, size);
		return image == null ? null : new ImageIcon(image);
	}
}
