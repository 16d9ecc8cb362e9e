package com.ixdeto.sdk.player;

/**
 * Listener types of the player views.
 */
public interface Interface {

    interface LeVideoView {

        interface OnPreparedListener {
            void callBack();
        }

        interface OnCompletionListener {
            void callBack();
        }

        interface OnErrorListener {
            void callBack(String errMsg, int errCode);
        }

        interface OnSeekCompleteListener {
            void callBack();
        }

        interface OnVideoSizeChangedListener {
            void callBack(int[] videoSize);
        }

        interface OnBufferingUpdateListener {
            void callBack(int percent);
        }

        interface OnBufferingStartListener {
            void callBack();
        }

        interface OnBufferingEndListener {
            void callBack();
        }

        interface OnFirstPicListener {
            void callBack();
        }

        interface OnFirstFrameListener {
            void callBack();
        }

        interface OnNetworkBadListener {
            void callBack();
        }

        interface OnBlockListener {
            void onBlock();
        }
    }
}
