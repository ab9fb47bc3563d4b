/*
 * Holds one page of a video list as Gson reads it from JSON: the page number, the limit, a total
 * record count, a success flag and the WaveSadVideoModel entries under data. Each field is tied to
 * its JSON key by @SerializedName, so a Java field can be renamed safely but changing a key string
 * stops that value from being read.
 */
package oblarel.status.video.uv.uvstatus.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import oblarel.status.video.uv.uvstatus.model.WaveSadVideoModel;

public class WaveSadResponse {
    @SerializedName("page")
    @Expose
    private Integer page;
    /**
     * total_rec and success are declared as String, not as numbers or booleans, so callers get
     * them as text and must parse or compare them that way.
     */
    @SerializedName("total_rec")
    @Expose
    private String totalRec;
    @SerializedName("limit")
    @Expose
    private Integer limit;
    @SerializedName("success")
    @Expose
    private String success;
    /**
     * The field starts as null, so getData returns null when the JSON has no data key.
     */
    @SerializedName("data")
    @Expose
    private List<WaveSadVideoModel> data = null;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getTotalRec() {
        return totalRec;
    }

    public void setTotalRec(String totalRec) {
        this.totalRec = totalRec;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<WaveSadVideoModel> getData() {
        return data;
    }

    public void setData(List<WaveSadVideoModel> data) {
        this.data = data;
    }
}
