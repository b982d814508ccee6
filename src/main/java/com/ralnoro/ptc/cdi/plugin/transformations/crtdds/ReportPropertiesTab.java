/*
 * Shows report settings for a transformation model by delegating to a ReportPropertiesPane built
 * inside a vertical box. On OK it calls getTextFieldValues on the pane, then triggerIsComplete on
 * the model, before the base OK handling. Cancel only defers to the base class.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.ptc.cdi.plugin.transformations.ReportPropertiesPane;
import com.ralnoro.workspace.WAPropertyTab;

import javax.swing.Box;
import javax.swing.BoxLayout;

public class ReportPropertiesTab extends WAPropertyTab {

	private static final long serialVersionUID = -1165492070722760130L;

	private static final String TITLE = "Reporting of Results";

	private static final String GEN_RPT = "Generate Report";

	private CrtDdsTransformModel transformModel;

	private Box propertyPane;

	private ReportPropertiesPane reportPropertiesPane;

	public ReportPropertiesTab(CrtDdsTransformModel transformModel) {
		setName("Reports");
		this.transformModel = transformModel;
		initUI();
	}

	protected void initUI() {

		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		propertyPane = Box.createVerticalBox();
		add(propertyPane);

		// The pane is built over the model's report properties and the propertyPane box, using the
		// tab title and button label constants.
		reportPropertiesPane = new ReportPropertiesPane(transformModel
				.getReportProperties(), propertyPane, TITLE, GEN_RPT,
				true, false, false);

	}

	/**
	 * @see com.ralnoro.workspace.WAPropertyTab#onParentOK()
	 */
	public void onParentOK() {
		// This runs before triggerIsComplete, so whatever getTextFieldValues stores is already in
		// place when the model is checked.
		reportPropertiesPane.getTextFieldValues();
		transformModel.triggerIsComplete();
		super.onParentOK();
	}

	/**
	 * @see com.ralnoro.workspace.WAPropertyTab#onParentCancel()
	 */
	public void onParentCancel() {
		super.onParentCancel();
	}

	protected void initData() {
	}
}
