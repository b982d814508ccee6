/* Stand-in for the host program's WAGeneralPropertyTab (not the real host). */
package com.ralnoro.workspace.visuals;

public class WAGeneralPropertyTab extends com.ralnoro.workspace.WAPropertyTab
{
}
