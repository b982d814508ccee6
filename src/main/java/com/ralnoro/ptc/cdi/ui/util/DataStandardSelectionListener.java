/*
 * Callback interface that receives the basic info of a newly selected data standard.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;

public interface DataStandardSelectionListener 
{
	public abstract void dataStandardSelectionChanged(DataModelBasicInfo selectedItem);
}
