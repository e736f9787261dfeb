/*
 * Starts the application on the Swing event thread. It sets the file.encoding system property,
 * fills the shared map of crawler-state colors, and then obtains the single application frame.
 */
package cz.melderio.cvut.pro;

import cz.melderio.cvut.pro.gui.ApplicationFrame;
import cz.melderio.cvut.pro.interfaces.webcrawler.IWebCrawler;
import cz.melderio.cvut.pro.utils.CommonValues;

import java.awt.Color;

import javax.swing.SwingUtilities;

public class Main {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable(){

			@Override
			public void run() {
				System.setProperty("file.encoding","ISO-8859-1");
				initCommonValues();
				ApplicationFrame.getInstance();
			}

			// Puts one RGB color for each of the seven listed robot states into the shared
			// CommonValues map, before run obtains the frame.
			private void initCommonValues(){
				CommonValues.stateColors.put(IWebCrawler.RobotState.READY, new Color(255,255,255));
				CommonValues.stateColors.put(IWebCrawler.RobotState.RUNNING, new Color(69,189,213));
				CommonValues.stateColors.put(IWebCrawler.RobotState.PAUSED, new Color(235,195,58));
				CommonValues.stateColors.put(IWebCrawler.RobotState.STOPPED, new Color(190,189,184));
				CommonValues.stateColors.put(IWebCrawler.RobotState.FINISHED, new Color(103,235,173));
				CommonValues.stateColors.put(IWebCrawler.RobotState.FAILED, new Color(210,67,62));
				CommonValues.stateColors.put(IWebCrawler.RobotState.LOGIN_FAILED, new Color(230,62,101));
			}
		});
	}
}
