package com.ralnoro.ptc.cdi.metadata.smartobjects.util;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalComponentFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalDataStandardFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalPropertyFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds clinical objects on the metadata server: data standards and terminologies by their
 * identifier, components by theirs, and the clinical content of a folder.
 */
public class MetadataBrowseUtils {

	private MetadataBrowseUtils() {
	}

	private static ServerInterface server() throws ServiceException, RemoteException {
		return ServerConnection.getInstance().getServer();
	}

	/** The data standards with this identifier. */
	public static List<BrowseMetadataInterface> browseForStandard(String standardIdentifier) throws ServiceException, RemoteException {
		ClinicalDataStandardFilter filter = new ClinicalDataStandardFilter();
		filter.searchByProperty("Identifier", standardIdentifier);
		return server().browseSearch(filter);
	}

	/** The data standard with this identifier, or null. */
	public static ClinicalDataStandardInterface findStandard(String standardIdentifier) throws ServiceException, RemoteException {
		ClinicalDataStandardFilter filter = new ClinicalDataStandardFilter();
		filter.searchByProperty("Identifier", standardIdentifier);
		// When several standards share the identifier the first one returned is used.
		// standardHasDuplicate tells when that happens.
		List found = server().search(filter);
		return found.isEmpty() ? null : (ClinicalDataStandardInterface) found.get(0);
	}

	/** The controlled terminologies with this identifier. */
	public static List<BrowseMetadataInterface> browseForTerminology(String terminologyIdentifier) throws ServiceException, RemoteException {
		// The subclass narrows the clinical property search to controlled terminologies.
		ClinicalPropertyFilter filter = new ClinicalPropertyFilter() {
			protected boolean isOfKind(MetadataInterface object) {
				return object instanceof ControlledTerminologyInterface;
			}
		};
		filter.searchByProperty("TerminologyIdentifier", terminologyIdentifier);
		return server().browseSearch(filter);
	}

	/** Whether more than one clinical component has this component identifier. */
	public static boolean componentHasDuplicate(String componentIdentifier) throws ServiceException, RemoteException {
		ClinicalComponentFilter filter = new ClinicalComponentFilter();
		filter.searchByProperty("ComponentIdentifier", componentIdentifier);
		// A single match is not a duplicate, so the component being checked may itself be among
		// the results.
		return server().search(filter).size() > 1;
	}

	/** Whether more than one data standard has this identifier. */
	public static boolean standardHasDuplicate(String standardIdentifier) throws ServiceException, RemoteException {
		return browseForStandard(standardIdentifier).size() > 1;
	}

	/**
	 * The items of the folder whose type is the given type or a subtype of it
	 * ("ClinicalComponent" finds studies and submissions).
	 */
	public static List<BrowseMetadataInterface> browseFolderForContent(FolderInterface folder, String type)
			throws ServiceException, RemoteException {
		List<BrowseMetadataInterface> content = new ArrayList<BrowseMetadataInterface>();
		if (folder != null) {
			for (Object o : folder.getItems()) {
				MetadataInterface item = (MetadataInterface) o;
				String itemType = item.getMetadataType();
				// Items without a type are skipped. Matching on type plus "." keeps
				// "ClinicalComponentX" from matching "ClinicalComponent". Each match costs one
				// more server call to fetch it for browsing.
				if (itemType != null && (itemType.equals(type) || itemType.startsWith(type + "."))) {
					content.add(server().browseFetch(item.getIdentifier(), null));
				}
			}
		}
		return content;
	}

	public static List<BrowseMetadataInterface> browseFolderForContent(SimpleObject folder, String type)
			throws ServiceException, RemoteException {
		// An ID that does not resolve to a folder gives an empty list, not an exception.
		MetadataInterface object = server().fetch(folder.getID());
		return browseFolderForContent(object instanceof FolderInterface ? (FolderInterface) object : null, type);
	}
}
