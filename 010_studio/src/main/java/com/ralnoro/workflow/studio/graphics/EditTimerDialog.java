/*
 * Swing dialog for editing a timer's schedule expression and how the timer ends. The timer ends
 * either by a repeat count plus a repeat expression, or by an end expression plus interval
 * repetitions, and two grouped radio buttons choose between the two. The constructor builds and
 * lays out the widgets, and initValues must then be given a StudioTimerSpec, which is kept and
 * read again whenever the user switches end mode through selectEndTimer. Switching mode enables
 * one pair of fields, disables and clears the other pair, and reloads the enabled pair from the
 * stored spec. The getters return the typed values as raw strings; OK or Enter sends an "OK"
 * action to the TimerDialogAdapter, while Cancel only closes the dialog.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.TimerDialogAdapter;
import com.ralnoro.workflow.studio.mediation.StudioTimerSpec;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.apache.commons.lang.StringUtils;

public class EditTimerDialog extends EscapeEnterDialog {

	/** Command enumeration for radio button for selecting end condition by a specific number of repetitions. */
	public static final String CMD_SELECT_REPEAT_COUNT = "selectRepeatCount";
	/** Command enumeration for radio button for selecting end condition as result of an expression evaluation. */	
	public static final String CMD_SELECT_END_EXPRESSION = "selectEndExpression";

    /**
     * Spec given to initValues and read again by selectEndTimer, so it must be set before either
     * radio button is clicked, or selectEndTimer throws NullPointerException.
     */
    private StudioTimerSpec timer;
    
	private final JPanel contentPanel = new JPanel();

	/**
	 * Receives the OK button's events and the synthetic "OK" event from doEnterKey; the cancel
	 * path in this class never calls it.
	 */
	private TimerDialogAdapter timerDialogAdapter;

	private ButtonGroup btnGroupEnd;
	private JLabel lblScheduleExpression;
	private JTextField txtScheduleExpression;
	private JRadioButton rbRecurrence;
	private JLabel lblRepeatCount;
	private JTextField txtRepeatCount;
	private JRadioButton rbEndTimer;
	private JTextField txtEndTimer;
	private JLabel lblRepeatExpression;
	private JTextField txtRepeatExpression;
	private JLabel lblTimerEnd;
	private JLabel lblIntervalRepetitions;
	/**
	 * Its label uses the same resource key as lblRepeatExpression; in end-expression mode it holds
	 * the spec's repeat expression.
	 */
	private JTextField txtInternalRepetitions;
	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Create the dialog.
	 */
	public EditTimerDialog(JDialog parent, boolean modal, TimerDialogAdapter timerDialogAdapter) {
		
		super(parent, modal);
		
		setTitle(RB.getString("dialog.timer.title.txt"));
		
		// Must be assigned before initComponents, which registers this adapter on the OK button; a
		// null field at that point would leave OK with no listener.
		this.timerDialogAdapter = timerDialogAdapter;
		
		setResizable(false);
		initComponents();
		// pack sizes the dialog from the GroupLayout preferred sizes, and it comes before
		// setLocationRelativeTo so that centring uses the final size.
		pack();
		setLocationRelativeTo(parent);

		// Makes the two end-mode radio buttons mutually exclusive; it is created after
		// initComponents because the buttons do not exist before then.
		btnGroupEnd = new ButtonGroup();
		btnGroupEnd.add(rbRecurrence);
		btnGroupEnd.add(rbEndTimer);
		
		// A title-bar close disposes the dialog without notifying the adapter, the same as Cancel.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	/**
	 * Initialize a timer for editing.
	 * @param timerSpec a timer to pass values for editing.
	 */
	public void initValues(StudioTimerSpec timerSpec) {
		// Kept so that selectEndTimer can refill fields from the spec when the user changes end
		// mode.
		timer = timerSpec;
		setScheduleExpression(timer.getScheduleExpression());
		
		// Blank and whitespace-only end expressions count as absent: "  " trims to null and
		// selects recurrence mode, while " x " selects end-expression mode and shows "x".
		String endExpression = StringUtils.trimToNull(timer.getEndExpression());
		if (null == endExpression) {
			rbRecurrence.setSelected(true);
			txtRepeatCount.setEnabled(true);
			// The count is shown exactly as stored, so -1 appears as "-1" here, whereas
			// selectEndTimer shows "0" for it.
			setRepeatCount(String.valueOf(timer.getRepeatCount()));
			txtRepeatExpression.setEnabled(true);
			setRepeatExpression(timer.getRepeatExpression());
			txtEndTimer.setEnabled(false);
			setEndTimer("");
			txtInternalRepetitions.setEnabled(false);
			setInternalRepetitions("");
		}
		else {
			rbEndTimer.setSelected(true);
			txtRepeatCount.setEnabled(false);
			setRepeatCount("");
			txtRepeatExpression.setEnabled(false);
			setRepeatExpression("");
			txtEndTimer.setEnabled(true);
			setEndTimer(endExpression);
			txtInternalRepetitions.setEnabled(true);
			// In this mode the spec's repeat expression goes into the interval repetitions field
			// instead of txtRepeatExpression, so one spec property feeds whichever field is
			// enabled.
			setInternalRepetitions(timer.getRepeatExpression());
		}
	}

	/**
	 * Return the schedule expression.
	 * @return a schedule expression.
	 */
	public String getScheduleExpression() {
		// Text is returned untrimmed and may be empty.
		return txtScheduleExpression.getText();
	}
	
	/**
	 * Set the schedule expression.
	 * @param scheduleExpression a schedule expression.
	 */
	public void setScheduleExpression(String scheduleExpression) {
		txtScheduleExpression.setText(scheduleExpression);
	}
	
	/**
	 * Return the repeat count as a String.
	 * @return repeat count.
	 */
	public String getRepeatCount() {
		// The count comes back as text, not parsed; it is "" in end-expression mode because that
		// mode clears this field.
		return txtRepeatCount.getText();
	}
	
	/**
	 * Set the repeat count.
	 * @param repeatCount a repeat count.
	 */
	public void setRepeatCount(String repeatCount) {
		txtRepeatCount.setText(repeatCount);
	}
	
	/**
	 * Return the repeat expression.
	 * @return repeat expression.
	 */
	public String getRepeatExpression() {
		return txtRepeatExpression.getText();
	}
	
	/**
	 * Set the repeat expression.
	 * @param repeatExpression a repeat expression to set.
	 */
	public void setRepeatExpression(String repeatExpression) {
		txtRepeatExpression.setText(repeatExpression);
	}
	
	/**
	 * Return the end timer expression.
	 * @return an end timer expression.
	 */
	public String getEndTimer() {
		// Holds the trimmed end expression after initValues but the untrimmed one after
		// selectEndTimer, and "" in recurrence mode.
		return txtEndTimer.getText();
	}
	
	/**
	 * Set the end timer expression.
	 * @param endExpression an end timer expression.
	 */
	public void setEndTimer(String endExpression) {
		txtEndTimer.setText(endExpression);
	}
	
	/**
	 * Return the inner interval repetitions as a String.
	 * @return the inner interval repetitions.
	 */
	public String getIntervalRepetitions() {
		// Returns "" in recurrence mode; otherwise it returns the spec's repeat expression unless
		// the user edited it.
		return txtInternalRepetitions.getText();
	}
	
	/**
	 * Set the interval repetitions field.
	 * @param internalRepetitions a String value for the interval repetitions.
	 */
	public void setInternalRepetitions(String internalRepetitions) {
		txtInternalRepetitions.setText(internalRepetitions);
	}

	/**
	 * Return true if the recurrence radio button is selected.
	 * @return true if the recurrence radio button is selected.
	 */
	public boolean isRecurrenceSelected() {
		// Tells callers which pair of fields holds meaningful values, since the other pair has
		// been cleared to "".
		return rbRecurrence.isSelected();
	}

	/**
	 * Enable or disable edit fields based upon an action.
	 * @param actionCommand a String representing a command to enable or disable an editable field.  It will be 
	 * one of the public static constants:  CMD_SELECT_REPEAT_COUNT, CMD_SELECT_END_EXPRESSION.
	 */
	public void selectEndTimer(final String actionCommand) {
		// equals is called on the argument, so a null command throws NullPointerException.
		if (actionCommand.equals(CMD_SELECT_REPEAT_COUNT)) {
			txtRepeatCount.setEnabled(true);
			
			// Values come from the stored spec, not from the fields, so text typed before a mode
			// switch is lost.
			int repeatCount = timer.getRepeatCount();
			// Negative counts are shown as "0": -1 becomes "0", while 0 stays "0" and 3 stays "3".
			if (repeatCount > -1) {
				setRepeatCount(String.valueOf(repeatCount));
			} else {
				setRepeatCount("0");
			}
			
			txtRepeatExpression.setEnabled(true);
			setRepeatExpression(timer.getRepeatExpression());
			txtEndTimer.setEnabled(false);                                       
			setEndTimer("");
			txtInternalRepetitions.setEnabled(false);
			setInternalRepetitions("");
		}
		else {
			txtRepeatCount.setEnabled(false);                                       
			txtRepeatCount.setText("");
			txtRepeatExpression.setEnabled(false);                                       
			txtRepeatExpression.setText("");
			txtEndTimer.setEnabled(true);       
			// Unlike initValues, this does not trim the end expression, so spaces stored around it
			// in the spec reappear in the field.
			setEndTimer(timer.getEndExpression());
			txtInternalRepetitions.setEnabled(true);
			setInternalRepetitions(timer.getRepeatExpression());
		}		
	}
	/**
	 * Initialize the dialog's components.
	 */
	private void initComponents() {
		// BorderLayout puts the form panel in the centre and the button bar at the bottom.
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 0, 5, 0));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		// ResourceLoader supplies labels and radio buttons by resource key, and setLabelFor ties
		// each label to its field for accessibility and label mnemonics.
		lblScheduleExpression = ResourceLoader.getLabelFor("dialog.timer.label.scheduleExpression.txt", null);
		txtScheduleExpression = new JTextField();
		lblScheduleExpression.setLabelFor(txtScheduleExpression);
		txtScheduleExpression.setEditable(true);
		
		rbRecurrence = ResourceLoader.getRadioButtonForLabel("dialog.timer.label.recurrence.txt");
		// A click switches mode immediately through selectEndTimer, which reads the stored spec.
		rbRecurrence.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
					selectEndTimer(CMD_SELECT_REPEAT_COUNT);
			}
		});
		
		lblRepeatCount = ResourceLoader.getLabelFor("dialog.timer.label.repeatCount.txt", null);
		txtRepeatCount = new JTextField();
		lblRepeatCount.setLabelFor(txtRepeatCount);
		txtRepeatCount.setEditable(true);

		lblRepeatExpression = ResourceLoader.getLabelFor("dialog.timer.label.repeatExpression.txt", null);
		txtRepeatExpression = new JTextField();
		lblRepeatExpression.setLabelFor(txtRepeatExpression);
		txtRepeatExpression.setEditable(true);

		rbEndTimer = ResourceLoader.getRadioButtonForLabel("dialog.timer.label.endExpression.txt");
		rbEndTimer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
					selectEndTimer(CMD_SELECT_END_EXPRESSION);
			}
		});
		
		lblTimerEnd = ResourceLoader.getLabelFor("dialog.timer.label.endTimer.txt", null);
		txtEndTimer = new JTextField();
		lblTimerEnd.setLabelFor(txtEndTimer);
		txtEndTimer.setEditable(true);

		// Reuses the repeat expression resource key, so this label shows the same text as
		// lblRepeatExpression.
		lblIntervalRepetitions = ResourceLoader.getLabelFor("dialog.timer.label.repeatExpression.txt", null);
		txtInternalRepetitions = new JTextField();
		lblIntervalRepetitions.setLabelFor(txtInternalRepetitions);
		txtInternalRepetitions.setEditable(true);
		
	    GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
	    // Two horizontal rows run in parallel: the schedule label and both radio buttons start 5
	    // pixels in, while the other labels sit in a column indented 35 pixels, followed by a 5
	    // pixel gap and a field column that prefers 308 pixels and may grow; the schedule field
	    // shares that column.
	    gl_contentPanel.setHorizontalGroup(
	    	gl_contentPanel.createParallelGroup(Alignment.LEADING)
	    		.addGroup(gl_contentPanel.createSequentialGroup()
	    			.addGap(35)
	    			.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
	    				.addComponent(lblIntervalRepetitions)
	    				.addComponent(lblTimerEnd, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
	    				.addComponent(lblRepeatExpression)
	    				.addComponent(lblRepeatCount))
	    			.addGap(5)
	    			.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
	    				.addComponent(txtInternalRepetitions, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
	    				.addComponent(txtEndTimer, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
	    				.addComponent(txtScheduleExpression, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
	    				.addComponent(txtRepeatCount, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
	    				.addComponent(txtRepeatExpression, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE))
	    			.addGap(5))
	    		.addGroup(gl_contentPanel.createSequentialGroup()
	    			.addGap(5)
	    			.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
	    				.addComponent(lblScheduleExpression)
	    				.addComponent(rbRecurrence)
	    				.addComponent(rbEndTimer))
	    			.addGap(356))
	    );
	    // Rows stack as schedule expression, recurrence radio, repeat count, repeat expression,
	    // end radio, end timer and interval repetitions, 5 pixels apart; fields keep their
	    // preferred height.
	    gl_contentPanel.setVerticalGroup(
	    	gl_contentPanel.createParallelGroup(Alignment.LEADING)
	    		.addGroup(gl_contentPanel.createSequentialGroup()
	    			.addGap(5)
	    			.addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
	    				.addComponent(lblScheduleExpression)
	    				.addComponent(txtScheduleExpression, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	    			.addGap(5)
	    			.addComponent(rbRecurrence)
	    			.addGap(5)
	    			.addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
	    				.addComponent(lblRepeatCount)
	    				.addComponent(txtRepeatCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	    			.addGap(5)
	    			.addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
	    				.addComponent(lblRepeatExpression)
	    				.addComponent(txtRepeatExpression, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	    			.addGap(5)
	    			.addComponent(rbEndTimer)
	    			.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
	    				.addGroup(gl_contentPanel.createSequentialGroup()
	    					.addGap(5)
	    					.addComponent(txtEndTimer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	    				.addGroup(gl_contentPanel.createSequentialGroup()
	    					.addGap(5)
	    					.addComponent(lblTimerEnd)))
	    			.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
	    				.addGroup(gl_contentPanel.createSequentialGroup()
	    					.addGap(5)
	    					.addComponent(txtInternalRepetitions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	    				.addGroup(gl_contentPanel.createSequentialGroup()
	    					.addGap(5)
	    					.addComponent(lblIntervalRepetitions)))
	    			.addGap(5))
	    );
	    // Gives the repeat count and repeat expression labels the same width.
	    gl_contentPanel.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblRepeatCount, lblRepeatExpression});
	    contentPanel.setLayout(gl_contentPanel);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				btnOK = new JButton(RB.getString("btn.ok.txt"));
				// Same command that doEnterKey sends, so the adapter handles the button and the
				// Enter key alike.
				btnOK.setActionCommand("OK");
				btnOK.addActionListener(timerDialogAdapter);
				getRootPane().setDefaultButton(btnOK);
				buttonPane.add(btnOK);
			}
			{
				btnCancel = new JButton(RB.getString("btn.cancel.txt"));
				// Cancel reuses doEscapeKey, so it hides and disposes the dialog without notifying
				// the adapter.
				btnCancel.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						doEscapeKey();
					}
				});
				buttonPane.add(btnCancel);
			}
		}
	}

	@Override
	protected void doEnterKey() {
		//	Simulate the OK button's action.
		ActionEvent event = new ActionEvent(this, 0, "OK");
		// Enter reaches the adapter with the same "OK" command as the button, but the event's
		// source is the dialog, not btnOK.
		timerDialogAdapter.actionPerformed(event);
	}

	@Override
	protected void doEscapeKey() {
		//	Close the editor, no changes saved.
		setVisible(false);
		// dispose releases the window's native resources, which makes this instance unusable for
		// another edit.
		dispose();
	}
}
