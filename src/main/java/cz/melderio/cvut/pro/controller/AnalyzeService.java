package cz.melderio.cvut.pro.controller;

import cz.melderio.cvut.pro.analysis.AbsoluteMetricProcessor;
import cz.melderio.cvut.pro.analysis.DefaultAbsoluteHTMLReportGenerator;
import cz.melderio.cvut.pro.analysis.DefaultOccurranceStatisticResults;
import cz.melderio.cvut.pro.analysis.DefaultRatioStatisticResults;
import cz.melderio.cvut.pro.analysis.FragmentProcessor;
import cz.melderio.cvut.pro.analysis.PageValidityProcessor;
import cz.melderio.cvut.pro.analysis.RegularExpressionProcessor;
import cz.melderio.cvut.pro.analysis.SpecificAttributeProcessor;
import cz.melderio.cvut.pro.analysis.SpecificElementAttributeProcessor;
import cz.melderio.cvut.pro.analysis.SpecificElementProcessor;
import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;
import cz.melderio.cvut.pro.interfaces.analysis.IStatisticResult;

/**
 * This class is used as GUI layer in controller <br>
 * to provide processors and report generators<br>
 * to GUI layer.
 *
 */
public class AnalyzeService {
	private static AnalyzeService service;

	private AnalyzeService() {
	};

	/**
	 * Lazy creation is not synchronized, so the first call should come from a single thread.
	 */
	public static AnalyzeService getInstance() {
		if (service == null) {
			service = new AnalyzeService();
		}
		return service;
	}

	/**
	 * Method returns specific element processor
	 * 
	 * @return instance of SpecificElementProcessor, which implements
	 *         AbsoluteMetricProcessor<String>
	 */
	public AbsoluteMetricProcessor<String> getSpecificElementProcessor() {
		// Every getter returns a new instance, so processor state is never shared between callers.
		return new SpecificElementProcessor();
	}

	/**
	 * Method returs element specific attribute processor
	 * 
	 * @return instance of SpecificElementAttributeProcessor
	 */
	public AbsoluteMetricProcessor<String[]> getSpecificElementAttributeProcessor() {
		return new SpecificElementAttributeProcessor();
	}

	/**
	 * Method returns specific attribute processor
	 */
	public AbsoluteMetricProcessor<String> getSpecificAttributeProcessor() {
		return new SpecificAttributeProcessor();
	}

	/**
	 * Method returns page validity processor
	 * 
	 * @return instance of PageValidityProcessor, which implements
	 *         AbsoluteMetricProcessor<Object[]>
	 */
	public AbsoluteMetricProcessor<Object[]> getPageValidityProcessor() {
		return new PageValidityProcessor();
	}

	/**
	 * Method returns HTML fragment processor
	 * 
	 * @return instance of FragmentProcessor, which implements
	 *         AbsoluteMetricProcessor<String>
	 */
	public AbsoluteMetricProcessor<String> getFragmentProcessor() {
		return new FragmentProcessor();
	}

	/**
	 * Method returns Regular expression processor
	 */
	public AbsoluteMetricProcessor<String[]> getRegularExpressionProcessor() {
		return new RegularExpressionProcessor();
	}

	/**
	 * Method returns default absolute HTML report generator
	 * 
	 * @return instance of DefaultAbsoluteHTMLReportGenerator
	 */
	public DefaultAbsoluteHTMLReportGenerator getGenerator() {
		// A new generator is created per call, like the processors.
		return new DefaultAbsoluteHTMLReportGenerator();
	}

	/**
	 * Method returns ratio statistic result from absoluteResults
	 * 
	 * @param absoluteResults
	 *            - absolute results from analyze operation
	 * @return instance of DefaultRatioStatisticResults
	 */
	public IStatisticResult<String> getRatioStatisticResults(
			IAbsoluteResults<String> absoluteResults) {
		// Wraps the given results in a new object on every call. The same absolute results may be
		// wrapped more than once.
		return new DefaultRatioStatisticResults(absoluteResults);
	}

	/**
	 * Method returns occurrence statistic result from absoluteResults
	 * 
	 * @param absoluteResults
	 *            - absolute results from analyze operation
	 * @return instance of DefaultOccurranceStatisticResults
	 */
	public IStatisticResult<String> getOccurranceStatisticResults(
			IAbsoluteResults<String> absoluteResults) {
		// Same input type as the ratio variant; only the statistic built from it differs.
		return new DefaultOccurranceStatisticResults(absoluteResults);
	}

}
