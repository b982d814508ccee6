/* Stand-in for the host program's remote Property: a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.MdObjectAttribute;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRProperty;

import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyImpl extends CMetadataImpl implements Property {
    public PropertyImpl(Metadata stored) {
        super(stored);
    }

    private String attr(String name) {
        return getStored().getAttribute(name);
    }

    private boolean flag(String name) {
        String v = attr(name);
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    @Override
    public String getPropertyName() {
        String v = attr("PropertyName");
        return v != null ? v : getStored().getName();
    }

    @Override
    public void setPropertyName(String name) {
        getStored().setAttribute("PropertyName", name);
    }

    @Override
    public String getPropertyRole() {
        return attr("PropertyRole");
    }

    @Override
    public void setPropertyRole(String role) {
        getStored().setAttribute("PropertyRole", role);
    }

    @Override
    public String getDefaultValue() {
        return ((OMRProperty) getStored()).getValue();
    }

    @Override
    public void setDefaultValue(String value) {
        ((OMRProperty) getStored()).setValue(value);
    }

    @Override
    public String getDelimiter() {
        String v = attr("Delimiter");
        return v != null ? v : ",";
    }

    @Override
    public boolean getIsExpert() {
        return flag("IsExpert");
    }

    @Override
    public boolean getIsLinked() {
        return flag("IsLinked");
    }

    @Override
    public boolean getIsRequired() {
        return flag("IsRequired");
    }

    @Override
    public boolean getIsUpdateable() {
        return attr("IsUpdateable") == null || flag("IsUpdateable");
    }

    @Override
    public boolean getIsVisible() {
        return attr("IsVisible") == null || flag("IsVisible");
    }

    @Override
    public boolean getUseValueOnly() {
        return flag("UseValueOnly");
    }

    @Override
    public int getSQLType() {
        String v = attr("SQLType");
        return v == null ? 12 : Integer.parseInt(v);
    }

    @Override
    public String getUsageVersion() {
        return attr("UsageVersion");
    }

    @Override
    public Map<String, String> getAttrs() {
        Map<String, String> m = new LinkedHashMap<String, String>(getStored().getAttributes());
        m.put("Name", getStored().getName());
        m.put("DefaultValue", getDefaultValue());
        return m;
    }

    @Override
    public void setAttrs(Map<String, MdObjectAttribute> changes) {
        for (MdObjectAttribute a : changes.values()) {
            if ("DefaultValue".equals(a.getName())) {
                setDefaultValue(a.getValue());
            } else if ("Name".equals(a.getName())) {
                setName(a.getValue());
            } else {
                getStored().setAttribute(a.getName(), a.getValue());
            }
        }
    }

    private void flag(String name, boolean value) {
        getStored().setAttribute(name, value ? "1" : "0");
    }

    @Override
    public void setDelimiter(String delimiter) {
        getStored().setAttribute("Delimiter", delimiter);
    }

    @Override
    public void setIsExpert(boolean expert) {
        flag("IsExpert", expert);
    }

    @Override
    public void setIsLinked(boolean linked) {
        flag("IsLinked", linked);
    }

    @Override
    public void setIsRequired(boolean required) {
        flag("IsRequired", required);
    }

    @Override
    public void setIsUpdateable(boolean updateable) {
        flag("IsUpdateable", updateable);
    }

    @Override
    public void setIsVisible(boolean visible) {
        flag("IsVisible", visible);
    }

    @Override
    public void setUseValueOnly(boolean valueOnly) {
        flag("UseValueOnly", valueOnly);
    }

    @Override
    public void setSQLType(int sqlType) {
        getStored().setAttribute("SQLType", Integer.toString(sqlType));
    }

    @Override
    public void setUsageVersion(String usageVersion) {
        getStored().setAttribute("UsageVersion", usageVersion);
    }

    @Override
    public void setIsExpert(int value) {
        flag("IsExpert", value != 0);
    }

    @Override
    public void setIsLinked(int value) {
        flag("IsLinked", value != 0);
    }

    @Override
    public void setIsRequired(int value) {
        flag("IsRequired", value != 0);
    }

    @Override
    public void setIsUpdateable(int value) {
        flag("IsUpdateable", value != 0);
    }

    @Override
    public void setIsVisible(int value) {
        flag("IsVisible", value != 0);
    }

    @Override
    public void setUseValueOnly(int value) {
        flag("UseValueOnly", value != 0);
    }
}
