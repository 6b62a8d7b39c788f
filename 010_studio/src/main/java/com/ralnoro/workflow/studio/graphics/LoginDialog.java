/*
 * Shows a modal-capable login form with host name, user name and password fields, plus Login and
 * Cancel buttons. Every button press and the Enter key go to the single LoginDialogAdapter, which
 * tells them apart by action command: "doLogin" for Login and Enter, "CANCEL" for Cancel. Escape
 * disposes the dialog directly. The fields are built in initComponents during construction, so the
 * getters and setters work only after the constructor returns. The front-desk path is the
 * exception, since its field exists from object creation.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.LoginDialogAdapter;
import com.ralnoro.workflow.studio.util.SpringUtilities;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;

/**
 * Dialog formular to get user login information.
 */
public class LoginDialog extends JDialog implements
        EnterEscapeListeningDialog {

    private StudioTextField txt_hostName;
    private StudioTextField txt_userName;
    private JPasswordField password_password;
    /**
     * Unlike the other fields, this one is created with the object rather than in initComponents,
     * so its getter and setter never meet a null field.
     */
    private StudioTextField txt_frontdeskPath = new StudioTextField();
    private JFrame parentFrame;
    /**
     * Receives both button events and the synthetic Enter-key event; it must branch on the action
     * command, because the event source differs between a button and the dialog itself.
     */
    private LoginDialogAdapter adapter;

    /**
     * Default constructor.
     *
     * @param parentFrame
     *            Application frame owning the dialog
     * @param modal
     *            Sets if dialog is modal or not.
     * @param adapter
     *            Adapter implementation for button handlers
     */
    public LoginDialog(JFrame parentFrame, boolean modal,
                       LoginDialogAdapter adapter) {

        // JDialog's constructor builds the root pane through the overridden createRootPane before
        // adapter is assigned; that is harmless because the key actions read adapter only when a
        // key is pressed.
        super(parentFrame, modal);
        this.parentFrame = parentFrame;
        this.adapter = adapter;
        setTitle(RB.getString("dialog.login.title.txt")); //$NON-NLS-1$

        // Components must exist before pack, which sizes the dialog to their preferred sizes, and
        // pack must come before centering so the real size is used.
        initComponents();

        pack();

        // center the dialog on the screen
        setLocationRelativeTo(null);
    }

    /**
     * getHostname
     */
    public String getHostname() {
        return txt_hostName.getText();
    }

    /**
     * setHostname
     */
    public void setHostname(String hostname) {
        txt_hostName.setText(hostname);
    }

    /**
     * getUsername
     */
    public String getUsername() {
        return txt_userName.getText();
    }

    /**
     * setUsername
     */
    public void setUsername(String username) {
        txt_userName.setText(username);
    }

    public void setFrontDeskPath(String frontdeskPath)
    {
        txt_frontdeskPath.setText(frontdeskPath);
    }
    
    public String getFrontDeskPath()
    {
        return txt_frontdeskPath.getText();
    }
    
    /**
     * getPassword
     */
    public char[] getPassword() {
        // JPasswordField hands back a char array rather than a String, so the caller can clear it
        // after use.
        return password_password.getPassword();
    }

    /**
     * setPassword
     */
    public void setPassword(String password) {
        password_password.setText(password);
    }

    /**
     * Initialize the dialog's components
     */
    private void initComponents() {

        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BorderLayout());

        JPanel topPane = new JPanel(new SpringLayout());
        
        topPane.add(new JLabel(RB.getString("dialog.login.label.hostName.txt") ) ); //$NON-NLS-1$
        txt_hostName = new StudioTextField();
        // Sets the host field's preferred width; the other two fields are given no column count.
        txt_hostName.setColumns( 30 );
        topPane.add(txt_hostName);

        topPane.add(new JLabel(RB.getString("dialog.login.label.userName.txt") ) ); //$NON-NLS-1$
        txt_userName = new StudioTextField();        
        topPane.add(txt_userName);

        topPane.add(new JLabel(RB.getString("dialog.login.label.password.txt") ) ); //$NON-NLS-1$
        password_password = new JPasswordField();
        topPane.add(password_password);
        
        // The 3 rows and 2 columns must match the three label/field pairs added above, in that
        // order; adding a fourth pair means raising rows to 4.
        SpringUtilities.makeCompactGrid(topPane,
                                        3, 2,     //rows, cols
                                        6, 6,    //initX, initY
                                        6, 6);   //xPad, yPad
        
        contentPane.add(topPane, "North"); //$NON-NLS-1$

        // add "Login" and "Cancel" buttons
        JPanel loginCancelPanel = createLoginCancelPanel();

        contentPane.add(loginCancelPanel, "South");
    }

    private JPanel createLoginCancelPanel() {

        JPanel newPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // add "Login" button
        JButton btn_login = new JButton(RB
                .getString("dialog.login.btn.login.txt")); //$NON-NLS-1$
        // Both buttons share one listener, so the action command set on the next line is what
        // routes the click.
        btn_login.addActionListener(adapter);
        btn_login.setActionCommand("doLogin"); //$NON-NLS-1$
        newPanel.add(btn_login);

        // add "Cancel" button
        JButton btn_cancel = new JButton(RB
                .getString("btn.cancel.txt")); //$NON-NLS-1$
        btn_cancel.addActionListener(adapter);
        btn_cancel.setActionCommand("CANCEL"); //$NON-NLS-1$
        newPanel.add(btn_cancel);

        return newPanel;
    }


    /**
     * @see com.ralnoro.workflow.studio.graphics.EnterEscapeListeningDialog#doEnterKeyPressed()
     */
    @Override
    public void doEnterKeyPressed() {
        // Reuses the Login button's command so the adapter handles Enter exactly like a Login
        // click, though the event source here is the dialog, not the button.
        ActionEvent event = new ActionEvent(this, 0, "doLogin"); //$NON-NLS-1$
        adapter.actionPerformed(event);
    }

    /**
     * @see com.ralnoro.workflow.studio.graphics.EnterEscapeListeningDialog#doEscapeKeyPressed()
     */
    @Override
    public void doEscapeKeyPressed() {
        // Closes the dialog without telling the adapter, whereas the Cancel button sends "CANCEL"
        // to it.
        dispose();
    }

    /**
     * Creates a root pane that handles the ESC and ENTER keys anywhere
     * in the dialog.
     * 
     * @see javax.swing.JDialog#createRootPane()
     */
    @Override
    protected JRootPane createRootPane() {
        // Binding at WHEN_IN_FOCUSED_WINDOW makes Enter and Escape fire whichever child component
        // has focus.
        JRootPane pane = new JRootPane() ;
        // add ESC key handler
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
        pane.getActionMap().put("escPressed", 
                                new AbstractAction("escPressed") {
                                    public void actionPerformed(ActionEvent actionEvent) {
                                        doEscapeKeyPressed();
                                    }
                                }) ;
        
        // add ENTER key handler
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
        pane.getActionMap().put("enterPressed", 
                                new AbstractAction("enterPressed") {
                                    public void actionPerformed(ActionEvent actionEvent) {
                                        doEnterKeyPressed();
                                    }
                                }) ;

        return pane ;
     } 

}
