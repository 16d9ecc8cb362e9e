/*
 * Interface only: an implementation hands the decoder its two coefficient arrays on request.
 */
package com.letv.spo.decoder;

/**
 * Supplies the Dolby decoder's input ratios and output pan, four values each.
 */
public interface CoefficientProvider {

    float[] getInputCoefficients();

    float[] getOutputCoefficients();
}
