package com.ralnoro.workflow.studio.graphics;

import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoro.swing.visuals.CalendarDialog;
import com.ralnoro.swing.visuals.CalendarPanel;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class DateTimeDialog {
	private boolean timeShowing;
	private JDialog parent;
	private SimpleDateFormat dateFormat;

	public DateTimeDialog(JDialog parent) {
		this.parent = parent;
		// One pattern is used both for parsing the text given here and for nothing else in this
		// class.
		dateFormat = Utils.getTimeDatePattern();
	}
	/**
	 * Parses the given text and opens a Calendar Dialog starting from that
	 * date so that user can select a date and optionally a time.
	 * 
	 * @param longDateTime
	 *            date and time text to start from
	 * @return selected Date by user in a <code>GregorianCalendar</code> object,
	 *         or null if the dialog was not confirmed.
	 */
	public GregorianCalendar getDateTime(String longDateTime) {
		// Null or unparsable text opens the calendar with no start date.
		Date date = null;
		try {
			/* text that does not match the date pattern leaves no start date
			 */
			date = null == longDateTime ? null : dateFormat.parse(longDateTime);
		} catch (ParseException e1) {
			date = null;
		}
		GregorianCalendar selectedDateTime = null;
		if (null != date) {
			selectedDateTime = new GregorianCalendar();
			selectedDateTime.setTime(date);
		}
		return getDateTime(selectedDateTime);

	}

	/**
	 * Creates a Calendar Dialog so that user can select a date and optionally
	 * a time. If the time panel is not showing, only the date is returned.
	 * 
	 * @param startDate
	 *            GregorianCalendar date to start From
	 * @return selected Date by user in a <code>GregorianCalendar</code> object,
	 *         or null if the dialog was not confirmed.
	 */
	public GregorianCalendar getDateTime(GregorianCalendar startDate) {
		// The busy cursor is kept only while the dialog is built; it is reset before the modal
		// show, which blocks.
		parent.setCursor(Constants.BUSY_CURSOR);
		final CalendarDialog calendarDialog = new CalendarDialog(StudioFrameListener.getFrame(), RB.getString("policyPanel.sendWorkflowNotification.expiry.calendar.title.txt"));
		final CalendarPanel calendarPanel = calendarDialog.getPanel();
		calendarPanel.setWeekStartingDay(Calendar.getInstance().getFirstDayOfWeek());

		calendarPanel.showTimeButton(true);
		calendarPanel.enableTimeButton(true);
		if (null != startDate) {
			calendarPanel.setSelectedDate(startDate);
			/* if the start time is exactly 12 o'clock it looks like
			 * only a date was wanted
			 */
			if (0 == startDate.get(Calendar.HOUR_OF_DAY) &&
			    GregorianCalendar.AD == startDate.get(Calendar.ERA) &&
			    0 == startDate.get(Calendar.MINUTE) &&
			    0 == startDate.get(Calendar.SECOND)) {
				calendarPanel.showTimePanel(false);
				timeShowing = false;
			} else {
				calendarPanel.showTimePanel(true);
				timeShowing = true;
			}
		} else {
			calendarPanel.showTimePanel(false);
			timeShowing = false;
		}
		calendarDialog.pack();
		// Each sizeChanged event is taken as the time panel being toggled, so timeShowing flips;
		// it has to start correct, and with no start date it starts with the time panel hidden.
		calendarPanel.addPropertyChangeListener(new PropertyChangeListener() {
				/*
				 * We are listening for resize events so we can pack and resize the dialog.
				 */

				public void propertyChange(PropertyChangeEvent e) {
					if (e.getPropertyName().equals("sizeChanged")) {
						timeShowing = !timeShowing;
						Window parentWindow =
						(Window) ((JPanel) e.getSource()).getTopLevelAncestor();

						if (parentWindow != null) {
							parentWindow.pack();
						}
					}
				}

			});
		calendarDialog.setLocationRelativeTo(parent);
		parent.setCursor(Constants.DEFAULT_CURSOR);
		calendarDialog.setVisible(true);
		// Cancel or close returns null, whatever was selected.
		if (!calendarPanel.okClicked()) {
			//the ok button was not clicked upon exit of the dialog
			return null;
		}
		GregorianCalendar value = calendarPanel.getSelectedDate();
		if (null == value) {
			// With no date selected, the current date and time are used.
			value =   new GregorianCalendar();
		}
		if (!timeShowing) {
			// With the time panel hidden, the time is cut to midnight, e.g. 5 Mar 14:30 becomes 5
			// Mar 00:00.
			value = new GregorianCalendar(value.get(Calendar.YEAR),value.get(Calendar.MONTH),value.get(Calendar.DAY_OF_MONTH));
		}

		return value;
	}
}
