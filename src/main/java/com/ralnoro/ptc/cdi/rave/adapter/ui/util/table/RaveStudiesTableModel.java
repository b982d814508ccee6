/*
 * Holds the studies of one Rave server as table rows: a server and its credentials drive populate,
 * which fetches the study list in one request, replaces the rows with the mined result and sorts
 * them by name. The constructor fetches at once when given a server, and setRaveServer fetches
 * again only when the server differs or the previous fetch failed, then notifies listeners. IO and
 * parser errors leave an empty list and set lastPopulateFailed instead of throwing, while
 * RaveTransactionException reaches the caller.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveRequest;
import com.ralnoro.ptc.rave.api.connect.RaveRequestBuilder;
import com.ralnoro.ptc.rave.api.connect.RaveResponse;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransaction;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionFactory;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.ptc.rave.api.odm.ODMMiner;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.Workspace;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class RaveStudiesTableModel extends CDIWATableModel
{
	private static final int COLINDEX_NAME = 0;
	
	private static final int COLINDEX_PROTOCOLNAME = 1;
	
	private static final int COLWIDTH_NAME = 355;
	
	private static final int COLWIDTH_PROTOCOLNAME = 200;

	private RaveServerInfo server;

	private RaveCredentials credentials;
	
	private List<Study> studies;
	
	/**
	 * True when the latest fetch or credential lookup did not finish; setRaveServer then fetches
	 * again even for an equal server.
	 */
	private boolean lastPopulateFailed;
	
	public RaveStudiesTableModel(RaveServerInfo server) 
			throws ServiceException, RemoteException, 
				SasPasswordEncodingException, RaveTransactionException 
	{
		this.server = server;
		studies = new ArrayList<Study>();
		// With a null server the model starts with zero rows and no credentials, and nothing is
		// fetched.
		if (server != null)
		{
			credentials = RaveServerUtils.getRaveCredentials(this.server);
			populate();
		}
	}
	
	public void setRaveServer(RaveServerInfo newServer) 
			throws ServiceException, RemoteException, 
				SasPasswordEncodingException, RaveTransactionException 
	{
		boolean serverHasChanged = false;
		if (lastPopulateFailed)
		{
			serverHasChanged = true;
		}
		else
		{
			if (server == null)
			{
				serverHasChanged = (newServer != null);
			}
			else
			{
				// With a previous server, a null newServer counts as changed but is skipped by the
				// check below, so the old rows stay.
				serverHasChanged = (! server.equals(newServer));
			}
		}
		if (serverHasChanged && newServer != null)
		{
			// Marked failed before the credential lookup so that, if it throws, the next call
			// retries even with the same server; cleared once credentials are in hand.
			lastPopulateFailed = true;
			server = newServer;
			credentials = RaveServerUtils.getRaveCredentials(server);
			lastPopulateFailed = false;
			try 
			{
				populate();
			}
			catch (RaveTransactionException e) 
			{
				// Keeps the failed state so a repeat call with this server tries again, then
				// rethrows.
				lastPopulateFailed = true;
				throw(e);
			}
			// Listeners are notified after every fetch that returns; the constructor fires nothing
			// since no listener exists yet.
			fireTableDataChanged();
		}
	}
	
	protected void populate() throws RaveTransactionException 
	{
		fetchStudies();
		sortStudies();
	}


	protected void fetchStudies() throws RaveTransactionException 
	{
		RaveRequest request = new RaveRequestBuilder(server, credentials).getStudies();
		RaveTransaction transactionObject = RaveTransactionFactory.getTransaction(request);
        try
        {
            RaveResponse responseObject = transactionObject.execute();
            if (! responseObject.success())
    		{
    			handleFailure(responseObject);
    		}
            else
            {
    			handleSuccess(responseObject);
    		}            
        }
        catch (IOException e)
        {
            // IO and parser errors are logged, the old rows are dropped and the fetch is marked
            // as failed.
            Workspace.getDefaultLogger().error(e); 
            studies.clear();
            lastPopulateFailed = true;
        }
        catch (ParserConfigurationException e)
        {
            Workspace.getDefaultLogger().error(e);
            studies.clear();
            lastPopulateFailed = true;
        }
	}

	protected void handleSuccess(RaveResponse responseObject) 
			throws RaveTransactionException 
	{
		// Rows are cleared only after a successful response, so a non-success response leaves the
		// previous rows in place.
		studies.clear();
		Document doc = responseObject.getResponseDocument();
		ODMMiner miner = new ODMMiner(doc);
		List<Study> minedStudies = miner.getStudies();
		studies.addAll(minedStudies);
	}
	
	protected void handleFailure(RaveResponse responseObject)
	{
		// need to figure out what to do here
	}
	

	protected void sortStudies()
	{
		// Sorts in place by name ignoring case, so "alpha" comes before "Beta", where a plain
		// compare would put "B" first.
		Collections.sort(studies, new Comparator<Study>() {
			@Override
            public int compare(Study o1, Study o2) 
			{
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
	}

	@Override
	protected int getPreferredColumnWidth(int columnIndex)
	{
		// Columns other than name and protocol name get a preferred width of zero.
		switch (columnIndex)
		{
			case COLINDEX_NAME:
				return COLWIDTH_NAME;
			case COLINDEX_PROTOCOLNAME:
				return COLWIDTH_PROTOCOLNAME;
			default:
				return 0;
		}
	}
	

	@Override
	protected String[] getTableColumnNamesArray() 
	{
		return new String[] {"Study Name", "Protocol Name"};
	}

	@Override
	public int getRowCount() 
	{
		return studies.size();
	}

	@Override
	public Object getValueAt(int row, int col) 
	{
		// Row must lie in 0..size-1; any other index makes the list throw.
		Study study = studies.get(row);
		switch (col)
		{
			case COLINDEX_NAME:
				return study.getName();
			case COLINDEX_PROTOCOLNAME:
				return study.getProtocolName();
			default:
				return "";
		}
	}
	
	public Study getStudy(int selectedRowIndex)
	{
		return studies.get(selectedRowIndex);
	}
	
	public List<Study> getStudies()
	{
		// Returns the model's own list, so a caller's changes alter the rows without any table
		// event.
		return studies;
	}
	
}
