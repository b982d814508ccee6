package com.ralnoro.ptc.cdi.ui.metadata.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import org.junit.After;
import org.junit.Test;

import com.ralnoro.ptc.cdi.admin.ui.AdminTab;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

/**
 * Importing a data standard from the admin tab: the import wizard finds the toolkit import plug-in
 * through the host's plug-in loader and builds the standard from the toolkit's sample tables.
 */
public class MetadataImportWizardTest {

	@After
	public void end() {
		WAStandardDialog.setDriver(null);
		MessageUtil.setRecording(false, 0);
	}

	/** Picks the list entry starting with the text on the current page. */
	private static void pick(WAWizardDialog wizard, String text) {
		JList list = AdminTab.find((Container) wizard.getWizardModel().getCurrent().getTab(), JList.class);
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (String.valueOf(list.getModel().getElementAt(i)).startsWith(text)) {
				list.setSelectedIndex(i);
			}
		}
	}

	@Test
	public void importedStandardHasTheToolkitsDomainTemplatesAndColumnGroups() throws Exception {
		AdminTab admin = new AdminTab(true);
		final List<String> pages = new ArrayList<String>();
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				WAWizardDialog wizard = (WAWizardDialog) dialog;
				pick(wizard, "Clinical Data Standards Toolkit");
				wizard.clickNext();
				pick(wizard, "CDISC-SDTM");
				wizard.clickNext();
				pick(wizard, "3.1.2");
				while (!"SUMMARY".equals(wizard.getWizardModel().getCurrent().getTabName())) {
					pages.add(wizard.getWizardModel().getCurrent().getTabName());
					wizard.clickNext();
				}
				wizard.clickFinish();
			}
		});
		admin.select("Data Standards");
		admin.run("Import...");

		assertEquals("[VERSION, GENERAL, DOMAINPROP, DOMAINCOLPROP, MODELGRP, MODELCOLGRP, DOMAIN, DOMAINCOL]",
				pages.toString());
		assertEquals("[]", MessageUtil.getRecordedMessages().toString());
		List<String> standards = new ArrayList<String>();
		for (Metadata m : admin.repo.getAllObjects()) {
			if ("ClinicalDataStandard".equals(m.getType())) {
				standards.add(m.getName());
			}
		}
		assertTrue(standards.toString(), standards.contains("New Data Standard"));
		assertEquals("[AE (Adverse Events), DM (Demographics)]",
				children(admin, "Data Standards", "New Data Standard", "Domain Templates"));
		assertEquals("[IDENTIFIERS, EVENTS]",
				children(admin, "Data Standards", "New Data Standard", "Column Groups"));
	}

	private static String children(AdminTab a, String... labels) {
		List<String> l = new ArrayList<String>();
		Object node = a.path(labels).getLastPathComponent();
		for (int i = 0; i < a.tree.getModel().getChildCount(node); i++) {
			l.add(String.valueOf(a.tree.getModel().getChild(node, i)));
		}
		return l.toString();
	}

	@Test
	public void importedTerminologyRegistersTheToolkitsCodeListTableInTheChosenFolder() throws Exception {
		AdminTab admin = new AdminTab(true);
		String folderId = null;
		for (Metadata m : admin.repo.getAllObjects()) {
			if ("Controlled Terminology".equals(m.getName()) && "Folder".equals(m.getType())) {
				folderId = m.getIdentifier();
			}
		}
		final SimpleObject folder = new SimpleObjectImpl("Controlled Terminology", folderId, "Tree", "Folder");
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				WAWizardDialog wizard = (WAWizardDialog) dialog;
				pick(wizard, "Clinical Data Standards Toolkit");
				wizard.clickNext();
				pick(wizard, "CDISC-TERMINOLOGY");
				wizard.clickNext();
				pick(wizard, "CDISC-SDTM, 201101");
				wizard.clickNext();
				WAComboBox libraries = AdminTab.find((Container) wizard.getWizardModel().getCurrent().getTab(),
						LibraryConnectPanel.class).getLibraryComboBox();
				for (int i = 0; i < libraries.getItemCount(); i++) {
					if (String.valueOf(libraries.getItemAt(i)).equals("CDISC Terminology 2011")) {
						libraries.setSelectedIndex(i);
					}
				}
				wizard.clickNext();
				AdminTab.find((Container) wizard.getWizardModel().getCurrent().getTab(), ObjectSelectorPanel.class)
						.setSelectedObject(folder);
				wizard.clickNext();
				wizard.clickFinish();
			}
		});
		admin.select("Data Standards");
		admin.run("Import...");

		assertEquals("[]", MessageUtil.getRecordedMessages().toString());
		List<String> registered = new ArrayList<String>();
		for (Metadata m : admin.repo.getAllObjects()) {
			if ("terms".equalsIgnoreCase(m.getName()) && m.getParent() != null) {
				registered.add(((Metadata) m.getParent()).getName());
			}
		}
		assertEquals("[Controlled Terminology]", registered.toString());
	}
}
