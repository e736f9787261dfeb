/*
 * Supplies ElementProcessor's getMatches hook by passing the page and the support string to
 * getElementsWithSpecifiedAttribute.
 */
package cz.melderio.cvut.pro.analysis;

import java.io.File;

public class SpecificAttributeProcessor extends ElementProcessor<String> {

	@Override
	public Object[][] getMatches(File pageFile) {
		return getElementsWithSpecifiedAttribute(pageFile, supportValueForProcess);
	}
	
}
