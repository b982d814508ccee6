/* Stand-in for the host program's TransformationType: a kind of transformation that can be placed in a job (not the real host). */
package com.ralnoro.wadmin.visuals;

import java.net.URL;

import javax.swing.Icon;

public interface TransformationType
{
	String getName();

	String getTypeID();

	String getDescription();

	String getCategory();

	Icon getIcon(int size);

	URL getIconURL(int size);
}
