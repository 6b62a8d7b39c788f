/*
 * Shows a list of items as check boxes in a dialog and lets the user pick at most one. A pick can
 * be cleared by choosing the same item again. Callers must call addItems before setSelectedItem or
 * any user input, because that call creates the selectedList array the toggle logic reads. The OK
 * button has no listener of its own; callers get it with getOKButton and read getSelectedItem.
 * Cancel and Escape both hide and dispose the dialog.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class DirectiveDialog extends EscapeDialog {
	private final JPanel contentPanel = new JPanel();
	private JScrollPane scrollPane;
	private JList listObjects;
	private JButton btnOK;
	private JButton btnCancel;
	/**
	 * Marks which index is currently chosen, indexed like the list model. Clicking or pressing
	 * space on a marked row clears both the mark and the list selection.
	 */
	private boolean[] selectedList;

	private StatusRenderer listRenderer = new StatusRenderer();
	/**
	 * Index selected before the latest key release, or -1 after setSelectedItem. The key handler
	 * uses it to tell whether an arrow key really moved the selection.
	 */
	private int lastIndex = -1;

	public DirectiveDialog(JDialog parent) {
		super(parent);

		setTitle(RB.getString("dialog.directive.title.txt"));
		initComponents();
		pack();
		setMinimumSize(new Dimension(200, 200));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getRootPane().setDefaultButton(btnOK);
		
	}

	/**
	 * Replaces the list data and resets the marks to all false, sized to the new model.
	 */
	public void addItems(Object[] list) {
		listObjects.removeAll();
		listObjects.setListData(list);
		selectedList = new boolean[listObjects.getModel().getSize()];
	}

	/**
	 * Marks the index only when the item is found; otherwise the selection stays at -1 and nothing
	 * is marked.
	 */
	public void setSelectedItem(String item) {
		listObjects.setSelectedValue(item, true);

		if (-1 != listObjects.getSelectedIndex())
			selectedList[listObjects.getSelectedIndex()] = true;

		lastIndex = -1;
	}

	public String getSelectedItem() {
		return (String) listObjects.getSelectedValue();		
	}

	private void initComponents() {
		getContentPane().setLayout(new BorderLayout());
		
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		scrollPane = new JScrollPane();

		listObjects = new JList();
		listObjects.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listObjects.setCellRenderer(listRenderer);

		// Runs the toggle for the clicked row, so a second click on the chosen item clears it.
		listObjects.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				lastIndex = listObjects.getSelectedIndex();
				listObjectSelection();
			}
		});

		// Space toggles the current row. Up at index 0 or down at the last index moves nothing, so
		// no toggle runs. Any other arrow move lands on an unmarked row, which the toggle then
		// marks.
		listObjects.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					spaceKeySelecion();
				}
				// moving up or down within the list bounds toggles the selection
				if (e.getKeyCode() == KeyEvent.VK_UP && lastIndex != 0
						|| e.getKeyCode() == KeyEvent.VK_DOWN && lastIndex != listObjects
						.getModel().getSize() - 1) {
					listObjectSelection();
				}
				lastIndex = listObjects.getSelectedIndex();
			}
		});

		scrollPane.setViewportView(listObjects);
		
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(gl_contentPanel.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				gl_contentPanel.createSequentialGroup().addComponent(
						scrollPane, GroupLayout.DEFAULT_SIZE, 300,
						Short.MAX_VALUE)));
		gl_contentPanel.setVerticalGroup(gl_contentPanel.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				gl_contentPanel.createSequentialGroup().addComponent(
						scrollPane, GroupLayout.DEFAULT_SIZE, 300,
						Short.MAX_VALUE)));
		contentPanel.setLayout(gl_contentPanel);
		
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null,
					null));
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				btnOK = new JButton(RB.getString("btn.ok.txt"));
				// Only sets the command string; whoever gets the button through getOKButton
				// handles the action.
				btnOK.setActionCommand("OK");
				getRootPane().setDefaultButton(btnOK);
				buttonPane.add(btnOK);
			}
			{
				btnCancel = new JButton(RB.getString("btn.cancel.txt"));				
				btnCancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						doEscapeKey();
					}
				});
				buttonPane.add(btnCancel);
			}
		}
	}

	/**
	 * Hides the dialog before disposing it; the Cancel button also routes here.
	 */
	@Override
	protected void doEscapeKey() {
		setVisible(false);
		dispose();
	}
	
	public JButton getOKButton(){
		return btnOK;
	}
	
	/**
	 * Draws each row as a check box whose tick follows the list selection. For the Status list
	 * type, a value with exactly one slash that is not at position 0 gets relabelled.
	 */
	public class StatusRenderer extends JCheckBox implements ListCellRenderer {
		private String dataType;
		private String strValue;
		private int last;
		private int first;
		private String prefix;
		private String statusLabel;
		private String localizedLabel;
		private StringBuilder newLabel;

		public StatusRenderer() {
			setOpaque(true);
		}

		public void setListType(String type) {
			dataType = type;
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			strValue = String.valueOf(value);

			setBackground(isSelected ? list.getSelectionBackground() : list
					.getBackground());

			setForeground(isSelected ? list.getSelectionForeground() : list
					.getForeground());

			setSelected(isSelected);
			setText(strValue);

			// Example: "Open/Done" gives last = first = 4, prefix "Open/" and statusLabel "Done".
			// The shown text becomes "Open/" plus the localized label plus " [Done]". A value with
			// no slash, a leading slash or two slashes, or an empty localization, keeps its raw
			// text.
			if ("Status" == dataType) {
				last = strValue.lastIndexOf("/");
				first = strValue.indexOf('/');

				if ((last > 0) && (first == last)) {

					// a status with a single prefix uses the resource bundle
					// to re-label

					prefix = strValue.substring(0, last + 1);
					statusLabel = strValue.substring(last + 1);
					localizedLabel = ResourceLoader
							.getLocalizedStatus(statusLabel);

					if (!"".equals(localizedLabel)) {
						newLabel = new StringBuilder(prefix);
						newLabel.append(localizedLabel).append(" [")
								.append(statusLabel).append("]");
						setText(newLabel.toString());
					}
				}
			}

			return this;
		}
	}
	
	public StatusRenderer getListRenderer(){
		return listRenderer;
	}

	/**
	 * A row that is already marked is cleared. Otherwise a fresh array replaces the old one, so
	 * only the current row is marked. With no selection, index 0 is used.
	 */
	private void listObjectSelection() {
		int currentIndex = listObjects.getSelectedIndex();

		if (-1 == currentIndex)
			currentIndex = 0;

		if (true == selectedList[currentIndex]) {
			listObjects.clearSelection();
			selectedList[currentIndex] = false;
		} else {
			selectedList = new boolean[listObjects.getModel().getSize()];
			selectedList[currentIndex] = true;
		}
	}

	/**
	 * Does nothing without a selection. Unlike the click path, it keeps the other marks and sets
	 * the selection again explicitly.
	 */
	private void spaceKeySelecion() {
		int currentIndex = listObjects.getSelectedIndex();

		if (-1 == currentIndex)
			return;

		if (true == selectedList[currentIndex]) {
			listObjects.clearSelection();
			selectedList[currentIndex] = false;
		} else {
			listObjects.setSelectedIndex(currentIndex);
			selectedList[currentIndex] = true;
		}
	}	
}
