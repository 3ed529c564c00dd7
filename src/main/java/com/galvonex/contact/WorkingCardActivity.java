package com.galvonex.contact;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/** The signed-in person's employee card: portrait, name, job title, department and company. */
public class WorkingCardActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_working_card);
        initTitleBar(this);
        Me me = Me.get();
        ImageLoader.displayImage(this, me.photoUrl, (ImageView) findViewById(R.id.working_card_iv_photo), R.drawable.common_img_people);
        ((TextView) findViewById(R.id.working_card_tv_name)).setText(me.name);
        ((TextView) findViewById(R.id.working_card_tv_job)).setText(me.jobTitle);
        ((TextView) findViewById(R.id.working_card_tv_department)).setText(me.department);
        ((TextView) findViewById(R.id.working_card_tv_company)).setText(me.getCurrentCompanyName());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.working_card_title);
    }
}
