package com.ralnoro.ptc.cdi.plugin.transformations.xpt.write;

import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerUtilsImplV2;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * XPTWriteOptions is the model that backs the XPT management plug-in.
 *
 * The following operations are supported:
 *   1.  Export SAS Metadata Library datasets to one .xpt file 
 *       per dataset.
 *
 */
public class XPTWriteOptions implements Cloneable
{
	/**
	 * The String-based path and name of the library that is being
	 * exported/imported to/from SAS transport datasets.
	 */
	private String sourceLibraryLocation;

	/** List of dataset names being transported from the source metadata library */
	private List<String> sourceTableNames = new ArrayList<String>();

	/**
	 * The path to the folder that receives the transport
	 * dataset files.
	 */
	private String targetFolderPath;

	/** Specify whether to overwrite existing transport dataset files in the target folder.  */
	private boolean overwriting = true;

	/**
	 * Overwriting starts as true, and the source location and target folder start as null.
	 */
	public XPTWriteOptions()
	{
	}

	public String getTargetFolderPath()
	{
		return targetFolderPath;
	}

	public void setTargetFolderPath(String targetFolderPath)
	{
		this.targetFolderPath = targetFolderPath;
	}

	public String getSourceLibraryLocation()
	{
		return sourceLibraryLocation;
	}

	public void setSourceLibraryLocation(String sourceLibraryLocation)
	{
		this.sourceLibraryLocation = sourceLibraryLocation;
	}

	public List<String> getSourceTableNames()
	{
		// Returns the live list, so callers that change it change these options.
		return sourceTableNames;
	}

	public String getSourceTableNamesString()
	{
		return getSourceTableNamesString(getSourceTableNames());
	}

	public static String getSourceTableNamesString(List<String> tableNames)
	{
		StringBuffer sb = new StringBuffer();
		for (String tableName : tableNames)
		{
			// Each name is followed by ';'. For example, [ae, dm] gives "ae;dm;", the form
			// setSourceTableNames reads back.
			sb.append(tableName).append(';');
		}
		return sb.toString();
	}

	public void setSourceTableNames(String tableString)
	{
		this.getSourceTableNames().clear();
		// StringTokenizer skips empty tokens, so "ae;;dm;" gives [ae, dm]. A null string throws
		// after the list has already been cleared.
		StringTokenizer st = new StringTokenizer(tableString,";");
		while (st.hasMoreTokens())
		{
			this.getSourceTableNames().add(st.nextToken());
		}
	}

	public boolean isOverwriting()
	{
		return overwriting;
	}

	public void setOverwriting(boolean overwriting)
	{
		this.overwriting = overwriting;
	}

	/**
	 * Return library from the source library location specified in the XPTWriteOptions.
	 *
	 * @return the SASLibrary metadata object in the repository.
	 */
	public SASLibraryInterface getLibraryObject() throws ServiceException, RemoteException
	{
		return getLibraryObject(sourceLibraryLocation);
	}

	public static SASLibraryInterface getLibraryObject(String locationString) throws ServiceException, RemoteException
	{
		SASLibraryInterface saslib = null;

		// A null location gives null instead of a lookup, and so does a path that resolves to
		// something other than a library.
		if (locationString != null)
		{
			PathUrl url = PathUrl.newPathUrlFromAbsolutePath(Workspace.getWorkspace().getMetadataServer(),locationString);
			MetadataInterface mi = (new MetaDataServerUtilsImplV2(ServerConnection.getInstance())).getSASMetadataByPathUrl(url);
			
			if (mi instanceof SASLibraryInterface)
			{
				saslib = (SASLibraryInterface)mi;
			}
		}
		return saslib;
	}

	/** Performs a simple clone of member variables. */
	public Object clone()
	{
		XPTWriteOptions newObject = null;

		try
		{

			newObject = (XPTWriteOptions)super.clone();
			// The list gets its own copy so that editing the clone does not change the original;
			// the other fields are shared or copied by value.
			newObject.sourceTableNames = new ArrayList<String>();
			newObject.getSourceTableNames().addAll(this.getSourceTableNames());
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot happen while this class implements Cloneable; if it did, null would be
			// returned.
			e.printStackTrace();
		}
		return newObject;
	}
}
