package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalStudyFilter;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.CodelistTableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.LogTableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableColumnRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveRequest;
import com.ralnoro.ptc.rave.api.connect.RaveRequestBuilder;
import com.ralnoro.ptc.rave.api.connect.RaveResponse;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransaction;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionFactory;
import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.ptc.rave.api.objects.odm.MetaDataVersion;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.ptc.rave.api.odm.ODMMiner;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.information.publicobject.Responsibility;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Provides helper methods for processing CDI metadata.
 * 
 */
public class CDIMetadataUtils
{
    /**
     * Returns true if the current user is an administrator of this
     * ClinicalComponent, false otherwise. An administrator is determined by
     * checking if the current user has the "Administer" permission.
     * 
     * @param clinComp
     *            The Clinical Component
     * @return true if the current user is an administrator of this object
     * @throws ServiceException
     * @throws RemoteException
     */
    public static boolean isClinicalComponentAdministrator( ClinicalComponentInterface clinComp )
        throws ServiceException, RemoteException
    {
        return clinComp.isAuthorized( "Administer" );
    }

    /**
     * Returns a List of all Clinical Studies.
     * 
     * @return a List of all Clinical Studies
     * @throws ServiceException
     * @throws RemoteException
     */
    public static List< ClinicalStudyInterface > getAllStudies() throws ServiceException, RemoteException
    {
        List< ClinicalStudyInterface > returnList = new ArrayList< ClinicalStudyInterface >();

        RepositoryInterface clinicalRepository =
            Workspace.getWorkspace().getUserContext().getAuthServer().getFoundationRepository();

        Filter filter = new ClinicalStudyFilter();
        // This flag value is passed unchanged to the repository search.
        filter.setOMRFlags( 0x2000 );

        List< MetadataInterface > l = clinicalRepository.search( filter );
        Iterator< MetadataInterface > i = l.iterator();
        while ( i.hasNext() )
        {
            MetadataInterface m = i.next();
            // The search can return objects that are not studies, so only ClinicalStudyInterface
            // instances are kept. An empty search result gives an empty list, never null.
            if ( m instanceof ClinicalStudyInterface )
            {
                returnList.add( (ClinicalStudyInterface) m );
            }
        }
        return returnList;
    }

    /**
     * Returns a List of all Clinical Studies which are connected to a Rave
     * Study.
     * 
     * @return a List of all Clinical Studies which are connected to a Rave
     *         Study.
     * @throws ServiceException
     * @throws RemoteException
     */
    public static List< ClinicalStudyRaveWrapper > getAllRaveStudies() throws ServiceException, RemoteException
    {
        List< ClinicalStudyRaveWrapper > returnList = new ArrayList< ClinicalStudyRaveWrapper >();
        List< ClinicalStudyInterface > cdiStudies = getAllStudies();
        for ( ClinicalStudyInterface cdiStudy : cdiStudies )
        {
            ClinicalStudyRaveWrapper studyWrapper = new ClinicalStudyRaveWrapper( cdiStudy );
            // Only studies whose wrapper reports a Rave connection are kept. The other wrappers
            // are discarded.
            if ( studyWrapper.isConnectedToRave() )
            {
                returnList.add( studyWrapper );
            }
        }
        return returnList;
    }

    /**
     * Returns a List of all Rave Studies to which the user has ID authorization
     * to connect. Only studies connected to Rave for which credentials could be
     * obtained are added to the list.
     * 
     * @return a List of all Rave Studies to which the user has ID authorization
     *         to connect
     * @throws ServiceException
     * @throws RemoteException
     * @throws SasPasswordEncodingException
     */
    public static List< ClinicalStudyRaveWrapper > getRaveStudiesToWhichUserHasID() throws ServiceException,
        RemoteException, SasPasswordEncodingException
    {
        List< ClinicalStudyRaveWrapper > returnList = new ArrayList< ClinicalStudyRaveWrapper >();
        List< ClinicalStudyInterface > cdiStudies = getAllStudies();
        for ( ClinicalStudyInterface cdiStudy : cdiStudies )
        {
            ClinicalStudyRaveWrapper studyWrapper = new ClinicalStudyRaveWrapper( cdiStudy );
            if ( studyWrapper.isConnectedToRave() )
            {
                RaveServerInfo raveServer = studyWrapper.getRaveServer();
                // A study is skipped when no credentials can be obtained for its Rave server (null
                // result). So the list holds only studies that the current user can actually
                // connect to.
                RaveCredentials raveCredentials = RaveServerUtils.getRaveCredentials( raveServer );
                if ( raveCredentials != null )
                {
                    returnList.add( studyWrapper );
                }
            }
        }
        return returnList;
    }

    /**
     * Returns a List of the Rave tables which are contained within the
     * containing folder which is the parent of the Clinical Study.
     * 
     * @param studyWrapper
     * @return a List of the Rave tables which are contained within the
     *         containing folder which is the parent of the Clinical Study.
     * @throws ServiceException
     * @throws RemoteException
     */
    public static List< TableRaveWrapper > getRaveTables( ClinicalStudyRaveWrapper studyWrapper )
        throws ServiceException, RemoteException
    {
        // Tables are gathered from the study's parent folder, not from the study object itself.
        // The search then goes recursively through every subfolder.
        FolderInterface studyRootFolder = studyWrapper.getClinicalStudy().getParent();
        return getRaveTablesBeneathFolder( studyRootFolder );
    }

    /**
     * Recursively returns all physical tables (including subfolders) beneath the
     * specified folder which correspond to Rave tables
     * 
     * @return All physical tables (including subfolders) beneath the specified
     *         folder which correspond to Rave tables
     * @throws ServiceException
     * @throws RemoteException
     */
    public static List< TableRaveWrapper > getRaveTablesBeneathFolder( FolderInterface folder )
        throws ServiceException, RemoteException
    {
        List< TableRaveWrapper > returnList = new ArrayList< TableRaveWrapper >();
        // Children that are neither tables nor folders are ignored. Each subfolder is searched
        // depth-first, and its results are appended after the tables already found at this level.
        List children = folder.getChildren();
        for ( Object o : children )
        {
            if ( o instanceof PhysicalTableInterface )
            {
                PhysicalTableInterface table = (PhysicalTableInterface) o;
                TableRaveWrapper tableWrapper = new TableRaveWrapper( table );
                if ( tableWrapper.isConnectedToRave() )
                {
                    returnList.add( tableWrapper );
                }
            }
            else if ( o instanceof FolderInterface )
            {
                returnList.addAll( getRaveTablesBeneathFolder( (FolderInterface) o ) );
            }
        }
        return returnList;
    }

    /**
     * Returns a List of the Rave tables which are contained within the specified
     * folder.
     * 
     * @param folder
     *            the containing Folder to check for Rave Tables
     * @return a List of the Rave tables which are contained within the
     *         containing folder
     * @throws ServiceException
     * @throws RemoteException
     */
    public static List< TableRaveWrapper > getRaveTablesInFolder( FolderInterface folder )
        throws ServiceException, RemoteException
    {
        List< TableRaveWrapper > returnList = new ArrayList< TableRaveWrapper >();
        // Unlike getRaveTablesBeneathFolder, this method looks only at the folder's direct
        // children. Subfolders are skipped.
        List children = folder.getChildren();
        for ( Object o : children )
        {
            if ( o instanceof PhysicalTableInterface )
            {
                PhysicalTableInterface table = (PhysicalTableInterface) o;
                TableRaveWrapper tableWrapper = new TableRaveWrapper( table );
                if ( tableWrapper.isConnectedToRave() )
                {
                    returnList.add( tableWrapper );
                }
            }
        }
        return returnList;
    }

    /**
     * Returns a List of the Rave columns which are contained within the specified
     * table.
     * 
     * @return a List of the Rave columns which are contained within the specified
     *         table.
     * @throws ServiceException
     * @throws RemoteException
     */
    public static List< TableColumnRaveWrapper > getRaveColumns( TableRaveWrapper tableWrapper )
        throws ServiceException, RemoteException
    {
        List< TableColumnRaveWrapper > returnList = new ArrayList< TableColumnRaveWrapper >();
        List< ColumnInterface > columns = tableWrapper.getTable().getColumns();
        for ( ColumnInterface c : columns )
        {
            TableColumnRaveWrapper columnWrapper = new TableColumnRaveWrapper( c );
            // Only columns that carry a Rave connection are returned. The order follows the
            // table's own column order.
            if ( columnWrapper.isConnectedToRave() )
            {
                returnList.add( columnWrapper );
            }
        }

        return returnList;
    }

    /**
     * Sorts the specified list of Clinical Studies in alphabetical order based on
     * the name of the underlying ClinicalStudyInterface, ignoring case.
     */
    public static void sortByCDI( List< ClinicalStudyRaveWrapper > studyWrappers )
    {
        Collections.sort( studyWrappers, new Comparator< ClinicalStudyRaveWrapper >()
            {
                public int compare( ClinicalStudyRaveWrapper o1, ClinicalStudyRaveWrapper o2 )
                {
                    try
                    {
                        // The comparison is case-insensitive, so "abc" and "ABC" sort as equal and
                        // keep their relative order, because Collections.sort is stable.
                        return ( o1.getClinicalStudy().getName().compareToIgnoreCase( o2.getClinicalStudy().getName() ) );
                    }
                    catch ( RemoteException e )
                    {
                        // If a name cannot be read remotely, the error is only logged and the pair
                        // is treated as equal. Sorting therefore never fails, but the order may be
                        // incomplete.
                        Workspace.getDefaultLogger().error( e );
                    }
                    // This is reached only after a RemoteException. Returning 0 leaves that pair's
                    // relative order unchanged.
                    return 0;
                }
            } );
    }

    /**
     * Returns the SAS Metadata (SMD) object associated to the object selected in
     * the browse tree
     * <p>
     * The object selected in the browse tree <code>BrowseMetadataInterface</code>
     * is different from the <code>MetaDataInterface</code> SAS metadata (SMD)
     * object.
     * 
     * @param browseObject
     *            a Browse Object and not an SMD object
     * @throws ServiceException
     * @throws RemoteException
     * @return an SMD object
     */
    public static MetadataInterface getSmartObject( BrowseMetadataInterface browseObject )
        throws RemoteException, ServiceException
    {
        // Without a workspace there is no user context from which to reach the repository, so null
        // is returned before any lookup.
        if ( Workspace.getWorkspace() == null )
        {
            return null;
        }
        String reposId = null;
        // Adjust for Change Management
        if ( Workspace.getWorkspace().isChangeManagementOn() )
        {
            // With change management on, the object is looked up in the check-in repository rather
            // than the repository recorded on the browse object. The same prefix form is used as
            // in getSASMetadataByID.
            reposId = "A0000001." + Workspace.getWorkspace().getCheckinRepositoryId();
        }
        else
        {
            reposId = browseObject.getReposId();
        }
        String reposName =
            Workspace.getWorkspace().getUserContext().getAuthServer().getRepositoryName( reposId );
        RepositoryInterface server =
            Workspace.getWorkspace().getUserContext().getAuthServer().getRepository( reposName );
        // The browse object is used only for its entity key. The returned metadata object is a
        // separate object from the browse object.
        return server.fetch( browseObject.getISEntityKey() );
    }

    /**
     * Returns the SAS metadata (SMD) object associated to the string identifier.
     * 
     * @param identifier
     * @return the SAS metadata (SMD) object associated to the string identifier
     * @throws ServiceException
     * @throws RemoteException
     */
    public static MetadataInterface getSASMetadataByID( String identifier ) throws ServiceException, RemoteException
    {
        if ( identifier == null )
        {
            return null;
        }

        Filter filter = new Filter();
        FilterComponent fc1 = new FilterComponent( "Id", 0, identifier );
        filter.setFilterComponent( fc1 );
        // The repository id is derived from the part of the identifier before the first '.'
        String reposID = "A0000001." + identifier.substring( 0, identifier.indexOf( '.' ) );
        filter.setOMRRepository( reposID );
        ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();

        List< MetadataInterface > l = server.search( filter );
        // The object is returned only when the search finds exactly one match. Zero matches or
        // several matches both give null, so callers cannot tell "not found" from "ambiguous".
        if ( l.size() == 1 )
        {
            MetadataInterface md = l.get( 0 );
            if ( md != null )
            {
                // The fetched object is refreshed before it is returned, so callers read its
                // current server-side state.
                md.refresh();
            }
            return md;
        }
        return null;
    }

    /**
     * Returns the Clinical Study represented by the specified folder's metadata
     * id.
     * <p>
     * Note that this method cannot be used to access the folder objects which are
     * contained within a Clinical Study. The containing Folder would have to be
     * retrieved and passed to the
     * {@link #getClinicalStudyFromRootFolder(FolderInterface)} method to achieve
     * this.
     * 
     * @param folderMetadataID
     *            the metadata ID of some folder
     * @return the containing Clinical Study, or null if none exists
     * @throws ServiceException
     * @throws RemoteException
     */
    public static ClinicalStudyInterface getClinicalStudyFromFolder( String folderMetadataID )
        throws ServiceException, RemoteException
    {
        FolderInterface theFolder = (FolderInterface) getSASMetadataByID( folderMetadataID );
        // The id must name a folder. getSASMetadataByID returns null for a missing or ambiguous
        // id, and the id itself must contain a '.'.
        List folderChildren = theFolder.getChildren();
        for ( Object o : folderChildren )
        {
            // Only the folder's direct children are checked. The first ClinicalStudyInterface
            // found is returned, even if there are several.
            if ( o instanceof ClinicalStudyInterface )
            {
                return (ClinicalStudyInterface) o;
            }
        }
        return null;
    }

    /**
     * Returns the Clinical Study object from the specified folder which is the
     * root folder of a Clinical Study.
     * <p>
     * Root folder are distinct from normal folders in that their immediate
     * children will contain a Clinical Study object. This method is not intended
     * to be used for accessing Folder objects which are contained within a
     * Clinical Study.
     * 
     * @param theFolder
     *            root folder of a Clinical Study
     * @return the Clinical Study object from the specified root folder, or null
     *         if the folder was not a root folder
     * @throws ServiceException
     * @throws RemoteException
     */
    public static ClinicalStudyInterface getClinicalStudyFromRootFolder( FolderInterface theFolder )
        throws ServiceException, RemoteException
    {
        // This is the same direct-children scan as getClinicalStudyFromFolder, but it takes the
        // folder object directly and does no id lookup.
        List folderChildren = theFolder.getChildren();
        for ( Object o : folderChildren )
        {
            if ( o instanceof ClinicalStudyInterface )
            {
                return (ClinicalStudyInterface) o;
            }
        }
        return null;
    }

    /**
     * Returns a new PropertySet
     * 
     * @param name
     * @param repository
     * @return a new PropertySet
     * @throws ServiceException
     * @throws RemoteException
     */
    public static PropertySetInterface createPropertySet( String name, RepositoryInterface repository )
        throws ServiceException, RemoteException
    {

        if ( Workspace.getWorkspace() == null )
        {
            return null;
        }
        InformationServiceInterface isi = Workspace.getWorkspace().getInformationService();
        // The name is passed to newMetadata and then set again with setName. Without a workspace,
        // null is returned and nothing is created.
        PropertySetInterface propSet =
            (PropertySetInterface) isi.newMetadata( null, name, repository, "PropertySet" );
        propSet.setName( name );
        return propSet;
    }

    /**
     * Returns the PropertySet belonging to the specified object with the
     * specified name
     * <p>
     * Names are not guaranteed to be unique, but the first instance of a
     * PropertySet with a matching name will be returned
     * 
     * @param object
     *            a MetadataInterface object with a PropertySet
     * @param setName
     *            the name of the PropertySet
     * @return a PropertySet
     * @throws ServiceException
     * @throws RemoteException
     */
    public static PropertySetInterface getPropertySet( MetadataInterface object, String setName )
        throws ServiceException, RemoteException
    {
        PropertySetInterface propSet = null;
        // A null object, a null list of property sets, or a missing name all give null.
        if ( object != null )
        {
            List propertySets = object.getPropertySets();
            if ( propertySets == null )
            {
                return null;
            }
            for ( Iterator i = propertySets.iterator(); i.hasNext(); )
            {
                PropertySetInterface curPropSet = (PropertySetInterface) i.next();
                // The set name is compared ignoring case, and the first match wins. A null setName
                // throws a NullPointerException here when the object has at least one property
                // set.
                if ( setName.equalsIgnoreCase( curPropSet.getName() ) )
                {
                    propSet = curPropSet;
                    break;
                }
            }
        }
        return propSet;
    }

    /**
     * Returns a named Property from the specified propertySet
     * <p>
     * Names are not guaranteed to be unique, but the first instance of a
     * Property with a matching name will be returned
     * 
     * @param propSet
     *            the PropertySet to be queried
     * @param propertyName
     *            the name of the Property object to retrieve
     * @return the named Property from the specified propertySet
     * @throws ServiceException
     * @throws RemoteException
     */
    public static PropertyInterface getProperty( PropertySetInterface propSet, String propertyName )
        throws ServiceException, RemoteException
    {
        PropertyInterface returnProp = null;
        if ( propSet != null )
        {
            // The property list is assumed to be non-null here, unlike in isPropertySetEmpty.
            List propertyList = propSet.getObjectProperties();
            for ( Iterator j = propertyList.iterator(); j.hasNext(); )
            {
                MetadataInterface prop = (MetadataInterface) j.next();
                // Entries that are not PropertyInterface are skipped.
                if ( prop instanceof PropertyInterface )
                {
                    // Unlike getPropertySet, property names are compared case-sensitively. For
                    // example, "Foo" does not match "foo".
                    if ( propertyName.equals( prop.getName() ) )
                    {
                        returnProp = (PropertyInterface) prop;
                        break;
                    }
                }
            }
        }
        return returnProp;
    }

    /**
     * Returns true if the specified <code>PropertySet</code> has no Property
     * objects contained within it, or false otherwise
     * <p>
     * This is a convenience method for checking if a <code>null</code>
     * <code>PropertySet</code> is empty.
     * 
     * @param propSet
     *            the <code>PropertySet</code> to check for Property objects
     * @return true if the specified <code>PropertySet</code> has no Property
     *         contained within it, or false otherwise
     * @throws ServiceException
     * @throws RemoteException
     */
    public static boolean isPropertySetEmpty( PropertySetInterface propSet ) throws ServiceException, RemoteException
    {
        // A null property set and a null property list are both reported as empty, so callers need
        // no null checks of their own.
        if ( propSet == null )
        {
            return true;
        }
        List propertyList = propSet.getObjectProperties();
        if ( propertyList == null )
        {
            return true;
        }
        else
        {
            return ( propertyList.size() == 0 );
        }
    }

    /**
     * Creates a new Property object associated with the specified repository
     * 
     * @param name
     *            the name of the Property object
     * @param repository
     *            the repository associated with the Property object
     * @return the new Property object associated with the specified repository
     * @throws ServiceException
     * @throws RemoteException
     */
    public static PropertyInterface createProperty( String name, RepositoryInterface repository )
        throws ServiceException, RemoteException
    {

        // Null is returned when either the workspace or its information service is missing. In
        // that case no Property is created.
        if ( Workspace.getWorkspace() == null )
        {
            return null;
        }
        InformationServiceInterface isi = Workspace.getWorkspace().getInformationService();
        if ( isi == null )
        {
            return null;
        }
        PropertyInterface prop =
            (PropertyInterface) isi.newMetadata( null, name, repository, "Property" );
        prop.setName( name );
        return prop;
    }

    /**
     * Returns the containing Clinical Study relative to the specified Folder
     * object
     * <p>
     * Studies provide an implicit organizational concept: any folder contained
     * beneath a folder which contains a Clinical Study object is considered to
     * belong to that study.
     * 
     * @param folder
     *            the Folder which is (directly, or indirectly) contained by a
     *            Clinical Study
     * @return the containing Clinical Study relative to the specified Folder
     *         object, or null if the folder is not contained by a Clinical
     *         Study
     * @throws ServiceException
     * @throws RemoteException
     */
    public static ClinicalStudyInterface getContainingClinicalStudy( FolderInterface folder )
        throws ServiceException, RemoteException
    {
        ClinicalStudyInterface returnStudy = null;
        if ( folder != null )
        {
            // If the folder directly contains a study, that study is returned. Otherwise the
            // search climbs through parent folders until one holds a study or there is no parent
            // left, in which case null is returned. The nearest enclosing study wins.
            if ( isClinicalStudyRootFolder( folder ) )
            {
                returnStudy = getClinicalStudyFromRootFolder( folder );
            }
            else
            {
                FolderInterface parentFolder = (FolderInterface) folder.getParent();
                if ( parentFolder != null )
                {
                    return getContainingClinicalStudy( parentFolder );
                }
            }
        }
        return returnStudy;
    }

    /**
     * Returns true if the specified folder is a root folder for a Clinical Study,
     * based on the presence of a Clinical Study as an immediate child. If the
     * folder cannot be determined to be a root folder, the method returns false.
     * <p>
     * Root folders are required to have a Clinical Study as a direct child;
     * however the particular Clinical Study is not determined here.
     * 
     * @param folder
     *            the folder to check
     * @return true if the specified folder is a root folder for a Clinical Study
     * @throws ServiceException
     * @throws RemoteException
     */
    public static boolean isClinicalStudyRootFolder( FolderInterface folder ) throws ServiceException, RemoteException
    {
        boolean result = false;
        // The folder must not be null. Finding a single study child is enough, and the loop stops
        // there.
        List folderChildren = folder.getChildren();
        for ( Object o : folderChildren )
        {
            if ( o instanceof ClinicalStudyInterface )
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true if the specified folder is a root folder for a Clinical Study,
     * based on the presence of a Clinical Study as an immediate child. If the
     * folder cannot be determined to be a root folder, the method returns false.
     * <p>
     * Root folders are required to have a Clinical Study as a direct child;
     * however the particular Clinical Study is not determined here.
     * 
     * @param simpleObject
     *            the folder to check
     * @return true if the specified folder is a root folder for a Clinical Study
     * @throws ServiceException
     * @throws RemoteException
     */
    public static boolean isClinicalStudyRootFolder( SimpleObject simpleObject ) throws ServiceException,
        RemoteException
    {
        // Only browse objects whose public type is "Folder" are looked up by id. Any other type,
        // or any other SimpleObject implementation, gives false without a server call.
        if ( "Folder".equals( simpleObject.getPublicType() ) )
        {
            if ( simpleObject instanceof SimpleBrowseObject )
            {
                SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;
                ClinicalStudyInterface cdiStudy = getClinicalStudyFromFolder( sbo.getID() );
                if ( cdiStudy != null )
                {
                    return true;
                }
            }
        }
        return false;
    } // isClinicalStudyRootFolder(SimpleObject)

    /**
     * Returns a list of CDISC form definition Object Identifiers (OID) of all Rave
     * form definitions associated with tables in the specified folder, or an
     * empty List if there are no form definitions.
     * <p>
     * Note that this method does not recursively search beneath the specified
     * folder.
     * <p>
     * The form definitions are read directly from the tables without performing
     * a table synchronization.
     * 
     * @param folder
     * @return a list of CDISC form definition Object Identifiers (OID) of all
     *         Rave form definitions associated with tables in the specified
     *         folder, or an empty List if there are no form definitions.
     * @throws ServiceException
     * @throws RemoteException
     */
    public static List< String > getRaveTableOIDsInFolder( FolderInterface folder ) throws ServiceException,
        RemoteException
    {
        List< String > returnList = new ArrayList< String >();
        List children = folder.getChildren();
        for ( Object o : children )
        {
            if ( o instanceof PhysicalTableInterface )
            {
                PhysicalTableInterface table = (PhysicalTableInterface) o;
                TableRaveWrapper tableWrapper = new TableRaveWrapper( table );
                if ( tableWrapper.isConnectedToRave() )
                {
                    // The form definition is read from the table's stored metadata without
                    // synchronizing with Rave. Its OID is added once for each connected table, so
                    // two tables with the same form give duplicate entries.
                    FormDef formDef = tableWrapper.getRaveFormDefShallow();
                    returnList.add( formDef.getOid() );
                }
            }
        }
        return returnList;
    }

    /**
     * Returns a list of CDISC form definition Object Identifiers (OID) of all Rave
     * form definitions associated with tables in the specified library, or an
     * empty List if there are no form definitions.
     * <p>
     * Note that this method does not recursively search beneath the specified
     * library.
     * <p>
     * The form definitions are read directly from the tables without performing
     * a table synchronization.
     * 
     * @param library
     * @return a list of CDISC form definition Object Identifiers (OID) of all
     *         Rave form definitions associated with tables in the specified
     *         library, or an empty List if there are no form definitions.
     * @throws ServiceException
     * @throws RemoteException
     * @throws MdException
     */
    public static List< String > getRaveTableOIDsInLibrary( SASLibrary library ) throws ServiceException,
        RemoteException, MdException
    {
        List< String > returnList = new ArrayList< String >();
        // Only the library's direct table list is examined.
        List children = library.getTables();
        for ( Object o : children )
        {
            if ( o instanceof PhysicalTable )
            {
                PhysicalTable mdTable = (PhysicalTable) o;
                // Each library table is looked up again by its id to get a PhysicalTableInterface.
                // Tables whose lookup does not give one are skipped.
                MetadataInterface physicalTable = getSASMetadataByID( mdTable.getId() );
                if ( physicalTable instanceof PhysicalTableInterface )
                {
                    TableRaveWrapper tableWrapper =
                        new TableRaveWrapper( (PhysicalTableInterface) physicalTable );
                    if ( tableWrapper.isConnectedToRave() )
                    {
                        FormDef formDef = tableWrapper.getRaveFormDefShallow();
                        returnList.add( formDef.getOid() );
                    }
                }

            }
        }
        return returnList;
    }

    /**
     * This method removes all Tables connected to a Rave Study, as well as the
     * association to the Rave Study.
     * 
     * @param study
     * @throws ServiceException
     * @throws RemoteException
     */
    public static void disconnectFromRave( ClinicalStudyRaveWrapper study ) throws ServiceException, RemoteException
    {
        // The Rave metadata on the tables is cleared before the study's own association is deleted
        // and saved. The table walk starts from the study's parent folder, the same folder that
        // getRaveTables uses.
        clearRaveMetadataFromContents( study.getClinicalStudy().getParent() );
        study.delete();
        study.update();
    }

    /**
     * Recursively clears Rave metadata from the contents of the given folder and
     * their children.
     * 
     * @param rootFolder
     * @throws ServiceException
     * @throws RemoteException
     */
    protected static void clearRaveMetadataFromContents( FolderInterface rootFolder ) throws ServiceException,
        RemoteException
    {
        // Subfolders are handled recursively. A folder with a null child list is left alone.
        List< MetadataInterface > children = (List< MetadataInterface >) rootFolder.getChildren();
        if ( children != null )
        {
            for ( MetadataInterface child : children )
            {
                if ( child instanceof FolderInterface )
                {
                    FolderInterface f = (FolderInterface) child;
                    clearRaveMetadataFromContents( f );
                }
                else if ( child instanceof PhysicalTableInterface )
                {
                    PhysicalTableInterface table = (PhysicalTableInterface) child;
                    TableRaveWrapper tableRaveWrapper = new TableRaveWrapper( table );
                    // For each table, the checks go in this order: Rave data table, then log
                    // table, then codelist table. At most one kind of Rave metadata is deleted per
                    // table, and tables matching none of them are left unchanged.
                    if ( tableRaveWrapper.isConnectedToRave() )
                    {
                        tableRaveWrapper.delete();
                    }
                    else
                    {
                        LogTableRaveWrapper logWrapper = new LogTableRaveWrapper( table );
                        if ( logWrapper.isRaveLogTable() )
                        {
                            logWrapper.delete();
                        }
                        else
                        {
                            CodelistTableRaveWrapper codelistWrapper =
                                new CodelistTableRaveWrapper( table );
                            if ( codelistWrapper.isRaveCodelistTable() )
                            {
                                codelistWrapper.delete();
                            }
                        }
                    }
                }
            }
        }
    } // clearRaveMetadataFromContents(FolderInterface)

    /**
     * This method associates the specified Rave Server Info and
     * Study with the ClinicalStudyRaveWrapper.
     * 
     * @param cdiStudy
     *            the ClinicalStudyRaveWrapper to which to attach the
     *            other metadata.
     * @param raveServer
     *            the RaveServerInfo to associate to the study
     * @param raveStudy
     *            the Rave Study
     * @throws ServiceException
     * @throws RemoteException
     */
    public static void connectToRave( ClinicalStudyRaveWrapper cdiStudy, RaveServerInfo raveServer, Study raveStudy )
        throws ServiceException, RemoteException
    {
        // The server and the study are both set before one update, so they are saved together.
        cdiStudy.setRaveServer( raveServer );
        cdiStudy.setRaveStudy( raveStudy );
        cdiStudy.update();
    }

    /**
     * Returns a sorted List of all Log Tables which are associated with the
     * specified Study.
     * 
     * @param studyWrapper
     * @return a sorted List of all Log Tables which are associated with the
     *         specified Study
     * @throws ServiceException
     * @throws RemoteException
     */
    public static List< LogTableRaveWrapper > getLogTables( ClinicalStudyRaveWrapper studyWrapper )
        throws ServiceException, RemoteException
    {
        List< LogTableRaveWrapper > returnList = new ArrayList< LogTableRaveWrapper >();
        // Only the study's parent folder is examined, with no recursion. The result is sorted by
        // table name, ignoring case.
        FolderInterface containingFolder = studyWrapper.getClinicalStudy().getParent();
        List folderContents = containingFolder.getChildren();
        for ( Iterator i = folderContents.iterator(); i.hasNext(); )
        {
            Object o = i.next();
            if ( o instanceof PhysicalTableInterface )
            {
                PhysicalTableInterface pt = (PhysicalTableInterface) o;
                LogTableRaveWrapper logWrapper = new LogTableRaveWrapper( pt );
                if ( logWrapper.isRaveLogTable() )
                {
                    returnList.add( logWrapper );
                }
            }
        }
        Collections.sort( returnList, new Comparator< LogTableRaveWrapper >()
            {
                public int compare( LogTableRaveWrapper o1, LogTableRaveWrapper o2 )
                {
                    int comp = 0;
                    try
                    {
                        comp = o1.getTable().getName().compareToIgnoreCase( o2.getTable().getName() );
                    }
                    catch ( RemoteException e )
                    {
                        // A name that cannot be read is logged, and the pair is compared as equal.
                        Workspace.getDefaultLogger().error( e );
                    }
                    return comp;
                }
            } );
        return returnList;
    }

    /**
     * Returns a sorted List of all Codelist Tables which are associated with the
     * specified Study.
     * 
     * @param studyWrapper
     * @return a sorted List of all Codelist Tables which are associated with the
     *         specified Study
     * @throws ServiceException
     * @throws RemoteException
     */
    public static List< CodelistTableRaveWrapper > getCodelistTables( ClinicalStudyRaveWrapper studyWrapper )
        throws ServiceException, RemoteException
    {
        List< CodelistTableRaveWrapper > returnList = new ArrayList< CodelistTableRaveWrapper >();
        // Like getLogTables, only the parent folder of the study is scanned. The codelist tables
        // are sorted by name, ignoring case.
        FolderInterface containingFolder = studyWrapper.getClinicalStudy().getParent();
        List folderContents = containingFolder.getChildren();
        for ( Iterator i = folderContents.iterator(); i.hasNext(); )
        {
            Object o = i.next();
            if ( o instanceof PhysicalTableInterface )
            {
                PhysicalTableInterface pt = (PhysicalTableInterface) o;
                CodelistTableRaveWrapper codelistWrapper = new CodelistTableRaveWrapper( pt );
                if ( codelistWrapper.isRaveCodelistTable() )
                {
                    returnList.add( codelistWrapper );
                }
            }
        }
        Collections.sort( returnList, new Comparator< CodelistTableRaveWrapper >()
            {
                public int compare( CodelistTableRaveWrapper o1, CodelistTableRaveWrapper o2 )
                {
                    int comp = 0;
                    try
                    {
                        comp = o1.getTable().getName().compareToIgnoreCase( o2.getTable().getName() );
                    }
                    catch ( RemoteException e )
                    {
                        // A RemoteException while reading a name leaves the comparison at 0, and
                        // the error is only logged.
                        Workspace.getDefaultLogger().error( e );
                    }
                    return comp;
                }
            } );
        return returnList;
    }

    /**
     * Determines if a given object is a CDI Rave Imported Table object. It
     * determines this by checking to see if the object is a Table object which
     * is connected to a Rave Study.
     * <p>
     * It will return false if it is not a Table type object, or if
     * the Table is not connected to a Rave Study.
     * 
     * @param simpleObject
     * @return a boolean indicating if the TableInterface is a
     * Rave imported table of a Rave Study
     * @throws ServiceException
     * @throws RemoteException
     */
    public static boolean isRaveImportedTable( SimpleObject simpleObject ) throws ServiceException, RemoteException
    {
        // Only a SimpleBrowseObject of public type "Table" is resolved through its metadata id.
        // Anything else gives false without a lookup.
        if ( "Table".equals( simpleObject.getPublicType() ) )
        {
            if ( simpleObject instanceof SimpleBrowseObject )
            {
                SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;
                MetadataInterface mi = getSASMetadataByID( sbo.getID() );
                if ( mi instanceof PhysicalTableInterface )
                {
                    PhysicalTableInterface pt = (PhysicalTableInterface) mi;
                    TableRaveWrapper wrapper = new TableRaveWrapper( pt );
                    if ( wrapper.isConnectedToRave() )
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    
   /**
    * Determines if the CDI object with the specified metadata ID is a Clinical Data
    * Interchange Rave Log Table.
    * @param metadataID
    * @return a boolean indicating if the TableInterface is a
    * Rave LogTable
    * @throws ServiceException
    * @throws RemoteException
    * @see #isRaveLogTable(MetadataInterface)
    */
    public static boolean isRaveLogTable( String metadataID ) throws ServiceException, RemoteException
    {
        // A null id gives a null object from the lookup, which then gives false.
        MetadataInterface mi = getSASMetadataByID( metadataID );
        return isRaveLogTable(mi);
    }
    
    /**
     * Determines if the given SimpleObject refers to a TableInterface which is a
     * Rave LogTable object.
     * <p>
     * It will return false if it is not a Table type SimpleBrowseObject.
     * @param simpleObject
     * @return a boolean indicating if the TableInterface is a
     * Rave LogTable
     * @throws ServiceException
     * @throws RemoteException
     * @see #isRaveLogTable(MetadataInterface)
     */
    public static boolean isRaveLogTable( SimpleObject simpleObject ) throws ServiceException, RemoteException
    {
        // Any object that is not a "Table" SimpleBrowseObject gives false before any metadata
        // lookup.
        if ( "Table".equals( simpleObject.getPublicType() ) )
        {
            if ( simpleObject instanceof SimpleBrowseObject )
            {
                SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;
                MetadataInterface mi = getSASMetadataByID( sbo.getID() );
                return isRaveLogTable(mi);
            }
        }
        return false;
    }
    
    /**
     * Determines if the given object is a Clinical Data
     * Interchange Rave Log Table.
     * <p>
     * It will return false if it is not a TableInterface, or if
     * the TableInterface is not identified as a Rave log table, or if
     * the parent folder of the TableInterface is not the root folder of
     * a Clinical Study connected to a Rave Study.
     * @param mi
     * @return a boolean indicating if the TableInterface is a
     * Rave LogTable
     * @throws ServiceException
     * @throws RemoteException
     */
    public static boolean isRaveLogTable(MetadataInterface mi) throws ServiceException, RemoteException
    {
        if ( mi instanceof PhysicalTableInterface )
        {
            PhysicalTableInterface pt = (PhysicalTableInterface) mi;
            LogTableRaveWrapper wrapper = new LogTableRaveWrapper( pt );
            // Being marked as a log table is not enough on its own. The table's direct parent must
            // also be the root folder of a Rave-connected study.
            if ( wrapper.isRaveLogTable() )
            {
                pt.getPathUrl();
                FolderInterface tableParentFolder = pt.getParent();
                if ( isRaveConnectedStudyRootFolder( tableParentFolder ) )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determines if the given SimpleObject refers to a TableInterface which is a
     * Rave Codelist Table.
     * <p>
     * It will return false if it is not a Table type SimpleBrowseObject.
     * @param simpleObject
     * @return a boolean indicating if the TableInterface is a Rave codelist table
     * @throws ServiceException
     * @throws RemoteException
     * @see #isRaveCodelistTable(MetadataInterface)
     */
    public static boolean isRaveCodelistTable( SimpleObject simpleObject ) throws ServiceException, RemoteException
    {
        // Only a SimpleBrowseObject of public type "Table" is looked up.
        if ( "Table".equals( simpleObject.getPublicType() ) )
        {
            if ( simpleObject instanceof SimpleBrowseObject )
            {
                SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;
                MetadataInterface mi = getSASMetadataByID( sbo.getID() );
                return isRaveCodelistTable(mi);
            }
        }
        return false;
    }
    
    /**
     * Determines if the given object is a Clinical Data
     * Interchange Rave Codelist Table.
     * <p>
     * It will return false if it is not a TableInterface, or if
     * the TableInterface is not identified as a Rave codelist table, or if
     * the parent folder of the TableInterface is not the root folder of
     * a Clinical Study connected to a Rave Study.
     * @param mi
     * @return a boolean indicating if the TableInterface is a Rave codelist table
     * @throws ServiceException
     * @throws RemoteException
     */
    public static boolean isRaveCodelistTable(MetadataInterface mi) throws ServiceException, RemoteException
    {
        if ( mi instanceof PhysicalTableInterface )
        {
            PhysicalTableInterface pt = (PhysicalTableInterface) mi;
            CodelistTableRaveWrapper wrapper = new CodelistTableRaveWrapper( pt );
            // The same two-step test as isRaveLogTable: the table must be marked as a codelist
            // table, and its direct parent must be the root folder of a Rave-connected study.
            if ( wrapper.isRaveCodelistTable() )
            {
                pt.getPathUrl();
                FolderInterface tableParentFolder = pt.getParent();
                if ( isRaveConnectedStudyRootFolder( tableParentFolder ) )
                {
                    return true;
                }
            }
        }
        return false;
    }
    

    /**
     * Returns true if the specified folder is a folder for a Rave Study
     * connected to CDI, based on the presence of a Clinical Study as an immediate
     * child. If the folder cannot be determined to be a root folder, the method
     * returns false.
     * <p>
     * Root folders are required to have a Clinical Study as a direct child,
     * whether it is of a generic type or of a Rave Study by virtue of having Rave
     * Study properties.
     * 
     * @param simpleObject
     *            the folder to check
     * @return true if the specified folder is a root folder for a Clinical Study
     *         connected to a Rave Study
     * @throws ServiceException
     * @throws RemoteException
     */
    public static boolean isRaveConnectedStudyRootFolder( SimpleObject simpleObject ) throws ServiceException,
        RemoteException
    {
        if ( "Folder".equals( simpleObject.getPublicType() ) )
        {
            if ( simpleObject instanceof SimpleBrowseObject )
            {
                SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;

                // The wrapper is built from whatever getClinicalStudyFromFolder returns, including
                // when the folder holds no study.
                ClinicalStudyInterface cdiStudy = getClinicalStudyFromFolder( sbo.getID() );
                ClinicalStudyRaveWrapper studyWrapper = new ClinicalStudyRaveWrapper( cdiStudy );
                if ( studyWrapper.isConnectedToRave() )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true if the specified folder is a root folder for a Rave Study
     * connected to CDI, based on the presence of a Clinical Study as an immediate
     * child. If the folder cannot be determined to be a root folder, the method
     * returns false.
     * <p>
     * Root folders are required to have a Clinical Study as a direct child,
     * whether it is of a generic type or of a Rave Study by virtue of having Rave
     * Study properties.
     * 
     * @param mi
     *            the folder to check
     * @return true if the specified folder is a root folder for a Clinical Study
     *         connected to a Rave Study
     * @throws ServiceException
     * @throws RemoteException
     */
    public static boolean isRaveConnectedStudyRootFolder( MetadataInterface mi ) throws ServiceException,
        RemoteException
    {
        if ( mi instanceof FolderInterface )
        {
            FolderInterface f = (FolderInterface) mi;
            // A folder with no direct study child gives false before any wrapper is built.
            ClinicalStudyInterface cdiStudy = getClinicalStudyFromRootFolder( f );
            if ( cdiStudy != null )
            {
                ClinicalStudyRaveWrapper studyWrapper = new ClinicalStudyRaveWrapper( cdiStudy );
                if ( studyWrapper.isConnectedToRave() )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates a new Folder within the specified parent Folder with the specified
     * name and description.
     * <p>
     * This is a convenience method which eliminates unnecessary casts, and
     * includes updating the parent folder.
     * 
     * @param parentFolder
     * @param name
     * @param description
     * @return the newly created Folder
     * @throws RemoteException
     * @throws ServiceException
     */
    public static FolderInterface createFolder( FolderInterface parentFolder, String name, String description )
        throws RemoteException, ServiceException
    {
        // The new child is created with type "Folder". The description is set only when it is
        // non-null.
        FolderInterface newFolder = (FolderInterface) parentFolder.newChild( name, "Folder" );
        if ( description != null )
        {
            newFolder.setDescription( description );
        }
        // The current user is recorded as "Modified By" on the new folder.
        Responsibility responsibility =
            new Responsibility( Workspace.getWorkspace().getUserContext().getPerson(),
                "Modified By" );
        newFolder.addResponsibleParty( responsibility );
        // Updating the parent is what saves the new child. Without this call the folder is not
        // persisted.
        parentFolder.update();
        return newFolder;
    }

    /**
     * Fetches the Rave Clinical View Version for the specified Study This is a
     * convenience method designed to return the specified study's Clinical View
     * Version.
     * <p>
     * This method returns null if the Clinical View Version could not be read
     * from the response, and it throws an exception if the Rave server reports
     * that the request was not successful.
     * 
     * @param raveClinComp
     *            study to fetch the Clinical View Version for
     * @return The Clinical View Version for the Study or null if it can't be
     *         fetched
     * @throws ServiceException
     * @throws RemoteException
     * @throws SasPasswordEncodingException
     * @throws RaveTransactionException
     */
    public static String fetchClinicalViewVersion( ClinicalStudyRaveWrapper raveClinComp ) throws ServiceException,
        RemoteException, SasPasswordEncodingException, RaveTransactionException
    {
        RaveServerInfo raveServer = raveClinComp.getRaveServer();
        RaveCredentials credentials = RaveServerUtils.getRaveCredentials( raveServer );
        RaveRequest request =
            new RaveRequestBuilder( raveServer, credentials ).getClinicalView( raveClinComp.getRaveStudy() );
        RaveTransaction transactionObject = RaveTransactionFactory.getTransaction( request );
        try
        {
            RaveResponse responseObject = transactionObject.execute();
            // An unsuccessful response throws an exception. IO and parser-configuration errors are
            // logged and give null, so the caller has to handle both outcomes.
            if ( !responseObject.success() )
            {
                throw new RaveTransactionException( "Could not fetch the Clinical View Version for Study "
                    + raveClinComp.getClinicalStudy().getName() + " from the Rave server at "
                    + raveClinComp.getRaveServer().getServicesUrl() );
            }
            return handleSuccess( responseObject );
        }
        catch ( IOException e )
        {
            Workspace.getDefaultLogger().error( e );
        }
        catch ( ParserConfigurationException e )
        {
            Workspace.getDefaultLogger().error( e );
        }
        return null;
    }

    protected static String handleSuccess( RaveResponse responseObject ) throws RaveTransactionException
    {
        Document doc = responseObject.getResponseDocument();
        ODMMiner miner = new ODMMiner( doc );
        List< MetaDataVersion > allVersions = miner.getMetaDataVersions();
        // A version OID is returned only when the response holds exactly one MetaDataVersion.
        // None, or more than one, gives null.
        if ( allVersions.size() == 1 )
        {
            return allVersions.get( 0 ).getOid();
        }
        return null;
    }

    protected static void handleFailure( RaveResponse responseObject )
    {
        return;
    }

    /**
     * Delete all data from the specified physical table
     * 
     * @param t table from which to delete ALL data
     * @throws RemoteException
     * @throws MdException
     * @throws WsAppServerLibraryException
     * @throws WsAppServerFailException
     * @throws ServiceException
     * @throws WsAppServerCodeException
     */
    public static void clearDataTableData( PhysicalTableInterface t ) throws RemoteException, MdException,
        WsAppServerLibraryException, WsAppServerFailException, ServiceException, WsAppServerCodeException
    {
        SASCodeBuilder codeBuilder = new SASCodeBuilder();
        try
        {
            // The generated code deletes every row but keeps the table itself. The library's
            // libref is assigned on the server before the code is submitted, so the table
            // reference can be resolved.
            codeBuilder.addSQLDeleteAllRows( t.getLibrary().getLibref(), t.getTableName() );
            codeBuilder.addQuitStatement();
            codeBuilder.addRunStatement();
            codeBuilder.getServer().assignLibref( getSASLibraryFromInterface( t.getLibrary() ) );
            codeBuilder.submit();
        }
        catch ( WsAppServerCodeException e1 )
        {
            Workspace.getDefaultLogger().error( e1 );
            // A code error is logged, shown to the user with access to the server log, and then
            // rethrown, so the caller still sees the failure.
            MetadataImporterUtil.showLogAccessErrorDialog( codeBuilder.getServer(), e1 );
            throw e1;
        }
    }

    /**
     * Convenience method for converting a SASLibraryInterface to a SASLibrary
     * reference
     * 
     * @param libInterface
     * @return returns the repository entity if it is a library object, otherwise
     *         returns null
     * @throws RemoteException
     */
    public static SASLibrary getSASLibraryFromInterface( SASLibraryInterface libInterface ) throws RemoteException
    {
        // Null is returned when the repository entity is not a SASLibrary.
        Object repoObject = libInterface.getRepositoryEntity();
        if ( repoObject instanceof SASLibrary )
        {
            return (SASLibrary) repoObject;
        }
        else
        {
            return null;
        }
    }
}
