package com.dcfs.impls.esb;

/**
 * The container's settings: the install root is the system property installRoot, else the
 * working directory.
 */
public class ESBConfig {

    private static ESBConfig config = new ESBConfig();

    public static ESBConfig getConfig() {
        return config;
    }

    public String getInstallRoot() {
        // The property is read on every call, so setting installRoot later still takes effect;
        // tests rely on this.
        return System.getProperty("installRoot", System.getProperty("user.dir"));
    }
}
