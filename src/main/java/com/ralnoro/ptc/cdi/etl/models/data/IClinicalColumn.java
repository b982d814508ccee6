/*
 * Declares the clinical side of a metadata column: a clinical flag, a clinical type read over RMI,
 * and a clinical property set seeded from property specifications and paired with a master
 * property set.
 */
package com.ralnoro.ptc.cdi.etl.models.data;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;

import java.rmi.RemoteException;
import java.util.List;

public interface IClinicalColumn extends IColumn
{
   public boolean isClinical();

   public String getClinicalType() throws RemoteException;

   public IClinicalPropertySet getClinicalPropertySet();

   public void initializeDefaultProperties(List<IPropertySpecification> specs, IMasterPropertySet columnPropertySet) throws RemoteException;
}
