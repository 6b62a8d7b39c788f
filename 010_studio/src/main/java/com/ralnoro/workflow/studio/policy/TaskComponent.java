/*
 * Draws one task as a clickable title bar and holds the rows that map its input and output
 * parameters. The job-task constructor creates one TaskInputField per input name and one
 * TaskOutputField per output name. TaskLayout reads and writes the package-visible inputs,
 * outputs, collapse and focused fields to place the rows and to open or close the task. paint
 * builds the bar from those fields, with an icon at the right that reports whether every row has a
 * selection.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.svcs.jobexecution.client.TaskInterface;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComponent;

public class TaskComponent extends JComponent {
	
	/**
	 * Shared by all instances. TaskLayout sets it to the parent scroll pane width minus 20, and
	 * paint uses it for the bar width and the icon's x position.
	 */
	public static int TITLE_WIDTH = 560;
	public static int TITLE_HEIGHT = 25;
	private String title;
	private String taskName;
	/**
	 * True while the rows are hidden. paint uses it to choose the triangle's direction, and
	 * TaskLayout flips it through setItemCollapse.
	 */
	boolean collapse = true;
	protected List<TaskInputField> inputs = new ArrayList<TaskInputField>();
	protected List<TaskOutputField> outputs = new ArrayList<TaskOutputField>();
	boolean focused;

	public TaskComponent(String taskName) {
		this.taskName = taskName;
		initComponent();
	}
	
	public TaskComponent(TaskInterface task) {
		this(task.getName());
		//input para
		TreeSet<String> paras = new TreeSet<String>();
		paras.addAll(task.getParameters().keySet());
		for (String p : paras) {
			addInputPara(p);
		}
		//output para 
		paras.clear();
		paras.addAll(task.getOutputParameters());
		for (String p : paras) {
			addOutputPara(p);
		}
		title = RB.formatString("policyPanel.executeJESJob.task.title.fmt", taskName, inputs.size(), outputs.size());
	}

	public String getTaskName() {
		return taskName;
	}

	public TaskInputField addInputPara(String input) {
		TaskInputField taskInputField = new TaskInputField(input);
		inputs.add(taskInputField);
		return taskInputField;
	}
	
	public TaskOutputField addOutputPara(String output) {
		TaskOutputField taskOutputField = new TaskOutputField(output);
		outputs.add(taskOutputField);
		return taskOutputField;
	}
	
	private void initComponent() {
		setFocusable(true);
	}
	
	@Override
	public void paint(Graphics g) {
		FontMetrics fm=g.getFontMetrics();
		// Half the font line height sets the triangle size. With a line height of 16 this gives 8,
		// so the closed triangle spans y 8 to 16 ((25-8)/2 to 8+8) with its tip at x
		// 10+(int)sqrt(64+16)=18, and the title baseline sits at y 16.
		int fontHeight = fm.getHeight() / 2;
		g.setColor(SystemColor.gray);
        g.fillRoundRect(0, 0, TITLE_WIDTH - 1, TITLE_HEIGHT - 1, 5, 5);
        if (focused) {
        	g.setColor(Color.black);
    	    float [] dash1={5.0f};
    	    BasicStroke s = new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f,dash1,0.0f);
    	    Graphics2D g2d = (Graphics2D) g;
    	    g2d.setStroke(s);
    	    g2d.drawRoundRect(0, 0, TITLE_WIDTH - 1, TITLE_HEIGHT - 1, 5, 5);
        } else {
        	g.setColor(Color.black);
        	g.drawRoundRect(0, 0, TITLE_WIDTH - 1, TITLE_HEIGHT - 1, 5, 5);
        }
        if (collapse) {
        	g.setColor(Color.white);
        	int[] xPoints= {10,10,10 + (int) Math.sqrt(fontHeight * fontHeight + (fontHeight / 2)* (fontHeight / 2))};
        	int[] yPoints ={(TITLE_HEIGHT-fontHeight)/2,(TITLE_HEIGHT-fontHeight)/2+fontHeight,(TITLE_HEIGHT-fontHeight)/2+fontHeight/2};
        	int nPoint = 3;
        	g.fillPolygon(new Polygon(xPoints,yPoints,nPoint));
        } else {
        	g.setColor(Color.white);
        	int[] xPoints= {10, 10+fontHeight, 10+fontHeight/2};
        	int[] yPoints ={(TITLE_HEIGHT-fontHeight)/2,(TITLE_HEIGHT-fontHeight)/2,(TITLE_HEIGHT-fontHeight)/2+(int) Math.sqrt(fontHeight*fontHeight+(fontHeight/2)*(fontHeight/2))};
        	int nPoint = 3;
        	g.fillPolygon(new Polygon(xPoints,yPoints,nPoint));
        }
        g.setColor(Color.white);
        // The title is rebuilt on each paint so the counts follow rows added after construction.
        // The String constructor leaves title null until this point.
        title = RB.formatString("policyPanel.executeJESJob.task.title.fmt", taskName, inputs.size(), outputs.size());
        g.drawString(title, 40, (TITLE_HEIGHT-fontHeight)/2 + fontHeight);
        g.setColor(SystemColor.lightGray);
        Image img = Resources.getImage("Error.gif", 24);
        // The complete icon is shown only when isAllMapped holds; otherwise the error icon is
        // shown.
        if (isAllMapped()) {
        	img = Resources.getImage("Complete.gif", 24);
        }
        g.drawImage(img, TITLE_WIDTH - 24, (TITLE_HEIGHT - 23) / 2, 24, 24, this);
	}

	/**
	 * Returns true for a task with no rows, since neither loop can fail.
	 */
	public boolean isAllMapped() {
		for (TaskInputField in : inputs) {
			if (!in.isMapped()) {
				return false;
			}
		}
		for (TaskOutputField out : outputs) {
			if (!out.isMapped()) {
				return false;
			}
		}
		return true;
	}
	
	public void setItemCollapse(boolean collapse) {
		this.collapse = collapse;
	}
}
