/*
 * Runs bootstrap, project environment and class loader checks against a temporary install root,
 * set through the installRoot system property before each test. Each test writes files under
 * projects/<id>/ with its own id, so static per-project state such as ClassLoaderFactory's cache
 * does not carry between tests. Log output is captured by attaching a handler to the logger named
 * after ProjectBootStrap.
 */
package com.dc.esb.container.project;

import static org.junit.Assert.*;

import com.dc.esb.container.project.interfaces.IProjectResourceLoader;
import com.dc.esb.container.sclite.classloader.ClassLoaderFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /**
     * Minimal loader that records whether load ran, so the test can see that the bootstrap called
     * it.
     */
    public static class Recorder implements IProjectResourceLoader {
        boolean loaded;
        public void load() { loaded = true; }
        public void unload() { }
    }

    @Before
    public void setInstallRoot() {
        System.setProperty("installRoot", root.getRoot().getPath());
    }

    private File config(String projectid, String name, String text) throws Exception {
        // Writes a file under projects/<id>/resource/config, creating missing folders; the
        // bootstrap and environment are expected to read from there.
        File file = new File(root.getRoot(), "projects/" + projectid + "/resource/config/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void bootStrapLoadsListedLoadersInFileOrderAndSkipsBadOnes() throws Exception {
        // Four sources: a real loader, an unknown class, one with no implClass, and
        // ProjectEnvironment; the test expects only the first and last, in that order.
        config("p1", "bootstrap.xml", "<bootstrap><source implClass=\"" + Recorder.class.getName() + "\"/>"
                + "<source implClass=\"no.such.Loader\"/><source/>"
                + "<source implClass=\"com.dc.esb.container.project.ProjectEnvironment\"/></bootstrap>");
        config("p1", "mxsd_process.properties", "a=1\n");
        ProjectBootStrap bootStrap = new ProjectBootStrap("p1");
        bootStrap.bootStrap();
        List<IProjectResourceLoader> loaders = bootStrap.get();
        assertEquals(2, loaders.size());
        assertTrue(((Recorder) loaders.get(0)).loaded);
        // The ProjectEnvironment built by the bootstrap must also have been loaded, having read
        // a=1 from mxsd_process.properties.
        assertEquals("1", ((ProjectEnvironment) loaders.get(1)).getProperty("a"));
    }

    @Test
    public void environmentReadsDefaultsAndUnloads() throws Exception {
        config("p2", "mxsd_process.properties", "a=1\n");
        ProjectEnvironment env = new ProjectEnvironment("p2");
        env.load();
        assertSame(env, ProjectEnvironment.getConfig());
        assertEquals("1", env.getProperty("a"));
        assertEquals("1", env.getProperties().getProperty("a"));
        assertEquals("d", env.getProperty("b", "d"));
        env.unload();
        // After unload the properties are emptied, so the getter that takes a default falls back
        // to it.
        assertNull(env.getProperty("a"));
        assertEquals("d", env.getProperty("a", "d"));
        assertTrue(env.getProperties().isEmpty());
    }

    @Test
    public void missingFilesAreLoggedAndSkipped() {
        final List<String> logged = new ArrayList<String>();
        // MyLog names its logger after the class, so this handler sees ProjectBootStrap's records.
        Logger logger = Logger.getLogger(ProjectBootStrap.class.getName());
        Handler handler = new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        logger.addHandler(handler);
        ProjectBootStrap bootStrap = new ProjectBootStrap("p3");
        bootStrap.bootStrap();
        logger.removeHandler(handler);
        assertTrue(bootStrap.get().isEmpty());
        // With no bootstrap.xml, the test expects no loaders and exactly one record, the
        // missing-file message.
        assertEquals(Arrays.asList("找不到bootstrap.xml文件"), logged);
        ProjectEnvironment env = new ProjectEnvironment("p3");
        env.load();
        // A missing properties file is expected to leave the environment empty rather than throw.
        assertNull(env.getProperty("a"));
    }

    @Test
    public void projectClassLoaderReadsJarsInLib() throws Exception {
        File lib = new File(root.getRoot(), "projects/p4/lib");
        lib.mkdirs();
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lib, "p4.jar")));
        jar.putNextEntry(new ZipEntry("p4.txt"));
        // The jar holds one empty entry, which is enough for getResource to find it through the
        // project's loader.
        jar.close();
        ClassLoader loader = ClassLoaderFactory.getProjectClassLoader("p4");
        assertNotNull(loader.getResource("p4.txt"));
        // A second call must return the cached loader rather than scan the folder again.
        assertSame(loader, ClassLoaderFactory.getProjectClassLoader("p4"));
    }
}
