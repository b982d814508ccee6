/*
 * Property tab named "Reports" that places a ReportPropertiesPane inside a vertical box. The pane
 * is titled "Reporting of Results", offers a "Generate Report" option, and works on the model's
 * report properties. When the parent dialog's OK is pressed, the pane's text fields are collected,
 * then the model is triggered, then the superclass handler runs.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import com.ralnoro.ptc.cdi.plugin.transformations.ReportPropertiesPane;
import com.ralnoro.workspace.WAPropertyTab;

import javax.swing.Box;
import javax.swing.BoxLayout;

public class ReportPropertiesTab extends WAPropertyTab {

	private static final long serialVersionUID = 6326061204212550038L;
	private static final String TITLE = "Reporting of Results";
	private static final String GEN_RPT = "Generate Report";

	private CrtDdsValidationModel transformModel;

	private Box propertyPane;
	private ReportPropertiesPane reportPropertiesPane;
	
	public ReportPropertiesTab(CrtDdsValidationModel transformModel) {
		super();
		setName("Reports");

		// The model must be stored before initUI runs, because initUI reads the report properties
		// from it.
		this.transformModel = transformModel;
		
		initUI();
	}
	
	/**
	 * Builds the widgets of this tab and the report properties pane backed by
	 * the model's report properties.
	 */	
	protected void initUI() {

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		propertyPane = Box.createVerticalBox();
		add(propertyPane);

		reportPropertiesPane = new ReportPropertiesPane(
				transformModel.getReportProperties(), propertyPane, TITLE, GEN_RPT, true, false, false);

	}

	@Override
	public void onParentOK() {
		// This call runs before triggerIsComplete, so the model's completeness check happens after
		// getTextFieldValues has handled the pane's fields.
		reportPropertiesPane.getTextFieldValues();

		transformModel.triggerIsComplete();
		super.onParentOK();
	}

	@Override
	public void onParentCancel() {
		super.onParentCancel();
	}

	protected void initData() {
	}

}
