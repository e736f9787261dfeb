/*
 * Base for per-page statistics over absolute results. Subclasses compute one float per page, and
 * getResultForAllPages sums those values over every page in the absolute results.
 */
package cz.melderio.cvut.pro.analysis;

import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;
import cz.melderio.cvut.pro.interfaces.analysis.IStatisticResult;

import java.io.File;

/**
 * The common class for all statistic results. Implements common methods for statistic results.
 *
 */
public abstract class DefaultStatisticResults implements IStatisticResult<String> {
	IAbsoluteResults<String> absoluteResults;

	public DefaultStatisticResults(IAbsoluteResults<String> absoluteResults) {
		setAbsoluteResults(absoluteResults);
	}

	@Override
	public File[] getPages() {
		return absoluteResults.getPages();
	}

	@Override
	public File getPage(String filename) {
		File[] pages = getPages();
		for(int i=0;i<pages.length;i++){
			if(pages[i].getName().equals(filename)){
				return pages[i];
			}
		}

		return null;
	}

	@Override
	public void setAbsoluteResults(IAbsoluteResults<String> absoluteResults) {
		this.absoluteResults = absoluteResults;
	}

	@Override
	public abstract float getResultValueForPage(File page);

	@Override
	public float getResultForAllPages() {
		// Returns -1 when no absolute results are set and 0 when they hold no pages; for example,
		// page values 0.25 and 0.5 sum to 0.75.
		float result = -1f;

		if(absoluteResults != null){
			result = 0f;
			File[] pages = absoluteResults.getPages();
			for(int i=0;i<pages.length;i++){
				result += getResultValueForPage(pages[i]);
			}
		}

		return result;
	}
}
