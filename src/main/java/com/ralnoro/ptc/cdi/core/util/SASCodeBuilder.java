package com.ralnoro.ptc.cdi.core.util;

/**
 * The SAS code builder of the clinical plug-ins ({@link com.ralnoro.ptc.cdi.util.SASCodeBuilder}),
 * under the name the table creation code uses.
 */
public class SASCodeBuilder extends com.ralnoro.ptc.cdi.util.SASCodeBuilder {

	/** Builds code for the default application server. */
	public SASCodeBuilder() {
		super();
	}

	public SASCodeBuilder(boolean createServer) {
		super(createServer);
	}
}
