package cz.melderio.cvut.pro.interfaces.analysis;

import java.io.File;

/**
 * This interface provides methods used for finding results
 * in all passed web pages.
 *
 * @param <E> Return type of {@link #getResults()} method.
 * @param <T> Object type, which should represent support 
 * value for {@link #setSupportValueForProcess} method.
 */
public interface IProcessor<E extends IResults, T> {
	/**
	 * Adds new page into set of web pages, which will be
	 * the subject of result search.
	 * @param pageFile Web page, which should be analyzed.
	 */
	public void addPage(File pageFile);

	/**
	 * Removes web page from set of web pages, which will
	 * be analyzed.
	 * @param pageFile Web page, which should be removed,
	 */
	public void removePage(File pageFile);

	/**
	 * Method used for setting support value, which should affect
	 * results returned by process of this class.
	 * @param supportValue Support value object, which should affect
	 * returned results. This value is object, since it can have multiple
	 * possible forms, depending which type of algorithm is used.
	 */
	public void setSupportValueForProcess(T supportValue);

	/**
	 * Method used for starting result seek among all processed pages.
	 */
	public void process();

	/**
	 * Returns results, which are calculated for all passed pages using
	 * specified support values.
	 * @return Results, which are calculated for all passed pages using
	 * specified support values.
	 */
	public E getResults();
}
