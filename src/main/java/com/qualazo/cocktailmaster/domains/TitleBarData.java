/*
 * Serializable holder for a title string, empty until set.
 */
package com.qualazo.cocktailmaster.domains;

import java.io.Serializable;

public class TitleBarData implements Serializable {
	public String title = "";
	
	public TitleBarData(String title){
		this.title = title;
	}

}
