/*
 * Parses the home layout slots of a code-200 reply into the caller's list and returns that list.
 * Each slot's type tells the screen what cid refers to. A missing type or cid stops parsing and
 * keeps the slots added so far.
 */
package model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页排版位（Index/Typography）
 */
public class Typography {

    /**
     * 1 视频，2 分类下的子分类，3 分类下的课程列表，4 课程详情
     */
    public int type;
    public String cid;
    public String icon;
    public String bgurl;
    /**
     * 视频地址，没有时为 ""
     */
    public String fileurl;

    /**
     * 解析排版位列表
     */
    public static List<Typography> getListCourse(String result, List<Typography> typographyList) {
        try {
            JSONObject temp = new JSONObject(result);
            if (temp.getInt("code") == 200) {
                JSONArray lists = temp.getJSONArray("lists");
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject object = lists.getJSONObject(i);
                    Typography typography = new Typography();
                    typography.type = object.getInt("type");
                    typography.cid = object.getString("cid");
                    // optString gives "" when icon or bgurl is absent.
                    typography.icon = object.optString("icon");
                    typography.bgurl = object.optString("bgurl");
                    // Both a JSON null and an absent key end up as "". A plain optString would
                    // turn JSON null into the text "null".
                    typography.fileurl = object.isNull("fileurl") ? "" : object.optString("fileurl");
                    typographyList.add(typography);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return typographyList;
    }
}
