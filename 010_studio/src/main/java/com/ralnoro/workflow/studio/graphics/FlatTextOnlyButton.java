/*
 * A hand-drawn text button that sends its action command to a single listener when clicked or when
 * ENTER is pressed while it has focus. Mouse entry and focus gain both set the same flag, and
 * mouse exit and focus loss both clear it. paint reads that flag to choose between the popup's
 * fill color and the parent's background. When the button is disabled it does not fire, ignores
 * hover and focus changes, and draws its outline and text in gray.
 */
package com.ralnoro.workflow.studio.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * This component is similar to {@link FlatButton} except that it displays a String of text instead of an image icon.
 * When the mouse is over it or it has focus, it shows a simulated hover status.
 * 
 */
@SuppressWarnings("serial")
public class FlatTextOnlyButton extends JComponent implements MouseListener, FocusListener, KeyListener {
	private boolean isSelected = false;
	/**
	 * The same font sizes the button in the constructor and draws the text in paint.
	 */
	private Font myFont = new Font("Dialog", Font.PLAIN, 11);
	private ActionListener myActionListener;
	private String myActionCmd;
	private String myText;

	public FlatTextOnlyButton(String text, ActionListener listener, String actionCmd) {
		myText = text;
		this.myActionListener = listener;
		this.myActionCmd = actionCmd;

		FontMetrics fm = getFontMetrics(myFont);
		int width = fm.stringWidth(myText);
		// The width is measured once, here, as the text width plus 10 pixels, and the height is
		// fixed at 24. For example, text 50 pixels wide gives a preferred size of 60×24.
		setPreferredSize(new Dimension(width + 10, 24));

		addMouseListener(this);

		setFocusable(true);
		addFocusListener(this);

		addKeyListener(this);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The listener fires only when the command and listener are both set and the button is
		// enabled; the event id is always 0.
		if (null == myActionCmd || null == myActionListener || !isEnabled()) {
			return;
		}

		myActionListener.actionPerformed(new ActionEvent(this, 0, myActionCmd));
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		isSelected = true;
		repaint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		isSelected = false;
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void paint(Graphics g) {
		// paint reads the parent's background, so the button must already be added to a container
		// before it is painted.
		Color parentColor = (getParent().getBackground());

		g.setColor(isSelected ? ColorPickerPopup.OUTER_FILL_COLOR : parentColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setColor(isEnabled() ? ColorPickerPopup.SWATCH_OUTLINE_COLOR : Color.LIGHT_GRAY);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

		g.setColor(isEnabled() ? Color.BLACK : Color.GRAY);
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Rectangle2D stringBounds = myFont.getStringBounds(myText, new FontRenderContext(new AffineTransform(), true, false));
		// This centres the text horizontally. For example, a width of 60 and text 50 wide gives x
		// = 30 - 25 = 5.
		int x = (int)((float)getWidth() / 2F - stringBounds.getWidth() / 2);
		// y is the baseline: the height minus half the text height. For example, 24 - 14/2 gives
		// 17.
		int y = (int)(getHeight() - stringBounds.getHeight() / 2);

		g2d.setFont(myFont);
		g2d.drawString(myText, x, y);
	}
	
	@Override
	public void keyTyped(KeyEvent e) {	}

	@Override
	public void keyPressed(KeyEvent e) {
		if(KeyEvent.VK_ENTER == e.getKeyCode()){
			if (null == myActionCmd || null == myActionListener || !isEnabled()) {
				return;
			}

			myActionListener.actionPerformed(new ActionEvent(this, 0, myActionCmd));
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {}

	@Override
	public void focusGained(FocusEvent e) {
		if (!isEnabled()) {
			return;
		}
		isSelected = true;
		repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (!isEnabled()) {
			return;
		}
		isSelected = false;
		repaint();
	}

}
