/*
 * Holds an integer width and height; the constructor takes height first.
 */
package com.qualazo.cocktailmaster.domains;

public class MySize {
public int w=0;
public int h=0;
	public MySize(int h, int w) {
		this.h=h;
		this.w=w;
	}
}
