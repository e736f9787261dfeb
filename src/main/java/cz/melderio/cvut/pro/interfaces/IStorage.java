package cz.melderio.cvut.pro.interfaces;

/**
 * This interface provides methods used for storing web pages.
 *
 */
public interface IStorage {

	/**
	 * Stores given web page content to storage system.
	 * @param webpageURL URL of stored web page.
	 * @param content HTML content of web page.
	 * @return True if web page has been successfully stored, else false.
	 */
	public boolean savePage(String webpageURL, String content);

	/**
	 * Returns web page content of web page, which is stored in storage
	 * system under specific URL.
	 * @param webPageURL URL of web page, which should be retrieved.
	 * @return Content of webpage stored in storage system under given url.
	 */
	public String getPageContent(String webPageURL);

	/**
	 * Retrieves all web page URLs, whom HTML content are stored in storage system.
	 * @return Stored web page URLs
	 */
	public String[] getVisitedURLs();

	/**
	 * Deletes stored web pages with given URL from storage system.
	 * @param webUrl URL of web page, which should be removed.
	 * @return True if web page has been successfully removed from storage
	 * system, else false.
	 */
	public boolean deletePage(String webUrl);

	/**
	 * Updates web page content stored in storage system.
	 * @param webPageURL URL of web page, which is stored in storage system.
	 * @param newContent New HTML content of web page, which should replace
	 * content stored in storage system of web page, which is identified
	 * using webPageURL.
	 * @return True if web page has been successfully updated, else false.
	 */
	public boolean updatePage(String webPageURL, String newContent);

	/**
	 * Checks whether web page with given URL exists in storage system.
	 * @param webPageURL URL of web page, whose existence should be verified.
	 * @return True if web page exists, else false.
	 */
	public boolean pageExists(String webPageURL);
	
	/**
	 * Sets root folder of storage system.
	 * @param folderName Name of the root folder.
	 */
	public boolean setRootFolder(String folderName);

	/**
	 * Returns root folder of storage system.
	 * @return Root folder of storage system.
	 */
	public String getRootFolder();

	/**
	 * Clears all web pages from storage system.
	 */
	public void clearStorage();

	/**
	 * Removes whole storage.
	 */
	public void deleteStorage();
}
