/*
 * Base for crawling threads. Each robot owns a WebClient that follows redirects with JavaScript
 * off, and a state whose every real change is reported to the Crawler. It also keeps a history of
 * its INFO, WARN and ERROR messages. run hands control to the subclass's startProcess, and
 * subclasses call suspendByPaused between pages so that PAUSED and STOPPED hold the thread in a
 * sleep loop. visitedURLs is declared here, but a subclass must create it before clearVisitedURLs
 * or suspendByPaused use it.
 */
package cz.melderio.cvut.pro.crawler;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.SgmlPage;
import com.gargoylesoftware.htmlunit.WebClient;

import cz.melderio.cvut.pro.interfaces.webcrawler.IWebCrawler;
import cz.melderio.cvut.pro.interfaces.webcrawler.IWebPagesFilter;
import cz.melderio.cvut.pro.logger.SystemLogger;

import java.util.HashSet;
import java.util.Iterator;

abstract class AbstractRobot extends Thread {

	protected String baseURL;
	protected String startURL;
	protected WebClient client;
	protected Crawler crawler;
	// Written by the controlling thread and polled by the robot's own thread.
	protected volatile IWebCrawler.RobotState state;
	protected Long robotID;
	protected StringBuilder history;
	protected URLPreprocessor preprocessor;
	protected Validator validator;
	protected HashSet<String> visitedURLs;

	public AbstractRobot(final Crawler crawler, final Long robotID) {
		this.crawler = crawler;
		this.robotID = robotID;
		client = new WebClient(BrowserVersion.FIREFOX_24);
		client.getOptions().setRedirectEnabled(true);
		client.getOptions().setJavaScriptEnabled(false);
		preprocessor = new URLPreprocessor();
		history = new StringBuilder();
		changeState(IWebCrawler.RobotState.READY);
	}

	/**
	 * Synchronized so the compare, the set and the listener call happen together; setting the
	 * current state again sends no notification.
	 */
	synchronized void changeState(final IWebCrawler.RobotState state) {
		if (this.state != state) {
			this.state = state;
			crawler.notifyListenersChangeRobotState(state, robotID);
		}
	}

	/**
	 * Only toggles between PAUSED and RUNNING; in READY, STOPPED, FINISHED or FAILED the request
	 * is ignored.
	 */
	void setPause(final boolean pause) {
		if (state==IWebCrawler.RobotState.PAUSED || state==IWebCrawler.RobotState.RUNNING)
			changeState(pause ? IWebCrawler.RobotState.PAUSED : IWebCrawler.RobotState.RUNNING);
	}

	IWebCrawler.RobotState getRobotState() {
		return state;
	}

	void setBaseURL(final String baseURL) {
		this.baseURL = baseURL;
	}

	void clearVisitedURLs() {
		visitedURLs.clear();
	}

	/**
	 * DEBUG goes only to the system logger; other levels are also appended to history, prefixed
	 * with the level and ended by CRLF, e.g. "(WARN) text\r\n".
	 */
	void log(final String log, final LogMessage type) {
		switch (type) {
		case DEBUG:
			SystemLogger.logDebug(log, getClass());
			break;
		case INFO:
			SystemLogger.logInfo(log, getClass());
			history.append(new StringBuilder("(INFO) ").append(log).append("\r\n").toString());
			break;
		case WARN:
			SystemLogger.logWarn(log, getClass());
			history.append(new StringBuilder("(WARN) ").append(log).append("\r\n").toString());
			break;
		case ERROR:
			SystemLogger.logError(log, getClass());
			history.append(new StringBuilder("(ERROR) ").append(log).append("\r\n").toString());
			break;
		}
	}

	StringBuilder getHistory() {
		return history;
	}

	/**
	 * Sleeps in 20 ms steps while the state is PAUSED or STOPPED, and clears visitedURLs once, on
	 * the first pass that sees STOPPED. An interrupt is only logged, and the wait goes on. Returns
	 * true once the state has left both.
	 */
	protected boolean suspendByPaused() {
		boolean clearedWhenStopped = false;

		while (state.equals(IWebCrawler.RobotState.PAUSED) || state.equals(IWebCrawler.RobotState.STOPPED)) {
			try {
				if (state.equals(IWebCrawler.RobotState.STOPPED) && !clearedWhenStopped) {
					visitedURLs.clear();
					clearedWhenStopped = true;
				}
				sleep(20);
			} catch (InterruptedException e) {
				log(new StringBuilder("Robot ").append(robotID).append(" is already interrupted.").toString(), LogMessage.WARN);
			}
		}
		return true;
	}

	@Override
	public void run() {
		startProcess();
	}

	protected abstract void crawl();

	abstract void setStartURL(final String startURL);

	protected abstract boolean parseLinks(final SgmlPage page);

	protected abstract void startProcess();

	// Wrapper for all filters
	protected class FilterChain {
		private HashSet<IWebPagesFilter> filters;

		public FilterChain() {
			filters = new HashSet<IWebPagesFilter>();
		}

		/**
		 * A URL passes only if every registered filter accepts it; with no filters everything
		 * passes.
		 */
		boolean validate(final String url) {
			if (!filters.isEmpty()) {
				for (IWebPagesFilter filter : filters)
					if (!filter.validate(url))
						return false;
			}
			else
				return true;
			return true;
		}

		/**
		 * Combines results per index with AND: filter results {true,false} and {false,true} give
		 * {false,false}. With no filters every entry stays true.
		 */
		boolean[] validateSet(final String[] urlSet) {
			boolean[] results = new boolean[urlSet.length];

			for (int i=0; i<results.length; i++)
				results[i] = true;

			if (!filters.isEmpty()) {
				for (IWebPagesFilter filter : filters) {
					boolean[] currentFilterResult = filter.validateSet(urlSet);
					for (int i=0; i<currentFilterResult.length; i++) {
						if (!currentFilterResult[i])
							results[i] = false;
					}
				}
			}
			else
				return results;
			return results;
		}

		boolean validateContent(final String content) {
			if (!filters.isEmpty()) {
				for (IWebPagesFilter filter : filters)
					if (!filter.validateContent(content))
						return false;
			}
			else
				return true;
			return true;
		}

		/**
		 * Matching is by simple class name, so at most one filter per simple name is kept, even
		 * from different packages.
		 */
		boolean containsFilterType(final Class clazz) {
			for (IWebPagesFilter filter : filters)
				if (clazz.getSimpleName().equals(filter.getClass().getSimpleName()))
					return true;
			return false;
		}

		boolean add(final IWebPagesFilter filter) {
			if (!containsFilterType(filter.getClass()))
				return filters.add(filter);
			else
				return false;
		}

		boolean remove(final IWebPagesFilter filter) {
			if (containsFilterType(filter.getClass()))
				return filters.remove(filter);
			else
				return false;
		}
	}

	enum LogMessage {
		DEBUG, INFO, WARN, ERROR
	}

	protected class URLPreprocessor {

		String deleteRedundancySubstrings(final String url) {
			String newUrl = url;
			if (url.contains("/#"))
				newUrl = newUrl.substring(0, newUrl.indexOf("/#") + 1);
			else if (url.contains("#"))
				newUrl = newUrl.substring(0, newUrl.indexOf("#"));
			return newUrl;
		}

	}

}
