package cz.melderio.cvut.pro.analysis;

import cz.melderio.cvut.pro.analysis.common.ElementCounter;
import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;

import java.io.File;

/**
 * This class implements algorithm to calculate ratio of elements. Total ratio for one page is calculated as: absoluteValue/allHTMLelements. All html elements must be determined
 * in results. The final result is then summed for all parsed pages.
 *
 */
public class DefaultRatioStatisticResults extends DefaultStatisticResults{

	public DefaultRatioStatisticResults(IAbsoluteResults<String> absoluteResults) {
		super(absoluteResults);
	}

	@Override
	public float getResultValueForPage(File page) {
		// The page must have results; getResultEnumeration returns null otherwise, and reading
		// length then throws NullPointerException.
		String[] resultsEnumeration = absoluteResults.getResultEnumeration(page);
		return ElementCounter.getRatioFromElementsCount(page, resultsEnumeration.length);
	}

}
