package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.AComplianceTransformModel;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A specialized TransformModel for the compliance type transformations. This class, along with
 * ComplianceTransformAdapter, contains everything necessary
 * for the GUI to display the transformation as a node in the JobBuilder.
 * 
 */
public class ComplianceTransformModel extends AComplianceTransformModel {

	/**
	 * Also passed as the only model type, so the data standards offered are limited to this one
	 * name.
	 */
	private static final String TRANSFORM_COMPLIANCE_STANDARD_NAME = "SDTM";

	private static final String TRANSFORMATION_CLASS = "com.ralnoro.ptc.cdi.plugin.transformations.compliance.Compliance";
	private static final String TRANSFORMATION_ROLE = "CDICompliance";
	public static final String TRANSFORMATION_TYPE = "com.ralnoro.ptc.cdi.plugin.transformations.compliance.Compliance";

	private static final WAdminResource BUNDLE = WAdminResource.getBundle(ComplianceTransformModel.class);
	private static final String ARM_DISPLAY_NAME = "SDTM Model Compliance";

	/**
	 * C'tor
	 * 
	 * @param sID
	 *            usually a UUID
	 * @param model
	 *            the Model that owns this resource
	 */
	public ComplianceTransformModel(String sID, IModel model) {
		// The superclass must run first because it creates domainReportProperties and
		// checkReportProperties, which are set just below.
		super(sID, model);

		domainReportProperties.setReportFileName("SDTM_DomainCompliance");
		checkReportProperties.setReportFileName("SDTM_CheckCompliance");

		// A fresh single-entry list is built for each instance, so changing one model's types does
		// not affect another.
		List<String> modelTypes = new ArrayList<String>();
		modelTypes.add(TRANSFORM_COMPLIANCE_STANDARD_NAME);
		// The active data models map is taken when the instance is built; models activated later
		// are not seen by this instance.
		modelsMap = DataModelUtils.getActiveDataModelsMap();
		setModelTypes(modelTypes);
	}

	/**
	 * Transformation type ID
	 * 
	 * @return type
	 */
	public static String getTransformTypeID() {
		// Same string as the transformation class; ComplianceTransformType and the adapter's icon
		// lookup both key on this value, so changing it changes all three.
		return TRANSFORMATION_TYPE;
	}

	@Override
	protected String getTransformRole() {
		return TRANSFORMATION_ROLE;
	}

	@Override
	protected String getTransformClass() {
		return TRANSFORMATION_CLASS;
	}

	@Override
	protected String getTransformComplianceStandardName() {
		return TRANSFORM_COMPLIANCE_STANDARD_NAME;
	}
	
	@Override
	protected String getDefaultName() {
		// Default name and display type read the same bundle key, so a new node's name matches its
		// type label.
		return BUNDLE.getString("SdtmComplianceTransform.Name.txt");
	}
	
	@Override
	public String getDisplayType() {
		return BUNDLE.getString("SdtmComplianceTransform.Name.txt");
	}

	@Override
	public String getAbsoluteName() {
		// Fixed English string, not localized, unlike the display type.
		return ARM_DISPLAY_NAME;
	}

	/**
	 * Accessor
	 * 
	 * @return list of strings
	 */
	public List<String> getModelTypes() {
		// Returns the stored list itself, so callers that change it change this model's state.
		return modelTypes;
	}

	/**
	 * Mutator
	 * 
	 * @param modelTypes
	 *            list of strings
	 */
	public void setModelTypes(List<String> modelTypes) {
		this.modelTypes = modelTypes;
	}

}
