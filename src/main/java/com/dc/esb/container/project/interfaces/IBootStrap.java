/*
 * Contract for a bootstrap: run it, then read the resource loaders it built.
 */
package com.dc.esb.container.project.interfaces;

import java.util.List;

public interface IBootStrap {

	void bootStrap();

	List<IProjectResourceLoader> get();
}
