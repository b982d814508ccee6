/* Stand-in for the study server client library's table column types (not the real library). */
package com.ralnoro.ptc.rave.api.util;

public enum SASDataTypes {
    CHARACTER, NUMERIC
}
