/*
 * A project resource that can be loaded and later unloaded.
 */
package com.dc.esb.container.project.interfaces;

public interface IProjectResourceLoader {

	void load();

	void unload();
}
