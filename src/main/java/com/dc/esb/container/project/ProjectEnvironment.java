/*
 * Loads a project's mxsd_process.properties from its resource/config directory into a Properties
 * object, then copies every entry into a concurrent map that the getProperty methods read. Each
 * constructor call stores the new instance in a static field that getConfig returns, so the most
 * recently constructed project wins.
 */
package com.dc.esb.container.project;

import com.dc.esb.container.log.MyLog;
import com.dc.esb.container.log.MyLogHelper;
import com.dc.esb.container.project.interfaces.IProjectResourceLoader;
import com.dcfs.impls.esb.ESBConfig;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ProjectEnvironment implements IProjectResourceLoader {

    private static MyLog log = MyLogHelper.getFactory().getLog(ProjectEnvironment.class);
    /**
     * Null until the first instance is constructed.
     */
    private static ProjectEnvironment pconfig =null;
    private Map<String, String> props = new ConcurrentHashMap<String, String>();
    private Properties properties = new Properties();
    private String rootpath = ESBConfig.getConfig().getInstallRoot() + File.separatorChar + "projects";
    private String projectid = null;
    
    
    public ProjectEnvironment(String projectid){
    	this.projectid = projectid;
    	pconfig = this;
    }

    @Override
	public void load() {
    	String filepath = rootpath + File.separatorChar+ projectid +File.separatorChar+"resource"+ File.separatorChar +"config";
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(new File(filepath,"mxsd_process.properties"));
            // If opening or reading fails, the error is logged and the copy below still runs over
            // whatever properties already holds.
            properties.load(fin);
        } catch (Exception ex) {
            if (log.isErrorEnabled()) {
                log.error("Load system config error.", ex);
            }
        } finally {
            if (fin != null) {
                try {fin.close();} catch (Exception eignore) {}
            }
        }
         
        // Entries are only added or overwritten, so a repeated load keeps keys that were loaded
        // earlier unless unload ran in between.
        Enumeration keys = properties.keys();
        while (keys.hasMoreElements()) {
            String key   = (String)keys.nextElement();
            String value = properties.getProperty(key);
            props.put(key, value);
        }
        
    }
    
    /**
     * Returns the backing Properties object, not a copy; it is not kept in sync with the map if
     * either one changes.
     */
    public Properties getProperties(){
        return properties;
    }
    
    @Override
	public void unload() {
        if (props == null) {
            return;
        }
        props.clear();
        properties.clear();
    }

    
    public static ProjectEnvironment getConfig() {
        return pconfig;
    }

    
    public String getProperty(String name) {
        return props.get(name);
    }

    
    /**
     * The default is used only when the key is absent from the map, for example getProperty("x",
     * "1") returns "1" if x was never loaded.
     */
    public String getProperty(String name, String defaultValue) {
        String value = props.get(name);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }
}
