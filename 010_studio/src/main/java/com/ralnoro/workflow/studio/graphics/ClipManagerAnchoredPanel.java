package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;

/**
 * The clip explorer docked at the right of the studio frame: a title bar and the clip pad tree.
 * The title bar's close button hides it; its undock button shows the clip manager dialog instead.
 */
public class ClipManagerAnchoredPanel extends JPanel implements ActionListener {

	private static final Color color1 = Color.WHITE;
	private static final Color color2 = new Color(255, 200, 0);

	private JScrollPane scrollPane;

	public ClipManagerAnchoredPanel() {
		setLayout(new BorderLayout());
		add(new GradientFilledTitleBar(RB.getString("clipmanager.title.txt"), color1, color2, this), BorderLayout.NORTH);
		scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.CENTER);
		// Only the width of 220 pixels matters here; addNotify uses it to place the split pane's
		// divider.
		setPreferredSize(new Dimension(220, 0));
	}

	/**
	 * Docked into a split pane, the panel takes its preferred width from it.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		if (getParent() instanceof JSplitPane) {
			final JSplitPane split = (JSplitPane) getParent();
			// Deferred because the split pane may have no width before layout; a width of 1000 and
			// a divider size of 5 put the divider at 775.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					split.setDividerLocation(split.getWidth() - getPreferredSize().width - split.getDividerSize());
				}
			});
		}
	}

	public void setTree(JTree tree) {
		scrollPane.setViewportView(tree);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Both commands hide the docked panel; undock then shows the dialog in mode 0.
		if ("hide".equals(cmd)) {
			StudioFrameListener.getFrame().setAnchoredClipManagerVisible(false);
		} else if ("undock".equals(cmd)) {
			StudioFrameListener.getFrame().setAnchoredClipManagerVisible(false);
			// The clip viewer must be a ClipManager, or this cast throws ClassCastException.
			ClipManager clipManager = (ClipManager) StudioFrameListener.getClipViewer();
			clipManager.setCurrentMode(ClipManager.MODE_DIALOG);
			clipManager.setVisible(true);
		}
		// The View menu is updated after every command, including unknown ones.
		StudioFrameListener.getFrame().updateViewMenu();
	}
}
