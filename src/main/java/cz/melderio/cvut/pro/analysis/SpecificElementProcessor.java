/*
 * Supplies ElementProcessor's getMatches hook by passing the page and the support string to
 * getElementsByName.
 */
package cz.melderio.cvut.pro.analysis;

import java.io.File;

public class SpecificElementProcessor extends ElementProcessor<String> {

	@Override
	public Object[][] getMatches(File pageFile) {
		return getElementsByName(pageFile, supportValueForProcess);
	}
	
}
