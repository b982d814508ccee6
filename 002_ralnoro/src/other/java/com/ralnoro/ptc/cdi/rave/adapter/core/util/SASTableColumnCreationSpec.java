package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.ptc.rave.api.util.SASDataTypes;

/**
 * A class for specifying the creation parameters of a SAS dataset column.
 */
public class SASTableColumnCreationSpec implements ISASCodeGenerator
{
    private static final int DEFAULT_NUMERIC_LENGTH = 8;

    private static final int DEFAULT_CHARACTER_LENGTH = 200;

    private String name;

    private int length;

    private SASDataTypes dataType;

    private boolean nullable;

    private String description;
    
    private boolean primaryKey;
    
    /**
     * Multiply the maximum length of a character column by an integer amount.
     */
    public void multiplyCharacterColumnMaxLength(int factor)
    {
        // Zero or negative factors are ignored, so the length can never become zero or negative
        // here; non-character columns keep their fixed length.
        if (factor > 0)
            if (SASDataTypes.CHARACTER.equals(this.dataType))
                this.length = this.length * factor;
    }

    /**
     * Standardize the length of a new SAS table column.
     * 
     * @param dataType The SAS data type.
     * @param name The column name.
     * @param length The length of the column
     * @param nullable
     * @param description Description of the column.
     */
    public SASTableColumnCreationSpec(SASDataTypes dataType, String name, int length, boolean nullable,
            String description)
    {
        super();
        this.dataType = dataType;
        this.name = name;
        // Only character columns honour the requested length; every other type is forced to 8
        // whatever the caller passes.
        if (SASDataTypes.CHARACTER.equals(dataType))
            this.length = length;
        else
            this.length = DEFAULT_NUMERIC_LENGTH;
        this.nullable = nullable;
        this.description = description;
    }

    /**
     * Standardize the length of a new SAS datatset column.
     * 
     * @param dataType The SAS data type.
     *            String or numeric.
     * @param name The label of the column
     * @param nullable
     * @param description The column description.
     */
    public SASTableColumnCreationSpec(SASDataTypes dataType, String name, boolean nullable, String description)
    {
        super();
        this.dataType = dataType;
        this.name = name;
        // With no length given, character columns get 200 and all other types get 8.
        if (SASDataTypes.CHARACTER.equals(dataType))
            length = DEFAULT_CHARACTER_LENGTH;
        else
            length = DEFAULT_NUMERIC_LENGTH;
        this.nullable = nullable;
        this.description = description;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralnoro.ptc.cdi.rave.adapter.core.util.ISASCodeGenerator#getSASCodeSegment()
     */
    public String getSASCodeSegment()
    {
        StringBuilder sasCode = new StringBuilder();

        // Emits for example "attrib AGE length=8" or "attrib NAME length=$200", a newline, then
        // the label and the closing semicolon.
        sasCode.append("attrib ").append(name).append(" length=");
        if (SASDataTypes.CHARACTER.equals(dataType))
        {
            // The dollar sign marks the column as character in the SAS length attribute.
            sasCode.append('$');
        }
        sasCode.append(length);
        sasCode.append('\n');
        // The description goes inside single quotes with any single quote doubled; a null
        // description prints as the text null.
        sasCode.append("label='" + String.valueOf(getDescription()).replace("'", "''") +"'");
        sasCode.append(';').append('\n');

        return sasCode.toString();
    }

    /**
     * @return The column name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return The nullable flag
     */
    public boolean isNullable()
    {
        return nullable;
    }
    /**
     * @return The column description
     */
    public String getDescription() {        
        return description;
    }

    public boolean isPrimaryKey(){
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey){
        this.primaryKey = primaryKey;
    }    
}
