package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.ptc.cdi.plugin.transformations.ReportPropertiesPane;
import com.ralnoro.workspace.WAPropertyTab;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Sets up the report properties for the Compliance Check.
 */

public class ComplianceCheckReportPropertyTab extends WAPropertyTab {
	/** The serial Version UID. */
	private static final long serialVersionUID = -3227054264568801668L;
	private static final String REPORT_DOMAIN = "Report by Domain";	
	private static final String REPORT_CHECK = "Report by Check";	
	private static final String GEN_CHECK_RPT = "Generate Check Report";	
	private static final String GEN_DOMAIN_RPT = "Generate Domain Report";
	private static final int BORDER_PAD = 4;	
	private ComplianceTransformModel transformModel;	
	private Box domainPane;
	private Box checkPane;	
	private ReportPropertiesPane domainPropertiesPane;	
	private ReportPropertiesPane checkPropertiesPane;	
    /**
     * The Report pane grid
     * @param transformModel The transform model for the Compliance Check - stores the state of the Compliance Check.
     */
    public ComplianceCheckReportPropertyTab(ComplianceTransformModel transformModel) {
        // Set tab name and reference to the Compliance Check transform.
        setName("Reports");
        this.transformModel = transformModel;
        
        // Initialize UI.
        initUI();
    }
    
	@Override
	public void onParentOK() {
		// The text field values are copied into the report properties before the completeness
		// check.
		domainPropertiesPane.getTextFieldValues();
		checkPropertiesPane.getTextFieldValues();
		transformModel.triggerIsComplete();
		super.onParentOK();
	}
	
	@Override
	public void onParentCancel() {
		super.onParentCancel();
	}
    
    protected void initData() {
    }
    
    protected void initUI() {
        // Set layout for this panel.
    	setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

    	domainPane = Box.createVerticalBox();
		checkPane = Box.createVerticalBox();		
		domainPropertiesPane = new ReportPropertiesPane(
				transformModel.getDomainReportProperties(),
				domainPane, null, GEN_DOMAIN_RPT, true,
				true, true);
		checkPropertiesPane = new ReportPropertiesPane(
				transformModel.getCheckReportProperties(),
				checkPane, null, GEN_CHECK_RPT,	false, true, true);
		//Disable the metrics option when there is no metrics table.
		if (transformModel.getTargetMetricsTable() == null) {
			removingMetricsTable();
		}		
	    
		//Add tab panel of grid panels
		JTabbedPane tabPane = new JTabbedPane();
		tabPane.setAlignmentX(LEFT_ALIGNMENT);		
		tabPane.setAlignmentY(TOP_ALIGNMENT);		
	    tabPane.setBorder(
	    		new EmptyBorder(BORDER_PAD,BORDER_PAD,BORDER_PAD,BORDER_PAD));		
		tabPane.add(REPORT_DOMAIN, domainPane);
		tabPane.add(REPORT_CHECK, checkPane);
		tabPane.setTabPlacement(SwingConstants.LEFT);
		
		add(tabPane);
    }
	void removingMetricsTable() {
		domainPropertiesPane.disableMetricsCheckbox();
		checkPropertiesPane.disableMetricsCheckbox();		
	}
}
