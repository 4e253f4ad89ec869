package com.dorridex.utils;

/**
 * 
 * represents progress listener which receive progress notifications
 *
 */

public interface IProgressListener {
	/**
	 * progress is updated 
	 */
	public void updated();
	/**
	 * progress is finished
	 */
	public void finished();

}
