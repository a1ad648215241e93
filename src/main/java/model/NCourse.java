package model;

import com.welsanor.view.gelingtv.R;

/**
 * 课程: one course of the home lists, with its three cover urls (icon, icon2, icon3).
 */
public class NCourse {

    private final String id;
    private final String name;
    private final String[] iconsUrl = new String[3];

    public NCourse(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getCourseID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setIconsUrl(String url, int index) {
        iconsUrl[index] = url;
    }

    public String getIconUrl(int index) {
        return iconsUrl[index];
    }

    /** Cover of the "more courses" entry (id "-9999"), which leads to the VIP page. */
    public int getOptionIconRes() {
        return R.drawable.more_course;
    }
}
