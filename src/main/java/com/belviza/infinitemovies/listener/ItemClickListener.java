/*
 * Callback for a click on a list item, given its view, its position and its id.
 */
package com.belviza.infinitemovies.listener;

import android.view.View;

public interface ItemClickListener {

	void onItemClick(View view, int position, String id);
	
}
