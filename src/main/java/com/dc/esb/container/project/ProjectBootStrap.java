/*
 * Builds the set of resource loaders for one project. bootStrap reads bootstrap.xml from the
 * project's resource/config directory under the install root, and collects the implClass attribute
 * of each source element. It loads each named class through the project's class loader, creates an
 * instance, calls load() on it, and keeps it in a list. get() returns that list, which stays empty
 * until bootStrap has run.
 */
package com.dc.esb.container.project;

import com.dc.esb.container.log.MyLog;
import com.dc.esb.container.log.MyLogHelper;
import com.dc.esb.container.project.interfaces.IBootStrap;
import com.dc.esb.container.project.interfaces.IProjectResourceLoader;
import com.dc.esb.container.sclite.classloader.ClassLoaderFactory;
import com.dcfs.impls.esb.ESBConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProjectBootStrap implements IBootStrap {
    
    private static MyLog log  = MyLogHelper.getFactory().getLog(ProjectBootStrap.class);
    
    /**
     * Holds the loaders that were created and loaded, in the order bootStrap reached them.
     */
    private LinkedList<IProjectResourceLoader> sourceList = new LinkedList<IProjectResourceLoader>();
    private List<String> implList = new LinkedList<String>();
    private String projectid = null;
    /**
     * Resolved once, when the object is constructed, from the installation root held in ESBConfig.
     */
    private String rootpath = ESBConfig.getConfig().getInstallRoot() + File.separatorChar + "projects";
    
    public ProjectBootStrap(String projectid){
    	this.projectid = projectid;
    }
    
    @Override
	public void bootStrap() {
    	try {
    		implList = readFile();
		} catch (FileNotFoundException e1) {
			log.error("找不到bootstrap.xml文件",e1);
		} catch (Exception e1) {
			log.error("读取bootstrap.xml文件数据异常",e1);
		}
    	
        // A missing file or a read error leaves implList unchanged, so nothing is loaded and the
        // failure is only logged.
        if(implList != null && implList.size() >0)
        for(String impl : implList){
        	IProjectResourceLoader projectSource = null;
        	try {
        		// ProjectEnvironment is matched ignoring case and is built through its constructor
        		// that takes the project id, so it knows which config directory to read. Every
        		// other class needs a public no-argument constructor.
        		if(impl.equalsIgnoreCase("com.dc.esb.container.project.ProjectEnvironment")){
        			Class cls = ClassLoaderFactory.getProjectClassLoader(projectid).loadClass(impl);
        			Constructor constructor = cls.getConstructor(String.class);
        			constructor.setAccessible(true);
        			projectSource = (IProjectResourceLoader) constructor.newInstance(projectid);
        		}else{
        			projectSource = (IProjectResourceLoader) ClassLoaderFactory.getProjectClassLoader(projectid).loadClass(impl).newInstance();
        		}        			
        		
            } catch (Exception e) {
                // Only the message is logged, not the exception. The loader is skipped and the
                // loop continues with the next name.
                log.error("加载"+impl+"失败");
            	
            }
        	if(projectSource != null){
        		// load() is called outside the try block, so an exception thrown here leaves
        		// bootStrap and stops the remaining loaders from being created.
        		projectSource.load();
        		sourceList.add(projectSource);
        	}
        }
        
		
	}
    
    private List<String> readFile() throws Exception{
    	String filepath = rootpath + File.separatorChar+ projectid +File.separatorChar+"resource"+ File.separatorChar +"config";
    	List<String> implList = new LinkedList<String>();
    	File file = new File(filepath,"bootstrap.xml");
		if(file!=null && file.exists()){
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
    		// do not resolve external entities or DTDs
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		factory.setExpandEntityReferences(false);
    		DocumentBuilder builder = factory.newDocumentBuilder(); 
    		Document doc = builder.parse(file);
    		// Matches source elements at any depth, in document order, which sets the order in
    		// which loaders are created and loaded.
    		NodeList sources = doc.getElementsByTagName("source");
    		for(int i=0;i<sources.getLength();i++){
    			Element source = (Element)sources.item(i);
    			implList.add(source.getAttribute("implClass"));
    		}
    		return implList;
    	}
		// Reached when the file is absent; bootStrap catches this case separately and logs it.
		throw new FileNotFoundException(file.getPath());
    }


	@Override
	public List<IProjectResourceLoader> get() {
		// Returns the internal list itself, so callers see later additions and can change it.
		return sourceList;
	}

}
