package com.ralnoro.ptc.cdi.metadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ColumnContainer is the superclass of classes that contain DomainColumn
 * objects. It also allows a single place to refactor any common methods.
 */
public abstract class ColumnContainer implements Cloneable
{
	private List<DomainColumn> memberColumns;

	protected ColumnContainer()
	{
		this.memberColumns = new ArrayList<DomainColumn>();
	}

	public List<DomainColumn> getMemberColumns()
	{
		return memberColumns;
	}

	public Object clone()
	{
		ColumnContainer newObject = null;

		try
		{
			newObject = (ColumnContainer) super.clone();
			// A fresh list of cloned columns, so editing the clone's columns does not touch this
			// container.
			newObject.memberColumns = new ArrayList<DomainColumn>();

			for (Iterator<DomainColumn> i = memberColumns.iterator(); i.hasNext();)
			{
				newObject.memberColumns.add((DomainColumn) i.next().clone());
			}
		}
		catch (CloneNotSupportedException e)
		{
		}
		return newObject;
	}

	/**
	 * Returns a boolean indicating whether this object contains the passed-in column.
	 * @param columnName
	 * @return true if this container contains the specified column, otherwise false
	 */
    public boolean containsColumn (String columnName)
    {
        for (DomainColumn col : memberColumns)
        {
            // Exact, case-sensitive name match; a column with a null name throws.
            if (col.getName().equals (columnName))
                return true;
        }
        return false;
    }
}
