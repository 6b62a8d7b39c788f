package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.util.StudioTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultStyledDocument;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Handles editing of a script.
 */
public class ScriptEditor extends EscapeEnterDialog {
	private static Logger logger = Logger.getLogger(ScriptEditor.class);

	public static final int OK_OPTION = 0;

	public static final int CANCEL_OPTION = 1;

	/**
	 * When false, Done refuses text that is empty or only whitespace and keeps the dialog open;
	 * set it before showEditor, which blocks when the dialog is modal.
	 */
	public boolean allowEmpty = true;

	private final JPanel contentPanel = new JPanel();

	/**
	 * Holds the value handed out by getText. It is seeded by showEditor and replaced only by Done,
	 * so after Cancel or Escape the caller gets back the text it passed in, with null turned into
	 * "".
	 */
	private String text;

	private JFileChooser fc;

	private JButton btnDone;

	private JButton btnCancel;

	private JScrollPane scrollPane;

	private StudioTextArea txtEditor;

	private JButton btnFileLoad;

	/**
	 * The class constructor; creates a new editor.
	 *
	 * @param parent
	 * @param modal
	 */
	public ScriptEditor(JDialog parent, boolean modal) {
		super(parent, modal);
		// Set the dialog's title
		setTitle(RB.getString("dialog.scriptEditor.title.txt"));

		initComponents();
		// The document is replaced after initComponents because the text area must already exist;
		// showEditor and file loading then fill this document.
		txtEditor.setDocument(new DefaultStyledDocument());

		this.pack();
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Makes Done the root pane's default button, so pressing Enter in the dialog triggers it.
		getRootPane().setDefaultButton(btnDone);
	}

	@SuppressWarnings("serial")
	private void initComponents() {
		fc = new JFileChooser();

		// This is the text editing area
		scrollPane = new JScrollPane();
		// The preferred size sets the starting dialog size for pack(); the group layout below lets
		// the pane grow without limit.
		scrollPane.setPreferredSize(new Dimension(400, 250));
		txtEditor = new StudioTextArea();
		txtEditor.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
		scrollPane.setViewportView(txtEditor);

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(gl_contentPanel.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
						gl_contentPanel.createSequentialGroup().addGap(5)
								.addComponent(scrollPane,
										GroupLayout.DEFAULT_SIZE, 412,
										Short.MAX_VALUE).addGap(5)));
		gl_contentPanel.setVerticalGroup(gl_contentPanel.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
						gl_contentPanel.createSequentialGroup().addGap(5)
								.addComponent(scrollPane,
										GroupLayout.DEFAULT_SIZE, 220,
										Short.MAX_VALUE).addGap(5)));

		// Load from file button
		btnFileLoad = ResourceLoader
				.getButtonForLabel("dialog.scriptEditor.btn.loadFromFile.txt");
		btnFileLoad.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				doFileUpload();
			}
		});

		// Done button
		btnDone = ResourceLoader.getButtonForLabel("dialog.scriptEditor.btn.done.txt");
		btnDone.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				doDone();
			}
		});

		// Cancel button
		btnCancel = new JButton(RB.getString("btn.cancel.txt"));
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Cancel goes through the same path as the Escape key, so the edits are discarded
				// and text stays at its earlier value.
				doEscapeKey();
			}
		});

		// Button panel
		JPanel buttonPane = new JPanel(new BorderLayout(5, 5));
		buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		// Buttons on left
		JPanel westPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		westPanel.add(btnFileLoad);
		buttonPane.add(westPanel, BorderLayout.LINE_START);

		// Buttons on right
		JPanel eastPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		eastPanel.add(btnDone);
		eastPanel.add(btnCancel);
		buttonPane.add(eastPanel, BorderLayout.LINE_END);

		// Add the button panel to the footer
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
	}

	/**
	 * Reads text from file and loads it into the editor.
	 */
	private void doFileUpload() {
		BufferedInputStream in = null;
		File fileToOpen = null;
		try {
			// A null parent centers the chooser on the screen, not on this dialog.
			int returnValue = fc.showOpenDialog(null);
			if (JFileChooser.APPROVE_OPTION == returnValue) {
				fileToOpen = fc.getSelectedFile();

				// Read it
				in = new BufferedInputStream(new FileInputStream(fileToOpen));
				// The 1024 figure is only the builder's starting capacity; reads happen in
				// 8192-byte chunks, so a 20000-byte file takes three reads: 8192, 8192 and 3616.
				StringBuilder buf = new StringBuilder(1024);
				int bufSize = 8192;
				byte[] chunk = new byte[bufSize];
				int bytes = in.read(chunk, 0, bufSize);
				while (bytes != -1) {
					// Each chunk is decoded on its own with the platform charset. A multi-byte
					// character split across a chunk boundary can come out garbled.
					buf.append(new String(chunk, 0, bytes));
					bytes = in.read(chunk, 0, bufSize);
				}
				// The loaded content replaces everything in the editor instead of being inserted
				// at the caret; an empty file clears the editor.
				txtEditor.setText(buf.toString());
			}
		} catch (FileNotFoundException e) {
			// fileToOpen is set before the stream is opened, so "unknown" shows only if the
			// chooser itself threw.
			String fileName = (null != fileToOpen ? fileToOpen.getPath() : "unknown");
			JOptionPane.showMessageDialog(this, RB.getString("ErrorLoadingFile1.txt"),
					RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
			logger.error("An error occurred while loading; the file could not be found '"
					+ fileName + "'", e);
		} catch (IOException e) {
			String fileName = (null != fileToOpen ? fileToOpen.getPath() : "unknown");
			JOptionPane.showMessageDialog(this, RB.getString("ErrorLoadingFile2.txt"),
					RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
			logger.error("An error occurred while loading; could not read from the file '"
								+ fileName + "'", e);
		} finally {
			if (null != in) {
				try {
					// A failure while closing is swallowed, because the content has already been
					// loaded or an error has already been shown.
					in.close();
					in = null;
				} catch (IOException e) {
					// Ignore
				}
			}
		}
	}

	/**
	 * Called when user clicks the "Done" button; keeps the text and closes the editor.
	 */
	private void doDone() {
		// Get the text from the editor area
		String newText = StringUtils.trimToNull(txtEditor.getText());

		// If blank does not allow this; issue an error
		if (!allowEmpty && null == newText) {
			JOptionPane.showMessageDialog(this, RB.getString("scripteditor.warn.empty.txt"),
					RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
			 // Returning keeps the dialog open so the user can correct the text; text still
			 // holds its earlier value at this point.
			 return;
		}
		text = newText;

		// Close and return
		setVisible(false);
		dispose();
	}

	/**
	 * Handles the "enter" key press
	 */
	@Override
	protected void doEnterKey() {
		doDone();
	}

	/**
	 * Handles the "escape" key press
	 */
	@Override
	protected void doEscapeKey() {
		setVisible(false);
		dispose();
	}

	public void showEditor(String txt) {
		if (null == txt) {
			txt = "";
		}
		text = txt;
		txtEditor.setText(txt);
		// The position is fixed just before the dialog is shown so it centers on the main studio
		// frame. When modal, setVisible blocks until Done or Cancel closes the dialog, and getText
		// can be read after this returns.
		setLocationRelativeTo(StudioFrameListener.getFrame());
		setVisible(true);

	}

	/**
	 * Returns text from the editor.
	 *
	 * @return the edited text
	 */
	public String getText() {
		return text;
	}

}
