/*
 * Asks where a new subprocess comes from: an empty drawing, a workflow file or the server
 * repository, and opens the result as a new tab in the main frame. The radio buttons hold the
 * choice, and both OK and Enter run doOK, which closes this dialog and branches on the selected
 * button. Each successful branch builds a drawing panel through DrawingFactory for the given
 * process node and the current drawing panel, then adds and selects it. Errors while loading from
 * a file or from the repository are shown in a message box and logged rather than thrown. Escape
 * and Cancel close the dialog without creating anything.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.DrawingFactory;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.StudioFileFilter;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.StudioMenuListener;
import com.ralnoro.workflow.studio.util.CursorController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ProcessSourceDialog extends EscapeEnterDialog {
    private static Logger logger = Logger.getLogger(ProcessSourceDialog.class);
    private StudioFrameListener studioFrameListener;
    private DefaultMutableTreeNode processNode;
    private final JPanel contentPanel = new JPanel();
    private JRadioButton rbNew;
    private JRadioButton rbFromFile;
    private JRadioButton rbFromServer;
    private JButton btnOK;
    private JButton btnCancel;

    public ProcessSourceDialog(StudioFrameListener studioFrameListener, boolean modal, DefaultMutableTreeNode processNode) {
        super(StudioFrameListener.getFrame(), RB.getString("dialog.processSource.title.txt"), modal); //$NON-NLS-1$
        this.processNode = processNode;
        this.studioFrameListener = studioFrameListener;
        initComponents();
        pack();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(StudioFrameListener.getFrame());
        setResizable(false);
        getRootPane().setDefaultButton(btnOK);
        btnOK.grabFocus();
    }

    private void initComponents() {
    	   // Label for "New"
        rbNew = ResourceLoader.getRadioButtonForLabel("dialog.processSource.radio.createNew.txt"); //$NON-NLS-1$
        rbFromFile = ResourceLoader.getRadioButtonForLabel("dialog.processSource.radio.loadFromFile.txt"); //$NON-NLS-1$
        rbFromServer = ResourceLoader.getRadioButtonForLabel("dialog.processSource.radio.loadFromServer.txt"); //$NON-NLS-1$
        
        // Loading from the server is offered only while logged in and when getting a copy is
        // allowed; this is checked once, when the dialog is built.
        boolean b = studioFrameListener.getServerMediator().isLoggedIn() && studioFrameListener.isGetCopyAllowed();
        rbFromServer.setEnabled(b);
        
        
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(rbNew);
        btnGroup.add(rbFromFile);
        btnGroup.add(rbFromServer);
        // Because "create new" is preselected, accepting at once creates an empty subprocess.
        rbNew.setSelected(true);
        
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(rbNew)
						.addComponent(rbFromFile)
						.addComponent(rbFromServer)
						.addGap(5)))
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addComponent(rbNew)
					.addGap(5)
					.addComponent(rbFromFile)
					.addGap(5)
					.addComponent(rbFromServer)
					.addGap(5))
		);
		// linkSize gives all three radio buttons the width of the widest one.
		gl_contentPanel.linkSize(SwingConstants.HORIZONTAL, new Component[] {rbNew, rbFromFile, rbFromServer});
        contentPanel.setLayout(gl_contentPanel);

        JPanel buttonPane = new JPanel();
        buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, BorderLayout.SOUTH);

        JPanel panel = new JPanel();
        buttonPane.add(panel);
        panel.setLayout(new GridLayout(0, 2, 5, 0));

        btnOK = new JButton(RB.getString("btn.ok.txt")); //$NON-NLS-1$
        btnOK.addActionListener(CursorController.createListener(this, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doOK();
            }
        }));

        panel.add(btnOK);
        btnCancel = new JButton(RB.getString("btn.cancel.txt")); //$NON-NLS-1$
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doEscapeKey();
            }
        });
        panel.add(btnCancel);
    }

    private void doOK() {
        StudioFrame frame = StudioFrameListener.getFrame();
        if (rbNew.isSelected()) {
            // This dialog is gone before the new panel is built, added and selected as the current
            // tab.
            setVisible(false);
            dispose();
            // Unlike the file and repository branches, this call passes a boolean flag instead of
            // XML text.
            DrawingPanel drawingPanel = DrawingFactory.createNewSubprocessDrawingPanel(studioFrameListener, processNode,
                            StudioFrameListener.getCurrentDrawingPanel(), true);
            frame.addDrawingPanel(drawingPanel.getTitle(), drawingPanel);
            frame.setSelectedTab(drawingPanel);
            return;
        } else if (rbFromFile.isSelected()) {
            File fileToOpen = null;
            try {
                // The dialog is disposed before the file chooser appears, so cancelling the
                // chooser ends the whole action with no dialog left open.
                setVisible(false);
                dispose();

                // Open file selector
                JFileChooser fc = new JFileChooser(StudioMenuListener.getLastAccessedFolder());
                fc.setFileFilter(new StudioFileFilter());
                int returnValue = fc.showOpenDialog(StudioFrameListener.getFrame());

                StringBuilder buf; 
                BufferedInputStream in = null;
                if (returnValue == JFileChooser.APPROVE_OPTION) {
                    // Process file in UTF-8
                	fileToOpen = fc.getSelectedFile();
                	// Each read takes up to 8 * 1024 = 8192 bytes; a 20,000-byte file takes three
                	// reads (8192, 8192 and 3616 bytes) before read returns -1.
                	int bufSize = 8*1024;
                	buf = new StringBuilder(bufSize);
                	ByteArrayOutputStream raw = new ByteArrayOutputStream(bufSize);
                	try {
                		in  = new BufferedInputStream(new FileInputStream(fileToOpen));
                     	byte b[] = new byte[bufSize];
                     	for (int bytes = in.read(b, 0, bufSize) ;bytes != -1; bytes = in.read(b, 0, bufSize)) {
                     		// Blocks are collected as bytes and decoded together after the last one.
                     		raw.write(b, 0, bytes);
                     	}                                                
                	} finally {
                		in.close();
                	}
                	// Decoding the whole byte array at once keeps a multi-byte UTF-8 character
                	// that straddles two 8192-byte reads intact.
                	buf.append(new String(raw.toByteArray(), "UTF8")); //$NON-NLS-1$
                	// The folder is remembered only after the file has been read and decoded, so
                	// the next chooser opens there.
                	StudioMenuListener.setLastAccessedFolder(fileToOpen.getParent());
                    DrawingPanel drawingPanel = DrawingFactory.createNewSubprocessDrawingPanel(studioFrameListener, processNode,
                                    StudioFrameListener.getCurrentDrawingPanel(), buf.toString());
                    frame.addDrawingPanel(drawingPanel.getTitle(), drawingPanel);
                    frame.setSelectedTab(drawingPanel);
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(frame, RB.getString("dialog.processSource.error.txt"), RB //$NON-NLS-1$
                                .getString("LoadError.window.title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                // Any failure in this branch ends here, including reading, decoding or building
                // the panel. The log names the file's path, or "unknown" if no file was chosen.
                logger.error("Error loading subprocess from file '" + ((null != fileToOpen)?fileToOpen.getAbsolutePath():"unknown") + "'.", e); //$NON-NLS-1$
            }
            return;
        } else { // Load from repository
            try {
            	// The repository dialog is shown while this one is still open; this one is
            	// disposed only after the template text has been taken from it.
            	SubProcessFromRepositoryDialog dialog = new SubProcessFromRepositoryDialog(frame);
            	dialog.showDialog();
            	String xml = dialog.getNewSubProcessTemplate();
                setVisible(false);
                dispose();
                // A null, empty or whitespace-only template opens no tab and shows no error.
                if (null != StringUtils.trimToNull(xml)) {
                    DrawingPanel drawingPanel = DrawingFactory.createNewSubprocessDrawingPanel(studioFrameListener,
                                    processNode, StudioFrameListener.getCurrentDrawingPanel(), xml);
                    frame.addDrawingPanel(drawingPanel.getTitle(), drawingPanel);
                    frame.setSelectedTab(drawingPanel);
                }
            } catch (Exception e) {
                // This dialog is closed here as well, because the exception may come before the
                // dispose in the try block.
                setVisible(false);
                dispose();
                JOptionPane.showMessageDialog(frame, RB.getString("dialog.processSource.error.txt"), RB //$NON-NLS-1$
                                .getString("LoadError.window.title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                logger.error("Error loading subprocess from respositry 'unknown'."  , e); //$NON-NLS-1$
            }
        }
    }
    
    @Override
    protected void doEscapeKey() {
        setVisible(false);
        dispose();
    }

	@Override
	protected void doEnterKey() {
		// Enter acts exactly like OK, for whichever radio button is selected.
		doOK();
	}
}
