package cz.melderio.cvut.pro.crawler;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import cz.melderio.cvut.pro.interfaces.webcrawler.ICrawlerListener;
import cz.melderio.cvut.pro.interfaces.webcrawler.IForm;
import cz.melderio.cvut.pro.interfaces.webcrawler.IWebCrawler;
import cz.melderio.cvut.pro.interfaces.webcrawler.IWebPagesFilter;
import cz.melderio.cvut.pro.logger.SystemLogger;
import cz.melderio.cvut.pro.utils.CommonFunctions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton web crawler which manages anonymous and signed robots and notifies registered listeners.
 * 
 */
public class Crawler implements IWebCrawler
{
   /**
    * The single shared instance, created lazily on the first getInstance call.
    */
   private static Crawler crawler;
   private List<ICrawlerListener> listeners;
   private RobotPool robotPool;
   /**
    * The last robot ID handed out. The next ID is this value plus one, so after robots 1 and 2 the
    * next is 3. It is advanced only when the pool accepts the robot and never decreases, so IDs
    * are not reused after unregistering.
    */
   private int lastRobotID = 0;
   private WebClient universalClient;

   private Crawler()
   {
      listeners = new ArrayList<ICrawlerListener>();
      robotPool = new RobotPool();

      // This client is used only by crawlPageSet. With JavaScript and CSS turned off, fetched
      // pages are parsed as plain HTML and no scripts run.
      universalClient = new WebClient();
      universalClient.getOptions().setJavaScriptEnabled(false);
      universalClient.getOptions().setCssEnabled(false);
   }

   public static Crawler getInstance()
   {
      if (crawler == null)
         crawler = new Crawler();

      return crawler;
   }

   /** {@inheritDoc} */
   @Override
   public void start(Long robotID)
   {
      // A failed start is only logged. The pool itself logs why, and callers get no result.
      boolean robotStarted = robotPool.startRobot(robotID);

      if (!robotStarted)
         SystemLogger.logError("Robot " + robotID + "has not been started. An error occured during starting process.",
               getClass());
   }

   /** {@inheritDoc} */
   @Override
   public void stop(Long robotID)
   {
      robotPool.stopRobot(robotID);
   }

   /** {@inheritDoc} */
   @Override
   public void pause(Long robotID)
   {
      robotPool.pauseRobot(robotID);
   }

   /** {@inheritDoc} */
   @Override
   public void resume(Long robotID)
   {
      robotPool.resumeRobot(robotID);
   }

   /** {@inheritDoc} */
   @Override
   public void startAll()
   {
      // Iterates a snapshot array of IDs, and results of startRobot are ignored.
      for (Long robotID : robotPool.getAllIDs())
         robotPool.startRobot(robotID);
   }

   /** {@inheritDoc} */
   @Override
   public void stopAll()
   {
      for (Long robotID : robotPool.getAllIDs())
         robotPool.stopRobot(robotID);
   }

   /** {@inheritDoc} */
   @Override
   public void pauseAll()
   {
      for (Long robotID : robotPool.getAllIDs())
         robotPool.pauseRobot(robotID);
   }

   /** {@inheritDoc} */
   @Override
   public void resumeAll()
   {
      for (Long robotID : robotPool.getAllIDs())
         robotPool.resumeRobot(robotID);      
   }

   /** {@inheritDoc} */
   @Override
   public Long registerAnonymousRobot(String startUrl)
   {
      // generates unique ID for anonymous robot
      long robotID = (lastRobotID + 1);

      // If the ID is already in the pool, null is returned and the counter is not advanced.
      AnonymousRobot robot = new AnonymousRobot(this, robotID);
      if (robotPool.addRobot(robotID, robot))
      {
         // The start URL is set only after the pool has accepted the robot.
         robot.setStartURL(startUrl);
         lastRobotID = (int) robotID;      
         notifyListenersNewRobotCreated(robotID, "Anonymous", startUrl);
         return robotID;
      }

      return null;
   }

   /** {@inheritDoc} */
   @Override
   public Long registerSignedRobot(String startUrl, String username, String password, IForm form)
   {
      // generates unique ID for signed robot
      long robotID = (lastRobotID + 1);

      SignedRobot signedRobot = new SignedRobot(this, robotID, form);
      // The form must be non-null, because its logout link is read here before the robot is added
      // to the pool.
      signedRobot.setUserCredentials(username, password, form.getLogoutLink());
      if (robotPool.addRobot(robotID, signedRobot))
      {
         signedRobot.setStartURL(startUrl);
         lastRobotID = (int) robotID;      
         notifyListenersNewRobotCreated(robotID, "Signed", startUrl);
         return robotID;
      }

      return null;
   }

   /** {@inheritDoc} */
   @Override
   public boolean unregisterRobot(Long robotID)
   {
      // Listeners hear of a destruction only when the ID was actually present in the pool.
      boolean robotDestroyed = robotPool.destroyRobot(robotID);

      if (robotDestroyed)
         notifyListenersRobotDestroyed(robotID);

      return robotDestroyed;
   }

   /** {@inheritDoc} */
   @Override
   public void registerListener(ICrawlerListener listener)
   {
      listeners.add(listener);

   }

   /** {@inheritDoc} */
   @Override
   public void resetRobot(Long robotID)
   {
      robotPool.resetRobot(robotID);
   }

   /** {@inheritDoc} */
   @Override
   public void resetRobots()
   {
      for (Long robotID : robotPool.getAllIDs())
         resetRobot(robotID);
   }

   /** {@inheritDoc} */
   @Override
   public RobotState getRobotState(Long robotID)
   {
      // Null is returned for an unknown ID.
      AbstractRobot robot = robotPool.getRobot(robotID);

      if (robot != null)
      {
         return robot.getRobotState();
      }

      return null;
   }

   /** {@inheritDoc} */
   @Override
   public void changeStartURL(String startURL, Long robotID)
   {
      // An unknown ID is ignored silently.
      AbstractRobot robot = robotPool.getRobot(robotID);

      if (robot != null)
         robot.setStartURL(startURL);
   }

   /**
    * The notify methods are package-private and are called by robots to forward events to every
    * registered listener in registration order.
    */
   void notifyListenersChangeRobotState(RobotState state, Long robotID)
   {
      for (ICrawlerListener listener : listeners)
         listener.notifyRobotStateUpdate(robotID, state);
   }

   void notifyListenersPageDownloaded(String url, String content, Long robotID)
   {
      SystemLogger.logInfo("Robot " + robotID + ": New page downloaded" + url, this.getClass());

      for (ICrawlerListener listener : listeners)
      {
         listener.notifyNewPageDownloaded(robotID, url, content);
      }
   }

   void notifyListenersLinkObtained(Long robotID, String sourceURL, String targetURL)
   {
      for (ICrawlerListener listener : listeners)
      {
         listener.notifyLinkObtained(robotID, sourceURL, targetURL);
      }
   }

   void notifyListenersNewRobotCreated(Long robotID, String type, String startURL)
   {
      SystemLogger.logInfo("New " + type + " robot created for start URL: " + startURL, this.getClass());

      for (ICrawlerListener listener : listeners)
      {
         listener.notifyNewRobotCreated(robotID, type, startURL);
      }
   }

   void notifyListenersRobotDestroyed(Long robotID)
   {
      for (ICrawlerListener listener : listeners)
      {
         listener.notifyRobotDestroyed(robotID);
      }
   }

   void notifyListenersSinglePageDownloaded(File folder, String url, boolean downloaded, String content)
   {
      for (ICrawlerListener listener : listeners)
      {
         listener.notifySinglePageDownloaded(folder, url, downloaded, content);
      }
   }

   /** {@inheritDoc} */
   @Override
   public void crawlPageSet(File folder, String[] pageSet)
   {
      HtmlPage page;

      // Each URL is fetched independently. A request failure skips that URL without notifying
      // anyone.
      for (int i = 0; i < pageSet.length; i++)
      {
         try
         {
            page = (HtmlPage) universalClient.getPage(pageSet[i]);
            int statusCode = page.getWebResponse().getStatusCode();
            // Only 2xx responses count, so 200 and 204 pass while 301 and 404 do not. By default
            // HtmlUnit throws FailingHttpStatusCodeException on error codes, and the catch below
            // handles that.
            boolean pageReceivedSuccessfully = (statusCode >= 200 && statusCode < 300) ? true : false;

            if (pageReceivedSuccessfully)
            {
               String fileName = CommonFunctions.getFileNameWithoutSlashes(pageSet[i].replace("http://", "").replace("https://", ""))
                     + ".html";
               notifyListenersSinglePageDownloaded(folder, fileName, pageReceivedSuccessfully, page.getWebResponse()
                     .getContentAsString());
            }
         }
         catch (FailingHttpStatusCodeException | IOException | ClassCastException ex)
         {
            continue;
         }
      }
   }
   
   /** {@inheritDoc} */
   @Override
   public StringBuilder getRobotHistory(Long robotID)
   {
      // The ID must be registered, otherwise getRobot returns null and this throws
      // NullPointerException.
      return robotPool.getRobot(robotID).getHistory();
   }
   
   /** {@inheritDoc} */
   @Override
   public IForm getEmptyForm()
   {
      return new SimpleForm();
   }

   /** RobotPool contains all created robots and has its own start, pause, stop and unregister functions. */
   private class RobotPool
   {
      /**
       * Maps robot ID to robot, with one robot per ID.
       */
      private Map<Long, AbstractRobot> robots;

      RobotPool()
      {
         robots = new HashMap<Long, AbstractRobot>();
      }

      /**
       * Add robot to pool list.
       * 
       * @param robotID ID of robot
       * @param robot Instance of robot
       * @return True if robot has been added
       */
      boolean addRobot(Long robotID, AbstractRobot robot)
      {
         if (!robots.containsKey(robotID))
         {
            robots.put(robotID, robot);
            return true;
         }

         return false;
      }

      /**
       * Start selected robot.
       * 
       * @param robotID ID of robot to be started
       * @return True if robot has been started
       */
      boolean startRobot(Long robotID)
      {
         // A READY robot is launched. The first launch runs the robot's thread. A second
         // Thread.start throws IllegalThreadStateException: a thread still looping crawls a READY
         // robot by itself, otherwise crawl runs on a new thread, so the caller is not held. A
         // STOPPED robot goes on where it waits.
         if (robots.containsKey(robotID))
         {
            AbstractRobot robot = robots.get(robotID);

            if (robot.getRobotState() == RobotState.READY)
            {
               try
               {
                  robot.start();
               }
               catch (IllegalThreadStateException ex)
               {
                  if (!robot.isAlive())
                     new Thread(robot::crawl).start(); // thread has already been started and has ended
               }
               return true;
            }
            else if (robot.getRobotState().equals(RobotState.STOPPED))
            {
               robot.clearVisitedURLs();
               robot.changeState(RobotState.RUNNING);
               return true;
            }
         }

         // The message separates an unknown ID from a robot whose state did not allow starting.
         SystemLogger.logError(
               "Cannot start robot. " + (!robots.containsKey(robotID) ? "Robot is not set." : "Thread is not set."),
               this.getClass());
         return false;
      }

      /**
       * Stop selected robot. Instance of a robot is kept and robot's state gets STOPPED.
       * 
       * @param robotID ID of robot to be stopped
       */
      void stopRobot(Long robotID)
      {
         if (robots.containsKey(robotID))
         {
            AbstractRobot robot = robots.get(robotID);
            // Only PAUSED or RUNNING robots become STOPPED. Any other state is left unchanged.
            if (robot.getRobotState().equals(RobotState.PAUSED) || robot.getRobotState().equals(RobotState.RUNNING))
               robot.changeState(RobotState.STOPPED);
         }
      }

      /**
       * Pauses file downloading of selected robot.
       * 
       * @param robotID ID of robot to be paused
       */
      void pauseRobot(Long robotID)
      {
         // The ID must exist, because robots.get returns null otherwise. Pausing affects only
         // RUNNING robots.
         AbstractRobot robot = robots.get(robotID);
         if (robot.getRobotState() == RobotState.RUNNING)
            robots.get(robotID).setPause(true);
      }

      /**
       * Resumes file downloading of selected robot.
       * 
       * @param robotID ID of robot to be resumed
       */
      void resumeRobot(Long robotID)
      {
         // The ID must exist. Resuming affects only PAUSED robots.
         AbstractRobot robot = robots.get(robotID);
         if (robot.getRobotState() == RobotState.PAUSED)
            robots.get(robotID).setPause(false);

      }

      /**
       * Gets instance of specified robot.
       * 
       * @param robotID ID of robot to be got
       * @return Instance of specified robot
       */
      AbstractRobot getRobot(Long robotID)
      {
         return robots.get(robotID);
      }

      /**
       * Resets selected robot, so it's ready for new data crawling.
       * 
       * @param robotID ID of robot to be reset
       */
      void resetRobot(Long robotID)
      {
         AbstractRobot robot = robots.get(robotID);

         // A reset is allowed only from STOPPED, FAILED or FINISHED. Robots that are READY,
         // RUNNING or PAUSED are left untouched.
         if (robot.getRobotState() == RobotState.STOPPED || robot.getRobotState() == RobotState.FAILED
               || robot.getRobotState() == RobotState.FINISHED)
         {
            robot.clearVisitedURLs();
            robot.changeState(RobotState.READY);
         }
      }

      /**
       * Gets IDs of all robots in the pool.
       * 
       * @return IDs of all robots in the pool
       */
      Long[] getAllIDs()
      {
         // Returns a copy of the keys, so callers may add or remove robots while iterating the
         // result.
         return robots.keySet().toArray(new Long[0]);
      }

      /**
       * Unregister selected robot.
       * 
       * @param robotID ID of robot to be unregistered
       * @return True if robot has been unregistered
       */
      boolean destroyRobot(Long robotID)
      {
         // The robot is stopped before removal. The method returns right after remove, so the key
         // set is not iterated again once modified.
         for (Long key : robots.keySet())
         {
            if (key.equals(robotID))
            {
               Crawler.this.stop(robotID);
               robots.remove(key);
               return true;
            }
         }

         return false;
      }
   }

   /** {@inheritDoc} */
   @Override
   public void addFilter(IWebPagesFilter filter, Long robotID) {
      // Only anonymous robots hold a filter chain; other robots and unknown IDs are ignored.
      AbstractRobot robot = robotPool.getRobot(robotID);
      if (robot instanceof AnonymousRobot)
         ((AnonymousRobot) robot).registerFilter(filter);
   }

   /** {@inheritDoc} */
   @Override
   public void removeFilter(IWebPagesFilter filter, Long robotID) {
      AbstractRobot robot = robotPool.getRobot(robotID);
      if (robot instanceof AnonymousRobot)
         ((AnonymousRobot) robot).unregisterFilter(filter);
   }
}
