/*
 * Measures a saved HTML page by the size of its parsed node tree: the file is read as text and
 * parsed with Jsoup, then the nodes from the top-level html node down are counted recursively. The
 * ratio method divides the caller's figure by that count.
 */
package cz.melderio.cvut.pro.analysis.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;

public class ElementCounter {

	public static int getElementCount(File page) {
		String pageContent = getHTMLContent(page);
		// An empty or unreadable page is parsed as an empty document.
		Document pageAsDocument = Jsoup.parse(pageContent == null ? "" : pageContent);

		List<Node> documentChildNodes = pageAsDocument.childNodes();
		// Stays -1 when no top-level html node is found. If there are several, the last one's
		// count wins.
		int childNodesCount = -1;

		if (documentChildNodes != null && documentChildNodes.size() > 0) {
			for (int i = 0; i < documentChildNodes.size(); i++) {
				Node childNode = documentChildNodes.get(i);
				if (childNode.nodeName().equalsIgnoreCase("html")) {
					childNodesCount = getChildNodesCount(childNode);
				}
			}
			return childNodesCount;
		}
		return childNodesCount;
	}

	private static int getChildNodesCount(Node childNode) {
		// Counts this node plus every descendant of any kind, text and comments included, so the
		// result is never below 1. For example, html holding head and body, with body holding one
		// text node, gives 4.
		int nodesCount = 1;
		List<Node> childNodes = childNode.childNodes();
		for (int i = 0; i < childNodes.size(); i++) {
			nodesCount += getChildNodesCount(childNodes.get(i));
		}
		return nodesCount;
	}

	private static String getHTMLContent(File page) {
		String content = null;
		try {
			FileInputStream pageIS = new FileInputStream(page);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					pageIS));
			StringBuilder contentBuilder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Lines are decoded with the platform default charset and rejoined with CRLF. An
				// empty file leaves content null.
				contentBuilder.append(line + "\r\n");
			}

			if (contentBuilder.length() > 0) {
				content = contentBuilder.toString();
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	public static float getRatioFromElementsCount(File page, int radix) {
		return (float) radix / getElementCount(page);
	}
}
