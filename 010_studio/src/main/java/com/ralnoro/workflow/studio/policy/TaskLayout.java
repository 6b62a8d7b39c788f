/*
 * Stacks a job's task title bars vertically and shows the rows of at most one open task in a
 * scroll pane placed just under that task's bar. Components are placed by hand with setLocation
 * and setSize. expandTask rebuilds the whole arrangement whenever a bar is clicked, a bar receives
 * Enter, or resize runs, and it sets this panel's preferred size so an enclosing scroll pane can
 * scroll it. Once setParentScrollPane has been called, focus listeners on the bars and on the rows
 * scroll that pane just far enough to show the focused item.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.svcs.jobexecution.client.JobInterface;
import com.ralnoro.svcs.jobexecution.client.TaskInterface;
import com.ralnoro.workflow.studio.ResourceLoader;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TaskLayout extends JPanel {
	public static final int PARA_HEIGHT = 25;//fixed height
	public static int PARA_WIDTH = 510;//will resize later
	public  final static int DEFAULT_PARAS_SCROLL_HEIGHT = 216;
	/**
	 * FlowLayout's default vertical gap (5) spaces the rows, so one row step is PARA_HEIGHT +
	 * PARA_VGAP = 30.
	 */
	public  final static int PARA_VGAP = new FlowLayout().getVgap();

	List<TaskComponent> comTasks = new ArrayList<TaskComponent>();
	private JPanel panel;
	private JPanel panelTasks;
	private JScrollPane scrollPane;
	private FocusListener paraFocusListener;
	private JScrollPane parentScrollPane;

	public TaskLayout(JobInterface job) {
		initComponent();
		TaskComponent taskComponent = null;
		for (TaskInterface task : job.getTasks()) {
			taskComponent = new TaskComponent(task);
			addTaskComponent(taskComponent);
		}
		initTasksFinished();
	}

	public TaskLayout() {
		initComponent();
	}

	public JScrollPane getParentScrollPane() {
		return parentScrollPane;
	}

	public void setParentScrollPane(JScrollPane parentScrollPane) {
		this.parentScrollPane = parentScrollPane;
	}

	private void initComponent() {

		setBorder(null);
		GroupLayout gl_panelThis = new GroupLayout(this);
		gl_panelThis.setHorizontalGroup(
				gl_panelThis.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 166, Short.MAX_VALUE)
				);
		gl_panelThis.setVerticalGroup(
				gl_panelThis.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 140, Short.MAX_VALUE)
				);
		setLayout(gl_panelThis);

		scrollPane = new JScrollPane();
		scrollPane.setBorder(null);

		panelTasks = new JPanel();
		GroupLayout gl_panel_1 = new GroupLayout(panelTasks);
		panelTasks.setLayout(gl_panel_1);
		scrollPane.setViewportView(panelTasks);

		// This listener is attached to each row's combo box, so getParent() is the row panel, and
		// the row's position is the scroll pane's y plus the row's y. The view moves only if the
		// row plus one gap on each side leaves the visible band. For example, with the band at
		// 0..200 and a row top of 200, the bottom is 200+25+5=230, so the scroll value becomes 30.
		paraFocusListener = new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				JComboBox out = (JComboBox) e.getSource();
				if (null != parentScrollPane) {
					int bottom = scrollPane.getLocation().y + out.getParent().getLocation().y + PARA_HEIGHT + PARA_VGAP;
					int top = scrollPane.getLocation().y + out.getParent().getLocation().y - PARA_VGAP;
					if (bottom > parentScrollPane.getHeight() + parentScrollPane.getVerticalScrollBar().getValue() ) {
						parentScrollPane.getVerticalScrollBar().setValue(bottom - parentScrollPane.getHeight());
					} else if (top < parentScrollPane.getVerticalScrollBar().getValue()) {
						parentScrollPane.getVerticalScrollBar().setValue(top);
					}
				}
			}
		};
	}
	
	/**
	 * Opens the first task that still has an unselected row, or the first task if every row is
	 * selected, and does nothing for an empty job. This relies on new bars starting closed, since
	 * expandTask toggles the state.
	 */
	public void initTasksFinished() {
		for (TaskComponent task : comTasks) {
			if (!task.isAllMapped()) {
				expandTask(task);
				return;
			}
		}
		//expand the first
		if (0 < comTasks.size()) {
			expandTask(comTasks.get(0));
		}
	}
	
	public List<TaskComponent> getAllTasks() {
		return comTasks;
	}

	public void addTaskComponent(TaskComponent taskComponent) {
		taskComponent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				TaskComponent task = (TaskComponent)e.getSource();
				task.grabFocus();
				expandTask(task);
			}
		});
		taskComponent.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (KeyEvent.VK_ENTER == e.getKeyCode()) {
					TaskComponent task = (TaskComponent)e.getSource();
					expandTask(task);
					e.consume();
				}
			}
		});
		taskComponent.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				TaskComponent task = (TaskComponent)e.getSource();
				task.focused = true;
				// Keeps the whole bar visible. If the bar's bottom is below the view, the pane
				// scrolls down until the bottom edges meet; if its top is above the view, the pane
				// scrolls up to the top edge.
				if (null != parentScrollPane) {
					int bottom = task.getLocation().y + task.getHeight();
					int top = task.getLocation().y;
					if (bottom > parentScrollPane.getHeight() + parentScrollPane.getVerticalScrollBar().getValue() ) {
						parentScrollPane.getVerticalScrollBar().setValue(bottom - parentScrollPane.getHeight());
					} else if (top < parentScrollPane.getVerticalScrollBar().getValue()) {
						parentScrollPane.getVerticalScrollBar().setValue(top);
					}
				}
				task.repaint();
			}

			@Override
			public void focusLost(FocusEvent e) {
				((TaskComponent)e.getSource()).focused = false;
				((TaskComponent)e.getSource()).repaint();
			}
		});
		comTasks.add(taskComponent);
	}

	/**
	 * Toggles source and closes every other task, so at most one task is open; a null source, or
	 * one not in the list, closes all tasks. A bar at index i sits at i*25 and its scroll pane at
	 * (i+1)*25. Bars after it move down by the scroll pane's height, which is already set when
	 * they are placed because they come later in the loop.
	 */
	protected void expandTask(TaskComponent source) {
		removeAll();
		if (null != parentScrollPane && parentScrollPane.getSize().width > 0) {
			// Widths follow the parent viewport less 20. This step is skipped while the viewport
			// has no width yet.
			TaskComponent.TITLE_WIDTH = parentScrollPane.getSize().width - 20;
		}
		boolean isHave = false;
		int showItemSize = 0;
		int height = 0;
		JComponent focus = null;
		for (int i = 0; i < comTasks.size(); i++) {
			TaskComponent curCom = comTasks.get(i);
			//resize task component
			curCom.setSize(TaskComponent.TITLE_WIDTH, TaskComponent.TITLE_HEIGHT);
			curCom.setPreferredSize(new Dimension(TaskComponent.TITLE_WIDTH, TaskComponent.TITLE_HEIGHT));
			if (curCom.equals(source)){
				isHave = true;
				// Rows from a previously open task are removed before this task's rows are added.
				panelTasks.removeAll();
				curCom.setItemCollapse(!curCom.collapse);
				curCom.setLocation( 0, i * TaskComponent.TITLE_HEIGHT);
				this.add(curCom);
				focus = curCom;
				//position the scroll pane holding panelTasks
				scrollPane.setLocation( 0, (i + 1) * TaskComponent.TITLE_HEIGHT);
				int heightScroll = 0;
				if (!curCom.collapse) {
					//set panelTasks to display
					PARA_WIDTH = TaskComponent.TITLE_WIDTH - 30;
					// Reserves room for every row plus the two heading labels. For example, 2
					// inputs and 1 output give 30*(2+1+2)=150.
					showItemSize = (PARA_HEIGHT + PARA_VGAP) * (curCom.inputs.size() + curCom.outputs.size() + 2);
					heightScroll = showItemSize;
					this.add(scrollPane);
					//input para
					JLabel label = ResourceLoader.getLabelFor("policyPanel.executeJESJob.lbl.input.txt", null);
					panelTasks.add(label);
					label.setSize(PARA_WIDTH, PARA_HEIGHT);
					for (int j = 0; j < curCom.inputs.size(); j++) {
						TaskInputField input = curCom.inputs.get(j);
						// Input rows start one step below the heading and are indented by 30, so
						// two inputs sit at y 30 and 60.
						input.setLocation(30, (j + 1) * (PARA_HEIGHT + PARA_VGAP));
						input.setSize(PARA_WIDTH, PARA_HEIGHT);
						input.setPreferredSize(new Dimension(PARA_WIDTH, PARA_HEIGHT));
						input.addFocusListener(paraFocusListener);
						panelTasks.add(input);
					}

					//output para
					label = ResourceLoader.getLabelFor("policyPanel.executeJESJob.lbl.output.txt", null);
					// The output heading sits below the input heading and its rows, plus one extra
					// gap. With 2 inputs it lands at 30*3+5=95, and the output rows follow at 125,
					// 155 and so on.
					height = (PARA_HEIGHT + PARA_VGAP) * (curCom.inputs.size() + 1) + PARA_VGAP;
					label.setLocation(0, height);
					panelTasks.add(label);
					label.setSize(PARA_WIDTH, PARA_HEIGHT);
					for (int j = 0; j < curCom.outputs.size(); j++) {
						TaskOutputField output = curCom.outputs.get(j);
						output.setLocation(30, height + (j + 1) * (PARA_HEIGHT + PARA_VGAP));
						output.setSize(PARA_WIDTH, PARA_HEIGHT);
						output.setPreferredSize(new Dimension(PARA_WIDTH, PARA_HEIGHT));
						output.addFocusListener(paraFocusListener);
						panelTasks.add(output);
					}
					panelTasks.setSize(PARA_WIDTH, showItemSize);
					panelTasks.setPreferredSize(new Dimension(PARA_WIDTH, showItemSize));
					panelTasks.revalidate();
				}
				// A closed task leaves the scroll pane at height 0, so the bars after it close up.
				scrollPane.setSize(TaskComponent.TITLE_WIDTH, heightScroll);
				scrollPane.setPreferredSize(new Dimension(TaskComponent.TITLE_WIDTH, heightScroll));
			} else {
				curCom.setItemCollapse(true);
				if (isHave) {
					curCom.setLocation(0, i * TaskComponent.TITLE_HEIGHT + scrollPane.getHeight());
				} else {
					curCom.setLocation(0, i * TaskComponent.TITLE_HEIGHT);
				}
				this.add(curCom);
			}
		}

		if (null != focus) {
			focus.grabFocus();
		}
		
		//resize current(this)
		height = scrollPane.getHeight() + comTasks.size()* TaskComponent.TITLE_HEIGHT + PARA_VGAP;
		setSize(TaskComponent.TITLE_WIDTH, height);
		setPreferredSize(new Dimension(TaskComponent.TITLE_WIDTH, height));
		updateUI();
		repaint();
	}
	
	/**
	 * Lays the panel out again after a width change while keeping the open task open. That task is
	 * closed first so expandTask's toggle reopens it, and the parent's scroll position is restored
	 * afterwards. The parent scroll pane must be set before this is called.
	 */
	public void resize() {
		TaskComponent source = null;
		for (TaskComponent task : comTasks) {
			if (!task.collapse) {
				source = task;
				source.setItemCollapse(true);
				break;
			}
		}
		int value = parentScrollPane.getVerticalScrollBar().getValue();
		this.expandTask(source);
		parentScrollPane.getVerticalScrollBar().setValue(value);
	}
}
