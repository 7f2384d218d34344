/*
 * Serializable in-app message with title, text, image URL, link and hash. The empty constructor
 * leaves every field null.
 */
package com.qualazo.cocktailmaster.domains;

import java.io.Serializable;

public class InAppMessage implements Serializable {
	public String title;
	public String text;
	public String imageUrl;
	public String link;
	public String hash;

	public InAppMessage(String title, String text, String imageUrl,
			String link, String hash) {
		this.title = title;
		this.text = text;
		this.imageUrl = imageUrl;
		this.link = link;
		this.hash = hash;
	}

	public InAppMessage() {
	}

}
