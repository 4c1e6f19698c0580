/*
 * Wraps one java.util.logging Logger and reports errors at SEVERE, passing the logger's name as
 * the source class.
 */
package com.dc.esb.container.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class's log, handed on to java.util.logging.
 */
public class MyLog {

    private Logger logger;

    MyLog(Logger logger){
    	this.logger = logger;
    }

    public boolean isErrorEnabled() {
        return logger.isLoggable(Level.SEVERE);
    }

    public void error(String message) {
        // The source method is left null, so only the logger name marks where a record came from.
        logger.logp(Level.SEVERE, logger.getName(), null, message);
    }

    public void error(String message, Throwable t) {
        logger.logp(Level.SEVERE, logger.getName(), null, message, t);
    }
}
