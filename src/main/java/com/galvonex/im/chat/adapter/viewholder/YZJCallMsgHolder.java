/*
 * Extends the text holder for call messages. It runs the full text bind, then replaces the body
 * with paramJson's "desc" field and loads its "logo" URL into a call icon with Glide. Tapping the
 * body or the icon opens paramJson's "uri" through AppLinkUtils. The parent's double-click detail
 * action is removed.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MsgActions.MsgActionListener;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.entity.TextMsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class YZJCallMsgHolder extends TextMsgHolder {
    private ImageView callIcon;

    public YZJCallMsgHolder(Activity activity, View view, MsgActionListener listener) {
        super(activity, view, listener);
        callIcon = itemView.findViewById(R.id.iv_yzj_call);

    }


    /**
     * paramJson is parsed again on every tap. Invalid JSON is only printed and nothing opens, and
     * a missing "uri" key gives optString's empty string.
     */
    private void openCallUri(Context context, TextMsgEntity entity) {
        try {
            JSONObject object = new JSONObject(entity.paramJson);

            String uri = object.optString("uri");
            AppLinkUtils.openLink(context, uri, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void bind(final TextMsgEntity entity, MsgDataSource source) {
        super.bind(entity, source);
        contentText.setDoubleClickCallBack(null);

        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCallUri(activity, (TextMsgEntity) v.getTag());
            }
        });


        callIcon.setVisibility(View.VISIBLE);
        // The icon reuses the entity that the parent stored on contentText, so both tap paths read
        // the same message.
        callIcon.setTag(contentText.getTag());
        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCallUri(activity, (TextMsgEntity) v.getTag());
            }
        });

        try {
            JSONObject paramJson = new JSONObject(entity.paramJson);
            String desc = paramJson.optString("desc");
            String logo = paramJson.optString("logo");
            // This overwrites the linkified body that the parent set. If paramJson is invalid, the
            // parent's body remains and the icon gets no new image.
            contentText.setText(desc);
            Glide.with(activity)
                    .load(logo)
                    .into(callIcon);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
