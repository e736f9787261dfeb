package cz.melderio.cvut.pro.gui;

import cz.melderio.cvut.pro.utils.CommonFunctions;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 
 * Resolves all HTML returned by conference in required format to parse values
 * from returned table
 * 
 * 
 */
public class ReportTableResolver {

	/**
	 * Call setFileToResolve, then resolve, then the getters. Before resolve, both getters return
	 * null.
	 */
	private File reportFile; //file with table
	// table values
	private String[] tableHeaderValues;
	private String[][] tableBodyValues;

	/**
	 * 
	 * sets file to convert
	 * 
	 * @param file file with table
	 */
	public void setFileToResolve(File file){
		this.reportFile = file;
	}
	
	/**
	 * This method starts parsing process - parses header and body values
	 */
	public void resolve() {

		String html = CommonFunctions.getPageContent(reportFile); // gets file content

		// The second argument of this Jsoup overload is the base URI. Only the first thead and
		// first tbody are read, and get(0) throws if either is missing.
		Document document = Jsoup.parse(html, "UTF-8"); // parse document

		// parse header values
		tableHeaderValues = getHeaderValues(document.getElementsByTag("thead").get(0));

		// initialize body values parsing
		Element tbody = document.getElementsByTag("tbody").get(0);

		// Matching includes all descendants, so rows of tables nested inside tbody are counted
		// too.
		Elements trs = tbody.getElementsByTag("tr");

		// parse body values
		tableBodyValues = new String[trs.size()][];
		for (int i = 0; i < tableBodyValues.length; i++) {

			Element tr = trs.get(i);
			// Rows keep their own cell count, so the matrix can be jagged and need not match the
			// header length.
			tableBodyValues[i] = parseRow(tr);

		}

	}

	/**
	 * Method resolves concrete row and stores values into array
	 * 
	 * @param tr
	 *            row source
	 * @return String array of values from given row
	 */
	private String[] parseRow(Element tr) {

		Elements tds = tr.getElementsByTag("td");

		String[] values = new String[tds.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = tds.get(i).text();
		}

		return values;
	}

	/**
	 * Method resolver header values of table
	 * 
	 * @param thead
	 *            header part of table
	 * @return String array of header
	 */
	private String[] getHeaderValues(Element thead) {
		// Only th cells count as headers. A td inside thead is ignored.
		Elements cols = thead.getElementsByTag("th");

		String[] values = new String[cols.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = cols.get(i).text();
		}

		return values;
	}

	/**
	 * Method returns parsed header values
	 * 
	 * @return String array of table header
	 */
	public String[] getHeader() {
		return tableHeaderValues;
	}

	/**
	 * Method returns parsed body values
	 * 
	 * @return matrix of table body values
	 */
	public String[][] getValues() {
		return tableBodyValues;
	}

}
