package com.letv.spo.player;

/**
 * The basic player type: the platform MediaPlayer behind the BasePlayer interface.
 */
public class ExoMediaPlayer extends BasePlayer {
}
