/*
 * Adds nothing to TopicCard, so a header has exactly a card's fields and accessors.
 */
package com.belviza.infinitemovies.model;


public class TopicHeader extends TopicCard {
}
