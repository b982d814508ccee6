package com.ralnoro.ptc.cdi.etl.models;

import com.ralnoro.etl.models.data.IPhysicalTable;

/**
 * Interface to physical tables that are/contain clinical table(s)
 *
 */
public interface IClinicalPhysicalTable extends IPhysicalTable {
    /**
     * determine if this table is a clinical one
     * @return true if this table is a clinical one, false if not
     */
    public boolean isClinical();

    /**
     * Retrieves a flag that indicates if this table is a clinical table, or it is a container for clinical tables
     * @return true if the table is Clinical or a clinical table container, false otherwise
     */
    public boolean isClinicalContainer();

    /**
     * retrieve the clinical data standard id if the table is clinical
     * @return the data standard id if the table is clinical
     */
    public String getDataStandardId();
}
