// Stand-in for the maker's Swing logon framework: the logon dialog (server URL, user ID, password).
package com.ralnoro.swing.login.visual;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class SwingLogon {
	private final Frame owner;
	private final JTextField server = new JTextField("http://localhost:8680", 25);
	private final JTextField user = new JTextField(25);
	private final JPasswordField password = new JPasswordField(25);
	private boolean dialogMemoryEnabled;
	private boolean rememberPasswordAllowed;
	private boolean environmentDescriptionsEnabled;
	/** The server and user of the last logon, which a dialog with memory shows again in this process. */
	private static String lastServer = "http://localhost:8680";
	private static String lastUser = "";

	SwingLogon(Frame owner) {
		this.owner = owner;
	}

	public void setDialogMemoryEnabled(boolean enabled) {
		dialogMemoryEnabled = enabled;
	}

	public void setRememberPasswordAllowed(boolean allowed) {
		rememberPasswordAllowed = allowed;
	}

	public void setEnvironmentDescriptionsEnabled(boolean enabled) {
		environmentDescriptionsEnabled = enabled;
	}

	/** @return true when the user pressed OK */
	boolean show(String title) {
		if (dialogMemoryEnabled) {
			server.setText(lastServer);
			user.setText(lastUser);
		} else {
			user.setText("");
		}
		if (!rememberPasswordAllowed) {
			password.setText("");
		}
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.add(new JLabel("Server URL:"));
		panel.add(server);
		panel.add(new JLabel("User ID:"));
		panel.add(user);
		panel.add(new JLabel("Password:"));
		panel.add(password);
		if (JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return false;
		}
		lastServer = getServer();
		lastUser = getUser();
		return true;
	}

	String getServer() {
		return server.getText().trim();
	}

	String getUser() {
		return user.getText().trim();
	}

	char[] getPassword() {
		return password.getPassword();
	}
}
