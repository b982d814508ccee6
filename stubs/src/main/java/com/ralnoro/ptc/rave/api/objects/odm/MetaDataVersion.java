/* Stand-in for the study server client library's ODM MetaDataVersion (a CRF version of a study) (not the real library). */
package com.ralnoro.ptc.rave.api.objects.odm;

public class MetaDataVersion {
    private final String oid;
    private final String name;

    public MetaDataVersion(String oid, String name) {
        this.oid = oid;
        this.name = name;
    }

    public String getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MetaDataVersion && oid != null && oid.equals(((MetaDataVersion) o).oid);
    }

    @Override
    public int hashCode() {
        return oid == null ? 0 : oid.hashCode();
    }
}
