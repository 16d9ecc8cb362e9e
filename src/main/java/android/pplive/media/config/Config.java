package android.pplive.media.config;

public class Config {

    private static final String VERSION_NUMBER = "2.3.4.108";
    private static final String START_P2P = "false";

    /**
     * Gets version.
     *
     * @return the version
     */
    public static String getVersion() {
        return Config.VERSION_NUMBER;
    }

    /**
     * Returns whether P2P needs to be started.
     * 
     * @return true if START_P2P is "true"
     */
    public static boolean needStartP2P(){
        // The comparison ignores case, so "TRUE" or "True" would also enable P2P; with the
        // constant as "false" this always returns false.
        return START_P2P.equalsIgnoreCase("true");
    }


}
