package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

import com.ralnoro.ptc.cdi.plugin.transformations.ReportPropertiesPane;
import com.ralnoro.workspace.WAPropertyTab;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Reports tab of the compliance transforms built on {@link AComplianceTransformModel}: one report
 * by domain and one by check, each with its own report properties.
 */
public class ComplianceCheckReportPropertyTab extends WAPropertyTab {
	private static final long serialVersionUID = 1L;
	private static final String REPORT_DOMAIN = "Report by Domain";
	private static final String REPORT_CHECK = "Report by Check";
	private static final String GEN_CHECK_RPT = "Generate Check Report";
	private static final String GEN_DOMAIN_RPT = "Generate Domain Report";
	private static final int BORDER_PAD = 4;
	private final AComplianceTransformModel transformModel;
	private ReportPropertiesPane domainPropertiesPane;
	private ReportPropertiesPane checkPropertiesPane;

	/**
	 * @param transformModel the compliance transform whose report properties this tab edits.
	 */
	public ComplianceCheckReportPropertyTab(final AComplianceTransformModel transformModel) {
		setName("Reports");
		this.transformModel = transformModel;
		initUI();
	}

	/**
	 * Copies the typed folder and file names into the report properties, then lets the model
	 * check its completeness again.
	 */
	@Override
	public void onParentOK() {
		// Both panes are read before triggerIsComplete, so the completeness check sees the latest
		// typed values rather than the ones from the previous OK.
		domainPropertiesPane.getTextFieldValues();
		checkPropertiesPane.getTextFieldValues();
		transformModel.triggerIsComplete();
		super.onParentOK();
	}

	/**
	 * Builds both report panes before the metrics check, because disableMetricsCheckbox needs the
	 * panes to exist. onParentOK also relies on both pane fields being set here, so this must run
	 * from the constructor.
	 */
	protected void initUI() {
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		final Box domainPane = Box.createVerticalBox();
		final Box checkPane = Box.createVerticalBox();
		// The domain and check panes differ only in their label and in the first boolean argument.
		// Each pane edits its own ReportProperties object from the model.
		domainPropertiesPane = new ReportPropertiesPane(transformModel.getDomainReportProperties(), domainPane, null,
				GEN_DOMAIN_RPT, true, true, true);
		checkPropertiesPane = new ReportPropertiesPane(transformModel.getCheckReportProperties(), checkPane, null,
				GEN_CHECK_RPT, false, true, true);
		// The metrics option needs a metrics table among the targets.
		if (transformModel.getTargetMetricsTable() == null) {
			domainPropertiesPane.disableMetricsCheckbox();
			checkPropertiesPane.disableMetricsCheckbox();
		}

		final JTabbedPane tabPane = new JTabbedPane();
		tabPane.setAlignmentX(LEFT_ALIGNMENT);
		tabPane.setAlignmentY(TOP_ALIGNMENT);
		tabPane.setBorder(new EmptyBorder(BORDER_PAD, BORDER_PAD, BORDER_PAD, BORDER_PAD));
		tabPane.add(REPORT_DOMAIN, domainPane);
		tabPane.add(REPORT_CHECK, checkPane);
		// Tabs sit on the left edge, so the two report panes stack as vertical tabs inside this
		// tab.
		tabPane.setTabPlacement(SwingConstants.LEFT);
		add(tabPane);
	}
}
