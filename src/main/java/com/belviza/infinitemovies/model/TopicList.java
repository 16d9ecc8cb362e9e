/*
 * Keeps an ordered list of TopicCard entries, replaced whole by setTopics or extended by whole
 * batches through addTopics.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;
import java.util.List;

public class TopicList implements Response {

	 private static final long serialVersionUID = -833231684445023420L;
	 
	 private List<TopicCard> topics = new ArrayList<TopicCard>();

	public List<TopicCard> getTopics() {
		return topics;
	}

	public void setTopics(List<TopicCard> topics) {
		this.topics = topics;
	}
	public void addTopics(List<TopicCard> topics) {
		// Throws NullPointerException if either list is null.
		this.topics.addAll(topics);
	}
	
}
