/*
 * Sends a pack-install post on a new thread, keeping network work off the caller's thread. The
 * "shareguideflag" preference is set to true only when the result's data type is 262. Any other
 * result leaves the flag as it was, so a later call can try again.
 */
package com.belviza.infinitemovies.share2;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.utils.PrefUtil;

public class ShareGuideHelper {
    
    public static void markShareGuideShown(){
        
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(MoviesHttpApi.postPackInstall(null).getDataType() == 262){
                    PrefUtil.putBoolean(MoviesApplication.getInstance(), "shareguideflag", true);
                }
            }
        }.start();
        
    }
}
