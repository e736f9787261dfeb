package cz.melderio.cvut.pro.interfaces.webcrawler;

import java.io.File;

/**
 * Receives crawler events: robot creation, state changes and removal, downloaded pages and found
 * links. Every callback except notifySinglePageDownloaded gets the robot's Long ID. That one gets
 * no ID and identifies the page only by its directory, URL and whether its links should be
 * followed.
 */
public interface ICrawlerListener {
	
	/**
	 * Notifies other component that state of some robot identified by
	 * its ID has just changed.
	 * @param crawlerId ID of robot, whose state was updated.
	 * @param state State of robot, which was updated.
	 */
	public void notifyRobotStateUpdate(Long crawlerId, IWebCrawler.RobotState state);
	
	/**
	 * Notifies other component that some download job identified by
	 * <b>crawlerId</b> was finished and that page with given URL
	 * was downloaded.
	 * @param crawlerId ID of robot, which retrieved web page.
	 * @param url URL of just downloaded page.
	 * @param pageContent Web page HTML content.
	 */
	public void notifyNewPageDownloaded(Long crawlerId,  String url, String pageContent);
	
	/**
	 * Notifies other component that when page with URL <b>parentURL</b>
	 * was crawled, link <b>childURL</b> was obtained.
	 * @param crawlerId ID of robot, which found link.
	 * @param parentURL URL of cralwed web page.
	 * @param childURL Link, which was on <b>parentURL</b> obtained.
	 */
	public void notifyLinkObtained(Long crawlerId, String parentURL, String childURL);
	
	/**
	 * Notifies other components that new robot was just created.
	 * @param crawlerId ID of created robot.
	 * @param crawlerName Name of crawler, which should be printed to log file.
	 * @param startUrl Start URL of created robot.
	 */
	public void notifyNewRobotCreated(Long crawlerId, String crawlerName, String startUrl);
	
	/**
	 * Notifies other components, that robot with given ID was just
	 * removed and destroyed.
	 * @param crawlerId ID of destroyed robot.
	 */
	public void notifyRobotDestroyed(Long crawlerId);
	
	/**
	 * Notifies other components that a single page was downloaded.
	 * @param pageDirectory Directory of the downloaded page.
	 * @param url URL of the downloaded page.
	 * @param crawlChilds Whether links of the page should be crawled.
	 * @param pageContent Web page HTML content.
	 */
	public void notifySinglePageDownloaded(File pageDirectory, String url, boolean crawlChilds, String pageContent);
}
