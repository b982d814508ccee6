package com.ralnoro.hls.cdi.objectfactory;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.impl.DataObjectFactoryPluginInterface;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.ptc.cdi.etl.models.IClinicalObjectFactory;

import java.rmi.RemoteException;
import java.util.Map;

import javax.swing.Icon;

/**
 * ClinicalDataFactoryPlugin plugin which creates clinical data objects and
 * subordinate property objects
 */
public class ClinicalDataFactoryPlugin implements DataObjectFactoryPluginInterface {

	public void initPlugin() {

	}

	public boolean isDataObjectSupported(String dataObjectType) {
		// Returns false for every type, whatever createDataObject can build.
		return false;
	}

	public IDataObject createDataObject(String publicType, String sID, IModel model) {
		// Any public type other than "ClinicalDataStandard" yields null, and a null publicType
		// throws here.
		if (publicType.equals("ClinicalDataStandard")) {
			// The model's object factory must be an IClinicalObjectFactory or this cast throws
			// ClassCastException.
			return ((IClinicalObjectFactory) model.getObjectFactory()).createDataStandard(sID);
		} else {
			return null;
		}
	}
	
	public void dispose(){}
	
	/**
	 * Returns the object factory plugin description
	 * @return plugin description
	 */
	
	public String getDescription() {
		return "clinical object data factory plugin";
	}

	/**
	 * Returns the plugin icon.
	 * 
	 * @return icon
	 */
	
	public Icon getIcon() {
		return null;
	}

	/**
	 * Implementation of DataObjectFactoryPluginInterface
	 * 
	 * @return name
	 */
	
	public String getName() {
		return "ClinicalDataFactoryPlugin";
	}

	/**
	 * Creates a subordinate object on the given subordinate remote root.
	 * 
	 * @param object
	 *            the subordinate to be created on
	 * @param model
	 *            the model which the subordinate belongs
	 */	
	public IPersistableObject createSubordinateObject(Root object, IModel model)
			throws RemoteException {
		if (object instanceof PropertySet) {

			// The cast is to Property even though the test above was for PropertySet, so this
			// branch relies on every PropertySet also being a Property.
			String role = ((Property) object).getPropertyRole();

			// The role string is compared with the literal first, so a null role falls through to
			// a plain property set instead of throwing.
			if ("masterproperties".equals(role)) {
				return ((IClinicalObjectFactory) model.getObjectFactory())
						.createMasterPropertySet(object.getFQID());
			}

			return ((IClinicalObjectFactory) model.getObjectFactory())
					.createPropertySet(object.getFQID());

		} else if (object instanceof Property) {
			
			String role = ((Property) object).getPropertyRole();

			if ("masterproperty".equals(role)) {
				return ((IClinicalObjectFactory) model.getObjectFactory())
						.createMasterProperty(object.getFQID());
			}

			return ((IClinicalObjectFactory) model.getObjectFactory())
					.createExtendedProperty(object.getFQID());

		} 

		// A root that is neither a PropertySet nor a Property gets no subordinate object.
		return null;
	}	
	
	/**
	 * Returns the load-from-OMR-template map; this plugin provides none
	 * 
	 * @return null
	 */
	
	public Map getLoadFromOMRTemplateMap() {
		return null;
	}	
}
