/* Stand-in for the host program's logger implementation: writes to java.util.logging under the given name (not the real host). */
package com.ralnoro.services.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SimpleLogger implements LoggerInterface {
    private final Logger logger;

    public SimpleLogger(String name) {
        logger = Logger.getLogger(name);
    }

    private static String text(Object message) {
        if (message instanceof Throwable) {
            Throwable t = (Throwable) message;
            return t.getClass().getName() + ": " + t.getMessage();
        }
        return String.valueOf(message);
    }

    @Override
    public void debug(Object message) {
        logger.fine(text(message));
    }

    @Override
    public void info(Object message) {
        logger.info(text(message));
    }

    @Override
    public void warn(Object message) {
        logger.warning(text(message));
    }

    @Override
    public void error(Object message) {
        if (message instanceof Throwable) {
            logger.log(Level.SEVERE, text(message), (Throwable) message);
        } else {
            logger.severe(text(message));
        }
    }

    @Override
    public void error(Object message, Throwable t) {
        logger.log(Level.SEVERE, text(message), t);
    }

    @Override
    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }
}
