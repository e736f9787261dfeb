/*
 * Finds every match of a regular expression in a saved page and reports each kept match as a row
 * of its text, start offset and exclusive end offset. Matches containing an HTML comment opener
 * are dropped.
 */
package cz.melderio.cvut.pro.analysis.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularExpressionEvaluator {

	public static Object[][] getSubstringsUsingRegex(File page, String regex) {
		String pageContent = null;
		try {
			InputStreamReader pageIS = new InputStreamReader(new FileInputStream(page), StandardCharsets.UTF_8);
			StringBuilder builder = new StringBuilder();
			int character = -1;

			while ((character = pageIS.read()) != -1) {
				// Pages are stored in UTF-8 and decoded as such, so offsets count characters.
				builder.append((char)character);
			}
			pageContent = builder.toString();
			pageIS.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (pageContent != null) {
			ArrayList<String> groups = new ArrayList<String>();
			ArrayList<Integer> groupStarts = new ArrayList<Integer>();
			ArrayList<Integer> groupEnds = new ArrayList<Integer>();

			// A malformed regex throws PatternSyntaxException here, and it is not caught.
			Pattern regexPattern = Pattern.compile(regex);
			Matcher regexMatcher = regexPattern.matcher(pageContent);

			while (regexMatcher.find()) {
				String group = regexMatcher.group();
				// A match is dropped only if its own text holds the opener. For example, the regex
				// <!--.*?-->|<b> on <!--x--><b> keeps one row: <b> from 8 to 11.
				if (group.contains("<!--")) {
					continue;
				}
				groups.add(group);
				groupStarts.add(regexMatcher.start());
				groupEnds.add(regexMatcher.end());
			}

			if (groups.size() > 0) {
				Object[][] results = new Object[groups.size()][];
				for (int i = 0; i < results.length; i++) {
					results[i] = new Object[3];
					results[i][0] = groups.get(i);
					results[i][1] = groupStarts.get(i);
					results[i][2] = groupEnds.get(i);
				}
				return results;
			}
		}
		// Null covers both an unreadable file and no kept matches; an empty array is never
		// returned.
		return null;
	}
}
