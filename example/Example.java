import com.dc.esb.container.project.ProjectBootStrap;
import com.dc.esb.container.project.ProjectEnvironment;

/**
 * Plays the container's part for one project: bootstraps it and prints what it loaded.
 */
public class Example {

    public static void main(String[] args) {
        // args[0] is the project id; running with no argument throws before anything loads.
        ProjectBootStrap bootStrap = new ProjectBootStrap(args[0]);
        bootStrap.bootStrap();
        System.out.println("loaders: " + bootStrap.get().size());
        // getConfig is set when a ProjectEnvironment loads, and bootstrap.xml may list none, so
        // check for null.
        if (ProjectEnvironment.getConfig() != null) {
            System.out.println("properties: " + ProjectEnvironment.getConfig().getProperties());
        }
    }
}
