/*
 * Shows a fixed-size window describing the application, with every visible text taken by key from
 * the text resolver held by the ApplicationFrame instance. The constructor makes the window
 * visible, creates a heading, two wrapping text areas and a list of labels, then stacks them in
 * one column with a GroupLayout on the content pane.
 */
package cz.melderio.cvut.pro.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Panel containing information about application.
 *
 */
public class AboutAppPanel extends JFrame {

	private TextResolver resolver;
	JLabel titleLabel;
	JLabel technicsLabel;
	JTextArea technicsInfo;
	JTextArea crawlerInfo;
	JTextArea technicsDetails;
	JLabel elementTLabel;
	JLabel attrTLabel;
	JLabel elemAttrTLabel;
	JLabel fragTLabel;
	JLabel regexTLabel;
	JLabel valTLabel;

	public AboutAppPanel() {
		// ApplicationFrame.getInstance() must already hold a text resolver when this window is
		// created, since every text below is looked up through it.
		resolver = ApplicationFrame.getInstance().getTextResolver();
		// The GroupLayout set at the end replaces this BorderLayout, so it does not govern the
		// final placement.
		this.setLayout(new BorderLayout());
		// The 420 px width with resizing turned off is why no component below may grow wider than
		// 380 px.
		this.setSize(420, 430);
		this.setResizable(false);
		this.setVisible(true);
		titleLabel = new JLabel(resolver.getProperty("about.title"));
		technicsLabel = new JLabel(resolver.getProperty("about.technic.title"));
		technicsInfo = new JTextArea(resolver.getProperty("about.technic.info"));
		crawlerInfo = new JTextArea(resolver.getProperty("about.crawler.info"));
		elementTLabel = new JLabel(resolver.getProperty("about.technic.element"));
		attrTLabel = new JLabel(resolver.getProperty("about.technic.attribute"));
		elemAttrTLabel = new JLabel(resolver.getProperty("about.technic.elementAttribute"));
		fragTLabel = new JLabel(resolver.getProperty("about.technic.fragment"));
		regexTLabel = new JLabel(resolver.getProperty("about.technic.regex"));
		valTLabel = new JLabel(resolver.getProperty("about.technic.validity"));
		titleLabel.setFont(new Font("Arial", Font.BOLD, 16));
		technicsLabel.setFont(new Font("Arial", Font.BOLD, 14));
		// Word wrap together with line wrap breaks long texts between words inside the 250 to 380
		// px column, not mid-word.
		this.technicsInfo.setWrapStyleWord(true);
		this.technicsInfo.setLineWrap(true);
		this.crawlerInfo.setWrapStyleWord(true);
		this.crawlerInfo.setLineWrap(true);
		// Giving the text areas the window's background makes them read as plain text rather than
		// as input fields.
		this.technicsInfo.setBackground(this.getBackground());
		this.crawlerInfo.setBackground(this.getBackground());
		// JFrame.setLayout forwards to the content pane, so building the layout for the content
		// pane makes its host match the container it is installed on.
		GroupLayout layout = new GroupLayout(this.getContentPane());
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		// Single column: the heading keeps its natural width, and every other component takes
		// minimum 250, preferred 300 and maximum 380 px.
		layout.setHorizontalGroup(
				layout.createParallelGroup()
						.addComponent(titleLabel)
						.addComponent(this.technicsInfo,250,300,380)
						.addComponent(this.crawlerInfo,250,300,380)
						.addComponent(technicsLabel,250,300,380)
						.addComponent(elementTLabel,250,300,380)
						.addComponent(attrTLabel,250,300,380)
						.addComponent(elemAttrTLabel,250,300,380)
                        .addComponent(fragTLabel,250,300,380)
                        .addComponent(regexTLabel,250,300,380)
                        .addComponent(valTLabel,250,300,380)
		);

		// Top to bottom: the heading is fixed at 30 px, each text area gets 90 to 300 px with 150
		// preferred, and the labels keep their natural heights.
		layout.setVerticalGroup(
				layout.createSequentialGroup()
						.addComponent(titleLabel,30,30,30)
						.addComponent(this.technicsInfo,90,150,300)
						.addComponent(this.crawlerInfo,90,150,300)
						.addComponent(technicsLabel)
						.addComponent(elementTLabel)
						.addComponent(attrTLabel)
						.addComponent(elemAttrTLabel)
                        .addComponent(fragTLabel)
                        .addComponent(regexTLabel)
                        .addComponent(valTLabel)
		);
		this.setLayout(layout);
	}

}
