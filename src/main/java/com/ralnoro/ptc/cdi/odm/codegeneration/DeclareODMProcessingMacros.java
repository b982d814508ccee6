package com.ralnoro.ptc.cdi.odm.codegeneration;

/**
 * Specification of the segment that declares the macros used in ODM processing.
 * 
 *
 */
public interface DeclareODMProcessingMacros {

}
