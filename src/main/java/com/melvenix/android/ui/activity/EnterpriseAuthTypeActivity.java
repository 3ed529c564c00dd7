/*
 * Lists three organization types, each shown as a title with a hint about which license to apply
 * for. Tapping a row opens EnterpriseAuthInputActivity with that row's title. The hint strings are
 * read when the activity object is constructed. The rows are plain String pairs bound by an inner
 * CommonListAdapter subclass that caches its views in a holder kept on the row's tag.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.OrgTypeLabels;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAuthTypeActivity extends MelveNixFragmentActivity {

    private Activity mAct;
    private ListView listView;

    /**
     * Resolved at construction time through DeviceUtils rather than the activity's resources, so
     * these lookups do not depend on onCreate having run.
     */
    private String bizLicenseHint = DeviceUtils.getStringById(R.string.contact_apply_company_business_license_if_you_have);
    private String govLicenseHint = DeviceUtils.getStringById(R.string.contact_government_organization_should_apply_organization_license);
    private String orgLicenseHint = DeviceUtils.getStringById(R.string.contact_apply_organization_license_if_do_not_belong_government);

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_please_choose_team_tyle);
        // INVISIBLE keeps the right button's space in the title bar while hiding it.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAct = this;
        setContentView(R.layout.act_enterauth_type);

        setupTitleBar(this);

        listView = (ListView) findViewById(R.id.listview);


        AuthTypeAdapter adapter = new AuthTypeAdapter(mAct, R.layout.list_auth_type_item);
        listView.setAdapter(adapter);
        // Each entry is {title, hint}. Index 0 is both shown and passed on as the chosen type, and
        // index 1 is only shown. The list is set after setAdapter, so the adapter fills in once
        // items arrive.
        List<String[]> lists = new ArrayList<>();
        lists.add(new String[]{OrgTypeLabels.enterpriseIm, bizLicenseHint});
        lists.add(new String[]{OrgTypeLabels.institutionsExt, govLicenseHint});
        lists.add(new String[]{OrgTypeLabels.otherOrgExt, orgLicenseHint});
        adapter.setItems(lists);
    }

    class AuthTypeAdapter extends CommonListAdapter<String[]> {

        public AuthTypeAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void bindView(final String[] item, View view, int position) {
            // A recycled row already carries its holder on its tag, so the three findViewById
            // lookups run only once per row view.
            ViewHolder2 holder = (ViewHolder2) view.getTag();

            if (holder == null) {
                holder = new ViewHolder2(view);
                view.setTag(holder);
            }

            holder.titleText.setText(item[0]);
            holder.contentText.setText(item[1]);

            // The click listener is set again on every bind, so a recycled row opens the type it
            // now shows. It sits on the ll_clicked child, not on the whole row.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EnterpriseAuthInputActivity.start(mAct, item[0]);
                }
            });
        }

        private class ViewHolder2 {
            public View view;
            public TextView titleText;
            public TextView contentText;

            public ViewHolder2(View view) {
                this.view = view.findViewById(R.id.ll_clicked);
                this.titleText = (TextView) view.findViewById(R.id.tv_head);
                this.contentText = (TextView) view.findViewById(R.id.tv_content);
            }
        }
    }
}
