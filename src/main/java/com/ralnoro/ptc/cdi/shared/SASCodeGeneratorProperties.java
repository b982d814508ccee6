/*
 * Declares an empty interface with no constants or methods.
 */
package com.ralnoro.ptc.cdi.shared;

public interface SASCodeGeneratorProperties {
}
