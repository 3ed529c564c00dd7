/*
 * Base screen for editing a robot's avatar, name and description. Subclasses set the layout, then
 * call init(), which looks up the shared views and has bindEvents route clicks to the view model
 * and observe its LiveData. The view model returned by getViewModel must already exist at that
 * point. applyTemplate switches each field's editability, and activity results are passed on to
 * the view model, which owns the picker and editor request codes.
 */
package com.galvonex.robot.abs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.client.R;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.ui.common.CommonListItem;

import java.io.File;

public abstract class AbsRobotActivity extends SwipeBackActivity {
    protected ImageView avatarView;
    protected CommonListItem nameItem;
    protected CommonListItem descItem;
    protected TextView descView;
    private View avatarContainer;
    private Space avatarSpace;
    private CommonListItem avatarItem;

    /**
     * Clicks lead to pickAvatar or to the subclass editors. Each observer is tied to this
     * activity's lifecycle, so updates stop once it is destroyed.
     */
    private void bindEvents() {
        avatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewModel().pickAvatar(AbsRobotActivity.this);
            }
        });
        nameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNameEditor();
            }
        });
        descItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDescEditor();
            }
        });
        getViewModel().getAvatarLiveData().observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                // getPath is called on the posted value, so the avatar LiveData must only carry
                // non-null files.
                ImageLoader.displayImage(AbsRobotActivity.this, file.getPath(), avatarView, R.drawable.common_img_people, true);
            }
        });
        getViewModel().getNameLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                nameItem.getSingleHolder().setRightText(name);
            }
        });
        getViewModel().getDescLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String desc) {
                // An empty description hides the preview text. The row's right text shows the
                // "none" placeholder only when the description is empty and is cleared otherwise,
                // so the text never appears in both places.
                descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
                descView.setText(desc);
                descItem.getSingleHolder().getRightTextView().setText(TextUtils.isEmpty(desc) ? getString(R.string.group_robot_create_name_none) : null);
            }
        });
        getViewModel().getUploadStateLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String stateText) {
                // The upload state works as a protocol: null or "" dismisses the shared loading
                // dialog, and any other text shows it with that text as the message.
                if (TextUtils.isEmpty(stateText)) {
                    LoadingDialogManager.getInstance().dismissLoading();
                } else {
                    LoadingDialogManager.getInstance().showLoading(AbsRobotActivity.this, stateText, false, false);
                }
            }
        });
    }

    /**
     * Must run after init(). Setting a click listener in bindEvents makes a view clickable again,
     * so a false flag applied earlier would be undone. For each field, the flag sets both
     * clickability and arrow visibility. The avatar flag also hides the spacer.
     */
    protected void applyTemplate(RobotTemplate template) {
        avatarContainer.setClickable(template.isRobotHeadModifiable());
        avatarItem.getSingleHolder().setArrowVisibility(template.isRobotHeadModifiable() ? View.VISIBLE : View.GONE);
        avatarSpace.setVisibility(template.isRobotHeadModifiable() ? View.VISIBLE : View.GONE);
        nameItem.setClickable(template.isRobotNameModifiable());
        nameItem.getSingleHolder().setArrowVisibility(template.isRobotNameModifiable() ? View.VISIBLE : View.GONE);
        descItem.setClickable(template.isRobotDescModifiable());
        descItem.getSingleHolder().setArrowVisibility(template.isRobotDescModifiable() ? View.VISIBLE : View.GONE);
    }

    public abstract void openNameEditor();

    public abstract void openDescEditor();

    /**
     * Must return a non-null model before init() runs, because bindEvents subscribes to it
     * straight away.
     */
    public abstract AbsRobotViewModel getViewModel();

    /**
     * Needs the content view to be set already, since every lookup goes through findViewById. The
     * protected fields filled here are also used by subclasses.
     */
    protected void init() {
        avatarContainer = findViewById(R.id.ly_group_robot_basis_avatar);
        avatarView = (ImageView) findViewById(R.id.ly_group_robot_basis_iv_avatar);
        avatarSpace = (Space) findViewById(R.id.ly_group_robot_basis_space);
        avatarItem = (CommonListItem) findViewById(R.id.ly_group_robot_basis_cli_avatar);
        nameItem = (CommonListItem) findViewById(R.id.ly_group_robot_basis_cli_name);
        descItem = (CommonListItem) findViewById(R.id.ly_group_robot_basis_cli_desc);
        descView = (TextView) findViewById(R.id.ly_group_robot_basis_tv_desc);

        bindEvents();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the view model. Its boolean "consumed" return is ignored here.
        getViewModel().handleActivityResult(requestCode, data);
    }
}
