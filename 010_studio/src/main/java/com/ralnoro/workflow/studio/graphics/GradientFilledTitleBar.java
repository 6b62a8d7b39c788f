package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * This component is a rectangular panel filled with a linear gradient colour and a String of text, that is left aligned. Near the right edge
 * of this panel, there is a "X" button; clicking it, or pressing ENTER while this panel has focus, sends the action command "hide" to the
 * ActionListener. Optional buttons next to it send the commands to switch to toolbar mode and to undock.
 * 
 * When disabled, the gradient ends in gray.
 * 
 */
@SuppressWarnings("serial")
public class GradientFilledTitleBar extends JPanel implements FocusListener, MouseListener, MouseMotionListener, KeyListener {

	private String title;
	/**
	 * lighterColor is translucent white used behind the buttons; color3 replaces color2 as the
	 * gradient end while disabled.
	 */
	private Color color1, color2, lighterColor = new Color(255, 255, 255, 150), color3 = Color.GRAY;

	private Font myFont = new Font("Dialog", Font.PLAIN, 12);
	/**
	 * A separate flag set by setEnabled, which does not call the superclass, so only the gradient
	 * reflects the disabled state.
	 */
	private boolean isEnabled = true;

	private static final int MARGIN = 10;
	private Rectangle2D titleBounds;

	private Dimension myDimension = new Dimension(100, 24);
	private boolean showX = false;

	protected ActionListener actionListener;
	private Rectangle rectClose;
	private Rectangle rectSwitch;
	
	/**
	 * These tooltip strings are static, shared by all title bars and reloaded by every
	 * constructor.
	 */
	private static String str_toolTip_toToolbar = null;
	private static String str_toolTip_close = null;
	private static String currentToolTip = null;
	private boolean showToToolbarButton = false;
	private Rectangle rectUndock;
	private boolean showUndockButton = false;
	private static String str_toolTip_unDock = null;

	
	public GradientFilledTitleBar(String title, Color c1, Color c2, ActionListener listener) {
		super();
		this.color1 = c1;
		this.color2 = c2;
		this.title = title;

		initComponents();
		addMouseListener(this);
		addMouseMotionListener(this);

		this.actionListener = listener;
		// Placeholder rectangles; paint overwrites them with the real button positions, so hits
		// are only meaningful after the first paint.
		this.rectClose = getBounds();
		this.rectSwitch = getBounds();
		
		str_toolTip_close = RB.getString("gradientFilledTitleBar.toolTip.close.txt");
		str_toolTip_toToolbar = RB.getString("gradientFilledTitleBar.toolTip.toToolbar.txt");
		
		this.rectUndock = getBounds();
		str_toolTip_unDock = RB.getString("gradientFilledTitleBar.toolTip.unDock.txt");
	}

	private void initComponents() {
		titleBounds = myFont.getStringBounds(title, new FontRenderContext(new AffineTransform(), true, false));

		setPreferredSize(myDimension);
		
		setFocusable(true);
		addFocusListener(this);
		addKeyListener(this);
	}

	/**
	 * Overrides the original implementation. Paint the whole component with a gradient fill; then a String appears on top and this String is left aligned. Near the right edge an "X" button is drawn, darker while the mouse is over or the panel has focus.
	 */
	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;

		GradientPaint paint = new GradientPaint(0, 0, color1, getWidth(), 0, isEnabled ? color2 : color3);
		g2d.setPaint(paint);
		g2d.fillRect(0, 0, getWidth(), getHeight());

		g2d.setColor(Color.BLACK);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		int x = MARGIN;
		int y = (int)(getHeight() - titleBounds.getHeight() / 2);

		g2d.setFont(myFont);
		g2d.drawString(title, x, y);

		// Buttons are square at half the bar height; on a 24-pixel bar each is 12x12, placed 6
		// pixels from the top.
		int sideSize = (int)(getHeight() / 2F);
		
		// The close button sits 10 pixels from the right edge; each further button shifts left by
		// its size plus 10.
		x=getWidth() - sideSize - MARGIN;
		y=(int)(getHeight()/4F);
		rectClose.setBounds(x, y, sideSize, sideSize);
		
		g2d.setColor(lighterColor);
		// The backing extends one pixel past the button on the top and left and two on the right
		// and bottom.
		g2d.fillRect(rectClose.x - 1, rectClose.y - 1, rectClose.width + 3, rectClose.height + 3);

		if (showX) {  //darker X button while the mouse is hovering over or the panel has focus
			g2d.setColor(Color.BLACK);
		}else
		{
			g2d.setColor(Color.GRAY);
		}
			
		g2d.drawRect(rectClose.x, rectClose.y, rectClose.width, rectClose.height);
		
		// The 2-pixel stroke is only for the X; the other buttons restore the old stroke before
		// drawing.
		Stroke oldStroke=g2d.getStroke();
		BasicStroke boldStroke = new BasicStroke(2F);
		g2d.setStroke(boldStroke);
		g2d.drawLine(rectClose.x + 1, rectClose.y + 1, rectClose.x + rectClose.width - 1, rectClose.y + rectClose.height - 1);
		g2d.drawLine(rectClose.x + rectClose.width - 1, rectClose.y + 1, rectClose.x + 1, rectClose.y + rectClose.height - 1);
		
		//The button to switch into the toolbar mode
		if(showToToolbarButton){
			// Uses x from the close button, so the toolbar button is always drawn just left of it.
			x=x-sideSize - MARGIN;
			rectSwitch.setBounds(x, y, sideSize, sideSize);
			
			g2d.setColor(lighterColor);
			g2d.fillRect(rectSwitch.x-1, rectSwitch.y-1, rectSwitch.width+3, rectSwitch.height+3);

			if(showX){ //darker button while the mouse is hovering over or the panel has focus
				g2d.setColor(Color.BLACK);
			}else{
				g2d.setColor(Color.GRAY);
			}
				
			g2d.setStroke(oldStroke);
			g2d.drawRect(rectSwitch.x+1, rectSwitch.y+1, rectSwitch.width-1, rectSwitch.height-1);
			g2d.drawRect(rectSwitch.x+1, rectSwitch.y+1, rectSwitch.width-1, 2);
			g2d.drawRect(rectSwitch.x+1, rectSwitch.y+4, rectSwitch.width-1, 2);
		}
		
		//The button to undock
		if(showUndockButton){
			// Takes x from the previous button, which is the toolbar button when shown and the
			// close button otherwise.
			x=x-sideSize - MARGIN;
			rectUndock.setBounds(x, y, sideSize, sideSize);
			
			g2d.setColor(lighterColor);
			g2d.fillRect(rectUndock.x-1, rectUndock.y-1, rectUndock.width+3, rectUndock.height+3);

			if(showX){ //darker button while the mouse is hovering over or the panel has focus
				g2d.setColor(Color.BLACK);
			}else{
				g2d.setColor(Color.GRAY);
			}
				
			g2d.setStroke(oldStroke);
			g2d.drawRect(rectUndock.x+1, rectUndock.y+1, rectUndock.width-1, rectUndock.height-1);
			g2d.drawRect(rectUndock.x+3, rectUndock.y+3, rectUndock.width-4, rectUndock.height-4);
		}
	}

	/**
	 * Does not call super.setEnabled, so the panel still takes mouse and key input while disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.isEnabled = enabled;
	} 

	/**
	 * If the mouse is clicked on the area of the "X" button, a message "hide" wil be sent to the {@code actionListener}; clicks on the
	 * toolbar and undock buttons send their commands likewise.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
		// Each rectangle is tested independently; a hidden button's rectangle is null and so never
		// matches.
		if (null != actionListener) {
			if (null != rectClose) {
				if (rectClose.contains(event.getPoint())) {
					actionListener.actionPerformed(new ActionEvent(this, -1, "hide")); //hides the GraphicLooksComponent that has this panel
				}
			}

			if (null != rectSwitch) {
				if (rectSwitch.contains(event.getPoint())) {
					actionListener.actionPerformed(new ActionEvent(this, -1, GraphicLooksComponentAdapter.KEY_SWITCH_TO_TOOLBAR)); 
				}
			}
			
			if (null != rectUndock) {
				if (rectUndock.contains(event.getPoint())) {
					actionListener.actionPerformed(new ActionEvent(this, -1, "undock")); 
				}
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		showX = true;
		repaint();
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		showX = false;
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) { }

	@Override
	public void mouseReleased(MouseEvent e) { }

	@Override
	public void mouseDragged(MouseEvent e) { }

	@Override
	public void mouseMoved(MouseEvent evt) {
		Point point = evt.getPoint();
		if (null != rectClose && rectClose.contains(point)) {
			// The tooltip string is null until RB returns one; a null here throws on equals.
			if (!str_toolTip_close.equals(currentToolTip)) {
				currentToolTip = str_toolTip_close;
			}
		} else if (null != rectSwitch && rectSwitch.contains(point)) {
			if (!str_toolTip_toToolbar.equals(currentToolTip)) {
				currentToolTip = str_toolTip_toToolbar;
			}
		} else if (null != rectUndock && rectUndock.contains(point)) {
			if (!str_toolTip_unDock.equals(currentToolTip)) {
				currentToolTip = str_toolTip_unDock;
			}
		} else {
			// Clearing the tooltip outside the buttons stops it showing over the title area.
			currentToolTip = null;
		}

		setToolTipText(currentToolTip);

	}

	public void setSwitchToToolbarButtonVisible(boolean shouldShow) {
		this.showToToolbarButton = shouldShow;
		// Hiding sets the rectangle to null; showing again gives it a fresh rectangle that paint
		// positions.
		rectSwitch = shouldShow ? (null != rectSwitch ? rectSwitch : new Rectangle()) : null;
	}

	/**
	 * When this panel gets focus, we display the "X" button highlighted instead of waiting until the mouse gets on the component.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		showX = true;
		repaint();
	}

	/**
	 * Invoked when the panel looses focus, we remove the highlight of the "X" button and wait for the mouse to show it.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		showX = false;
		repaint();
	}

	@Override
	public void keyTyped(KeyEvent e) {}

	/**
	 * Invoked when the graphic looks panel gets focus and the user hits the ENTER key, a message "hide" wil be sent to the {@code actionListener} too.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if(KeyEvent.VK_ENTER == e.getKeyCode()){
			// ENTER always means "hide"; the other buttons have no keyboard access.
			if (null != actionListener && null != rectClose) {
				actionListener.actionPerformed(new ActionEvent(this, -1, "hide")); 
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {}
	
	public void setUndockButtonVisible(boolean shouldShow) {
		this.showUndockButton = shouldShow;
		// Same as the toolbar button: hiding nulls the rectangle, showing again recreates it.
		rectUndock = shouldShow ? (null != rectUndock ? rectUndock : new Rectangle()) : null;
	}
	
}
