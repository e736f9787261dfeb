package cz.melderio.cvut.pro.crawler;

import cz.melderio.cvut.pro.interfaces.webcrawler.IForm;

/**
 * This implementation can be used when a user specifies XPath expressions and wants to use SignedRobot.
 * 
 */
public class SimpleForm implements IForm
{
   /**
    * All XPaths stay null until set. SignedRobot passes form, username, password and submit XPaths
    * straight to getByXPath, so all four must be set before a login.
    */
   private String usernameInputXPath;
   private String passwordInputXPath;
   private String submitXPath;
   private String formXPath;
   /**
    * May remain null. It is read when a signed robot is registered and compared with each
    * absolute URL found during validation, so the logout link is never queued.
    */
   private String logoutLink;

   /** {@inheritDoc} */
   @Override
   public void setFormXPath( String xPath )
   {
      this.formXPath = xPath;
   }

   /** {@inheritDoc} */
   @Override
   public void setPasswordInputXPath( String xPath )
   {
      this.passwordInputXPath = xPath;
   }

   /** {@inheritDoc} */
   @Override
   public String getLogoutLink()
   {
      return logoutLink;
   }
   
   /** {@inheritDoc} */
   @Override
   public void setLogoutLink( String logoutLink)
   {
      this.logoutLink = logoutLink;
   }

   /** {@inheritDoc} */
   @Override
   public void setUsernameInputXPath( String xPath )
   {
      this.usernameInputXPath = xPath;
   }

   /** {@inheritDoc} */
   @Override
   public void setSubmitXPath( String xPath )
   {
      this.submitXPath = xPath;
   }

   /** {@inheritDoc} */
   @Override
   public String getSubmitXPath()
   {
      return submitXPath;
   }

   /** {@inheritDoc} */
   @Override
   public String getUsernameInputXPath()
   {
      return usernameInputXPath;
   }

   /** {@inheritDoc} */
   @Override
   public String getPasswordInputXPath()
   {
      return passwordInputXPath;
   }

   /** {@inheritDoc} */
   @Override
   public String getFormXPath()
   {
      return formXPath;
   }
}
