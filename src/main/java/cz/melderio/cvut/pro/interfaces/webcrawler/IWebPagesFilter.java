package cz.melderio.cvut.pro.interfaces.webcrawler;

/**
 * This interface provides method used for appliance of some filter,
 * which can decide according to some rule if validated object is existing web page
 * or not.
 */
public interface IWebPagesFilter {
	
	/**
	 * Returns whether this URL can be potentially processed by
	 * crawler or not.
	 * @param url URL, whose relevancy should be validated.
	 * @return True if specified URL is relevant web page for processing,
	 * else false.  
	 */
	public boolean validate(String url);
	
	/**
	 * Validates every entered URL itself, whether it's valid and
	 * whether exists or not. If some URL can't be used for crawling, this method will
	 * return for it false.
	 * @param urlsToCheck URLs, which can be potentially processed by crawler.
	 * @return -- For URL, whose name is suitable for crawler processing, it returns true,
	 * otherwise false.
	*/
	public boolean[] validateSet(String[] urlsToCheck);
	
	/**
	 * Returns true if page content is suitable for crawler 
	 * processing according to implemented interface. For example
	 * crawler should not crawl pages, which are too long or
	 * which have some misleading tags. This method provides this filters.
	 * @param pageHTMLContent Web page content, which should be validated.
	 * @return True if specified page content is suitable for crawler
	 * processing, else false.
	 */
	public boolean validateContent(String pageHTMLContent);
}
