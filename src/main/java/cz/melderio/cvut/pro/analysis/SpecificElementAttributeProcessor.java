/*
 * Supplies ElementProcessor's getMatches hook through getElementsByNameAndAttribute, taking the
 * element name from support index 0 and the attribute from index 1.
 */
package cz.melderio.cvut.pro.analysis;

import java.io.File;

public class SpecificElementAttributeProcessor extends ElementProcessor<String[]> {

	public SpecificElementAttributeProcessor() {
		super();
	}
	
	@Override
	Object[][] getMatches(File pageFile) {
		return getElementsByNameAndAttribute(pageFile, supportValueForProcess[0], supportValueForProcess[1]);
	}
	
}
