/*
 * Parses a reply with code and lists into Category items and appends them to the caller's list,
 * which is also returned. Any other code leaves the list unchanged. A malformed item stops parsing
 * and is only printed, so items before it stay in the list.
 */
package model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类（Category/getCategory、Category/getTag）
 */
public class Category {

    public String id;
    public String name;

    /**
     * 解析分类列表
     */
    public static List<Category> getListCategory(String result, List<Category> categoryList) {
        try {
            JSONObject temp = new JSONObject(result);
            if (temp.getInt("code") == 200) {
                JSONArray lists = temp.getJSONArray("lists");
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject object = lists.getJSONObject(i);
                    Category category = new Category();
                    category.id = object.getString("id");
                    category.name = object.getString("name");
                    categoryList.add(category);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryList;
    }
}
