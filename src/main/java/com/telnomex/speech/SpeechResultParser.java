/*
 * Turns a recognizer's JSON result into plain text by joining the "w" value of every entry in each
 * "ws" element's "cw" array. The two variants differ only in fallback and header: the cloud one
 * prefixes "【结果】" and uses fixed no-match text, while the local one uses a string resource. On a
 * "nomatch" word or any parse error, the fallback is appended after whatever text was already
 * collected.
 */
package com.telnomex.speech;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 整理 解析一下返回的json结果
 */

public class SpeechResultParser {

    /**
     * For example, {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives "【结果】你好".
     */
    public static String parseCloudResult(String resultString) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(resultString);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            ret.append("【结果】");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject obj = items.getJSONObject(j);
                    // A word containing "nomatch" stops parsing at once, so any later words are
                    // dropped.
                    if (obj.getString("w").contains("nomatch")) {
                        ret = ret.append("没有匹配结果.");
                        return ret.toString();
                    }
                    ret.append(obj.getString("w"));
                }
            }
        } catch (Exception e) {
            // Missing keys or malformed JSON land here, and text gathered before the failure is
            // kept.
            e.printStackTrace();
            ret.append("没有匹配结果.");
        }
        return ret.toString();
    }

    /**
     * Same walk as parseCloudResult without the header, so the same example gives "你好".
     */
    public static String parseLocalResult(String resultString) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(resultString);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject obj = items.getJSONObject(j);
                    if (obj.getString("w").contains("nomatch")) {
                        ret = ret.append(MelvenixApplication.getContext().getString(R.string.no_matching_result));
                        return ret.toString();
                    }
                    ret.append(obj.getString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret.append(MelvenixApplication.getContext().getString(R.string.no_matching_result));
        }
        return ret.toString();
    }
}
