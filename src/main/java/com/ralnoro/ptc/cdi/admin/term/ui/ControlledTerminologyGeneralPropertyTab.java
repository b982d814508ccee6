/*
 * Property tab that edits a terminology's package version and its table list, and shows the
 * identifier read-only. A clone taken at construction serves as the undo copy. OK writes the
 * fields into the live object and sends it to the server, while Cancel puts back only the original
 * table list.
 */
package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.workspace.WAPropertyTab;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextField;

public class ControlledTerminologyGeneralPropertyTab extends WAPropertyTab {

	private static final int WIDGET_WIDTH = 480;
	private static final int WIDGET_HEIGHT = 20;

	private static final int MAX_LENGTH_VERSION_FIELD = 60;

	private ControlledTerminology terminology;
	private ControlledTerminology originalTerminology;
	private ControlledTerminologyInterface serverTerm;

	private JTextField versionField;
	private JTextField identifierField;

	private TerminologySetTablePanel tablePanel;

	public ControlledTerminologyGeneralPropertyTab(
			ControlledTerminology terminology,
			ControlledTerminologyInterface serverTerm) {
		setName("Properties");
		
		this.terminology = terminology;
		// Cloned before any edits so that onParentCancel can restore the table list the tab
		// started with.
		originalTerminology = (ControlledTerminology) this.terminology.clone();
		
		this.serverTerm = serverTerm;

		// The components must exist before initData writes into the text fields.
		addComponents();
		initData();
	}

	protected void initData() {
		versionField.setText(terminology.getTerminologyPackageVersion());
		identifierField.setText(terminology.getTerminologyPackageIdentifier());
	}

	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils(WIDGET_WIDTH,
				WIDGET_HEIGHT);

		createAndAddVersionField(layoutUtils);
		add(Box.createVerticalStrut(24));

		createAndAddIdentifierField(layoutUtils);
		add(Box.createVerticalStrut(24));

		createAndAddTable();

		add(Box.createVerticalGlue());
	}

	protected void createAndAddTable() {
		Box b = Box.createHorizontalBox();
		tablePanel = new TerminologySetTablePanel(terminology);
		b.add(tablePanel);
		add(b);
	}

	protected void createAndAddVersionField(BoxLayoutUtils boxLayoutUtils) {
		Box b = Box.createHorizontalBox();

		versionField = boxLayoutUtils.addTextField("Version:", 'V',
				MAX_LENGTH_VERSION_FIELD, b);

		add(b);
	}

	protected void createAndAddIdentifierField(BoxLayoutUtils boxLayoutUtils) {
		Box b = Box.createHorizontalBox();

		identifierField = boxLayoutUtils.addTextField("Identifier:", 'I', b);
		identifierField.setEditable(false);
		identifierField.setEnabled(false);

		add(b);
	}

	public void applyData() {
		// The version is trimmed, so " 1.2 " is stored as "1.2".
		terminology.setTerminologyPackageVersion(versionField.getText().trim());
				
		// Replaces the contents of the list returned by the terminology with the panel's current
		// tables.
		terminology.getTerminologyTables().clear();
		terminology.getTerminologyTables().addAll(tablePanel.getTables());
	}

	public void onParentOK() {
		// The fields are copied into the object first so that the server update sends the edited
		// values.
		applyData();

		MetaDataServerInterfaceFactory.getServerInterface()
				.updateControlledTerminologyCDIOnly(terminology, serverTerm);

		super.onParentOK();
	}

	public void onParentCancel() {
		// Only the tables are restored. The version changes only through applyData, so a cancel
		// leaves it unchanged unless applyData ran earlier.
		terminology.getTerminologyTables().clear();
		terminology.getTerminologyTables().addAll(originalTerminology.getTerminologyTables());
		super.onParentCancel();

	}
}
