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
 * Abstract base class for {@link IAntScriptGenerator}s. Most implementations
 * only have to implement a single method, {@link #generate(IProject)}, and also
 * provide element names for use in the descriptor.
 */
public abstract class AbstractAntScriptGenerator extends AbstractAntResourceConsumer implements
        IAntScriptGenerator, IExecutableExtension {
    private static final String UTF8_ENCODING = "UTF-8"; //$NON-NLS-1$
    private static final String EL_ID = "id"; //$NON-NLS-1$
    private static final String EL_NAME = "name"; //$NON-NLS-1$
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
     * Called by the platform right after the instance is created from the descriptor. Until then
     * the getters return null and priority 0. A repeated child keeps its last value.
     */
    public final void setInitializationData(IConfigurationElement config, String propertyName,
            Object data) throws CoreException {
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
                    // An empty or non-numeric priority places this generator after all numerically
                    // prioritized ones.
                    priority = Integer.MAX_VALUE;
                }
            }
        }
    }

    /**
     * Each run gets a fresh state map. It is shared only by the customizers registered under this
     * generator's id, which run lowest priority first and edit the script in place before it is
     * rendered.
     */
    public final String generateToString(IProject project) throws CoreException {
        AntScript script = generate(project);
        HashMap<String, Object> props = new HashMap<String, Object>();
        for (IAntScriptCustomizer customizer : AntScriptSvc.getCustomizers(getId())) {
            customizer.customize(project, script, props);
        }
        return script.toString();
    }

    public final void generate(IProject project, File file) throws IOException, CoreException {
        // The script is fully built before the file is opened, so a CoreException leaves any
        // existing file untouched.
        final String script = generateToString(project);

        file.getParentFile().mkdirs();
        // The encoding is fixed instead of using the platform default, so the bytes written do not
        // depend on the machine.
        final Writer out = new OutputStreamWriter(new FileOutputStream(file), UTF8_ENCODING);
        try {
            out.write(script);
            // Write and flush errors propagate; only a failure while closing is dropped.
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
     * Builds the in-memory representation of the ANT script for the project.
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
