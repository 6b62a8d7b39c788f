// Stand-in for the maker's Swing toolkit: a date (and optional time) picker panel with OK and Cancel.
package com.ralnoro.swing.visuals;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

public class CalendarPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final SpinnerDateModel model = new SpinnerDateModel();
	private final JSpinner dateSpinner = new JSpinner(model);
	private final JSpinner timeSpinner = new JSpinner(model);
	private final JPanel timePanel = new JPanel();
	private final JButton timeButton = new JButton("Time");
	private boolean ok;
	private int weekStartingDay = GregorianCalendar.SUNDAY;

	public CalendarPanel() {
		super(new BorderLayout(5, 5));
		dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, "yyyy-MM-dd"));
		timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "HH:mm:ss"));
		JPanel datePanel = new JPanel();
		datePanel.add(dateSpinner);
		datePanel.add(timeButton);
		timePanel.add(timeSpinner);
		timePanel.setVisible(false);
		timeButton.setVisible(false);
		timeButton.addActionListener(e -> showTimePanel(!timePanel.isVisible()));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> close(true));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> close(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(okButton);
		buttons.add(cancelButton);
		add(datePanel, BorderLayout.NORTH);
		add(timePanel, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	private void close(boolean okClicked) {
		ok = okClicked;
		Window w = SwingUtilities.getWindowAncestor(this);
		if (w != null) {
			w.setVisible(false);
		}
	}

	public void setWeekStartingDay(int day) {
		weekStartingDay = day;
	}

	public int getWeekStartingDay() {
		return weekStartingDay;
	}

	public void showTimeButton(boolean show) {
		timeButton.setVisible(show);
	}

	public void enableTimeButton(boolean enable) {
		timeButton.setEnabled(enable);
	}

	/** Shows or hides the time fields and fires "sizeChanged" when that changes the panel. */
	public void showTimePanel(boolean show) {
		if (timePanel.isVisible() != show) {
			timePanel.setVisible(show);
			firePropertyChange("sizeChanged", !show, show);
		}
	}

	public void setSelectedDate(GregorianCalendar date) {
		model.setValue(date.getTime());
	}

	public GregorianCalendar getSelectedDate() {
		Date d = model.getDate();
		if (d == null) {
			return null;
		}
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(d);
		return c;
	}

	public boolean okClicked() {
		return ok;
	}
}
