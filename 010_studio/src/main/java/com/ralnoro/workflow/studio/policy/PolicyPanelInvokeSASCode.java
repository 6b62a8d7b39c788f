/*
 * Builds a policy editor panel for code-invocation policies. It has three text fields (source URI,
 * logical server name, repository name), a pass-all-operands checkbox, and a two-table mapper that
 * draws lines between data objects (left) and macro variable names (right). Each left-to-right
 * line is stored as a numbered pair of parameters, "Parameter N Operand" and "Parameter N Macro".
 * A single right-to-left line is stored as "Result Macro" and "Return". doStatusUpdates rebuilds
 * both tables and the numbered fields from the policy's saved parameters, then pushes the mappings
 * into the mapper. The mapper's mappingChanged override writes every later mapping edit back into
 * those fields, so the fields, the right table and the mapping list must stay in step.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.policy.TableMappingPanel.Mapping;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Relies on state inherited from PolicyPanel: policy, newPolicy, key, availableDataObj,
 * graphicsParameters and editPolicyDialog. The key field is reassigned before each component
 * registration and passed along with it.
 */
public class PolicyPanelInvokeSASCode extends PolicyPanel {

	/**
	 * Compared against the upper-cased candidate name in isUserDefinedMacroVariableValid, so every
	 * entry must be written in upper case to take effect.
	 */
	public static final List<String> SAS_MACRO_RESERVED_WORDS = Arrays
			.asList(new String[] { "ABEND", "ABORT", "ACT", "ACTIVATE",
					"BQUOTE", "BY", "CLEAR", "CLOSE", "CMS", "COMANDR", "COPY",
					"DEACT", "DEL", "DELETE", "DISPLAY", "DMIDSPLY",
					"DMISPLIT", "DO", "EDIT", "ELSE", "END", "EVAL", "FILE",
					"GLOBAL", "GO", "GOTO", "IF", "INC", "INCLUDE", "INDEX",
					"INFILE", "INPUT", "KCMPRES", "KINDEX", "KLEFT", "KLENGTH",
					"KSCAN", "KSUBSTR", "KTRIM", "KUPCASE", "LENGTH", "LET",
					"LIST", "LISTM", "LOCAL", "MACRO", "MEND", "PAUSE",
					"NRSTR", "ON", "OPEN", "PUT", "NRBQUOTE", "NRQUOTE",
					"METASYM", "QKCMPRES", "QKLEFT", "QKSCAN", "QKSUBSTR",
					"QKTRIM", "QKUPCASE", "QSCAN", "QSUBSTR", "QSYSFUNC",
					"QUOTE", "QUPCASE", "RESOLVE", "RETURN", "RUN", "SAVE",
					"SCAN", "STOP", "STR", "SYSCALL", "SUBSTR", "SUPERQ",
					"SYMDEL", "SYMEXIST", "SYMGLOBL", "SYMLOCAL", "SYSEVALF",
					"SYSEXEC", "SYSFUNC", "SYSGET", "SYSRPUT", "THEN", "TO",
					"TSO", "UNQUOTE", "UNSTR", "UNTIL", "UPCASE", "WHILE",
					"WINDOW" });

	/**
	 * Used with Matcher.matches, so the whole name must fit: a leading letter or underscore, then
	 * only letters, digits and underscores. "_a1" matches; "1a" and "a-b" do not.
	 */
	private static String regValidation = "(_|[a-zA-Z])[a-zA-Z0-9_]*";

	/**
	 * Column headings for the left and right tables, reused every time a table model is rebuilt.
	 */
	private final static String DATA_OBJECT = RB
			.getString("policyPanel.invokeSASCode.table.dataobject.txt");

	private final static String PROCESS_OR_ACTIVITY = RB
			.getString("policyPanel.invokeSASCode.table.processoractivity.txt");

	private final static String SAS_MACRO_VARIABLE = RB
			.getString("policyPanel.invokeSASCode.table.macrovariable.txt");

	private final static String REMOVE = RB
			.getString("policyPanel.invokeSASCode.table.remove.txt");

	private StudioTextField txtSourceURI;
	private StudioTextField txtLogicalServerName;
	private StudioTextField txtRepostioryName;
	/**
	 * Result Macro and Return together hold the one right-to-left mapping: the macro name whose
	 * value flows back, and the data object path that receives it.
	 */
	private StudioTextField txtResultMacro;
	private StudioTextField txtReturn;
	private JCheckBox cbPassAllOperands;

	private TableMapper mapper;
	/**
	 * Four parallel arrays: index i holds the labels and fields for "Parameter i+1". They are
	 * replaced whole whenever the right table is resized. mappingChanged indexes them up to the
	 * right table's row count minus one, so they must be at least that long.
	 */
	private JLabel[] lblParameterOperands;
	private StudioTextField[] txtParameterOperands;
	private JLabel[] lblParameterMacros;
	private StudioTextField[] txtParameterMacros;
	/**
	 * The left table lists data objects (name, process/activity path); the right table lists macro
	 * variable names with a remove marker in column 1.
	 */
	private JTable left;
	private JTable right;

	public PolicyPanelInvokeSASCode() {

		super();

		// Fixes the policy type, description and engine class that this panel produces before any
		// parameter components are registered.
		this.policy = new StudioPolicy();
		this.policy.setPolicyType("InvokeSASCode");
		this.policy.setDescription(RB
				.getString("policyPanel.invokeSASCode.policy.desc.txt"));
		this.policy.setSourceCode("com.ralnoro.workflow.engine.policy.InvokeSASCode");

		// Create the GUI components that we will be using in to panel

		// Text Field on top of panel
		this.key = "Source URI";
		// Each field is registered under its parameter key with an empty default, so its text is
		// what gets stored for that key.
		JLabel lblSourceURI = ResourceLoader.getLabelFor(
				"policyPanel.invokeSASCode.source.uri.txt", null);
		this.txtSourceURI = new StudioTextField();
		lblSourceURI.setLabelFor(this.txtSourceURI);
		this.setTextComponentParameters(this.key, "", this.txtSourceURI,
				lblSourceURI);
		this.key = "Logical Server Name";
		JLabel lblLogicalServerName = ResourceLoader.getLabelFor(
				"policyPanel.invokeSASCode.logical.server.name.txt", null);
		this.txtLogicalServerName = new StudioTextField();
		lblLogicalServerName.setLabelFor(this.txtLogicalServerName);
		this.setTextComponentParameters(this.key, "",
				this.txtLogicalServerName, lblLogicalServerName);
		this.key = "Repository Name";
		JLabel lblRepositoryName = ResourceLoader.getLabelFor(
				"policyPanel.invokeSASCode.repository.name.txt", null);
		this.txtRepostioryName = new StudioTextField();
		lblRepositoryName.setLabelFor(this.txtRepostioryName);
		this.setTextComponentParameters(this.key, "", this.txtRepostioryName,
				lblRepositoryName);

		// Create the table to handle to mappings
		// Setup the model so that it cannot be edited
		DefaultTableModel leftModel = new DefaultTableModel(
				(Object[][]) null, new String[] { PolicyPanelInvokeSASCode.DATA_OBJECT,
						PolicyPanelInvokeSASCode.PROCESS_OR_ACTIVITY }) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};

		// Starts empty; doStatusUpdates fills it from availableDataObj.
		this.left = new JTable(leftModel);

		DefaultTableModel macroTableModel = new DefaultTableModel(
				(Object[][]) null, new String[] {
						PolicyPanelInvokeSASCode.SAS_MACRO_VARIABLE,
						PolicyPanelInvokeSASCode.REMOVE }) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};

		// Column 0 holds the macro name; column 1 holds the string "X" on filled rows, which the
		// renderer below turns into an icon.
		this.right = new JTable(macroTableModel);
		// Setup proper cell rendering for Remove column
		DefaultTableCellRenderer removeRenderer = new DefaultTableCellRenderer() {

			private Icon removeIcon = org.tigris.gef.util.ResourceLoader
					.lookupIconResource("Clear");

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {

				// The renderer component is reused for every cell, so text and icon are reset on
				// each call. A cell holding "X" shows only the icon, and any other value shows an
				// empty cell.
				JLabel label = (JLabel) super.getTableCellRendererComponent(
						table, value, isSelected, hasFocus, row, column);
				label.setText(null);
				label.setIcon(null);
				if ("X".equals(value)) {
					label.setIcon(this.removeIcon);
				}
				label.setHorizontalAlignment(SwingConstants.CENTER);
				return label;
			}
		};

		// Installed on the column object, so it must be installed again after every setModel call,
		// because JTable recreates its columns from a new model by default.
		this.right.getColumnModel().getColumn(1)
				.setCellRenderer(removeRenderer);

		// Overrides two mapper hooks: tryInsertValue adds a macro name to the right table, and
		// mappingChanged copies the current mappings into the parameter fields.
		this.mapper = new TableMapper(this.left, this.right,
				"policyPanel.invokeSASCode.macroname.label.txt") {

			// Returns the first empty row, the row count if no row is
			// empty, and -1 if the value already exists
			private int findMinRow(String content) {
				// Compares case-sensitively, top to bottom. With rows "a", "b", empty: content "c"
				// gives 2 and content "b" gives -1. With rows "a", "b" and no empty row, "c" gives
				// 2, the row count.
				int i;
				for (i = 0; i < PolicyPanelInvokeSASCode.this.right.getModel()
						.getRowCount(); i++) {
					Object o = PolicyPanelInvokeSASCode.this.right.getValueAt(
							i, 0);
					// if such text exists already
					if (content.equals(o)) {
						return -1;
					}

					if ((o == null) || (o.toString().length() == 0)) {
						return i;
					}

				}
				return i;
			}

			@Override
			public void tryInsertValue(String content) {

				// A result of -1 means the name is already listed, and the call then does nothing
				// at all, not even show a dialog.
				int row = findMinRow(content);

				// if a valid row index is found to put the text
				if (row != -1) {

					// The name is validated only after the duplicate check; an invalid name leaves
					// the table unchanged and shows an error dialog.
					if (isUserDefinedMacroVariableValid(content)) {

						// Triggers when the target is the last row or past the end. Example: with
						// 3 rows and row 2 chosen, 2 >= 2, so the table is rebuilt with 4 rows and
						// the new name goes into row 2, keeping a spare row below it.
						if (row >= PolicyPanelInvokeSASCode.this.right
								.getRowCount() - 1) {

							// ToDo: why extend the table even though row is
							// already present?

							String[] rightValues = new String[PolicyPanelInvokeSASCode.this.right
									.getModel().getRowCount()];
							// Copies every row except the last, which is the one about to receive
							// the new name.
							for (int i = 0; i < (rightValues.length - 1); i++) {
								rightValues[i] = PolicyPanelInvokeSASCode.this.right
										.getModel().getValueAt(i, 0)
										.toString();
							}

							// Extend the table by 1 row
							DefaultTableModel macroTableModel = new DefaultTableModel(
									new Object[rightValues.length + 1][2],
									new String[] {
											PolicyPanelInvokeSASCode.SAS_MACRO_VARIABLE,
											PolicyPanelInvokeSASCode.REMOVE }) {
								@Override
								public boolean isCellEditable(int row, int col) {
									return false;
								}
							};

							PolicyPanelInvokeSASCode.this.right
									.setModel(macroTableModel);

							// Set the Remove cell rendering of table
							DefaultTableCellRenderer removeRenderer = new DefaultTableCellRenderer() {

								// Same remove-icon renderer as in the constructor, needed again
								// because setModel rebuilt the columns.
								private Icon removeIcon = org.tigris.gef.util.ResourceLoader
										.lookupIconResource("Clear");

								@Override
								public Component getTableCellRendererComponent(
										JTable table, Object value,
										boolean isSelected, boolean hasFocus,
										int row, int column) {

									JLabel label = (JLabel) super
											.getTableCellRendererComponent(
													table, value, isSelected,
													hasFocus, row, column);
									label.setText(null);
									label.setIcon(null);
									if ("X".equals(value)) {
										label.setIcon(this.removeIcon);
									}
									label.setHorizontalAlignment(SwingConstants.CENTER);
									return label;
								}
							};

							PolicyPanelInvokeSASCode.this.right
									.getColumnModel().getColumn(1)
									.setCellRenderer(removeRenderer);

							// Copy the previous macro names back into the
							// extended table
							for (int i = 0; i < (rightValues.length - 1); i++) {
								// Restores each previous name together with its remove marker.
								PolicyPanelInvokeSASCode.this.right.setValueAt(
										rightValues[i], i, 0);
								PolicyPanelInvokeSASCode.this.right.setValueAt(
										"X", i, 1);
							}
							// Saved parameter values, used to pre-fill the recreated field pairs
							// so existing entries keep their text.
							Map<String, PolicyParameterBean> parms = PolicyPanelInvokeSASCode.this.newPolicy
									.getParameters();

							// All four arrays are resized to the new row count, so there is one
							// field pair for each right row.
							PolicyPanelInvokeSASCode.this.lblParameterOperands = new JLabel[PolicyPanelInvokeSASCode.this.right
									.getRowCount()];
							PolicyPanelInvokeSASCode.this.txtParameterOperands = new StudioTextField[PolicyPanelInvokeSASCode.this.right
									.getRowCount()];
							PolicyPanelInvokeSASCode.this.lblParameterMacros = new JLabel[PolicyPanelInvokeSASCode.this.right
									.getRowCount()];
							PolicyPanelInvokeSASCode.this.txtParameterMacros = new StudioTextField[PolicyPanelInvokeSASCode.this.right
									.getRowCount()];

							// 1-based parameter number of the slot being filled. Row 2 becomes
							// "Parameter 3".
							int number = row + 1;
							// Recreates and re-registers every field pair, so the registered
							// components match the new arrays.
							for (int idx = 0; idx < PolicyPanelInvokeSASCode.this.right
									.getRowCount(); idx++) {
								PolicyPanelInvokeSASCode.this.key = "Parameter "
										+ (idx + 1) + " Operand";
								PolicyPanelInvokeSASCode.this.lblParameterOperands[idx] = new JLabel(
										RB.formatString(
												"policyPanel.invokeSASCode.parameter.operand.fmt",
												(idx + 1)));
								PolicyPanelInvokeSASCode.this.txtParameterOperands[idx] = new StudioTextField();

								if (null != parms
										.get(PolicyPanelInvokeSASCode.this.key)) {
									PolicyPanelInvokeSASCode.this.txtParameterOperands[idx]
											.setText(parms
													.get(PolicyPanelInvokeSASCode.this.key)
													.getValue());
								}
								PolicyPanelInvokeSASCode.this
										.setTextComponentParameters(

										PolicyPanelInvokeSASCode.this.key,
												"Operand",
												PolicyPanelInvokeSASCode.this.txtParameterOperands[idx],
												PolicyPanelInvokeSASCode.this.lblParameterOperands[idx],
												false);

								PolicyPanelInvokeSASCode.this.key = "Parameter "
										+ (idx + 1) + " Macro";
								PolicyPanelInvokeSASCode.this.lblParameterMacros[idx] = new JLabel(
										RB.formatString(
												"policyPanel.invokeSASCode.parameter.macro.fmt",
												(idx + 1)));
								PolicyPanelInvokeSASCode.this.txtParameterMacros[idx] = new StudioTextField();

								if (null != parms
										.get(PolicyPanelInvokeSASCode.this.key)) {
									PolicyPanelInvokeSASCode.this.txtParameterMacros[idx]
											.setText(parms
													.get(PolicyPanelInvokeSASCode.this.key)
													.getValue());
								}
								PolicyPanelInvokeSASCode.this
										.setTextComponentParameters(
												PolicyPanelInvokeSASCode.this.key,
												"",
												PolicyPanelInvokeSASCode.this.txtParameterMacros[idx],
												PolicyPanelInvokeSASCode.this.lblParameterMacros[idx],
												false);

							}
							// Instantiate parameter operand and its
							// corresponding macro
							PolicyPanelInvokeSASCode.this.key = "Parameter "
									+ number + " Operand";
							// Replaces the pair at the new slot with fresh, empty fields, so that
							// slot does not carry text loaded from the saved parameters.
							PolicyPanelInvokeSASCode.this.lblParameterOperands[row] = new JLabel(
									RB.formatString(
											"policyPanel.invokeSASCode.parameter.operand.fmt",
											number));
							PolicyPanelInvokeSASCode.this.txtParameterOperands[row] = new StudioTextField();
							PolicyPanelInvokeSASCode.this
									.setTextComponentParameters(
											PolicyPanelInvokeSASCode.this.key,
											"Operand",
											PolicyPanelInvokeSASCode.this.txtParameterOperands[row],
											PolicyPanelInvokeSASCode.this.lblParameterOperands[row],
											false);

							PolicyPanelInvokeSASCode.this.key = "Parameter "
									+ number + " Macro";
							PolicyPanelInvokeSASCode.this.lblParameterMacros[row] = new JLabel(
									RB.formatString(
											"policyPanel.invokeSASCode.parameter.macro.fmt",
											number));
							PolicyPanelInvokeSASCode.this.txtParameterMacros[row] = new StudioTextField();
							PolicyPanelInvokeSASCode.this
									.setTextComponentParameters(
											PolicyPanelInvokeSASCode.this.key,
											"",
											PolicyPanelInvokeSASCode.this.txtParameterMacros[row],
											PolicyPanelInvokeSASCode.this.lblParameterMacros[row],
											false);

							// Re-applying the mapper's own mappings and then calling
							// mappingChanged writes the current lines into the freshly created
							// fields.
							PolicyPanelInvokeSASCode.this.mapper
									.setColsWidthForTables();

							// Inform Policy that mappings have been changed
							PolicyPanelInvokeSASCode.this.mapper
									.setMappings(PolicyPanelInvokeSASCode.this.mapper
											.getMappings());

							// Inform Table that mapping has updated

							PolicyPanelInvokeSASCode.this.mapper
									.mappingChanged(null, PolicyPanelInvokeSASCode.this.mapper
											.getMappings());
						}
						// Update table row appropriate to content and put 'X'
						// for Remove
						PolicyPanelInvokeSASCode.this.right.setValueAt(content,
								row, 0);
						PolicyPanelInvokeSASCode.this.right
								.setValueAt("X", row, 1);
					} else {
						// The message is formatted with the rejected name.
						JOptionPane.showMessageDialog(
								PolicyPanelInvokeSASCode.this.editPolicyDialog,
								RB.formatString(
										"policyPanel.invokeSASCode.macroname.dialog.error.message.fmt",
										content),
								RB.getString("policyPanel.invokeSASCode.macroname.dialog.error.title.txt"),
								JOptionPane.ERROR_MESSAGE);
					}

				}
			}

			@Override
			public void mappingChanged(List<Mapping> oldMaps,
					List<Mapping> newMaps) {

				// Cleared first so both fields stay empty when no right-to-left mapping exists.
				PolicyPanelInvokeSASCode.this.txtResultMacro.setText(null);
				PolicyPanelInvokeSASCode.this.txtReturn.setText(null);

				// Clear the Operand and Macro text fields before setting
				for (int i = 0; i < (PolicyPanelInvokeSASCode.this.right
						.getRowCount() - 1); i++) {
					PolicyPanelInvokeSASCode.this.txtParameterMacros[i]
							.setText(null);
					PolicyPanelInvokeSASCode.this.txtParameterOperands[i]
							.setText(null);
				}

				// Splits the mappings: a right-to-left mapping sets Result Macro (right row name)
				// and Return (left data object path), and if there are several, the last one wins.
				// All other mappings are input pairs.
				List<Mapping> inputMaps = new ArrayList<Mapping>();

				for (Mapping map : newMaps) {
					if (!map.isFromSourceToTarget()) {

						String macroText = PolicyPanelInvokeSASCode.this.right
								.getValueAt(map.getSource(), 0).toString();
						PolicyPanelInvokeSASCode.this.txtResultMacro
								.setText(macroText);

						PolicyPanelInvokeSASCode.this.txtReturn
								.setText(getDataObjectText(map.getTarget()));
						continue;
					}
					inputMaps.add(map);
				}

				// The outer loop walks right rows top-down, so pairs are numbered by table order,
				// not list order. Example: mappings L3→R1 and L0→R0 give pair 0 = (R0 name, L0
				// path) and pair 1 = (R1 name, L3 path). Several lines into one row each take a
				// slot.
				int macroTextFieldIndex = 0;
				for (int i = 0; i < PolicyPanelInvokeSASCode.this.right
						.getRowCount(); i++) {
					for (Mapping map : inputMaps) {

						if (map.getTarget() != i) {
							continue;
						}
						// check if there is room to store mapping values
						if (macroTextFieldIndex > PolicyPanelInvokeSASCode.this.right
								.getRowCount() - 1) {
							break;
						}
						// instantiate Parameter Macros and Operands
						PolicyPanelInvokeSASCode.this.txtParameterMacros[macroTextFieldIndex]
								.setText(PolicyPanelInvokeSASCode.this.right
										.getValueAt(i, 0).toString());
						PolicyPanelInvokeSASCode.this.txtParameterOperands[macroTextFieldIndex]
								.setText(getDataObjectText(map.getSource()));
						macroTextFieldIndex++;

					}
				}

			}

		};
		// Set the max mappings count to unlimited
		this.mapper.setMaxLeftToRightMappingCount(-1);

		// Remove Cells by clicking Remove column
		this.right.addMouseListener(new MouseAdapter() {
			// A click on the remove column empties the row's cells and drops every mapping
			// touching it. The row itself stays, so findMinRow can reuse it.
			@Override
			public void mouseClicked(MouseEvent e) {
				Point p = e.getPoint();
				int col = PolicyPanelInvokeSASCode.this.right.columnAtPoint(p);
				if (col == 1) {
					int row = PolicyPanelInvokeSASCode.this.right
							.rowAtPoint(p);
					clearRow(row);
					removeMapping(row);
				}
			}
		});

		// Neither this field nor the Return field is added to the layout below; their text is set
		// by mappingChanged from the right-to-left mapping.
		this.key = "Result Macro";
		JLabel lblResultMacro = new JLabel(RB.getString("policyPanel.invokeSASCode.result.macro.txt"));
		this.txtResultMacro = new StudioTextField();
		this.setTextComponentParameters(this.key, "", this.txtResultMacro,
				lblResultMacro, null, "", true);
		this.key = "Return";
		JLabel lblReturn = new JLabel(RB.getString("policyPanel.invokeSASCode.return.txt"));
		this.txtReturn = new StudioTextField();
		this.setTextComponentParameters(this.key, "Operand", this.txtReturn,
				lblReturn, null, "", true);
		this.key = "Pass All Operands";
		this.cbPassAllOperands = ResourceLoader.getCheckBoxForLabel("policyPanel.invokeSASCode.pass.all.operands.txt");
		this.setCheckBox(this.key, this.cbPassAllOperands);
		this.cbPassAllOperands.setSelected(true);

		this.setLayout(new BorderLayout());

		// Organize the text components into a small panel

		JPanel northPnl = new JPanel();

		// All three labels get the widest preferred width plus 5 pixels, so their fields line up.
		// Widths 80, 120 and 95 give 125.
		int size = -1;
		size = Math.max(size, lblSourceURI.getPreferredSize().width);
		size = Math.max(size, lblLogicalServerName.getPreferredSize().width);
		size = Math.max(size, lblRepositoryName.getPreferredSize().width);
		size += 5;
		// The shared height is taken from the source URI label.
		Dimension preferredLabelSize = new Dimension(size, lblSourceURI
				.getPreferredSize().height);
		lblSourceURI.setPreferredSize(preferredLabelSize);
		lblLogicalServerName.setPreferredSize(preferredLabelSize);
		lblRepositoryName.setPreferredSize(preferredLabelSize);

		JPanel pnl1 = new JPanel(new BorderLayout());
		pnl1.add(lblSourceURI, BorderLayout.WEST);
		pnl1.add(this.txtSourceURI, BorderLayout.CENTER);
		JPanel pnl2 = new JPanel(new BorderLayout());
		pnl2.add(lblLogicalServerName, BorderLayout.WEST);
		pnl2.add(this.txtLogicalServerName, BorderLayout.CENTER);
		JPanel pnl3 = new JPanel(new BorderLayout());
		pnl3.add(lblRepositoryName, BorderLayout.WEST);
		pnl3.add(this.txtRepostioryName, BorderLayout.CENTER);
		JPanel pnl4 = new JPanel(new BorderLayout());
		pnl4.add(this.cbPassAllOperands, BorderLayout.EAST);
		// Stacks the three field rows and the checkbox row vertically at the top; the mapper fills
		// the centre.
		BoxLayout northLayout = new BoxLayout(northPnl, BoxLayout.Y_AXIS);
		northPnl.setLayout(northLayout);
		northPnl.add(pnl1);
		northPnl.add(pnl2);
		northPnl.add(pnl3);
		northPnl.add(pnl4);
		this.add(northPnl, BorderLayout.NORTH);

		this.add(this.mapper, BorderLayout.CENTER);


	}

	/**
	 * Removes all mappings related to the specified row in right Table.
	 * <p>
	 * Mappings where a particular row is either source or target, will be
	 * removed by this function. Note that a row may appear both as a source and
	 * target in different mappings.
	 *
	 * @param rowInTargetTable
	 *            row in the right table whose mappings are to be removed.
	 */
	private void removeMapping(int rowInTargetTable) {
		List<Mapping> mappings = this.mapper.getMappings();
		List<Mapping> relatedMappings = new ArrayList<>();
		// A right row counts as source of a right-to-left mapping or target of a left-to-right
		// one. For row 2, mappings (2→L5, false) and (L1→2, true) are both removed, while (L2→4,
		// true) stays.
		for (Mapping m : mappings) {
			int s = m.getSource();
			int t = m.getTarget();
			boolean b = m.isFromSourceToTarget();
			if (!b && s == rowInTargetTable) {
				relatedMappings.add(m);
			} else if (b && t == rowInTargetTable) {
				relatedMappings.add(m);

			}
		}
		if (!relatedMappings.isEmpty()) {
			for (Mapping n : relatedMappings) {
				mappings.remove(n);
				this.mapper.setMappings(mappings, true);
			}
		}

	}

	/**
	 * Rebuilds the left table from availableDataObj and the right table and field pairs from the
	 * saved parameters, then reconstructs the mapping lines and pushes them into the mapper.
	 */
	@Override
	public void doStatusUpdates() {

		// Drops numbered pair components registered by an earlier build, so a shrunken parameter
		// count leaves no stale keys.
		this.cleanComponentParameters();

		// Each path is split at its last "/" and is expected to contain one. "proc/act/Customer"
		// gives name "Customer" and path "proc/act".
		List<String> doPathList = new ArrayList<String>(this.availableDataObj);
		int size = doPathList.size();
		String[][] data = new String[size][2];
		for (int i = 0; i < size; i++) {
			String doPath = doPathList.get(i);
			int sepratorIndex = doPath.lastIndexOf("/");
			data[i][0] = doPath.substring(sepratorIndex + 1);
			data[i][1] = doPath.substring(0, sepratorIndex);
		}

		DefaultTableModel leftModel = new DefaultTableModel(data, new String[] {
				PolicyPanelInvokeSASCode.DATA_OBJECT,
				PolicyPanelInvokeSASCode.PROCESS_OR_ACTIVITY }) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};

		this.left.setModel(leftModel);
		this.left.clearSelection();
		// Counts saved macro parameters with a non-empty value; empty entries add no slot.
		int macroSize = 0;
		Map<String, PolicyParameterBean> parms = this.newPolicy.getParameters();
		for (String parameterKey : parms.keySet()) {
			if (parameterKey.startsWith("Parameter ")
					&& parameterKey.endsWith(" Macro")) {
				PolicyParameterBean paraBean = parms.get(parameterKey);
				if (this.notEmpty(paraBean.getValue())) {
					macroSize++;
				}
			}
		}

		// Adds one slot when there are pairs or when both result fields are set. Example: 2 saved
		// macros give 3 pairs, and the table gets 4 rows.
		if ((macroSize > 0)
				|| (this.notEmpty(this.txtResultMacro.getText()) && this
						.notEmpty(this.txtReturn.getText()))) {
			macroSize++;
		}
		// One row more than there are pairs, leaving a spare row for the next name.
		DefaultTableModel macroTableModel = new DefaultTableModel(
				new Object[macroSize + 1][2], new String[] {
						PolicyPanelInvokeSASCode.SAS_MACRO_VARIABLE,
						PolicyPanelInvokeSASCode.REMOVE }) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};

		this.lblParameterOperands = new JLabel[macroSize];
		this.txtParameterOperands = new StudioTextField[macroSize];
		this.lblParameterMacros = new JLabel[macroSize];
		this.txtParameterMacros = new StudioTextField[macroSize];

		// Loads pairs by number 1..macroSize, so the saved pairs must be numbered without gaps to
		// be picked up.
		for (int idx = 0; idx < macroSize; idx++) {
			int number = idx + 1;
			this.key = "Parameter " + number + " Operand";
			this.lblParameterOperands[idx] = new JLabel(
					RB.formatString(
							"policyPanel.invokeSASCode.parameter.operand.fmt",
							number));
			this.txtParameterOperands[idx] = new StudioTextField();

			if (null != parms.get(this.key)) {
				this.txtParameterOperands[idx].setText(parms.get(this.key)
						.getValue());
			}
			this.setTextComponentParameters(this.key, "Operand",
					this.txtParameterOperands[idx],
					this.lblParameterOperands[idx], false);

			this.key = "Parameter " + number + " Macro";
			this.lblParameterMacros[idx] = new JLabel(
					RB.formatString(
							"policyPanel.invokeSASCode.parameter.macro.fmt",
							number));
			this.txtParameterMacros[idx] = new StudioTextField();

			if (null != parms.get(this.key)) {
				this.txtParameterMacros[idx].setText(parms.get(this.key)
						.getValue());
			}

			this.setTextComponentParameters(this.key, "",
					this.txtParameterMacros[idx],
					this.lblParameterMacros[idx], false);
		}

		// The renderer must be installed after this call, because setModel recreates the columns.
		this.right.setModel(macroTableModel);

		// Set the Remove cell rendering of table
		DefaultTableCellRenderer removeRenderer = new DefaultTableCellRenderer() {

			private Icon removeIcon = org.tigris.gef.util.ResourceLoader
					.lookupIconResource("Clear");

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {

				JLabel label = (JLabel) super.getTableCellRendererComponent(
						table, value, isSelected, hasFocus, row, column);
				label.setText(null);
				label.setIcon(null);
				if ("X".equals(value)) {
					label.setIcon(this.removeIcon);
				}
				label.setHorizontalAlignment(SwingConstants.CENTER);
				return label;
			}
		};

		this.right.getColumnModel().getColumn(1)
				.setCellRenderer(removeRenderer);
		List<Mapping> mappings = new ArrayList<Mapping>();

		// Empties every row of the fresh model before values are placed.
		for (int i = 0; i < this.right.getRowCount(); i++) {
			this.clearRow(i);
		}
		this.right.clearSelection();

		// map operands (left) --> macros (right)
		int resultMacroRow = -1;
		String resultMacroText = this.txtResultMacro.getText();
		// Only pairs with both a macro and an operand appear in the table. A macro equal to the
		// result macro text records its row so the output line can reuse it.
		for (int i = 0; i < (this.right.getRowCount() - 1); i++) {

			String lCell = this.txtParameterOperands[i].getText();
			String rCell = this.txtParameterMacros[i].getText();

			if (this.notEmpty(rCell)) {
				if (rCell.equals(resultMacroText)) {
					resultMacroRow = i;
				}
				if (this.notEmpty(lCell)) {
					this.right.setValueAt(rCell, i, 0);
					this.right.setValueAt("X", i, 1);
					// No line is drawn when the operand path is not in the left table, but the
					// macro name still shows.
					int source = this.findLeftPosition(lCell);
					if (source != -1) {
						Mapping m = new Mapping(source, i, true);
						mappings.add(m);
					}
				}
			}
		}

		// map out --> in (resultMacroRow, returnRow)
		String returnText = this.txtReturn.getText();
		// When the result macro has no row of its own, it takes the first empty row. With pairs in
		// rows 0 and 1, it goes to row 2.
		if (this.notEmpty(resultMacroText) && this.notEmpty(returnText)) {
			if (resultMacroRow == -1) {
				resultMacroRow = this.findRightEmptyPosition();
			}
			this.right.setValueAt(resultMacroText, resultMacroRow, 0);
			this.right.setValueAt("X", resultMacroRow, 1);
			int returnRow = this.findLeftPosition(returnText);
			if ((resultMacroRow != -1) && (returnRow != -1)) {
				// Source is the right row and target the left row; false marks the direction as
				// right-to-left.
				Mapping m = new Mapping(resultMacroRow, returnRow, false);
				mappings.add(m);
			}
		}
		this.mapper.setColsWidthForTables();
		this.mapper.setMappings(mappings);
		// Called explicitly so the field pairs are rewritten from the rebuilt mappings.
		this.mapper.mappingChanged(null, mappings);
	}

	/**
	 * Compares the text with "path/name" rebuilt for each left row, exactly and case-sensitively.
	 * Returns the first matching row, or -1 when none matches or the text is null.
	 */
	private int findLeftPosition(String textValue) {

		int rowCount = this.left.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			String value = this.getDataObjectText(row);
			if (this.match(textValue, value)) {
				return row;
			}
		}

		return -1;
	}

	/**
	 * Returns the first row whose column 0 is null or empty, or -1 when every row is filled.
	 */
	private int findRightEmptyPosition() {

		int rowCount = this.right.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			Object msv = this.right.getValueAt(row, 0);
			String value = this.makeString(msv);
			if (value.length() == 0) {
				return row;
			}
		}

		return -1;
	}

	/**
	 * Null never matches, not even another null.
	 */
	private boolean match(String a, String b) {
		if ((a == null) || (b == null)) {
			return false;
		}
		return a.equals(b);
	}

	/**
	 * Sets every column of the row to null; the row count is unchanged.
	 */
	private void clearRow(int row) {

		int colCount = this.right.getColumnCount();
		for (int col = 0; col < colCount; col++) {
			this.right.setValueAt(null, row, col);
		}
	}

	/**
	 * Reverses the split made in doStatusUpdates. Path "proc/act" and name "Customer" give
	 * "proc/act/Customer". A row with an empty path column gives null, which never matches
	 * anything.
	 */
	private String getDataObjectText(int row) {

		StringBuilder t = new StringBuilder(this.makeString(this.left.getValueAt(row, 1)));

		if (t.length() > 0) {
			t.append("/").append(
					this.makeString(this.left.getValueAt(row, 0)));
			return t.toString();
		}
		return null;
	}

	/**
	 * Treats null as the empty string, so callers can test length directly.
	 */
	private String makeString(Object o) {
		String s = "";
		if (o != null) {
			s = o.toString();
		}
		return s;
	}

	private boolean notEmpty(String s) {
		if ((s == null) || (s.length() == 0)) {
			return false;
		}
		return true;
	}

	/**
	 * Checking if user defined variable is valid. 1. Variable name should not
	 * be greater than 32 characters. 2. should not start with SYS, AF, DMS or
	 * SQL. 3. First character should be a letter or _ . 4. Only letters,
	 * digits and _ are allowed. 5. Reserved words are not allowed.
	 *
	 * @param variableName
	 * @return true if the name is a valid user defined macro variable name
	 */
		public static boolean isUserDefinedMacroVariableValid(
				String variableName) {

		// Checks run in order, and any failure returns false. A name of exactly 32 characters
		// passes this check; 33 characters fails. variableName must not be null.
		if (variableName.length() > 32) {
			return false;
		}

		// The prefix test is case-insensitive, so "sysX" and "Af1" are rejected.
		if (variableName.toUpperCase().startsWith("SYS")
				|| variableName.toUpperCase().startsWith("AF")
				|| variableName.toUpperCase().startsWith("DMS")
				|| variableName.toUpperCase().startsWith("SQL")) {
			return false;
		}

		Pattern p = Pattern.compile(regValidation);
		Matcher m = p.matcher(variableName);
		if (!m.matches()) {
			return false;
		}

		// Case-insensitive as well: "let" is rejected because "LET" is in the list.
		if (SAS_MACRO_RESERVED_WORDS.contains(variableName.toUpperCase())) {
			return false;
		}
		return true;
		}

		/**
		 * Collects the matching keys first, so the removal happens outside the iteration over the
		 * key set.
		 */
		private void cleanComponentParameters() {
			Set<String> keys = new HashSet<>();
			for (Iterator<String> it = this.graphicsParameters.keySet().iterator(); it
					.hasNext();) {
				String key = it.next();
				if (key.startsWith("Parameter ")
						&& (key.endsWith(" Macro") || key.endsWith(" Operand"))) {
					keys.add(key);
				}
			}
			if (keys.size() > 0) {
				this.removeComponentParameters(keys);
			}
		}

}
