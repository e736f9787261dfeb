/*
 * Each test writes small pages into a fresh folder, runs one of AnalyzeService's processors over
 * them with a support value, and hands the results and the matching statistics to the service's
 * HTML generator, which writes a report per page, master.html and style.css into a second fresh
 * folder. The reports are then read back: rows parses a page's report through ReportTableResolver,
 * and masterLine finds the page's summary cell in master.html. A page that a processor leaves out
 * has no report file, and rows returns null for it.
 */
package cz.melderio.cvut.pro.analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.melderio.cvut.pro.analysis.common.ElementCounter;
import cz.melderio.cvut.pro.controller.AnalyzeService;
import cz.melderio.cvut.pro.gui.ReportTableResolver;
import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;

/**
 * Each metric through the processor that AnalyzeService hands out and the HTML report generator;
 * the written reports are read back as the report table reads them.
 */
public class AnalysisReportTest {

    private final AnalyzeService service = AnalyzeService.getInstance();
    private File pages;
    private File reports;

    @Before
    public void folders() throws Exception {
        // New folders for every test, so that neither rows nor masterLine can pick up a report
        // written by another test.
        pages = Files.createTempDirectory("pages").toFile();
        reports = Files.createTempDirectory("results").toFile();
    }

    /**
     * The content is stored as UTF-8 bytes, which the accented-fragment case relies on.
     */
    private File page(String name, String content) throws Exception {
        File page = new File(pages, name);
        Files.write(page.toPath(), content.getBytes("UTF-8"));
        return page;
    }

    /**
     * The support value is set before the pages are added and processed. The ratio flag picks both
     * the column set (line and column, used by the validity metric) and the statistic calculation
     * (ratio instead of occurrence count).
     */
    private <E> void report(AbsoluteMetricProcessor<E> processor, E input, boolean ratio, File... pagesToProcess) {
        processor.setSupportValueForProcess(input);
        for (File page : pagesToProcess) {
            processor.addPage(page);
        }
        processor.process();
        IAbsoluteResults<String> results = processor.getResults();
        DefaultAbsoluteHTMLReportGenerator generator = service.getGenerator();
        generator.setColumns(ratio ? new String[] {"Result", "First line", "Last line", "First column", "Last column"}
                : new String[] {"Result", "First position", "Last position"});
        generator.setAbsoluteResults(results);
        generator.setStatisticResults(ratio ? service.getRatioStatisticResults(results)
                : service.getOccurranceStatisticResults(results));
        generator.setReportLocation(reports.getAbsolutePath());
        generator.setPageTitle("Metric report");
        generator.generateReport();
        assertTrue(new File(reports, "style.css").isFile());
    }

    /** The rows of the page's report, or null when the page was not reported. */
    private String[][] rows(File page) {
        // A report is named after the page file it covers, so a missing file means the page was
        // not reported.
        File report = new File(reports, page.getName());
        if (!report.exists()) {
            return null;
        }
        ReportTableResolver resolver = new ReportTableResolver();
        resolver.setFileToResolve(report);
        resolver.resolve();
        return resolver.getValues();
    }

    /** The page's result in master.html, or null when master.html has no line for it. */
    private String masterLine(File page) throws Exception {
        // A page's row is matched by the link href, which is the page's file name; the second cell
        // holds its result.
        for (Element row : Jsoup.parse(new File(reports, "master.html"), "UTF-8").select("tbody tr")) {
            if (row.select("a").attr("href").equals(page.getName())) {
                return row.select("td").get(1).text();
            }
        }
        return null;
    }

    /**
     * The expected row of a position report. For example, row("0.", 1, 5) is {"0.", "1", "5"}.
     */
    private static String[] row(String result, int start, int end) {
        return new String[] {result, Integer.toString(start), Integer.toString(end)};
    }

    @Test
    public void specificElementReportsEachTagOfTheElementWithItsPosition() throws Exception {
        String content = "<html>\n<body>\n<b>one</b><b class=\"x\">two</b>\n<br>\n</body>\n</html>\n";
        File page = page("(SLASH)a.html", content);
        report(service.getSpecificElementProcessor(), "b", false, page);
        // "<html>\n<body>\n" is 14 characters, so the first <b> spans 14 to 17. Positions cover
        // only the opening tag, which for the second tag is 13 characters long.
        int second = content.indexOf("<b class");
        assertArrayEquals(new String[][] {row("0. <b>", 14, 17), row("1. <b class=\"x\">", second, second + 13)}, rows(page));
        // The master result is the number of occurrences, printed as a float.
        assertEquals("2.0", masterLine(page));
        assertEquals("Metric report", Jsoup.parse(new File(reports, page.getName()), "UTF-8").select("h1").text());
        assertEquals("Metric report", Jsoup.parse(new File(reports, "master.html"), "UTF-8").select("h1").text());
    }

    @Test
    public void specificAttributeReportsTheTagsThatCarryIt() throws Exception {
        // The first <a ...> tag is 17 characters long (14 to 31) and the second is 24 (36 to 60).
        // The <b> has no href and is not listed.
        String content = "<html>\n<body>\n<a href=\"x.html\">x</a><a id=\"y\" href=\"y.html\">y</a>\n<b>y</b>\n</body>\n</html>\n";
        File page = page("(SLASH)b.html", content);
        report(service.getSpecificAttributeProcessor(), "href", false, page);
        assertArrayEquals(new String[][] {row("0. <a href=\"x.html\">", 14, 31), row("1. <a id=\"y\" href=\"y.html\">", 36, 60)},
                rows(page));
        assertEquals("2.0", masterLine(page));
    }

    @Test
    public void elementWithAttributeSkipsTheElementWithoutIt() throws Exception {
        // The plain <div> line takes 13 characters after offset 14, so the first div with a class
        // starts at 27. Each such opening tag is 15 characters long, and the two are 22 apart.
        String content = "<html>\n<body>\n<div>y</div>\n<div class=\"c\">x</div><div class=\"d\">z</div>\n</body>\n</html>\n";
        File page = page("(SLASH)c.html", content);
        report(service.getSpecificElementAttributeProcessor(), new String[] {"div", "class"}, false, page);
        int start = content.indexOf("<div class");
        assertArrayEquals(new String[][] {row("0. <div class=\"c\">", start, start + 15), row("1. <div class=\"d\">", start + 22, start + 37)},
                rows(page));
        assertEquals("2.0", masterLine(page));
    }

    @Test
    public void fragmentFindsAdjacentOccurrencesWithoutOverlap() throws Exception {
        // The two "<br>" sit at 1–5 and 5–9. The end offset is exclusive, so touching occurrences
        // are both found.
        File page = page("(SLASH)d.html", "x<br><br>y aaaa");
        report(service.getFragmentProcessor(), "<br>", false, page);
        assertArrayEquals(new String[][] {row("0.", 1, 5), row("1.", 5, 9)}, rows(page));
        assertEquals("2.0", masterLine(page));

        FragmentProcessor processor = new FragmentProcessor();
        // In "aaaa" at 11, the search restarts after each match: 11–13 and then 13–15, never
        // 12–14.
        assertArrayEquals(new int[][] {{11, 13}, {13, 15}}, processor.getFragmentLocations("x<br><br>y aaaa", "aa"));
        // When the fragment is longer than the text, the result is null, not an empty array.
        assertNull(processor.getFragmentLocations("ab", "abc"));

        // a stored page is read as UTF-8, so an accented fragment is found at its character offsets
        File accented = page("(SLASH)e.html", "café é");
        report(service.getFragmentProcessor(), "é", false, accented);
        // In "café é", the é characters are at 3 and 5, so each match is one character wide.
        assertArrayEquals(new String[][] {row("0.", 3, 4), row("1.", 5, 6)}, rows(accented));
    }

    @Test
    public void regularExpressionsJoinedByAndReportOnlyPagesWhereAllMatch() throws Exception {
        // "cat" spans 2–5 and "dög" spans 12–15, with ö counting as one character.
        File both = page("(SLASH)both.html", "a cat and a dög");
        File catOnly = page("(SLASH)cat.html", "only a cat");
        AbsoluteMetricProcessor<String[]> processor = service.getRegularExpressionProcessor();
        // The first array element names the join, and the rest are the expressions. Under AND,
        // catOnly fails on "d.g", so it gets neither a report nor a master line.
        report(processor, new String[] {"AND", "cat", "d.g"}, false, both, catOnly);
        // Rows are labelled "[expression]: match". Sorting makes the check independent of the
        // order the expressions' rows come in.
        assertArrayEquals(new String[][] {row("[cat]: cat", 2, 5), row("[d.g]: dög", 12, 15)}, sorted(rows(both)));
        assertNull(rows(catOnly));
        assertNull(masterLine(catOnly));
        assertEquals("2.0", masterLine(both));

        // run again with other expressions: "d.g" of the first run no longer takes part
        processor.setSupportValueForProcess(new String[] {"AND", "cat"});
        processor.process();
        assertEquals(2, processor.getResults().getPages().length);
    }

    @Test
    public void regularExpressionsJoinedByOrReportPagesWhereOneMatches() throws Exception {
        File both = page("(SLASH)both.html", "a cat and a dog");
        File catOnly = page("(SLASH)cat.html", "only a cat");
        File none = page("(SLASH)none.html", "a bird");
        report(service.getRegularExpressionProcessor(), new String[] {"OR", "cat", "d.g"}, false, both, catOnly, none);
        // "cat" in "only a cat" starts at 7. Under OR, this page is reported with its single
        // match.
        assertArrayEquals(new String[][] {row("[cat]: cat", 7, 10)}, rows(catOnly));
        assertEquals(2, rows(both).length);
        assertNull(rows(none));
        assertEquals("1.0", masterLine(catOnly));
    }

    @Test
    public void validityReportsPagesByTheCheckersSeverityAndTheRatio() throws Exception {
        // no lang attribute: one warning and no error
        File warning = page("(SLASH)w.html",
                "<!DOCTYPE html><html><head><title>t</title></head><body><p>x</p></body></html>\n");
        // a stray end tag: one error and no warning
        File error = page("(SLASH)e.html",
                "<!DOCTYPE html>\n<html lang=\"en\">\n<head><title>t</title></head>\n<body>\n<p>x</div>\n</body>\n</html>\n");

        // The support value is {severity, minimum ratio}. With ERROR and a minimum of 0, only the
        // page holding an error is reported.
        report(service.getPageValidityProcessor(), new Object[] {"ERROR", 0f}, true, warning, error);
        String[][] errors = rows(error);
        assertEquals(1, errors.length);
        assertTrue(errors[0][0], errors[0][0].startsWith("0. Stray end tag"));
        assertArrayEquals(new String[] {"5", "5", "5", "10"}, Arrays.copyOfRange(errors[0], 1, 5));
        assertNull(rows(warning));
        // The master result is the message count divided by the page's element count, formatted
        // with Float.toString.
        assertEquals(Float.toString(1f / ElementCounter.getElementCount(error)),
                masterLine(error));

        // Switching to WARNING reverses the outcome: the page without lang is reported and the
        // error page is not.
        report(service.getPageValidityProcessor(), new Object[] {"WARNING", 0f}, true, warning, error);
        assertEquals(1, rows(warning).length);
        assertTrue(rows(warning)[0][0].startsWith("0. Consider adding a"));
        assertNull(rows(error));

        // an empty page is counted as the empty document it parses to
        assertEquals(3, ElementCounter.getElementCount(page("(SLASH)empty.html", "")));

        // one message among the page's elements stays under a ratio of 0.5
        report(service.getPageValidityProcessor(), new Object[] {"WARNING", 0.5f}, true, warning, error);
        // Below the minimum ratio, no report file is written at all, not even an empty one.
        assertNull(rows(warning));
        assertFalse(new File(reports, warning.getName()).exists());
    }

    /**
     * Sorts in place by the first column and returns the same array.
     */
    private static String[][] sorted(String[][] rows) {
        Arrays.sort(rows, (a, b) -> a[0].compareTo(b[0]));
        return rows;
    }
}
