/*
 * Answers structural questions about a saved page by parsing it as XML with the JDK DOM parser,
 * evaluating an XPath expression built from the caller's name, and returning the names of the
 * matched nodes. Pages that are not well-formed XML, or names that make an invalid expression,
 * yield null rather than an exception.
 */
package cz.melderio.cvut.pro.analysis.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XPathEvaluator {

	public static String[] getAllElementsBySpecificAttribute(File pageFile,
			String attribute) {
		// Matches elements anywhere below body that carry the attribute, whatever its value. For
		// example, the attribute alt on a page with two img elements carrying alt gives two img
		// entries.
		return getElementsByXPath(pageFile, "//body//*[@" + attribute + "]");
	}

	public static int getElementsCount(File pageFile, String elementName) {
		String[] elements = getElementsByXPath(pageFile, "//" + elementName);

		if (elements != null) {
			return elements.length;
		} else {
			// -1 also covers zero matches, since an empty node set comes back as null.
			return -1;
		}
	}

	private static String[] getElementsByXPath(File pageFile,
			String xPathExpression) {
		try (FileInputStream pageStream = new FileInputStream(pageFile)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// downloaded pages are untrusted, so external entities are not resolved
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			Document pageAsDoc = factory
					.newDocumentBuilder().parse(pageStream);

			XPath xPath = XPathFactory.newInstance().newXPath();
			XPathExpression expr = xPath.compile(xPathExpression);

			NodeList resultsList = (NodeList) expr.evaluate(pageAsDoc,
					XPathConstants.NODESET);

			if (resultsList.getLength() > 0) {
				String[] results = new String[resultsList.getLength()];
				for (int i = 0; i < results.length; i++) {
					// Only node names are returned, not attributes or text.
					results[i] = resultsList.item(i).getNodeName();
				}

				return results;
			}
		} catch (SAXException | IOException | ParserConfigurationException
				| XPathExpressionException e) {
			e.printStackTrace();
		}
		return null;
	}
}
