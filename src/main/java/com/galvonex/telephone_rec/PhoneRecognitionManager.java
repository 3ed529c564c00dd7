/*
 * Displays one floating recognition window near the top of the screen for an incoming caller.
 * Callers fill a Builder with either a tip text or a PersonDetail and call show, which routes
 * through the lazily created singleton to showWindow. showWindow builds a CommonDialog, wraps it
 * in a PhoneRecognitionWindow and fills the views. The singleton keeps the current dialog, window
 * and showing flag, which dismiss uses, so a new show tears down the previous window first and
 * hide can be called at any time.
 */
package com.galvonex.telephone_rec;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.floatwindow.CommonDialog;
import com.galvonex.context.AppContextHolder;
import com.galvonex.utils.ClickUtils;

public class PhoneRecognitionManager {

    /**
     * Created lazily, without synchronization, in getInstance. Every window goes through this one
     * instance.
     */
    private static PhoneRecognitionManager instance;

    private CommonDialog dialog;
    private PhoneRecognitionWindow window;
    /**
     * True from the end of showWindow until the next dismiss. It guards dismiss so that destroy
     * and release run once per shown window.
     */
    private boolean showing;

    private void showWindow(Builder builder){
        // Only one window exists at a time, so an earlier one is torn down before the fields are
        // replaced.
        if (showing) {
            dismiss();
        }

        // Anchored to the top with a 120 dp vertical offset, and closed by a touch outside it.
        dialog = new CommonDialog.Builder(MelvenixApplication.getContext(), R.layout.window_phone_recognition)
                .setGravity(Gravity.TOP)
                .setYOffset(DisplayUtils.dpToPx(MelvenixApplication.getContext(), 120.0F))
                .setCanceledOnTouchOutside(true)
                .build();
        // The floating window wraps the dialog and is initialized before show. dismiss releases it
        // after destroying the dialog.
        window = new PhoneRecognitionWindow(dialog);
        window.init();
        dialog.show();

        ((TextView)dialog.getView().findViewById(R.id.window_phone_recognition_title)).setText(new StringBuffer(DeviceUtils.getStringById(com.tencent.R.string.app_name)).append(DeviceUtils.getStringById(R.string.oncall_tip)));

        TextView tipTv = (TextView)dialog.getView().findViewById(R.id.window_phone_recognition_tip);
        LinearLayout userLayout = (LinearLayout)dialog.getView().findViewById(R.id.window_phone_recognition_user);
        ImageView avatarIv = (ImageView)dialog.getView().findViewById(R.id.window_phone_recognition_avatar);
        // A non-empty tip takes precedence: the tip line is shown, the person block is hidden and
        // the avatar gets the generic people image. Only without a tip is personDetail read, so it
        // has to be set in that case.
        if (!TextUtils.isEmpty(builder.tip)) {
            //内置号码的提示
            tipTv.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);

            tipTv.setText(builder.tip);
            com.galvonex.utils.ImageLoader.RequestFactory.withContext(AppContextHolder.getApplication())
                    .withCircleBorder(R.drawable.common_img_people, false)
                    .placeholderResource(R.drawable.app_icon)
                    .into(avatarIv);
        }else {
            //联系人，展示用户
            tipTv.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            // Avatar source order is an in-memory logoBitmap first, then the default people image
            // when photoUrl is empty, otherwise the thumbnail of photoUrl with the people image as
            // placeholder.
            if (null != builder.personDetail.logoBitmap) {
                avatarIv.setImageBitmap(builder.personDetail.logoBitmap);
            } else if (TextUtils.isEmpty(builder.personDetail.photoUrl)) {
                avatarIv.setImageResource(R.drawable.common_img_people);
            } else {
                ImageLoader.display(dialog.getView().getContext(), ImageCompressor.getThumbnailUrl(builder.personDetail.photoUrl), avatarIv, R.drawable.common_img_people);
            }

            ((TextView)dialog.getView().findViewById(R.id.window_phone_recognition_name)).setText(builder.personDetail.name);

            //展示部门信息
            TextView departmentTv = (TextView)dialog.getView().findViewById(R.id.window_phone_recognition_department);
            String departmentStr;
            // companyMode chooses company_name over department. Either value is hidden when empty,
            // and so is the job title below.
            if (builder.companyMode) {
                //外部联系人
                departmentStr = builder.personDetail.company_name;
            }else {
                departmentStr = builder.personDetail.department;
            }
            if (TextUtils.isEmpty(departmentStr)) {
                departmentTv.setVisibility(View.GONE);
            }else{
                departmentTv.setVisibility(View.VISIBLE);
                departmentTv.setText(departmentStr);
            }

            //职位
            TextView jobTv = (TextView)dialog.getView().findViewById(R.id.window_phone_recognition_job);
            if (TextUtils.isEmpty(builder.personDetail.jobTitle)) {
                jobTv.setVisibility(View.GONE);
            }else{
                jobTv.setVisibility(View.VISIBLE);
                jobTv.setText(builder.personDetail.jobTitle);
            }

        }

        // The close button goes through ClickUtils and tears the window down the same way hide
        // does.
        ClickUtils.setOnClickListener(dialog.getView().findViewById(R.id.window_phone_recognition_close), new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
        // Set last, after the views are filled, so that a later dismiss knows there is a window to
        // tear down.
        showing = true;
    }


    public static PhoneRecognitionManager getInstance() {
        if (instance == null) {
            instance = new PhoneRecognitionManager();
        }
        return instance;
    }

    /**
     * Collects the display data. show passes this builder to the singleton, which reads its fields
     * only during that showWindow call.
     */
    public static class Builder{

        private String tip;
        private PersonDetail personDetail;
        private boolean companyMode;

        public Builder() {

        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setPersonDetail(PersonDetail personDetail) {
            this.personDetail = personDetail;
            return this;
        }

        public Builder setCompanyMode(boolean companyMode) {
            this.companyMode = companyMode;
            return this;
        }

        public void show(){
            PhoneRecognitionManager.getInstance().showWindow(this);
        }

    }


    /**
     * Does nothing when no window is showing. Otherwise it destroys the dialog, releases the
     * floating window and clears the flag.
     */
    private void dismiss(){
        if (showing) {
            dialog.destroy();
            window.release();
            showing = false;
        }
    }

    /**
     * Public entry used by the receiver for non-ringing states and before each new lookup.
     */
    public void hide() {
        dismiss();
    }
}
