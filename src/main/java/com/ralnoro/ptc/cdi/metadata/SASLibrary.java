package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.services.information.metadata.PathUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single libname definition from metadata:  server+library path.
 * 
 */
public class SASLibrary extends LibraryDefinition {
	/**
	 * Both lists are handed out by their getters and edited by callers directly.
	 */
	private List<String> servers = new ArrayList<String>();
	private List<String> paths = new ArrayList<String>();
	private PathUrl containingFolderPath;
	
	public SASLibrary() {
		super();
	}
	/**
	 * Creates a new SAS Library definition from the corresponding components
	 * of the defaultLib.
	 * 
	 * @param defaultLib
	 */
	public SASLibrary(DefaultContentLibref defaultLib) {
		// Only the name, libref and description are taken over; servers, paths and the folder stay
		// empty.
		this();
		setName(defaultLib.getName());
		setLibref(defaultLib.getLibref());
		setDescription(defaultLib.getDescription());
	}

	/**
	 * @return the containingFolderPath
	 */
	public PathUrl getContainingFolderPath() {
		return containingFolderPath;
	}
	/**
	 * @param containingFolderPath the containingFolderPath to set
	 */
	public void setContainingFolderPath(PathUrl containingFolderPath) {
		this.containingFolderPath = containingFolderPath;
	}

	/**
	 * @return the paths
	 */
	public List<String> getPaths() {
		return paths;
	}
	/**
	 * @return reference the list of servers to modify
	 */
	public List<String> getServers() {
		return servers;
	}

	
}
