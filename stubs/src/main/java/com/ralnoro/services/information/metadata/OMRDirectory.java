/* Stand-in for the host program's OMRDirectory: a file system directory (a library's path) (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

public class OMRDirectory extends Metadata implements DirectoryInterface {
    public OMRDirectory(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public String getAbsolutePath() {
        return getAttribute("DirectoryName");
    }

    @Override
    public void setDirectoryName(String path) {
        setAttribute("DirectoryName", path);
    }
}
