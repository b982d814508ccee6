/* Stand-in for the host program's JOMANotesTab (not the real host). */
package com.ralnoro.wadmin.visuals;

public class JOMANotesTab extends com.ralnoro.workspace.WAPropertyTab
{
}
