/* Stand-in for the host program's ETL ModelLogger: the models' logger, writing to
 * java.util.logging (not the real host). */
package com.ralnoro.etl.models.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ModelLogger {
	private static final ModelLogger DEFAULT = new ModelLogger(Logger.getLogger("com.ralnoro.etl.models"));

	private final Logger logger;

	private ModelLogger(Logger logger) {
		this.logger = logger;
	}

	public static ModelLogger getDefaultLogger() {
		return DEFAULT;
	}

	public void debug(Object message) {
		logger.log(Level.FINE, String.valueOf(message));
	}

	public void debug(Object message, Throwable t) {
		logger.log(Level.FINE, String.valueOf(message), t);
	}

	public void info(Object message) {
		logger.log(Level.INFO, String.valueOf(message));
	}

	public void warn(Object message) {
		logger.log(Level.WARNING, String.valueOf(message));
	}

	public void warn(Object message, Throwable t) {
		logger.log(Level.WARNING, String.valueOf(message), t);
	}

	public void error(Object message) {
		if (message instanceof Throwable) {
			logger.log(Level.SEVERE, ((Throwable) message).getMessage(), (Throwable) message);
		} else {
			logger.log(Level.SEVERE, String.valueOf(message));
		}
	}

	public void error(Object message, Throwable t) {
		logger.log(Level.SEVERE, String.valueOf(message), t);
	}
}
