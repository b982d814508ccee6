/* Stand-in for the study server client library's ODM 1.3 data types (not the real library). */
package com.ralnoro.ptc.rave.api.objects.enums;

public enum ODMDataTypes130 {
    TEXT("text"), INTEGER("integer"), FLOAT("float"), DOUBLE("double"), DATE("date"), TIME("time"),
    DATETIME("datetime"), STRING("string"), BOOLEAN("boolean"), PARTIALDATE("partialDate"),
    PARTIALTIME("partialTime"), PARTIALDATETIME("partialDatetime"), URI("URI"), NONE("");

    private final String odmName;

    ODMDataTypes130(String odmName) {
        this.odmName = odmName;
    }

    public static String getODMDataTypeString(ODMDataTypes130 type) {
        return type == null ? null : type.odmName;
    }

    /** The type of an ODM DataType attribute value; NONE when absent or unknown. */
    public static ODMDataTypes130 getODMDataType(String odmName) {
        for (ODMDataTypes130 t : values()) {
            if (t.odmName.equalsIgnoreCase(odmName == null ? "" : odmName.trim())) {
                return t;
            }
        }
        return NONE;
    }

    public boolean isNumeric() {
        return this == INTEGER || this == FLOAT || this == DOUBLE;
    }
}
