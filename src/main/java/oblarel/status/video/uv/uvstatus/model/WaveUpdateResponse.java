/*
 * Gson fills the outer flag and the nested Data object from the JSON keys given in
 * @SerializedName. Readers check getFlag and then read getData, which may be null. Data has only
 * getters, so its two key strings, the version code and the redirect URL come only from parsing.
 */
package oblarel.status.video.uv.uvstatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of the update check's reply. A missing "flag" reads as false, a missing "data"
 * as null.
 */
public class WaveUpdateResponse {
    @SerializedName("flag")
    @Expose
    private boolean flag;
    @SerializedName("data")
    @Expose
    private Data data;

    public boolean getFlag() {
        return flag;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("api_key")
        @Expose
        private String api_key;
        @SerializedName("param_key")
        @Expose
        private String param_key;
        /**
         * Kept as a string, so comparing it with an int version code needs a parse or a string
         * comparison.
         */
        @SerializedName("version_code")
        @Expose
        private String versionCode;
        @SerializedName("redirect_url")
        @Expose
        private String redirectUrl;

        public String getApi_key() {
            return api_key;
        }

        public String getParam_key() {
            return param_key;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }
}
