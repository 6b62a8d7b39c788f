/*
 * Shows a modal, resizable dialog that lists the product version and then Java, operating system
 * and user system properties in a read-only monospaced text area, with two clickable labels
 * beneath it. init builds the layout and the listeners, then calls createEnvironmentPanel, which
 * fills the shared sTextArea field through buildUpText with one labelled line per property. The
 * copy label puts the whole text on the system clipboard. The email label passes the text to the
 * desktop mail client through sendMail, which halves the body and retries when the client cannot
 * be opened. The OK button, Enter and Escape all hide and dispose the dialog.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.util.StudioTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class AboutDetailsDialog extends EscapeEnterDialog {
	
	// Logging
	private static Logger logger = Logger.getLogger(AboutDetailsDialog.class);
   
    /**
     * Platform line separator, so copied or mailed text uses the host's line endings.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
	/**
	 * Filled by createEnvironmentPanel; the copy and email handlers read its full text only when
	 * clicked, so they get everything appended there.
	 */
	private StudioTextArea sTextArea;

    public AboutDetailsDialog( Dialog dialog, String title ) {
    	super(dialog, title, true); // set a modal dialog box.
    			 
        init();
        setSize( new Dimension( 600, 450 ) );
        setResizable(true);
        // Size is set before centring because setLocationRelativeTo positions the dialog using its
        // current size.
        setLocationRelativeTo( dialog );
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );
    }

    // Init method should be called in constructor.
    private void init() {
        JPanel mainPanel = (JPanel)getContentPane();
        mainPanel.setLayout( new BorderLayout() );
        // Prepare buttons.
        JButton btnOK = new JButton( RB.getString( "btn.ok.txt" ) );

		ActionListener lst = new ActionListener() {
			public void actionPerformed( ActionEvent
			ae ) {
				
				// The OK button closes through the same path as the Enter key.
				doEnterKey();
			}
		};
		btnOK.addActionListener( lst );
		
		JPanel southPanel = new JPanel(new BorderLayout());
		
		JPanel linkPnl = new JPanel(new BorderLayout());
		// Link-style label with a hand cursor, white and opaque so it matches the white content
		// pane.
		JLabel copyLabel = new JLabel(RB.getString("dialog.about.config.copy.txt"));
		copyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The copy label gets 11 pixels above and the email label 11 below, with 1 pixel on each
		// side between them, so the two read as one group.
		copyLabel.setBorder(new EmptyBorder(11,11,1,11));
		copyLabel.setBackground(Color.white);
	    copyLabel.setOpaque(true);
	    JPanel nlPnl = new JPanel(new FlowLayout( FlowLayout.LEADING, 0, 0 ));
	    nlPnl.setBackground(Color.white);
	    nlPnl.setOpaque(true);
	    nlPnl.add(copyLabel);
	    linkPnl.add(nlPnl, BorderLayout.NORTH);
	    JLabel emailLabel = new JLabel(RB.getString("dialog.about.config.email.txt"));
		emailLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		emailLabel.setBorder(new EmptyBorder(1,11,11,11));
		emailLabel.setBackground(Color.white);
	    emailLabel.setOpaque(true);
	    JPanel scPnl = new JPanel(new FlowLayout( FlowLayout.LEADING, 0, 0 ));
	    scPnl.setBackground(Color.white);
	    scPnl.setOpaque(true);
	    scPnl.add(emailLabel);
	    linkPnl.add(scPnl, BorderLayout.SOUTH);
	    // The handler dereferences sTextArea only at click time; by then init has run
	    // createEnvironmentPanel, which assigns the field.
	    copyLabel.addMouseListener(new MouseAdapter() {
			       @Override
				public void mouseClicked(MouseEvent e) {
					String text = sTextArea.getText();
					StringSelection ss = new StringSelection(text);
					// A null owner means no callback is made when another application later
					// replaces the clipboard contents.
					Toolkit.getDefaultToolkit().getSystemClipboard()
					       .setContents(ss, null);
				}
	     });
	    
	    emailLabel.addMouseListener(new MouseAdapter() {
			   @Override
			public void mouseClicked(MouseEvent e) {
					// Without Desktop support or a mail action on the platform, the click does
					// nothing.
					if(Desktop.isDesktopSupported())
					{
						Desktop desktop = Desktop.getDesktop();
		
						if (desktop.isSupported(Desktop.Action.MAIL)) {
							String text = sTextArea.getText();
							sendMail(desktop, text);
						}
					}
			 }
	  });
        JPanel buttonPanel = new JPanel( new BorderLayout() );
        final int MARGIN = 11;
        JPanel okPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, MARGIN, MARGIN ) );
        okPanel.add( btnOK );
         
        buttonPanel.add( okPanel, BorderLayout.EAST );
        // Makes Enter trigger OK while focus is elsewhere in the dialog.
        getRootPane().setDefaultButton( btnOK );
        
        // Add copy and email link area to the south panel.
		southPanel.add(linkPnl, BorderLayout.NORTH);
		
        // Add button panel to the south panel.
        southPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        // Embed mainPanel to dialog.
        mainPanel.add( createEnvironmentPanel(), BorderLayout.CENTER );
        // createEnvironmentPanel runs here, after both listeners are registered, and is what
        // assigns sTextArea.
        mainPanel.add( southPanel, BorderLayout.SOUTH );

        mainPanel.setBackground( Color.white ); 
    }   
    
	// On failure to open the mail client, retry with the body cut in half.
	private void sendMail(Desktop desktop, String text) {
		try {
			// The multi-argument URI constructor quotes characters that are not legal in a URI,
			// such as spaces and line separators, instead of rejecting them.
			URI mailtoURI = new URI("mailto", "?body="+text , null);		
			desktop.mail(mailtoURI);
		} catch(URISyntaxException urle) {
			// A malformed URI is logged and not retried; only an IOException leads to a shorter
			// attempt.
			logger.error(urle);
			return;
		} catch(IOException ioe) {
			logger.error(ioe);	
			// An empty body ends the recursion, so a failing mail client stops the retries after
			// the zero-length attempt.
			if (text.isEmpty()) {
				return;
			}
			// Keeps the first half, rounding down: a failing 1000-character body is retried at
			// 500, 250, 125, 62, 31, 15, 7, 3, 1 and 0 characters, 11 attempts in all.
			String truncateText = text.substring(0, text.length() / 2);
			sendMail(desktop, truncateText);
			return;
		}	
	}

	/**
	 * Builds the text as a product header with the implementation version, then three sections
	 * filled by buildUpText, and wraps it in a pane that scrolls only vertically. Each table row
	 * pairs a localized label with a system property key.
	 */
	private JScrollPane createEnvironmentPanel() {
		
		// Different versions: java.vm.specification.version, java.specification.version, java.class.version, java.version
		// supported locals: user.language, user.region
		// Time zone information: user.timezone

		final String javaProperties[][] = {
				{RB.getString("dialog.about.java.version.txt"), "java.version"},
				{RB.getString("dialog.about.java.vendor.txt"), "java.vendor"},
				{RB.getString("dialog.about.java.vendor.url.txt"), "java.vendor.url"},
				{RB.getString("dialog.about.java.home.txt"), "java.home"},
				{RB.getString("dialog.about.java.vm.specification.version.txt"), "java.vm.specification.version"},
				{RB.getString("dialog.about.java.vm.specification.vendor.txt"), "java.vm.specification.vendor"},
				{RB.getString("dialog.about.java.vm.specification.name.txt"), "java.vm.specification.name"},
				{RB.getString("dialog.about.java.vm.name.txt"), "java.vm.name"},
				{RB.getString("dialog.about.java.specification.version.txt"), "java.specification.version"},
				{RB.getString("dialog.about.java.specification.vendor.txt"), "java.specification.vendor"},
				{RB.getString("dialog.about.java.specification.name.txt"), "java.specification.name"},
				{RB.getString("dialog.about.java.class.version.txt"), "java.class.version"},
				{RB.getString("dialog.about.java.class.path.txt"), "java.class.path"},
				{RB.getString("dialog.about.java.library.path.txt"), "java.library.path"},
				{RB.getString("dialog.about.java.io.tmpdir.txt"), "java.io.tmpdir"},
				{RB.getString("dialog.about.java.compiler.txt"), "java.compiler"},
				{RB.getString("dialog.about.java.ext.dirs.txt"), "java.ext.dirs"}
	    };
		
		final String opSysProperties[][] = {
				{RB.getString("dialog.about.os.name.txt"), "os.name"},
				{RB.getString("dialog.about.os.version.txt"), "os.version"},
				{RB.getString("dialog.about.os.arch.txt"), "os.arch"}
		};
		
		final String userProperties[][] = {
				{RB.getString("dialog.about.user.name.txt"), "user.name"},
				{RB.getString("dialog.about.user.home.txt"), "user.home"},
				{RB.getString("dialog.about.user.dir.txt"), "user.dir"},
				{RB.getString("dialog.about.user.language.txt"), "user.language"},
				{RB.getString("dialog.about.user.region.txt"), "user.region"},
				{RB.getString("dialog.about.user.timezone.txt"), "user.timezone"}
		};
		
        // The field stays null until init reaches this call.
        sTextArea = new StudioTextArea( false, true, false );
        
        final int fontSize = 11;
        sTextArea.setFont( new Font("Monospaced", Font.PLAIN, fontSize) );
        sTextArea.append(RB.getString("dialog.about.SASInfo.title.txt"));
        sTextArea.append( LINE_SEP );
        sTextArea.append( " ");
        sTextArea.append(RB.getString("dialog.about.product.txt"));
        sTextArea.append( " ");
    	sTextArea.append(RB.formatString("dialog.about.implementation.version.fmt", ResourceLoader.getImplementationVersion()));
    	sTextArea.append( LINE_SEP );       
    	// Java properties information section
        sTextArea.append(RB.getString("dialog.about.JavaInfo.title.txt"));
        sTextArea.append( LINE_SEP );
        buildUpText(sTextArea, javaProperties);
        // Operating System properties information section
        sTextArea.append(RB.getString("dialog.about.opSysInfo.title.txt"));
        sTextArea.append( LINE_SEP );
        buildUpText(sTextArea, opSysProperties);
        // User properties information section
        sTextArea.append(RB.getString("dialog.about.userInfo.title.txt"));
        sTextArea.append( LINE_SEP );
        buildUpText(sTextArea, userProperties);

        sTextArea.setEditable( false );
        // Moves the caret back to the start so the scroll pane opens at the first line.
        sTextArea.setCaretPosition( 0 );
        
        // Add scrollable region to dialog
        JScrollPane scroll = new JScrollPane( sTextArea );
        scroll.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        scroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
        
        return scroll;
	}

	/**
	 * Static, so it is looked up once when the class loads; it is shown for any property the JVM
	 * does not define.
	 */
	private static final String strPropertyDeafultValue = RB.getString("dialog.about.notspecified.txt");
	
	/**
	 * Build up text area
	 * @param sTextArea
	 * @param props
	 */
	private void buildUpText(StudioTextArea sTextArea, final String[][] props) {
    	// Concatenate the property label with the property value into the text screen.
        for(int idx = 0; idx < props.length; idx++)
        {
        	// Each row becomes " label: value" plus a line separator, with the value read at build
        	// time.
        	String strPropertyLabel = props[idx][0]; 
    		String strPropertyKey = props[idx][1];
        	
    		sTextArea.append(" ");
    		sTextArea.append(strPropertyLabel);
    		sTextArea.append(": ");
            sTextArea.append(System.getProperty(strPropertyKey, strPropertyDeafultValue));
            sTextArea.append(LINE_SEP);
            
        }
	}

	@Override
	protected void doEscapeKey() {
		// Escape closes the same way as Enter and OK: hide, then release the window's resources.
		setVisible(false);
		dispose();	
	}

	@Override
	protected void doEnterKey() {
		setVisible(false);
		dispose();	
	}
}
