package com.ralnoro.ptc.cdi.ui.metadata.importer.data;

/**
 * This class defines the fields of an SDTM column group column.
 */
public class SDTMColumnGroupColumnData extends ColumnGroupColumnData {
}
