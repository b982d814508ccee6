/* Stand-in for the host program's WsMetadataNameUtil: checks and makes object names against the metadata server's content (not the real host). */
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.RemoteObjects;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class WsMetadataNameUtil {
    private static final String INVALID_CHARACTERS = "/\\";

    /** A name is valid when it is not blank, has no slash or backslash and no leading or trailing blank. */
    public static boolean isNameValid(String name) {
        if (name == null || name.trim().isEmpty() || !name.equals(name.trim())) {
            return false;
        }
        for (char c : INVALID_CHARACTERS.toCharArray()) {
            if (name.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** No object of the type (stored or public type; null: any) in the folder has the name (ignoring case). */
    public static boolean isNameUniqueInFolder(String name, FolderInterface folder, String type) throws ServiceException, RemoteException {
        if (folder == null) {
            return true;
        }
        for (Object o : folder.getChildren()) {
            MetadataInterface m = (MetadataInterface) o;
            if (name.equalsIgnoreCase(m.getName()) && (type == null || type.equals(m.getType()) || type.equals(m.getMetadataType()))) {
                return false;
            }
        }
        return true;
    }

    /** baseName, or baseName with " (n)" added, so no stored object of the type has it. */
    public static String getUniqueNameForType(String type, String baseName) {
        List<String> taken = new ArrayList<String>();
        InMemoryInformationService service = service();
        if (service != null) {
            for (Metadata m : service.getAllObjects()) {
                if (type.equals(m.getType()) || type.equals(m.getMetadataType())) {
                    taken.add(m.getName().toLowerCase());
                }
            }
        }
        return unique(baseName, taken);
    }

    /** name, or name with " (n)" added, so no object of the type in the folder has it. */
    public static String getUniqueNameForTypeInFolder(String name, String type, FolderInterface folder) throws ServiceException, RemoteException {
        List<String> taken = new ArrayList<String>();
        if (folder != null) {
            for (Object o : folder.getChildren()) {
                MetadataInterface m = (MetadataInterface) o;
                if (type.equals(m.getType()) || type.equals(m.getMetadataType())) {
                    taken.add(m.getName().toLowerCase());
                }
            }
        }
        return unique(name, taken);
    }

    /** The same for a folder seen through the remote model. */
    public static String getUniqueNameForTypeInFolder(String name, String type, Root folder) throws ServiceException, RemoteException {
        Metadata m = folder == null ? null : RemoteObjects.stored(folder);
        return getUniqueNameForTypeInFolder(name, type, m instanceof FolderInterface ? (FolderInterface) m : null);
    }

    private static String unique(String base, List<String> taken) {
        String candidate = base;
        int n = 1;
        while (taken.contains(candidate.toLowerCase())) {
            candidate = base + " (" + n++ + ")";
        }
        return candidate;
    }

    private static InMemoryInformationService service() {
        Workspace ws = Workspace.getWorkspace();
        return ws != null && ws.getInformationService() instanceof InMemoryInformationService
                ? (InMemoryInformationService) ws.getInformationService() : null;
    }
}
