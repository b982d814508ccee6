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
 * Wizard page for setting up a compliance check's domain (table) scope. The referenced domains
 * are shown in an editable list, and the full domain specification can be edited directly in
 * advanced mode. The specification is validated before the page is accepted.
 */
public class CustomCheckDomainWizardPage extends CDIWizardPage {

	/**
	 * Fixed size of the scroll pane around the domain list; preferred, current and maximum size
	 * all use it so BoxLayout cannot stretch the table.
	 */
	private static final int TABLE_WIDTH = 400;
	private static final int TABLE_HEIGHT = 100;

	/**
	 * Width of left spacer component for the advanced checkbox. Lines up
	 * checkbox with other page elements
	 */
	private static final int LEFTSPACER_ADVANCED_CHECKBOX = 6 + 110;

	/**
	 * The check being built by the wizard; this page reads its table scope on layout and writes it
	 * back only in commitCheckInfo.
	 */
	private ComplianceCheck newComplianceCheck;
	private JTextField domainSyntaxField;
	private JCheckBox advancedCheckbox;

	private static final int FIELD_WIDTH = 400;
	private static final int FIELD_HEIGHT = 20;
	private EditableStringList domainsTable;

	public CustomCheckDomainWizardPage(CDIWizard ownerWizard,
			ComplianceCheck newComplianceCheck) {
		super(ownerWizard);
		this.newComplianceCheck = newComplianceCheck;
		setDescription("Specify the domains to check");
	}

	@Override
	public void addComponents() {
		// Overall top-level page layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Main box, to hold all components
		Box mainBox = Box.createVerticalBox();
		mainBox.add(Box.createVerticalStrut(6));

		List<String> domains = ComplianceCheckUtils.getDomainNames(newComplianceCheck.getTableScope());
		// The list is added only when the current table scope names at least one domain, so
		// domainsTable stays null otherwise and every later use must check for null.
		if (domains.size() > 0) {
			addDomainsList(mainBox, domains);
			mainBox.add(Box.createVerticalStrut(6));
		}
		// The syntax field is always created because validation and commit read from it, even when
		// there is no list.
		addDomainSyntaxField(mainBox);
		mainBox.add(Box.createVerticalStrut(6));

		addAdvancedCheckbox(mainBox);
		mainBox.add(Box.createVerticalGlue());

		add(mainBox);
		add(Box.createVerticalGlue());
	}

	/**
	 * Add the list of domains referenced by this compliance check
	 * 
	 * @param mainBox
	 */
	protected void addDomainsList(Box mainBox, List<String> domains) {

		Box b = Box.createHorizontalBox();
		Box inner = Box.createVerticalBox();

		// first row: label for the entire table
		Box labelBox = Box.createHorizontalBox();

		JLabel label = new JLabel("Domains Referenced:");
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());

		label.setDisplayedMnemonic('R');

		// domain IDs may only contain letters and '*'
		domainsTable = new EditableStringList("Domain ID", domains,
				new IValidator<String>() {
					@Override
					public boolean validate(String s) {
						// Null or blank IDs are rejected before the character loop.
						if (s == null || s.trim().length() == 0) {
							return false;
						}
						for (int i = 0; i < s.length(); i++) {
							char c = s.charAt(i);
							// Only letters and '*' are accepted in a domain ID; digits and
							// underscores are rejected.
							if (!Character.isLetter(c) && '*' != c) {
								return false;
							}
						}
						return true;
					}
				});
		domainsTable.addListener(new EditableStringListListener() {

			@Override
			public void stringEdited(int row, String oldValue, String newValue) {
				// The edited row is merged into the current specification text, and setText then
				// triggers updateTable through the document listener, refreshing the list from the
				// new string.
				String oldDomainReq = domainSyntaxField.getText().trim();
				String newDomainReq = ComplianceCheckUtils
						.updateTableScopeString(oldDomainReq, row, newValue);
				domainSyntaxField.setText(newDomainReq);
			}
		});

		JScrollPane pane = new JScrollPane(domainsTable);
		pane.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
		pane.setSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
		pane.setMaximumSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		label.setLabelFor(domainsTable);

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
	 * Direct edit makes the text field and the list mutually exclusive editors of the same scope.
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
				domainSyntaxField.setEnabled(advanced);
				domainSyntaxField.setEditable(advanced);
				// The list exists only when the initial scope referenced domains.
				if (domainsTable != null) {
					domainsTable.setEditable(!advanced);
					domainsTable.setEnabled(!advanced);
				}
			}
		});
		b.add(advancedCheckbox);
		mainBox.add(b);
	}

	/**
	 * Add the domain syntax in a text field that starts out read only
	 * 
	 * @param box
	 */
	protected void addDomainSyntaxField(Box box) {
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
		domainSyntaxField = layoutUtils.addTextField("Domain Specification:",
				'S', ComplianceCheckUtils.MAXLEN_TABLESCOPE, box);

		// set initial value
		domainSyntaxField.setText(newComplianceCheck.getTableScope());

		domainSyntaxField.setPreferredSize(new Dimension(FIELD_WIDTH,
				FIELD_HEIGHT));
		// Read-only and disabled until the advanced checkbox is selected.
		domainSyntaxField.setEditable(false);
		domainSyntaxField.setEnabled(false);

		// Lets the owner wizard react to every edit, for example to recheck page validity.
		domainSyntaxField.getDocument().addDocumentListener(
				getDocumentUpdateListener());

		// also instruct the list of domains to update when this field is edited
		domainSyntaxField.getDocument().addDocumentListener(
				new DocumentListener() {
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
	 * Update the table of domains owing to an update in the text field
	 */
	protected void updateTable() {
		if (domainsTable != null) {
			String domainReq = domainSyntaxField.getText().trim();
			List<String> domains = ComplianceCheckUtils
					.getDomainNames(domainReq);
			domainsTable.setValues(domains);
		}
	}

	public void commitCheckInfo() {
		// The untrimmed text is stored, while validation checks the trimmed form.
		newComplianceCheck.setTableScope(domainSyntaxField.getText());
	}

	@Override
	public boolean isPageValid() {
		String domainSyntaxText = domainSyntaxField.getText().trim();

		// Same acceptance rules as the column page: valid scope syntax and no quote character.
		if (!ComplianceCheckUtils.isValidScopeString(domainSyntaxText)) {
			return false;
		}
		if (StringUtils.containsQuote(domainSyntaxText)) {
			return false;
		}
		return true;
	}
	
	

}
