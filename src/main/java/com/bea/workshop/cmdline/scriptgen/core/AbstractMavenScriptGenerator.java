package com.bea.workshop.cmdline.scriptgen.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * Abstract base class for Maven {@link IAntScriptGenerator}s. Most
 * implementations only have to implement a single method,
 * {@link #generate(IProject)}, and also provide element names for use in the
 * descriptor.
 */
public abstract class AbstractMavenScriptGenerator extends
		AbstractMavenResourceConsumer implements IAntScriptGenerator,
		IExecutableExtension {
	private static final String UTF8_ENCODING = "UTF-8"; //$NON-NLS-1$
	/**
	 * Id and name come from the "mavenid" and "mavenname" children, while "overrides" and
	 * "priority" share the Ant generator's names. Customizers are looked up under this mavenid
	 * value.
	 */
	private static final String EL_ID = "mavenid"; //$NON-NLS-1$
	private static final String EL_NAME = "mavenname"; //$NON-NLS-1$
	private static final String EL_OVERRIDES = "overrides"; //$NON-NLS-1$
	private static final String EL_PRIORITY = "priority"; //$NON-NLS-1$

	private String id;
	private String name;
	private String overrides;
	private int priority;

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getOverriddenGeneratorId() {
		return overrides;
	}

	public final int getPriority() {
		return priority;
	}

	/**
	 * Called by the platform after the instance is created. A repeated child keeps its last value,
	 * and a missing priority stays 0.
	 */
	public final void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		for (IConfigurationElement el : config.getChildren()) {
			if (el.getName().equals(EL_ID)) {
				id = el.getValue().trim();
			} else if (el.getName().equals(EL_NAME)) {
				name = el.getValue().trim();
			} else if (el.getName().equals(EL_OVERRIDES)) {
				overrides = el.getValue().trim();
			} else if (el.getName().equals(EL_PRIORITY)) {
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

	/**
	 * Fresh state map per run; the customizers registered for getId() run lowest priority first
	 * and edit the script in place.
	 */
	public final String generateToString(IProject project) throws CoreException {
		AntScript script = generate(project);
		HashMap<String, Object> props = new HashMap<String, Object>();
		for (IAntScriptCustomizer customizer : AntScriptSvc
				.getCustomizers(getId())) {
			customizer.customize(project, script, props);
		}
		return script.toString();
	}

	public final void generate(IProject project, File file) throws IOException,
			CoreException {
		// Built before the file is opened, so a generation failure leaves any existing file
		// untouched.
		final String script = generateToString(project);

		file.getParentFile().mkdirs();
		final Writer out = new OutputStreamWriter(new FileOutputStream(file),
				UTF8_ENCODING);
		try {
			out.write(script);
			// Write and flush errors propagate; only close errors are ignored.
			out.flush();
		} finally {
			try {
				out.close();
			} catch (final IOException x) {
				// Ignore.
			}
		}
	}

	/**
	 * Builds the in-memory representation of the script for the project.
	 * 
	 * @param project
	 *            The target project. Cannot be <code>null</code>.
	 * @return The script. This method does not modify the project or the file
	 *         system and it cannot return <code>null</code>.
	 * @throws CoreException
	 *             Thrown if anything goes wrong while scanning the project.
	 */
	protected abstract AntScript generate(IProject project) throws CoreException;

}
