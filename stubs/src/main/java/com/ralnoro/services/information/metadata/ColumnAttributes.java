/* Stand-in for the host program's ColumnAttributes: a copy of a column's attributes, written back with setColumnAttributes (not the real host). */
package com.ralnoro.services.information.metadata;

public class ColumnAttributes implements Cloneable {
    private int beginPosition;
    private int endPosition;
    private int columnLength;
    private String columnName;
    private int columnType;
    private String description;
    private boolean discrete;
    private boolean nullable = true;
    private String sasAttribute;
    private int sasColumnLength;
    private String sasColumnName;
    private String sasColumnType;
    private String sasExtendedColumnType;
    private int sasExtendedLength;
    private String sasFormat;
    private String sasInformat;
    private int sasPrecision;
    private int sasScale;
    private String sortOrder;
    private String summaryRole;

    public ColumnAttributes copy() {
        try {
            return (ColumnAttributes) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getBeginPosition() { return beginPosition; }
    public void setBeginPosition(int v) { beginPosition = v; }
    public int getEndPosition() { return endPosition; }
    public void setEndPosition(int v) { endPosition = v; }
    public int getColumnLength() { return columnLength; }
    public void setColumnLength(int v) { columnLength = v; }
    public String getColumnName() { return columnName; }
    public void setColumnName(String v) { columnName = v; }
    public int getColumnType() { return columnType; }
    public void setColumnType(int v) { columnType = v; }
    public String getDescription() { return description; }
    public void setDescription(String v) { description = v; }
    public boolean isDiscrete() { return discrete; }
    public void setDiscrete(boolean v) { discrete = v; }
    public boolean isNullable() { return nullable; }
    public void setNullable(boolean v) { nullable = v; }
    public String getSasAttribute() { return sasAttribute; }
    public void setSasAttribute(String v) { sasAttribute = v; }
    public int getSasColumnLength() { return sasColumnLength; }
    public void setSasColumnLength(int v) { sasColumnLength = v; }
    public String getSasColumnName() { return sasColumnName; }
    public void setSasColumnName(String v) { sasColumnName = v; }
    public String getSasColumnType() { return sasColumnType; }
    public void setSasColumnType(String v) { sasColumnType = v; }
    public String getSasExtendedColumnType() { return sasExtendedColumnType; }
    public void setSasExtendedColumnType(String v) { sasExtendedColumnType = v; }
    public int getSasExtendedLength() { return sasExtendedLength; }
    public void setSasExtendedLength(int v) { sasExtendedLength = v; }
    public String getSasFormat() { return sasFormat; }
    public void setSasFormat(String v) { sasFormat = v; }
    public String getSasInformat() { return sasInformat; }
    public void setSasInformat(String v) { sasInformat = v; }
    public int getSasPrecision() { return sasPrecision; }
    public void setSasPrecision(int v) { sasPrecision = v; }
    public int getSasScale() { return sasScale; }
    public void setSasScale(int v) { sasScale = v; }
    public String getSortOrder() { return sortOrder; }
    public void setSortOrder(String v) { sortOrder = v; }
    public String getSummaryRole() { return summaryRole; }
    public void setSummaryRole(String v) { summaryRole = v; }
}
