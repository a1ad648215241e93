/*
 * Holds one VIP package with its prices per period and its expiry text. It parses the lists array
 * of a Vip/viplist reply and computes expiry dates from a base date.
 */
package model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP 套餐
 */
public class VipList {

    public String id;
    public String name;
    public String content;
    /**
     * 会员到期日，已过期时为 R.string.expired 的文字
     */
    public String orderTime;
    public double discount = 1;
    public double moth_price;
    public double quarter_price;
    public double half_year_price;
    public double year_price;

    /**
     * 解析 Vip/viplist 的 lists，解析失败返回 null
     */
    public static List<VipList> getListVip(JSONObject object, List<VipList> list) {
        try {
            JSONArray array = object.getJSONArray("lists");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                VipList vip = new VipList();
                vip.id = item.getString("id");
                vip.name = item.getString("name");
                vip.content = item.optString("content");
                // This stays null when the reply has no orderTime.
                vip.orderTime = item.optString("orderTime", null);
                vip.discount = item.optDouble("discount", 1);
                // moth_price and year_price are required, and a missing one throws. The caller's
                // list still keeps the packages added before that failure even though null is
                // returned.
                vip.moth_price = item.getDouble("moth_price");
                // The quarter and half-year prices are optional and default to 0.
                vip.quarter_price = item.optDouble("quarter_price", 0);
                vip.half_year_price = item.optDouble("half_year_price", 0);
                vip.year_price = item.getDouble("year_price");
                list.add(vip);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从 baseDate 起算的到期日（yyyy-MM-dd）
     *
     * @param type 0 按月，1 按年，其他按天
     * @param n    数量
     */
    public static String getTime(String baseDate, int type, int n) {
        // SimpleDateFormat is not thread-safe, so a new one is made per call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(baseDate));
        } catch (ParseException | NullPointerException e) {
            // A null or unparsable baseDate counts from the current date and time.
            calendar.setTime(new Date());
        }
        // Calendar clamps the day of the month, so adding one month to the 31st of January gives
        // the last day of February.
        calendar.add(type == 0 ? Calendar.MONTH : type == 1 ? Calendar.YEAR : Calendar.DATE, n);
        return sdf.format(calendar.getTime());
    }
}
