package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class DIStudioUIUtils 
{

    public static SimpleBrowseObject getSingleSelectionFolder()
    {    	
    	// Returns null unless exactly one folder is selected in the folders tree.
    	WAdminTreeObject treeObject = (WAdminTreeObject)Workspace.getWorkspace().getTreeObject();
        if (treeObject != null)
        {
        	FoldersTree ft = treeObject.getFoldersTree();
        	
        	Object[] selected = ft.getSelectedObjects();
        	// A multiple or non-folder selection counts as no selection.
        	if (selected.length == 1 && selected[0] instanceof SimpleBrowseObject)
        	{
        		SimpleBrowseObject selectedFolder = (SimpleBrowseObject)selected[0];
        		if (selectedFolder.isAFolder())
        		{
        			return selectedFolder;
        		}
        	}
        }
        
        // no single folder selected
    	return null;
    }

	public static void refreshFoldersTree() 
	{
		WAdminTreeObject treeObject = (WAdminTreeObject)Workspace.getWorkspace().getTreeObject();
        if (treeObject != null)
        {
        	FoldersTree ft = treeObject.getFoldersTree();
        	
        	ft.refresh();
        }
	}
	
    /**
     * Opens a Remote File Dialog with Prompt For Filename Component.
     * User can view and select a file
     * @param parentFrame  parent frame for the dialog
     * @param initialPath  Directory/Path to be retrieved initialy
     * @param fileTypesMap  Map of extensions and a search keyword located somewhere in the name
     * @param dialogTitle  Title of dialog
     * @return  Filename selected by the user, null if cancel pressed.
     */
    public static String openRemoteFileDialog(Frame parentFrame,
                                              String initialPath, 
                                              Map<String,String> fileTypesMap,
                                              String dialogTitle) 
	{
    	return openRemoteFilesystemDialog(parentFrame, initialPath, fileTypesMap, dialogTitle, false);
	}

    /**
     * Opens a Remote Folder Dialog with Prompt For Filename Component.
     * User can view and select a folder via the file system.
     * @param parentFrame  parent frame for the dialog
     * @param initialPath  Directory/Path to be retrieved initialy
     * @param fileTypesMap  Map of extensions and a search keyword located somewhere in the name
     * @param dialogTitle  Title of dialog
     * @return  Folder selected by the user, null if cancel pressed.
     */
    public static String openRemoteFolderDialog(Frame parentFrame,
                                              String initialPath, 
                                              Map<String,String> fileTypesMap,
                                              String dialogTitle) 
	{
    	return openRemoteFilesystemDialog(parentFrame, initialPath, fileTypesMap, dialogTitle, true);
	}

	/**
	 * Opens a remote file or folder selection dialog on the default application server.
	 * @param parentFrame
	 * @param initialPath
	 * @param fileTypesMap
	 * @param dialogTitle
	 * @param isADirectory - if true then this will prompt for a Directory. 
	 * 						if false then this will prompt for a file. default is file.
	 * @return the selected path, or null if nothing was selected or the server could not be browsed
	 */
	protected static String openRemoteFilesystemDialog(Frame parentFrame,
            String initialPath, 
            Map<String,String> fileTypesMap,
            String dialogTitle,
            boolean isADirectory) 
	{
		// Stays null on cancel, on failure, or when the server cannot be browsed.
		String filename = null;
		WsAppServer appServer = null;
		try 
		{
			// The wait cursor is always restored in the finally block below, including on the
			// early returns.
			parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			appServer = WsAppServer.createDefaultAppServer ();
			if (appServer != null)
			{
				String strOS = appServer.getOperatingSystem();
				// When the server reports its operating system as "OS", browsing is refused with a
				// message.
				if (strOS.equalsIgnoreCase("OS")) 
				{
					MessageUtil.displayMessage("Unable to browse the server operating system.", JOptionPane.ERROR_MESSAGE);
					return null;
				}
			}
			else
				return null;
			// Prepare default values
			if (fileTypesMap == null)
				// Allow any type of file as default
				fileTypesMap = new java.util.HashMap<String, String>();
			if(initialPath == null)
				initialPath = "";

			// The dialogs get this HashMap copy of the caller's map, or an empty one when
			// it was null.
			Map<String, String> fileTypesHashMap = new java.util.HashMap<String, String>();
			fileTypesHashMap.putAll(fileTypesMap);
			if (isADirectory) 
			{
				// Directory browsing needs a trailing separator, so "data" becomes "data/". An
				// empty path becomes "/".
				if(!initialPath.endsWith("/") && !initialPath.endsWith("\\"))
					initialPath += "/";
				
				// The cast needs a HashMap, so the copy is passed rather than the caller's
				// map.
				filename = appServer.promptForDirectory (dialogTitle, initialPath, (HashMap) fileTypesHashMap);

			}
			else 
			{
				filename = appServer.promptForFilename (dialogTitle, initialPath, (HashMap) fileTypesHashMap);
			}

		}
		catch (WsAppServerFailException ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (GenericError ge)
		{
			MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		finally{
			try{
			// Each call opens its own server connection, and this closes it even after an error.
			if (appServer != null && appServer.isOpen()) 
			{
				appServer.close ();
			}}	
			finally
			{
				// Nested finally, so the cursor is reset even if close throws.
				parentFrame.setCursor (Cursor.getDefaultCursor ());
			}
		}
		return filename;
	}
}
