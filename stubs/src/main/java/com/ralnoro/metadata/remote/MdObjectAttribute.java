/* Stand-in for the host program's MdObjectAttribute (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

/** One attribute change (name, type, value) written with Property.setAttrs. */
public class MdObjectAttribute {
    private final String name;
    private final int type;
    private final String value;

    public MdObjectAttribute(String name, int type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
