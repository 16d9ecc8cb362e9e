/*
 * Declares the callbacks a player view uses to report preparation, completion, errors, seeking,
 * size changes, buffering, first picture and first frame, bad network and stalls. Most listeners
 * have one abstract callBack method, so a lambda can implement them. A default method named after
 * the event forwards to callBack, so the view can call either form and get the same effect.
 */
package com.ixdeto.sdk.player;

/**
 * Listener types of the player views.
 */
public interface Interface {

    interface LeVideoView {

        interface OnPreparedListener {
            void callBack();

            default void onPrepared() {
                callBack();
            }
        }

        interface OnCompletionListener {
            void callBack();

            default void onCompletion() {
                callBack();
            }
        }

        interface OnErrorListener {
            /**
             * Carries the failure's message and code; there is no named default method, so the
             * view calls callBack itself.
             */
            void callBack(String errMsg, int errCode);
        }

        interface OnSeekCompleteListener {
            void callBack();

            default void onSeekComplete() {
                callBack();
            }
        }

        interface OnVideoSizeChangedListener {
            void callBack(int[] videoSize);

            /**
             * Packs both sizes into a new two-element array, width first: onSizeChanged(1280, 720)
             * delivers {1280, 720} to callBack.
             */
            default void onSizeChanged(int width, int height) {
                callBack(new int[] {width, height});
            }
        }

        interface OnBufferingUpdateListener {
            void callBack(int percent);

            default void onBufferingUpdate(int percent) {
                callBack(percent);
            }
        }

        interface OnBufferingStartListener {
            void callBack();

            default void onBufferingStart() {
                callBack();
            }
        }

        interface OnBufferingEndListener {
            void callBack();

            default void onBufferingEnd() {
                callBack();
            }
        }

        interface OnFirstPicListener {
            void callBack();
        }

        interface OnFirstFrameListener {
            void callBack();

            default void onFirstFrame() {
                callBack();
            }
        }

        interface OnNetworkBadListener {
            void callBack();
        }

        /**
         * Unlike the other listeners, its single method is named onBlock, not callBack.
         */
        interface OnBlockListener {
            void onBlock();
        }
    }
}
