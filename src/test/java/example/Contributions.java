package example;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

import com.bea.workshop.cmdline.scriptgen.core.AbstractAntScriptCustomizer;
import com.bea.workshop.cmdline.scriptgen.core.AbstractAntScriptGenerator;
import com.bea.workshop.cmdline.scriptgen.core.AbstractMavenScriptGenerator;
import com.bea.workshop.cmdline.scriptgen.core.AntScript;

/**
 * The classes of a plug-in that contributes to the extension point, registered in
 * example/plugin.xml.
 */
public final class Contributions {
	private Contributions() {
	}

	/** Ant build for Java projects; its customizers fill @targets. */
	public static class AntGenerator extends AbstractAntScriptGenerator {
		public boolean isCompatible(IProject project) {
			return hasNature(project, "org.eclipse.jdt.core.javanature");
		}

		protected AntScript generate(IProject project) {
			return new AntScript("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<project name=\"" + project.getName() + "\" default=\"build\">\n"
					+ "@targets\n"
					+ "</project>\n");
		}
	}

	/** Adds the build target, with a token for its tasks. */
	public static class TargetCustomizer extends AbstractAntScriptCustomizer {
		public void customize(IProject project, AntScript script, Map<String, Object> state) {
			script.insert("@targets", "<target name=\"build\">\n@build.tasks\n</target>", 4);
		}
	}

	/** Fills the build target's tasks, so it must run after TargetCustomizer. */
	public static class CompileCustomizer extends AbstractAntScriptCustomizer {
		public void customize(IProject project, AntScript script, Map<String, Object> state) {
			script.insert("@build.tasks", "<javac srcdir=\"src\" destdir=\"bin\"/>", 8);
		}
	}

	/** Maven POM for Maven projects; its customizers fill @build. */
	public static class MavenGenerator extends AbstractMavenScriptGenerator {
		public boolean isCompatible(IProject project) {
			return hasNature(project, "org.eclipse.m2e.core.maven2Nature");
		}

		protected AntScript generate(IProject project) {
			return new AntScript("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<project xmlns=\"http://maven.apache.org/POM/4.0.0\">\n"
					+ "    <modelVersion>4.0.0</modelVersion>\n"
					+ "    <groupId>example</groupId>\n"
					+ "    <artifactId>" + project.getName() + "</artifactId>\n"
					+ "    <version>1.0</version>\n"
					+ "@build\n"
					+ "</project>\n");
		}
	}

	/** Sets the POM's source folder. */
	public static class SourceCustomizer extends AbstractAntScriptCustomizer {
		public void customize(IProject project, AntScript script, Map<String, Object> state) {
			script.insert("@build", "<build>\n    <sourceDirectory>src</sourceDirectory>\n</build>", 4);
		}
	}

	private static boolean hasNature(IProject project, String natureId) {
		try {
			return project.hasNature(natureId);
		} catch (CoreException e) {
			return false;
		}
	}
}
