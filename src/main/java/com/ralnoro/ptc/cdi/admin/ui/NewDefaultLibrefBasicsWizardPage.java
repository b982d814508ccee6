/*
 * Wraps a DefaultLibrefGeneralPanel as a wizard page and passes data, validity and the default
 * library it builds on to that panel. Once the page is laid out, every edit to the panel's name or
 * libref field makes the owning wizard update its navigation buttons. Showing the page focuses and
 * selects the name field.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import javax.swing.BoxLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NewDefaultLibrefBasicsWizardPage extends CDIWizardPage {
	private DefaultLibrefGeneralPanel panel;
	
	public NewDefaultLibrefBasicsWizardPage(CDIWizard ownerWizard, ClinicalComponentDefaultContent defaultContent) {
		super(ownerWizard);
		this.panel = new DefaultLibrefGeneralPanel(defaultContent);
		setDescription("Specify general information for the new default library");
	}

	
	/**
	 * The panel's fields are fetched only after panel.addComponents has run, and their listeners
	 * are attached before the panel is added to the page.
	 */
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		panel.addComponents();
		panel.getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());
		panel.getLibrefField().getDocument().addDocumentListener(getDocumentUpdateListener());
		add(panel);
	}
	
	
	/**
	 * Each call returns a new listener, and insert, remove and attribute changes all go to the
	 * same go method.
	 */
	protected DocumentListener getDocumentUpdateListener() {
		return new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				go();
			}

			public void insertUpdate(DocumentEvent e) {
				go();
			}

			public void removeUpdate(DocumentEvent e) {
				go();
			}

			public void go() {
				getOwnerWizard().updateNavigationButtons();
			}
		};
	}

	
	public void applyData() {
		panel.applyData();
	}
	

	/**
	 * Validity is decided entirely by the panel.
	 */
	public boolean isPageValid() {
		return panel.isPageValid();
	}
	
	
	public void pageShown() {
		highlightNameField();
	}

	
	public void highlightNameField() {
		panel.getNameField().requestFocusInWindow();
		panel.getNameField().selectAll();
	}
	
	
	public void highlightLibrefField() {
		panel.getLibrefField().requestFocusInWindow();
		panel.getLibrefField().selectAll();
	}
	
	
	public DefaultContentLibref getDefaultLibrary() {
		return panel.getDefaultLibrary();
	}


	public DefaultLibrefGeneralPanel getPanel() {
		return panel;
	}
	
}
