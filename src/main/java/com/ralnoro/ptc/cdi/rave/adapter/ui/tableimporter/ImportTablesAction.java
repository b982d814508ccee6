package com.ralnoro.ptc.cdi.rave.adapter.ui.tableimporter;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.ThrowableContainer;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveMessageDialogs;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveRequest;
import com.ralnoro.ptc.rave.api.connect.RaveRequestBuilder;
import com.ralnoro.ptc.rave.api.connect.RaveResponse;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransaction;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionFactory;
import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemGroupDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemGroupRef;
import com.ralnoro.ptc.rave.api.objects.odm.MetaDataVersion;
import com.ralnoro.ptc.rave.api.odm.ODMMiner;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * The import tables action ui object.
 */
public class ImportTablesAction implements ActionListener
{
	// BUNDLE
	private static WAdminResource BUNDLE = WAdminResource.getBundle(ImportTablesAction.class);
	
	/**
	 * Milliseconds the fetch may run before the progress dialog with its cancel button appears.
	 */
	private static final int PROGRESS_CANCEL_DELAY = 500;
	private static final int PROGRESS_WIDTH = 232;
	private static final int PROGRESS_HEIGHT = 20;
	/**
	 * Metadata ID of the folder the tables are imported into; passed on to the wizard, which
	 * resolves and checks it.
	 */
	private String folderID;
	private ClinicalStudyRaveWrapper raveClinComp;
	/**
	 * Set by handleSuccess only when the response holds exactly one metadata version; otherwise it
	 * stays at its earlier value, null on first use, and the wizard receives that.
	 */
	private MetaDataVersion clinicalViewVersion;
	/**
	 * Filled in by actionPerformed before any fetch; fetchTables builds its request from this
	 * server and the credentials below, so neither may be used before actionPerformed sets them.
	 */
	private RaveServerInfo raveServerInfo;
	private RaveCredentials raveCredentials;

	public ImportTablesAction(ClinicalStudyRaveWrapper raveClinComp, String folderID)
	{
		this.raveClinComp = raveClinComp;
		this.folderID = folderID;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		try
		{
			Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// The server list is only checked for emptiness; the server actually queried comes
			// from the study wrapper.
			List<RaveServerInfo> servers = RaveServerUtils.getRaveApiServerInfos();
			if (servers.size() == 0)
			{
				RaveMessageDialogs.showNoRaveServersFoundWarning(Workspace.getWorkspace());
				return;
			}
			raveServerInfo = raveClinComp.getRaveServer();
			raveCredentials = RaveServerUtils.getRaveCredentials(raveServerInfo);
			// Null credentials mean none are stored for this server, which is reported to the user
			// rather than treated as an error.
			if (raveCredentials != null)
			{
				List<FormDef> raveTables = getValidRaveTables(raveClinComp);
				// An empty list also results when the fetch failed, since getRaveTables has then
				// already shown its own error dialog and returns nothing.
				if (raveTables.size() == 0)
				{
					// tell user there are no tables on the Rave server
					RaveMessageDialogs.showNoRaveTablesFoundWarning(Workspace.getWorkspace());
					return;
				}
				ImportTablesWizard wiz = new ImportTablesWizard(Workspace.getWorkspace(), raveServerInfo, raveTables, folderID, clinicalViewVersion);
				wiz.show();
			}
			else
			{
				RaveMessageDialogs.showNoRaveCredentialsFoundWarning(Workspace.getWorkspace(), raveServerInfo);
			}
		}
		catch (ServiceException ex)
		{
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayServiceExceptionMessage(ex);
		}
		catch (RemoteException ex)
		{
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayRemoteExceptionMessage(ex);
		}
		catch (SasPasswordEncodingException ex)
		{
			Workspace.getDefaultLogger().error(ex);
			RaveMessageDialogs.showRaveCredentialsRetrievalError(Workspace.getWorkspace(), raveServerInfo);
		}
		finally
		{
			// Restores the cursor on every path, including the early returns for no servers and no
			// tables.
			Workspace.getWorkspace().setCursor(oldCursor);
		}
	}
	
	/**
	 * Run a blocking RaveApi query to fetch the tables from the Rave server.
	 * This methods fetches all defined tables, and does not check if everything is valid.
	 * 
	 * @param raveClinComp
	 * @return
	 */
	protected List<FormDef> getRaveTables(final ClinicalStudyRaveWrapper raveClinComp)
	{
		// Final so the anonymous Runnable can fill it; callers get an empty list on any failure.
		final List<FormDef> returnList = new ArrayList<FormDef>();
		OpRequestUI op = new OpRequestUI();
		op.setTitle(BUNDLE.getString("ImportTablesAction.progress.title.txt"));
		op.setDelayBeforeProgressCancelDialog(PROGRESS_CANCEL_DELAY);
		op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH, PROGRESS_HEIGHT));
		op.setMessage(BUNDLE.getString("ImportTablesAction.progress.description.txt"));
		// The Runnable cannot throw checked exceptions, so any failure is stored here and handled
		// after execute returns.
		final ThrowableContainer outerThrowable = new ThrowableContainer();
		op.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					List<FormDef> returnListInside = fetchTables(raveClinComp);
					// Sorting happens before the tables are handed back, so the chooser page shows
					// them in OID order.
					sortTables(returnListInside);
					returnList.addAll(returnListInside);
				}
				catch (Throwable t)
				{
					outerThrowable.setThrowable(t);
				}
			}
		});
		// Checked after execute returns, so the error dialogs appear outside the background
		// operation.
		Throwable t = outerThrowable.getThrowable();
		if (t != null)
		{
			Workspace.getDefaultLogger().error(t);
			if (t instanceof ServiceException)
			{
				MessageUtil.displayServiceExceptionMessage((ServiceException)t);
			}
			else if (t instanceof RemoteException)
			{
				MessageUtil.displayRemoteExceptionMessage((RemoteException)t);
			}
			else
			{
				RaveMessageDialogs.showRaveApiError(Workspace.getWorkspace(), t);
			}
		}
		return returnList;
	}
	
	/**
	 * Return a list of FormDef objects from the RaveServer, filtered to exclude invalid ones.
	 * 
	 * @param raveClinComp
	 * @return
	 */
	protected List<FormDef> getValidRaveTables(final ClinicalStudyRaveWrapper raveClinComp)
	{
		// get tables
		List<FormDef> allRaveTables = getRaveTables(raveClinComp);
		// filtered invalid ones
		filterOutInvalidRaveTables(allRaveTables);
		return allRaveTables;
	}
	
	/**
	 * Take in a list of all form defs fetched from the Rave Server and remove any
	 * that do not have definitions for any columns.  CDI cannot work with them
	 * since they would be reported as having no fields.
	 * 
	 * @param tablesIn
	 */
	protected void filterOutInvalidRaveTables(List<FormDef> tablesIn)
	{
		// A form is kept if at least one of its item groups has item refs; forms whose groups are
		// all empty, or that have no groups, are dropped.
		List<FormDef> validTables = new ArrayList<FormDef>();
		for (FormDef formDef : tablesIn)
		{
			List<ItemGroupRef> igRefs = formDef.getItemGroupRefs();
			for (ItemGroupRef igref : igRefs)
			{
				// Assumes every referenced item group has a definition on the form; a missing one
				// would throw here.
				ItemGroupDef igdef = formDef.getItemGroupDef(igref);
				if (!igdef.getItemRefs().isEmpty())
				{
					validTables.add(formDef);
					break;
				}
			}
		}
		// Filters in place so the caller's list reference stays valid and keeps the sorted order.
		tablesIn.clear();
		tablesIn.addAll(validTables);
	}
	
	/**
	 * The method to fetch the available tables. May throw an error.
	 * 
	 * @param raveClinComp
	 * @return
	 * @throws ServiceException
	 * @throws RaveTransactionException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public List<FormDef> fetchTables(final ClinicalStudyRaveWrapper raveClinComp) throws ServiceException, RaveTransactionException, IOException, ParserConfigurationException
	{
		List<FormDef> returnList = new ArrayList<FormDef>();
		// Requests the study's clinical view; uses the server and credentials stored by
		// actionPerformed.
		RaveRequest request = new RaveRequestBuilder(raveServerInfo, raveCredentials).getClinicalView(raveClinComp.getRaveStudy());
		RaveTransaction transactionObject = RaveTransactionFactory.getTransaction(request);
		//connects to the server and executes the get tables request
		RaveResponse responseObject = transactionObject.execute();
		// get the tables
		if (responseObject.success())
		{
			//get the table data from the response object if we can
			handleSuccess(responseObject, returnList);
		}
		// report server error
		else
		{
			// The study name and services URL are read from the wrapper, not from the stored
			// fields, for the message only.
			throw new RaveTransactionException("Could not fetch the tables for Study " + raveClinComp.getClinicalStudy().getName() + " from the Rave server at " + raveClinComp.getRaveServer().getServicesUrl());
		}
		return returnList;
	}
	
	/**
	 * Called after the get tables request completes with a success.
	 *
	 * @param responseObject returned with a success
	 * @param formDefsFound - how this method communicates results.
	 * @throws RaveTransactionException
	 */
	protected void handleSuccess(final RaveResponse responseObject, List<FormDef> formDefsFound) throws RaveTransactionException
	{
		// Cleared first so the list holds only this response's forms even if the caller passed a
		// filled list.
		formDefsFound.clear();
		Document doc = responseObject.getResponseDocument();
		ODMMiner miner = new ODMMiner(doc);
		Map<String, FormDef> formDefMap = miner.getFormDefs();
		Collection<FormDef> itemGroupDefs = formDefMap.values();
		for(FormDef fd : itemGroupDefs)
		{
			formDefsFound.add(fd);
		}
		// Save the metadata version for this import when there is exactly one.
		List<MetaDataVersion> allVersions = miner.getMetaDataVersions();
		// With zero or several versions none is chosen and the earlier value, if any, is kept.
		if (allVersions.size() == 1)
		{
			clinicalViewVersion = allVersions.get(0);
		}
	}
	
	/**
	 * Hook for handling a get tables request that completed with a failure.
	 *
	 * @param responseObject returned with a failure
	 */
	protected void handleFailure(final RaveResponse responseObject)
	{
	}
	
	/**
	 * Case-insensitive OID order, so for example "ae" and "AE01" sort as if both were lower case.
	 */
	protected void sortTables(List<FormDef> formDefs)
	{
		Collections.sort(formDefs, new Comparator<FormDef>()
		{
			public int compare(FormDef o1, FormDef o2)
			{
				// Assumes every form has a non-null OID.
				return o1.getOid().compareToIgnoreCase(o2.getOid());
			}
		});
	}
}
