/*
 * Holds only the DecodeMode enum; the private constructor keeps the class from being instantiated.
 */
package android.pplive.media.player;

/**
 * The SDK's player kinds.
 */
public final class MediaPlayer {

    /** How a video is decoded: picked by the SDK, by the system's hardware player, or in software. */
    public enum DecodeMode {
        AUTO,
        HW_SYSTEM,
        SW
    }

    private MediaPlayer() {
    }
}
