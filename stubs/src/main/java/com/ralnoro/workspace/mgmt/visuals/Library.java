/* Stand-in for the host program's management-view Library node (only named as a field type) (not the real host). */
package com.ralnoro.workspace.mgmt.visuals;

public class Library
{
}
