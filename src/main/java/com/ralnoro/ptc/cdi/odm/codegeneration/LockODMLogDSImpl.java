/*
 * Emits a call to the %__lockDS macro for the data set named in a LockODMLogDS specification,
 * wrapped as one raw-code sub-segment. getCompletenessIssues requires only that this name be
 * present.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.List;

public class LockODMLogDSImpl extends CompositeSASCodeSegment {

    public LockODMLogDSImpl(LockODMLogDS specification) {
        super((SASCodeSegmentSpec) specification);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment#generateSubSegments()
     */
    @Override
    protected void generateSubSegments() {
        super.generateSubSegments();

        SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
        SASCodeSegment codeSegment = null;
        List<String> generatedCode = new ArrayList<String>();
        String singleIndent = new SASUtils(getSasCodePrefs()).getSingleIndent();

        // Use the %__lockDS macro to lock the specified data set
        LockODMLogDS spec = (LockODMLogDS) this.getSpecification();
        // Output is two lines. For a data set "work.odmlog", the second line is the indent
        // followed by "_dsName=work.odmlog);", which closes the call. The name is inserted exactly
        // as the specification returns it.
        generatedCode.add("%__lockDS("); //$NON-NLS-1$
        generatedCode.add(singleIndent + "_dsName=" + spec.getOdmLoggingDS() + ");"); //$NON-NLS-1$ //$NON-NLS-2$

        RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
        codeSpec.setCodeLines(generatedCode);
        codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());

        addSubSegment(codeSegment);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment#getCompletenessIssues()
     */
    @Override
    public List<String> getCompletenessIssues() {
        List<String> issues = new ArrayList<String>();

        LockODMLogDS spec = (LockODMLogDS) this.getSpecification();

        // Unlike the log table check in GenerateSASRepFromODMFileImpl, the name is not passed
        // through SASUtils.isValidSASName; null and "" are the only rejected values.
        if (spec.getOdmLoggingDS() == null || spec.getOdmLoggingDS().equals(""))
            issues.add("The name of the data set must be provided.");
        return issues;
    }
}
