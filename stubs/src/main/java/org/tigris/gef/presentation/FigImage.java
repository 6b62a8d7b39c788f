// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

import javax.swing.ImageIcon;

/** An image drawn into its bounds. */
public class FigImage extends Fig implements ImageObserver {

    protected transient Image _image;
    protected URL _url;

    public FigImage(int x, int y, int w, int h, Image image) {
        super(x, y, w, h);
        _image = image;
    }

    public FigImage(int x, int y, Image image) {
        this(x, y, 0, 0, image);
        if (null != image) {
            ImageIcon icon = new ImageIcon(image);
            _w = Math.max(0, icon.getIconWidth());
            _h = Math.max(0, icon.getIconHeight());
        }
    }

    public FigImage(int x, int y, URL imageUrl) {
        this(x, y, null == imageUrl ? null : Toolkit.getDefaultToolkit().getImage(imageUrl));
        _url = imageUrl;
    }

    public Image getImage() {
        return _image;
    }

    public URL getURL() {
        return _url;
    }

    /** The image has changed: it is shown from now on. */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        if (null != img)
            _image = img;
        damage();
        return 0 == (infoflags & (ALLBITS | ABORT));
    }

    public void setPoints(Handle h, int mX, int mY) {
        SelectionBox.resize(this, h, mX, mY);
    }

    public void paint(Graphics g) {
        if (_displayed && null != _image)
            g.drawImage(_image, _x, _y, _w, _h, null);
    }
}
