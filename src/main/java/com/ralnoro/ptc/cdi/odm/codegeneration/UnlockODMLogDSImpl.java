/*
 * Turns an UnlockODMLogDS spec into a two-line call to the %__unlockDS macro, passing the logging
 * data set name as _dsName. generateSubSegments wraps those lines in a RawCodeLinesSpec, has the
 * factory build a segment from it and appends that segment. getCompletenessIssues reports a null
 * or empty data set name.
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

public class UnlockODMLogDSImpl extends CompositeSASCodeSegment
{
    public UnlockODMLogDSImpl(UnlockODMLogDS specification)
    {
        // The cast requires the passed spec to also be a SASCodeSegmentSpec, as UnlockODMLogDSSpec
        // is; any other implementation fails here with ClassCastException.
        super((SASCodeSegmentSpec) specification);
    }

    /**
     * Generates the call to the data set unlock macro.
     */
    protected void generateSubSegments()
    {
        // Parent sub-segments are generated first, so the macro call is appended after them.
        super.generateSubSegments();

        SASCodeGeneratorFactory theFactory = new SASCodeGeneratorFactory();

        SASCodeSegment codeSegment = null;

        List<String> generatedCode = new ArrayList<String>();
        String singleIndent = new SASUtils(getSasCodePrefs()).getSingleIndent();

        UnlockODMLogDS spec = (UnlockODMLogDS) getSpecification();

        generatedCode.add("%__unlockDS("); //$NON-NLS-1$
        // The name is concatenated unquoted: for ds1 and a four-space indent the second line reads
        // _dsName=ds1);.
        generatedCode.add(singleIndent + "_dsName=" + spec.getOdmLoggingDS() + ");"); //$NON-NLS-1$ //$NON-NLS-2$

        RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
        codeSpec.setCodeLines(generatedCode);
        codeSegment = theFactory.createSASCodeSegment(codeSpec, getSasCodePrefs());
        addSubSegment(codeSegment);
    }

    /**
     * Check if the specification is complete.
     * 
     * @return list of Strings containing issues
     */
    public List<String> getCompletenessIssues()
    {
        List<String> issues = new ArrayList<String>();
        UnlockODMLogDS spec = (UnlockODMLogDS) getSpecification();

        if (spec.getOdmLoggingDS() == null || spec.getOdmLoggingDS().equals(""))
        {
            issues.add("The name of the data set must be provided.");
        }
        return issues;
    }

}
