/* Stand-in for the host program's LoggerInterface: a named logger (not the real host). */
package com.ralnoro.services.logging;

public interface LoggerInterface {
    void debug(Object message);
    void info(Object message);
    void warn(Object message);
    void error(Object message);
    void error(Object message, Throwable t);
    boolean isDebugEnabled();
}
