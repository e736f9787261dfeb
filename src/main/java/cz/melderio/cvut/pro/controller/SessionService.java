package cz.melderio.cvut.pro.controller;

import cz.melderio.cvut.pro.gui.ApplicationFrame;
import cz.melderio.cvut.pro.interfaces.IStorage;
import cz.melderio.cvut.pro.logger.SystemLogger;
import cz.melderio.cvut.pro.storage.LocalStorage;
import cz.melderio.cvut.pro.utils.CommonFunctions;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller class for session operations like create, open. Singleton class
 * holds storage managers for every domain, that is being crawled. Another layer
 * can ask for single page with given url and it will be returned from certain
 * storage.
 * 
 */
public class SessionService {
	private File sessionFolder;
	private Map<String, IStorage> storageManagers;
	private static SessionService service;

	private SessionService() {
	}

	/**
	 * Method ensures that only one instance of SessionService exists. Method
	 * returns existing singleton instance of SessionService.
	 * 
	 * @return - instance of SessionService
	 */
	public static SessionService getInstance() {
		// Lazy creation is not synchronized, unlike CrawlerService.getInstance.
		if (service == null) {
			service = new SessionService();
		}
		return service;
	}

	/**
	 * Method creates new session in folder newSessionFolder
	 * 
	 * @param newSessionFolder
	 *            - session root folder
	 * @return - boolean result of operation
	 */
	public boolean createNewSession(File newSessionFolder) {
		boolean successfullyCreated = false;
		File configFolder = new File(newSessionFolder.getAbsolutePath()
				+ File.separator + "config");
		File resultsFolder = new File(newSessionFolder.getAbsolutePath()
				+ File.separator + "results");
		// && short-circuits: if config cannot be made, creating results is not attempted.
		successfullyCreated = configFolder.mkdir() && resultsFolder.mkdir();
		if (!successfullyCreated) {
			// File.delete removes only empty folders, so a session folder that already held files
			// survives this cleanup.
			new File(newSessionFolder.getAbsolutePath() + File.separator
					+ "config").delete();
			new File(newSessionFolder.getAbsolutePath() + File.separator
					+ "results").delete();
			new File(newSessionFolder.getAbsolutePath()).delete();
			return successfullyCreated;
		}
		SystemLogger.logInfo(
				"New project created: " + newSessionFolder.getAbsolutePath(),
				this.getClass());
		// The outcome is that of openSession, which always returns true.
		return openSession(newSessionFolder);
	}

	/**
	 * Method open existing session located in folder sessionFolder
	 * 
	 * @param sessionFolder
	 *            - session root folder
	 * @return - result of operation
	 */
	public boolean openSession(File sessionFolder) {
		this.sessionFolder = sessionFolder;
		// Opening drops all storage managers. Each domain must be registered again via
		// createDomainRootFolder, or savePage returns false for its pages.
		this.storageManagers = new HashMap<String, IStorage>();
		// The application frame must exist before a session is opened.
		ApplicationFrame.getInstance().initUI();
		ApplicationFrame
				.getInstance()
				.getMainPage()
				.getTablePanel()
				.parseReports();
		SystemLogger.logInfo(
				"Project opened: " + sessionFolder.getAbsolutePath(),
				this.getClass());
		return true;
	}

	/**
	 * Method creates domain root folder for domain
	 * 
	 * @param domain
	 *            - domain name
	 * @return - boolean result of operation
	 */
	public boolean createDomainRootFolder(String domain) {
		if (this.sessionFolder != null) {
			File rootFolder = new File(this.sessionFolder.getAbsolutePath()
					+ File.separator + domain);
			LocalStorage storage = new LocalStorage();
			storage.setRootFolder(rootFolder.getAbsolutePath());
			// The key must equal URL.getHost() of crawled pages, because savePage looks storage up
			// by host. Registering the same domain again replaces its manager.
			storageManagers.put(domain, storage);
			SystemLogger.logInfo(
					"New folder has been created for crawling: "
							+ storage.getRootFolder(), this.getClass());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method deletes folderName in user file system together with the files
	 * in it.
	 * 
	 * @param folderName
	 *            - domain name, folder to be deleted
	 */
	public void deleteDomainRootFolder(String folderName) {
		// The cast assumes every registered manager is a LocalStorage.
		LocalStorage storage = (LocalStorage) storageManagers.get(folderName);
		if (storage != null) {
			storage.deleteStorage();
		}
		File folder = new File(this.sessionFolder.getAbsolutePath()
				+ File.separator + folderName);
		// Only plain files are removed. A remaining subfolder makes the following delete fail
		// without notice.
		clearDomainRootFolder(folderName);
		folder.delete();
		SystemLogger.logInfo("Folder " + folderName + " has been deleted.",
				this.getClass());
	}

	/**
	 * Method removes all files directly in folderName.
	 * 
	 * @param folderName
	 *            - folder to be cleared
	 */
	public void clearDomainRootFolder(String folderName) {
		File folder = new File(sessionFolder.getAbsolutePath() + File.separator
				+ folderName);
		if (folder.exists()) {
			File[] files = folder.listFiles();
			// Deletes files directly in the folder; nested contents are not descended into.
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
		SystemLogger.logInfo("Folder " + folderName + " has been cleared.",
				this.getClass());
	}

	/**
	 * Method checks if given folder exists in session folder.
	 * 
	 * @param folderName
	 *            - name of folder to check
	 * @return - boolean result of check, true if folder exists, false otherwise
	 */
	public boolean domainRootFolderExists(String folderName) {
		return (new File(sessionFolder.getAbsolutePath() + File.separator
				+ folderName)).exists();
	}

	/**
	 * Method saves page into host domain folder via domain storage manager.
	 * 
	 * @param url
	 *            - page URL
	 * @param content
	 *            - page content
	 * @return - boolean result of operation
	 */
	public boolean savePage(String url, String content) {
		try {
			String host = new URL(url).getHost();
			String fileName = new URL(url).getFile();
			IStorage hostStorage = storageManagers.get(host);
			if (hostStorage == null) {
				return false;
			} else {
				return hostStorage.savePage(fileName, content);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Method returns page content as String object
	 * 
	 * @param url
	 *            - URL of given page
	 * @return page content requested by url
	 */
	public String getPageContent(String url) {
		try {
			String host = new URL(url).getHost();
			// Lookup is by host, and the storage gets the same path part as in savePage. A host
			// without a storage has no pages, as in savePage.
			IStorage hostStorage = storageManagers.get(host);
			return hostStorage == null ? null : hostStorage.getPageContent(new URL(url).getFile());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns session root folder path
	 * 
	 * @return - session root folder path
	 */
	public String getSessionRootFolderPath() {
		if (sessionFolder != null) {
			return sessionFolder.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * Method returns results folder path
	 * 
	 * @return - results folder path
	 */
	public String getResultsFolderPath() {
		return getSessionRootFolderPath() + File.separator + "results";
	}

	/**
	 * Method returns config folder path
	 * 
	 * @return - config folder path
	 */
	public String getConfigFolderPath() {
		return getSessionRootFolderPath() + File.separator + "config";
	}

	/**
	 * Method returns result folder as File object
	 * 
	 * @return - result folder as File object
	 */
	public File getResultFolder() {
		return new File(getResultsFolderPath());
	}

	/**
	 * Method returns config folder as File object
	 * 
	 * @return - config folder as File object
	 */
	public File getConfigFolder() {
		return new File(getConfigFolderPath());
	}

	/**
	 * Method returns session root folder as File object
	 * 
	 * @return - session root folder as File object
	 */
	public File getSessionRootFolder() {
		return new File(getSessionRootFolderPath());
	}

	/**
	 * Method returns array of all domain folders from root folder
	 * 
	 * @return - array of domain folders from root folder
	 */
	public File[] getAllSourceFolders() {
		File[] all = sessionFolder.listFiles();
		ArrayList<File> correctFolders = new ArrayList<File>();
		for (int i = 0; i < all.length; i++) {
			// Matching is by absolute path string. Everything other than results and config is
			// returned, plain files included.
			if (all[i].getAbsolutePath().equals(getResultsFolderPath())
					|| all[i].getAbsolutePath().equals(getConfigFolderPath())) {
				continue;
			} else {
				correctFolders.add(all[i]);
			}
		}
		return correctFolders.toArray(new File[correctFolders.size()]);
	}

	/**
	 * Checks whether folder with given name exists in root folder.
	 * 
	 * @param folderName
	 *            - name of folder to check for
	 * @return - boolean result of check, true if folder with given name exists,
	 *         false otherwise
	 */
	public boolean verifyDomainAlreadyExistsInStorage(String folderName) {
		// Same check as domainRootFolderExists.
		return (new File(sessionFolder.getAbsolutePath() + File.separator
				+ folderName)).exists();
	}

	/**
	 * returns array of all configuration files as File objects
	 * 
	 * @return - array of all configuration files as File objects
	 */
	public File[] getAllConfigFiles() {
		File configFolder = new File(sessionFolder.getAbsolutePath()
				+ File.separator + "config");
		if (configFolder.exists()) {
			return configFolder.listFiles();
		} else {
			return null;
		}
	}

	/**
	 * Method returns array of all result folders as File objects
	 * 
	 * @return - array of all result folders as File objects
	 */
	public File[] getAllResultFolders() {
		return getResultFolder().listFiles();
	}

	/**
	 * Method saves page into given folder with given fileName
	 * 
	 * @param folder
	 *            - folder, where page will be saved
	 * @param fileName
	 *            - name of saved page
	 * @param content
	 *            - content of saved page
	 */
	public void savePageIntoFolder(File folder, String fileName, String content) {
		File page = new File(folder.getAbsolutePath() + File.separator
				+ fileName);
		try {
			// Same containment check as in CrawlerService: names resolving outside folder are
			// skipped before anything is created.
			if (!isInsideFolder(folder, page)) {
				return;
			}
			page.createNewFile();
			CommonFunctions.writeContentIntoFile(page, content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath();
		// The trailing separator keeps a sibling folder with a longer name from counting as
		// inside.
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

}
