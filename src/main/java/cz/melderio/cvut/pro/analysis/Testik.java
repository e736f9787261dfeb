/*
 * Runs a SpecificElementAttributeProcessor over two saved pages under the user's home directory,
 * looking for div elements with a class attribute, then prints each page's result enumeration with
 * the first support value of every result. Pages and support values are set before process(), and
 * results are read only after it, because process() builds the results object.
 */
package cz.melderio.cvut.pro.analysis;

import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;

import java.io.File;

public class Testik {
	public static void main(String[] args) {
		SpecificElementAttributeProcessor processor = new SpecificElementAttributeProcessor();
		File page1 = new File(System.getProperty("user.home")
				+ File.separator + "MySession" + File.separator + "www.tutorials.example"
				+ File.separator + "(SLASH)ant(SLASH)ant-error-must-include-junit-jar-if-not-in-ants-own-classpath(SLASH).html");
		File page2 = new File(System.getProperty("user.home")
				+ File.separator + "MySession" + File.separator + "www.tutorials.example"
				+ File.separator + "(SLASH)ant(SLASH)ant-how-to-create-a-java-project(SLASH).html");
		processor.addPage(page1);
		processor.addPage(page2);
		// Index 0 is the element name and index 1 the attribute, in the order getMatches reads
		// them.
		processor.setSupportValueForProcess(new String[] {"div", "class"});
		processor.process();
		IAbsoluteResults<String> results = processor.getResults();
		String[] resultsStr = results.getResultEnumeration(page1);
		String[] resultsStr2 = results.getResultEnumeration(page2);
		// Only index 0 of each support array is printed as the location.
		for(int i = 0;i < resultsStr.length;i++) {
			System.out.println(page1.getName() + ": " + resultsStr[i] + ", location: " + 
					results.getSupportValuesForResult(page1, resultsStr[i])[0]);
		}
		for(int i = 0;i < resultsStr2.length;i++) {
			System.out.println(page2.getName() + ": " + resultsStr2[i] + ", location: " + 
					results.getSupportValuesForResult(page2, resultsStr2[i])[0]);
		}
	}
}
