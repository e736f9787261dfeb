/*
 * Writes an HTML report for absolute results into a folder: one page per analysed file, a shared
 * stylesheet and a master page. Callers set the absolute results, then the statistic results, the
 * report location, the column labels and optionally a title, and then call generateReport.
 * generateReport empties the folder and copies the stylesheet. It then writes each page table from
 * the result enumeration and support values, and finally writes master.html, which links every
 * page report and shows its statistic value.
 */
package cz.melderio.cvut.pro.analysis;

import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;
import cz.melderio.cvut.pro.interfaces.analysis.IReportGenerator;
import cz.melderio.cvut.pro.interfaces.analysis.IStatisticResult;
import cz.melderio.cvut.pro.utils.CommonFunctions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * This is default implementation of html report generator.
 */
public class DefaultAbsoluteHTMLReportGenerator implements IReportGenerator<IAbsoluteResults<String>, IStatisticResult<String>, String>{

	/**
	 * Results shown in each page table; they are also handed to the statistic results when those
	 * are set.
	 */
	private IAbsoluteResults<String> absoluteResults;
	private IStatisticResult<String> statisticResults;
	private String reportLocation;
	private String title;
	/**
	 * Header labels for the page tables. The first heads the result column and the rest head the
	 * support-value columns in order. generatePageReport reads this array, so it must be set
	 * before generateReport.
	 */
	private String[] columnsLabels;

	@Override
	public void setAbsoluteResults(IAbsoluteResults<String> results) {
		this.absoluteResults = results;
	}

	/**
	 * The current absolute results are passed on here, so setAbsoluteResults must be called first;
	 * in the other order the statistic results receive null or older results.
	 */
	@Override
	public void setStatisticResults(IStatisticResult<String> statisticResults) {
		this.statisticResults = statisticResults;
		this.statisticResults.setAbsoluteResults(absoluteResults);
	}

	@Override
	public void setReportLocation(String path) {
		reportLocation = path;
	}


	@Override
	public void generateReport() {
		// Results, statistic results and location must all be set; otherwise an
		// IllegalArgumentException is thrown and nothing is written.
		if(absoluteResults != null && statisticResults != null && reportLocation != null){

			File location = new File(reportLocation);
			// A missing folder is created, and files already in the folder are deleted, so reports
			// from an earlier run do not remain next to the new ones.
			if(!location.exists()){
				location.mkdirs();
			}
			if(location.listFiles().length>0){
				deleteAllFiles(location);
			}
			
			// The stylesheet is copied into the folder because every report page links style.css
			// by a relative path.
			createStyle();

			//generate report for each page
			File[] pages = absoluteResults.getPages();

			for(int i=0;i<pages.length;i++){
				generatePageReport(pages[i]);
			}

			generateMasterReport();
		}
		else{
			throw new IllegalArgumentException("Results or report location is not set.");
		}
	}


	/**
	 * Writes the report table for a single page.
	 */
	private void generatePageReport(File page){
		
		// The report file takes the name of the analysed page, so a page named x.html is written
		// as reportLocation/x.html, and the master page links it by that name.
		String template = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\"><title></title></head><body><div><h1></h1><table cellspacing='0'><thead></thead><tbody></tbody></table></div></body></html>";
		Document report = Jsoup.parse(template);
		Element titleElement = report.getElementsByTag("title").get(0);
		titleElement.append(page.getName());
		if(title != null) report.getElementsByTag("h1").get(0).text(title);
		Element tableElement = report.getElementsByTag("table").get(0);
		Element thead = tableElement.getElementsByTag("thead").get(0);
		
		// A link back to master.html is placed before the content div.
		report.getElementsByTag("body").prepend("<a href=\"master.html\">Master</a>");
		
		StringBuilder tableHeadBuilder = new StringBuilder();
		tableHeadBuilder.append("<tr>");

		for(int j=0;j<columnsLabels.length;j++){
			tableHeadBuilder.append("<th>" + columnsLabels[j] + "</th>");

		}
		tableHeadBuilder.append("</tr>");

		thead.append(tableHeadBuilder.toString());


		
		StringBuilder tableBodyBuilder = new StringBuilder();
		
		// Builds one row per result in enumeration order: the result text first, then one cell per
		// support value. For example, a result "1. <div id" with values 40 and 52 gives three
		// cells: the escaped text, 40 and 52.
		String[] resultEnums = absoluteResults.getResultEnumeration(page);
		Element tbody = tableElement.getElementsByTag("tbody").get(0);
		
		for(int j=0;j<resultEnums.length;j++){
			int[] supportValues = absoluteResults.getSupportValuesForResult(page, resultEnums[j]);
			StringBuilder lineBuilder = new StringBuilder();
			lineBuilder.append("<tr>");
			// Matches are raw tags, so < and > are escaped, e.g. "0. <div id" becomes "0. &lt;div
			// id". Support values are numbers and are appended as they are.
			lineBuilder.append("<td>" + resultEnums[j].replace("<", "&lt;").replace(">", "&gt;") + "</td>");
			for(int k=0;k<supportValues.length;k++){
				lineBuilder.append("<td>" + supportValues[k] + "</td>");
			}
			lineBuilder.append("</tr>");
			tableBodyBuilder.append(lineBuilder.toString());
		}
		tbody.append(tableBodyBuilder.toString());
		createReportFile(page,report.html());
	}
	
	/**
	 * Builds master.html with one row per page, in the order getPages returns. Each row holds a
	 * link to that page's report, labelled through CommonFunctions.getFileNameWithSlashes, and the
	 * page value from the statistic results.
	 */
	private void generateMasterReport(){
		String template = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\"><title></title></head><body><div><h1></h1><table cellspacing='0'><thead></thead><tbody></tbody></table></div></body></html>";
		Document report = Jsoup.parse(template);
		Element titleElement = report.getElementsByTag("title").get(0);
		titleElement.append("Master");
		if(title != null) report.getElementsByTag("h1").get(0).text(title);
		Element tableElement = report.getElementsByTag("table").get(0);
		Element thead = tableElement.getElementsByTag("thead").get(0);
		Element tbody = tableElement.getElementsByTag("tbody").get(0);
		thead.append("<th>Soubor</th><th>Výsledek</th>");
		File[] pages = absoluteResults.getPages();
		
		StringBuilder tableBodyBuilder = new StringBuilder();
		for(int i=0;i<pages.length;i++){
			tableBodyBuilder.append("<tr>");
			String pageName = pages[i].getName();	
			tableBodyBuilder.append("<td><a href=\"" + pageName + "\">" + CommonFunctions.getFileNameWithSlashes(pageName) + "</a></td>");
			tableBodyBuilder.append("<td>" + statisticResults.getResultValueForPage(pages[i]) + "</td>");
			tableBodyBuilder.append("</tr>");
		}
		tbody.append(tableBodyBuilder.toString());
		
		// createReportFile uses only the name of this file, so the full path reduces to
		// master.html inside reportLocation.
		File masterFile = new File(reportLocation + File.separator + "master.html");
		createReportFile(masterFile,report.html());
	}
	
	/**
	 * Writes the content as UTF-8 into reportLocation under the name of the given file; that
	 * file's own directory is ignored. Any existing file with that name is deleted first, so each
	 * run overwrites it.
	 */
	private void createReportFile(File page, String content){
		File pageResult = new File(reportLocation + File.separator + page.getName());
		if(pageResult.exists()){
			pageResult.delete();
		}
		try {
			pageResult.createNewFile();
			BufferedWriter resultWriter = new BufferedWriter(new FileWriter(pageResult, StandardCharsets.UTF_8));
			resultWriter.write(content);
			resultWriter.close();
		} catch (IOException e) {
			// A report that cannot be written ends the generation, so no caller takes it as complete.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A null or empty array is ignored, and the earlier labels stay in place.
	 */
	public void setColumns(String[] columns){
		if(columns != null && columns.length>0){
			this.columnsLabels = columns;
		}
	}

	public void setPageTitle(String title){
		this.title = title;
	}
	
	/**
	 * Deletes only the entries directly inside location. A subfolder that still holds files stays,
	 * because File.delete removes only empty folders.
	 */
	private void deleteAllFiles(File location){
		String[] files = location.list();
		if(files == null || files.length == 0){
			return;
		}
		else{
			File[] listFiles = location.listFiles();
			for(int i=0;i<listFiles.length;i++){
				listFiles[i].delete();
			}
		}
	}
	
	/**
	 * Copies ./css/style.css, resolved from the working directory, into the report folder one
	 * character at a time. On an IOException the trace is printed and report generation continues
	 * without the stylesheet.
	 */
	private void createStyle(){
		File style = new File("./css/style.css");
		File copyStyle = new File(reportLocation + File.separator + "style.css");
		
		try {
			BufferedReader reader = new BufferedReader(new FileReader(style));
			BufferedWriter writer = new BufferedWriter(new FileWriter(copyStyle));
			
			int character = -1;
			while ((character = reader.read()) !=-1){
				writer.write((char)character);
			}
			
			writer.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Example run: a FragmentProcessor with the support value "<div id" processes four saved
	 * pages, then the report is written with a ratio statistic. setAbsoluteResults comes before
	 * setStatisticResults, and the three column labels match the result text plus its two support
	 * values.
	 */
	public static void main(String[] args) {
		File page1 = new File(System.getProperty("user.home") + File.separator + "MySession" + File.separator + "www.tutorials.example" +
				  File.separator + "(SLASH)author(SLASH)someauthor(SLASH)page(SLASH)6(SLASH).html");
		File page2 = new File(System.getProperty("user.home") + File.separator + "MySession" + File.separator + "www.tutorials.example" +
				  File.separator + "(SLASH)ant(SLASH)ant-and-junit-task-example(SLASH).html");
		File page3 = new File(System.getProperty("user.home") + File.separator + "MySession" + File.separator + "www.tutorials.example" +
				  File.separator + "(SLASH)ant(SLASH)ant-spring-mvc-and-war-file-example(SLASH).html");
		File page4 = new File(System.getProperty("user.home") + File.separator + "MySession" + File.separator + "www.tutorials.example" +
				  File.separator + "(SLASH)ant(SLASH)how-to-install-apache-ant-on-windows(SLASH).html");
		FragmentProcessor processor = new FragmentProcessor();
		
		processor.setSupportValueForProcess("<div id");
		processor.addPage(page1);
		processor.addPage(page2);
		processor.addPage(page3);
		processor.addPage(page4);
		processor.process();
		
		
		
		DefaultAbsoluteHTMLReportGenerator generator = new DefaultAbsoluteHTMLReportGenerator();
		generator.setReportLocation(System.getProperty("user.home") + File.separator + "MySession" + File.separator + "results" + File.separator + "www.tutorials.example");
		generator.setPageTitle("Page validity report");
		generator.setAbsoluteResults(processor.getResults());
		generator.setStatisticResults(new DefaultRatioStatisticResults(processor.getResults()));
		
		String[] columns = new String[]{"Result","First position","Last position"};
		generator.setColumns(columns);
		
		generator.generateReport();
	}
}
