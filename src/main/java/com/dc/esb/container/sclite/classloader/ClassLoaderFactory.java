/*
 * Builds and caches one URLClassLoader per project id, over the .jar files in that project's lib
 * folder under the install root. The first call for an id scans the folder and stores the loader,
 * and later calls return that same instance, so jars added afterwards are not seen. The parent is
 * the class loader that loaded this factory.
 */
package com.dc.esb.container.sclite.classloader;

import com.dc.esb.container.log.MyLog;
import com.dc.esb.container.log.MyLogHelper;
import com.dcfs.impls.esb.ESBConfig;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One class loader a project, over the jar files in projects/<projectid>/lib. It asks the
 * container's class loader first, so the container's own classes stay shared.
 */
public class ClassLoaderFactory {

    private static MyLog log = MyLogHelper.getFactory().getLog(ClassLoaderFactory.class);
    /**
     * Keyed by project id; it is a plain HashMap, so every access goes through the synchronized
     * method.
     */
    private static Map<String, ClassLoader> loaders = new HashMap<String, ClassLoader>();

    public static synchronized ClassLoader getProjectClassLoader(String projectid) {
        ClassLoader loader = loaders.get(projectid);
        if (loader == null) {
            String libpath = ESBConfig.getConfig().getInstallRoot() + File.separatorChar + "projects"
                    + File.separatorChar + projectid + File.separatorChar + "lib";
            List<URL> urls = new LinkedList<URL>();
            // listFiles gives null when lib is missing or not a directory; the loop guard then
            // yields a loader with no URLs, which is still cached.
            File[] files = new File(libpath).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].getName().endsWith(".jar")) {
                    try {
                        urls.add(files[i].toURI().toURL());
                    } catch (Exception e) {
                        log.error("加载" + files[i] + "失败", e);
                    }
                }
            }
            // A jar whose URL could not be built is left out, and the loader is made from the
            // rest.
            loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoaderFactory.class.getClassLoader());
            loaders.put(projectid, loader);
        }
        return loader;
    }
}
