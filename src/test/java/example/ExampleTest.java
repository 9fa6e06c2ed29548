package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bea.workshop.cmdline.scriptgen.core.AbstractAntScriptGenerator;
import com.bea.workshop.cmdline.scriptgen.core.AntScript;
import com.bea.workshop.cmdline.scriptgen.core.AntScriptSvc;
import com.bea.workshop.cmdline.scriptgen.core.IAntScriptGenerator;

/**
 * The registry is read once per JVM, so every test that needs it is here, on one host that also
 * holds the rule cases of example/rules.xml (offered for the project named "rules" alone).
 */
public class ExampleTest {
	private static final String JAVA = "org.eclipse.jdt.core.javanature";
	private static final String MAVEN = "org.eclipse.m2e.core.maven2Nature";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startHost() throws Exception {
		Main.startHost("/example/plugin.xml", "/example/rules.xml");
		// FailsOnce makes the first load fail; the tests below need the next one to load in full.
		try {
			AntScriptSvc.getGenerators(StandInProject.create("rules"));
			fail();
		} catch (RuntimeException expected) {
		}
	}

	private static List<String> offered(IProject project) {
		List<String> ids = new ArrayList<String>();
		for (IAntScriptGenerator generator : AntScriptSvc.getGenerators(project)) {
			ids.add(generator.getId());
		}
		return ids;
	}

	@Test
	public void offersCompatibleGeneratorsInPriorityOrder() {
		assertEquals(List.of("example.ant", "example.maven"), offered(StandInProject.create("demo", MAVEN, JAVA)));
	}

	@Test
	public void writesCustomizedScriptsToNewFolder() throws Exception {
		IProject project = StandInProject.create("d\u00e9mo", JAVA, MAVEN);
		File dir = new File(tmp.getRoot(), "out/scripts");
		for (IAntScriptGenerator generator : AntScriptSvc.getGenerators(project)) {
			generator.generate(project, new File(dir, generator.getId() + ".xml"));
		}

		String ant = Files.readString(new File(dir, "example.ant.xml").toPath(), StandardCharsets.UTF_8);
		assertEquals(String.join(System.lineSeparator(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
				"<project name=\"d\u00e9mo\" default=\"build\">", "    <target name=\"build\">",
				"        <javac srcdir=\"src\" destdir=\"bin\"/>", "    </target>", "</project>"), ant);
		String pom = Files.readString(new File(dir, "example.maven.xml").toPath(), StandardCharsets.UTF_8);
		assertTrue(pom, pom.contains("<artifactId>d\u00e9mo</artifactId>"));
		assertTrue(pom, pom.contains("<sourceDirectory>src</sourceDirectory>"));
	}

	@Test
	public void discoveryRules() {
		// rules.incompatible would override rules.first, and rules.last overrides rules.overridden
		// and has a non-numeric priority.
		assertEquals(List.of("rules.first", "rules.last"), offered(StandInProject.create("rules")));
		assertEquals(0, AntScriptSvc.getCustomizers("unknown").length);
	}

	/** Rule case offered for the project named "rules" alone. */
	public static class Compatible extends AbstractAntScriptGenerator {
		public boolean isCompatible(IProject project) {
			return project.getName().equals("rules");
		}

		protected AntScript generate(IProject project) {
			return new AntScript("");
		}
	}

	/** Rule case offered for no project. */
	public static class Incompatible extends Compatible {
		public boolean isCompatible(IProject project) {
			return false;
		}
	}

	/** Rule case whose first instance fails to be created. */
	public static class FailsOnce extends Incompatible {
		private static boolean failed;

		public FailsOnce() {
			if (!failed) {
				failed = true;
				throw new IllegalStateException("first load");
			}
		}
	}
}
