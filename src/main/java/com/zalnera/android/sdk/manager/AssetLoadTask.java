/*
 * Reads an asset file on a background thread and parses it with the factory. It then reports the
 * parsed object, or a failure, to the factory's HTTP event handler on the UI thread. Execute it
 * with params[0] a Context and params[1] the asset file name.
 */
package com.zalnera.android.sdk.manager;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

final class AssetLoadTask extends AsyncTask<Object, Void, Object> {
    final HttpFactoryBase factory;

    private AssetLoadTask(final HttpFactoryBase factory) {
        this.factory = factory;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // Stays null when opening or parsing throws, or when no handler is set; onPostExecute
        // treats null as a failure.
        Object result = null;

        InputStream stream = null;
        try {
            final String filename = (String) params[1];
            stream = ((Context) params[0]).getResources().getAssets().open(filename);
            if (this.factory.httpEventHandler != null) {
                result = this.factory.analysisContent(stream);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final Exception ioe) {
            ioe.printStackTrace();
        } finally {
            // Closed in finally so the asset stream is released whether parsing succeeded or
            // threw.
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // When the factory has no handler, neither callback fires.
        if (result == null) {
            if (this.factory.httpEventHandler != null) {
                this.factory.httpEventHandler.httpFailHandler();
            }
        } else if (this.factory.httpEventHandler != null) {
            this.factory.httpEventHandler.httpSucessHandler(result);
        }
    }

    /* synthetic */ AssetLoadTask(final HttpFactoryBase factory, final byte b) {
        this(factory);
    }
}
