package com.ralnoro.workflow.studio.graphics;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * This class holds the splash window.
 */
@SuppressWarnings("serial")
public class SplashWindow extends JWindow {
    
    private SplashThread splashThread;
    
    /**
     * Class constructor that draws the image and starts an event thread to remove it.
     * 
     * @param imageIcon
     *            The image to put on the splash screen
     * @param frame
     *            The parent frame that the splash window is a child of
     */
    public SplashWindow(ImageIcon imageIcon, JFrame frame) {
	super(frame);
	
	JLabel label = new JLabel(imageIcon);
	getContentPane().add(label, java.awt.BorderLayout.CENTER);
	pack();
	
	// Center this window on the screen
	setLocationRelativeTo(null);
	// The window is shown before the thread starts, so the thread's first dispose always acts on a
	// visible window.
	setVisible(true);
	
	// Fire up an event thread to do some recurring work (every 3
	// seconds)
	// In this case we want to check if mainframe is done painting
	// and let the splash screen go away.
	splashThread = new SplashThread("SplashThread", this);
	// Starting the thread from the constructor hands the partly built `this` to another thread;
	// leave it as the last statement.
	splashThread.start();
    }
    
    public SplashThread getSplashThread() {
	return splashThread;
    }
    
}
