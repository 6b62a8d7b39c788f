package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.Studio;

import javax.swing.JWindow;

/**
 * Class handles display of the splash screen. It waits until the main frame is showing or
 * until it is stopped.
 */
public class SplashThread extends Thread {
    private JWindow window = null;
    /**
     * This flag is written by stopNow on another thread and is not volatile, so the loop is not
     * guaranteed to see the change promptly.
     */
    private boolean isFinished = false;
    
    /**
     * Class constructor.
     */
    public SplashThread() {
	super("SplashThread");
    }
    
    /**
     * Class constructor that sets the thread name and reference to the splash window.
     * 
     * @param threadName
     *            The name of the thread
     * @param window
     *            A reference to the window containing the splash graphic
     */
    public SplashThread(String threadName, JWindow window) {
	super(threadName);
	this.window = window;
    }
    
    /**
     * Asks the loop to end at its next check; it does not hide or dispose the window.
     */
    public void stopNow() {
	isFinished = true;
    }
    
    /**
     * Wait until the main frame of Studio is showing, then remove the splash window and exit
     * from this thread.
     */
    @Override
    public void run() {
	// Every 3 seconds check to see if mainframe is done showing
	try {
	    while (!isFinished) {
		// The first check happens only after a full 3 second sleep, so the splash always stays up
		// for at least that long. A stop request can take up to one more sleep to be noticed.
		Thread.sleep(3000);
		
		if (Studio.isMainFrameShowing()) {
		    // Hide the splash window, get rid of it, leave this thread
		    window.setVisible(false);
		    window.dispose();
		    isFinished = true;
		}
	    }
	} catch (Exception e) {
	} 
    }
    
}
