package com.tormetro.futuer_text.easemob.domain;

/** Entity class to hold video information */
public class VideoEntity {
	/**
	 * All fields are public with no defaults of their own: the ints start at 0 and the strings at
	 * null.
	 */
	public int ID;
	/** Total video size */
	public int size;
	/** The displayed video title */
	public String title;
	/** The path of the video file */
	public String filePath;
	/** The length of the video */
	public int duration;
}
