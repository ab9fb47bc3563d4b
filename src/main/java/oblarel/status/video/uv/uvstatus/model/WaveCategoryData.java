/*
 * Plain holder with no logic: the fields stay null and 0 until the setters run, so a tile built
 * without setLocalimg carries resource id 0.
 */
package oblarel.status.video.uv.uvstatus.model;

/**
 * One tile of the category screen: its name and the drawable resource id it shows.
 */
public class WaveCategoryData {
    private String category;
    private int localimg;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getLocalimg() {
        return localimg;
    }

    public void setLocalimg(int localimg) {
        this.localimg = localimg;
    }
}
