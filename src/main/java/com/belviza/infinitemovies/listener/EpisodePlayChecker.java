/*
 * A callback the player asks before it plays the episode at a list position.
 */
package com.belviza.infinitemovies.listener;

/**
 * A screen hosting the player that decides whether an episode may play (for instance one that
 * still has to be bought or unlocked).
 */
public interface EpisodePlayChecker {

    boolean canPlayEpisode(int position);
}
