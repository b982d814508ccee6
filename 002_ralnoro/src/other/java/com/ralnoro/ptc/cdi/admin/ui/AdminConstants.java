/*
 * Holds the labels of the administration tree's nodes and finds where a top-level node name sits
 * among the root's children.
 */
package com.ralnoro.ptc.cdi.admin.ui;

public class AdminConstants {

    // tree node strings
    public static final String ROOT = "CDI Administration";

    public static final String DATA_STANDARDS_NODE = "Data Standards";

    public static final String TERMINOLOGY_NODE = "Terminology Packages";

    public static final String STUDIES_NODE = "Studies";

    public static final String SUBMISSIONS_NODE = "Submissions";

    public static final String DEFAULTS_NODE = "Defaults";

    /**
     * This order fixes what getRootIndex returns: Defaults 0, Studies 1, Submissions 2, Data
     * Standards 3, Terminology Packages 4. The root label is not in the list.
     */
    public static final String[] CHILDREN_OF_ROOT = { DEFAULTS_NODE, STUDIES_NODE, SUBMISSIONS_NODE,
            DATA_STANDARDS_NODE, TERMINOLOGY_NODE };

    /**
     * The match is exact and case-sensitive, so "Studies" gives 1, while "studies" or an unknown
     * name gives -1. A null name throws NullPointerException.
     */
    public static int getRootIndex(String nodeName) {
        int returnValue = -1;

        for (int i = 0; i < CHILDREN_OF_ROOT.length; i++) {
            if (nodeName.equals(CHILDREN_OF_ROOT[i])) {
                return i;
            }
        }

        return returnValue;
    }

    public static final String COLUMN_GROUPS_NODE_STRING = "Column Groups";

    public static final String DOMAIN_TEMPLATES_NODE_STRING = "Domain Templates";

    public static final String VALIDATION_DATASETS_NODE_STRING = "Validation Datasets";

    public static final String[] CHILD_STRINGS_OF_DATA_MODEL = { COLUMN_GROUPS_NODE_STRING,
            DOMAIN_TEMPLATES_NODE_STRING };
}
