/*
 * Times a span with System.nanoTime: call start(), then stop(), then read getSeconds().
 */
package br.edu.welrono.serialviterbi.util;

public class Chronometer {

	private long begin;
	private long end;

	public void start(){
		begin = System.nanoTime();
	}

	public void stop(){
		end = System.nanoTime();
	}

	/**
	 * Seconds between start() and stop().
	 */
	public double getSeconds(){
		return (end - begin) / 1e9;
	}
}
