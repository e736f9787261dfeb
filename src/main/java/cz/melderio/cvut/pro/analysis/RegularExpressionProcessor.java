/*
 * Runs the regular expressions held after index 0 of the support array over each page and, when
 * their found or not-found outcomes satisfy the AND or OR operator at index 0, records every match
 * as a result. matchesAgree decides this from the foundExpressions flags. Each result names its
 * expression and matched text, with two integers from the evaluator as support values.
 */
package cz.melderio.cvut.pro.analysis;

import cz.melderio.cvut.pro.analysis.common.RegularExpressionEvaluator;
import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;

import java.io.File;
import java.util.HashMap;

public class RegularExpressionProcessor extends AbsoluteMetricProcessor<String[]> {
	
	/**
	 * Records, per expression, whether it matched the page being processed; keys repeat across
	 * pages, so each page overwrites the previous page's flags.
	 */
	private HashMap<String,Boolean> foundExpressions = new HashMap<String, Boolean> ();

	
	//TODO - so far, only regular expressions separated by AND/OR can be processed(operator precedence not recognized)
	@Override
	public void process() {
		if(supportValueForProcess.length < 2) {
			return;
		}
		results = new DefaultAbsoluteResults();
		// Expressions of an earlier run must not take part in this run's AND / OR.
		foundExpressions.clear();
		for(int i = 0; i < pagesToProcess.size(); i++) {
			File page = pagesToProcess.get(i);
			// Keyed by each match array itself, so results of separate expressions never collide;
			// the value is the expression that produced them.
			HashMap<Object[][],String> matchesForAllExps =  new HashMap<Object[][], String>();
			for(int j = 1; j < supportValueForProcess.length; j++) {
				Object[][] matches = RegularExpressionEvaluator.getSubstringsUsingRegex(page, supportValueForProcess[j]);
				if(matches != null) {
					matchesForAllExps.put(matches, supportValueForProcess[j]);
					foundExpressions.put(supportValueForProcess[j],true);
				} else {
					foundExpressions.put(supportValueForProcess[j],false);
				}
			}
			// With AND, "<div.*>", "<img.*>", "<bla.*>", a page with no bla tag gets no results at
			// all, even for its div and img matches.
			if(matchesAgree(foundExpressions)) {
				String enumItem;
				for(Object[][] matches : matchesForAllExps.keySet()) {
					for(int j = 0; j < matches.length; j++) {
						enumItem = "[" + matchesForAllExps.get(matches) + "]: " + matches[j][0];
						// The same text found by the same expression gives the same enum item, so
						// only its first location is kept.
						if(results.containsEnum(page, enumItem) == false) {
							results.addResultForPage(page, enumItem);
							results.addSupportValuesForResult(page, enumItem, new int[] {(int)matches[j][1], (int)matches[j][2]});
						}						
					}
				}
			} 
		}
	}
	
	private boolean matchesAgree(HashMap<String, Boolean> foundExpressions) {
		if(foundExpressions.isEmpty()) {
			return false;
		}
		if(supportValueForProcess[0].equals("AND")) {
			for(String key : foundExpressions.keySet()) {
				if(foundExpressions.get(key).equals(false)) {
					return false;
				}
			}
			return true;
		} else if(supportValueForProcess[0].equals("OR")) {
			for(String key : foundExpressions.keySet()) {
				if(foundExpressions.get(key).equals(true)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	public static void main(String[] args) {
		RegularExpressionProcessor processor = new RegularExpressionProcessor();
		File page = new File(System.getProperty("user.home")
				+ File.separator + "MySession" + File.separator + "www.tutorials.example"
				+ File.separator + "(SLASH).html");
		processor.addPage(page);
		
		
		processor.setSupportValueForProcess(new String[] {"AND","<div.*>",  "<img.*>", "<bla.*>"});
		processor.process();
		IAbsoluteResults<String> results = processor.getResults();
		String[] enums = results.getResultEnumeration(page);
		
		for(int i = 0; i < enums.length; i++) {
			int[] supportValues = results.getSupportValuesForResult(page,enums[i]);
			System.out.println(enums[i] + ", " +   supportValues[0] + ", " + supportValues[1]);
		}
	}
}
