/*
 * Keeps per-page results in memory. Each page file maps to an inner record that holds its result
 * strings in insertion order and an int array of support values per result. A page appears only
 * once a result is added for it, and support values attach only to a result already added.
 */
package cz.melderio.cvut.pro.analysis;

import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DefaultAbsoluteResults implements IAbsoluteResults<String>{

	private HashMap<File, SinglePageResult> results;

	DefaultAbsoluteResults() {
		results = new HashMap<File, SinglePageResult>();
	}

	@Override
	public File[] getPages() {
		// The order comes from the HashMap, not from the order in which pages were added.
		return results.keySet().toArray(new File[results.keySet().size()]);
	}

	@Override
	public File getPage(String filename) {
		if(results.size() > 0){
			for(File page : results.keySet()){
				if(page.getName().equals(filename)){
					return page;
				}
			}
		}
		return null;
	}

	@Override
	public String[] getResultEnumeration(File page) {
		if(results.containsKey(page)){
			return results.get(page).getAllResults();
		}

		return null;
	}

	@Override
	public int[] getSupportValuesForResult(File page, String result) {
		if(results.containsKey(page)){
			return results.get(page).getSupportValues(result);
		}

		return null;
	}

	/**
	 * Does nothing when the page or the result is not yet recorded, so addResultForPage must be
	 * called first.
	 */
	void addSupportValuesForResult(File page, String result, int[] supportValues){
		if(results.containsKey(page)){
			results.get(page).addSupportValuesToResult(result, supportValues);
		}
	}

	/**
	 * The first result for a page creates that page's record. Equal result strings stay as
	 * separate list entries but share one support-value entry.
	 */
	void addResultForPage(File page, String result){
		if(!results.containsKey(page)){
			SinglePageResult newResults = new SinglePageResult(page);
			newResults.addResult(result);
			results.put(page, newResults);
		}
		else{
			results.get(page).addResult(result);
		}
	}

	boolean containsEnum(File page, String enumItem){
		String[] enums = getResultEnumeration(page);

		if(enums == null)
			return false;

		for(int i=0;i<enums.length;i++){
			if(enums[i].equals(enumItem)){
				return true;
			}
		}

		return false;
	}

	private class SinglePageResult{

		private File page;
		private List<String> resultsForPage;
		private HashMap<String,int[]> supportValues;

		SinglePageResult(File page) {
			this.page = page;
			resultsForPage = new ArrayList<String>();
			supportValues = new HashMap<String, int[]>();
		}

		void addResult(String result){
			resultsForPage.add(result);
		}

		/**
		 * Replaces any earlier array for the same result, so the last call wins.
		 */
		void addSupportValuesToResult(String result, int[] supportValuesArr){
			if(resultsForPage.contains(result)){
				if(supportValues.keySet().contains(result)){
					supportValues.remove(result);
				}
				supportValues.put(result, supportValuesArr);
			}
		}

		/**
		 * Returns null rather than an empty array when the page has no results.
		 */
		String[] getAllResults(){
			if(resultsForPage.size() > 0){
				return resultsForPage.toArray(new String[resultsForPage.size()]);
			}
			else{
				return null;
			}

		}

		int[] getSupportValues(String result){
			if(supportValues.containsKey(result)) {
				return supportValues.get(result);
			}

			return null;
		}


		boolean containsResultForPage(String result){
			return resultsForPage.contains(result);
		}

	}

	public boolean containsResults(){
		return results.isEmpty() ? false : true;
	}
}
