package com.ralnoro.ptc.cdi.ui.metadata.importer.data;

/**
 * This class defines the fields of an ADaM variable template.
 */
public class ADaMVariableTemplateData extends ColumnTemplateData {
}
