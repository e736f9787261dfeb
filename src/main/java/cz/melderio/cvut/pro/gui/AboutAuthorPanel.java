/*
 * Shows a small fixed window with author details, every text looked up by key through the text
 * resolver of the ApplicationFrame instance. Each detail row joins a caption key and a value key
 * as "caption: value", and the rows are stacked in one column by a GroupLayout.
 */
package cz.melderio.cvut.pro.gui;

import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Panel for author information. 
 *
 */
public class AboutAuthorPanel extends JFrame {

	private TextResolver resolver;
	JLabel titleLabel;
	JLabel nameLabel;
	JLabel schoolLabel;
	JLabel facultyLabel;
	JLabel specLabel;

	public AboutAuthorPanel() {
		super();
		this.setVisible(true);
		this.setResizable(false);
		// The window is placed at 200,200 with a size of 380 by 165 px, which cannot be changed
		// because resizing is off.
		this.setBounds(200, 200, 380, 165);
		resolver = ApplicationFrame.getInstance().getTextResolver();
		// The window title and the bold heading use the same key, so they always show the same
		// text.
		this.setTitle(resolver.getProperty("author.title"));
		titleLabel = new JLabel(resolver.getProperty("author.title"));
		// Each row is built from two keys, for example "author.name.title" and "author.name" give
		// "caption: value".
		nameLabel = new JLabel(resolver.getProperty("author.name.title") + ": "
				+ resolver.getProperty("author.name"));
		schoolLabel = new JLabel(resolver.getProperty("author.school.title") + ": "
				+ resolver.getProperty("author.school"));
		facultyLabel = new JLabel(resolver.getProperty("author.school.faculty.title") + ": "
				+ resolver.getProperty("author.school.faculty"));
		specLabel = new JLabel(resolver.getProperty("author.school.specialization.title") + ": "
				+ resolver.getProperty("author.school.specialization"));
		titleLabel.setFont(new Font("Arial", Font.BOLD, 16));
		GroupLayout layout = new GroupLayout(this.getContentPane());
		// Only the gaps at the container edges are created automatically, so there are no extra
		// gaps between rows.
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(
				layout.createParallelGroup()
						.addComponent(titleLabel)
						.addComponent(nameLabel)
						.addComponent(schoolLabel)
						.addComponent(facultyLabel)
						.addComponent(specLabel)
		);

		// Each of the five rows is fixed at 25 px, 125 px in all, plus the edge gaps.
		layout.setVerticalGroup(
				layout.createSequentialGroup()
						.addComponent(titleLabel,25,25,25)
						.addComponent(nameLabel,25,25,25)
						.addComponent(schoolLabel,25,25,25)
						.addComponent(facultyLabel,25,25,25)
						.addComponent(specLabel,25,25,25)
		);
		this.setLayout(layout);
	}
}
