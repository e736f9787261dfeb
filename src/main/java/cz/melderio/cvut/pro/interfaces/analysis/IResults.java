package cz.melderio.cvut.pro.interfaces.analysis;

import java.io.File;

/**
 * This interface provides methods used for storing
 * results produced by analysis.
 * 
 */
public interface IResults {
	/**
	 * Returns all web pages, for which results were calculated.
	 * @return All web pages, which were used for results calculating.
	 */
	public File[] getPages();
	
	/**
	 * Returns web page, which is specified by its URL. 
	 * @param webUrl URL of web page, which should be returned.
	 * @return Web page, which is specified by URL
	 */
	public File getPage(String webUrl);
}
