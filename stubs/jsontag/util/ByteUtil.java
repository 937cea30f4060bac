package jsontag.util;

import org.apache.commons.codec.binary.Hex;

/**
 * Stand-in for the jsontag framework's byte helper (the framework cannot be had).
 */
public class ByteUtil {
	public static String byteArrayToHexString(byte[] bytes) {
		return Hex.encodeHexString(bytes);
	}
}
