package cz.melderio.cvut.pro.controller;

import cz.melderio.cvut.pro.crawler.Crawler;
import cz.melderio.cvut.pro.gui.ApplicationFrame;
import cz.melderio.cvut.pro.interfaces.webcrawler.ICrawlerListener;
import cz.melderio.cvut.pro.interfaces.webcrawler.IForm;
import cz.melderio.cvut.pro.interfaces.webcrawler.IWebCrawler;
import cz.melderio.cvut.pro.utils.CommonFunctions;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Singleton class serves as upper layer between controller and crawler layers.
 * Class implements ICrawlerListener interface and updates if there are actions
 * needed to be taken. UI communicates with instance of this class and other
 * logic layer.
 */
public class CrawlerService implements ICrawlerListener {
	private static CrawlerService service;
	/**
	 * Field initializers run before the constructor body, so crawler is already set when
	 * registerListener is called.
	 */
	private Crawler crawler = Crawler.getInstance();
	private SessionService sessionService;

	private CrawlerService() {
		sessionService = SessionService.getInstance();
		// getInstance is synchronized and the constructor is private, so this class registers
		// exactly one listener with the crawler.
		crawler.registerListener(this);
	}

	/**
	 * Method ensures that only one instance of CrawlerService can exist. Gets
	 * instance of CrawlerService.
	 * 
	 * @return - service as instance of CrawlerService
	 */
	public static synchronized CrawlerService getInstance() {
		if (service == null) {
			service = new CrawlerService();
		}
		return service;
	}

	/**
	 * Overridden method from ICrawlerListener.<br>
	 * updates state of changed robot via call of
	 * robotStateChanged(robotID,robotState) method from UI Layer.
	 * 
	 * @param robotID
	 *            - id of changed robot
	 * @param robotState
	 *            - new state of given robot
	 */
	@Override
	public synchronized void notifyRobotStateUpdate(Long robotID,
			IWebCrawler.RobotState robotState) {
		// Assumes the application frame, its main page and robots panel already exist when a robot
		// changes state.
		ApplicationFrame.getInstance().getMainPage().getRobotsPanel()
				.robotStateChanged(robotID, robotState);
	}

	/**
	 * Overridden method from ICrawlerListener.<br>
	 * saves downloaded page via SessionService layer.
	 * 
	 * @param robotID
	 *            - id of robot, that downloaded page
	 * @param url
	 *            - URL of downloaded page as String object
	 * @param content
	 *            - content of downloaded page as String object
	 * */
	@Override
	public synchronized void notifyNewPageDownloaded(Long robotID, String url,
			String content) {
		// Pages whose host has no storage manager are not saved, because SessionService.savePage
		// returns false for them. createDomainRootFolder must run for the host first.
		sessionService.savePage(url, content);
	}

	/**
	 * Overridden method from ICrawlerListener. Does nothing.
	 */
	@Override
	public synchronized void notifyLinkObtained(Long robotID,
			String sourceURL, String targetURL) {

	}

	/**
	 * Overridden method from ICrawlerListener.<br>
	 * Method updates GUI when new robot was created.
	 * 
	 * @param robotID
	 *            - id of newly created robot
	 * @param type
	 *            - type of new robot
	 * @param baseURL
	 *            - base URL of new robot
	 */
	@Override
	public synchronized void notifyNewRobotCreated(Long robotID, String type,
			String baseURL) {
		ApplicationFrame.getInstance().getMainPage().getRobotsPanel()
				.addRobotToList(robotID, type, baseURL);
	}

	/**
	 * Overridden method from ICrawlerListener.<br>
	 * Method updates GUI when some robot was destroyed
	 * 
	 * @param robotID
	 *            - id of destroyed robot
	 */
	@Override
	public void notifyRobotDestroyed(Long robotID) {
		// Unlike the other callbacks, this one is not synchronized on the service.
		ApplicationFrame.getInstance().getMainPage().getRobotsPanel()
				.removeRobotFromList(robotID);
	}

	/**
	 * Overriden method from ICrawlerListener.<br>
	 * Method saves downloaded page to given folder.
	 * 
	 * @param folder
	 *            - folder of page to be saved
	 * @param url
	 *            - url of page to be saved
	 * @param downloaded
	 *            - flag for downloaded status
	 * @param content
	 *            - content of page to be saved
	 */
	@Override
	public void notifySinglePageDownloaded(File folder, String url,
			boolean downloaded, String content) {
		if (downloaded) {
			// The url is used directly as a path relative to folder, so it may contain separators
			// or "..".
			File page = new File(folder.getAbsolutePath() + File.separator
					+ url);
			try {
				// Rejects names that resolve outside folder, e.g. "../x.html". The check runs
				// before createNewFile, so nothing is created outside folder. A rejected page is
				// skipped without any message.
				if (!isInsideFolder(folder, page)) {
					return;
				}
				page.createNewFile();
				CommonFunctions.writeContentIntoFile(page, content);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath();
		// The trailing separator stops a sibling such as "pages2" from passing as inside "pages".
		// A root path that already ends with a separator is left as is.
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		// The folder itself does not count as inside, since its canonical path lacks the trailing
		// separator.
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Method registers new anonymous robot
	 * 
	 * @param startURL
	 *            - start URL of new robot
	 * @return - id of created robot
	 */
	public Long registerAnonymousRobot(String startURL) {
		return crawler.registerAnonymousRobot(startURL);
	}

	/**
	 * Method registers new signed robot
	 * 
	 * @param startURL
	 *            - start URL of robot
	 * @param username
	 *            - robot's user username
	 * @param password
	 *            - robot's user password
	 * @param form
	 *            - form as object implementing IForm
	 * @return - id of created robot
	 */
	public Long registerSignedRobot(String startURL, String username,
			String password, IForm form) {
		return crawler.registerSignedRobot(startURL, username, password, form);
	}

	/**
	 * Method starts crawling operation of given robot
	 * 
	 * @param robotID
	 *            - id of robot
	 */
	public void startRobot(Long robotID) {
		crawler.start(robotID);
	}

	/**
	 * Method pauses crawling operation of given robot
	 * 
	 * @param robotID
	 *            - id of robot
	 */
	public void pauseRobot(Long robotID) {
		crawler.pause(robotID);
	}

	/**
	 * Method resumes crawling operation of given robot
	 * 
	 * @param robotID
	 *            - robot to resume
	 */
	public void resumeRobot(Long robotID) {
		crawler.resume(robotID);
	}

	/**
	 * Method stops crawling operation of given robot
	 * 
	 * @param robotID
	 *            - id of robot
	 */
	public void stopRobot(Long robotID) {
		crawler.stop(robotID);
	}

	/**
	 * Method resets given robot.
	 * 
	 * @param robotID
	 *            - id of robot to reset
	 */
	public void resetRobot(Long robotID) {
		crawler.resetRobot(robotID);
	}

	/**
	 * Method gets state of given robot
	 * 
	 * @param robotID
	 *            - id of robot
	 * @return - state of given robot as RobotState object
	 */
	public IWebCrawler.RobotState getRobotState(Long robotID) {
		return crawler.getRobotState(robotID);
	}

	/**
	 * Method gets empty form.
	 * 
	 * @return - instance of empty form as IForm object implementation
	 */
	public IForm getNewForm() {
		return crawler.getEmptyForm();
	}

	/**
	 * Method destroys given robot.
	 * 
	 * @param robotID
	 *            - id of destroyed robot
	 * @return - boolean result of operation, true if robot was successfully
	 *         destroyed
	 */
	public boolean destroyRobot(Long robotID) {
		// True only if the crawler reports the robot as removed. GUI removal happens separately
		// through notifyRobotDestroyed.
		return crawler.unregisterRobot(robotID);
	}

	/**
	 * Method gets host name from given URL
	 * 
	 * @param domain
	 *            - url to determine host name
	 * @return - host name gotten from URL
	 */
	public String getHostName(String domain) {
		try {
			// Returns null for a malformed URL, and an empty string for a URL without a host such
			// as "file:/x".
			return new URL(domain).getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Method downloads page set into selected folder
	 * 
	 * @param folder
	 *            - download folder
	 * @param pageSet
	 *            - page set urls
	 */
	public void downloadPageSet(File folder, String pageSet[]) {
		crawler.crawlPageSet(folder, pageSet);
	}

}
