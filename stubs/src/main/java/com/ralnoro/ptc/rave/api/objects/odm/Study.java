/* Stand-in for the study server client library's ODM Study: OID, study name and protocol name (not the real library). */
package com.ralnoro.ptc.rave.api.objects.odm;

public class Study {
    private final String oid;
    private final String name;
    private final String protocolName;

    public Study(String oid, String name, String protocolName) {
        this.oid = oid;
        this.name = name;
        this.protocolName = protocolName;
    }

    public String getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }

    public String getProtocolName() {
        return protocolName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Study && oid != null && oid.equals(((Study) o).oid);
    }

    @Override
    public int hashCode() {
        return oid == null ? 0 : oid.hashCode();
    }
}
