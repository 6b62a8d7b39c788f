package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.tigris.gef.util.ResourceLoader;

public class AboutDialog extends EscapeDialog {
    private JButton btnClose;
    /**
     * MARGIN is the shared padding in pixels; COMP_GROUP_GAP is the larger gap above the link
     * group.
     */
    public final static int MARGIN = 11;
    public final static int COMP_GROUP_GAP = 12;

    public AboutDialog( Frame frame ) {
    	super(frame, RB.getString("dialog.about.title.txt"), true); // set a modal dialog box.
        init();
        // Fixed 450 by 260 size with resizing off, set before centring because
        // setLocationRelativeTo uses the current size.
        setSize( new Dimension( 450, 260 ) );
        setResizable(false);
        setLocationRelativeTo( frame );
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );
    }

    // Init method should be called in constructor.
    private void init() {
        JPanel mainPanel = (JPanel)getContentPane();
        mainPanel.setLayout( new BorderLayout() );

        // Prepare works for top about logo.
        // Find the logo about image.
        ResourceLoader.addResourceExtension( "gif" );
        ImageIcon icon_about = ResourceLoader.lookupIconResource( "COMMON_about" );
        JLabel lblTop = new JLabel( icon_about, SwingConstants.CENTER );

        // Prepare texts for middle product information.
        final String message = RB.getString("dialog.about.product.txt");
        // Version and date come from the studio ResourceLoader, named in full because the imported
        // ResourceLoader is the GEF one used for the icon.
        final String versionInfo = RB.formatString("dialog.about.version.fmt", com.ralnoro.workflow.studio.ResourceLoader.getVersion());
        final String dateInfo = RB.formatString("dialog.about.date.fmt", com.ralnoro.workflow.studio.ResourceLoader.getDate());
        final String copyrightInfo = RB.getString("dialog.about.copyright.txt");

        JPanel p = new JPanel();
        p.setLayout( new BoxLayout( p, BoxLayout.Y_AXIS ) );
        p.setOpaque( true );
        p.setBackground( Color.white );

        // One variable is reused; each area is added to p before the variable is reassigned, so
        // every area stays in the panel.
        JTextArea txt;

        // Product name
        txt = new JTextArea(message);
        txt.setBorder( new EmptyBorder( MARGIN, MARGIN, 1, MARGIN ) );
        txt.setFont( new Font( "Dialog", Font.BOLD, 16 ) );
        txt.setEditable( false );
        p.add( txt );
        // Version Info
        txt = new JTextArea(versionInfo);
        txt.setBorder( new EmptyBorder( 1, MARGIN, 1, MARGIN ) );
        txt.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
        txt.setEditable( false );
        p.add( txt );
        // Date Info
        txt = new JTextArea(dateInfo);
        txt.setBorder( new EmptyBorder( 1, MARGIN, 1, MARGIN ) );
        txt.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
        txt.setEditable( false );
        p.add( txt );

        // Copyright Info
        txt = new JTextArea(copyrightInfo);
        txt.setBorder( new EmptyBorder( 1,  MARGIN, 0, MARGIN ) );
        txt.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
        txt.setEditable( false );
        p.add( txt );

        
        JPanel linkPnl = new JPanel(new BorderLayout());
        JLabel legalLabel = new JLabel(RB.getString("dialog.about.legal.txt"));
		legalLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		legalLabel.setBorder(new EmptyBorder(COMP_GROUP_GAP,MARGIN,1,MARGIN));
	    legalLabel.setBackground(Color.white);
	    legalLabel.setOpaque(true);
	    JPanel nlPnl = new JPanel(new FlowLayout( FlowLayout.LEADING, 0, 0 ));
	    nlPnl.setBackground(Color.white);
	    nlPnl.setOpaque(true);
	    nlPnl.add(legalLabel);
	    linkPnl.add(nlPnl, BorderLayout.NORTH);
	    JLabel configLabel = new JLabel(RB.getString("dialog.about.config.txt"));
		configLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		configLabel.setBorder(new EmptyBorder(1,MARGIN,MARGIN,MARGIN));
	    configLabel.setBackground(Color.white);
	    configLabel.setOpaque(true);
	    JPanel scPnl = new JPanel(new FlowLayout( FlowLayout.LEADING, 0, 0 ));
	    scPnl.setBackground(Color.white);
	    scPnl.setOpaque(true);
	    scPnl.add(configLabel);
	    linkPnl.add(scPnl, BorderLayout.SOUTH);

		JPanel midPanel = new JPanel( new BorderLayout() );
		midPanel.setOpaque( true );
		midPanel.setBackground( Color.white );
		midPanel.add(p, BorderLayout.CENTER);
		midPanel.add(linkPnl, BorderLayout.SOUTH);
		
        // Prepare works for bottom buttons.
        // Prepare Close button.
        btnClose = new JButton( RB.getString( "btn.ok.txt" ) );
        // Preset Close button as default button.
        getRootPane().setDefaultButton( btnClose );

        ActionListener lst = new ActionListener() {
			public void actionPerformed( ActionEvent
			ae ) {
				doClose();
			}
		};
		btnClose.addActionListener( lst );
		
        // Add click handlers to open Legal Dialog or Configuration Dialog
		legalLabel.addMouseListener(new MouseAdapter() {
			       @Override
				public void mouseClicked(MouseEvent e) {
					// Each click creates a new modal dialog owned by and centred on this one;
					// setVisible blocks until it closes, and it disposes itself on close.
					AboutLegalDialog dialog = new AboutLegalDialog( AboutDialog.this, RB.getString("dialog.about.legal.title.txt"));
					dialog.setVisible(true);
				}
		});
		configLabel.addMouseListener(new MouseAdapter() {
		     @Override
			public void mouseClicked(MouseEvent e) {
				AboutDetailsDialog dialog = new AboutDetailsDialog(AboutDialog.this, RB.getString("dialog.about.config.title.txt"));
				dialog.setVisible(true);
			}
		});
		JPanel buttonPanel = new JPanel( new BorderLayout() );
		JPanel okPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, MARGIN, MARGIN ) );
		okPanel.add( btnClose );
		buttonPanel.add( okPanel, BorderLayout.EAST );
        
        // A vertical box to append Close button
        Box vertBox = Box.createVerticalBox();
        // Copies mainPanel's background as it is at this point, before mainPanel is set to white
        // below.
        vertBox.setBackground( mainPanel.getBackground() );
        vertBox.add(buttonPanel);
        // Embed mainPanel to dialog.
        mainPanel.add( lblTop, BorderLayout.NORTH );
        mainPanel.add( midPanel, BorderLayout.CENTER );
        mainPanel.add( vertBox, BorderLayout.SOUTH );

        mainPanel.setBackground( Color.white ); 
    }

    /**
     * Packs to the content, then resets to 450 by 260 if the packed height is under 260. A packed
     * 430x220 becomes 450x260, and a packed 500x300 is kept. The reset also replaces the packed
     * width.
     */
    protected void showDialog() {
        pack();
        if( getSize().height < 260 ) {
            setSize( new Dimension( 450, 260 ) );
        }
        setVisible( true );
    }

	@Override
	protected void doEscapeKey() {
		// Escape closes the same way as the OK button.
		setVisible(false);
		dispose();	
	}

    // Action handler for OK button.
    private void doClose() {
        setVisible( false );
        dispose();
    }
}
