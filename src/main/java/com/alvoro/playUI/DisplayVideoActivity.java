/*
 * Supplies the video player with a course's episode list, a payment screen, watch-history
 * reporting and playable stream addresses. getVideoList turns a flat JSON request into form
 * fields, posts them, and maps the returned "lists" array into PlayableObject entries whose pay
 * flag comes from is_free and is_pay. When an entry is opened, onDecodeVideoUrl derives a name
 * from the entry's normal-quality source. It signs that name together with a seconds timestamp
 * through generateSign and MD5, posts it, and reads three quality URLs back through decodeJsonData
 * into a new PlayableObject. Requests run synchronously on the calling thread, and failures come
 * back as null or are only logged.
 */
package com.alvoro.playUI;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welsanor.view.gelingtv.VIPOrderTwoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alvoro.playerlibrary.ijk.Video.BaseDisplayVideoActivity;
import com.alvoro.playerlibrary.ijk.Video.Core.ICore;
import com.alvoro.playerlibrary.ijk.Video.PlayableObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Response;

import org.json.JSONObject;

import utils.Helper;
import utils.SendHttpPostUtil;

//视频播放界面
public final class DisplayVideoActivity extends BaseDisplayVideoActivity {

    /**
     * Opens the VIP order screen instead of playing; the PlayableObject argument is not read.
     */
    @Override
    public void onVideoNeedPay(@NonNull PlayableObject playableObject) {
        //开启支付界面
        startActivity(new Intent(this, VIPOrderTwoActivity.class));
    }

    @Override
    public void onUpdateWatchRecord(@NonNull String videoID) {
        // TreeMap orders the two fields by key, so uid comes before videoid.
        final Map<String, String> args = new TreeMap<>();
        args.put("videoid", videoID);
        args.put("uid", "" + Helper.getUserId());
        // Any exception from the post is swallowed, so a failed record never reaches the caller.
        try {
            SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Video/addVideoRecord", args);
        } catch (Exception e) {
        }
    }

    @Override
    public void onVideoDecodeFailed() {
        showToast("视频资源更新中 , 敬请期待");
    }

    @Nullable
    @Override
    public ArrayList<PlayableObject> getVideoList(@NonNull String requestJsonObject) {
        //获取课程视频列表

        //先把Json请求参数解析出来
        final JsonObject jsonObject = new JsonParser().parse(requestJsonObject).getAsJsonObject();
        // Each top-level field becomes a form value through getAsString. A nested object, array or
        // JSON null makes it throw, and because this runs before the try, that exception reaches
        // the caller. Example: {"cid":"7","page":1} gives cid=7 and page=1.
        final Map<String, String> args = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            args.put(entry.getKey(), entry.getValue().getAsString());
        }

        ArrayList<PlayableObject> list = null;
        try {
            String videoListJson = SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Video/videoList", args);
            list = decodeCourseVideosList(videoListJson);
        } catch (Exception e) {
            // Request or parse failures are logged and turned into a null list rather than thrown.
            showLog("获取视频列表失败 , 原因 " + e);
            list = null;
        }
        return list;
    }

    @Nullable
    @Override
    public PlayableObject onDecodeVideoUrl(@NonNull PlayableObject playableObject, @Nullable String extraStringArg) {
        return generateDecodedObject(playableObject);
    }

    /**
     * 解析视频列表Json并返回视频列表
     * 返回目录已按顺序添加
     *
     * @param jsonText 解析的文本
     * @return 解析好的结果
     */
    @NonNull
    private ArrayList<PlayableObject> decodeCourseVideosList(@NonNull String jsonText) throws Exception {
        showLog("正在解析视频列表Json: \n" + jsonText);
        ArrayList<PlayableObject> result = new ArrayList<>();
        //视频列表Json , 是个JsonArray
        final JsonArray jsonArray = new JsonParser().parse(jsonText).getAsJsonObject().get("lists").getAsJsonArray();
        String ID, videoName, videoUrl;
        int isFree, isPaid;
        boolean needPay;

        if (!TextUtils.isEmpty(jsonText)) {

            for (JsonElement jsonElement : jsonArray) {

                JsonObject jsonObject = jsonElement.getAsJsonObject();

                //        视频ID , 视频名称 , 视频地址 , 是否支付免费
                ID = jsonObject.get("id").getAsString();
                videoName = jsonObject.get("name").getAsString();
                videoUrl = jsonObject.get("fileurl").getAsString().replace("Uploads//", "Uploads/");
                isFree = jsonObject.get("is_free").getAsInt();
                isPaid = jsonObject.get("is_pay").getAsInt();
                // needPay is true only when is_free is nonzero and is_pay is not 1. For example,
                // is_free=1 with is_pay=0 gives true, while is_free=0 or is_pay=1 gives false.
                needPay = !(isFree == 0 || isPaid == 1);

                //保存到列表
                result.add(new PlayableObject(ID, videoName, videoUrl, true, needPay, true));
            }

            showLog("视频列表Json解析完成");
        }

        return result;
    }

    //生成视频OBJ
    @Nullable
    private PlayableObject generateDecodedObject(PlayableObject playableObject) {

        // Only the normal-quality source is used to identify the video on the address service.
        String source = playableObject.getSourceString(ICore.QUALITY.普清);
        showLog("正在解析路径: " + source);

        PostFormBuilder postBuilder = OkHttpUtils.post().url("http://video-api.example/Api/Baseapi/getVideoUrl");

        HashMap<String, String> args = new HashMap<>();
        // vkname is the last path segment minus its final extension, so ".../Uploads/ab.cd.m3u8"
        // gives "ab.cd". With no "/", lastIndexOf returns -1 and the whole string is kept.
        args.put("vkname", source.substring(source.lastIndexOf("/") + 1).replaceAll("\\.[^.]*$", ""));
        args.put("jgcode", "JGCODE_PLACEHOLDER");
        args.put("uid", "" + Helper.getUserId());

        String temp = String.valueOf(System.currentTimeMillis());
        // Drops the last three digits of the millisecond clock to get whole seconds, e.g.
        // "12345678" becomes "12345". The same string feeds both the sign and the time field, so
        // the two stay equal.
        final String currentTime = temp.substring(0, temp.length() - 3);
        final String sign = generateSign(args, currentTime);

        postBuilder.addParams("time", currentTime);
        postBuilder.addParams("sign", sign);

        // keySet and values of one unmodified HashMap iterate in matching order, so each key is
        // paired with its own value.
        Iterator<String> values = args.values().iterator();
        Iterator<String> keys = args.keySet().iterator();

        while (keys.hasNext() && values.hasNext()) {
            try {
                postBuilder.addParams(keys.next().trim(), values.next().trim());
            } catch (Exception e) {
                // A failure while adding any field abandons the whole request with null.
                return null;
            }
        }

        try {
            // execute() blocks until the response arrives. The body is read into a string before
            // close(), since a closed body cannot be read.
            final Response response = postBuilder.build().execute();
            final String responseString = response.body().string();
            response.close();

            String[] decodeResult = decodeJsonData(responseString);

            if (decodeResult != null) {
                // The new object keeps the ID, name, pay flag and isM3U8 of the listed entry, but
                // its single URL is null and its three sources come from the service.
                PlayableObject object = new PlayableObject(playableObject.getID(), playableObject.getName(), null, false, playableObject.isNeedPay(), playableObject.isM3U8());
                object.setNormalSource(decodeResult[0]);
                object.setHighSource(decodeResult[1]);
                object.setSuperSource(decodeResult[2]);

                showLog("名称:" + object.getName() + " 视频标清地址:" + decodeResult[0]);
                showLog("名称:" + object.getName() + " 视频高地址:" + decodeResult[1]);
                showLog("名称:" + object.getName() + " 视频超清地址:" + decodeResult[2]);

                return object;
            }

            return null;
        } catch (Exception e) {
            showLog("解析视频地址失败 , 原因: " + e);
            return null;
        }
    }

    //解析二次解析的json , 解析成功返回数组 , 解析失败返回null
    @Nullable
    private String[] decodeJsonData(String jsonText) {
        showLog("正在解析视频二次解析Json:\n" + jsonText);
        //0:标清,1:高清,2:超清
        String[] result = {null, null, null};

        try {
            JSONObject object = new JSONObject(jsonText);
            // Any code other than 1 means no addresses were returned.
            if (object.getInt("code") != 1) {
                return null;
            }

            object = object.getJSONObject("result").getJSONObject("url");

            // Slot 0 takes "index" (normal), slot 1 takes "gqurl" (high) and slot 2 takes "cqurl"
            // (super). A missing key throws, and the catch turns that into null.
            result[0] = object.getString("index");
            result[1] = object.getString("gqurl");
            result[2] = object.getString("cqurl");

            showLog("视频地址二次解析成功");
            return result;
        } catch (Exception e) {
            return null;
        }
    }


    //====================================分割 , 供视频JSON请求使用================================================//
    @NonNull
    private String generateSign(HashMap<String, String> args, String currentTime) {
        // 将参数名存入ArrayList中并排序
        ArrayList<String> listdata = new ArrayList<String>(args.size());
        // Names are sorted with String.compareTo, so the signature does not depend on HashMap
        // order; with the keys used here the order is jgcode, uid, vkname.
        listdata.addAll(args.keySet());
        Collections.sort(listdata, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // 按排序后的参数名将参数值链接成字符串
        StringBuilder stringBuilder = new StringBuilder();
        // Only the values are joined, with no names or separators, followed by the seconds
        // timestamp and a fixed suffix. Any change to this order or content changes the resulting
        // sign.
        for (String key : listdata) {
            stringBuilder.append(args.get(key));
        }

        stringBuilder.append(currentTime);
        stringBuilder.append("SIGN_SALT_PLACEHOLDER");

        final String result = stringBuilder.toString();
        return MD5(result);
    }

    @NonNull
    private String MD5(@NonNull String text) {
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes uses the platform default charset, so non-ASCII values are hashed in that
            // encoding.
            byte[] bInput = text.getBytes();
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(bInput);
            byte[] md = msgDigest.digest();
            char[] chars = new char[md.length * 2];
            int k = 0;
            // b >>> 4 & 0xf yields the high nibble even for negative bytes, because the mask drops
            // the sign-extended bits. Byte 0xA5 gives 'a' then '5', so 16 digest bytes become 32
            // hex characters.
            for (byte b : md) {
                //高4位
                chars[k++] = hexDigits[b >>> 4 & 0xf];
                //低4位
                chars[k++] = hexDigits[b & 0xf];
            }
            return new String(chars).toLowerCase();
        } catch (Exception e) {
            return text;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
