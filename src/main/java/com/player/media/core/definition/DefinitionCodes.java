/*
 * Four int constants, numbered 0 to 3, naming player definition codes.
 */
package com.player.media.core.definition;

/**
 * Definition codes a player reports and accepts: 0 default, 1 fluent, 2 standard, 3 high.
 */
public interface DefinitionCodes {
    int FT_AUTO = 0;
    int FT_AUTO_ALT = 1;
    int FT_SMOOTH = 2;
    int FT_HIGH = 3;
}
