/*
 * A modal-style properties dialog for one folder inside a folder template, holding a single
 * general tab built from the folder and its owning template. Typing in that tab's name field
 * triggers the base dialog's button-enablement update, which can consult isDataValid. On OK, the
 * tab's values are applied, then checked with messages for the user, and only a passing check
 * reaches the base class's OK handling.
 */
package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateFolder;
import com.ralnoro.ptc.cdi.ui.util.CDIPropertyDialog;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FolderTemplateFolderPropertyDialog extends CDIPropertyDialog {
	
	private static final int WIDTH = 500;
	private static final int HEIGHT = 400;

	private FolderTemplateFolderGeneralPropertyTab generalPage;
	
	/**
	 * The protected constructor runs first and sets the title and size; the tab is created only
	 * afterwards, so generalPage is null until this line finishes.
	 */
	public FolderTemplateFolderPropertyDialog(Frame owner, FolderTemplateFolder folder, FolderTemplate ownerTemplate) {
		this(owner, folder);
		generalPage = new FolderTemplateFolderGeneralPropertyTab(folder, ownerTemplate);
		addTab(generalPage);
		
		// Autoenable OK button
		generalPage.getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());		
	}
	
	
	protected FolderTemplateFolderPropertyDialog(Frame owner, FolderTemplateFolder folder) {
		super(owner, "Folder Properties");
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
	}
	
	/**
	 * Each call returns a new listener; every kind of text change funnels into one
	 * updateButtonEnablement call.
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
				updateButtonEnablement();
			}
		};
	}
	
	
	@Override
	protected boolean isDataValid() {		 
		return generalPage.isPageValid();
	}
	
	
	/* Called when the user clicks OK, and applies data, validates it, etc. */
	protected boolean onOK() {
		
		// applyData runs before validateData and whatever the outcome, so a false return here does
		// not undo the applied values.
		generalPage.applyData();
		
		// Validate data: use method in general page that gives user meaningful
		// messages if the data is not valid
		boolean isValid = generalPage.validateData();
		if (!isValid) {
			return false;
		}
		
		return super.onOK();
	}

}
