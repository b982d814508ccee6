package com.ralnoro.ptc.cdi.core.util;

/**
 * The log dialog helper of the table creation code
 * ({@link com.ralnoro.ptc.cdi.rave.adapter.core.util.MetadataImporterUtil}), under the name the
 * codelist table code uses.
 */
public class MetadataImporterUtil extends com.ralnoro.ptc.cdi.rave.adapter.core.util.MetadataImporterUtil {
}
