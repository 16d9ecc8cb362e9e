/*
 * Loads a PKCS12 client keystore from the app's assets and turns it into KeyManagers for an
 * SSLContext, so that HTTPS connections can present a client certificate.
 */
package com.ixvolin.http;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

public class KeyStoreLoader {

    private static final String KEYSTORE_TYPE = "PKCS12";       // secret 文件类型
    private static final String KEYSTORE_FILE = "secret.html";   // secret  文件名
    private static final String KEYSTORE_PASSWORD = "<KEYSTORE_PASSWORD>";   // 读取密码,与 secret 加密密码一致

    /**
     * Returns null when context is null. Asset, format and password problems propagate as the
     * declared exceptions. The stream is opened, read fully by load, and only then closed.
     */
    public static KeyManager[] createKeyManagers(Context context) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        KeyManager[] keyMgrs = null;
        if (context != null) {
            AssetManager asset = context.getResources().getAssets();
            InputStream keyStoreInputStream = asset.open(KEYSTORE_FILE);
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
            keyStore.load(keyStoreInputStream, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same password both opens the keystore and unlocks its private keys, so it must
            // match the file for both steps. The constant is never null, so the char array is
            // always passed.
            keyManagerFactory.init(keyStore, KEYSTORE_PASSWORD != null ? (KEYSTORE_PASSWORD.toCharArray()) : null);
            keyMgrs = keyManagerFactory.getKeyManagers();
            if (keyStoreInputStream != null) {
                keyStoreInputStream.close();
            }
        }
        return keyMgrs;
    }
}
