package com.ralnoro.ptc.cdi.odm.codegeneration;

/**
 * Specification of the segment that declares the variables used in ODM processing.
 *
 */
public interface DeclareODMProcessingVariables {

}
