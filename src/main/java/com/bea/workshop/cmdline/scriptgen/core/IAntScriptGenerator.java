package com.bea.workshop.cmdline.scriptgen.core;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * An Ant script generator.
 */
public interface IAntScriptGenerator {
	/**
	 * Gets the ID of this generator, which can be used to distinguish multiple
	 * generators that may be installed.
	 */
	public String getId();

	/**
	 * Returns the name of this generator. Can be used to provide a name that
	 * can be shown to the user.
	 */
	public String getName();

	/**
	 * Returns the ID of the generator that this one overrides. Returns
	 * <code>null</code> if this generator does not override any other.
	 */
	public String getOverriddenGeneratorId();

	/**
	 * Returns the priority of this generator. Lower values come first.
	 */
	public int getPriority();

	/**
	 * Returns whether this generator is compatible with the project.
	 * Incompatible generators are left out of the generators offered for the
	 * project.
	 * 
	 * @param project
	 *            The project to check. Cannot be <code>null</code>.
	 * @return <code>true</code> if the generator is compatible with the
	 *         project, <code>false</code> if not.
	 */
	public boolean isCompatible(IProject project);

	/**
	 * Generates the script for the project and writes it to the given file.
	 */
	public void generate(IProject project, File file) throws IOException,
			CoreException;

	/**
	 * Runs the generation process, and returns the contents of the generated
	 * script.
	 */
	public String generateToString(IProject project) throws CoreException;

}
