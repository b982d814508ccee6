package com.ralnoro.ptc.cdi.rave.adapter.ui.util;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This class contains utilities which are specific to integration with SAS DI
 * Studio.
 */
public class DIStudioUIUtils {
    private static WAdminResource BUNDLE = WAdminResource
            .getBundle(DIStudioUIUtils.class);

    /**
     * Static method to retrieve the current folder selection if the user
     * selected a single folder in the DI Studio tree.  The folder will be
     * returned as an instance of <code>SimpleBrowseObject<code> if it
     * could be ascertained, otherwise <code>null</code> will be returned.
     * If null is returned, the user either has multiple objects
     * selected in the tree, or else the single object selected is something
     * other than a folder, or the tree was not available, or the folder
     * could not be determined for some other reason.
     * 
     * @return the currently-selected DI Studio tree folder, or
     *         <code>null</code> if current tree selection was other than a
     *         single folder
     */
    public static SimpleBrowseObject getSingleSelectionFolder() {
        // The cast assumes the workspace tree object is a WAdminTreeObject. A different type
        // throws ClassCastException, while a null tree object gives null.
        WAdminTreeObject treeObject = (WAdminTreeObject) Workspace
                .getWorkspace().getTreeObject();
        if (treeObject != null) {
            FoldersTree ft = treeObject.getFoldersTree();
            Object[] selected = ft.getSelectedObjects();
            // Only a single selected SimpleBrowseObject is considered. No selection, several
            // selected objects or any other type all give null.
            if (selected.length == 1 && selected[0] instanceof SimpleBrowseObject) {
                SimpleBrowseObject selectedFolder = (SimpleBrowseObject) selected[0];
                if (selectedFolder.isAFolder()) {
                    return selectedFolder;
                }
            }
        }

        return null;
    }

    /**
     * Static method to cause a refresh of the DI Studio folders tree, if
     * currently available.
     */
    public static void refreshFoldersTree() {
        WAdminTreeObject treeObject = (WAdminTreeObject) Workspace
                .getWorkspace().getTreeObject();
        if (treeObject != null) {
            FoldersTree ft = treeObject.getFoldersTree();
            ft.refresh();
        }
    }

    /**
     * Static method to prompt the user to select a remote file.
     * 
     * @param parentFrame the dialog's parent frame
     * @param initialPath initial path to open
     * @param fileTypesMap types of files for browser
     * @param frameTitle browser's dialog title
     * @return selected remote filename or <code>null</code> if no selection was
     *         made
     */
    public static String openRemoteFileDialog(Frame parentFrame, String initialPath, 
    		Map<String, String> fileTypesMap, String frameTitle) {
        WsAppServer appServer = null;
        try {
            parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            appServer = WsAppServer.createDefaultAppServer();
            if (appServer == null) {
                // No server could be created; this returns null with no message, the same result
                // the caller sees when nothing was chosen.
                return null;
            }
            String strOS = appServer.getOperatingSystem();

            // Only the exact operating-system string "OS", matched without regard to case, is
            // refused with the bundle's browse error; any other value goes on to the file prompt.
            if (strOS.equalsIgnoreCase("OS")) {
                MessageUtil.displayMessage(
                        BUNDLE.getString("DIStudioUIUtils.msg.osbrowseerror.txt"),
                        JOptionPane.ERROR_MESSAGE);

                return null;
            }

            // make sure parameters are not null
            if(fileTypesMap == null ){
            	// A null type map becomes an empty map and a null initial path becomes "", so the
            	// app server never receives null for either.
            	fileTypesMap = new HashMap<String, String>();
            }
            if(initialPath == null) {
            	initialPath = "";
            }

            // convert param map to hashed format expected by appServer
            Map<String, String> fileTypesHashMap = new HashMap<String, String>();
            fileTypesHashMap.putAll(fileTypesMap);
            // The app server takes a raw HashMap, so the caller's map, which may be any Map
            // implementation, is first copied into a new HashMap and then cast.
            return appServer.promptForFilename(frameTitle, initialPath, (HashMap) fileTypesHashMap);
        }
        catch (WsAppServerFailException ex) {
            // Server failures are shown to the user here and reported as null, so callers cannot
            // tell a failure from a cancelled dialog.
            MessageUtil.displayMessage(ex.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);

            return null;
        }
        catch (GenericError ge) {
            MessageUtil.displayMessage(ge.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);

            return null;
        }
        finally {
            // The nested finally restores the default cursor even if isOpen or close throws, so
            // the frame is never left showing the wait cursor.
            try {
                if (appServer != null && appServer.isOpen()) {
                    appServer.close();
                }
            }
            finally {
                parentFrame.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Static method to prompt the user to select a remote directory.
     * 
     * @param parentFrame the dialog's parent frame
     * @param initialPath initial path to open
     * @param frameTitle browser's dialog title
     * @return selected remote directory or <code>null</code> if no selection
     *         was made
     */
    public static String openRemoteFolderDialog(Frame parentFrame, String initialPath, String frameTitle) {
    	
        WsAppServer appServer = null;
        try {
            parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	appServer = WsAppServer.createDefaultAppServer();
            if (appServer == null) {
                return null;
            }
            String strOS = appServer.getOperatingSystem();

            // This is the same "OS" check as in the file dialog, so a server that refuses file
            // browsing also refuses folder browsing.
            if (strOS.equalsIgnoreCase("OS")) {
                MessageUtil.displayMessage(
                        BUNDLE.getString("DIStudioUIUtils.msg.osbrowseerror.txt"),
                        JOptionPane.ERROR_MESSAGE);

                return null;
            }

            // make sure parameters are not null
            if(initialPath == null) {
            	initialPath = "";
            }

            // Directory prompts always pass an empty type map; no file filtering applies.
            return appServer.promptForDirectory(frameTitle, initialPath, new HashMap<String, String>());
        }
        catch (WsAppServerFailException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);

            return null;
        }
        catch (GenericError ge) {
            MessageUtil.displayMessage(ge.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);

            return null;
        }
        finally {
            // This cleanup matches the file dialog: close the server only if it is still open,
            // then always restore the cursor.
            try {
                if (appServer != null && appServer.isOpen()) {
                    appServer.close();
                }
            }
            finally {
                parentFrame.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Convenience method that finds the dialog parenting the provided
     * <code>WAPropertyTab</code>.
     * 
     * @param tab the WAPropertyTab for which to find the owning dialog
     * @return the dialog parenting this tab, or <code>null</code> if none
     * could be found
     */
    public static JDialog getOwningDialog(WAPropertyTab tab) {
        Container c = tab.getParent();
        // This walks up the Swing parent chain and returns the nearest JDialog ancestor. It gives
        // null if the tab is not attached to a container, or if no JDialog is found before the
        // top.
        while (true) {
            if (c == null) {
                break;
            } else if (c instanceof JDialog) {
                return (JDialog) c;
            } else {
                c = c.getParent();
            }
        }
        return null;
    }
}
