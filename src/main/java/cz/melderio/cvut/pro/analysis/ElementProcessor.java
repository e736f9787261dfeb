/*
 * Turns regex matches in page files into absolute results. Subclasses supply getMatches for a
 * page, usually through one of the pattern helpers here, and process stores each match with its
 * two integer support values.
 */
package cz.melderio.cvut.pro.analysis;

import cz.melderio.cvut.pro.analysis.common.RegularExpressionEvaluator;

import java.io.File;

/**
 * Processor for elements processing. Implementation of any elements processing should extends this class.
 */
abstract class ElementProcessor<E> extends AbsoluteMetricProcessor<E>{

	public ElementProcessor() {

	}

	@Override
	public void process() {
		if(pagesToProcess.size()>0){
			// A second call to process starts from fresh results, so pages from an earlier run do
			// not remain.
			if(results.containsResults()){
				results = new DefaultAbsoluteResults();
			}

			for(int i=0;i<pagesToProcess.size();i++){
				File page = pagesToProcess.get(i);
				Object[][] matches = getMatches(page);

				// A page with no matches gets no record, so it is absent from getPages and from
				// the report.
				if(matches != null && matches.length > 0){
					for(int j=0;j<matches.length;j++){
						// The match index is prefixed so equal tags stay distinct: two matches of
						// "<p id" become "0. <p id" and "1. <p id". Each row must hold the text
						// followed by two Integers, or the casts fail.
						String actualResult = j + ". " + matches[j][0];
						results.addResultForPage(page, actualResult);
						int[] supportValues = new int[2];
						supportValues[0] = (Integer)matches[j][1];
						supportValues[1] = (Integer)matches[j][2];
						results.addSupportValuesForResult(page, actualResult, supportValues);
					}
				}
			}
		}
	}

	abstract Object[][] getMatches(File page);

	protected Object[][] getElementsWithSpecifiedAttribute(File page, String attribute, String value){
		return RegularExpressionEvaluator.getSubstringsUsingRegex(page, "<.*" + attribute + ".*=.*\"" + value + "\".*>");
	}

	protected Object[][] getElementsWithSpecifiedAttribute(File page, String attribute){
		// At least one space must precede the attribute name; the whole tag is captured as group
		// 1, one match per tag.
		return RegularExpressionEvaluator.getSubstringsUsingRegex(page, "(<[^<>]* +" + attribute + " *= *\"[^\"]*\"[^>]*>)");
	}

	protected Object[][] getElementsByName(File page, String elementName){
		// The name must be followed by whitespace, a slash or >, so "p" matches "<p>" but not
		// "<pre>". Names are inserted as regex text, not quoted.
		return RegularExpressionEvaluator.getSubstringsUsingRegex(page, "<" + elementName + "([\\s/][^>]*)?>");
	}

	protected Object[][] getElementsByNameAndAttribute(File page, String elementName, String attribute){
		return RegularExpressionEvaluator.getSubstringsUsingRegex(page, "<" + elementName + "\\s[^>]*" + attribute + " *= *\"[^\"]*\"[^>]*>");
	}

}
