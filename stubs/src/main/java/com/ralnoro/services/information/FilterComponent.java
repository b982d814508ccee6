/* Stand-in for the host program's FilterComponent: one attribute condition of a search filter (not the real host). */
package com.ralnoro.services.information;

public class FilterComponent {
    public static final int EQUALS = 0;
    public static final int NOT_EQUALS = 1;
    public static final int CONTAINS = 2;
    public static final int STARTS_WITH = 3;

    private final String attribute;
    private final int operator;
    private final String value;

    public FilterComponent(String attribute, int operator, String value) {
        this.attribute = attribute;
        this.operator = operator;
        this.value = value;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getValue() {
        return value;
    }

    /** Whether the attribute value satisfies this condition (names compare ignoring case). */
    public boolean accepts(String actual) {
        switch (operator) {
            case NOT_EQUALS:
                return actual == null ? value != null : !actual.equalsIgnoreCase(value);
            case CONTAINS:
                return actual != null && value != null && actual.toLowerCase().contains(value.toLowerCase());
            case STARTS_WITH:
                return actual != null && value != null && actual.toLowerCase().startsWith(value.toLowerCase());
            default:
                return actual == null ? value == null : actual.equalsIgnoreCase(value);
        }
    }
}
