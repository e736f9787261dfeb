/*
 * Crawls one site from a start URL. The first page loaded sets baseURL to its host; after that,
 * URLs come from a PriorityQueue, so they are fetched in String order rather than in discovery
 * order. Each fetched page is checked by the validator and the registered filters, then reported
 * to the Crawler with its content. Its anchor links are expanded, stripped of fragments, validated
 * and queued. startProcess keeps the thread alive and starts crawl whenever the state is READY.
 * The start URL and visited list change only in STOPPED or READY.
 */
package cz.melderio.cvut.pro.crawler;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.SgmlPage;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.DomAttr;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import cz.melderio.cvut.pro.interfaces.webcrawler.IWebCrawler;
import cz.melderio.cvut.pro.interfaces.webcrawler.IWebPagesFilter;
import cz.melderio.cvut.pro.logger.SystemLogger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

class AnonymousRobot extends AbstractRobot {

	protected FilterChain filters = new FilterChain();
	protected Queue<String> urlsToVisit;

	public AnonymousRobot(final Crawler controller, final Long robotID) {
		super(controller, robotID);
		visitedURLs = new HashSet<String>();
		urlsToVisit = new PriorityQueue<String>();
		crawler = controller;
		this.robotID = robotID;
		// The state is already READY from the superclass constructor, so this sends no second
		// notification.
		changeState(IWebCrawler.RobotState.READY);
	}

	@Override
	protected void crawl() {
		boolean firstIteration = true;

		// firstIteration forces one pass even though the queue starts empty, so that the start
		// page can be loaded.
		while (firstIteration || !urlsToVisit.isEmpty()) {
			SgmlPage nextPage = null;
			String nextUrl = null;

			try {
				if (!suspendByPaused())
					break;

				if (firstIteration) {
					nextPage = getStartPage();
					if (nextPage==null) {
						changeState(IWebCrawler.RobotState.FAILED);
						return;
					}
					changeState(IWebCrawler.RobotState.RUNNING);
					// The host comes from the page actually loaded, which after a redirect may
					// differ from startURL's host.
					setBaseURL(nextPage.getUrl().getHost());
					validator = new AnonymousValidator(baseURL, visitedURLs);
					firstIteration = false;
				}
				else {
					nextUrl = urlsToVisit.poll();
					nextPage = client.getPage(nextUrl);
					// The URL reached after redirects is the one validated; when it passes, both
					// the requested URL and the final URL are recorded as visited.
					String nonRedundantURL = preprocessor.deleteRedundancySubstrings(nextPage.getUrl().toString());
					if (validator.validateAll(nonRedundantURL) && filters.validate(nonRedundantURL)) {
						visitedURLs.add(this.preprocessor.deleteRedundancySubstrings(new URL(nextUrl).toString()));
						visitedURLs.add(new URL(nonRedundantURL).toString());
					}
					else
						continue;
				}
				if (nextPage != null) {
					String content = nextPage.getWebResponse().getContentAsString();
					// A page whose content a filter rejects is neither handed on nor followed.
					if (!filters.validateContent(content))
						continue;
					crawler.notifyListenersPageDownloaded(nextPage.getUrl().toString(), content, robotID);
					parseLinks(nextPage);
				}
			} catch (ClassCastException | FailingHttpStatusCodeException | IOException ex) {
				log(new StringBuilder("An unexpected page received: ").append(nextUrl).append(", Skipping download.")
						.toString(), LogMessage.WARN);
			}
		}
		// A stopped or failed run drops its visited set; otherwise the queue ran dry and the robot
		// reports FINISHED.
		if (state != IWebCrawler.RobotState.STOPPED && state != IWebCrawler.RobotState.FAILED)
			changeState(IWebCrawler.RobotState.FINISHED);
		else
			clearVisitedURLs();
	}

	/**
	 * Returns null when no start URL is set or loading fails. With a non-empty visited set, the
	 * page loaded is the visited URL that comes last in HashSet iteration order, which is
	 * unspecified.
	 */
	private HtmlPage getStartPage() {
		HtmlPage startPage = null;
		try {
			if (startURL != null) {
				if (visitedURLs.isEmpty()) {
					startPage = client.getPage(startURL);
					visitedURLs.add(startURL);
				}
				else if (!visitedURLs.isEmpty()) {
					Iterator<String> iterator = visitedURLs.iterator();
					String lastURL = "";
					while (iterator.hasNext())
						lastURL = iterator.next();
					startPage = client.getPage(lastURL);
					return startPage;
				}
			}
		} catch (FailingHttpStatusCodeException | IOException e) {
			log("Cannot get start page.", LogMessage.ERROR);
		}
		return startPage;
	}

	@Override
	protected boolean parseLinks(final SgmlPage page) {
		// Selects the href attribute node of every anchor that has one.
		List<DomAttr> links = (List<DomAttr>)page.getByXPath("//a[@href]/@href");
		boolean atLeastOneParsed = false;

		if (links != null && links.size()>0) {
			for (int i=0; i<links.size(); i++) {
				try {
					String url = preprocessor.deleteRedundancySubstrings(
							WebClient.expandUrl(page.getUrl(), (links.get(i).getTextContent())).toString());
					// Only the validator applies here; the filters are checked later, when the
					// queued URL is fetched.
					if (validator.validateAll(url)) {
						if (!atLeastOneParsed) atLeastOneParsed = true;
						urlsToVisit.add(url);
						crawler.notifyListenersLinkObtained(robotID, page.getUrl().toString(), url);
					}
				} catch (MalformedURLException e) {
					// next link
				}
			}
		}
		else
			return false;
		// True when at least one link was queued; false as well when the page has no links.
		return atLeastOneParsed;
	}

	@Override
	protected void startProcess() {
		// Sleeps 40 ms at a time in STOPPED, FAILED or FINISHED. crawl runs on this thread, so a
		// new crawl starts only once the state is set back to READY.
		while (true) {
			if (state.equals(IWebCrawler.RobotState.STOPPED) || state.equals(IWebCrawler.RobotState.FAILED) 
					|| state.equals(IWebCrawler.RobotState.FINISHED))
				try {
					sleep(40);
				} catch (InterruptedException e) {
					SystemLogger.logError(new StringBuilder("Cannot sleep robot: ").append(robotID).toString(), getClass());
				}
			else if (state.equals(IWebCrawler.RobotState.READY))
				crawl();
		}
	}

	/**
	 * Builds a new visited set from the array, with duplicates collapsing; a null array leaves the
	 * set unchanged. getStartPage then resumes from one of these URLs instead of startURL.
	 */
	void setVisitedURLsList(final String[] visitedURLsArray) {
		if (checkCorrectStates(new IWebCrawler.RobotState[] {IWebCrawler.RobotState.STOPPED,
				IWebCrawler.RobotState.READY}, "{setVisitedURLsList}")) {
			if (visitedURLsArray == null)
				return;
			visitedURLs = new HashSet<String>();
			for (String url : visitedURLsArray)
				visitedURLs.add(url);
		}
	}

	@Override
	void clearVisitedURLs() {
		visitedURLs.clear();
	}

	@Override
	void setStartURL(final String startURL) {
		if (checkCorrectStates(new IWebCrawler.RobotState[] {IWebCrawler.RobotState.STOPPED,
				IWebCrawler.RobotState.READY}, "{setStartURL}"))
			this.startURL = startURL;
	}

	/**
	 * Returns whether the current state is among the given states; otherwise it logs a warning
	 * naming the operation and the allowed states.
	 */
	private boolean checkCorrectStates(final IWebCrawler.RobotState[] states, final String operation) {
		for (IWebCrawler.RobotState state : states)
			if (this.state == state) return true;
		log(new StringBuilder("Robot needs to be in one of the following states to perform ").append(operation)
				.append(" operation: ").append(Arrays.toString(states)).toString(), AbstractRobot.LogMessage.WARN);
		return false;
	}

	/**
	 * Returns false when a filter with the same simple class name is already registered.
	 */
	boolean registerFilter(final IWebPagesFilter filter) {
		return filters.add(filter);
	}

	boolean unregisterFilter(final IWebPagesFilter filter) {
		return filters.remove(filter);
	}

	String getStartURL() {
		return startURL;
	}

	@Override
	StringBuilder getHistory() {
		return history;
	}

	protected class AnonymousValidator extends Validator {

		public AnonymousValidator(final String baseURL, final HashSet<String> visitedURLs) {
			super(baseURL, visitedURLs);
		}

		@Override
		boolean validateNotAssignedToVisit(final String url) {
			return !urlsToVisit.contains(url);
		}

	}

}
