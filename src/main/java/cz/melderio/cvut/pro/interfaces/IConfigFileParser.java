/*
 * Declares a file-backed store for crawler login settings. It has paired accessors for the start
 * URL, logout link, credentials and the XPaths that locate a login form, and methods to load an
 * existing file, create a blank one or generate one from an IForm.
 */
package cz.melderio.cvut.pro.interfaces;

import cz.melderio.cvut.pro.interfaces.webcrawler.IForm;

import java.io.File;

public interface IConfigFileParser {

	public void setStartURL(String startURL);
	public String getStartURL();

	public void setLogoutLink(String logoutLink);
	public String getLogoutLink();

	public void setUserName(String userName);
	public String getUserName();
	
	public void setPassword(String password);
	public String getPassword();
	
	public void setSubmitXPath(String xPath);
	public String getSubmitXPath();
	
	public void setUsernameInputXPath(String xPath);
	public String getUsernameInputXPath();
	
	public void setPasswordInputXPath(String xPath);
	public String getPasswordInputXPath();
	
	public void setFormXPath(String xPath);
	public String getFormXPath();
	
	/**
	 * Both overloads take the target path and start URL, and the longer one also stores the user
	 * name and password.
	 */
	public void generateConfigFile(IForm form, String path, String startURL);
	public void generateConfigFile(IForm form, String path, String startURL, String username, String password);

	public boolean loadConfigurationFile(String path);
	public boolean loadConfigurationFile(File path);
	public boolean createConfigurationFile(String path);
}
