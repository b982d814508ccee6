/*
 * Subclasses add their columns in buildModel. Each new column's model index is the number of
 * columns already present, so columns map to 0, 1, 2 in the order they are added.
 */
package com.ralnoro.ptc.cdi.ui.util;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Common base for table column models; subclasses add their columns in buildModel().
 */
public abstract class CDITableColumnModel extends DefaultTableColumnModel
{
   protected CDITableColumnModel()
   {
      super();
      // buildModel runs inside this constructor, before subclass field initializers, so any
      // subclass fields it reads still hold default values.
      buildModel();
   }

   protected abstract void buildModel();

   public TableColumn addColumn( String headerValue )
   {
      TableColumn col = new TableColumn( getColumnCount() );
      col.setHeaderValue( headerValue );
      addColumn( col );
      return col;
   }

   public TableColumn addColumn( String headerValue, int preferredWidth )
   {
      TableColumn col = addColumn( headerValue );
      col.setPreferredWidth( preferredWidth );
      return col;
   }
}
