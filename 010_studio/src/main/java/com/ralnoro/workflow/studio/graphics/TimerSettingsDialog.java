/*
 * Swing dialog that edits a StudioTimerSpec: when the timer first fires, how it repeats and when
 * repetition stops. The first firing is either a signed offset, optionally from a picked date
 * object, or a cron expression. Repetition stops never, after a count, or at an offset from an end
 * date object. initComponents builds the widgets and wires change listeners that keep the enabled
 * states of the start, repeat and end sections consistent. OK and Enter reach the
 * TimerSettingsDialogAdapter as "OK", and Cancel and Escape as "CANCEL". initValues must load the
 * spec before saveValuesSuccessfully reads the fields back into it, validating each and showing an
 * error box on bad input; offsets and intervals are stored as a signed integer plus one unit
 * character from "smhdw", e.g. "+5h".
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessMediationPickerListener;
import com.ralnoro.workflow.studio.listeners.TimerSettingsDialogAdapter;
import com.ralnoro.workflow.studio.mediation.StudioTimerSpec;
import com.ralnoro.workflow.util.CronUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;

public class TimerSettingsDialog extends EscapeEnterDialog {

	/**
	 * Receives the OK and CANCEL button actions and the synthetic events built by doEnterKey and
	 * doEscapeKey; what happens after a button is pressed is decided there.
	 */
	private TimerSettingsDialogAdapter dlgAdapter;

	/**
	 * Holds the form laid out by GroupLayout; it sits on the WEST of the content pane, with the
	 * button row on SOUTH.
	 */
	private final JPanel contentPanel = new JPanel();
	private JLabel lblSplitStartDate;
	private JLabel lblSplitRecurrence;
	private JLabel lblOffset;
	private JLabel lblOffsetTimeValue;
	private JLabel lblRecurrenceInterval;
	private JTextField txtOffsetTime;
	private JTextField txtStartDate;
	private JComboBox cbStartDateUnit;
	private JTextField txtRecurrenceInterval;
	private JComboBox cbRecurrence;
	private JRadioButton rbTimeValue;
	private JRadioButton rbSpecifyCronExpression;
	private JTextField txtCronExpression;
	private JTextField txtRecurrence;
	private JRadioButton rbEndAfter;
	private JRadioButton rbNoEndDate;
	private JRadioButton rbEndDate;
	private JTextField txtEndDate;
	private final ButtonGroup buttonGroupEndDate = new ButtonGroup();
	private final ButtonGroup buttonGroupStartDate = new ButtonGroup();
	private JCheckBox chbRepeat;
	/**
	 * Set when selecting the cron option forced the repeat checkbox off while it was checked, so
	 * that switching back to the offset option can check it again; cleared once restored.
	 */
	private boolean chbRepeatStateChanged;
	private JButton btnStartDate;
	private JButton btnEndDate;
	private JTextField txtEndOffsetTime;
	private JComboBox cbEndDateUnit;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Opens the date-object picker for the start and end date buttons; must be set through
	 * setProcessMediationPickerListener before either button is clicked, since the button handlers
	 * call it without a null check.
	 */
	private ProcessMediationPickerListener processMediationPickerListener;

	/** Couples of 'Policy parameter name' and 'PolicyParameterGraphicBean' */
	protected Map<String, PolicyParameterGraphicBean> graphicsParameters;

	/**
	 * The spec being edited; set only by initValues and used by getScheduleExpression,
	 * getEndExpression and saveValuesSuccessfully, which therefore need initValues to have run
	 * first.
	 */
	private StudioTimerSpec timer;

	/**
	 * Each character is the unit code for the combo box entry at the same index, so index 0 is 's'
	 * and the default index 2 is 'h'; its order must match arrTimeUnits.
	 */
	private String timeUnits = "smhdw";
	/**
	 * Display names for the five units, used as the model of all three unit combo boxes so that a
	 * selected index maps straight into timeUnits.
	 */
	private String[] arrTimeUnits = {
			RB.getString("dialog.timerSettings.timeUnit.second.txt"),
			RB.getString("dialog.timerSettings.timeUnit.minute.txt"),
			RB.getString("dialog.timerSettings.timeUnit.hour.txt"),
			RB.getString("dialog.timerSettings.timeUnit.day.txt"),
			RB.getString("dialog.timerSettings.timeUnit.week.txt") };

	/**
	 * Key under which the start-date parameter bean is stored in graphicsParameters and looked up
	 * by the start-date button, getScheduleDateId and setScheduleDateId.
	 */
	private String paraKeyStartDate = "StartDate";
	/**
	 * Key of the end-date parameter bean, used the same way by the end-date button, getEndDateId
	 * and setEndDateId.
	 */
	private String paraKeyEndDate = "EndDate";
	/**
	 * Created by getLabelPath from the process mediation map the first time a non-null id needs a
	 * label, and reused afterwards.
	 */
	private ClientIdToLabelPathMapper mapper;

	/**
	 * Create the dialog.
	 */
	public TimerSettingsDialog(JFrame parent, boolean modal,
			TimerSettingsDialogAdapter adapter) {
		super(parent, modal);

		dlgAdapter = adapter;
		graphicsParameters = new HashMap<String, PolicyParameterGraphicBean>();

		// Every component is built and wired first so that pack can size the dialog from their
		// preferred sizes.
		initComponents();
		pack();
		// Position dialog in centre of parent window
		setLocationRelativeTo(parent);
	}

	/**
	 * Builds the start, recurrence and end sections, wires their listeners, lays them out, adds
	 * the button row and registers the two date parameter beans. Each listener is attached before
	 * the setSelected call meant to fire it, and touches only components that already exist when
	 * it first runs.
	 */
	private void initComponents() {
		setTitle(RB.getString("dialog.timerSettings.title.txt"));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		getContentPane().add(contentPanel, BorderLayout.WEST);

		lblRecurrenceInterval = ResourceLoader.getLabelFor(
				"dialog.timerSettings.label.recurrenceInterval.txt", null);

		txtRecurrenceInterval = new JTextField();

		lblRecurrenceInterval.setLabelFor(txtRecurrenceInterval);
		txtRecurrenceInterval.setColumns(10);

		JLabel label = ResourceLoader.getLabelFor(
				"dialog.timerSettings.label.timeUnit.txt", null);

		label.setVerticalAlignment(SwingConstants.TOP);
		label.setHorizontalAlignment(SwingConstants.LEFT);

		cbRecurrence = new JComboBox();
		cbRecurrence.setModel(new DefaultComboBoxModel(arrTimeUnits));
		// Index 2 selects the hour entry by default, matching 'h' in timeUnits.
		cbRecurrence.setSelectedIndex(2);

		chbRepeat = ResourceLoader
				.getCheckBoxForLabel("dialog.timerSettings.checkBox.repeat.txt");

		// A label whose paintComponent draws a gray rule from 5 pixels past its text to its right
		// edge at half height, acting as a titled divider; e.g. 80-pixel-wide text on a 300-pixel
		// label gives a line from x=85 to x=300. The previous Graphics color is restored so later
		// painting keeps it.
		lblSplitRecurrence = new JLabel(
				RB.getString("dialog.timerSettings.panel.recurrence.title.txt")) {
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				int x1 = SwingUtilities.computeStringWidth(g.getFontMetrics(),
						this.getText()) + 5;
				int x2 = this.getWidth();
				int y = this.getHeight() / 2;
				Color oldColor = g.getColor();
				g.setColor(Color.gray);
				g.drawLine(x1, y, x2, y);
				g.setColor(oldColor);
			}
		};

		// Same divider drawing, used as the heading of the start date section.
		lblSplitStartDate = new JLabel(
				RB.getString("dialog.timerSettings.panel.startDate.title.txt")) {
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				int x1 = SwingUtilities.computeStringWidth(g.getFontMetrics(),
						this.getText()) + 5;
				int x2 = this.getWidth();
				int y = this.getHeight() / 2;
				Color oldColor = g.getColor();
				g.setColor(Color.gray);
				g.drawLine(x1, y, x2, y);
				g.setColor(oldColor);
			}
		};

		lblOffset = ResourceLoader.getLabelFor(
				"dialog.timerSettings.label.offset.txt", null);
		lblOffset.setHorizontalAlignment(SwingConstants.LEFT);
		lblOffset.setVerticalAlignment(SwingConstants.TOP);

		txtOffsetTime = new JTextField();
		txtOffsetTime.setColumns(10);
		lblOffset.setLabelFor(txtOffsetTime);

		JLabel lblDate = ResourceLoader.getLabelFor(
				"dialog.timerSettings.label.date.txt", null);
		lblDate.setVerticalAlignment(SwingConstants.TOP);
		lblDate.setHorizontalAlignment(SwingConstants.LEFT);

		btnStartDate = ResourceLoader
				.getButtonForLabel("dialog.timerSettings.btn.pickDateDataObject.txt");

		// Copies the current text of the bean's value holder, txtStartDate, into the bean so the
		// picker starts from the displayed value, lets the picker work on the bean, then shows the
		// bean's value, or empty text when it has none. The bean exists because initComponents
		// registers it before the dialog can be shown.
		btnStartDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				PolicyParameterGraphicBean bean = graphicsParameters
						.get(paraKeyStartDate);
				if (null != bean.getValueHolder()) {
					JTextField textField = (JTextField) bean.getValueHolder();
					bean.setValue(textField.getText());
				}
				processMediationPickerListener.showDialog(bean, "D");

				if (null != bean.getValue())
					txtStartDate.setText(bean.getValue());
				else
					txtStartDate.setText("");
			}
		});

		txtStartDate = new JTextField();
		// Read-only: its text comes only from the picker button or from setScheduleDateId's label
		// path.
		txtStartDate.setEditable(false);
		txtStartDate.setColumns(10);

		cbStartDateUnit = new JComboBox();

		cbStartDateUnit.setModel(new DefaultComboBoxModel(arrTimeUnits));
		cbStartDateUnit.setSelectedIndex(2);

		JLabel lblTimeUnit = ResourceLoader.getLabelFor(
				"dialog.timerSettings.label.timeUnit.txt", null);
		lblTimeUnit.setVerticalAlignment(SwingConstants.TOP);
		lblTimeUnit.setHorizontalAlignment(SwingConstants.LEFT);
		lblTimeUnit.setLabelFor(cbStartDateUnit);

		rbTimeValue = ResourceLoader
				.getRadioButtonForLabel("dialog.timerSettings.label.offsetTime.txt");

		// Keeps the offset value and its unit combo enabled only while the offset option is
		// selected. ChangeListener also fires on rollover and press, so the handler only mirrors
		// the selection state and gives the same result however often it runs.
		rbTimeValue.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				txtOffsetTime.setEnabled(rbTimeValue.isSelected());
				cbStartDateUnit.setEnabled(rbTimeValue.isSelected());
			}
		});
		buttonGroupStartDate.add(rbTimeValue);
		// Selecting after the listener is attached runs it once; txtOffsetTime and cbStartDateUnit
		// already exist at this point.
		rbTimeValue.setSelected(true);

		rbSpecifyCronExpression = ResourceLoader
				.getRadioButtonForLabel("dialog.timerSettings.label.specifyCronExpression.txt");
		// While cron is selected, enables the cron field and disables date picking and the repeat
		// checkbox. Selecting cron unchecks the repeat box, noting in chbRepeatStateChanged that
		// it had been checked; leaving cron checks it again once. Example: box checked, pick cron,
		// flag set and box cleared; pick offset, flag cleared and box checked. Changing the box
		// runs its own listener synchronously before this handler continues.
		rbSpecifyCronExpression.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				boolean enable = !rbSpecifyCronExpression.isSelected();

				txtCronExpression.setEnabled(rbSpecifyCronExpression
						.isSelected());

				btnStartDate.setEnabled(enable);

				chbRepeat.setEnabled(enable);

				if (rbSpecifyCronExpression.isSelected()) {
					if (chbRepeat.isSelected()) {
						chbRepeatStateChanged = true;
					}
					chbRepeat.setSelected(false);
				} else {
					if (chbRepeatStateChanged) {
						chbRepeatStateChanged = false;
						chbRepeat.setSelected(!chbRepeat.isSelected());
					}
				}

				// A checked box means the checkbox listener has already disabled the recurrence
				// and end controls, so nothing more is changed here.
				if (chbRepeat.isSelected()) {
					return;
				}

				// The checkbox listener may just have re-enabled these, so they are set again from
				// the cron state.
				txtRecurrenceInterval.setEnabled(enable);

				cbRecurrence.setEnabled(enable);

				rbEndAfter.setEnabled(enable);

				txtRecurrence.setEnabled(enable && rbEndAfter.isSelected());

				// End-after is disabled under cron, so a selection on it is moved to no end date
				// rather than left on a choice the user cannot change.
				if (rbSpecifyCronExpression.isSelected()
						&& rbEndAfter.isSelected()) {
					rbNoEndDate.setSelected(true);
				}
			}
		});

		buttonGroupStartDate.add(rbSpecifyCronExpression);

		txtCronExpression = new JTextField();
		txtCronExpression.setColumns(10);
		// Starts disabled, matching the initial offset selection.
		txtCronExpression.setEnabled(false);

		JLabel lblEndDatel = ResourceLoader.getLabelFor(
				"dialog.timerSettings.label.endDate.txt", null);

		txtEndDate = new JTextField();
		txtEndDate.setEditable(false);
		txtEndDate.setColumns(10);

		btnEndDate = ResourceLoader
				.getButtonForLabel("dialog.timerSettings.btn.pickDateDataObject.txt");
		btnEndDate.setEnabled(false);
		// Same flow as the start-date button, applied to the end-date bean and txtEndDate.
		btnEndDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				PolicyParameterGraphicBean bean = graphicsParameters
						.get(paraKeyEndDate);
				if (null != bean.getValueHolder()) {
					JTextField textField = (JTextField) bean.getValueHolder();
					bean.setValue(textField.getText());
				}
				processMediationPickerListener.showDialog(bean, "D");

				if (null != bean.getValue())
					txtEndDate.setText(bean.getValue());
				else
					txtEndDate.setText("");

			}
		});

		JLabel lblEndDate = ResourceLoader.getLabelFor(
				"dialog.timerSettings.label.date.txt", null);
		lblEndDate.setVerticalAlignment(SwingConstants.TOP);
		lblEndDate.setHorizontalAlignment(SwingConstants.LEFT);

		lblOffsetTimeValue = ResourceLoader.getLabelFor(
				"dialog.timerSettings.label.offsetTimeValue.txt", null);

		txtEndOffsetTime = new JTextField();
		txtEndOffsetTime.setEnabled(false);
		txtEndOffsetTime.setColumns(10);

		JLabel lblEndTimeUnit = ResourceLoader.getLabelFor(
				"dialog.timerSettings.label.timeUnit.txt", null);
		lblEndTimeUnit.setVerticalAlignment(SwingConstants.TOP);
		lblEndTimeUnit.setHorizontalAlignment(SwingConstants.LEFT);

		cbEndDateUnit = new JComboBox();
		cbEndDateUnit.setEnabled(false);
		cbEndDateUnit.setModel(new DefaultComboBoxModel(arrTimeUnits));
		cbEndDateUnit.setSelectedIndex(2);

		rbEndDate = ResourceLoader
				.getRadioButtonForLabel("dialog.timerSettings.label.specifyEndDate.txt");
		// Enables the end-date picker, end offset and its unit only while the end-date option is
		// selected.
		rbEndDate.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				boolean enable = rbEndDate.isSelected();
				btnEndDate.setEnabled(enable);
				txtEndOffsetTime.setEnabled(enable);
				cbEndDateUnit.setEnabled(enable);
			}
		});
		buttonGroupEndDate.add(rbEndDate);

		JLabel lblOccurrences = ResourceLoader.getLabelFor(
				"dialog.timerSettings.label.occurence.txt", null);

		txtRecurrence = new JTextField();
		txtRecurrence.setEnabled(false);
		txtRecurrence.setColumns(10);

		rbEndAfter = ResourceLoader
				.getRadioButtonForLabel("dialog.timerSettings.label.endAfter.txt");
		rbEndAfter.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				txtRecurrence.setEnabled(rbEndAfter.isSelected());
			}
		});
		buttonGroupEndDate.add(rbEndAfter);

		rbNoEndDate = ResourceLoader
				.getRadioButtonForLabel("dialog.timerSettings.label.noEndDate.txt");

		buttonGroupEndDate.add(rbNoEndDate);
		// No end date is the initial end choice; it has no listener of its own, and the other two
		// end options disable their fields through their listeners when deselected.
		rbNoEndDate.setSelected(true);

		// When checked, the box disables the whole recurrence and end sections; when unchecked it
		// re-enables them, each option's field only if that option is selected. Under cron the
		// interval, its unit and end-after stay disabled, which makes getRepeatExpression return
		// "".
		chbRepeat.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				boolean enable = !chbRepeat.isSelected();

				txtRecurrenceInterval.setEnabled(enable);

				cbRecurrence.setEnabled(enable);

				rbNoEndDate.setEnabled(enable);

				rbEndAfter.setEnabled(enable);

				txtRecurrence.setEnabled(enable && rbEndAfter.isSelected());

				rbEndDate.setEnabled(enable);

				txtEndDate.setEnabled(enable);

				btnEndDate.setEnabled(enable && rbEndDate.isSelected());

				txtEndOffsetTime.setEnabled(enable && rbEndDate.isSelected());

				cbEndDateUnit.setEnabled(enable && rbEndDate.isSelected());

				if (rbSpecifyCronExpression.isSelected()) {
					txtRecurrenceInterval.setEnabled(false);
					cbRecurrence.setEnabled(false);
					rbEndAfter.setEnabled(false);
				}

			}
		});

		// Checking the box last, after every component it touches exists, fires its listener and
		// opens the dialog with the recurrence and end sections disabled.
		chbRepeat.setSelected(true);

		// Horizontal layout: the rows share one leading-aligned column, each indented by a fixed
		// gap (25, 44, 23, 46 or 87) so options sit under their headings; the divider labels and
		// the date and cron text fields stretch with the dialog width.
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel
				.setHorizontalGroup(gl_contentPanel
						.createParallelGroup(Alignment.TRAILING)
						.addGroup(
								gl_contentPanel
										.createSequentialGroup()
										.addGroup(
												gl_contentPanel
														.createParallelGroup(Alignment.LEADING)
														.addGroup(
																gl_contentPanel
																		.createSequentialGroup()
																		.addGap(25)
																		.addGroup(
																				gl_contentPanel
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								lblOffset)
																						.addGroup(
																								gl_contentPanel
																										.createSequentialGroup()
																										.addPreferredGap(
																												ComponentPlacement.RELATED)
																										.addComponent(
																												lblDate)
																										.addGap(18)
																										.addComponent(
																												txtStartDate,
																												GroupLayout.DEFAULT_SIZE,
																												200,
																												Short.MAX_VALUE)
																										.addPreferredGap(
																												ComponentPlacement.UNRELATED)
																										.addComponent(
																												btnStartDate))))
														.addGroup(
																gl_contentPanel
																		.createSequentialGroup()
																		.addGap(44)
																		.addGroup(
																				gl_contentPanel
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addGroup(
																								gl_contentPanel
																										.createSequentialGroup()
																										.addComponent(
																												rbSpecifyCronExpression)
																										.addPreferredGap(
																												ComponentPlacement.UNRELATED)
																										.addComponent(
																												txtCronExpression,
																												GroupLayout.PREFERRED_SIZE,
																												200,
																												Short.MAX_VALUE))
																						.addGroup(
																								gl_contentPanel
																										.createSequentialGroup()
																										.addComponent(
																												rbTimeValue)
																										.addPreferredGap(
																												ComponentPlacement.UNRELATED)
																										.addComponent(
																												txtOffsetTime,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)
																										.addGap(37)
																										.addComponent(
																												lblTimeUnit)
																										.addGap(18)
																										.addComponent(
																												cbStartDateUnit,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE))))
														.addComponent(chbRepeat)
														.addComponent(
																lblSplitRecurrence,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addGroup(
																gl_contentPanel
																		.createSequentialGroup()
																		.addGap(23)
																		.addGroup(
																				gl_contentPanel
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								lblEndDatel)
																						.addGroup(
																								gl_contentPanel
																										.createSequentialGroup()
																										.addComponent(
																												lblRecurrenceInterval)
																										.addGap(18)
																										.addComponent(
																												txtRecurrenceInterval,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)
																										.addGap(30)
																										.addComponent(
																												label)
																										.addGap(18)
																										.addComponent(
																												cbRecurrence,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE))))
														.addGroup(
																gl_contentPanel
																		.createSequentialGroup()
																		.addGap(46)
																		.addGroup(
																				gl_contentPanel
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								rbEndDate)
																						.addGroup(
																								gl_contentPanel
																										.createSequentialGroup()
																										.addComponent(
																												rbEndAfter)
																										.addGap(18)
																										.addComponent(
																												txtRecurrence,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)
																										.addGap(18)
																										.addComponent(
																												lblOccurrences))
																						.addComponent(
																								rbNoEndDate)))
														.addGroup(
																gl_contentPanel
																		.createSequentialGroup()
																		.addGap(87)
																		.addGroup(
																				gl_contentPanel
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addGroup(
																								gl_contentPanel
																										.createSequentialGroup()
																										.addComponent(
																												lblOffsetTimeValue)
																										.addGap(18)
																										.addComponent(
																												txtEndOffsetTime,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)
																										.addGap(26)
																										.addComponent(
																												lblEndTimeUnit)
																										.addGap(18)
																										.addComponent(
																												cbEndDateUnit,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								gl_contentPanel
																										.createSequentialGroup()
																										.addComponent(
																												lblEndDate)
																										.addGap(18)
																										.addComponent(
																												txtEndDate,
																												GroupLayout.DEFAULT_SIZE,
																												200,
																												Short.MAX_VALUE)
																										.addGap(8)
																										.addComponent(
																												btnEndDate))))
										.addComponent(lblSplitStartDate,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE))
						.addContainerGap()));
		// Vertical layout, top to bottom: start divider, date picker row, offset label, offset
		// value and unit, cron row, repeat box, recurrence divider, interval row, end heading, no
		// end, end after, end-date option, end-date picker row, end offset row. Baseline groups
		// align the text within each row.
		gl_contentPanel
				.setVerticalGroup(gl_contentPanel
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								gl_contentPanel
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(lblSplitStartDate)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												gl_contentPanel
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																txtStartDate,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																btnStartDate)
														.addComponent(lblDate))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(lblOffset)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addGroup(
												gl_contentPanel
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																gl_contentPanel
																		.createParallelGroup(
																				Alignment.BASELINE)
																		.addComponent(
																				rbTimeValue)
																		.addComponent(
																				txtOffsetTime,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																gl_contentPanel
																		.createSequentialGroup()
																		.addGap(1)
																		.addGroup(
																				gl_contentPanel
																						.createParallelGroup(
																								Alignment.BASELINE)
																						.addComponent(
																								lblTimeUnit)
																						.addComponent(
																								cbStartDateUnit,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												gl_contentPanel
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																rbSpecifyCronExpression)
														.addComponent(
																txtCronExpression,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(chbRepeat)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(lblSplitRecurrence)

										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addGroup(
												gl_contentPanel
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																cbRecurrence,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(label)
														.addComponent(
																lblRecurrenceInterval)
														.addComponent(
																txtRecurrenceInterval,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.UNRELATED)

										.addComponent(lblEndDatel)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(rbNoEndDate)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addGroup(
												gl_contentPanel
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(rbEndAfter)
														.addGroup(
																gl_contentPanel
																		.createSequentialGroup()
																		.addGap(1)
																		.addComponent(
																				txtRecurrence,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																gl_contentPanel
																		.createSequentialGroup()
																		.addGap(4)
																		.addComponent(
																				lblOccurrences)))
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(rbEndDate)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												gl_contentPanel
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																txtEndDate,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(lblEndDate)
														.addComponent(
																btnEndDate))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												gl_contentPanel
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																txtEndOffsetTime,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																lblOffsetTimeValue)
														.addComponent(
																cbEndDateUnit,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																lblEndTimeUnit))
										.addGap(26)));
		contentPanel.setLayout(gl_contentPanel);

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = ResourceLoader
						.getButtonForLabel("btn.ok.txt");
				// "OK" and "CANCEL" are the commands the adapter receives; doEnterKey and
				// doEscapeKey send the same strings.
				okButton.setActionCommand("OK");
				okButton.addActionListener(dlgAdapter);
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				cancelButton = ResourceLoader
						.getButtonForLabel("btn.cancel.txt");
				cancelButton.setActionCommand("CANCEL");
				cancelButton.addActionListener(dlgAdapter);
				buttonPane.add(cancelButton);
			}
		}

		// Registers the start-date bean with txtStartDate as value holder and a label taken from
		// lblOffset; both beans are optional, with no dependency or alternatives. This must run
		// before the picker buttons, getScheduleDateId or setScheduleDateId are used, since they
		// look the beans up without a null check.
		setTextComponentParameters(paraKeyStartDate,
				"Operand", txtStartDate,
				lblOffset, null, "", false);

		setTextComponentParameters(paraKeyEndDate,
				"Operand", txtEndDate, lblEndDate,
				null, "", false);

	}

	/**
	 * Wraps a PolicyParameterBean describing one parameter in a PolicyParameterGraphicBean tied to
	 * its Swing value holder, and stores it in graphicsParameters under name, replacing any
	 * earlier bean with that name. An empty dependsOn leaves the dependency unset.
	 */
	private void setTextComponentParameters(String name, String dataType,
			JComponent component, JLabel labelComponent,
			String[] alternativeComponentKeys, String dependsOn,
			boolean required) {
		PolicyParameterBean policyParameterBean = new PolicyParameterBean(name,
				dataType);

		if (!("".equals(dependsOn))) {
			policyParameterBean.setDependOn(dependsOn);
		}
		// The label loses everything from its last colon, e.g. "Offset:" becomes "Offset"; no
		// colon, or a colon at index 0, keeps it whole, and a missing label or text falls back to
		// the parameter name.
		if ((null != labelComponent) && (null != labelComponent.getText())) {
			String label = labelComponent.getText();
			int idx = label.lastIndexOf(":");
			if (idx > 0) {
				label = label.substring(0, idx);
			}
			policyParameterBean.setLabel(label);
		} else {
			policyParameterBean.setLabel(name);
		}
		policyParameterBean.setOptional(!required);
		policyParameterBean.setAlternativeComponentKeys(alternativeComponentKeys);
		PolicyParameterGraphicBean policyParameterGraphicBean = new PolicyParameterGraphicBean(
				policyParameterBean);

		policyParameterGraphicBean.setValueHolder(component);
		graphicsParameters.put(name, policyParameterGraphicBean);
	}

	public void setProcessMediationPickerListener(
			ProcessMediationPickerListener processMediationPickerListener) {
		this.processMediationPickerListener = processMediationPickerListener;
	}

	/**
	 * Enter is passed to the adapter as an "OK" action with this dialog as source, the same
	 * command the OK button sends.
	 */
	@Override
	protected void doEnterKey() {
		ActionEvent event = new ActionEvent(this, 0,
				"OK");
		dlgAdapter.actionPerformed(event);
	}

	/**
	 * Escape is passed to the adapter as a "CANCEL" action, the same command the Cancel button
	 * sends.
	 */
	@Override
	protected void doEscapeKey() {
		ActionEvent event = new ActionEvent(this, 0,
				"CANCEL");
		dlgAdapter.actionPerformed(event);
	}

	/**
	 * For the offset option returns a signed integer plus a unit character; for the cron option
	 * returns the raw text if CronUtil accepts it. On invalid input shows an error dialog, leaves
	 * focus in the offending field and returns null. Also writes the schedule date id into timer
	 * (null for cron), so initValues must have run.
	 */
	public String getScheduleExpression() {
		if (rbTimeValue.isSelected()) {
			timer.setScheduleDateId(getScheduleDateId());
			String expression = StringUtils
					.trimToEmpty(txtOffsetTime.getText());

			// With a date object picked, an empty offset becomes "0".
			if ((null != getScheduleDateId())
					&& ((null == expression) || (0 == expression.length()))) {
				expression = "0";
			}
			// A leading '+' is removed before parsing and added back below, so "+5" and "5" give
			// the same result.
			if ((0 < expression.length()) && ('+' == expression.charAt(0))) {
				expression = expression.substring(1);
			}
			int res = -1;
			try {
				// Selecting and focusing before parsing leaves the field ready for correction if
				// the parse fails and the error shows.
				txtOffsetTime.selectAll();
				txtOffsetTime.grabFocus();
				// Integer.valueOf throws NumberFormatException for non-numeric text and for values
				// outside the int range.
				res = Integer.valueOf(expression);
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(this, RB.formatString(
						"dialog.timerSettings.msg.invalidNumber.fmt",
						rbTimeValue.getText().toLowerCase().replaceAll(":", "")),
						RB.getString("Error.window.title.txt"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// Zero and negative offsets are accepted only when a date object is set; without one
			// the offset must be positive.
			if ((0 >= res) && (null == timer.getScheduleDateId())) {
				JOptionPane.showMessageDialog(
						this,
						RB.getString("dialog.timerSettings.msg.positiveIsRequired.txt"),
						RB.getString("Error.window.title.txt"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// Non-negative values get their '+' back and negatives keep their '-'. Examples: "-2"
			// with a date and day selected gives "-2d"; empty text with a date gives "0", then
			// "+0h" at the default unit; "-0" parses to 0 but keeps its sign, giving "-0h".
			if ((0 <= res) && (!expression.startsWith("-"))) {
				expression = "+" + expression;

			}
			return expression + getTimeUnit(cbStartDateUnit);
		} else {
			// A cron schedule carries no date object, so the id is cleared.
			timer.setScheduleDateId(null);
			String cronText = txtCronExpression.getText();
			boolean validExpression = CronUtil
					.validateCronExpression(cronText);
			if (validExpression) {
				return cronText;
			} else {
				JOptionPane
						.showMessageDialog(
								this,
								RB.getString("dialog.timerSettings.msg.invalidCronExpression.txt"),
								RB.getString("Error.window.title.txt"),
								JOptionPane.ERROR_MESSAGE);
				txtCronExpression.selectAll();
				txtCronExpression.grabFocus();
				return null;
			}
		}
	}

	/**
	 * Loads a stored schedule: a first character other than '+' or '-' marks cron text and selects
	 * the cron option. Otherwise the last character is the unit and the rest, sign included, goes
	 * to the offset field, e.g. "+15m" selects minute and shows "+15". The string must be
	 * non-empty, since its first character is read.
	 */
	public void setScheduleExpression(String scheduleExpression) {
		if ('+' != scheduleExpression.charAt(0)
				&& '-' != scheduleExpression.charAt(0)) {
			rbSpecifyCronExpression.setSelected(true);
			txtCronExpression.setText(scheduleExpression);

		} else {
			int len = scheduleExpression.length();
			char unit = scheduleExpression.charAt(len - 1);
			setTimeUnit(cbStartDateUnit, unit);
			txtOffsetTime.setText(scheduleExpression.substring(0, len - 1));
		}
	}

	/**
	 * Maps a unit character to its index in timeUnits, e.g. 'd' to 3; a character not in "smhdw"
	 * gives -1, which JComboBox treats as no selection.
	 */
	private void setTimeUnit(JComboBox comboBox, char unit) {
		comboBox.setSelectedIndex(timeUnits.indexOf(unit));
	}

	/**
	 * Maps the selected index back to its unit character; the index must be in 0..4.
	 */
	private char getTimeUnit(JComboBox comboBox) {
		return timeUnits.charAt(comboBox.getSelectedIndex());
	}

	/**
	 * Turns a workflow object id into its label path for display, returning "" for a null id, an
	 * id the mapper cannot map, or a null path.
	 */
	private String getLabelPath(WorkflowObjectId id) {
		if (null == id) {
			return "";
		}

		// The mapper is built on first use from the drawing mediator's process mediation map and
		// kept in the field.
		if (null == mapper) {
			Map map = StudioGlobals.getProcessTree().getDrawingMediator()
					.getProcessMediationMap();

			mapper = new ClientIdToLabelPathMapper(map);
		}
		LabelPath labelPath = null;
		try {
			labelPath = mapper.getLabelPath(id);
		} catch (IdentifierMappingException e) {
			return "";
		}
		if (null == labelPath) {
			return "";
		} else {
			return labelPath.getPath();
		}
	}

	/**
	 * Stores the id on the start-date bean, where getScheduleDateId reads it, and shows its label
	 * path in the read-only field.
	 */
	public void setScheduleDateId(WorkflowObjectId scheduleDateId) {
		graphicsParameters.get(paraKeyStartDate).setProcessMediationObjectId(
				scheduleDateId);
		txtStartDate.setText(getLabelPath(scheduleDateId));

	}

	/**
	 * getScheduleExpression uses this id to decide whether an empty offset becomes "0" and whether
	 * a zero or negative offset is allowed.
	 */
	public WorkflowObjectId getScheduleDateId() {
		return graphicsParameters.get(paraKeyStartDate)
				.getProcessMediationObjectId();
	}

	/**
	 * Parses the end-after occurrence count: returns it when positive, otherwise shows an error
	 * and returns -1. Empty text becomes null through trimToNull, which Integer.valueOf rejects
	 * with NumberFormatException, so the invalid-number message is shown.
	 */
	public int getRepeatCount() {
		String repeatCount = StringUtils.trimToNull(txtRecurrence.getText());
		int c = -1;
		try {
			txtRecurrence.selectAll();
			txtRecurrence.grabFocus();
			c = Integer.valueOf(repeatCount);
			if (0 < c)
				return c;
			JOptionPane.showMessageDialog(this,
					RB.getString("dialog.timerSettings.msg.mustPositiveNumber.txt"),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return -1;
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, RB.formatString(
					"dialog.timerSettings.msg.invalidNumber.fmt",
					rbEndAfter.getText().toLowerCase().replaceAll(":", "")),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return c;
		}

	}

	public void setRepeatCount(int count) {
		txtRecurrence.setText(String.valueOf(count));
	}

	/**
	 * Splits a stored repeat such as "+2h" into interval text "+2" and unit 'h'; the string must
	 * be non-empty.
	 */
	public void setRepeatExpression(String expression) {
		int len = expression.length();
		char unit = expression.charAt(len - 1);
		setTimeUnit(cbRecurrence, unit);
		txtRecurrenceInterval.setText(expression.substring(0, len - 1));
	}

	/**
	 * Returns "" when the interval field is disabled, which happens with cron or with the repeat
	 * box checked. Otherwise returns "+" plus the positive interval and unit, e.g. " 3 " with week
	 * selected gives "+3w". Non-numeric or non-positive input shows an error dialog and returns
	 * null; "-3" is rejected as non-positive.
	 */
	public String getRepeatExpression() {
		// repeat event in cron
		if (!txtRecurrenceInterval.isEnabled()) {
			return "";
		}

		String expression = StringUtils.trimToEmpty(txtRecurrenceInterval
				.getText());

		if ((0 < expression.length()) && ('+' == expression.charAt(0))) {
			expression = expression.substring(1);
		}

		int repeat = 0;
		try {
			txtRecurrenceInterval.selectAll();
			txtRecurrenceInterval.grabFocus();
			repeat = Integer.valueOf(expression);
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, RB.formatString(
					"dialog.timerSettings.msg.invalidNumber.fmt",
					lblRecurrenceInterval.getText().toLowerCase()
							.replaceAll(":", "")),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		if (0 >= repeat) {
			JOptionPane.showMessageDialog(this,
					RB.getString("dialog.timerSettings.msg.mustPositiveNumber.txt"),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// Here the text is a positive integer without sign, since a leading '+' was stripped and
		// any '-' failed the positivity check.
		expression = "+" + expression;

		return expression + getTimeUnit(cbRecurrence);

	}

	/**
	 * Builds the end offset like the schedule offset: a signed integer plus the unit from
	 * cbEndDateUnit, "0" for empty text when an end date object is set, or null after an error
	 * dialog. The empty-text default reads the bean's end date id, but the positivity check reads
	 * timer.getEndDateId(), so the caller must copy the id into timer first.
	 */
	public String getEndExpression() {
		String expression = StringUtils
				.trimToEmpty(txtEndOffsetTime.getText());

		if ((null != getEndDateId())
				&& ((null == expression || 0 == expression.length()))) {
			expression = "0";
		}
		if ((0 < expression.length()) && '+' == expression.charAt(0)) {
			expression = expression.substring(1);
		}

		int res = -1;
		try {
			txtEndOffsetTime.selectAll();
			txtEndOffsetTime.grabFocus();
			res = Integer.valueOf(expression);
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, RB.formatString(
					"dialog.timerSettings.msg.invalidNumber.fmt",
					lblOffsetTimeValue.getText().toLowerCase()
							.replaceAll(":", "")),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		if ((0 >= res) && (null == timer.getEndDateId())) {
			JOptionPane.showMessageDialog(
					this,
					RB.getString("dialog.timerSettings.msg.positiveIsRequired.txt"),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// e.g. "4" with day selected gives "+4d"; "-4" with an end date object keeps its sign and
		// gives "-4d".
		if ((0 <= res) && (!expression.startsWith("-"))) {
			expression = "+" + expression;
		}

		return expression + getTimeUnit(cbEndDateUnit);
	}

	/**
	 * Splits a stored end offset such as "-1d" into field text "-1" and unit 'd'; the string must
	 * be non-empty.
	 */
	public void setEndExpression(String expression) {
		int len = expression.length();
		char unit = expression.charAt(len - 1);
		setTimeUnit(cbEndDateUnit, unit);
		txtEndOffsetTime.setText(expression.substring(0, len - 1));
	}

	/**
	 * Reads the id held by the end-date bean; getEndExpression and saveValuesSuccessfully use it.
	 */
	public WorkflowObjectId getEndDateId() {
		return graphicsParameters.get(paraKeyEndDate)
				.getProcessMediationObjectId();
	}

	/**
	 * Stores the id on the end-date bean and shows its label path in the read-only end-date field.
	 */
	public void setEndDateId(WorkflowObjectId endDateId) {
		graphicsParameters.get(paraKeyEndDate).setProcessMediationObjectId(
				endDateId);
		txtEndDate.setText(getLabelPath(endDateId));

	}

	/**
	 * Loads the spec into the widgets; its schedule expression must be non-empty. A repeat
	 * expression unchecks the repeat box, fills the interval and selects no end. A positive repeat
	 * count selects end after. An end expression selects end date, which replaces an end-after
	 * selection since both share one button group.
	 */
	public void initValues(StudioTimerSpec timerSpec) {
		timer = timerSpec;
		setScheduleExpression(timer.getScheduleExpression());
		setScheduleDateId(timer.getScheduleDateId());

		String repeatExpression = StringUtils.trimToNull(timer
				.getRepeatExpression());
		if (null != repeatExpression) {
			// Unchecking fires the checkbox listener, enabling the recurrence and end controls
			// before their values are filled in.
			chbRepeat.setSelected(false);
			setRepeatExpression(timer.getRepeatExpression());
			rbNoEndDate.setSelected(true);
		}
		if (0 < timer.getRepeatCount()) {
			rbEndAfter.setSelected(true);
			setRepeatCount(timer.getRepeatCount());
		}

		String endExpression = StringUtils
				.trimToNull(timer.getEndExpression());
		if (null != endExpression) {
			chbRepeat.setSelected(false);
			rbEndDate.setSelected(true);
			setEndExpression(timer.getEndExpression());
			setEndDateId(timer.getEndDateId());

		}
	}

	/**
	 * Reads the fields back into timer in the order schedule, repeat, end, returning false at the
	 * first invalid value after its error dialog. The repeat and end values are reset first, so
	 * unselected options store null, -1 and null. A false return after that reset leaves timer
	 * with the new schedule and reset repeat and end values.
	 */
	public boolean saveValuesSuccessfully() {
		String expression = getScheduleExpression();
		if (null == expression) {
			return false;
		}
		// The description is set to the same text as the schedule expression.
		timer.setDescription(expression);

		timer.setScheduleExpression(expression);

		timer.setRepeatExpression(null);
		timer.setRepeatCount(-1);

		timer.setEndExpression(null);
		timer.setEndDateId(null);

		// Repeat values are saved only while the box is unchecked; under cron getRepeatExpression
		// returns "" for the disabled interval, and "" is stored.
		if (!chbRepeat.isSelected()) {
			String repeat = getRepeatExpression();
			if (null == repeat) {
				return false;
			}
			timer.setRepeatExpression(repeat);

			if (rbEndAfter.isSelected()) {
				int repeatCount = getRepeatCount();
				// getRepeatCount signals any invalid count with -1.
				if (0 > repeatCount) {
					return false;
				}
				timer.setRepeatCount(repeatCount);

			} else if (rbEndDate.isSelected()) {
				// Copied before getEndExpression, which reads timer.getEndDateId() to decide
				// whether a zero or negative offset is allowed.
				timer.setEndDateId(getEndDateId());
				String endExpression = getEndExpression();
				if (null == endExpression) {
					return false;
				} else {
					timer.setEndExpression(endExpression);
				}
			}
		}

		return true;

	}

}
