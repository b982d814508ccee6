/*
 * Lists the data tables of a chosen library as a selectable table with select-all controls.
 * addComponents creates the table and its button widget, and setLibrary has to come after it
 * because it fills that table. setLibrary fetches each library member from its own repository and
 * keeps only the members that resolve to data tables. The tables supplied at construction are
 * handed to the table before any rows are loaded, and getSelectedTables reads the user's choice
 * back out.
 */
package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.ui.table.util.DataTableTable;
import com.ralnoro.ptc.cdi.ui.table.util.TableSelectAllWidget;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.workspace.MessageUtil;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * This wizard panel lists the DataTable objects located in the library selected
 * by the <code>AddTerminologySetSourceLibraryWizardPage</code>, allowing for
 * the selection of one or more tables.
 */
public class AddTerminologySetSourceTablesWizardPage extends CDIWizardPage {

	private DataTableTable table;
	private TableSelectAllWidget widget;

	/**
	 * Held by reference from the constructor and passed to the table in createAndAddTable; nothing
	 * else here reads it.
	 */
	private List<DataTableInterface> dontShowTheseTables;

	/**
	 * Constructor.
	 * 
	 * @param wizard
	 *            owning wizard
	 * @param alreadySelectedTables
	 *            tables to leave out of the list
	 */
	public AddTerminologySetSourceTablesWizardPage(
			CDIWizard wizard, List<DataTableInterface> alreadySelectedTables) {
		super(wizard);
		setDescription("Select terminology tables");
		dontShowTheseTables = alreadySelectedTables;
	}

	@Override
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		Box outerBox = Box.createVerticalBox();
		createAndAddTable(outerBox);
		outerBox.add(Box.createVerticalStrut(6));
		createAndAddSelectionButtons(outerBox);

		add(outerBox);
	}

	protected void createAndAddTable(Box componentBox) {
		table = new DataTableTable();
		// Set before setLibrary loads any rows, because the table is created here and only filled
		// later.
		table.setExcludedTables(dontShowTheseTables);

		JScrollPane pane = new JScrollPane(table);
		JLabel tableLabel = new JLabel();
		tableLabel.setText("Tables in the library:");
		tableLabel.setDisplayedMnemonic('t');
		tableLabel.setLabelFor(table);

		Box outerBox = Box.createVerticalBox();

		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());
		outerBox.add(labelBox);
		outerBox.add(Box.createVerticalStrut(6));
		outerBox.add(pane);

		componentBox.add(outerBox);
	}

	protected void createAndAddSelectionButtons(Box componentBox) {
		// Built from the table created just before, so createAndAddTable has to run first.
		widget = new TableSelectAllWidget(table);
		componentBox.add(widget.getUnifiedWidget());
	}

	/**
	 * Always true, so this page never blocks navigation on its own, even when no table is
	 * selected.
	 */
	public boolean isPageValid() {
		return true;
	}

	public void setLibrary(SASLibrary library) {
		Cursor oldCursor = getCursor();

		try {
			// The wait cursor covers the remote calls below, and the finally block restores the
			// earlier cursor whether the load succeeds or fails.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));

			List tableListFromLibrary = library.getTables();

			Iterator i = tableListFromLibrary.iterator();
			List<DataTableInterface> dataTableList = new ArrayList<DataTableInterface>();

			while (i.hasNext()) {
				Object o = i.next();
				// Entries that are not CMetadata are skipped without any message.
				if (o instanceof CMetadata) {
					CMetadata cmd = (CMetadata) o;

					RepositoryInterface repo = MetaDataServerInterfaceFactory
							.getServerInterface().getRepository(
									cmd.getRepositoryID());
					// The fetch key is the object id, then a slash, then the metadata type name,
					// looked up in the repository that the entry reports as its own.
					MetadataInterface mi = repo.fetch(cmd.getId() + '/'
							+ cmd.getCMetadataType());

					if (mi instanceof DataTableInterface) {
						dataTableList.add((DataTableInterface) mi);
					}
				}
			}

			// If any remote call above throws, this line is never reached and the table keeps the
			// rows it had before.
			table.setTables(dataTableList);
			widget.updateEnablement();
		} catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (MdException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
		} catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} finally {
			setCursor(oldCursor);
		}
	}

	public List<DataTableInterface> getSelectedTables() {
		return table.getSelectedTables();
	}
}
