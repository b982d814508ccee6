/* Stand-in for the host program's LibraryConnectPanel (not the real host). */
package com.ralnoro.wadmin.visuals;

public class LibraryConnectPanel extends com.ralnoro.workspace.WAPanel
{
}
