/*
 * Checks that a data standard made by the clinical object factory learns its identifier and
 * property models only when it is loaded through an OMRAdapter. Each test first points the
 * workspace at an in-memory information service over the sample repository, then builds one
 * BaseModel that the factory and the adapter share. The first test follows that standard into a
 * new domain and a new domain column. The second test reaches its table model property set
 * directly.
 */
package com.ralnoro.ptc.cdi.etl.models.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.ptc.cdi.etl.models.IClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.IDataStandard;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterProperty;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

import org.junit.Test;

/**
 * A data standard built by the clinical object factory and loaded from the sample repository makes
 * new domains and columns that carry its domain and column property models.
 */
public class BaseDataStandardTest {

	@Test
	public void newDomainAndColumnCarryTheStandardsPropertyModels() throws Exception {
		// Set before any model object is made, so that the factory and the load below read the
		// sample repository and not another information service.
		Workspace.getWorkspace().setInformationService(InMemoryInformationService.fromSampleRepository());
		BaseModel model = new BaseModel();
		IClinicalObjectFactory factory = ClinicalObjectFactory.getInstance(model);
		IDataStandard standard = factory.createDataStandard("A5CDI001.AS000001");
		// The load fills the standard's identifier and its domain and column property models,
		// which the domain and column made below take from it.
		standard.loadFromOMR(new OMRAdapter(model, Workspace.getMdFactory(), "test"));
		assertEquals("SDTM-312", standard.getStandardIdentifier());

		IClinicalTable domain = standard.newDomain("XX");
		assertEquals("SDTM-312", domain.getDataStandardIdentifier());
		assertNotNull(domain.getClinicalPropertySet().getProperty("DomainClassification"));
		// A name outside the model throws RemoteException instead of returning null, so the test
		// fails only when the lookup returns normally.
		try {
			domain.getClinicalPropertySet().getProperty("NoSuchProperty");
			fail("a property the model has not");
		} catch (RemoteException expected) {
			// the set holds only the standard's model
		}

		// The column is made against the domain just created, and its property set comes from the
		// standard's column model.
		IClinicalColumn column = standard.newDomainColumn("XXSEQ", domain);
		assertEquals("XXSEQ", column.getName());
		assertNotNull(column.getClinicalPropertySet().getProperty("Core"));
	}

	@Test
	public void domainModelPropertySpecificationKeepsItsDelimiter() throws Exception {
		Workspace.getWorkspace().setInformationService(InMemoryInformationService.fromSampleRepository());
		BaseModel model = new BaseModel();
		IDataStandard standard = ClinicalObjectFactory.getInstance(model).createDataStandard("A5CDI001.AS000001");
		standard.loadFromOMR(new OMRAdapter(model, Workspace.getMdFactory(), "test"));
		// The master property comes from the same table model that gave the new domain its
		// DomainClassification property in the other test.
		IMasterProperty classification = standard.getTableModelPropertySet().getProperty("DomainClassification");
		// The assertion reads the delimiter back through the property's specification, so setting
		// it must reach that specification and not only the property.
		classification.setDelimiter("|");
		assertEquals("|", classification.getPropertySpecification().getDelimiter());
	}
}
