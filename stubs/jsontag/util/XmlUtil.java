package jsontag.util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stand-in for the jsontag framework's XML helper (the framework cannot be had).
 */
public class XmlUtil {
	/** the root element's child elements: name to text */
	public static Map<String, String> fromXml(String xml) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		Node child = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement().getFirstChild();
		for (; child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				map.put(child.getNodeName(), child.getTextContent());
			}
		}
		return map;
	}
}
