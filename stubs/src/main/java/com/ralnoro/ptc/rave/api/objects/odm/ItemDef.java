/* Stand-in for the study server client library's ODM ItemDef: a data item, one table column (not the real library). */
package com.ralnoro.ptc.rave.api.objects.odm;

import com.ralnoro.ptc.rave.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.rave.api.util.SASDataTypes;

public class ItemDef {
    private final String oid;
    private final String name;
    private final ODMDataTypes130 dataType;
    private final int length;
    private CodeList codeList;

    public ItemDef(String oid, String name, ODMDataTypes130 dataType) {
        this(oid, name, dataType, -1);
    }

    /** A length of -1 means the item defines none. */
    public ItemDef(String oid, String name, ODMDataTypes130 dataType, int length) {
        this.oid = oid;
        this.name = name;
        this.dataType = dataType;
        this.length = length;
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

    public int getLength() {
        return length;
    }

    public SASDataTypes getSasDataType() {
        return dataType != null && dataType.isNumeric() ? SASDataTypes.NUMERIC : SASDataTypes.CHARACTER;
    }

    public CodeList getCodeList() {
        return codeList;
    }

    public void setCodeList(CodeList codeList) {
        this.codeList = codeList;
    }
}
