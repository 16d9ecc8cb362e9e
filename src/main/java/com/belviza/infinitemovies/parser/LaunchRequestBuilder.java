/*
 * Parses the launch configuration response into LaunchImageData. When the status equals "200",
 * ignoring case, it copies the city, then reads images and ad details from the default, extend and
 * exit entries of startPhotos. It also takes the switch from download and the report value from
 * config. Each part is read only when its key is present, so missing parts leave fields unset. A
 * LaunchImageData is returned even when the status check fails.
 */
package com.belviza.infinitemovies.parser;

import android.text.TextUtils;

import com.belviza.infinitemovies.model.LaunchImageData;

import org.json.JSONArray;
import org.json.JSONObject;

public class LaunchRequestBuilder extends BaseParser<LaunchImageData> {

    /**
     * These keys are public and non-final static fields, so any code can reassign them and change
     * how later calls parse.
     */
    public static String successCode = "200";
    public static String statusKey = "status";
    public static String cityKey = "city";
    public static String startPhotosKey = "startPhotos";
    public static String defaultKey = "default";
    public static String extendKey = "extend";
    public static String exitKey = "exit";
    /**
     * Within each startPhotos entry, the image arrays are looked up under this literal key.
     */
    public static String imageSizeKey = "480*800";
    public static String timeKey = "time";
    public static String typeKey = "type";

    public static String downloadKey = "download";
    public static String switchKey = "switch";

    public static String configKey = "config";
    public static String reportKey = "report";

    @Override
    public LaunchImageData parse(JSONObject data) throws Exception {
        LaunchImageData launchImageData = new LaunchImageData();

        if(data!= null && data.has(statusKey) && data.optString(statusKey).equalsIgnoreCase(successCode)){
            launchImageData.setCity(data.optString(cityKey));

            if(data.has(startPhotosKey)){
                JSONObject startPhotosJsonObject = data.optJSONObject(startPhotosKey);

                if(startPhotosJsonObject.has(defaultKey)){
                    JSONObject defaultJsonObject = startPhotosJsonObject.optJSONObject(defaultKey);
                    if(defaultJsonObject.has(imageSizeKey)){
                        JSONArray jsonArray = defaultJsonObject.getJSONArray(imageSizeKey);
                        // Only the first URL in the default array is used; any further entries are
                        // ignored.
                        if(jsonArray != null && jsonArray.length() > 0){
                            launchImageData.setDefaultImage(jsonArray.getString(0));
                        }
                    }
                }

                if(startPhotosJsonObject.has(extendKey)){
                    JSONObject extendJsonObject = startPhotosJsonObject.optJSONObject(extendKey);
                    if(extendJsonObject.has(imageSizeKey)){
                        JSONArray jsonArray = extendJsonObject.getJSONArray(imageSizeKey);
                        // The extend and exit arrays must hold exactly two strings, image then
                        // URL; with one or three entries neither field is set.
                        if(jsonArray != null && jsonArray.length() == 2){
                            launchImageData.setExtendImage(jsonArray.getString(0));
                            launchImageData.setAdUrl(jsonArray.getString(1));
                        }
                    }
                    if(extendJsonObject.has(timeKey)){
                        launchImageData.setAdTime(extendJsonObject.optString(timeKey));
                    }
                    if(extendJsonObject.has(typeKey)){
                        // An empty type string sets the ad type to 1. Otherwise Integer.valueOf
                        // parses it, and a non-numeric value throws NumberFormatException out of
                        // parse.
                        if(TextUtils.isEmpty(extendJsonObject.optString(typeKey))){
                            launchImageData.setAdType(1);
                        }else {
                            launchImageData.setAdType(Integer.valueOf(extendJsonObject.optString(typeKey)));
                        }

                    }
                    // adId is read whether or not it is present; an absent key gives an empty
                    // string.
                    launchImageData.setExtendAdId(extendJsonObject.optString("adId"));
                }

                if(startPhotosJsonObject.has(exitKey)){
                    JSONObject exitJsonObject = startPhotosJsonObject.optJSONObject(exitKey);
                    if(exitJsonObject.has(imageSizeKey)){
                        JSONArray jsonArray = exitJsonObject.getJSONArray(imageSizeKey);
                        if(jsonArray != null && jsonArray.length() == 2){
                            launchImageData.setExitAdImage(jsonArray.getString(0));
                            launchImageData.setExitAdUrl(jsonArray.getString(1));
                        }
                    }

                    if(exitJsonObject.has(typeKey)){
                        if(TextUtils.isEmpty(exitJsonObject.optString(typeKey))){
                            // The exit type follows the extend rule but stays a string, with "1"
                            // as its default.
                            launchImageData.setExitAdType("1");
                        }else {
                            launchImageData.setExitAdType(exitJsonObject.optString(typeKey));
                        }
                    }

                    launchImageData.setExitAdId(exitJsonObject.optString("adId"));


                }
            }

            if(data.has(downloadKey)){
                JSONObject downloadObject = data.optJSONObject(downloadKey);
                if(downloadObject.has(switchKey)){
                    launchImageData.setLiteAppSwitch(downloadObject.optString(switchKey));
                }
            }

            if(data.has(configKey)){
                // Unlike the other parts, config is read with getJSONObject, so a non-object value
                // throws instead of giving null.
                JSONObject configObject = data.getJSONObject(configKey);
                if(configObject.has(reportKey)){
                    launchImageData.setReport(configObject.optString(reportKey));
                }
            }

        }

        return launchImageData;
    }
}
