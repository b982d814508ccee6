/*
 * Declares the clinical side of a physical table: two separate clinical flags, identifiers for its
 * data standard and clinical component, an owner property set, and a clinical property set seeded
 * from specifications and paired with a domain master set. The identifier accessors may fail with
 * remote or metadata exceptions, and getDataStandard exposes the table's data standard.
 */
package com.ralnoro.ptc.cdi.etl.models.data;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.etl.models.IDataStandard;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;

import java.rmi.RemoteException;
import java.util.List;

public interface IClinicalTable extends IPhysicalTable
{
   public boolean isClinical();

   public String getClinicalType() throws RemoteException;
   
   public boolean isClinicalContainer();

   public String getDataStandardIdentifier() throws RemoteException,MdException;

   public void setDataStandardIdentifier(String standardIdentifier) throws RemoteException, MdException;

   public String getClinicalComponentIdentifier() throws RemoteException, MdException;

   public void setClinicalComponentIdentifier(String componentIdentifier) throws RemoteException, MdException;

   public IClinicalPropertySet getClinicalPropertySet();

   public IPropertySet getOwnerPropertySet();

   public void initializeDefaultProperties(List<IPropertySpecification> specs, IMasterPropertySet domainPropertySet) throws RemoteException;
   
   public IDataStandard getDataStandard();
}
