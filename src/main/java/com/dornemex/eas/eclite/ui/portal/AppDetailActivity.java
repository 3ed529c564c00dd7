/*
 * Shows one app's details and lets the user add it to the local app-choice store. The app arrives
 * as a serializable PortalModel in the "portal" extra. Its name, version and note are shown, and a
 * store lookup decides whether the add button is enabled. Tapping add inserts the model in the
 * background, then returns its id under "app_id" with RESULT_OK and closes the screen.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

public class AppDetailActivity extends SwipeBackActivity {
    private ImageView detail_app_img;
    private TextView portal_app_title_txt;
    private TextView portal_ver_txt;
    private TextView portal_app_detail_con;
    private Button add_app_btn;
    private PortalModel portalModel;
    private XTAppChooseDaoHelper appChooseDaoHelper;

    /**
     * Stamped onto the model before its logo is loaded.
     */
    private ImageUitls.ImageStatus status = ImageUitls.ImageStatus.IMAGELOGO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_details_layout);
        initActionBar(this);

        appChooseDaoHelper = new XTAppChooseDaoHelper("");
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle("应用详情");
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    private void initFindViews() {
        portal_app_title_txt = (TextView) this.findViewById(com.dornemex.eas.eclite.ui.R.id.portal_app_title_txt);
        portal_ver_txt = (TextView) this.findViewById(com.dornemex.eas.eclite.ui.R.id.portal_ver_txt);
        portal_app_detail_con = (TextView) this.findViewById(com.dornemex.eas.eclite.ui.R.id.portal_app_detail_con);
        detail_app_img = (ImageView) this.findViewById(com.dornemex.eas.eclite.ui.R.id.detail_app_img);
        add_app_btn = (Button) this.findViewById(com.dornemex.eas.eclite.ui.R.id.add_app_btn);
    }

    private void initViewsValue() {
        // Without a "portal" model the texts and logo keep their layout defaults, and tapping add
        // does nothing.
        portalModel = (PortalModel) getIntent().getExtras().getSerializable("portal");
        if (portalModel != null) {
            setPortModelDetails();
            portalModel.imageStatus = status;
            ImageLoaderUtils.displayImage(portalModel.getAppLogo(), detail_app_img, R.drawable.app_img_app_normal);
        }

    }

    private void initViewsEvent() {
        add_app_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a loaded model is inserted.
                if (portalModel != null && StringUtils.hasText(String.valueOf(portalModel.getAppId()))) {
                    addAppToDatabase(portalModel);
                }

            }
        });
    }

    /**
     * The insert runs in doInBackground. onPostExecute, which AsyncTask runs on the UI thread,
     * sets the result only after the insert returns, so the caller gets the id after the app is
     * stored.
     */
    private void addAppToDatabase(final PortalModel portalModel) {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                appChooseDaoHelper.bulkInsert(portalModel);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Intent intent = new Intent();
                intent.putExtra("app_id", String.valueOf(portalModel.getAppId()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Each text field is left empty when its value is blank or the literal string "null". The
     * store is queried on the calling thread. A found row disables the button and labels it 已添加
     * ("added"); otherwise it reads 添加 ("add") and is enabled.
     */
    private void setPortModelDetails() {
        String name = portalModel.getAppName();
        String version = portalModel.getAppClientVersion();
        String detail = portalModel.getAppNote();
        if (StringUtils.hasText(name) && !"null".equals(name)) {
            portal_app_title_txt.setText(name);
        } else {
            portal_app_title_txt.setText("");
        }
        if (StringUtils.hasText(version) && !"null".equals(version)) {
            portal_ver_txt.setText(version);
        } else {
            portal_ver_txt.setText("");
        }
        if (StringUtils.hasText(detail) && !"null".equals(detail)) {
            portal_app_detail_con.setText(detail);
        } else {
            portal_app_detail_con.setText("");
        }
        PortalModel item = appChooseDaoHelper.query(String.valueOf(portalModel.getAppId()));
        if (item != null) {
            add_app_btn.setText("已添加");
            add_app_btn.setEnabled(false);
            add_app_btn.setBackgroundResource(R.drawable.app_btn_add_disable);
        } else {
            add_app_btn.setText("添加");
            add_app_btn.setEnabled(true);
            add_app_btn.setBackgroundResource(R.drawable.selector_app_btn_add);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
