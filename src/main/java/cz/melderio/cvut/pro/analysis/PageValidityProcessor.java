package cz.melderio.cvut.pro.analysis;

import cz.melderio.cvut.pro.analysis.common.ElementCounter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs an external HTML validator on each page and keeps the messages of one severity.
 * supportValueForProcess holds {severity, ratio}.
 */
public class PageValidityProcessor extends AbsoluteMetricProcessor<Object[]> {
	
	//public static final fields denoting the severity of errors that should be checked
	public static final String SEVERITY_WARNING = "WARNING";
	public static final String SEVERITY_ERROR = "ERROR";
	
	//commands that should be run
	private String[] commands;
	
	//list for storing JSON results from validator
	private List<String> jsonResults = new ArrayList<String> ();
	
	//Constructors
	public PageValidityProcessor(String severity, float ratio) {
		// this() builds the validator command line before the support value is stored.
		this();
		// Any severity other than exactly "WARNING" becomes "ERROR".
		String finalSeverity = (severity.equals(SEVERITY_WARNING) ? SEVERITY_WARNING : SEVERITY_ERROR);
		setSupportValueForProcess(new Object[] {finalSeverity, ratio});
	}
	
	public PageValidityProcessor() {
		// The validator runs in a separate JVM. The jar path is relative to the working directory
		// and can be replaced with setValidatorPath; the page path is appended as the last
		// argument.
		commands = new String[] {"java", "-jar", "./lib/vnu.jar",
				"--format", "json"};
	}
	
	public void setSeverity(String severity) {
		if(supportValueForProcess == null) {
			// A two-slot array is created on demand so severity and ratio can be set in either
			// order; the slot not yet set stays null.
			supportValueForProcess = new Object[2];
		}
		supportValueForProcess[0] = severity;
	}
	
	public void setRatio(float ratio) {
		if(supportValueForProcess == null) {
			supportValueForProcess = new Object[2];
		}
		supportValueForProcess[1] = ratio;
	}
	
	@Override
	public void setSupportValueForProcess(Object[] values) {
		// Arrays that do not hold exactly two values are ignored and the previous value is kept.
		if(values == null || values.length != 2) {
			return;
		}
		// An unknown severity is rewritten to "ERROR" in the caller's own array. A null severity
		// throws NullPointerException here.
		if(!values[0].equals(SEVERITY_ERROR) && !values[0].equals(SEVERITY_WARNING)) {
			values[0] = SEVERITY_ERROR;
		}
		super.setSupportValueForProcess(values);
	}

	@Override
	public void process() {	
		// With no pages the results of an earlier run are kept.
		if(pagesToProcess.isEmpty()) {
			return;
		}
		File actualPage;
		String jsonResult;
		Object[][] resultsForPage;
		results = new DefaultAbsoluteResults();
		jsonResults.clear();
		
		//run through all the pages
		for(int i = 0; i < pagesToProcess.size(); i++) {
			actualPage = pagesToProcess.get(i);
			jsonResult = getJSONResultForPage(actualPage);
			// Null when the validator reported no message of the chosen severity; such a page gets
			// no results.
			resultsForPage = processJSONResult(jsonResult);
			if(resultsForPage == null) {
				continue;
			}
			ArrayList<String> resultsForActualPage = new ArrayList<String>();
			HashMap<String,int[]> supportValuesForResult =  new HashMap<String, int[]>();
			for(int j = 0; j < resultsForPage.length; j++) {				
					// Order is firstLine, lastLine, firstColumn, lastColumn, as filled by
					// parseValuesFromJSONMessage; the casts expect integer values from the
					// validator.
					int[] supportValues = new int[] {(int)resultsForPage[j][1], (int)resultsForPage[j][2],
							(int)resultsForPage[j][3], (int)resultsForPage[j][4]};
					String actualResult = (String)resultsForPage[j][0];
					// The index prefix keeps keys unique when the same message repeats, e.g. "0.
					// msg" and "1. msg".
					resultsForActualPage.add(j + ". " + actualResult);
					supportValuesForResult.put(j + ". " + actualResult,supportValues);
			}
			// A page is reported only when messages per element strictly exceed the ratio: 3
			// messages on 60 elements give 0.05, which does not exceed a ratio of 0.05. Every
			// message counts, even several on one element. With zero elements the division gives
			// Infinity, so the page is reported.
			if(((float)resultsForActualPage.size()/(float)ElementCounter.getElementCount(actualPage)) 
					> (float)supportValueForProcess[1]) {
				
					for(int j = 0; j < resultsForActualPage.size(); j++) {
						results.addResultForPage(actualPage, resultsForActualPage.get(j));
						results.addSupportValuesForResult(actualPage, resultsForActualPage.get(j), 
								supportValuesForResult.get(resultsForActualPage.get(j)));
					}
				}
		}
	}
	
	/**
	 * Checks whether the specified result already exists in the results storage. 
	 * Considers jsonResult and supportValues when determining whether the given result and
	 * actual result in the storage are the same
	 * @param page Page to be checked
	 * @param jsonResult result that should be checked - it's JSON representation given by the validator
	 * @param supportValues values that record the location of item in given page (last column, first column etc..)
	 * @return true if identical item already exists, false otherwise
	 */
	private boolean resultAlreadyExists(File page, String jsonResult, int[] supportValues) {
		// Two results are the same only if the key matches and all support values are equal in
		// order.
		String[] resultsForPage = results.getResultEnumeration(page);
		if(resultsForPage == null) return false;
		for(int i = 0; i < resultsForPage.length; i++) {
			if(resultsForPage[i].equals(jsonResult)) {
				int[] supportValuesInStorage = results.getSupportValuesForResult(page, jsonResult);
				if(supportValues.length != supportValuesInStorage.length)return false;
				for(int j = 0; j < supportValuesInStorage.length;j++) {
					if(supportValues[j] != supportValuesInStorage[j]) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This method determines whether the criterium for representing the whole page as malformed is
	 * valid for this page. The criterium that has to be met for a page to be identified as malformed is that
	 * the ratio of malformed elements to all elements in page reaches given ratio (this threshold is found
	 * in supportValueForProcess field) It should be noted that number of different errors/warnings is taken
	 * to count, i.e. when more errors exist for one element, this element is not considered duplicitly.
	 * @param page page that is checked
	 * @param resultsForPage results of validation for the page
	 * @return True if criterium is met, false otherwise
	 */
	private boolean pageIsInvalid(File page, Object[][] resultsForPage) {
		// Messages at the same location count as one invalid element.
		HashSet<String> invalidElementIDs = new HashSet<String>();
		for(int i = 0; i < resultsForPage.length; i++) {
			String resultStringSum  = new String(resultsForPage[i][1].toString() + resultsForPage[i][2].toString() +
					resultsForPage[i][3].toString() + resultsForPage[i][4].toString());
			invalidElementIDs.add(resultStringSum);
		}
		int invalidElementsCount = invalidElementIDs.size();
		
		float pageRatio = ElementCounter.getRatioFromElementsCount(page,invalidElementsCount);
		
		// Reaching the ratio exactly already marks the page invalid.
		if(pageRatio >= (float)supportValueForProcess[1])
			return true;
		return false;
	}
	
	/**
	 * Returns array of error messages, their descritions and localizations in html document
	 * @param jsonResult result of the validator in JSON format
	 * @return 2D array of results containing following values for the specified error:
	 * -error message 
	 * -first line in html document where the error appeared 
	 * -last line in html document where the error appeared
	 * -first column in html document where the error appeared 
	 * -last column in html document where the error appeared
	 * Returns null if there are no matching messages
	 */
	private Object[][] processJSONResult(String jsonResult) {
		// The output must be a JSON object with a "messages" array; otherwise the JSON library
		// throws.
		JSONObject jsonObj = new JSONObject(jsonResult);
		JSONArray messages = jsonObj.getJSONArray("messages");
		ArrayList<Object[]> results = new ArrayList<Object[]>();
		for(int i = 0; i < messages.length();i++) {
			JSONObject concreteMessage = (JSONObject)messages.get(i);
			// With WARNING only warnings are kept, with ERROR only errors; any other severity
			// keeps nothing.
			if(supportValueForProcess[0].equals(SEVERITY_WARNING)) {
				if(isWarningMessage(concreteMessage)) {
					results.add(parseValuesFromJSONMessage(concreteMessage));
				}
			} else {
				if(supportValueForProcess[0].equals(SEVERITY_ERROR)) {
					if(isErrorMessage(concreteMessage)) {
						results.add(parseValuesFromJSONMessage(concreteMessage));
					}
				}
			}
		}
		Object[][] resultsArr = null;
		if(!results.isEmpty()) {
			resultsArr = new Object[results.size()][];
			for(int i  = 0; i < resultsArr.length; i++ ){
				resultsArr[i] = results.get(i);
			}
		}
		return resultsArr;
	}
	
	/**
	 * Returns true if message is a warning
	 */
	private boolean isWarningMessage(JSONObject message) {
		// Warnings arrive as type "info" with subType "warning"; an info without subType is not a
		// warning.
		if(message.has("type") && message.has("subType")) {
			if(message.getString("type").equals("info") &&
					message.getString("subType").equals("warning")) {
				return true;
			} 
		}
		return false;
	}
	
	/**
	 * Returns true if message is an error
	 */
	private boolean isErrorMessage(JSONObject message) {
		if(message.has("type")) {
			String type = message.getString("type");
			// Errors outside the document itself count as errors too.
			if(type.equals("error") || type.equals("non-document-error"))
				return true;
		}
		return false;
	}
	
	/**
	 * This method loads values of message into array : error message, row, column etc...
	 * They are always loaded in the same order: message, startRow, endRow, startColumn, endColumn
	 * @param message JSON object representing validator's output - fault in this html document
	 * @return Array of: error message, row, column etc...
	 */
	private Object[] parseValuesFromJSONMessage(JSONObject message) {
		Object[] valuesForMessage = new Object[5];
		valuesForMessage[0] = message.get("message");
		// Without firstLine the start falls back to lastLine, so a single-point message gets equal
		// start and end. Columns are handled the same way.
		if(message.has("firstLine")) {									
			valuesForMessage[1] = message.get("firstLine");												
		} else {																	
			valuesForMessage[1] = message.get("lastLine");
		}																	
		valuesForMessage[2] = message.get("lastLine");						
		if(message.has("firstColumn")) {								
			valuesForMessage[3] = message.get("firstColumn");							
		} else {																	
			valuesForMessage[3] = message.get("lastColumn");
		}																	
		valuesForMessage[4] = message.get("lastColumn");
		return valuesForMessage;
	}
	
	/**
	 * Runs the validator on the page and collects its output, which is written to the error stream
	 */
	private String getJSONResultForPage(File page) {
		String jsonResult = null;
		try {
				ProcessBuilder builder  = new ProcessBuilder(commands[0], commands[1], commands[2], commands[3], commands[4], 
						page.getAbsolutePath());
				Process process = builder.start();
				// The validator writes its JSON to the error stream; standard output is not read.
				BufferedReader processreader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                StringBuilder resultBuilder = new StringBuilder();
                String line = null;
                while ((line = processreader.readLine()) != null) {
                	// Lines are joined without separators, which JSON parsing does not need.
                	resultBuilder.append(line);
                	
                }
                // The validator has closed its error stream; its process is waited for so that
                // nothing stays open per page.
                processreader.close();
                process.waitFor();
                // Empty output yields null.
                if(resultBuilder.length() > 0) {
                	 jsonResult = resultBuilder.toString();
                }
		} catch (IOException | InterruptedException ex) {
			// On an I/O failure or an interrupt the stack trace is printed and null is returned.
			ex.printStackTrace();
		}
		return jsonResult;
	}
	
	/**
	 * Sets path of validator
	 * @param path String  representation of path to validator .jar
	 */
	public void setValidatorPath(String path) {
		// Replaces only the jar path; the other arguments stay.
		commands[2] = path;
	}
}
