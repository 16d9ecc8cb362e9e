/*
 * Holds the contents of a pop-up dialog: its message, the texts of its positive and negative
 * buttons, and a frequency.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class PopWinInfo implements Response {
    /**
     * A primitive int, so it reads 0 until setFrequency is called, while the three texts read null
     * until they are set.
     */
    private int frequency;
    private String message;
    private String negativeText;
    private String positiveText;

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public int getFrequency() {
        return frequency;
    }


    public String getMessage() {
        return message;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getPositiveText() {
        return positiveText;
    }
}
