/*
 * Renders a shared business-card message. bindCard parses the entity, wires click and long-press
 * handling on the card view, then fills the card from the person cache when it can. Otherwise it
 * shows the fields the message carries while a person query refreshes them. showDetail writes a
 * PersonDetail into the avatar, the name and three info lines, and is called both directly and
 * from the async callback. The card view's tag holds the entity bound last, which both the click
 * handler and the async callback read, so a reused holder acts on and shows only its latest
 * message.
 */
package com.galvonex.im.chat.adapter.viewholder.appShareMsg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.PersonQueryRequest;
import com.dornemex.eas.eclite.message.openserver.PersonQueryResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.im.chat.adapter.action.BusinessCardHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.utils.AsyncTaskUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BusinessCardMsgHolder extends ContentHolder {
    private Activity mAct;
    private View cardView;
    private ImageView mIconView;
    private TextView nameView;
    /**
     * Slots for job title, department and company, in that order. showDetail packs the non-empty
     * values into them from the top, so a slot shows whichever value lands there rather than a
     * fixed field.
     */
    List<TextView> infoViews = new ArrayList<>();
    private TextView footerView;

    private BusinessCardHandler.BusinessCardListener cardClickListener;

    public BusinessCardMsgHolder(Activity activity, View view, BusinessCardHandler.BusinessCardListener cardClickListener) {
        super(view);
        mAct = activity;
        this.cardClickListener = cardClickListener;
        cardView = view.findViewById(R.id.business_view);
        mIconView = view.findViewById(R.id.person_icon);
        nameView = view.findViewById(R.id.person_name);
        footerView = view.findViewById(R.id.chatting_share_footer_text);

        infoViews.add((TextView) view.findViewById(R.id.person_job));
        infoViews.add((TextView) view.findViewById(R.id.person_dept));
        infoViews.add((TextView) view.findViewById(R.id.person_company));
    }

    /**
     * A null detail is ignored and the previous content stays on screen; the entity parameter is
     * not read here.
     */
    private void showDetail(PersonDetail detail, final BusinessCardMsgEntity entity) {
        if (detail == null) {
            return;
        }
        ImageLoader.loadImage(mAct, detail.photoUrl, mIconView, R.drawable.common_img_people);
        setTextOrEmpty(nameView, detail.name);

        // Every slot is cleared first, because fewer than three values may be written below and an
        // untouched slot would keep text from an earlier bind.
        for (TextView infoView : infoViews) {
            infoView.setText("");
        }
        // Holds at most three entries, matching the three infoViews, so infoViews.get(i) stays in
        // range. Example: no job title, department D and company C give ["D", "C"]; slot 0 shows
        // D, slot 1 shows C and slot 2 stays blank.
        List<String> dataList = new ArrayList<>();
        if (!TextUtils.isEmpty(detail.jobTitle) && isValidText(detail.jobTitle)) {
            dataList.add(detail.jobTitle);
        }
        if (!TextUtils.isEmpty(detail.department) && isValidText(detail.department)) {
            dataList.add(detail.department);
        }
        if (!TextUtils.isEmpty(detail.company_name) && isValidText(detail.company_name)) {
            dataList.add(detail.company_name);
        }
        for (int i = 0; i < dataList.size(); i++) {
            TextView infoView = infoViews.get(i);
            String info = dataList.get(i);
            setTextOrEmpty(infoView, info);
        }

        footerView.setText(R.string.bussiness_share_footer);
    }

    private void setTextOrEmpty(TextView view, String text) {
        view.setText(isValidText(text) ? text : "");
    }

    /**
     * The literal string "null" counts as empty, so such a value is never displayed.
     */
    private boolean isValidText(String text) {
        return !TextUtils.isEmpty(text) && !TextUtils.equals(text, "null");
    }

    /**
     * Nothing is bound for a null entity, or for one with no extUserId after parsing; in that case
     * listeners and text from any earlier bind stay on the view.
     */
    public void bindCard(final BusinessCardMsgEntity entity, MsgDataSource dataSource) {
        if (entity == null) {
            return;
        }
        entity.parseParam();

        if (TextUtils.isEmpty(entity.extUserId)) {
            return;
        }
        // The tag, not the captured entity, is what the click handler reads and what the async
        // callback compares against, so both follow the entity bound last.
        cardView.setTag(entity);
        cardView.setOnLongClickListener(dataSource.longClickListener);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardClickListener != null) {
                    BusinessCardMsgEntity entity = (BusinessCardMsgEntity) view.getTag();
                    cardClickListener.handleBusinessCard(entity);
                }
            }
        });

        getFrameHolder().bindContentView(cardView, entity);

        PersonDetail personDetail = PersonCache.getInstance().getPersonByExtId(entity.extUserId);
        // A cached person is shown as-is, except when it is the current user and the cache has no
        // company name; that case falls through to a server query. Example: a cache hit for
        // another user is shown and the method returns; a hit for the current user with an empty
        // company_name gets the placeholder plus a refresh.
        if (personDetail != null && (!Me.get().isCurrentMe(entity.extUserId) || !TextUtils.isEmpty(personDetail.company_name))) {
            showDetail(personDetail, entity);
            return;
        }

        // Show what the message carries first, then refresh from the server
        personDetail = new PersonDetail();
        personDetail.name = entity.title;
        personDetail.department = entity.content;
        personDetail.photoUrl = entity.thumbUrl;
        showDetail(personDetail, entity);
        AsyncTaskUtils.runAsync(new ObservableOnSubscribe<PersonDetail>() {
            @Override
            public void subscribe(ObservableEmitter<PersonDetail> emitter) throws Exception {
                PersonQueryResponse personQueryResponse = new PersonQueryResponse();
                PersonQueryRequest personQueryRequest = new PersonQueryRequest();
                personQueryRequest.getCrm = true;
                JSONArray extids = new JSONArray();
                extids.put(entity.extUserId);
                personQueryRequest.extids = extids.toString();
                NetClient.sendRequest(personQueryRequest, personQueryResponse);

                // If the response fails, lists nobody, or its first entry parses to null, the
                // emitter only completes. The consumer then never runs and the placeholder stays.
                if (personQueryResponse.isOk() && personQueryResponse.persons != null
                        && !personQueryResponse.persons.isEmpty()) {
                    PersonDetail detail = personQueryResponse.persons.get(0).parserToPerson(null);
                    if (detail != null) {
                        // Saving to the cache lets the next bind for this extUserId take the
                        // cached branch above.
                        PersonCache.getInstance().savePerson(detail, true);
                        emitter.onNext(detail);
                        emitter.onComplete();
                        return;
                    }
                }
                emitter.onComplete();
            }
        }, new Consumer<PersonDetail>() {
            @Override
            public void accept(PersonDetail personDetail) throws Exception {
                // A result that arrives after the holder was rebound to another message is
                // dropped, so it cannot overwrite that message's card.
                if (cardView.getTag() != entity) {
                    return;
                }
                showDetail(personDetail, entity);
            }
        });
    }
}
