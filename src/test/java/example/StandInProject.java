/*
 * Stand-in for an Eclipse workspace project. A real IProject needs a running OSGi workspace, which
 * this example does not start: the stand-in answers getName() and hasNature(id) alone, the two
 * members that the generators call, and refuses every other call.
 */
package example;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;

public final class StandInProject {
	private StandInProject() {
	}

	public static IProject create(String name, String... natureIds) {
		List<String> natures = Arrays.asList(natureIds);
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(),
				new Class<?>[] { IProject.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getName":
						return name;
					case "hasNature":
						return natures.contains(args[0]);
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}
