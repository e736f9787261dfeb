/*
 * Keeps crawler login settings in an XML file and exposes each setting as a getter and setter over
 * one element named after it. A file must first be loaded, or created from
 * CommonValues.CONFIG_FILE_TEMPLATE, so that document and documentFile are set. After that, every
 * successful setter rewrites the whole file and parses it again, so the DOM is replaced after each
 * change. The generateConfigFile overloads build a fresh file at a given path from an IForm, a
 * start URL and optionally credentials.
 */
package cz.melderio.cvut.pro.parser;

import cz.melderio.cvut.pro.interfaces.IConfigFileParser;
import cz.melderio.cvut.pro.interfaces.webcrawler.IForm;
import cz.melderio.cvut.pro.logger.SystemLogger;
import cz.melderio.cvut.pro.utils.CommonValues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class ConfigFileParser implements IConfigFileParser {
	
	/**
	 * DOM of the current file. It stays null until a load succeeds and is swapped for a new parse
	 * after each write, so nodes fetched earlier belong to the old tree.
	 */
	Document document;
	/**
	 * The file last loaded successfully, by either overload; setters write the document back into
	 * it.
	 */
	File documentFile;
	
	/**
	 * Each accessor pair uses an XPath of the form //name, which matches the first such element at
	 * any depth. A getter yields an empty string when the element is missing, because the string
	 * value of an empty node set is empty, and a setter then adds the element under the root.
	 */
	@Override
	public void setStartURL(String startURL) {
		changeNodeTextContent("//startURL", startURL);
	}

	@Override
	public String getStartURL() {
		return getNodeTextContent("//startURL");
	}
	
	@Override
	public void setUserName(String userName) {
		changeNodeTextContent("//username", userName);
	}
	
	@Override
	public String getUserName() {
		return getNodeTextContent("//username");
	}
	
	@Override
	public void setPassword(String password) {
		changeNodeTextContent("//password", password);
	}
	
	@Override
	public String getPassword() {
		return getNodeTextContent("//password");
	}
	
	@Override
	public void setSubmitXPath(String xPath) {
		changeNodeTextContent("//submitInputXPath", xPath);
	}
	
	@Override
	public String getSubmitXPath() {
		return getNodeTextContent("//submitInputXPath");
	}
	
	@Override
	public void setUsernameInputXPath(String xPath) {
		changeNodeTextContent("//usernameInputXPath", xPath);
	}
	
	@Override
	public String getUsernameInputXPath() {
		return getNodeTextContent("//usernameInputXPath");
	}
	
	@Override
	public void setPasswordInputXPath(String xPath) {
		changeNodeTextContent("//passwordInputXPath", xPath);	
	}
	
	@Override
	public String getPasswordInputXPath() {
		return getNodeTextContent("//passwordInputXPath");
	}
	
	@Override
	public void setFormXPath(String xPath) {
		changeNodeTextContent("//formXPath", xPath);
	}
	
	@Override
	public String getFormXPath() {
		return getNodeTextContent("//formXPath");
	}
	
	@Override
	public void setLogoutLink(String logoutLink) {
		changeNodeTextContent("//logoutURL", logoutLink);
	}
	
	@Override
	public String getLogoutLink() {
		return getNodeTextContent("//logoutURL");
	}
	
	private void appendSubNode(Node node, String elementName, String nodeTextContent) {
		Element element = document.createElement(elementName);
		Text textNode = document.createTextNode(nodeTextContent);
		element.appendChild(textNode);
		node.appendChild(element);
		transformDocumentToXML();
	}

	private boolean deleteChildNodes(Node node) {
		while (node.hasChildNodes()) {
			// remove nested children first
			if (node.getChildNodes().item(0).hasChildNodes())
				deleteChildNodes(node.getChildNodes().item(0));
			node.removeChild(node.getChildNodes().item(0));
		}

		return true;
	}

	private String getNodeTextContent(String xpath) {
		try {
			XPath xPath = XPathFactory.newInstance().newXPath();
			XPathExpression expression = xPath.compile(xpath);

			return (String) expression.evaluate(document, XPathConstants.STRING);
		} catch (NullPointerException ex) {
			// Logged as a missing document, and like an XPath failure it ends in the empty string
			// returned below.
			SystemLogger.logWarn("Document has not been set yet. Please set before using parser.", getClass());
		} catch (XPathExpressionException e) {
			SystemLogger.logWarn("Cannot evaluate XPath expression " + xpath, getClass());
			e.printStackTrace();
		}

		return "";
	}

	private boolean changeNodeTextContent(String xPathExpression, String newContent) {
		Node node = getSubNode(xPathExpression);
		// A missing element is appended to the root, and an empty one gets a text node to hold
		// the value.
		if (node == null) {
			// The element name is the expression without its two leading slashes, so "//logoutURL"
			// appends a logoutURL element holding the value, and appendSubNode already writes the
			// file.
			appendSubNode(document.getDocumentElement(), xPathExpression.substring(2), newContent);
			return true;
		}
		if (!node.hasChildNodes()) {
			node.appendChild(document.createTextNode(""));
		}
		try {
			// The first child must be a text node. A first child that is an element raises
			// ClassCastException, which is reported as false.
			((Text) node.getFirstChild()).setData(newContent);
			transformDocumentToXML();
			return true;
		} catch (ClassCastException ex) {
			SystemLogger.logWarn("Cannot change content in node. This node maybe contains another subnodes.",
					getClass());
			return false;
		}
	}

	/**
	 * Serializes the whole DOM to documentFile as UTF-8 and closes the stream before reloading the
	 * same path, so the parser reads the finished file. If the reload fails, loadConfigurationFile
	 * keeps the previous document.
	 */
	private void transformDocumentToXML() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(documentFile), StandardCharsets.UTF_8);
			
			transformer.transform(new DOMSource(document), new StreamResult(osw));
			
			osw.flush();
			osw.close();
			
			loadConfigurationFile(documentFile.getAbsolutePath());
		} catch (TransformerFactoryConfigurationError | TransformerException | IOException e) {
			SystemLogger.logWarn("Cannot transform document.", getClass());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first node the expression matches in document order, or null both when nothing
	 * matches and when evaluation fails; changeNodeTextContent treats either null as a missing
	 * element.
	 */
	private Node getSubNode(String xPathExpression) {
		try {
			return (Node) XPathFactory.newInstance().newXPath().compile(xPathExpression).evaluate(document,
					XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			SystemLogger.logWarn("Cannot get node using XPath: " + xPathExpression, getClass());
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean loadConfigurationFile(String path) {
		return loadConfigurationFile(new File(path));
	}

	/**
	 * document and documentFile are assigned only after a successful parse, so a failed load
	 * returns false and leaves the earlier file and DOM in effect.
	 */
	@Override
	public boolean loadConfigurationFile(File documentFile) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// If the parser does not support the doctype feature set below, setFeature throws
		// ParserConfigurationException and the load returns false without parsing.
		try {
			// configuration files never need a DOCTYPE, so external entities are refused
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(documentFile);
			this.documentFile = documentFile;
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Any existing file at the path is deleted first, and the template is then written in the
	 * platform default charset. The result is whatever loading the new file returns, so a
	 * successful call also makes that file the active document.
	 */
	@Override
	public boolean createConfigurationFile(String path) {
		// first of all delete possible old file
		File newConfig = new File(path);
		if (newConfig.exists()) {
			newConfig.delete();
		}

		// create new file and add basic XML elements
		try {
			File parentDirectory = newConfig.getParentFile();
			// getParentFile is null for a bare file name, which resolves against the working
			// directory and needs no folders.
			if (parentDirectory != null) {
				parentDirectory.mkdirs();
			}
			newConfig.createNewFile();
			FileOutputStream fos = new FileOutputStream(newConfig);
			fos.write(CommonValues.CONFIG_FILE_TEMPLATE.getBytes());
			fos.close();
			SystemLogger.logDebug("New configuration file created: " + path, getClass());
			return loadConfigurationFile(path);
		} catch (IOException e) {
			SystemLogger.logWarn("Cannot create new configuration file due to IO error.", getClass());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Runs only when the new file was created and loaded. Each setter then writes and reloads the
	 * file in turn, and any element the template lacks is appended under the root.
	 */
	private void setValues(IForm form, String path, String startURL) {
		if (createConfigurationFile(path)) {
			setFormXPath(form.getFormXPath());
			setPasswordInputXPath(form.getPasswordInputXPath());
			setStartURL(startURL);
			setSubmitXPath(form.getSubmitXPath());
			setUsernameInputXPath(form.getUsernameInputXPath());
			setLogoutLink(form.getLogoutLink());
		}
	}
	
	@Override
	public void generateConfigFile(IForm form, String path, String startURL) {
		setValues(form, path, startURL);
		// Writes and reloads once more, although each setter has already saved its own change.
		transformDocumentToXML();
	}
	
	@Override
	public void generateConfigFile(IForm form, String path, String startURL, String username, String password) {
		setValues(form, path, startURL);
		setUserName(username);
		setPassword(password);
		transformDocumentToXML();
	}

}
