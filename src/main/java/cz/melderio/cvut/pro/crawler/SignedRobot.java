package cz.melderio.cvut.pro.crawler;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.SgmlPage;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlPasswordInput;
import com.gargoylesoftware.htmlunit.html.HtmlSubmitInput;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;

import cz.melderio.cvut.pro.interfaces.webcrawler.IForm;
import cz.melderio.cvut.pro.interfaces.webcrawler.IWebCrawler;
import cz.melderio.cvut.pro.logger.SystemLogger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

/**
 * Class SignedRobot extends AbstractRobot class and is responsible for downloading of all the requested web page's
 * sources including links except links to pages which do not have the same host as the requested page has (i. e. except
 * links to pages like www.tvnoviny.cz when requested page is www.tn.nova.cz). URL of web page to be downloaded is set
 * by setStartURL and credentials to login on this page are provided by setUserCredentials. Listeners are notified about
 * all steps of download progress.
 * 
 */
class SignedRobot extends AbstractRobot
{
   private IForm form;
   private String username;
   private String password;
   /**
    * The page currently shown. It starts as the page after login, and parseLinks reads its links.
    */
   private HtmlPage lastPage;
   /**
    * Anchors are kept rather than URL strings so each page is reached by clicking, within the
    * logged-in session. As a stack, pages are visited depth-first with the newest link first.
    */
   private Stack<HtmlAnchor> urlsToVisit;
   private String logoutLink;

   /**
    * Prepares robot for login and downloading of web pages.
    * 
    * @param controller Link (reference) to controller
    * @param robotID ID of robot
    * @param form Instance of class which implements IForm interface - provides additional information about the
    *           website's login page
    */
   public SignedRobot( Crawler controller, Long robotID, IForm form )
   {
      super(controller, robotID);
      this.form = form;
      // The validator created in performLogin receives this same set, so URLs added in crawl are
      // immediately seen by validateRepetition.
      this.visitedURLs = new HashSet<String>();
      this.urlsToVisit = new Stack<HtmlAnchor>();
   }

   /**
    * Sets user credentials to login on to webpage.
    * 
    * @param username User's identifier (login)
    * @param password User's password used for login
    * @param logoutLink Link used for logout - this link gets omitted during main loop of downloading
    */
   void setUserCredentials( String username, String password, String logoutLink )
   {
      this.username = username;
      this.password = password;
      this.logoutLink = logoutLink;
   }

   /** {@inheritDoc} */
   @Override
   void setStartURL( String startURL )
   {
      this.startURL = startURL;
   }

   /**
    * Performs login using the form provided in the constructor and user credentials provided in setUserCredentials
    * function.
    */
   void performLogin()
   {
      // Without start URL, username and password, no request is made and the state becomes
      // LOGIN_FAILED.
      if (startURL == null || username == null || password == null)
      {
         SystemLogger.logError("Robot " + robotID + ": Cannot perform login. You need to set missing credentials.",
               this.getClass());
         changeState(IWebCrawler.RobotState.LOGIN_FAILED);
         return;
      }

      // Cookies must be enabled so the session obtained by logging in is kept for all later
      // clicks.
      client.getCookieManager().setCookiesEnabled(true);

      try
      {
         SgmlPage page = (SgmlPage) client.getPage(startURL);
         System.out.println("downloaded login page: " + page.getUrl().toString());
         // The host of the page actually served, which may differ from startURL's host after a
         // redirect. Only links on this host are crawled.
         baseURL = page.getUrl().getHost();
         // The validator exists only after this line, so parseLinks must not run before a login
         // attempt has reached here.
         this.validator = new SignedValidator(baseURL, visitedURLs);

         // The array holds, in order, the form, the username input, the password input and the
         // submit element. The submit element may be a button or a submit input. An XPath that
         // matches nothing (IndexOutOfBoundsException) or an element of another kind
         // (ClassCastException) ends in LOGIN_FAILED below.
         HtmlElement[] formElements = getUsingXPath(page, form);

         // fill in username
         ((HtmlTextInput) formElements[1]).setValueAttribute(username);
         // fill in password
         ((HtmlPasswordInput) formElements[2]).setValueAttribute(password);

         // submit form
         if (formElements[3].getClass().getSimpleName().equals(HtmlButton.class.getSimpleName()))
            lastPage = (HtmlPage) ((HtmlButton) formElements[3]).click();
         else
            lastPage = (HtmlPage) ((HtmlSubmitInput) formElements[3]).click();

         SystemLogger.logInfo("Robot " + robotID + ": Login performed successfully.", this.getClass());
      }
      catch (FailingHttpStatusCodeException | IOException | IndexOutOfBoundsException | ClassCastException e)
      {
         SystemLogger.logError("Robot " + robotID + ": Cannot perform login.", this.getClass());
         // On failure lastPage stays null, which crawl also treats as a failed login.
         changeState(IWebCrawler.RobotState.LOGIN_FAILED);

         e.printStackTrace();
      }
   }

   /**
    * After the login, URLs pushed to urlsToVisit stack are visited and their sources are downloaded. Downloaded links
    * are filtered and pushed to urlsToVisit stack again.
    */
   @Override
   protected void crawl()
   {
      // The first pass processes the page returned by the login instead of popping from the stack.
      boolean firstIteration = true;

      // Between pages the robot waits while it is paused or stopped.
      while (suspendByPaused() && (urlsToVisit.size() > 0 || firstIteration))
      {
         if (firstIteration)
         {
            if (lastPage == null)
            {
               changeState(IWebCrawler.RobotState.LOGIN_FAILED);
               SystemLogger.logError("Robot " + robotID + ": Cannot perform login.", this.getClass());
               break;
            }

            changeState(IWebCrawler.RobotState.RUNNING);
            System.out.println("Visiting " + lastPage.getUrl().toString());
            getPageContent(lastPage);
            parseLinks(lastPage);
            System.out.println("First page parsed. Totally " + urlsToVisit.size() + " links to visit.");
            firstIteration = false;
         }
         else
         {
            // Pops the most recently queued link.
            HtmlAnchor link = urlsToVisit.pop();
            System.out.println("Visiting " + link.getHrefAttribute());
            try
            {
               // The click moves the client to the new page, whose links are then parsed.
               lastPage = (HtmlPage) link.click();
               getPageContent(lastPage);
               parseLinks(lastPage);
               String url = getLinkURL(link);
               // The URL is recorded as visited only after a successful click. A skipped page
               // stays unvisited.
               visitedURLs.add(url);
            }
            catch (ClassCastException | FailingHttpStatusCodeException | IOException e)
            {
               // A page that cannot be fetched, answers an error status or is not HTML is skipped.
               log("Page " + link.getHrefAttribute() + " cannot be visited. Skipping.", LogMessage.ERROR);
            }
         }
      }
      if (state != IWebCrawler.RobotState.LOGIN_FAILED)
         changeState(IWebCrawler.RobotState.FINISHED);
   }

   /** Signed robot does not provide an absolute URL; always returns null. */
   String getAbsoluteURL()
   {
      return null;
   }

   /**
    * Gets processed source of HTML page and sends it to listeners.
    * 
    * @param page Web page whose source should be processed and sent to listeners
    */
   private void getPageContent(HtmlPage page)
   {
      String content = page.getWebResponse().getContentAsString();
      crawler.notifyListenersPageDownloaded(page.getUrl().toExternalForm(), content, this.robotID);
   }

   /** {@inheritDoc} */
   @SuppressWarnings( "unchecked" )
   @Override
   protected boolean parseLinks( SgmlPage page )
   {
      // Only anchors that carry an href attribute are considered.
      List<HtmlAnchor> links = (List<HtmlAnchor>) page.getByXPath("//a[@href]");
      boolean atLeastOneParsed = false;

      if (links != null && links.size() > 0)
      {
         for (HtmlAnchor link : links)
         {
            try
            {
               // Relative links compare with visited URLs in one form.
               String url = getLinkURL(link);
               if (validator.validateAll(url))
               {
                  if (!atLeastOneParsed)
                     atLeastOneParsed = true;
                  urlsToVisit.push(link);
               }
            }
            catch (MalformedURLException e)
            {
               // An href that cannot form a URL is skipped, and the remaining links are still
               // processed.
               e.printStackTrace();
            }
         }

         // True when at least one link was queued.
         return atLeastOneParsed;
      }

      return false;
   }

   /**
    * The absolute, normalised URL that the anchor leads to: its href resolved against the page that
    * holds it, with the fragment cut off.
    */
   private String getLinkURL( HtmlAnchor link ) throws MalformedURLException
   {
      return preprocessor.deleteRedundancySubstrings(WebClient.expandUrl(link.getPage().getUrl(),
            link.getHrefAttribute()).toString());
   }

   /** {@inheritDoc} */
   @Override
   protected void startProcess()
   {
      // Login must come first, and crawling starts only if it did not end in LOGIN_FAILED.
      performLogin();
      if (state != IWebCrawler.RobotState.LOGIN_FAILED)
         crawl();
   }

   void setForm( IForm form )
   {
      this.form = form;
   }

   private HtmlElement[] getElements( SgmlPage page, String formXPath, String usernameXPath, String passwordXPath,
                                      String loginButtonXPath )
   {
      HtmlElement[] formElements = new HtmlElement[4];
      // When an XPath matches several elements, the first is used.
      HtmlForm receivedForm = (HtmlForm) page.getByXPath(formXPath).get(0);
      formElements[0] = receivedForm;

      formElements[1] = (HtmlElement) page.getByXPath(usernameXPath).get(0); // get username form input
      formElements[2] = (HtmlElement) page.getByXPath(passwordXPath).get(0); // get password form input
      formElements[3] = (HtmlElement) page.getByXPath(loginButtonXPath).get(0); // get submit button

      return formElements;
   }

   /**
    * Gets HTML elements contained in login form on the page according to their XPaths.
    * 
    * @param page Page whose HTML elements should be get
    * @param form Instance of class which implements IForm interface and provides information about XPath locations of
    *           web page's elements
    * @return Array of 4 objects which represent HTML elements
    */
   HtmlElement[] getUsingXPath( SgmlPage page, IForm form )
   {
      return getElements(page, form.getFormXPath(), form.getUsernameInputXPath(), form.getPasswordInputXPath(),
            form.getSubmitXPath());
   }

   private class SignedValidator extends Validator
   {
      public SignedValidator( String baseURL, HashSet<String> visitedURLs )
      {
         super(baseURL, visitedURLs);
      }

      /** {@inheritDoc} */
      @Override
      boolean validateNotAssignedToVisit( String url )
      {
         // Returns false when the URL is the logout link or any queued anchor leads to it. A
         // queued href is compared in the same absolute, normalised form as the URL.
         if (url.equals(logoutLink))
            return false;
         if (SignedRobot.this.urlsToVisit.size() > 0)
         {
            for (HtmlAnchor link : urlsToVisit)
            {
               try
               {
                  if (getLinkURL(link).equals(url))
                     return false;
               }
               catch (MalformedURLException e)
               {
                  // parseLinks queues no anchor whose href cannot form a URL
               }
            }
         }

         return true;
      }
   }
}
