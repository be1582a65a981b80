/*
 * Reads the "content" string extra into html and prints it to standard output, without setting any
 * layout.
 */
package com.brisatia.more;

import android.app.Activity;
import android.os.Bundle;

public class CurriculumClipAcitivity extends Activity {

	String html;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		html = this.getIntent().getStringExtra("content");
		
		System.out.println(html);

	}
}
