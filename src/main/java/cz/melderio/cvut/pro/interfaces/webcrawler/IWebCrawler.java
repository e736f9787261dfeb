package cz.melderio.cvut.pro.interfaces.webcrawler;

import java.io.File;

/**
 * This interface defines methods for web crawler, that is component, which is used for 
 * crawling web pages and storing them locally.
 *
 *
 */
public interface IWebCrawler {
	/**
	 * Starts crawling of some web site using specified crawler.
	 * @param crawlerId ID of crawler, which should start.
	 */
	public void start(Long crawlerId);

	/**
	 * Stops crawling using specified crawler.
	 * @param crawlerId ID of crawler, which should stop.
	 */
	public void stop(Long crawlerId);

	/**
	 * Pauses crawling using specified crawler.
	 * @param crawlerId ID of crawler, which should pause.
	 */
	public void pause(Long crawlerId);

	/**
	 * Resumes crawling using specified crawler.
	 * @param crawlerId ID of crawler, which should resume.
	 */
	public void resume(Long crawlerId);

	/**
	 * Starts crawling using all registered crawlers.
	 */
	public void startAll();

	/**
	 * Stops crawling using all registered crawlers
	 * regardless of their state.
	 */
	public void stopAll();

	/**
	 * Pauses crawling using all registered crawlers.
	 */
	public void pauseAll();

	/**
	 * Resumes crawling using all registered crawlers.
	 */
	public void resumeAll();

	/**
	 * Creates and registers new web crawler, which will be
	 * working in anonymous mode. It means that it will use
	 * no form login while reaching web pages.
	 * @param startUrl URL, which should be start URL of created
	 * crawler.
	 * @return ID of newly created web crawler.
	 */
	public Long registerAnonymousRobot(String startUrl);

	/**
	 * Creates and registers new web crawler, which will log
	 * into systems using specified username, password and login
	 * form.
	 * @param startUrl URL, which should be start URL for created
	 * web crawler.
	 * @param userName User name, which should be used for
	 * crawling as account owner name.
	 * @param password Password of user.
	 * @param form Login form attributes, which should be used for
	 * HTML page navigation with purpose of login.
	 * @return ID of newly created web crawler.
	 */
	public Long registerSignedRobot(String startUrl, String userName, String password, IForm form);

	/**
	 * Unregisters selected web crawler. Note that if selected web crawler
	 * is running, this method will return false.
	 * @param crawlerId ID of crawler, which should be unregistered.
	 * @return True if crawler with given ID was not running and it has
	 * been unregistered or listener stopped, else false.
	 */
	public boolean unregisterRobot(Long crawlerId);

	/**
	 * Registers listener object, which should listen to notifications
	 * regarding downloaded web pages.
	 * @param listener Listener object, which should listen to notifications
	 * regarding downloaded web pages.
	 */
	public void registerListener(ICrawlerListener listener);

	/**
	 * Method unregisters and registers again robot with given ID.
	 * @param crawlerId ID of robot, which should be reset.
	 */
	public void resetRobot(Long crawlerId);

	/**
	 * Method which resets all web crawlers, that is unregisters and
	 * registers them again using old settings.
	 */
	public void resetRobots();

	/**
	 * Adds filter, which filters out some web pages according to its implementation.
	 * @param filter Filter, which should be added and is added to all
	 * working robots under <b>workerId</b> ID.
	 * @param workerId ID of working crawler, which should receive
	 * new filter.
	 */
	public void addFilter(IWebPagesFilter filter, Long workerId);

	/**
	 * Removes selected filter from filter list of some
	 * robot under <b>workerId</b> ID.
	 * @param filter Filter, which should be removed
	 * from specified worker.
	 * @param workerId ID of worker, from which
	 * filter should be removed.
	 */
	public void removeFilter(IWebPagesFilter filter, Long workerId);

	/**
	 * Changes worker start URL to <b>startURL</b>.
	 * @param startURL New start URL of worker.
	 * @param crawlerId ID of crawler, which should have new start URL.
	 */
	public void changeStartURL(String startURL, Long crawlerId);

	/**
	 * Crawls only set of web pages. No links from the set will be explored.
	 * @param rootFolder Root folder for storing of crawled pages.
	 * @param urls URLs of web pages, which should be only crawled.
	 */
	public void crawlPageSet(File rootFolder, String[] urls);

	/**
	 * This method returns full history of web crawler, which is identified
	 * by its crawlerID. Note that this history is automatically 
	 * logged using system logger, however this method can be useful
	 * in case that user wants to check some crawler history only and
	 * has no file logger.
	 * @param crawlerId ID of crawler, whose history is requested.
	 * @return History of web crawler, which is identified	by its crawlerID.
	 */
	public StringBuilder getRobotHistory(Long crawlerId);

	/**
	 * Returns empty form object, which can be filled in order to login to
	 * web pages requiring authentication.
	 * @return Empty login form object, which should be filled in order
	 * to log into system.
	 */
	public IForm getEmptyForm();

	/**
	 * Returns current state of web crawler, which is identified by
	 * its crawler ID.
	 * @param crawlerId ID of web crawler, whose state should be retrieved.
	 * @return Current state of web crawler, which is identified by
	 * its crawler ID.
	 */
	public RobotState getRobotState(Long crawlerId);
	
	/**
	 * States of a web crawler.
	 */
	public enum RobotState {
		/**
		 * Web crawler is ready and registered.
		 */
		READY,

		/**
		 * Web crawler is doing crawling including login and
		 * is ready to quit.
		 */
		RUNNING,

		/**
		 * Web crawler was started but is waiting until
		 * web pages will be available.
		 */
		PAUSED,

		/**
		 * Web crawler was stopped and will quit as soon as
		 * it can.
		 */
		STOPPED,

		/**
		 * Web crawler finished crawling all web pages. 
		 * It will be just put into the list of runnable web crawlers.
		 */
		FINISHED,

		/**
		 * Web crawler has some problem and is waiting as soon as
		 * it will be possible to quit.
		 */
		FAILED,

		/**
		 * Web crawler could not login to all systems according
		 * to its configurations.
		 */
		LOGIN_FAILED
	}
}
