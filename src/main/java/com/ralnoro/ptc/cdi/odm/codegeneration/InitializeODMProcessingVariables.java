/*
 * Declares no members; it only types the specification that InitializeODMProcessingVariablesImpl
 * receives.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

public interface InitializeODMProcessingVariables {

}
