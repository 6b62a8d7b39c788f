/*
 * Shows the process tree in a scroll pane under a gradient title bar and serves as the title bar's
 * action listener. The "hide" and "show" commands go to the studio frame, which then refreshes its
 * View menu. setTree, getTree and hideTree replace, read or empty the scroll pane's view.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Incorporates a title bar and a JScrollPane with the process tree.
 */
public class ProcessTreePanel extends JPanel implements ActionListener
{
	private StudioFrameListener sfl;
	private JScrollPane scrollPane_processTree;
	public final static int PREFERRED_WIDTH = 200;
	private static Color color1 = Color.WHITE;
	private static Color color2 = new Color(53, 132, 202);

	public ProcessTreePanel(StudioFrameListener sfl)
	{
		this.sfl = sfl;
		initComponents();
	}

	private void initComponents()
	{
		setLayout(new BorderLayout());

		// The panel passes itself as the listener, so the title bar's commands arrive in
		// actionPerformed.
		JPanel panel = new GradientFilledTitleBar(RB.getString("ProcessTree.txt"), color1, color2, this);
		add(panel, BorderLayout.NORTH);

		scrollPane_processTree = new JScrollPane();
		add(scrollPane_processTree, BorderLayout.CENTER);
	}

	public void setTree(ProcessTree processTree)
	{
		scrollPane_processTree.setViewportView(processTree);
	}

	public ProcessTree getTree()
	{
		// JViewport.getView returns null for an empty viewport, so after hideTree this returns
		// null.
		return (ProcessTree) scrollPane_processTree.getViewport().getView();
	}

	/**
	 * Removes the process tree from the scroll pane's viewport.
	 */
	public void hideTree()
	{
		scrollPane_processTree.getViewport().removeAll();
	}

	public void actionPerformed(ActionEvent actionEvt)
	{
		String cmd = actionEvt.getActionCommand();

		if (cmd.equals("hide"))
		{
			StudioFrameListener.getFrame().hideProcessTree();
		}
		else if (cmd.equals("show"))
		{
			StudioFrameListener.getFrame().showProcessTree();
		}

		// The View menu is refreshed after every command, including unrecognized ones.
		StudioFrameListener.getFrame().updateViewMenu();
	}
}
