package cz.melderio.cvut.pro.analysis;

import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;
import cz.melderio.cvut.pro.utils.CommonFunctions;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Random;

/**
 * Finds each occurrence of the string in supportValueForProcess in every page and records it as a
 * result with its {start, end} character offsets.
 */
public class FragmentProcessor extends AbsoluteMetricProcessor<String> {
private boolean fastSearch = false;
	
	@Override
	public void process() {
		// Without pages or a fragment there is nothing to search, and results from an earlier run
		// stay as they were.
		if(pagesToProcess.isEmpty() || supportValueForProcess == null) {
			return;
		}
		results = new DefaultAbsoluteResults();

		File actualPage;
		String content;
		String result;
		for(int i = 0; i < pagesToProcess.size(); i++) {
			actualPage = pagesToProcess.get(i);
			content = CommonFunctions.getPageContent(actualPage);
			int[][] fragmentLocations = getFragmentLocations(content, supportValueForProcess);
			// Null means no match, or a fragment longer than the page; such a page gets no
			// results.
			if(fragmentLocations == null) {
				continue;
			}
			for(int j = 0; j < fragmentLocations.length; j++) {
				// Result keys are the match index followed by a dot ("0.", "1.", ...), so they are
				// unique within a page.
				result = Integer.toString(j) + ".";
				results.addResultForPage(actualPage,result);
				results.addSupportValuesForResult(actualPage, result, fragmentLocations[j]);
			}
		}
	}
	
	/**
	 * Method for finding matches of specified string in content
	 * @param content String in which we are searching
	 * @param fragment String representation of matched pattern
	 * @return 2D array - {{start, end}, {start, end}, ...}. Null if no match has been found
	 */
	@SuppressWarnings("null")
	int[][] getFragmentLocations(String content, String fragment) {
		int[][] occurances = null;
		if(fastSearch) {
			occurances =  new RabinCarpMatcher(fragment).getOccurences(content);
		} else {
			occurances =  new StandardMatcher(fragment).getOccurences(content);
		}
		return occurances;
	}
	
	private int[][] matchAll(String content, String fragment) {
		int[][] occurances = null;
		if(fastSearch) {
			occurances =  new RabinCarpMatcher(fragment).getOccurences(content);
		} else {
			occurances =  new StandardMatcher(fragment).getOccurences(content);
		}
		return occurances;
	}
	
	/**
	 * Each window's String.hashCode is compared with the pattern's before the full comparison,
	 * which skips most character-by-character checks.
	 */
	private class RabinCarpMatcher {
		private int modulo = BigInteger.probablePrime(26, new Random()).intValue();
		private Long radix = (long) new Random().nextInt(20);
		private String pattern;
		private int patternHash;
		
		RabinCarpMatcher(String pattern) {
			this.pattern = pattern;
			this.patternHash = pattern.hashCode();
		}
		
		/**
		 * Searches for occurences of pattern in content given
		 * @param content content to be examined
		 * @return 2D array of {start, end} positions of found occurences, null if none have been found
		 */
		int[][] getOccurences(String content) {
			if(pattern == null || pattern.length() > content.length()) {
				return null;
			}
			ArrayList<int[]> occurences = new ArrayList<int []>();
			String subsequence;
			int subsequenceHash;
			// Window starts run from 0 to content.length() - pattern.length(); e.g. content of 10
			// chars and pattern of 3 give starts 0 to 7.
			for(int iteration = 0; iteration < (content.length()- pattern.length()) + 1;) {
				subsequence = content.substring(iteration, iteration + pattern.length());
				subsequenceHash = subsequence.hashCode();
				// Equal hashes do not prove equal strings, so equals() confirms the match.
				if(subsequenceHash == patternHash && subsequence.equals(pattern)) {
					int[] actualOccurences = new int[2];
					actualOccurences[0] = iteration;
					// End offset is exclusive, as in String.substring.
					actualOccurences[1] = iteration + pattern.length();
					occurences.add(actualOccurences);
					// Jumping past a match keeps occurrences non-overlapping: "aa" in "aaaa" gives
					// {0,2} and {2,4}.
					iteration += pattern.length();
				} else {
					iteration++;
				}
			}
			if(!occurences.isEmpty()) {
				int[][] result = new int[occurences.size()][];
				for(int i = 0; i < result.length;i++) {
					result[i] = occurences.get(i);
				}
				return result;
			}
			return null;
		}
	}
	
	private class StandardMatcher {
		private String pattern;
		
		StandardMatcher(String pattern) {
			this.pattern = pattern;
		}
		
		/**
		 * Searches for occurences of tag fragment in given content using simple substring technique
		 * @param content content to be examined
		 * @return 2D array specifying occurences that have been found containing {start, end} positions of found tags
		 */
		int[][] getOccurences(String content) {
			if(pattern == null || pattern.length() > content.length()) {
				return null;
			}
			ArrayList<int[]> occurences = new ArrayList<int []>();
			for(int i = 0; i < (content.length()- pattern.length()) + 1; i++) {
				
				if(pattern.equals(content.substring(i, i + pattern.length()))) {
					int[] actualOccurences = new int[2];
					actualOccurences[0] = i;
					actualOccurences[1] = i + pattern.length();
					// The loop's own i++ adds the last character, so the next search starts right
					// after the match: "aa" in "aaaa" gives {0,2} and {2,4}.
					i += pattern.length() - 1;
					occurences.add(actualOccurences);
				}
			}
			if(!occurences.isEmpty()) {
				int[][] result = new int[occurences.size()][];
				for(int i = 0; i < result.length;i++) {
					result[i] = occurences.get(i);
				}
				return result;
			}
			return null;
		}
	}
	
	/**
	 * Demo: searches two saved pages under the user's home for "<div id" and prints index, start
	 * and end of each match on the first page.
	 */
	public static void main(String[] args) {
		FragmentProcessor processor = new FragmentProcessor();
		File page1 = new File(System.getProperty("user.home")
				+ File.separator + "MySession" + File.separator + "www.tutorials.example"
				+ File.separator + "(SLASH)ant(SLASH)ant-and-testng-task-example(SLASH).html");
		File page2 = new File(System.getProperty("user.home")
				+ File.separator + "MySession" + File.separator + "www.tutorials.example"
				+ File.separator + "(SLASH)ant(SLASH)how-to-install-apache-ant-on-windows(SLASH).html");
		processor.addPage(page1);
		processor.addPage(page2);
		processor.setSupportValueForProcess("<div id");
		processor.process();
		IAbsoluteResults<String> results = processor.getResults();
		String[] resultEnums = results.getResultEnumeration(page1);
		for(int i = 0; i < resultEnums.length; i++) {
			System.out.println(resultEnums[i] + " " + results.getSupportValuesForResult(page1,resultEnums[i])[0] +
					" " + results.getSupportValuesForResult(page1, resultEnums[i])[1]);				
		}
	}
}
