/*
 * Table model with one row per study wrapper, whose cells are looked up each time they are read:
 * the CDI study name, the Rave study name and the Rave server's services URL. The constructor
 * keeps the given list by reference, so the row count follows that list.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.List;

public class RaveCDIStudyMappingTableModel extends CDIWATableModel {
	private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveCDIStudyMappingTableModel.class);
	private static final int COLINDEX_CDISTUDYNAME = 0;
	private static final int COLINDEX_RAVESTUDYNAME = 1;
	private static final int COLINDEX_RAVESERVER_ENDPOINT = 2;
	private static final int COLWIDTH_CDISTUDYNAME = 148;
	private static final int COLWIDTH_RAVESTUDYNAME = 148;
	private static final int COLWIDTH_RAVESERVER_ENDPOINT = 370;
	
	private List<ClinicalStudyRaveWrapper> wrappedStudies;
	/**
	 * This flag is set on the first failed lookup and is never reset, so at most one message is
	 * shown over this model's lifetime.
	 */
	private boolean lookupErrorShown;
	
	public RaveCDIStudyMappingTableModel(List<ClinicalStudyRaveWrapper> wrappedStudies) {
		this.wrappedStudies = wrappedStudies;
	}
	
	// column widths
	protected int getPreferredColumnWidth(int columnIndex) {
		switch(columnIndex) {
			case COLINDEX_CDISTUDYNAME: return COLWIDTH_CDISTUDYNAME;
			case COLINDEX_RAVESTUDYNAME: return COLWIDTH_RAVESTUDYNAME;
			case COLINDEX_RAVESERVER_ENDPOINT: return COLWIDTH_RAVESERVER_ENDPOINT;
		}
		return 0;
	}

	// column names
	protected String[] getTableColumnNamesArray() {
		// The header order must match the COLINDEX constants: CDI name, Rave name, server.
		return new String[] {
			BUNDLE.getString("RaveCDIStudyMappingTableModel.column.cdiname.label.txt"),
			BUNDLE.getString("RaveCDIStudyMappingTableModel.column.ravename.label.txt"),
			BUNDLE.getString("RaveCDIStudyMappingTableModel.column.raveserver.label.txt")
		};
	}

	public int getRowCount() {
		return wrappedStudies.size();
	}

	/**
	 * The row must be within the list, or get throws before any lookup is tried.
	 */
	public Object getValueAt(int row, int col) {
		ClinicalStudyRaveWrapper wrappedStudy = wrappedStudies.get(row);
		// A lookup failure leaves the cell blank; because a cell can be painted many times,
		// only the first failure shows a message and later ones are only logged.
		try {
			// All three lookups run before the column is chosen. A failure in any of them
			// therefore blanks every column of that row, not just the column that needed it.
			Study raveStudy = wrappedStudy.getRaveStudy();
			RaveServerInfo raveServerInfo = wrappedStudy.getRaveServer();
			ClinicalStudyInterface cdiStudy = wrappedStudy.getClinicalStudy();
			switch(col) {
				case COLINDEX_CDISTUDYNAME: return cdiStudy.getName();
				case COLINDEX_RAVESTUDYNAME: return raveStudy.getName();
				case COLINDEX_RAVESERVER_ENDPOINT: return raveServerInfo.getServicesUrl();
			}
		} catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
			if (!lookupErrorShown) {
				lookupErrorShown = true;
				MessageUtil.displayServiceExceptionMessage(e);
			}
		} catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			if (!lookupErrorShown) {
				lookupErrorShown = true;
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
		// The empty string is returned after a caught failure, or for a column index outside 0 to
		// 2.
		return "";
	}
}
