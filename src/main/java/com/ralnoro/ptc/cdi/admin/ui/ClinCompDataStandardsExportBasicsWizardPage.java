package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import javax.swing.BoxLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page that wraps a ClinCompDataStandardsExportPanel and keeps the wizard's navigation
 * buttons in step with the export location field.
 */
public class ClinCompDataStandardsExportBasicsWizardPage extends CDIWizardPage {
	private static final long serialVersionUID = 1L;
	private ClinCompDataStandardsExportPanel panel;

	public ClinCompDataStandardsExportBasicsWizardPage(CDIWizard ownerWizard, DataModelBasicInfo dataStandard) {
		super(ownerWizard);
		// The panel is only built here; its components are created later in addComponents, so
		// panel field getters return null until then.
		panel = new ClinCompDataStandardsExportPanel(dataStandard);
		setDescription("Specify location for exporting data standard");
	}

	public String getExportLocation() {return panel.getExportLocation();}

	/**
	 * Instantiate and add the required components.
	 * 
	 * @see com.ralnoro.ptc.cdi.ui.util.CDIWizardPage#addComponents()
	 */
	@Override
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		panel.addComponents();
		// Must run after panel.addComponents(), because the export location field does not exist
		// before that call.
		panel.getExportLocationField().getDocument().addDocumentListener(getDocumentUpdateListener());
		this.add(panel);
	}

	/**
	 * Listener invoked when the content of the Export Location field changes.
	 * @return DocumentListener 
	 */
	@Override
	protected DocumentListener getDocumentUpdateListener() {
		return new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				this.go();
			}

			public void insertUpdate(DocumentEvent e) {
				this.go();
			}

			public void removeUpdate(DocumentEvent e) {
				this.go();
			}

			// Every kind of document change re-asks the wizard to refresh its buttons, which in
			// turn consult isPageValid.
			public void go() {
				getOwnerWizard().updateNavigationButtons();
			}
		};
	}

	/**
	 * Apply the data to the basic information panel.
	 */
	public void applyData() {
		 panel.applyData();

	}

	/**
	 * Is the current user selection valid.
	 * @return boolean 
	 */
	@Override
	public boolean isPageValid() {
		return panel.isPageValid();
	}

	/**
	 * Highlights the export location field when the page is shown.
	 */
	@Override
	public void pageShown() {
		highlightExportLocationField();
	}
	
	public void highlightExportLocationField() {
		panel.getExportLocationField().requestFocusInWindow();
		panel.getExportLocationField().selectAll();
	}
	
	public ClinCompDataStandardsExportPanel getPanel(){
		return panel;
	}

}
