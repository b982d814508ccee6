package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheckUtils;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.EditableStringList;
import com.ralnoro.ptc.cdi.ui.util.EditableStringListListener;
import com.ralnoro.ptc.cdi.util.IValidator;
import com.ralnoro.ptc.cdi.util.StringUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page for setting up a compliance check's column scope. The referenced columns are
 * shown in an editable list, and the full column specification can be edited directly in
 * advanced mode.
 */
public class CustomCheckColumnWizardPage extends CDIWizardPage {

	/**
	 * Fixed size of the scroll pane around the column list; preferred, current and maximum size
	 * all use it so BoxLayout cannot stretch the table.
	 */
	private static final int TABLE_WIDTH = 400;
	private static final int TABLE_HEIGHT = 100;
	
	/** Width of left spacer component for the advanced checkbox. 
	 *  Lines up checkbox with other page elements */
	private static final int LEFTSPACER_ADVANCED_CHECKBOX = 6+110;
	
	/**
	 * The check being built by the wizard; this page reads its column scope on layout and writes
	 * it back only in commitCheckInfo.
	 */
	private ComplianceCheck newComplianceCheck;

	private static final int FIELD_WIDTH = 400;
	private static final int FIELD_HEIGHT = 20;
	private EditableStringList columnsTable;
	private JTextField columnSyntaxField;
	private JCheckBox advancedCheckbox;

	public CustomCheckColumnWizardPage(CDIWizard ownerWizard,
			ComplianceCheck newComplianceCheck) {
		super(ownerWizard);
		this.newComplianceCheck = newComplianceCheck;
		setDescription("Specify the columns to check");
	}

	@Override
	public void addComponents() {
		// Overall top-level page layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Main box, to hold all components
		Box mainBox = Box.createVerticalBox();
		mainBox.add(Box.createVerticalStrut(6));

		List<String> columns = ComplianceCheckUtils.getColumnNames(newComplianceCheck.getColumnScope());
		// The list is added only when the current scope names at least one column, so columnsTable
		// stays null otherwise and every later use must check for null.
		if (columns.size() > 0) {
			addColumnsList(mainBox, columns);
			mainBox.add(Box.createVerticalStrut(6));
		}
		// The syntax field is always created, even when there is no list, because validation and
		// commit read from it.
		addColumnSyntaxField(mainBox);
		mainBox.add(Box.createVerticalStrut(6));

		addAdvancedCheckbox(mainBox);
		mainBox.add(Box.createVerticalGlue());

		add(mainBox);
		add(Box.createVerticalGlue());
	}

	/**
	 * Add the column syntax in a text field that starts out read only
	 * @param box
	 */
	protected void addColumnSyntaxField(Box box) {
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
		columnSyntaxField = layoutUtils.addTextField("Column Specification:", 'S',
				ComplianceCheckUtils.MAXLEN_COLUMNSCOPE, box);

		// set initial value
		columnSyntaxField.setText(newComplianceCheck.getColumnScope());

		columnSyntaxField.setPreferredSize(new Dimension(FIELD_WIDTH,
				FIELD_HEIGHT));
		// Starts read-only and disabled; only the advanced checkbox turns direct editing on.
		columnSyntaxField.setEditable(false);
		columnSyntaxField.setEnabled(false);


		// Lets the owner wizard react to every edit of the specification, for example to recheck
		// page validity.
		columnSyntaxField.getDocument().addDocumentListener(getDocumentUpdateListener());

		// also instruct the list of columns to update when this field is edited
		columnSyntaxField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateTable();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateTable();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				updateTable();
			}
		});

	}
	
	/**
	 * Add the list of columns referenced by this compliance check
	 * @param mainBox
	 */
	protected void addColumnsList(Box mainBox, List<String> columns) {

		Box b = Box.createHorizontalBox();
		Box inner = Box.createVerticalBox();

		// first row: label for the entire table
		Box labelBox = Box.createHorizontalBox();

		JLabel label = new JLabel("Columns Referenced:");
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());

		label.setDisplayedMnemonic('R');

		// column names may only contain letters and '*'
		columnsTable = new EditableStringList("Column Name", columns,
			new IValidator<String>() {
				@Override
				public boolean validate(String s) {
					// Blank or null names are rejected before the character loop, so an all-space
					// entry never passes.
					if (s == null || s.trim().length() == 0) {
						return false;
					}
					for (int i = 0; i< s.length(); i++) {
						char c = s.charAt(i);
						// Only letters and '*' are accepted; digits, underscores and spaces make
						// the name invalid.
						if (!Character.isLetter(c) && '*' != c) {
							return false;
						}
					}
					return true;
				}
			});
		columnsTable.addListener(new EditableStringListListener() {

			@Override
			public void stringEdited(int row, String oldValue, String newValue) {
				// The edited row is merged into the current specification text, and the field then
				// becomes the single source of truth for the scope.
				String oldColumnReq = columnSyntaxField.getText().trim();
				String newColumnReq = ComplianceCheckUtils.updateColumnScopeString(oldColumnReq, row, newValue);
				columnSyntaxField.setText(newColumnReq);
			}
		});

		JScrollPane pane = new JScrollPane(columnsTable);
		pane.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
		pane.setSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
		pane.setMaximumSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		label.setLabelFor(columnsTable);

		inner.add(labelBox);
		inner.add(Box.createVerticalStrut(6));
		Box tableBox = Box.createHorizontalBox();
		tableBox.add(pane);
		tableBox.add(Box.createHorizontalGlue());
		inner.add(tableBox);
		b.add(inner);
		mainBox.add(b);

	}
	
	/**
	 * Toggling direct edit makes the text field and the list mutually exclusive, so the two are
	 * never edited at the same time.
	 */
	protected void addAdvancedCheckbox(Box mainBox) {
		Box b = Box.createHorizontalBox();
		b.add(Box.createHorizontalStrut(LEFTSPACER_ADVANCED_CHECKBOX));
		advancedCheckbox = new JCheckBox("Direct Edit (Advanced)");
		advancedCheckbox.setMnemonic('A');
		advancedCheckbox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				boolean advanced = advancedCheckbox.isSelected();
				columnSyntaxField.setEnabled(advanced);
				columnSyntaxField.setEditable(advanced);
				// The list exists only when the initial scope referenced columns.
				if (columnsTable != null) {
					columnsTable.setEditable(!advanced);
					columnsTable.setEnabled(!advanced);	
				}
				
			}
		});
		b.add(advancedCheckbox);
		mainBox.add(b);
	}
	
	/**
	 * Update the table of columns owing to an update in the text field
	 */
	protected void updateTable() {
		if (columnsTable != null) {
			String domainReq = columnSyntaxField.getText().trim();
			// The list is rebuilt from the text with getColumnNames, as used in addComponents.
			List<String> domains = ComplianceCheckUtils.getColumnNames(domainReq);
			columnsTable.setValues(domains);
		}
	}

	public void commitCheckInfo() {
		// The untrimmed text is stored, while validation checks the trimmed form.
		newComplianceCheck.setColumnScope(columnSyntaxField.getText());
	}

	@Override
	public boolean isPageValid() {
		String columnSyntaxText = columnSyntaxField.getText().trim();
		// The scope must pass the shared scope-syntax check and must hold no quote character
		// before the wizard may move on.
		if (!ComplianceCheckUtils.isValidScopeString(columnSyntaxText)) {
			return false;
		}
		if (StringUtils.containsQuote(columnSyntaxText)) {
			return false;
		}
		return true;
	}
	

}
