/*
 * Wizard page where the user picks, from every standard's domains, the domains a bulk edit will
 * cover. It builds a domain table, with or without a path column depending on a flag, starts with
 * all rows selected, and asks the wizard to refresh its navigation buttons on each selection
 * change. The page counts as valid while at least one row is selected.
 */
package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.ui.table.util.TableSelectAllWidget;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.util.Collection;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BulkDomainSelectionWizardPage extends CDIWizardPage {

	private PathUrl folderRootPath;
	private Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap;
	private BulkDomainSelectionTable domainsTable;
	/**
	 * Left false by the four-argument constructor, which gives the table that shows paths.
	 */
	private boolean hidingPaths;
	
	public BulkDomainSelectionWizardPage(PathUrl folderRootPath, CDIWizard ownerWizard, 
			Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap, String description) {
		super(ownerWizard);
		this.standardToDomainMap = standardToDomainMap;
		this.folderRootPath = folderRootPath;
		setDescription(description);
	}
	
	public BulkDomainSelectionWizardPage(PathUrl folderRootPath, CDIWizard ownerWizard, 
			Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap, String description, boolean hidingPaths) {
		this(folderRootPath, ownerWizard, standardToDomainMap, description);
		this.hidingPaths = hidingPaths;
	}
	
	
	@Override
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		if (hidingPaths) {
			// The table chosen here receives the same root path and standard-to-domain map either
			// way; only the pathless variant differs.
			domainsTable = new BulkDomainSelectionPathlessTable(folderRootPath, standardToDomainMap);
		} else {
			domainsTable = new BulkDomainSelectionTable(folderRootPath, standardToDomainMap);
		}
		domainsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		domainsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrollPane = new JScrollPane(domainsTable);
		add(scrollPane);
		// Selecting all before the listener is attached means the initial selection triggers no
		// navigation update.
		domainsTable.selectAll();
		domainsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				getOwnerWizard().updateNavigationButtons();
			}
		});
		
		TableSelectAllWidget widget = new TableSelectAllWidget(domainsTable);
		add(widget.getUnifiedWidget());
		// Run once after adding the select-all widget so its enabled state matches the table's
		// starting selection.
		widget.updateEnablement();

	}


	public DomainStandardList getSelectedDomains() {
		// Depends on addComponents having created the table first.
		return domainsTable.getSelectedDomains();
	}


	@Override
	public boolean isPageValid() {
		return domainsTable.getSelectedRowCount()!=0;
	}


}
