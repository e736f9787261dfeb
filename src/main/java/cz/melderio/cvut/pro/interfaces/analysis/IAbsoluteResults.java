package cz.melderio.cvut.pro.interfaces.analysis;

import java.io.File;

/**
 * This interface provides methods used for absolute
 * result analysis.
 *
 * @param <E> Absolute results will have many different forms.
 * Their specification depends on the implementation itself. They
 * can differ according to whether this class should analyze only
 * searched values, whole web site or if it should specialize on
 * HTML attributes.
 */
public interface IAbsoluteResults<E> extends IResults {
	/**
	 * Retrieves all possible absolute results from page specified
	 * by page File.
	 * @param page Page, whose results should be retrieved.
	 * @return Array of all potential results, which can be retrieved
	 * from specified page.
	 */
	public E[] getResultEnumeration(File page);
	
	/**
	 * Retrieves number of results for specified result from page
	 * identified by its File.
	 * @param page Page, whose results should be retrieved.
	 * @param result Result, which should be checked.
	 * @return Number of occurrences of specified result inside page.
	 */
	public int[] getSupportValuesForResult(File page, E result);
}
