/* Stand-in for the host program's WsMetadataUtil: the folder path chooser. Without a person to choose, it
 * gives the path it starts from when that folder exists (not the real host). */
package com.ralnoro.workspace.metadata;

import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.Workspace;

public class WsMetadataUtil {
    public static PathUrl promptForPathUrl(String startPath, boolean allowNewFolder) {
        try {
            Workspace ws = Workspace.getWorkspace();
            PathUrl url = new PathUrl(startPath);
            Object o = ws.getInformationService().getObjectByPath(ws.getUserContext(), url);
            return o instanceof FolderInterface ? url : null;
        } catch (Exception e) {
            return null;
        }
    }
}
