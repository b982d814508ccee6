/* Stand-in for the host program's PhysicalTableAttributes: a copy of a table's attributes, written back with setPhysicalTableAttributes (not the real host). */
package com.ralnoro.services.information.metadata;

public class PhysicalTableAttributes implements Cloneable {
    private String sasTableName;
    private String memberType = "DATA";
    private boolean compressed;
    private boolean encrypted;
    private boolean dbmsView;

    public PhysicalTableAttributes copy() {
        try {
            return (PhysicalTableAttributes) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSasTableName() { return sasTableName; }
    public void setSasTableName(String v) { sasTableName = v; }
    public String getMemberType() { return memberType; }
    public void setMemberType(String v) { memberType = v; }
    public void setCompressed(boolean v) { compressed = v; }
    public void setEncrypted(boolean v) { encrypted = v; }
    public void setDBMSView(boolean v) { dbmsView = v; }
}
