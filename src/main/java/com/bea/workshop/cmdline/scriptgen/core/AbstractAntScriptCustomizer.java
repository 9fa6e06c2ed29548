package com.bea.workshop.cmdline.scriptgen.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * Abstract base class for {@link IAntScriptCustomizer}s. Most implementations
 * can just provide implementation for
 * {@link #customize(IProject, AntScript, Map)}.
 */
public abstract class AbstractAntScriptCustomizer extends
		AbstractAntResourceConsumer implements IAntScriptCustomizer,
		IExecutableExtension {
	private static final String EL_GENERATOR = "generator";
	private static final String EL_PRIORITY = "priority";

	private int priority;
	private String generator;

	public String getGeneratorId() {
		return generator;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Reads the child elements of the extension descriptor. A repeated child overwrites the
	 * earlier one, and a missing priority stays 0.
	 */
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		for (IConfigurationElement el : config.getChildren()) {
			if (el.getName().equals(EL_GENERATOR)) {
				generator = el.getValue().trim();
			} else if (el.getName().equals(EL_PRIORITY)) {
				// An empty value also fails to parse, so it too lands at Integer.MAX_VALUE and
				// sorts after every numeric priority.
				String value = el.getValue().trim();
				try {
					priority = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					// If not a number, set to infinite, to come last
					priority = Integer.MAX_VALUE;
				}
			}
		}
	}

}
