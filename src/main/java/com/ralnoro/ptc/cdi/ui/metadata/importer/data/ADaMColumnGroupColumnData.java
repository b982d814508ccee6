package com.ralnoro.ptc.cdi.ui.metadata.importer.data;

/**
 * This class defines the fields of an ADaM column group column.
 */
public class ADaMColumnGroupColumnData extends ColumnGroupColumnData {
}
