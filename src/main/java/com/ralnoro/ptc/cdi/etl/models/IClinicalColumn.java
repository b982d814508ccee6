package com.ralnoro.ptc.cdi.etl.models;

import com.ralnoro.etl.models.data.IColumn;

/**
 * This interface extends the standard etl models IColumn interface and defines
 * methods that allow programming against Columns which are clinical
 *
 */
public interface IClinicalColumn extends IColumn
{
    /**
     *  get the value for the column's term property
     * @return property value
     */
    public String getTerm();

    /**
     *  set the value for the column's term property
     *  @param val term value
     */
    public void setTerm(String val);

    /**
     *  get the value for the column's origin property
     * @return property value
     */
    public String getOrigin();

    /**
     *  set the value for the column's origin property
     *  @param val origin value
     */
    public void setOrigin(String val);

    /**
     *  get the value for the column's role property
     * @return property value
     */
    public String getRole();

    /**
     *  set the value for the column's role property
     *  @param val role value
     */
    public void setRole(String val);

    /**
     * get the value for the column's core property
     * @return property value
     */
    public String getCore();

    /**
     *  set the value for the column's core property
     *  @param val core value
     */
    public void setCore(String val);

    /**
     *  get the value for the column's contributesToKey property
     * @return property value
     */
    public boolean getContributesToKey();

    /**
     *  set the value for the column's contributesToKey property
     *  @param val contributesToKey value
     */
    public void setContributesToKey(boolean val);

    /**
     *  get the value for the column's prefixByIdentifier property
     * @return property value
     */
    public boolean getPrefixByIdentifier();

    /**
     *  set the value for the column's prefixByIdentifier property
     *  @param val prefixByIdentifier value
     */
    public void setPrefixByIdentifier(boolean val);

    /**
     *  get the value for the column's computational method property
     * @return property value
     */
    public String getComputationalMethod();

    /**
     *  set the value for the column's computationalMethod property
     *  @param val computationalMethod value
     */
    public void setComputationalMethod(String val);

    /**
     *  get the value for the column's display format property
     * @return property value
     */
    public String getDisplayFormat();

    /**
     *  set the value for the column's displayFormat property
     *  @param val displayFormat value
     */
    public void setDisplayFormat(String val);

    /**
     *  get the value for the column's qualifiers property
     * @return property value
     */
    public String getQualifiers();

    /**
     *  set the value for the column's qualifiers property
     *  @param val qualifiers value
     */
    public void setQualifiers(String val);

    /**
     *  get the value for the column's xml data type property
     * @return property value
     */
    public String getXmlDataType();

    /**
     *  set the value for the column's xmlDataType property
     *  @param val xmlDataType value
     */
    public void setXmlDataType(String val);

    /**
     *  get the value for the column's xml codelist property
     * @return property value
     */
    public String getXmlCodelist();

    /**
     *  set the value for the column's xmlCodelist property
     *  @param val xmlCodelist value
     */
    public void setXmlCodelist(String val);

    /**
     * determine if the table that contains this column is clinical
     * @return true if this column is in a clinical dataset, false otherwise
     */
    public boolean isClinical();

}
