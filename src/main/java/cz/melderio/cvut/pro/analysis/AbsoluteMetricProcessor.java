/*
 * Base for processors that collect per-page results. Callers add or remove page files, set one
 * support value of type E, and then call process. Subclasses implement process to fill the
 * DefaultAbsoluteResults that getResults returns.
 */
package cz.melderio.cvut.pro.analysis;

import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;
import cz.melderio.cvut.pro.interfaces.analysis.IProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for basic metric processor. Implements common functionality of metric processors.
 */
public abstract class AbsoluteMetricProcessor<E> implements IProcessor<IAbsoluteResults<String>, E> {

	/**
	 * Pages are kept in insertion order. Adding a file twice keeps both entries, and removePage
	 * drops only the first equal one.
	 */
	protected List<File> pagesToProcess;
	protected E supportValueForProcess;
	protected DefaultAbsoluteResults results;

	public AbsoluteMetricProcessor() {
		results = new DefaultAbsoluteResults();
		pagesToProcess = new ArrayList<File>();
	}

	@Override
	public void addPage(File page) {
		pagesToProcess.add(page);
	}

	@Override
	public void removePage(File page) {
		pagesToProcess.remove(page);
	}

	@Override
	public void setSupportValueForProcess(E value) {
		supportValueForProcess = value;
	}

	@Override
	public abstract void process();

	@Override
	public IAbsoluteResults<String> getResults() {
		return results;
	}

}
