package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 *  <p>This SAS code segment generates SAS code that creates a macro that when 
 *  executed will delete the compiled macros associated with a collection of
 *  macros.</p>
 *  <p>The SAS code for the macro is read from a resource.</p>
 *
 */
public interface DeclareDeleteCompiledMacros {

}
