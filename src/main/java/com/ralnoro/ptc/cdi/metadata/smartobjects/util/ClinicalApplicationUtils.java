package com.ralnoro.ptc.cdi.metadata.smartobjects.util;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertyModels;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.ExtensionInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The application's own metadata on the server:
 * <ul>
 * <li>the application component, a ConfiguredComponent named {@link #APPLICATION_NAME}; it
 * holds the property models of the clinical types (property sets with the role PropertyModel,
 * named by the type) and the default libraries of each component type (Extension objects whose
 * value is the libref, associated under DefaultLibraries.&lt;type&gt;);</li>
 * <li>the folders below {@link #APPLICATION_FOLDER}: {@link #DATA_STANDARDS_FOLDER},
 * {@link #CONTROLLED_TERMINOLOGY_FOLDER} and, below {@link #DEFAULT_CONTENT_FOLDER}, one default
 * folder tree per component type.</li>
 * </ul>
 */
public class ClinicalApplicationUtils {

	public static final String STUDY_TYPE = "ClinicalComponent.Study";
	public static final String SUBMISSION_TYPE = "ClinicalComponent.Submission";
	public static final String DATA_STANDARD_TYPE = "ClinicalDataStandard";
	public static final String CONTROLLED_TERMINOLOGY_TYPE = "ControlledTerminology";
	/** Prefix of the clinical component server types. */
	public static final String COMPONENT_TYPE_PREFIX = "ClinicalComponent.";

	public static final String APPLICATION_NAME = "Clinical Data Integration";
	public static final String APPLICATION_FOLDER = "/Products/Clinical Standards";
	public static final String DATA_STANDARDS_FOLDER = "Data Standards";
	public static final String CONTROLLED_TERMINOLOGY_FOLDER = "Controlled Terminology";
	public static final String DEFAULT_CONTENT_FOLDER = "Default Content";
	/** Folders of a data standard, below the folder holding the standard. */
	public static final String TEMPLATES_FOLDER = "Templates";
	public static final String COLUMN_GROUPS_FOLDER = "ColumnGroups";
	public static final String VALIDATION_FOLDER = "Validation";

	static final String DEFAULT_LIBRARIES = "DefaultLibraries";

	private ClinicalApplicationUtils() {
	}

	private static ServerInterface server() throws ServiceException, RemoteException {
		return ServerConnection.getInstance().getServer();
	}

	/** The application component, or null when the server has none. */
	public static SoftwareComponentInterface getApplicationComponent() throws ServiceException, RemoteException {
		// Each call searches the server again by exact name. When several components match, the
		// first one returned is used.
		Filter filter = new Filter("ConfiguredComponent");
		filter.addFilterComponent(new FilterComponent("Name", FilterComponent.EQUALS, APPLICATION_NAME));
		List found = server().search(filter);
		return found.isEmpty() ? null : (SoftwareComponentInterface) found.get(0);
	}

	/** The server types of the clinical components. */
	public static List<String> getClinicalComponentTypes() throws ServiceException, RemoteException {
		// A new list on every call, so callers may change it freely.
		return new ArrayList<String>(Arrays.asList(STUDY_TYPE, SUBMISSION_TYPE));
	}

	/** "Study" for ClinicalComponent.Study; other types as given. */
	public static String getClinicalComponentDisplayType(String serverType) {
		// Null and unprefixed types come back unchanged. "ClinicalComponent.Study" gives "Study".
		if (serverType != null && serverType.startsWith(COMPONENT_TYPE_PREFIX)) {
			return serverType.substring(COMPONENT_TYPE_PREFIX.length());
		}
		return serverType;
	}

	/** ClinicalComponent.Study for "Study"; a server type as given. */
	public static String getClinicalComponentServerType(String displayType) {
		// A type that already has the prefix passes through unchanged, so converting twice does no
		// harm.
		if (displayType == null || displayType.startsWith(COMPONENT_TYPE_PREFIX)) {
			return displayType;
		}
		return COMPONENT_TYPE_PREFIX + displayType;
	}

	/** The property model of a clinical type by key (empty when the application holds none). */
	public static Map<String, PropertySpecificationInterface> getTypePropertyModel(String type) throws ServiceException, RemoteException {
		SoftwareComponentInterface application = getApplicationComponent();
		if (application == null) {
			// A new, empty and changeable map, so callers need not check for null.
			return new LinkedHashMap<String, PropertySpecificationInterface>();
		}
		return PropertyModels.read(application, type);
	}

	// ---- folders ----

	private static FolderInterface getFolder(String path) throws ServiceException, RemoteException {
		// The path is resolved on the connected server. It is null when nothing is found there or
		// the object is not a folder.
		MetadataInterface folder = server().getObjectByPath(new PathUrl(server().getName(), path));
		return folder instanceof FolderInterface ? (FolderInterface) folder : null;
	}

	/**
	 * Names match case-sensitively. A null parent gives null even when create is set, so a missing
	 * folder higher up is never made here.
	 */
	private static FolderInterface getSubfolder(FolderInterface parent, String name, boolean create) throws ServiceException, RemoteException {
		if (parent == null) {
			return null;
		}
		for (Object o : parent.getSubfolders()) {
			FolderInterface f = (FolderInterface) o;
			if (name.equals(f.getName())) {
				return f;
			}
		}
		return create ? parent.makeSubfolder(name) : null;
	}

	public static FolderInterface getDataStandardsFolder() throws ServiceException, RemoteException {
		return getFolder(APPLICATION_FOLDER + "/" + DATA_STANDARDS_FOLDER);
	}

	public static FolderInterface getControlledTerminologyFolder() throws ServiceException, RemoteException {
		return getFolder(APPLICATION_FOLDER + "/" + CONTROLLED_TERMINOLOGY_FOLDER);
	}

	/** The root of the default folder tree of a component type (made when missing). */
	public static FolderInterface getDefaultTreeRoot(String serverType) throws ServiceException, RemoteException {
		// Default Content and the type folder are made when missing. APPLICATION_FOLDER itself is
		// not, so without it the result is null.
		FolderInterface content = getSubfolder(getFolder(APPLICATION_FOLDER), DEFAULT_CONTENT_FOLDER, true);
		return getSubfolder(content, serverType, true);
	}

	private static FolderInterface getDataStandardFolder(String standardIdentifier, String name) throws ServiceException, RemoteException {
		MetadataInterface standard = MetadataBrowseUtils.findStandard(standardIdentifier);
		// These folders sit beside the standard in the folder that holds it, and are made when
		// missing. The result is null when no standard has the identifier.
		return standard == null ? null : getSubfolder(standard.getParent(), name, true);
	}

	public static FolderInterface getDataStandardTemplatesFolder(String standardIdentifier) throws ServiceException, RemoteException {
		return getDataStandardFolder(standardIdentifier, TEMPLATES_FOLDER);
	}

	public static FolderInterface getDataStandardColumnGroupsFolder(String standardIdentifier) throws ServiceException, RemoteException {
		return getDataStandardFolder(standardIdentifier, COLUMN_GROUPS_FOLDER);
	}

	public static FolderInterface getDataStandardValidationFolder(String standardIdentifier) throws ServiceException, RemoteException {
		return getDataStandardFolder(standardIdentifier, VALIDATION_FOLDER);
	}

	// ---- default libraries ----

	/** The default libraries of a component type (Extension objects: name, libref as value). */
	public static List<ExtensionInterface> getDefaultLibraries(String serverType) throws ServiceException, RemoteException {
		List<ExtensionInterface> libraries = new ArrayList<ExtensionInterface>();
		SoftwareComponentInterface application = getApplicationComponent();
		if (application != null) {
			// The association name joins the prefix and the type, for example
			// "DefaultLibraries.ClinicalComponent.Study". Associated objects that are not
			// extensions are skipped.
			for (MetadataInterface o : PropertyModels.getAssociated(application, DEFAULT_LIBRARIES + "." + serverType)) {
				if (o instanceof ExtensionInterface) {
					libraries.add((ExtensionInterface) o);
				}
			}
		}
		return libraries;
	}

	public static void addDefaultLibrary(String serverType, ExtensionInterface library) throws ServiceException, RemoteException {
		SoftwareComponentInterface application = getApplicationComponent();
		if (application == null) {
			// Adding needs the application component and fails without it. Removing does nothing
			// when it is missing.
			throw new ServiceException("The application component " + APPLICATION_NAME + " is not on the metadata server.");
		}
		PropertyModels.associate(application, DEFAULT_LIBRARIES + "." + serverType, library);
	}

	public static void removeDefaultLibrary(String serverType, ExtensionInterface library) throws ServiceException, RemoteException {
		SoftwareComponentInterface application = getApplicationComponent();
		if (application != null) {
			PropertyModels.dissociate(application, DEFAULT_LIBRARIES + "." + serverType, library);
		}
	}

	/** The default libraries that belong to no component type. */
	public static List<ExtensionInterface> getDefaultLibraries() throws ServiceException, RemoteException {
		// The untyped libraries use DEFAULT_CONTENT_FOLDER as their type key, giving the
		// association "DefaultLibraries.Default Content".
		return getDefaultLibraries(DEFAULT_CONTENT_FOLDER);
	}

	public static void addDefaultLibrary(ExtensionInterface library) throws ServiceException, RemoteException {
		addDefaultLibrary(DEFAULT_CONTENT_FOLDER, library);
	}

	public static void removeDefaultLibrary(ExtensionInterface library) throws ServiceException, RemoteException {
		removeDefaultLibrary(DEFAULT_CONTENT_FOLDER, library);
	}

	// ---- small conversions ----

	/** Names separated by blanks or commas. */
	public static List<String> getObjectList(String names) {
		List<String> list = new ArrayList<String>();
		if (names != null) {
			// Runs of blanks and commas count as one separator. Empty tokens, such as the one
			// before a leading comma, are dropped: " a, b  c" gives [a, b, c].
			for (String name : names.trim().split("[\\s,]+")) {
				if (name.length() > 0) {
					list.add(name);
				}
			}
		}
		return list;
	}

	public static int convertBooleanToInt(boolean value) {
		return value ? 1 : 0;
	}

	/**
	 * The property tabs that authorization plug-ins give for the object. No authorization
	 * plug-in is installed with the clinical plug-ins, so there are none.
	 */
	public static List getAuthorizationPluginTabs(CMetadata object) {
		return new ArrayList();
	}

	/** Whether no data standard has this identifier. */
	public static boolean isIdentifierUnique(String standardIdentifier) throws ServiceException, RemoteException {
		// An empty search result means unique, and a null identifier is passed to the search as
		// given. This is the same check as ClinicalDataStandardUtil.isIdentifierUnique.
		return MetadataBrowseUtils.browseForStandard(standardIdentifier).isEmpty();
	}
}
