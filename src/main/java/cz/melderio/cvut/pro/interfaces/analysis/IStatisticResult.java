package cz.melderio.cvut.pro.interfaces.analysis;

import java.io.File;

/**
 * This interface defines method used  for statistic results
 * analysis.
 * @param <E> Absolute result type generic, which can differ
 * according to class implementing this interface.
 */
public interface IStatisticResult<E> extends IResults {

	/**
	 * Method for setting absolute results for statistic result calculation.
	 * @param absResults All absolute results, which should be used for
	 * results and statistic analysis of web pages.
	 */
	public void setAbsoluteResults(IAbsoluteResults<E> absResults);
	
	/**
	 * Returns ratio of a single result and all possible results in
	 * passed web pages.
	 * @param pageFile Web page, where should be results searched.
	 * @return Ratio of single result and all possible results, where
	 * ratio is calculated based on implemented class method.
	 */
	public float getResultValueForPage(File pageFile);
	
	/**
	 * Returns ratio of all results and all overall possible results
	 * in passed web pages.
	 * @return Ratio of all results and all possible results
	 * in passed web pages.
	 */
	public float getResultForAllPages();
}
