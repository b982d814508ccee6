/* Stand-in for the host program's WAExtAttrPropertyTab (not the real host). */
package com.ralnoro.wadmin.visuals;

public class WAExtAttrPropertyTab extends com.ralnoro.workspace.WAPropertyTab
{
}
