package example;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

import com.bea.workshop.cmdline.scriptgen.core.AntScriptSvc;
import com.bea.workshop.cmdline.scriptgen.core.IAntScriptGenerator;

/**
 * Runs the plug-in in its host, outside OSGi, with the sample contributions of
 * example/plugin.xml: writes OUTDIR/ID.xml for each generator offered for the project.
 *
 * <pre>
 * Main NAME OUTDIR [NATURE...]
 * </pre>
 */
public final class Main {
	private static final String PLUGIN_ID = "com.bea.workshop.cmdline.scriptgen.core";

	public static void main(String[] args) throws Exception {
		startHost("/example/plugin.xml");
		IProject project = StandInProject.create(args[0], Arrays.copyOfRange(args, 2, args.length));

		IAntScriptGenerator[] generators = AntScriptSvc.getGenerators(project);
		if (generators.length == 0) {
			System.out.println("No generator is offered for project " + args[0]);
		}
		for (IAntScriptGenerator generator : generators) {
			File file = new File(args[1], generator.getId() + ".xml");
			generator.generate(project, file);
			System.out.println(generator.getId() + " (" + generator.getName() + "): " + file);
		}
	}

	/**
	 * The host's part: creates the extension registry, makes it the platform's default (once per
	 * JVM), and contributes the plug-in's own descriptor, then each given descriptor resource under
	 * a contributor of its own.
	 */
	public static void startHost(String... descriptors) throws Exception {
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);

		// Many platform jars hold a plugin.xml too: take the one beside the plug-in's classes.
		URL plugin = new URL(AntScriptSvc.class.getResource("AntScriptSvc.class"), "../../../../../../plugin.xml");
		try (InputStream in = plugin.openStream()) {
			registry.addContribution(in, ContributorFactorySimple.createContributor(PLUGIN_ID), false, null, null, token);
		}
		for (String descriptor : descriptors) {
			try (InputStream in = Main.class.getResourceAsStream(descriptor)) {
				registry.addContribution(in, ContributorFactorySimple.createContributor(descriptor), false, null, null,
						token);
			}
		}
	}
}
