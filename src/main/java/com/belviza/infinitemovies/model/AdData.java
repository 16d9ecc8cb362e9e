/*
 * Holds one ad's logo, title, desc, contentImg, btnText and extText as public fields with no
 * checks; toString prints them all.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class AdData  implements Response {

	public String logo;
	public String title;
	public String desc;
	public String contentImg;
	public String btnText;
	public String extText;

	public AdData() {
	}

	@Override
	public String toString() {
		// Labels differ from the field names (contentimg, btntext, ext_text), and a null field
		// prints as null.
		return "AdDataBean [logo=" + logo + ", title=" + title + ", desc=" + desc
				+ ", contentimg=" + contentImg + ", btntext=" + btnText
				+ ", ext_text=" + extText + "]";
	}
}
