/*
 * Renders a single news-style card from a message's first attachment: title, optional rounded
 * cover image, summary text and, for model 4, a row of up to three action buttons. The constructor
 * fixes the cover's aspect ratio from a shared static value that getPictureRatio reads once from
 * feature config. bindMessage resets recycled state, then fills views and wires clicks to the
 * MessageActionListener, either opening links or sending event messages.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.Transformation;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.im.chat.adapter.action.MessageActionHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import transformations.CenterCropTransformation;
import transformations.RoundedCornersTransformation;

public class ImageTextMsgHolder extends ContentHolder {

    private TextView titleView;
    private ImageView newsImageView;

    private View newsView;
    private View buttonView;
    private LinearLayout buttonContainer;

    private TextView contentView;
    private MessageActionHandler.MessageActionListener clickListener;
    /**
     * Centre crop followed by 6dp rounding of only the top corners, reused for every cover load.
     */
    private Transformation[] imageTransformations;
    private Activity activity;
    /**
     * Static cache shared by every holder: formatted once per process and never refreshed
     * afterwards.
     */
    private static String pictureRatio;

    public ImageTextMsgHolder(final Activity activity, View view, MessageActionHandler.MessageActionListener clickListener) {
        super(view);
        this.clickListener = clickListener;
        this.activity = activity;
        newsView = view.findViewById(R.id.single_news_view);
        titleView = view.findViewById(R.id.single_news_title);
        // The cover uses a ConstraintLayout ratio "h,R:1", so its height follows its width; with R
        // = 1.80 a 360px-wide image is 200px tall.
        newsImageView = view.findViewById(R.id.single_news_img);
        ((ConstraintLayout.LayoutParams) newsImageView.getLayoutParams()).dimensionRatio = "h," + getPictureRatio() + ":1";
        contentView = view.findViewById(R.id.single_news_content);
        buttonView = view.findViewById(R.id.single_news_btn_view);
        buttonContainer = view.findViewById(R.id.single_news_all_btn_view);

        int radius = ScreenUtils.dip2px(activity, 6);
        imageTransformations = new Transformation[]{
                new CenterCropTransformation(activity),
                new RoundedCornersTransformation(activity, radius, 0, RoundedCornersTransformation.CornerType.TOP)
        };
    }

    /**
     * Reads publicAccountPictureWH from feature config with default 1.8; a value that does not
     * parse keeps 1.8, and the result is formatted with two decimals in Locale.US so the decimal
     * point is always a dot, e.g. 1.5 becomes "1.50".
     */
    public static String getPictureRatio() {
        if (pictureRatio == null) {
            float ratio = 1.8f;
            try {
                ratio = Float.parseFloat(FeatureConfigsManager.getInstance().getConfig("publicAccountPictureWH", "1.8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            pictureRatio = String.format(Locale.US, "%.2f", ratio);
        }
        return pictureRatio;
    }

    /**
     * dataSource is dereferenced at once for the long-click listener, so it must not be null here.
     */
    public void bindMessage(final ImageTextMsgEntity entity, final MsgDataSource dataSource) {
        if (entity == null) {
            return;
        }
        newsView.setOnLongClickListener(dataSource.longClickListener);
        // Buttons and visibilities are reset first because a recycled view may still hold the
        // previous message's buttons.
        buttonContainer.removeAllViews();
        buttonView.setVisibility(View.GONE);
        newsView.setVisibility(View.VISIBLE);
        // Without paramJson the card shows the unknown-type text in both title and content, hides
        // the image and removes the click handler.
        if (entity.paramJson == null) {
            titleView.setText(activity.getString(R.string.chat_message_type_unkonw, entity.content));
            contentView.setText(activity.getString(R.string.chat_message_type_unkonw, entity.content));
            contentView.setVisibility(View.VISIBLE);
            newsImageView.setVisibility(View.GONE);
            newsView.setOnClickListener(null);
            return;
        }
        newsImageView.setVisibility(View.VISIBLE);

        // With no attachments the method returns after only making the image view visible; title
        // and content are left untouched.
        if (entity.attaches == null || entity.attaches.size() < 1) {
            return;
        }
        try {
            ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWS;
            // Model 1 (template) and a blank picUrl both hide the cover; otherwise the
            // attachment's imageUrl is loaded with the top-corner placeholder.
            boolean template = entity.model == 1;
            if (StringUtils.isBlank(entity.attaches.get(0).picUrl) || template) {
                newsImageView.setVisibility(View.GONE);
            } else {
                entity.attaches.get(0).imageStatus = status;
                ImageLoader.loadImageWithTransforms(activity, entity.attaches.get(0).imageUrl, newsImageView, R.drawable.layer_list_img_placeho_top_corners,
                        imageTransformations);
            }

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        titleView.setText(entity.attaches.get(0).title);
        if (!TextUtils.isEmpty(entity.attaches.get(0).dateTime)) {
            try {
                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                simple.format(simple.parse(entity.attaches.get(0).dateTime));
            } catch (Exception e) {

            }
        }

        // The attachment's name is the summary line; an empty name hides the content view
        // entirely.
        String text = entity.attaches.get(0).name;
        if (TextUtils.isEmpty(text)) {
            contentView.setText(null);
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(text);
            contentView.setVisibility(View.VISIBLE);
        }

        // Tapping the card opens the first attachment's value with its appid and index 0.
        newsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null && entity.attaches != null
                        && entity.attaches.size() > 0) {
                    clickListener.openLinkWithCallback(entity.attaches.get(0).value, entity.attaches.get(0).appid, entity, 0);
                }
            }
        });

        // Model 4 adds action buttons taken from the first attachment; with a null or empty list
        // the button row stays hidden.
        if (entity.model == 4) {
            List<ModelButton> buttons = entity.attaches.get(0).buttons;
            buttonContainer.removeAllViews();
            if (buttons == null || buttons.isEmpty()) {
                return;
            }

            int buttonCount = 0;
            boolean isFirst = true;
            for (final ModelButton button : buttons) {
                // At most three buttons are shown; with five buttons, three text views and two
                // dividers are added.
                if (buttonCount + 1 > 3) {
                    break;
                }
                buttonCount++;

                // A 1px-wide divider goes before every button except the first.
                if (!isFirst) {
                    View divide = new View(activity);
                    LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(1,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    divide.setBackgroundResource(R.drawable.dm_img_public_div_normal);
                    buttonContainer.addView(divide, divideParams);
                } else {
                    isFirst = false;
                }


                TextView buttonTV = new TextView(activity);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Width MATCH_PARENT with weight 1 makes the buttons share the row equally.
                tvParams.weight = 1;
                buttonTV.setLayoutParams(tvParams);
                buttonTV.setGravity(Gravity.CENTER);
                buttonTV.setText(button.getTitle());
                buttonTV.setTextColor(activity.getResources().getColor(R.color.list_item_dept));
                // A button with an event sends a message of type 9 titled with the button text; a
                // button with only a URL opens it; a button with neither is still added but has no
                // click handler.
                if (!StringUtils.isBlank(button.getEvent())) {
                    buttonTV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {

                                SendMessageItem item = new SendMessageItem();
                                item.groupId = dataSource.groupId;
                                item.toUserId = dataSource.userId;
                                item.msgType = 9;
                                item.content = button.getTitle();
                                // The event payload is built by string formatting, with the event
                                // key fixed to click and the button's event as the data.
                                item.param = String.format("{'eventKey':'click','eventData':'%s'}", button.getEvent());
                                clickListener.sendMessage(item);
                            }
                        }
                    });

                } else if (!StringUtils.isBlank(button.getUrl())) {
                    buttonTV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                String title = "";
                                // The opened page's title is the attachment title, falling back to
                                // the button title when that is empty.
                                if (!TextUtils.isEmpty(entity.attaches.get(0).title)) {
                                    title = entity.attaches.get(0).title;
                                } else {
                                    title = button.getTitle();
                                }


                                clickListener.openUrl(button.getUrl(), title, button.getAppid(), entity);
                            }
                        }
                    });

                }
                buttonContainer.addView(buttonTV);
            }
            // The row is made visible only after the buttons have been added.
            buttonView.setVisibility(View.VISIBLE);
        }

    }
}
