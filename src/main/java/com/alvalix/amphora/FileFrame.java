package com.alvalix.amphora;

import java.io.File;

import javax.swing.JFrame;

/**
 * The Class FileFrame.
 */
public class FileFrame extends JFrame {
	
	/**
	 * Instantiates a new file frame.
	 *
	 * @param file the file
	 */
	public FileFrame(File file) 
	{
	}
}
