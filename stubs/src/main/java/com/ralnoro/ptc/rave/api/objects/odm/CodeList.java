/* Stand-in for the study server client library's ODM CodeList (not the real library). */
package com.ralnoro.ptc.rave.api.objects.odm;

import com.ralnoro.ptc.rave.api.objects.enums.ODMDataTypes130;

import java.util.ArrayList;
import java.util.List;

public class CodeList {
    private final String oid;
    private final String name;
    private final ODMDataTypes130 dataType;
    private final List<CodeListItem> items;
    private MetaDataVersion owningStudyVersion;

    /** A null item list stands for "items not read". */
    public CodeList(String oid, String name, ODMDataTypes130 dataType, List<CodeListItem> items) {
        this.oid = oid;
        this.name = name;
        this.dataType = dataType;
        this.items = items == null ? new ArrayList<CodeListItem>() : items;
    }

    public String getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }

    public ODMDataTypes130 getDataType() {
        return dataType;
    }

    public List<CodeListItem> getItems() {
        return items;
    }

    public MetaDataVersion getOwningStudyVersion() {
        return owningStudyVersion;
    }

    public void setOwningStudyVersion(MetaDataVersion owningStudyVersion) {
        this.owningStudyVersion = owningStudyVersion;
    }
}
