/*
 * Parses a reply of home-page modules and appends id, name and background url items to the
 * caller's list, which is returned. The list is filled only for code 200. A missing id or name
 * stops parsing with the earlier items kept, while a missing bgurl becomes "".
 */
package model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块（Index/GetModule）
 */
public class IndexModule {

    public String id;
    public String name;
    public String bgurl;

    /**
     * 解析模块列表
     */
    public static List<IndexModule> getListCourse(String result, List<IndexModule> moduleList) {
        try {
            JSONObject temp = new JSONObject(result);
            if (temp.getInt("code") == 200) {
                JSONArray lists = temp.getJSONArray("lists");
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject object = lists.getJSONObject(i);
                    IndexModule indexModule = new IndexModule();
                    indexModule.id = object.getString("id");
                    indexModule.name = object.getString("name");
                    indexModule.bgurl = object.optString("bgurl");
                    moduleList.add(indexModule);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return moduleList;
    }
}
