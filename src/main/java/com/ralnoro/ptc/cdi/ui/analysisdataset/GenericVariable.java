package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.DataModel;

/**
 * A variable offered to a new analysis dataset: a column of a source dataset (a domain or a
 * plain table) or of the analysis standard. It knows its name, label, length and display format,
 * the dataset it comes from, and turns itself into a column of the new dataset.
 */
public abstract class GenericVariable
{
    /**
     * Null for a variable of the standard itself, which makes the source path and dataset null.
     */
    private DatasetInFolderTree dataset;
    /**
     * Set by subclasses. Name and label stay null until setName and setLabel are called.
     */
    private String name;
    private String label;

    /**
     * @param dataset the dataset holding the variable; null for a variable of the standard itself.
     */
    protected GenericVariable(DatasetInFolderTree dataset)
    {
        this.dataset = dataset;
    }

    public DatasetInFolderTree getDataset()
    {
        return dataset;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * The path of the source dataset relative to the study's folder; null without a dataset.
     */
    public String getSourcePath()
    {
        return dataset == null ? null : dataset.getPath();
    }

    /**
     * The name of the source dataset; null without a dataset.
     */
    public String getSourceDataset()
    {
        return dataset == null ? null : dataset.getName();
    }

    public abstract int getLength();

    public abstract String getDisplayFormat();

    /**
     * The column of the new analysis dataset made from this variable, created through the model.
     */
    public abstract ADAMDomainColumn getADAMDomainColumn(DataModel model);

    @Override
    public String toString()
    {
        // Swing's default renderers show toString, so a variable is displayed by its name.
        return name;
    }
}
