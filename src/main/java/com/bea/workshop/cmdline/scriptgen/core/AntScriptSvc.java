/*
 * Reads generator and customizer extensions from the Eclipse extension registry once, keeps them
 * in static collections sorted by priority, and answers lookups against them. Both public methods
 * call init first, so the shared static state is filled before it is read. getGenerators keeps the
 * generators compatible with a project and drops any whose id another compatible generator names
 * as overridden. getCustomizers returns the customizers registered for one generator id, lowest
 * priority first.
 */
package com.bea.workshop.cmdline.scriptgen.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Factory for locating services used for Ant script generation.
 */
public final class AntScriptSvc {
    /**
     * Extension point whose generator and customizer elements are loaded.
     */
    private static final String EXT_POINT = "com.bea.workshop.cmdline.scriptgen.core.generator"; //$NON-NLS-1$
    private static final String ATTR_CLASS = "class"; //$NON-NLS-1$
    private static final String EL_GENERATOR = "generator"; //$NON-NLS-1$
    private static final String EL_CUSTOMIZER = "customizer"; //$NON-NLS-1$

    /**
     * Compares two customizers for determining priority.
     */
    private static final Comparator<IAntScriptCustomizer> CUSTOMIZER_COMPARATOR = new Comparator<IAntScriptCustomizer>() {
        // Compares rather than subtracting, so a priority of Integer.MAX_VALUE cannot overflow;
        // for example, 5 against MAX_VALUE gives -1. Equal priorities give 0, and the stable
        // Collections.sort then keeps their registry order.
        public int compare(IAntScriptCustomizer x, IAntScriptCustomizer y) {
            int xPriority = x.getPriority();
            int yPriority = y.getPriority();
            if (xPriority < yPriority) {
                return -1;
            }
            if (xPriority == yPriority) {
                return 0;
            }
            return 1;
        }
    };

    /**
     * Compares two generators for determining priority.
     */
    private static final Comparator<IAntScriptGenerator> GENERATOR_COMPARATOR = new Comparator<IAntScriptGenerator>() {

        // Same ascending order as the customizer comparator: lower priority values sort first.
        public int compare(IAntScriptGenerator x, IAntScriptGenerator y) {
            int xPriority = x.getPriority();
            int yPriority = y.getPriority();
            if (xPriority < yPriority) {
                return -1;
            }
            if (xPriority == yPriority) {
                return 0;
            }
            return 1;
        }

    };

    /**
     * Set only at the end of init, after both collections are filled and sorted.
     */
    private static boolean initialized = false;
    private static List<IAntScriptGenerator> generators;
    private static Map<String, List<IAntScriptCustomizer>> customizers;

    /**
     * Result keeps the sorted priority order because it is built by walking the already sorted
     * list.
     */
    public static IAntScriptGenerator[] getGenerators(IProject project) {
        init();

        LinkedList<IAntScriptGenerator> compatible = new LinkedList<IAntScriptGenerator>();
        HashSet<String> overridden = new HashSet<String>();
        for (IAntScriptGenerator gen : generators) {
            if (gen.isCompatible(project)) {
                compatible.add(gen);
                // Only compatible generators can override. If A overrides B but A is incompatible,
                // B stays.
                overridden.add(gen.getOverriddenGeneratorId());
            }
        }

        // Prune overridden ones
        Iterator<IAntScriptGenerator> itr = compatible.iterator();
        // Pruning runs after the full pass, so an overriding generator later in the list still
        // removes an earlier one.
        while (itr.hasNext()) {
            if (overridden.contains(itr.next().getId())) {
                itr.remove();
            }
        }

        return compatible.toArray(new IAntScriptGenerator[compatible.size()]);
    }

    /**
     * An unknown generator id yields an empty array. Otherwise a new array is returned, so the
     * shared list stays unchanged.
     */
    public static IAntScriptCustomizer[] getCustomizers(String generator) {
        init();

        List<IAntScriptCustomizer> list = customizers.get(generator);
        if (list == null) {
            return new IAntScriptCustomizer[0];
        }

        return list.toArray(new IAntScriptCustomizer[list.size()]);
    }

    /**
     * Synchronized so that concurrent first calls do not both fill the static collections.
     */
    private static synchronized void init() {
        if (initialized) {
            return;
        }

        IExtensionRegistry registry = Platform.getExtensionRegistry();

        IExtensionPoint point = registry.getExtensionPoint(EXT_POINT);
        generators = new ArrayList<IAntScriptGenerator>();
        customizers = new HashMap<String, List<IAntScriptCustomizer>>();

        for (IExtension ext : point.getExtensions()) {
            for (IConfigurationElement el : ext.getConfigurationElements()) {
                try {
                    if (el.getName().equals(EL_GENERATOR)) {
                        initGenerator(el);
                    } else if (el.getName().equals(EL_CUSTOMIZER)) {
                        initCustomizer(el);
                    }
                } catch (CoreException e) {
                    // The CoreException is wrapped as unchecked and leaves init before initialized
                    // is set.
                    throw new RuntimeException(e);
                }
            }
        }

        // Sort in increasing order of priority
        Collections.sort(generators, GENERATOR_COMPARATOR);
        // Each generator's customizer list is sorted on its own.
        for (List<IAntScriptCustomizer> list : customizers.values()) {
            Collections.sort(list, CUSTOMIZER_COMPARATOR);
        }
        // The registry is read once, in full; later calls reuse the loaded lists, and a failed
        // load is tried again by the next call.
        initialized = true;
    }

    private static void initGenerator(IConfigurationElement el) throws CoreException {
        IAntScriptGenerator generator = (IAntScriptGenerator) el.createExecutableExtension(ATTR_CLASS);
        generators.add(generator);
    }

    private static void initCustomizer(IConfigurationElement el) throws CoreException {
        IAntScriptCustomizer customizer = (IAntScriptCustomizer) el
                .createExecutableExtension(ATTR_CLASS);
        // Grouped by the generator id that the created instance reports.
        List<IAntScriptCustomizer> list = customizers.get(customizer.getGeneratorId());
        if (list == null) {
            list = new ArrayList<IAntScriptCustomizer>();
            customizers.put(customizer.getGeneratorId(), list);
        }
        list.add(customizer);
    }

}
