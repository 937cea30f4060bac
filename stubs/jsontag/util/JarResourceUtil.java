package jsontag.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the jsontag framework's resource helper (the framework cannot be had).
 */
public class JarResourceUtil {
	/** the whole stream as UTF-8 text */
	public static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}
