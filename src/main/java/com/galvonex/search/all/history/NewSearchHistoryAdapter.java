/*
 * Shows saved search history entries in a RecyclerView, and draws each row and its click behaviour
 * from the entry's numeric search type. setHistories replaces the backing list, and
 * onBindViewHolder routes to bindHolder. bindHolder picks an icon and title from the entry's
 * SearchInfo and attaches a click handler. That handler opens the matching person, group, message,
 * web page, portal or chat, then notifies the optional ItemClickListener. Chat-record entries
 * first check on an IO thread that the group can still be loaded. Back on the main thread they
 * either open the message or show a dialog.
 */
package com.galvonex.search.all.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.context.AppContextHolder;
import com.galvonex.framework.router.Router;
import com.galvonex.res.search.R;
import com.galvonex.search.base.SearchActionManager;
import com.galvonex.search.base.SearchDataProvider;
import com.galvonex.search.dao.history.SearchHistory;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.RobotSearchBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.SearchKeywordEvent;
import com.galvonex.search.router.SearchRouter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>新的历史数据adapter</p>
 */
public class NewSearchHistoryAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list; setHistories clears and refills it rather than keeping the caller's
     * list.
     */
    private List<SearchHistory> historyList;
    /**
     * Optional; when null, clicks still run the type-specific action but nobody else is told.
     */
    private ItemClickListener itemClickListener;
    /**
     * Used for inflation, image loading, dialogs and routing. The in-app portal branch casts it to
     * Activity, so it must be one for that path.
     */
    private Context mContext;

    public NewSearchHistoryAdapter(Context mContext) {
        this.mContext = mContext;
        this.historyList = new ArrayList<>();
    }

    /**
     * A message dialog with only a confirm button whose listener is null, so pressing the button
     * just dismisses it.
     */
    private void showMessageDialog(String message) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setMessage(message).setNegativeButton(mContext.getString(R.string.m_search_text_confirm), null);
            dialog.create().show();
    }

    /**
     * <p>获取用户头像</p>
     * @param person 用户详情数据
     * @return 头像url
     */
    private String getPersonAvatarUrl(PersonDetail person){
        // A missing person gives a null URL, which bindHolder hands to the avatar loader as is.
        if (person == null){
            return null;
        }
        String bigUrl = person.photoUrl;
        // Bit 2 of hasOpened selects the full-size photo. For hasOpened = 4 (binary 100), 4 >> 2
        // is 1 and 1 & 1 is 1, so photoUrl is returned. For 3, 3 >> 2 is 0, so the 180-size URL is
        // returned. Negative values always get the sized URL.
        boolean isOriginUrl = person.hasOpened >= 0 && (person.hasOpened >> 2 & 1) == 1;
        String smallUrl = ImageLoader.getSizedPhotoUrl(bigUrl,180);
        return isOriginUrl?bigUrl:smallUrl;
    }

    /**
     * Confirms that the group behind a chat-record entry can still be loaded before opening the
     * message. The lookup runs on the IO scheduler, and the result is delivered on the main
     * thread, so the dialog and the navigation run on the UI thread.
     */
    @SuppressLint("CheckResult")
    private void checkAndOpenGroup(final SearchInfo searchInfo) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Each missing link counts as not existing and leads to the exit-group tip: no
                // info, no group, an empty groupId, or loadGroup returning null.
                boolean exist = searchInfo != null &&
                        searchInfo.group != null
                        && !TextUtils.isEmpty(searchInfo.group.groupId) &&
                        SearchActionManager.getDataProvider().loadGroup(searchInfo.group.groupId) != null;
                // A single value is emitted and the subscriber acts on that one value.
                e.onNext(exist);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isExit) throws Exception {
                onGroupChecked(isExit);
            }

            protected void onGroupChecked(Boolean isExit) {
                if (isExit) {
                    // When the group exists but the entry has no message, nothing opens and no
                    // dialog is shown.
                    if (searchInfo.message != null) {
                        String msgId = searchInfo.message.msgId;
                        String sendTime = searchInfo.message.sendTime;
                        SearchRouter.openMessage(mContext, searchInfo.group.groupId, msgId, sendTime);
                    }
                } else {
                    showMessageDialog(mContext.getString(R.string.m_search_exit_group_tips));
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError(throwable);
            }

            // A failed lookup ends here with no action, so the user sees neither the message nor
            // the tip.
            protected void onError(Throwable throwable) {
            }
        });

    }


    /**
     * The view type argument is ignored; every row uses the same layout.
     */
    public HistoryViewHolder createHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_new_item, parent, false);
        return new HistoryViewHolder(view);
    }

    public void bindHolder(final HistoryViewHolder holder, int i) {
        if (holder == null) {
            return;
        }
        // Positions outside the list are skipped, and such a row is left as it was.
        if (historyList.size() > 0 && historyList.size() > i) {
            // The divider is hidden only on the last row. With 3 entries, position 2 gets GONE and
            // positions 0 and 1 get VISIBLE.
            holder.dividerView.setVisibility(i == historyList.size() - 1 ? View.GONE : View.VISIBLE);
            SearchHistory newHistory = historyList.get(i);
            String keyword = newHistory.getKeyWord();
            // searchType and searchInfo are final because the click listener created below
            // captures them.
            final int searchType = newHistory.getSearchType();
            final SearchInfo searchInfo = (SearchInfo) newHistory.getSearchInfo();
            // A row without a SearchInfo is cleared and gets no click handler from this call.
            if (searchInfo == null) {
                holder.titleView.setText("");
                holder.iconView.setVisibility(View.GONE);
                holder.smallIconView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
                return;
            }
            String avatarUrl;
            JSONObject jsonObject;
            // Each branch sets the visibility of both icon views because holders are reused across
            // types. Person and group rows use the round avatar view, while file, portal, document
            // and robot rows use the small icon.
            switch (searchType) {
                // person
                case 110:
                case 120:
                case 130:
                case 140:

                    // The title reads searchInfo.person directly, so person entries need a
                    // non-null person.
                    avatarUrl = getPersonAvatarUrl(searchInfo.person);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.smallIconView.setVisibility(View.GONE);
                    ImageLoader.loadAvatar(mContext, avatarUrl, holder.iconView, R.drawable.common_img_people);

                    holder.titleView.setText(searchInfo.person.name);
                    break;
                // group
                case 210:
                case 410:
                    // headerUrl is preferred, and photoUrl is the fallback when headerUrl is
                    // empty.
                    avatarUrl = searchInfo.group.headerUrl;
                    if (TextUtils.isEmpty(avatarUrl)) {
                        avatarUrl = searchInfo.group.photoUrl;
                    }
                    // A relative path such as "/img/g.png" gets the app host prepended. Values
                    // that are empty or already start with "http" pass through unchanged.
                    avatarUrl = (TextUtils.isEmpty(avatarUrl) || avatarUrl.startsWith("http")) ? avatarUrl : AppContextHolder.getHost() + avatarUrl;

                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.smallIconView.setVisibility(View.GONE);
                    ImageLoader.loadAvatar(mContext, avatarUrl, holder.iconView, R.drawable.common_img_people);

                    holder.titleView.setText(searchInfo.group.groupName);
                    break;
                // keyword history
                case 220:
                case 230:

                    // Keyword entries show a fixed history icon and the stored keyword rather than
                    // anything from SearchInfo.
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.smallIconView.setVisibility(View.GONE);
                    holder.iconView.setImageResource(R.drawable.search_history_chat_history);

                    holder.titleView.setText(keyword);
                    break;
                // messages carrying a file or document
                case 310:
                case 320:
                case 330:
                    if (searchInfo.message != null) {
                        String paramJson = searchInfo.message.paramJson;
                        jsonObject = new JSONObject();
                        // With an empty paramJson the empty object is used for this row.
                        if (!StringUtils.isEmpty(paramJson)) {
                            try {
                                jsonObject = new JSONObject(paramJson);
                            } catch (JSONException e) {
                                // A malformed paramJson is logged and the row keeps the empty
                                // object, so the title and extension come out blank.
                                e.printStackTrace();
                            }
                        }
                        // The title prefers the JSON name field and falls back to fileName when
                        // name is empty. optString returns an empty string for missing keys, so
                        // JSON with neither field gives a blank title.
                        String dataName = jsonObject.optString("name");
                        String fileName = TextUtils.isEmpty(dataName) ? jsonObject.optString("fileName") : dataName;
                        String fileExt = jsonObject.optString("ext");

                        holder.titleView.setText(fileName);

                        holder.iconView.setVisibility(View.GONE);
                        holder.smallIconView.setVisibility(View.VISIBLE);
                        // Smart documents read their extension from fileExt and use the smart-doc
                        // icon set. Other files map the ext field through getGroupType.
                        if (searchInfo.message.isSmartDoc()) {
                            fileExt = jsonObject.optString("fileExt");
                            holder.smallIconView.setImageResource(SearchActionManager.getDataProvider().getSmartDocIcon(fileExt, true));
                        } else {
                            holder.smallIconView.setImageResource(SearchActionManager.getDataProvider().getGroupType(fileExt));
                        }
                    }
                    break;
                // app portal
                case 420:
                    // The portal model is used without a null check, so portal entries need it
                    // set; the robot branch below reads its bean the same way.
                    final PortalModel portalModel = searchInfo.getAppPortalModel();
                    holder.iconView.setVisibility(View.GONE);
                    holder.smallIconView.setVisibility(View.VISIBLE);

                    // fIsBout selects the logo with a corner label carrying the recommend string;
                    // otherwise the plain logo is loaded. Both use the default app image as
                    // placeholder.
                    if (portalModel.fIsBout) {
                        ImageLoader.loadWithCornerLabel(mContext, 7, portalModel.getAppLogo(), holder.smallIconView, R.drawable.app_img_app_normal, DeviceUtils.getStringById(R.string.m_search_recommend));
                    } else {
                        ImageLoader.loadImage(mContext, portalModel.getAppLogo(), holder.smallIconView, R.drawable.app_img_app_normal);
                    }
                    holder.titleView.setText(portalModel.getAppName());
                    break;
                // knowledge document
                case 430:
                    holder.iconView.setVisibility(View.GONE);
                    holder.smallIconView.setVisibility(View.VISIBLE);
                    holder.smallIconView.setImageResource(R.drawable.search_knowledge_doc_icon);
                    holder.titleView.setText(searchInfo.getKnowledgeDocBean().title);
                    break;
                // robot
                case 440:
                    final RobotSearchBean robotSearchBean = searchInfo.getRobotSearchBean();
                    holder.iconView.setVisibility(View.GONE);
                    holder.smallIconView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, robotSearchBean.robotImg, holder.smallIconView, R.drawable.app_img_app_normal);
                    holder.titleView.setText(robotSearchBean.robotName);
                    break;
            }

            // The listener is recreated on each bind so it captures this row's searchType,
            // searchInfo and keyword. The outer listener is notified after the type action in
            // every case except a robot entry without its bean, which returns early.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (searchType) {
                        case 110:
                        case 120:
                            SearchRouter.openPerson(mContext, searchInfo.person);
                            break;
                        case 130:
                        case 140:
                            // Types 130 and 140 first ask the data provider for a person by id and
                            // open that one. If the callback delivers null, the stored person is
                            // opened instead.
                            SearchActionManager.getDataProvider().selectPersonById(mContext, searchInfo.person.id, new SearchDataProvider.PersonPickListener() {
                                @Override
                                public void onPersonPicked(PersonDetail person) {
                                    if (person != null) {
                                        SearchRouter.openPerson(mContext, person);
                                    } else {
                                        SearchRouter.openPerson(mContext, searchInfo.person);
                                    }
                                }
                            });
                            break;
                        case 210:
                            SearchRouter.openGroup(mContext, searchInfo.group);
                            break;
                        case 35:// 群聊天记录
                            // Nothing opens directly here; checkAndOpenGroup confirms the group
                            // first and may show a dialog instead.
                            checkAndOpenGroup(searchInfo);
                            break;
                        case 220:
                        case 230:
                            // The event carries the type stored inside SearchInfo, not this row's
                            // searchType, together with the row's keyword.
                            SearchKeywordEvent event = new SearchKeywordEvent(searchInfo.searchType, keyword);
                            EventBus.getDefault().post(event);
                            break;
                        case 310:
                        case 320:
                        case 330:
                            if (searchInfo.message != null) {
                                // Smart documents open a web page built from the webpageUrl,
                                // appName and lightAppId fields, and nothing opens when paramJson
                                // is empty. If parsing fails, all three values are empty strings
                                // and are still passed on. Other file messages go to
                                // openSearchInfo.
                                if (searchInfo.message.isSmartDoc()){
                                    if (!StringUtils.isEmpty(searchInfo.message.paramJson)){
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject = new JSONObject(searchInfo.message.paramJson);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String url = jsonObject.optString("webpageUrl");
                                        String title = jsonObject.optString("appName");
                                        String id = jsonObject.optString("lightAppId");
                                        SearchRouter.openWebPage(mContext,url,title,id);
                                    }
                                }else{
                                    SearchRouter.openSearchInfo(mContext, searchInfo);
                                }
                            }
                            break;
                        case 410:
                            SearchRouter.openGroupDetail(mContext, searchInfo.group);
                            break;
                        case 430:
                            KnowledgeDocBean doc = searchInfo.getKnowledgeDocBean();
                            // The document link is the app host plus the fixed detail path, with
                            // the document id appended as the id query value.
                            String docHost = AppContextHolder.getHost()+"/yzj-info/doc/detail?id="+doc.id;
                            SearchRouter.openWebPage(mContext,docHost, doc.title, "10879");
                            break;
                        case 420:
                            final PortalModel currentModel = searchInfo.getAppPortalModel();
                            // The router opens the portal when no group exists for the app id or
                            // openStatus is 1. Only otherwise is it opened in-app, which casts
                            // mContext to Activity.
                            if (!SearchActionManager.getDataProvider().isGroupExist(currentModel.getAppId()) || currentModel.openStatus == 1) {
                                SearchRouter.openPortal(mContext, currentModel);
                            } else {
                                SearchActionManager.getDataProvider().openPortalInApp((Activity) mContext, currentModel);
                            }
                            // does not continue into the robot handling below
                            break;
                        case 440:
                            final RobotSearchBean robotSearchBean = searchInfo.getRobotSearchBean();
                            if (robotSearchBean == null) {
                                return;
                            }
                            // The chat route gets the robot's group id, the robot id as userId and
                            // the robot name as title.
                            Bundle bundle = new Bundle();
                            bundle.putString("groupId", robotSearchBean.groupId);
                            bundle.putString("userId", robotSearchBean.robotId);
                            bundle.putString("title", robotSearchBean.robotName);
                            Router.createRoute(mContext, "cloudhub://chat/activity").withBundle(bundle).open();
                            break;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.itemView);
                    }
                }
            });
        }
    }

    /**
     * Clicks read this field when they happen, so a new listener applies to rows that are already
     * bound too.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Copies the entries into the adapter's own list without notifying the RecyclerView, so the
     * caller must trigger a refresh. A null list makes addAll throw.
     */
    public void setHistories(List<SearchHistory> list) {
        this.historyList.clear();
        this.historyList.addAll(list);
    }

    @Override
    public int getItemCount() {
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only returns HistoryViewHolder.
        this.bindHolder((HistoryViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.createHolder(viewGroup, i);
    }

    /**
     * Looks up the four row views once from search_history_new_item, so binding needs no view
     * lookups.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageView smallIconView;
        public View dividerView;

        public HistoryViewHolder(View view) {
            super(view);

            iconView = view.findViewById(R.id.iv_head_history);
            smallIconView = view.findViewById(R.id.iv_head_history_small);
            titleView = view.findViewById(R.id.tv_title_history);
            dividerView = view.findViewById(R.id.diverLine);
        }
    }

    /**
     * Called with the clicked row view after the row's own navigation has run.
     */
    public interface ItemClickListener {
        void onItemClick(View v);
    }

}
