package jsontag.factory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.thoughtworks.xstream.XStream;

import jsontag.bean.factory.ModuleBean;

/**
 * Stand-in for the jsontag framework's configuration factory (the framework cannot be had): a
 * module's configuration is the file &lt;key&gt;.xml on the classpath, read with XStream annotations.
 */
public class JsonTagConfigFactory {
	private static final Map<String, ModuleBean> modules = new HashMap<String, ModuleBean>();

	public static ModuleBean getModuleConfigFromSeparate(Class<? extends ModuleBean> clazz, String key) throws IOException {
		XStream xstream = new XStream();
		// the types that the file may name: those in the package of the configuration class and below
		xstream.allowTypesByWildcard(new String[] { clazz.getPackage().getName() + ".**" });
		xstream.processAnnotations(clazz);
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(key + ".xml")) {
			if (in == null) {
				throw new FileNotFoundException(key + ".xml is not on the classpath");
			}
			return (ModuleBean) xstream.fromXML(in);
		}
	}

	public static void addModule(ModuleBean module, String key, String description) {
		modules.put(key, module);
	}
}
