package cz.melderio.cvut.pro.interfaces.webcrawler;

/**
 * Object defining set of XPaths and variables, which are used for login
 * of {@link IWebCrawler} into pages. Class, which implements this interface creates
 * one form, which is used for storing required HTML identifiers. These identifiers
 * are used by {@link IWebCrawler} for filling username and password inputs in some
 * login form.
 *
 */
public interface IForm {
	/**
	 * Sets XPath, which select login form HTML element
	 * @param xpath XPath identifying login form HTML element.
	 */
	public void setFormXPath(String xpath);
	
	/**
	 * Sets XPath, which select login form password input.
	 * @param xpath XPath identifying login form password input element in HTML.
	 */
	public void setPasswordInputXPath(String xpath);
	
	/**
	 * Sets XPath, which select login form username input.
	 * @param xpath XPath identifying login form username input element in HTML.
	 */
	public void setUsernameInputXPath(String xpath);
	
	/**
	 * Sets XPath, which select login form submit button.
	 * @param xpath XPath identifying login form submit button element, which should be pressed
	 * in order to send username and password using POST method typically.
	 */
	public void setSubmitXPath(String xpath);
	
	/**
	 * Sets link to logout page, which should be used in order to dislogin from web pages after crawling.
	 * 
	 * @param url Link to logout page.
	 */
	public void setLogoutLink(String url);
	
	/**
	 * Returns XPath, which select login form submit button.
	 * @return XPath identifying login form submit button element, which should be pressed
	 * in order to send username and password using POST method typically.
	 */
	public String getSubmitXPath();
	
	/**
	 * Returns XPath, which select login form username input.
	 * @return XPath identifying login form username input element in HTML.
	 */
	public String getUsernameInputXPath();
	
	/**
	 * Returns XPath, which select login form password input.
	 * @return XPath identifying login form password input element in HTML.
	 */
	public String getPasswordInputXPath();
	
	/**
	 * Returns link to logout page.
	 * 
	 * @return Link to logout page.
	 */
	public String getLogoutLink();
	
	/**
	 * Returns XPath, which select login form HTML element
	 * @return XPath identifying login form HTML element.
	 */
	public String getFormXPath();
}
