/*
 * Keeps "mark blocks" (AtItem ranges with start, length, type and data) in step with the text of
 * an EditText, colours them, inserts @mentions, and converts block lists to and from JSON.
 * applyAtFromIntent and insertAtText store the picked PersonDetail list on the host and then
 * replace the selection with "@name " text. That replacement fires MarkBlockWatcher.onTextChanged,
 * which shifts blocks after the edit, records the leftover pieces of blocks the edit cut into,
 * drops the cut blocks, and adds new blocks from the pending details or from typed @names found in
 * the host's name-to-uid map. afterTextChanged then deletes the recorded leftovers and repaints
 * every block's colour span. MarkBlockHost owns the shared state: the block list, the pending
 * details and the name map.
 */
package com.galvonex.im;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.util.ObjectHolder;
import com.melvenix.android.util.PhoneNumberFormatter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkBlockHelper {

    /**
     * Adds a new ForegroundColorSpan over [start, start + length) for each non-null block; a null
     * list does nothing. If setSpan throws, for example because the range runs past the text end,
     * the same span is retried through safeSetSpan, which clamps the range.
     */
    public static void applyColorSpans(final Resources resources, final Spannable spannable, @Nullable final List<AtItem> markBlocks) {
        if (markBlocks != null) {
            for (int i = 0; i < markBlocks.size(); i++) {
                final AtItem markBlock = markBlocks.get(i);
                if (markBlock != null) {
                    // A fresh span object is created per block because one span instance can only
                    // be attached at one range of a Spannable.
                    final ForegroundColorSpan span = new ForegroundColorSpan(resources.getColor(R.color.fc32));
                    try {
                        spannable.setSpan(span, markBlock.getStart(), markBlock.getStart() + markBlock.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 极端情况处理，ss.length仍然小于oldStart + oldLength-1抛出异常
                        Logger.error("yzj-im", Log.getStackTraceString(e), true);

                        // 避免再次抛出异常
                        safeSetSpan(spannable, span, markBlock.getStart(), markBlock.getStart() + markBlock.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * 防止start/end超出ss.length()等越界情况时setSpan抛出异常，越界的start/end会被截到有效范围内
     */
    public static void safeSetSpan(final Spannable ss, final CharacterStyle span, final int start, final int end, final int flags) {
        if (ss == null) {
            Logger.info("yzj-im", "MBH, safeSetSpan, ss is null, return");
            return;
        }
        if (span == null) {
            Logger.info("yzj-im", "MBH, safeSetSpan, span is null, return");
            return;
        }
        // A reversed range is dropped rather than reordered, and this check runs before clamping,
        // so end is still at least start afterwards.
        if (end < start) {
            Logger.info("yzj-im", "MBH, safeSetSpan, end < start, return");
            return;
        }

        // Values are capped to the length first and then raised to 0. With len = 5, start 3 and
        // end 9 become [3, 5], while start 7 and end 9 become an empty [5, 5].
        final int len = ss.length();
        int realStart = start;
        int realEnd = end;
        if (realStart > len) {
            Logger.info("yzj-im", "MBH, safeSetSpan, start > len, let start = len");
            realStart = len;
        }
        if (realEnd > len) {
            Logger.info("yzj-im", "MBH, safeSetSpan, end > len, let end = len");
            realEnd = len;
        }
        if (realStart < 0) {
            Logger.info("yzj-im", "MBH, safeSetSpan, start < 0, let start = 0");
            realStart = 0;
        }
        if (realEnd < 0) {
            Logger.info("yzj-im", "MBH, safeSetSpan, end < 0, let end = 0");
            realEnd = 0;
        }

        // Any exception still thrown is only logged, so callers never see a failure here.
        try {
            ss.setSpan(span, realStart, realEnd, flags);
        } catch (Exception e) {
            Logger.info("yzj-im", "MBH, safeSetSpan, exception: " + e.getMessage());
        }
    }

    /**
     * Holds the per-editor edit state between the two callbacks; the block list itself is read
     * from and changed in place on the host.
     */
    public static class MarkBlockWatcher implements TextWatcher {

        /**
         * True while afterTextChanged performs its own deletions, so the nested afterTextChanged
         * calls they trigger return at once; onTextChanged does not check it and still shifts
         * blocks for those deletions.
         */
        private boolean selfCall;
        /**
         * Leftover ranges of cut blocks, in post-edit coordinates, recorded by onTextChanged and
         * deleted by afterTextChanged; created lazily on first use.
         */
        private List<AtItem> pendingDeleteBlocks;
        private MarkBlockHost host;

        MarkBlockWatcher(MarkBlockHost host) {
            this.host = host;
        }

        /**
         * No work is needed here, because onTextChanged receives both the old length (before) and
         * the new length (count) of the changed range.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debug("MarkBlockHelper", String.format(Locale.US, "oTC, selfCall = %s, start = %d, before = %d, count = %d", String.valueOf(selfCall), start, before, count));

            // -1 means no block matched; the indexes refer to the host list after sorting.
            int firstDestroyed = -1;
            int lastDestroyed = -1;
            int firstOffset = -1;

            // 此处根据此次所修改范围，将受影响的MarkBlocks记录下索引
            if (host.getMarkBlocks() != null && host.getMarkBlocks().size() > 0) {
                // Relies on AtItem's compareTo putting blocks in ascending start order, so cut
                // blocks form one contiguous index run and every block from firstOffset onward
                // lies after the edit.
                Collections.sort(host.getMarkBlocks()); // 排序后位置大的id也不会比小的小，主要方便后面清除
                for (int i = 0; i < host.getMarkBlocks().size(); i++) {
                    final AtItem markBlock = host.getMarkBlocks().get(i);
                    // Overlap of the block [bs, be) with the replaced range [start, start +
                    // before). Block [4, 9) with start 6 and before 1 is cut. A pure insertion
                    // (before 0) cuts a block only when it falls strictly inside it; inserting at
                    // bs or at be leaves it intact.
                    if (markBlock.getStart() + markBlock.getLength() > start && markBlock.getStart() < start + before) {
                        // 当markBlock的引用区间和此次修改的区间有交集时，markBlock会被“破坏”
                        if (firstDestroyed == -1) {
                            firstDestroyed = i;
                        }
                        lastDestroyed = i;
                    }
                    // A block starting exactly at the end of the replaced range, including at the
                    // insertion point, is moved rather than cut.
                    if (markBlock.getStart() >= start + before) {
                        // 当markBlock的起始位置大于等于此时所操作文字的末尾时，需要更新偏移量
                        if (firstOffset == -1) {
                            firstOffset = i;
                        }
                    }
                }
            }
            Logger.debug("MarkBlockHelper", String.format(Locale.US, "oTC, firstDestroyed = %d, lastDestroyed = %d, firstOffset = %d", firstDestroyed, lastDestroyed, firstOffset));

            // 同步markBlock的偏移量
            if (firstOffset != -1) {
                // Net length change of the edit: replacing 2 characters with 5 moves every later
                // block right by 3, and deleting 3 moves them left by 3.
                int offset = count - before;
                for (int i = firstOffset; i < host.getMarkBlocks().size(); i++) {
                    final AtItem markBlock = host.getMarkBlocks().get(i);
                    markBlock.setStart(markBlock.getStart() + offset);
                }
            }

            // 被破坏的markBlock中没有被修改的那段，不能在此回调中直接修改，只能记录一下，等这次修改调用完后再删除

            if (firstDestroyed != -1) {
                final AtItem markBlock = host.getMarkBlocks().get(firstDestroyed);
                if (markBlock.getStart() < start) { //有没有前半部分是被保留的
                    // 记录待删除的前半部分
                    AtItem newPendingDeleteMarkBlock = new AtItem();
                    newPendingDeleteMarkBlock.setStart(markBlock.getStart());
                    // Block [4, 9) with start 6 gives a head remnant at 4 with length 2.
                    newPendingDeleteMarkBlock.setLength(start - markBlock.getStart());
                    newPendingDeleteMarkBlock.setType("cut tail remaining");
                    if (pendingDeleteBlocks == null) {
                        pendingDeleteBlocks = new ArrayList<>();
                    }
                    pendingDeleteBlocks.add(newPendingDeleteMarkBlock);
                }
            }
            if (lastDestroyed != -1) {
                final AtItem markBlock = host.getMarkBlocks().get(lastDestroyed);
                if (markBlock.getStart() + markBlock.getLength() > start + before) { //有没有后半部分是被保留的
                    // 记录待删除的后半部分
                    AtItem newPendingDeleteMarkBlock = new AtItem();
                    // The tail now begins right after the inserted text, at start + count, and its
                    // length is be - (start + before). Block [4, 9), start 6, before 1, count 0
                    // gives a tail at 6 with length 2.
                    newPendingDeleteMarkBlock.setStart(start + count);
                    newPendingDeleteMarkBlock.setLength(markBlock.getStart() + markBlock.getLength() - start - before);
                    newPendingDeleteMarkBlock.setType("cut head remaining");
                    if (pendingDeleteBlocks == null) {
                        pendingDeleteBlocks = new ArrayList<>();
                    }
                    pendingDeleteBlocks.add(newPendingDeleteMarkBlock);
                }
            }

            // 清除无效的策略
            if (firstDestroyed != -1) {
                // Removes the whole contiguous run of cut blocks in one step; this must come after
                // the remnant reads above, which index into the same list.
                host.getMarkBlocks().subList(firstDestroyed, lastDestroyed + 1).clear();
            }
            Logger.debug("MarkBlockHelper", "oTC, pendingDeleteTexts = " + (pendingDeleteBlocks == null ? "null" : Arrays.toString(pendingDeleteBlocks.toArray())));
            Logger.debug("MarkBlockHelper", "oTC, destroyed blocks deleted, dp.getMarkBlocks = " + (host.getMarkBlocks() == null ? "null" : Arrays.toString(host.getMarkBlocks().toArray())));

            // 生成新的mark block
            if (host.getAtDetails() != null && host.getAtDetails().size() > 0) { // 伪MB策略
                // 将新的MB加入到MB队列
                if (host.getMarkBlocks() == null) {
                    host.setMarkBlocks(new ArrayList<AtItem>());
                }
                int totalOffset = 0;
                for (int i = 0; i < host.getAtDetails().size(); i++) {
                    final PersonDetail personDetail = host.getAtDetails().get(i);
                    if (personDetail != null) {
                        // The length must match insertAtText's text: "null" replaces an empty name
                        // in both places, plus one for "@" and one for the trailing space.
                        // Inserting "Ann" and "Bo" at 10 gives blocks at 10 (length 5) and 15
                        // (length 4).
                        int len = (TextUtils.isEmpty(personDetail.name) ? "null" : personDetail.name).length();
                        len += 1; // 包含@字符
                        len += 1; // 包含空格（因为每次插入人名只补一个空格，多次选择，多次补空格）

                        final AtItem newMarkBlock = new AtItem();
                        newMarkBlock.setStart(start + totalOffset);
                        newMarkBlock.setLength(len);
                        newMarkBlock.setType("at");
                        newMarkBlock.setData(personDetail.wbUserId);

                        host.getMarkBlocks().add(newMarkBlock);

                        totalOffset += len;
                    }
                }
                // Clearing the details makes them apply to this one change only, so later edits
                // are not treated as mention inserts.
                host.setAtDetails(null);
                Logger.debug("MarkBlockHelper", "oTC, new mark blocks added, dp.getMarkBlocks = " + (host.getMarkBlocks() != null ? Arrays.toString(host.getMarkBlocks().toArray()) : "null"));
            } else if (count > 1 && host.getAtMap() != null && !host.getAtMap().isEmpty()) { // 手输@的时候的策略
                String inputText = s.toString().substring(start, start + count);
                final Matcher m = PhoneNumberFormatter.AT_PATTERN.matcher(inputText);
                while (m.find()) {
                    String nickName = m.group(1);
                    int mStart = m.start(1);
                    int mEnd = m.end(1);
                    int mLen = mEnd - mStart;
                    Logger.debug("MarkBlockHelper", String.format(Locale.US, "oTC, found regex match, match=%s, start=%d, end=%d, length=%d", nickName, mStart, mEnd, mLen));

                    if (!TextUtils.isEmpty(nickName)) {
                        // Any casing of "all" becomes an "all" block only when the host enables
                        // it; otherwise no block is made.
                        if ("all".equalsIgnoreCase(nickName)) {
                            if (host.isAtAllEnabled()) { // @all支持
                                final AtItem newMarkBlock = new AtItem();
                                // Match positions are relative to the inserted substring, so start
                                // is added, and 1 is subtracted to cover the preceding "@".
                                // Inserting "hi @Ann" at 20 gives mStart 4, a block start of 23
                                // and a length of 4.
                                newMarkBlock.setStart(mStart + start - 1);
                                newMarkBlock.setLength(mLen + 1); // 由于匹配中不包括前面@字符，因此要加上
                                newMarkBlock.setType("at");
                                newMarkBlock.setData("all");
                                if (host.getMarkBlocks() == null) {
                                    host.setMarkBlocks(new ArrayList<AtItem>());
                                }
                                host.getMarkBlocks().add(newMarkBlock);
                                Logger.debug("MarkBlockHelper", "oTC, found regex match, added MB:" + newMarkBlock);
                            }
                        } else {
                            // The lookup is an exact key match. Names that are missing, or that
                            // buildUserNameMap dropped as duplicates, get no block; new blocks are
                            // appended unsorted, and the next onTextChanged sorts them.
                            String uid = host.getAtMap().get(nickName);
                            if (!TextUtils.isEmpty(uid)) {
                                final AtItem newMarkBlock = new AtItem();
                                newMarkBlock.setStart(mStart + start - 1);
                                newMarkBlock.setLength(mLen + 1); // 由于匹配中不包括前面@字符，因此要加上
                                newMarkBlock.setType("at");
                                newMarkBlock.setData(uid);
                                if (host.getMarkBlocks() == null) {
                                    host.setMarkBlocks(new ArrayList<AtItem>());
                                }
                                host.getMarkBlocks().add(newMarkBlock);
                                Logger.debug("MarkBlockHelper", "oTC, found regex match, added MB:" + newMarkBlock);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.debug("MarkBlockHelper", "aTC start, selfCall = " + selfCall);

            // Nested callback caused by the deletions below; the outer call finishes the work.
            if (selfCall) {
                Logger.debug("MarkBlockHelper", "aTC is selfCall, return");
                return;
            }

            // Set before deleting, because each s.delete fires the watcher again synchronously.
            selfCall = true; // 删除前/后半段时会再次触发回调，此时不再处理

            if (pendingDeleteBlocks != null && pendingDeleteBlocks.size() > 0) {
                final AtItem pendingDeleteBlock1 = pendingDeleteBlocks.get(0);
                // Index 0 is the head remnant when one exists, since it was recorded first and
                // lies earlier in the text; with only a tail it is the tail.
                s.delete(pendingDeleteBlock1.getStart(), pendingDeleteBlock1.getStart() + pendingDeleteBlock1.getLength());
                if (pendingDeleteBlocks.size() > 1) {
                    final AtItem pendingDeleteBlock2 = pendingDeleteBlocks.get(1);
                    // pendingDeleteBlock2的起止点不能直接用，因为pendingDeleteBlock1已经被删除，
                    // 需要重新计算pendingDeleteBlock2的位置
                    s.delete(pendingDeleteBlock2.getStart() - pendingDeleteBlock1.getLength(), pendingDeleteBlock2.getStart() - pendingDeleteBlock1.getLength() + pendingDeleteBlock2.getLength());
                }
                // Cleared so the same ranges are not deleted again on the next change.
                pendingDeleteBlocks.clear();
            }

            Logger.debug("MarkBlockHelper", "aTC 1");

            selfCall = false;

            // 先移除所有的颜色span，后续拼接颜色
            ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            // Removes every foreground colour span in the text, including any not made from mark
            // blocks, so the repaint below reflects only the current block list.
            if (spans != null) {
                for (ForegroundColorSpan span : spans) {
                    if (span != null) {
                        try {
                            s.removeSpan(span);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error("yzj-im", Log.getStackTraceString(e), true);
                        }
                    }
                }
            }

            applyColorSpans(host.getResources(), s, host.getMarkBlocks());

            Logger.debug("MarkBlockHelper", "aTC 2");
        }
    }

    /**
     * Exact, case-sensitive match on "at" or "link"; null gives false.
     */
    public static boolean isAtOrLinkType(String atType) {
        return "at".equals(atType) || "link".equals(atType);
    }

    public static void addMarkBlockWatcher(EditText editText, MarkBlockHost host) {
        // Each call adds another watcher with its own pending state, while the block list stays
        // shared through the host.
        editText.addTextChangedListener(new MarkBlockWatcher(host));
    }

    public static void applyAtFromIntent(EditText editText, MarkBlockHost host, Intent data) {
        // When the user typed "@" to open the picker, the character just before the cursor is
        // removed so the inserted "@name " does not double it.
        final boolean isEnterAtByHand = data.getBooleanExtra("isEnterAtByHand", false);
        if (isEnterAtByHand) {
            //手动输入@时，删除 ＠
            editText.getText().replace(editText.getSelectionEnd() - 1, editText.getSelectionEnd(), "");
        }
        final boolean atAll = data.getBooleanExtra("at_all", false);

        // Unchecked cast of the picker result. When the Intent carries none, the list is taken
        // from the ObjectHolder singleton and then cleared there, so it is consumed once.
        List<PersonDetail> atDetails = (List<PersonDetail>) data.getSerializableExtra("reply_contact_result");
        if (atDetails == null) {
            atDetails = (List<PersonDetail>) ObjectHolder.getInstance().getObject();
            ObjectHolder.getInstance().setObject(null);
        }

        // Mention-all inserts a synthetic "all" entry, then only those picked details whose
        // sortLetter equals the robot string resource. Other picked people are not inserted.
        if (atAll) {
            PersonDetail person = new PersonDetail();
            person.name = "all";
            person.wbUserId = "all";
            List<PersonDetail> atAllDetails = new ArrayList<>();
            atAllDetails.add(person);

            // 此处要把系统账号的成员也加进来
            if (atDetails != null && atDetails.size() > 0) {
                final String robot = editText.getContext().getString(R.string.robot);
                for (int i = 0; i < atDetails.size(); i++) {
                    PersonDetail personDetail = atDetails.get(i);
                    if (robot.equals(personDetail.sortLetter)) {
                        atAllDetails.add(personDetail);
                    }
                }
            }
            insertAtText(editText, host, atAllDetails);
        } else if (atDetails != null && atDetails.size() > 0) {
            insertAtText(editText, host, atDetails);
        }
    }

    /**
     * setAtDetails must come before replace, because replace fires onTextChanged synchronously and
     * that call consumes the details to build blocks. The text replaces the current selection, or
     * is inserted at the cursor when nothing is selected.
     */
    public static void insertAtText(EditText editText, MarkBlockHost host, List<PersonDetail> atDetails) {
        if (atDetails == null || atDetails.size() == 0) {
            return;
        }
        host.setAtDetails(atDetails);

        StringBuilder atSpans = new StringBuilder();
        for (int i = 0; i < atDetails.size(); i++) {
            PersonDetail personDetail1 = atDetails.get(i);
            if (personDetail1 != null) {
                atSpans.append("@")
                        .append(TextUtils.isEmpty(personDetail1.name) ? "null" : personDetail1.name)
                        .append(" "); //输入@后自动加上空格

            }
        }

        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        editText.getText().replace(selectionStart, selectionEnd, atSpans.toString());
    }

    /**
     * Owner of the state the watcher shares. getMarkBlocks must return a mutable list, because the
     * watcher sorts it, edits its items, clears a subList and appends to it.
     */
    public interface MarkBlockHost {
        Resources getResources();

        List<AtItem> getMarkBlocks();

        void setMarkBlocks(List<AtItem> markBlocks);

        List<PersonDetail> getAtDetails();

        void setAtDetails(List<PersonDetail> details);

        Map<String, String> getAtMap();

        boolean isAtAllEnabled();
    }

    /**
     * 根据初始 @名单 创建 昵称-uid 映射，重名的昵称不放入映射 <br>
     * 同时把成员及当前用户按id加入idPersonDetailMap
     */
    public static Map<String, String> buildUserNameMap(@NonNull List<PersonDetail> atDetails, Map<String, PersonDetail> idPersonDetailMap) {
        Map<String, String> userMap = new HashMap<>();
        Set<String> duplicateNames = new HashSet<>();
        for (int i = 0; i < atDetails.size(); i++) {
            PersonDetail personDetail = atDetails.get(i);
            if (personDetail != null && !TextUtils.isEmpty(personDetail.name) && !TextUtils.isEmpty(personDetail.wbUserId)) {
                // A name seen a second time is marked as a duplicate. put still overwrites it
                // here, and the loop at the end removes every such name, so two entries named "Li"
                // leave no "Li" key.
                if (userMap.containsKey(personDetail.name)) {
                    duplicateNames.add(personDetail.name);
                }
                userMap.put(personDetail.name, personDetail.wbUserId);
            }

            // 将所有成员的信息加入idPersonDetailMap
            if (idPersonDetailMap != null) {
                // The id map is filled separately from the name map and needs an id and a name. A
                // later entry with the same id replaces the earlier one.
                if (personDetail != null && !TextUtils.isEmpty(personDetail.id) && !TextUtils.isEmpty(personDetail.name)) {
                    idPersonDetailMap.put(personDetail.id, personDetail);
                }
            }
        }

        // 当前用户也要加入idPersonDetailMap
        if (idPersonDetailMap != null) {
            // The current user is stored under both the team id and the external id. Because this
            // runs after the members loop, it replaces any member stored under the same id.
            idPersonDetailMap.put(Me.get().id, Me.get().getMe()); // 团队id
            idPersonDetailMap.put(Me.get().getExtId(), Me.get().getMe()); // 外部id
        }

        for (String duplicateName : duplicateNames) {
            userMap.remove(duplicateName);
        }
        return userMap;
    }

    public static JSONArray toJsonArray(@Nullable List<AtItem> atItems) {
        // Returns null, not an empty array, for a null or empty list. Null items are skipped, so a
        // list of only nulls gives an empty array.
        if (atItems == null || atItems.size() == 0) {
            return null;
        }
        final JSONArray ja = new JSONArray();
        for (AtItem atItem : atItems) {
            if (atItem != null) {
                ja.put(atItem.toJSONObject());
            }
        }
        return ja;
    }

    public static String toJsonString(@Nullable List<AtItem> atItems) {
        final JSONArray json = toJsonArray(atItems);
        // The null from an empty list is passed through as a null string.
        return json == null ? null : json.toString();
    }

    public static List<AtItem> parseMarkBlocks(@Nullable JSONArray json) {
        // Returns null for a null or empty array. An element that is not an object makes
        // getJSONObject throw and is skipped; missing fields become "" and 0 through optString and
        // optInt.
        if (json == null || json.length() == 0) {
            return null;
        }
        final List<AtItem> foundAtItems = new ArrayList<>(json.length());
        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = json.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                final AtItem atItem = new AtItem();
                atItem.setType(jsonObject.optString("type"));
                atItem.setData(jsonObject.optString("data"));
                atItem.setStart(jsonObject.optInt("start"));
                atItem.setLength(jsonObject.optInt("length"));
                foundAtItems.add(atItem);
            }
        }
        return foundAtItems;
    }

    public static List<AtItem> parseMarkBlocksFromString(@Nullable String jsonString) {
        // An empty string returns null directly. Invalid JSON leaves blocks null, which
        // parseMarkBlocks also turns into null.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONArray blocks = null;
        try {
            blocks = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseMarkBlocks(blocks);
    }
}
