package cz.melderio.cvut.pro.crawler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

/**
 * Abstract class Validator offers some basic URL validations used by robots in their main loop.
 * 
 */
public abstract class Validator
{
   /**
    * Holds a bare host such as "example.com", which is compared with the host of a URL.
    */
   String baseURL;
   /**
    * This is the robot's own set, not a copy, so URLs the robot records are visible here.
    */
   HashSet<String> visitedURLs;

   public Validator( String baseURL, HashSet<String> visitedURLs )
   {
      this.baseURL = baseURL;
      this.visitedURLs = visitedURLs;
   }

   /**
    * Compares the web page's host and protocol with provided URL.
    * 
    * @param url This URL is compared
    * @return True if web page's and provided URL's host and protocol are the same
    */
   boolean validateHostAndProtocol( String url )
   {
      // Without a base host, every URL is rejected.
      if (baseURL == null)
         return false;

      try
      {
         URL parsedURL = new URL(url);
         return parsedURL.getHost().equals(baseURL)
               && (parsedURL.getProtocol().equals("http") || parsedURL.getProtocol().equals("https"));
      }
      catch (MalformedURLException ex)
      {
         return false;
      }
   }

   /**
    * Checks whether the provided URL has not been visited yet.
    * 
    * @param url This URL is checked
    * @return True if the URL is not among visited URLs
    */
   boolean validateRepetition( String url )
   {
      return !visitedURLs.contains(url);
   }

   /**
    * Abstract function which should validate URL if it's assigned to visit.
    * 
    * @param url This URL is compared
    * @return True if URL has not been assigned to visit
    */
   abstract boolean validateNotAssignedToVisit( String url );

   /**
    * Validates URL according to host and protocol, repetition and visit assignment.
    * 
    * @param url This URL is compared
    * @return True if comparison was successful on all aspects (single validations)
    */
   boolean validateAll( String url )
   {
      // Evaluation short-circuits left to right, so validateNotAssignedToVisit runs only for URLs
      // on the base host that have not been visited.
      return validateHostAndProtocol(url) && validateRepetition(url) && validateNotAssignedToVisit(url);
   }
}
