/*
 * Wraps a column of a source domain as a variable that can be offered to the new dataset. The
 * constructor copies the column's name and label into the base class. Length and display format
 * are read from the column on every call. getADAMDomainColumn builds the matching column of the
 * new analysis dataset on the first call and returns that same object afterwards.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;

/**
 * A variable that is a column of a clinical domain (an SDTM or ADaM dataset) or of the analysis
 * standard's template.
 */
public class DomainVariable extends GenericVariable
{
    /**
     * The wrapped column, which the constructor dereferences at once, so it must not be null.
     */
    private DomainColumn column;
    /**
     * Cache for getADAMDomainColumn; it stays null until the first call.
     */
    private ADAMDomainColumn adamColumn;

    public DomainVariable(DatasetInFolderTree dataset, DomainColumn column)
    {
        super(dataset);
        this.column = column;
        setName(column.getName());
        setLabel(column.getLabel());
    }

    public DomainColumn getDomainColumn()
    {
        return column;
    }

    @Override
    public int getLength()
    {
        return column.getLength();
    }

    @Override
    public String getDisplayFormat()
    {
        return column.getDisplayFormat();
    }

    /**
     * Built on the first call and kept, like TableColumn's.
     */
    @Override
    public ADAMDomainColumn getADAMDomainColumn(DataModel model)
    {
        // Once the column is cached, the model passed on later calls is ignored.
        if (adamColumn != null)
            return adamColumn;

        // The cast requires the model to create an ADAMDomainColumn; any other type throws
        // ClassCastException.
        adamColumn = (ADAMDomainColumn) model.createDomainColumn();
        adamColumn.setName(column.getName());
        adamColumn.setLabel(column.getLabel());
        adamColumn.setLength(column.getLength());
        adamColumn.setNullable(column.isNullable());
        adamColumn.setSasDataType(column.getSasDataType());
        adamColumn.setDisplayFormat(column.getDisplayFormat());
        // Source folder and dataset are null for a variable built without a dataset.
        adamColumn.setSourceFolder(getSourcePath());
        adamColumn.setSourceDataset(getSourceDataset());
        // getName() is the name copied from the column in the constructor, unless setName has
        // changed it since.
        adamColumn.setSourceColumn(getName());
        return adamColumn;
    }
}
