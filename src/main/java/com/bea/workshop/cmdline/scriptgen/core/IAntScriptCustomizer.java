package com.bea.workshop.cmdline.scriptgen.core;

import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * Represents a customizer to a script. Most customizers will retrieve specific
 * token from the {@link AntScript} and add content. There can be multiple
 * customizers for a single script.
 */
public interface IAntScriptCustomizer {
	/**
	 * Returns the ID of the generator that this customizer applies to.
	 */
	public String getGeneratorId();

	/**
	 * Returns the priority of this customizer. Customizers for a generator will
	 * be executed in the order of priority, lowest values first.
	 */
	public int getPriority();

	/**
	 * Modifies the script to customize for a specific project.
	 *
	 * @param project
	 *            The target project. Cannot be <code>null</code>.
	 * @param script
	 *            The generated script. Not <code>null</code>. This method can
	 *            modify the script any way it wishes.
	 * @param state
	 *            A state set that the customizers can use to pass data. Cannot
	 *            be <code>null</code>. Customizers should use keys to namespace
	 *            their data.
	 */
	public void customize(IProject project, AntScript script, Map<String, Object> state);

}
