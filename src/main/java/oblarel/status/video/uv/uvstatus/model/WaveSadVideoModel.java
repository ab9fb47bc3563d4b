/*
 * Gson fills each annotated field from the JSON key named in its @SerializedName, and any key
 * absent from the reply leaves its field null. Every field is kept as a string, including id and
 * the view count, so callers that need numbers must parse them.
 */
package oblarel.status.video.uv.uvstatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of one video of WaveSadResponse.data. The lists also use it as their ad
 * placeholder, with isAd set and every other field left null.
 */
public class WaveSadVideoModel {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("imgurl")
    @Expose
    private String imgurl;
    @SerializedName("videourl")
    @Expose
    private String videourl;
    @SerializedName("view")
    @Expose
    private String view;

    private boolean isAd = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public boolean getIsAd() {
        return isAd;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }
}
