/*
 * Builds a dialog that reads current preferences from Utils.config, shows them in check boxes,
 * spinners and combo boxes, and writes them back only when OK is pressed. initComponents reads
 * each setting and builds its control, then lays them out in two GroupLayout panes inside
 * contentPanel, with a right-aligned button row below. Escape, the Enter hook and Cancel all just
 * hide and dispose, so config is untouched unless the OK listener runs. The date and time combos
 * hold option keys from the customization providers and show their display text through
 * DateTimeComboBoxRenderer. The provider fields are kept so that OK can ask each provider for its
 * config key.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.svcs.customization.options.LongDateFormatProvider;
import com.ralnoro.svcs.customization.options.ShortDateFormatProvider;
import com.ralnoro.svcs.customization.options.TimeDateFormatProvider;
import com.ralnoro.svcs.customization.options.TimeFormatProvider;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class OptionsDialog extends EscapeEnterDialog {
	
	public static final String DEFAULT_LONG_DATE_FORMAT = "NLDATEW";
	public static final String DEFAULT_TIME_DATE_FORMAT = "NLDATMAP";
	public static final String DEFAULT_SHORT_DATE_FORMAT = "YYMMDD10";
	public static final String DEFAULT_TIME_FORMAT = "NLTIME";
	
	/**
	 * Outer panel with an etched border; it holds the message pane in its centre and the format
	 * pane at its south edge.
	 */
	private final JPanel contentPanel = new JPanel();
	private MyCheckBox cbLayout;
	private JComboBox cboxLongDate;
	private JComboBox cboxShortDate;
	private JComboBox cboxTime;
	private JComboBox cboxTimeDate;
	private JSpinner spinnerHistory;
	private JSpinner spinnerTimeout;
	private JButton btnOK;
	private JButton btnCancel;
	private MyCheckBox cbMsg;
	private JComboBox cboxPrintUnit;
	
	public OptionsDialog(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle(RB.getString("dialog.options.title.txt"));
		// Components must exist before pack so that pack can size the dialog from their preferred
		// sizes.
		initComponents();
		pack();
		// Cancel gets the initial focus and is the root pane's default button, so an Enter press
		// that reaches the default button closes without saving.
		btnCancel.grabFocus();
		getRootPane().setDefaultButton(btnCancel);
		// Centring runs after pack because it uses the dialog's final size.
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}
	
	/**
	 * Each setting is read with a fallback default, so a missing key still gives each control a
	 * usable starting state; the labels and controls created here feed the layouts built at the
	 * end.
	 */
	private void initComponents() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.setLayout(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		// non-showing warnings
		final JLabel lblMsg = ResourceLoader.getLabelFor("dialog.options.prompts.msg.txt", null);
		cbMsg = new MyCheckBox();
		// Copying the label's mnemonic onto the box lets the same shortcut key act on the box
		// directly.
		cbMsg.setMnemonic(lblMsg.getDisplayedMnemonic());
		// The thirteen hide flags collapse into one check box, which is ticked only when none of
		// them is "true"; the OK listener writes one value back to all thirteen keys.
		String[] values = new String[13];
		values[0] = Utils.config.getProperty("message.successfulLogin.hide", "false");
		values[1] = Utils.config.getProperty("message.successfulLogout.hide", "false");
		values[2] = Utils.config.getProperty("message.successfulSave.hide", "false");
		values[3] = Utils.config.getProperty("message.successfulActivate.hide", "false");
		values[4] = Utils.config.getProperty("shouldAskChangeDefaultFont.hide", "false");
		values[5] = Utils.config.getProperty("shouldAskChangeDefaultFontSize.hide", "false");
		values[6] = Utils.config.getProperty("shouldAskChangeDefaultFontStyle.hide", "false");
		values[7] = Utils.config.getProperty("shouldAskFillColor.hide", "false");
		values[8] = Utils.config.getProperty("message.changeLogicToNOT.hide", "false");
		values[9] = Utils.config.getProperty("message.allowMoreConnectionToNot.hide", "false");
		values[10] = Utils.config.getProperty("shouldAskOutlineColor.hide", "false");
		values[11] = Utils.config.getProperty("shouldAskOutlineWidth.hide", "false");
		values[12] = Utils.config.getProperty("shouldAskTextColor.hide", "false");
		boolean onoff = false;
		for (int i = 0; i < values.length; i++) {
			if ("true".equalsIgnoreCase(values[i])) {
				onoff = true;
				break;
			}
		}
		// Example: only shouldAskFillColor.hide is "true", so onoff becomes true and the box
		// starts unticked; pressing OK without ticking it then sets all thirteen flags to "true".
		cbMsg.setSelected(!onoff);
		cbMsg.setToolTipText(RB.getString("dialog.options.prompts.msg.tooltip.txt"));
		
		// do I still want to remember the window sizes/positions?
		final JLabel lblLayout = ResourceLoader.getLabelFor("dialog.options.save.layout.txt", null);
		cbLayout = new MyCheckBox();
		cbLayout.setMnemonic(lblLayout.getDisplayedMnemonic());
		String value = Utils.config.getProperty("save.window.layout", "false");
		// Only a case-insensitive "true" ticks the box; any other text leaves it off.
		onoff = ("true".equalsIgnoreCase(value));
		cbLayout.setSelected(onoff);
		cbLayout.setToolTipText(RB.getString("dialog.options.save.layout.tooltip.txt"));
		
		// how large is the recent-files history
		final JLabel lblHistory = ResourceLoader.getLabelFor("dialog.options.history.size.txt", null);
		value = Utils.config.getProperty("recentFilesHistory.capacity", "4");
		// Integer.valueOf throws NumberFormatException on non-numeric text, and SpinnerNumberModel
		// throws IllegalArgumentException when the value lies outside 1..10, so the key must hold
		// an integer in that range.
		int intValue = Integer.valueOf(value);
		spinnerHistory = new JSpinner(new SpinnerNumberModel(intValue, 1, 10, 1));
		lblHistory.setLabelFor(spinnerHistory);
		spinnerHistory.setToolTipText(RB.getString("dialog.options.history.size.tooltip.txt"));
		
		// for timeout
		final JLabel lblTimeout = ResourceLoader.getLabelFor("dialog.options.timeout.txt", null);
		value = Utils.config.getProperty("authentication.keepalive.period", "0");
		// Same parsing rule; this spinner accepts any value from Short.MIN_VALUE to
		// Short.MAX_VALUE (-32768..32767), with 0 as the fallback when the key is missing.
		int timeValue = Integer.valueOf(value);
		spinnerTimeout = new JSpinner(new SpinnerNumberModel(timeValue, Short.MIN_VALUE, Short.MAX_VALUE, 1));
		lblTimeout.setLabelFor(spinnerTimeout);
		spinnerTimeout.setToolTipText(RB.getString("dialog.options.timeout.tooltip.txt"));
		
		// Zero-inset empty borders replace the check boxes' default borders; MyCheckBox paints its
		// own rectangle when focused.
		Border createEmptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
		cbMsg.setBorder(createEmptyBorder);
		cbLayout.setBorder(createEmptyBorder);
		
		// long date
		Locale locale = Locale.getDefault();
		final JLabel lblLongDate = ResourceLoader.getLabelFor("dialog.options.longdate.txt", null);
		longDateProvider = new LongDateFormatProvider();
		mapLongDate = longDateProvider.getOptions(locale, null);
		// Combo items are the map's keys in the map's own iteration order; the renderer turns each
		// key into its map value for display.
		cboxLongDate = new JComboBox(mapLongDate.keySet().toArray(new String[] {}));
		lblLongDate.setLabelFor(cboxLongDate);
		cboxLongDate.setRenderer(new DateTimeComboBoxRenderer(mapLongDate));
		String pref = Utils.getLongDateFormat();
		// For a non-editable JComboBox, setSelectedItem ignores an item that is not in the list,
		// so an unknown stored format leaves the first key selected.
		cboxLongDate.setSelectedItem(pref);
		cboxLongDate.setEditable(false);
		cboxLongDate.setToolTipText(RB.getString("dialog.options.longdate.tooltip.txt"));
		
		// short date
		final JLabel lblShortDate = ResourceLoader.getLabelFor("dialog.options.shortdate.txt", null);
		// The short date, time and time-date blocks repeat the long date steps, each with its own
		// provider, map and stored preference.
		shortDateProvider = new ShortDateFormatProvider();
		mapShortDate = shortDateProvider.getOptions(locale, null);
		cboxShortDate = new JComboBox(mapShortDate.keySet().toArray(new String[] {}));
		lblShortDate.setLabelFor(cboxShortDate);
		cboxShortDate.setRenderer(new DateTimeComboBoxRenderer(mapShortDate));
		pref = Utils.getShortDateFormat();
		cboxShortDate.setSelectedItem(pref);
		cboxShortDate.setEditable(false);
		cboxShortDate.setToolTipText(RB.getString("dialog.options.shortdate.tooltip.txt"));
		
		// time
		final JLabel lblTime = ResourceLoader.getLabelFor("dialog.options.time.txt", null);
		timeProvider = new TimeFormatProvider();
		mapTime = timeProvider.getOptions(locale, null);
		cboxTime = new JComboBox(mapTime.keySet().toArray(new String[] {}));
		lblTime.setLabelFor(cboxTime);
		cboxTime.setRenderer(new DateTimeComboBoxRenderer(mapTime));
		pref = Utils.getTimeFormat();
		cboxTime.setSelectedItem(pref);
		cboxTime.setEditable(false);
		cboxTime.setToolTipText(RB.getString("dialog.options.time.tooltip.txt"));
		
		// time date
		final JLabel lblTimeDate = ResourceLoader.getLabelFor("dialog.options.timedate.txt", null);
		timeDateProvider = new TimeDateFormatProvider();
		mapTimeDate = timeDateProvider.getOptions(locale, null);
		cboxTimeDate = new JComboBox(mapTimeDate.keySet().toArray(new String[] {}));
		lblTimeDate.setLabelFor(cboxTimeDate);
		cboxTimeDate.setRenderer(new DateTimeComboBoxRenderer(mapTimeDate));
		pref = Utils.getTimeDateFormat();
		cboxTimeDate.setSelectedItem(pref);
		cboxTimeDate.setEditable(false);
		cboxTimeDate.setToolTipText(RB.getString("dialog.options.timedate.tooltip.txt"));
		
		// printUnit
		final JLabel lblPrintUnit = ResourceLoader.getLabelFor("dialog.options.unit.msg.txt", null);
		// Maps each localized unit label to the token stored under printUnit; as a HashMap its
		// combo order is not fixed, and two labels translating to the same text would collapse
		// into one entry.
		mapPrintUnit = new HashMap();
		mapPrintUnit.put(RB.getString("dialog.options.unit.inch.txt"), "inch");
		mapPrintUnit.put(RB.getString("dialog.options.unit.cm.txt"), "cm");
		cboxPrintUnit = new JComboBox(mapPrintUnit.keySet().toArray(new String[] {}));
		lblPrintUnit.setLabelFor(cboxPrintUnit);
		cboxPrintUnit.setEditable(false);
		cboxPrintUnit.setToolTipText(RB.getString("dialog.options.unit.msg.tooltip.txt"));
		String unit = Utils.config.getProperty("printUnit", "inch");
		// Reverse lookup selects the label whose token equals the stored unit; with no match, such
		// as a stored "mm", the combo keeps its first item.
		for (String key : mapPrintUnit.keySet()) {
			if (mapPrintUnit.get(key).equals(unit)) {
				cboxPrintUnit.setSelectedItem(key);
				break;
			}
		}
		
		// message preference pane
		JPanel msgPane = new JPanel();
		// The check boxes form one column and their labels a second, with each box and its label
		// sharing a row.
		GroupLayout gl_msgPane = new GroupLayout(msgPane);
		gl_msgPane.setHorizontalGroup(gl_msgPane.createParallelGroup(Alignment.LEADING).addGroup(
				gl_msgPane.createSequentialGroup().addGap(10)
						.addGroup(gl_msgPane.createParallelGroup(Alignment.LEADING).addComponent(cbMsg).addComponent(cbLayout))
						.addGap(10)
						.addGroup(gl_msgPane.createParallelGroup(Alignment.LEADING).addComponent(lblMsg).addComponent(lblLayout))));
		gl_msgPane.setVerticalGroup(gl_msgPane.createParallelGroup(Alignment.LEADING).addGroup(
				gl_msgPane
						.createSequentialGroup()
						.addGap(10)
						.addGroup(gl_msgPane.createParallelGroup(Alignment.LEADING).addComponent(cbMsg).addComponent(lblMsg))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_msgPane.createParallelGroup(Alignment.LEADING))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_msgPane.createParallelGroup(Alignment.LEADING).addComponent(cbLayout).addComponent(lblLayout))));
		// Linked sizing gives both labels the width of the wider one.
		gl_msgPane.linkSize(SwingConstants.HORIZONTAL, new Component[] { lblMsg, lblLayout });
		msgPane.setLayout(gl_msgPane);
		contentPanel.add(msgPane, BorderLayout.CENTER);
		
		// format preference pane
		JPanel formatPane = new JPanel();
		// Seven label-and-control rows, with labels in the left column and controls in the right;
		// the spinners are pinned to their preferred width while the combos may stretch.
		GroupLayout gl_contentPanel = new GroupLayout(formatPane);
		gl_contentPanel.setHorizontalGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING).addGroup(
				gl_contentPanel
						.createSequentialGroup()
						.addGap(10)
						.addGroup(
								gl_contentPanel.createParallelGroup(Alignment.LEADING).addComponent(lblHistory).addComponent(lblTimeout)
										.addComponent(lblLongDate).addComponent(lblShortDate).addComponent(lblTime).addComponent(lblTimeDate)
										.addComponent(lblPrintUnit)).addGap(10)
						.addGroup(
								gl_contentPanel.createParallelGroup(Alignment.LEADING)
										.addComponent(spinnerHistory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(spinnerTimeout, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(cboxLongDate).addComponent(cboxShortDate).addComponent(cboxTime).addComponent(cboxTimeDate)
										.addComponent(cboxPrintUnit)).addGap(10)));
		gl_contentPanel.setVerticalGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING).addGroup(
				gl_contentPanel
						.createSequentialGroup()
						.addGap(10)
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING).addComponent(lblHistory).addComponent(spinnerHistory))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING).addComponent(lblTimeout).addComponent(spinnerTimeout))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING).addComponent(lblLongDate).addComponent(cboxLongDate))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING).addComponent(lblShortDate).addComponent(cboxShortDate))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING).addComponent(lblTime).addComponent(cboxTime))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING).addComponent(lblTimeDate).addComponent(cboxTimeDate))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING).addComponent(lblPrintUnit).addComponent(cboxPrintUnit))
						.addGap(10)));
		// Gives these three labels one common width, that of the widest of them.
		gl_contentPanel.linkSize(SwingConstants.HORIZONTAL, new Component[] { lblHistory, lblLongDate, lblShortDate });
		formatPane.setLayout(gl_contentPanel);
		// The format rows sit at the south edge, below the message rows in the centre.
		contentPanel.add(formatPane, BorderLayout.SOUTH);
		
		final JPanel buttonPane = new JPanel();
		buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.RIGHT);
		buttonPane.setLayout(fl_buttonPane);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		JPanel panel = new JPanel();
		buttonPane.add(panel);
		// A two-column GridLayout gives OK and Cancel equal widths with 5 px between them, and the
		// surrounding FlowLayout pushes the pair to the right.
		panel.setLayout(new GridLayout(0, 2, 5, 0));
		
		// [OK]
		btnOK = new JButton(RB.getString("btn.ok.txt"));
		// The only path that writes preferences: every key is set in turn and then the dialog
		// closes.
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// messages
				String set = (cbMsg.isSelected()) ? "false" : "true";
				Utils.config.setProperty("message.successfulLogin.hide", set);
				Utils.config.setProperty("message.successfulLogout.hide", set);
				Utils.config.setProperty("message.successfulSave.hide", set);
				Utils.config.setProperty("message.successfulActivate.hide", set);
				Utils.config.setProperty("shouldAskChangeDefaultFont.hide", set);
				Utils.config.setProperty("shouldAskChangeDefaultFontSize.hide", set);
				Utils.config.setProperty("shouldAskChangeDefaultFontStyle.hide", set);
				Utils.config.setProperty("shouldAskFillColor.hide", set);
				Utils.config.setProperty("message.changeLogicToNOT.hide", set);
				Utils.config.setProperty("message.allowMoreConnectionToNot.hide", set);
				Utils.config.setProperty("shouldAskOutlineColor.hide", set);
				Utils.config.setProperty("shouldAskOutlineWidth.hide", set);
				Utils.config.setProperty("shouldAskTextColor.hide", set);
				
				// layout
				set = (cbLayout.isSelected()) ? "true" : "false";
				Utils.config.setProperty("save.window.layout", set);
				
				// history capacity
				Utils.config.setProperty("recentFilesHistory.capacity", spinnerHistory.getValue().toString());
				
				Utils.config.setProperty("authentication.keepalive.period", spinnerTimeout.getValue().toString());
				
				// long date
				Utils.config.setProperty(longDateProvider.getCustomizationContext(), cboxLongDate.getSelectedItem().toString());
				// short date
				Utils.config.setProperty(shortDateProvider.getCustomizationContext(), cboxShortDate.getSelectedItem().toString());
				// time
				Utils.config.setProperty(timeProvider.getCustomizationContext(), cboxTime.getSelectedItem().toString());
				// time date
				Utils.config.setProperty(timeDateProvider.getCustomizationContext(), cboxTimeDate.getSelectedItem().toString());
				// print unit
				Utils.config.setProperty("printUnit", mapPrintUnit.get(cboxPrintUnit.getSelectedItem().toString()));
				
				dispose();
				setVisible(false);
			}
		});
		panel.add(btnOK);
		
		// [Cancel]
		btnCancel = new JButton(RB.getString("btn.cancel.txt"));
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel shares the Escape path, closing without writing config.
				doEscapeKey();
			}
		});
		panel.add(btnCancel);
		
	}
	
	@Override
	protected void doEscapeKey() {
		setVisible(false);
		dispose();
	}
	
	@Override
	protected void doEnterKey() {
		setVisible(false);
		dispose();
	}
	
	/**
	 * Shows the display string for an option key while the combo keeps the key itself as its item,
	 * so getSelectedItem still returns the key that the OK handler stores.
	 */
	private class DateTimeComboBoxRenderer implements ListCellRenderer {
		private Map<Object, Object> formatMap;
		private DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
		
		private DateTimeComboBoxRenderer(Map<Object, Object> formatMap) {
			this.formatMap = formatMap;
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Reuses one DefaultListCellRenderer for selection colours and focus, then replaces
			// only its text.
			JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			OptionsDialog.this.setFont(list.getFont());
			// value is null when the combo has nothing selected; a key missing from the map gives
			// null text, and the map's values must be Strings or the cast throws
			// ClassCastException.
			renderer.setText(null == value ? "" : (String) formatMap.get(value));
			return renderer;
		}
	}
	
	/**
	 * Check box that tracks its own focus and draws a rectangle around its bounds while focused,
	 * giving a focus cue to boxes that carry an empty border.
	 */
	private class MyCheckBox extends JCheckBox implements FocusListener {
		
		private boolean isFocusGained;

		public MyCheckBox() {
			addFocusListener(this);
		}
		
		public void setFocusGained(boolean isFocusGained) {
			this.isFocusGained = isFocusGained;
		}
		
		@Override
		public void paint(Graphics g) {
			// The outline is drawn after the normal painting so that it stays on top.
			super.paint(g);
			if (isFocusGained) {
				g.drawRect(0, 0, getWidth(), getHeight());
			}
		}
		
		/**
		 * Only sets the flag; the outline appears on the box's next paint.
		 */
		public void focusGained(FocusEvent e) {
			setFocusGained(true);
		}
		
		public void focusLost(FocusEvent e) {
			setFocusGained(false);
		}
	}
	
	/**
	 * The providers are kept as fields because the OK listener asks each one for its config key;
	 * each map goes from option key to display text and backs both a combo and its renderer.
	 */
	private LongDateFormatProvider longDateProvider;
	private Map<Object, Object> mapLongDate;
	private ShortDateFormatProvider shortDateProvider;
	private Map<Object, Object> mapShortDate;
	private TimeFormatProvider timeProvider;
	private Map<Object, Object> mapTime;
	private com.ralnoro.svcs.customization.options.TimeDateFormatProvider timeDateProvider;
	private Map<Object, Object> mapTimeDate;
	/**
	 * Maps each localized unit label to its stored token; it is used both to preselect the unit
	 * and to save it.
	 */
	private Map<String, String> mapPrintUnit;
}
