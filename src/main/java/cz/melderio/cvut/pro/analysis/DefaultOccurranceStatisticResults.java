package cz.melderio.cvut.pro.analysis;

import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;

import java.io.File;

/**
 * This class implements simple calculation algorithm for absolute values. This statistics just collects results which is already determined in absolute results.
 *
 */
public class DefaultOccurranceStatisticResults extends DefaultStatisticResults{

	public DefaultOccurranceStatisticResults(IAbsoluteResults<String> absoluteResults) {
		super(absoluteResults);
	}

	@Override
	public float getResultValueForPage(File page) {
		if(absoluteResults != null){
			return absoluteResults.getResultEnumeration(page).length;
		}

		return -1;
	}

}
