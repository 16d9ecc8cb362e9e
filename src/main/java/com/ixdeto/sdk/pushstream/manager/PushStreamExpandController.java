/*
 * Singleton controller that extends the base push-stream controller with a source type. Depending
 * on the type, init either runs the base initialisation or installs a supplied proxy, and it
 * always ends by setting the INIT state. The callback listener is kept here as well as in the
 * base. It must be set before a DAJIANG init for the proxy to receive it.
 */
package com.ixdeto.sdk.pushstream.manager;

import android.content.Context;

import com.ixdeto.sdk.pushstream.IPushStreamProxy;
import com.ixdeto.sdk.pushstream.PushStreamController;
import com.ixdeto.sdk.pushstream.callback.OnPushStreamCallbackListener;
import com.ixdeto.sdk.pushstream.util.Constants;

public class PushStreamExpandController extends PushStreamController {

    private static PushStreamExpandController controller;

    public enum PushStreamType {
        LEHAI,
        GOPRO,
        DAJIANG
    }

    private static Context mContext;

    private OnPushStreamCallbackListener onPushStreamCallbackListener;

    private PushStreamExpandController() {
    }

    /**
     * The synchronised re-check means concurrent first calls from getInstance build only one
     * instance.
     */
    private static synchronized void create() {
        if (controller == null)
            controller = new PushStreamExpandController();
    }

    public static PushStreamExpandController getInstance() {
        if (controller == null)
            create();
        return controller;
    }


    @Override
    public void setOnPushStreamCallbackListener(OnPushStreamCallbackListener onPushStreamCallbackListener) {
        super.setOnPushStreamCallbackListener(onPushStreamCallbackListener);
        this.onPushStreamCallbackListener = onPushStreamCallbackListener;
    }

    /**
     * Runs the base init whatever the type, then marks the state as INIT.
     */
    public void init(Context context, PushStreamType type, int width, Constants.EncodeType encodeType) {
        PushStreamExpandController.mContext = context;
        super.init(context, width, encodeType);
        setState(Constants.State.INIT);
    }

    public void init(Context context, PushStreamType type, int width, Constants.EncodeType encodeType, IPushStreamProxy pushStreamProxy) {
        PushStreamExpandController.mContext = context;
        switch (type) {
            case DAJIANG:
                // Only the proxy is set up for DAJIANG; the base init is skipped. The proxy gets the
                // listener last set on this controller, or null if none was set.
                pushStreamProxy.setOnPushStreamCallbackListener(onPushStreamCallbackListener);
                pushStreamProxy.initComponents();
                setPushStreamProxy(pushStreamProxy);
                break;
            case LEHAI:
                super.init(context, width, encodeType);
                break;
            // GOPRO reaches this branch: nothing is initialised, but the state still becomes INIT.
            default:
                break;
        }
        setState(Constants.State.INIT);
    }

    public void init(Context context, PushStreamType type, Constants.EncodeType encodeType) {
        // A width of -1 is passed through to the base init.
        init(context, type, -1, encodeType);
    }
}
