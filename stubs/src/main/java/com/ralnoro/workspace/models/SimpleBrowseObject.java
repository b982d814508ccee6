/* Stand-in for the host program's SimpleBrowseObject: a tree object that may be a folder (not the real host). */
package com.ralnoro.workspace.models;

public interface SimpleBrowseObject extends SimpleObject {
    boolean isAFolder();
}
