package com.ralnoro.workflow.studio.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This component creates a rectangular label with an icon, but it has no borders and its focus is painted just like a mouse over does. 
 */
public class FlatButton extends JLabel implements FocusListener, MouseListener, KeyListener {
	/**
	 * Default size 24x24; the hover outline in paint is drawn from this field, not from the actual
	 * size, so a component laid out larger or smaller gets a misplaced outline.
	 */
	private Dimension myDimension = new Dimension(24, 24);
	private ActionListener myActionHandler;
	private String myActionCmd;
	/**
	 * Set both by mouse hover and by keyboard focus, so focus and hover look identical; whichever
	 * event comes last decides the state.
	 */
	private boolean isMouseOvered = false;
	private ImageIcon myImageIcon;

	/**
	 * Sets up the icon, tooltip, action command and listeners of this button.
	 * 
	 * @param icon A icon to be added to this button; this may be null
	 * @param tooltip The text of the tooltip for this button
	 * @param command The command to be sent out to the {@link ActionListener}
	 * @param actionListener The {@link ActionListener} that will receive the {@link ActionEvent} from this button
	 * 
	 */
	public void initComponents(ImageIcon icon, String tooltip, String command, ActionListener actionListener) {
		setIcon(icon);
		// Kept alongside setIcon so getMyImageIcon returns the icon passed here, including null.
		myImageIcon = icon;

		setToolTipText(tooltip);
		myActionCmd = command;

		myActionHandler = actionListener;

		// An empty border removes the label's default border so only the hover outline frames the
		// button.
		setBorder(BorderFactory.createEmptyBorder());
		setPreferredSize(myDimension);
		addMouseListener(this);

		// JLabel is not focusable by default; without this, focus highlighting and ENTER handling
		// never happen.
		setFocusable(true);
		addFocusListener(this);

		addKeyListener(this);
	}

	/**
	 * Invoked when the mouse button has been clicked (pressed and released) on a component. Sends out the action command and the reference
	 * to this button to the {@link ActionListener}.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Clicks are ignored while no listener or command is set, or while disabled; the event id
		// is always 0.
		if (null == myActionHandler || null == myActionCmd || !isEnabled()) {
			return;
		}

		myActionHandler.actionPerformed(new ActionEvent(this, 0, myActionCmd));
	}

	/**
	 * Invoked when the mouse enters a button. Displays an outline around the button.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// While disabled the hover flag is left unchanged, so a button disabled while hovered
		// keeps the flag set; paint still hides the outline because it checks isEnabled too.
		if (!isEnabled()) {
			return;
		}

		isMouseOvered = true;
		repaint();
	}

	/**
	 * Invoked when the mouse exits a button; removes the outline around the button.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}

		isMouseOvered = false;
		repaint();
	}

	/**
	 * Invoked when a mouse button has been pressed on a component. Empty implementation.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Invoked when a mouse button has been released on a component. Empty implementation.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void paint(Graphics g) {
		// The label paints its icon first so the outline is drawn on top.
		super.paint(g);
		if (isMouseOvered && isEnabled()) {
			g.setColor(ColorPickerPopup.SWATCH_OUTLINE_COLOR);
			// Subtracting 1 keeps the rectangle inside the component; with the 24x24 default it
			// spans 0..23.
			g.drawRect(0, 0, myDimension.width - 1, myDimension.height - 1);
		}
	}

	public Dimension getMyDimension() {
		return myDimension;
	}

	/**
	 * Also updates the preferred size so the outline and layout size stay in step.
	 */
	public void setMyDimension(Dimension myDimension) {
		this.myDimension = myDimension;
		setPreferredSize(myDimension);
	}

	public ImageIcon getMyImageIcon() {
		return myImageIcon;
	}

	public void setMyImageIcon(ImageIcon myImageIcon) {
		setIcon(myImageIcon);
		this.myImageIcon = myImageIcon;
	}

	/**
	 * Invoked when the button receives focus; it will display a simulated hover status.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		if (!isEnabled()) {
			return;
		}
		isMouseOvered = true;
		repaint();
	}

	/**
	 * Invoked when the button loses focus; it will get back to normal display.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		if (!isEnabled()) {
			return;
		}
		isMouseOvered = false;
		repaint();
	}

	/**
	 * Invoked when key typed.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Invoked when a key is pressed; sends out the action command if the ENTER key was pressed.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		// Only ENTER triggers the action, with the same guards as a mouse click.
		if (KeyEvent.VK_ENTER == e.getKeyCode()) {
			if (null == myActionHandler || null == myActionCmd || !isEnabled()) {
				return;
			}

			myActionHandler.actionPerformed(new ActionEvent(this, 0, myActionCmd));
		}
	}

	/**
	 * Invoked when a key is released.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Replaces rather than adds: only one listener is kept, and the last one set wins.
	 */
	public void addActionListener(ActionListener listener) {
		myActionHandler = listener;
	}
}
