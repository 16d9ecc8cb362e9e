/*
 * Holds process-wide decoder coefficients. A lazily created single instance answers input and
 * output coefficient requests by asking the static provider from setProvider at call time, so a
 * provider swapped later affects all later calls.
 */
package com.letv.spo.decoder;

public class DecoderSettings {

    private static float[] defaults = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
    private static CoefficientProvider provider;
    private static DecoderSettings instance;

    class Coefficients {
        float first;
        float second;
        float third;
        float fourth;
    }

    private DecoderSettings() {
    }

    public static void setProvider(CoefficientProvider p) {
        provider = p;
    }

    public static DecoderSettings getInstance() {
        if (instance == null) {
            synchronized (DecoderSettings.class) {
                if (instance == null) {
                    instance = new DecoderSettings();
                }
            }
        }
        return instance;
    }

    public float[] getInputCoefficients() {
        // Without a provider, both getters return the same shared four-zero array, not a copy.
        return provider == null ? defaults : provider.getInputCoefficients();
    }

    public float[] getOutputCoefficients() {
        return provider == null ? defaults : provider.getOutputCoefficients();
    }

}
