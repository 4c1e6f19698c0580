/*
 * Hands out a new MyLog per call, over the java.util.logging Logger named after the given class,
 * through one shared instance.
 */
package com.dc.esb.container.log;

import java.util.logging.Logger;

/**
 * Gives each class its MyLog.
 */
public class MyLogHelper {

    private static MyLogHelper factory = new MyLogHelper();

    public static MyLogHelper getFactory() {
        return factory;
    }

    public MyLog getLog(Class<?> cls) {
        return new MyLog(Logger.getLogger(cls.getName()));
    }
}
