/*
 * Property dialog for one default content folder, built around DefaultFolderGeneralPropertyTab.
 * Every edit to the name field re-runs button enablement, and isDataValid uses the tab's non-blank
 * name check. On OK, the tab's data is applied before it is validated.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.DefaultContentFolder;
import com.ralnoro.ptc.cdi.ui.util.CDIPropertyDialog;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DefaultFolderPropertyDialog extends CDIPropertyDialog
	{
		private static final int WIDTH=500;
		private static final int HEIGHT=400;

		private DefaultFolderGeneralPropertyTab generalPage;

		public DefaultFolderPropertyDialog(Frame owner, DefaultContentFolder folder, ClinicalComponentDefaultContent defaultContent)
			{
				super(owner, "Default Folder Properties");
				setPreferredSize(new Dimension(WIDTH, HEIGHT));
				generalPage=new DefaultFolderGeneralPropertyTab(folder, defaultContent);
				addTab(generalPage);
				// The listener is attached after addTab, once the tab's name field exists.
				generalPage.getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());
			}

		/**
		 * Insert, remove and attribute changes all call go, which refreshes the buttons.
		 */
		protected DocumentListener getDocumentUpdateListener()
			{
				return new DocumentListener()
				{
					public void changedUpdate(DocumentEvent e)
					{
						go();
					}

					public void insertUpdate(DocumentEvent e)
					{
						go();
					}

					public void removeUpdate(DocumentEvent e)
					{
						go();
					}

					public void go()
					{
						updateButtonEnablement();
					}
				};
			}

		@Override
		protected boolean isDataValid()
			{
				return generalPage.isPageValid();
			}

		@Override
		protected boolean onOK()
			{
				generalPage.applyData();
				boolean isValid=generalPage.validateData();
			
				if (!isValid)
					return false;
			
				return super.onOK();
			}

	}
