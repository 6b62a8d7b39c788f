/*
 * Shows a modal, resizable dialog that renders a localized HTML legal notice in a read-only text
 * pane that scrolls vertically, with an OK button beneath. init builds the button, calls
 * createTextAreaControl to create the pane and assign the scroll field, then lays both out. OK,
 * Enter and Escape all hide and dispose the dialog.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

public class AboutLegalDialog extends EscapeEnterDialog {
	private JTextPane infoArea;
	/**
	 * Assigned only by createTextAreaControl, which init must call before adding this to the
	 * layout.
	 */
	private JScrollPane scroll;
	private JButton btnOK;
    
    public AboutLegalDialog( Dialog dialog, String title ) {
    	super(dialog, title, true); // set a modal dialog box.
        init();
        setSize( new Dimension( 500, 300 ) );
        setResizable(true);
        setLocationRelativeTo( dialog );
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );
    }

    // Init method should be called in constructor.
    private void init() {
        JPanel mainPanel = (JPanel)getContentPane();
        mainPanel.setLayout( new BorderLayout() );
        // Prepare buttons.
        btnOK = new JButton( RB.getString( "btn.ok.txt" ) );

		ActionListener lst = new ActionListener() {
			public void actionPerformed( ActionEvent
			ae ) {
				// The OK button closes through the same path as the Enter key.
				doEnterKey();
			}
		};
		btnOK.addActionListener( lst );
        JPanel buttonPanel = new JPanel( new BorderLayout() );
        buttonPanel.setBackground( mainPanel.getBackground() );
        final int MARGIN = 11;
        JPanel okPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, MARGIN, MARGIN ) );
        okPanel.add( btnOK );
        buttonPanel.add( okPanel, BorderLayout.EAST );
        // Create text area in a scrollable pane.
        String legalText = RB.getString("dialog.about.legal.legalNotices.txt");
        // Must come before mainPanel.add(scroll) because this call is what assigns scroll.
        createTextAreaControl(legalText);
        // embed mainPanel to dialog.
        getRootPane().setDefaultButton( btnOK );
        
        mainPanel.add( scroll, BorderLayout.CENTER );
        mainPanel.add( buttonPanel, BorderLayout.SOUTH );
      
        mainPanel.setBackground( Color.white );

        // Each time the dialog is shown, OK asks for focus, deferred with invokeLater so the
        // request runs after the showing event has been handled.
        this.addComponentListener( new ComponentAdapter() {
			public void componentShown( ComponentEvent e ) {
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						btnOK.requestFocus();
					}
				} );
			}
		} );
    }

    private void createTextAreaControl(String txt)
	{
		infoArea = new JTextPane();
		final int MARGIN = 11;
		infoArea.setMargin(new Insets(MARGIN, MARGIN, MARGIN, MARGIN));
		infoArea.setEditable( false );
		infoArea.setBackground( Color.white );
		HTMLEditorKit htmlEditorKit=new HTMLEditorKit();
		// The HTML kit is installed before setText so the resource string is parsed as HTML markup
		// rather than shown as raw text.
		infoArea.setEditorKit(htmlEditorKit);
		infoArea.setText( txt );
		// Caret to the start so the scroll pane opens at the top of the notice.
		infoArea.setCaretPosition( 0 );
        // Add scrollable region to dialog
        scroll = new JScrollPane( infoArea );
        scroll.setBackground( Color.white );
        scroll.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        scroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
	}

	@Override
	protected void doEscapeKey() {
		// Escape and Enter share the same close sequence: hide, then dispose.
		setVisible(false);
		dispose();
	}

	@Override
	protected void doEnterKey() {
		setVisible(false);
		dispose();
	}
}
