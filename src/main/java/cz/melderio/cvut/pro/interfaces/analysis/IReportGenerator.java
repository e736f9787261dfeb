package cz.melderio.cvut.pro.interfaces.analysis;

/**
 * This interface provides methods used for creating report from
 * processing results.
 * @param <AR> Type of class implementing {@link IAbsoluteResults} interface, which
 * will be visualized in created report.
 * @param <SR> Type of class implementing {@link IStatisticResult}, which
 * will be visualized in created report.
 * @param <E> Type of absolute results, which is returned by class implementing
 * {@link IAbsoluteResults} interface.
 */
public interface IReportGenerator<AR extends IAbsoluteResults, SR extends IStatisticResult<E>, E> {
	/**
	 * Sets absolute results, which should be used as source of data for
	 * creating report.
	 * @param absoluteResults IAbsoluteResults instance, whose absolute
	 * results should be used as source of data for report generator.
	 */
	public void setAbsoluteResults(AR absoluteResults);

	/**
	 * Sets statistic results, which should be used as source of data for
	 * creating report.
	 * @param statisticResults IStatisticResults instance, whose absolute
	 * results should be used as source of data for report generator.
	 */
	public void setStatisticResults(SR statisticResults);

	/**
	 * Sets location of output report canvas file.
	 * @param reportFilename Name and location of report
	 * 			canvas file.
	 */
	public void setReportLocation(String reportFilename);
	
	/**
	 * This method will create report according to implemented
	 * class.
	 */
	public void generateReport();
}
