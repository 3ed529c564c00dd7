/*
 * Shows the user's work circles and joins a default company before logging in. actionElist packs
 * the user, eid, company list and current credentials into the intent. onCreate turns these into
 * the list rows: the passed companies plus one row named from the user's company, or, failing
 * that, from a server lookup by eid. The next button asks the server to join a default company by
 * phone number; on success it records the returned eid in InvitedParamUtil and the shell context,
 * then calls remoteAuth. When authentication succeeds, returnMelveNixAuthOK clears the stored
 * default eid and broadcasts a login-succeeded action.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.domain.UserByToken;
import com.melvenix.android.util.InvitedParamUtil;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.Enterprise;
import com.dornemex.eas.eclite.message.openserver.GetComNameByEidRequest;
import com.dornemex.eas.eclite.message.openserver.GetComNameByEidResponse;
import com.dornemex.eas.eclite.message.openserver.JoinDefCompanyRequest;
import com.dornemex.eas.eclite.message.openserver.JoinDefCompanyResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.R;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.login.LoginReqBaseFrameActivity;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.ArrayList;

public class InvitedElistNoNetwork extends LoginReqBaseFrameActivity {

    /**
     * Backing list for RegBindAdapter; it must hold rows before notifyDataSetChanged is called.
     */
    private ArrayList<Enterprise> enterprises;
    private ListView listview;
    private RegBindAdapter mAdapter;
    private String mEid;
    private UserByToken mUser;
    private ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
    private TextView tv_waitingjoin;
    private Button btn_next;
    private Button mCreateBtn;

    /**
     * Also copies the current user name and password from the shell context into the intent, so
     * the new screen can restore them; it slides in from the right.
     */
    public static void actionElist(Activity context, UserByToken usertoken, String eid, ArrayList<Enterprise> enteringprises, boolean canLogin) {
        Intent intent = new Intent(context, InvitedElistNoNetwork.class);
        intent.putExtra("extra_eid", eid);
        intent.putExtra("extra_user", usertoken);
        intent.putExtra("extra_canlogin", canLogin);
        intent.putExtra("mPhone", ShellContextParamsModule.getInstance().getCurUserName());
        intent.putExtra("password", ShellContextParamsModule.getInstance().getCurPassword());
        intent.putExtra("enteringprises", enteringprises);
        context.startActivity(intent);
        context.overridePendingTransition(com.dornemex.eas.eclite.ui.R.anim.in_from_right,
                com.dornemex.eas.eclite.ui.R.anim.out_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // initEvents, which uses btn_next, and before any notifyDataSetChanged call on mAdapter.
        setContentView(com.galdarix.melvenix.client.R.layout.invited_joining_network);

        initViews();
        initEvents();
        enteringprises = (ArrayList) getIntent().getSerializableExtra("enteringprises");
        if (enterprises == null) {
            enterprises = new ArrayList<>();
        }
        // The password from the intent is written back to the shell context so the later join and
        // auth steps see the same credentials.
        password = getIntent().getStringExtra("password");
        ShellContextParamsModule.getInstance().setCurPassword(password);
        if (enteringprises != null && !enteringprises.isEmpty()) {
            enterprises.addAll(enteringprises);
        }
        mEid = getIntent().getStringExtra("extra_eid");
        getIntent().getBooleanExtra("extra_canlogin", false);
        mUser = (UserByToken) getIntent().getSerializableExtra("extra_user");
        // A known user gives one extra row with the company name and no id, so its eid line is
        // hidden by the adapter.
        if (mUser != null) {
            Enterprise enterprise = new Enterprise();
            enterprise.name = mUser.companyName;
            enterprises.add(enterprise);
            mAdapter.notifyDataSetChanged();
        } else if (!TextUtils.isEmpty(mEid)) {
            GetComNameByEidRequest request = new GetComNameByEidRequest();
            request.setEid(mEid);
            // The callback ignores results once the activity is finishing; on success it appends
            // the returned company name as a row.
            NetClient.doHttpRemote(this, request, new GetComNameByEidResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (!isFinishing()) {
                        if (r.isOk()) {
                            String company = ((GetComNameByEidResponse) r).companyName;
                            final Enterprise enterprise = new Enterprise();
                            enterprise.name = company;
                            enterprises.add(enterprise);
                            mAdapter.notifyDataSetChanged();
                        } else if (mUser != null) {
                            Enterprise enterprise = new Enterprise();
                            enterprise.name = mUser.companyName;
                            enterprises.add(enterprise);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked only when the screen starts, before the asynchronous lookup can add a row, so a
        // row added later does not show the waiting header again.
        if (enterprises.size() <= 0) {
            tv_waitingjoin.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        btn_next = (Button) findViewById(com.galdarix.melvenix.client.R.id.btn_next);
        listview = (ListView) findViewById(com.galdarix.melvenix.client.R.id.list_register_count_bind);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle("我的工作圈");
        LayoutInflater inflate = LayoutInflater.from(this);
        View headv = inflate.inflate(com.galdarix.melvenix.client.R.layout.invited_joining_headtips, null, false);
        tv_waitingjoin = (TextView) headv.findViewById(com.galdarix.melvenix.client.R.id.tv_waitingjoin);
        // The header is added as not selectable; positions given to the adapter start after it.
        listview.addHeaderView(headv, null, false);
        mAdapter = new RegBindAdapter(this);
        listview.setAdapter(mAdapter);
    }

    private void initEvents() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new request is built on each click, using the current user name as the phone.
                final JoinDefCompanyRequest request = new JoinDefCompanyRequest();
                request.setPhone(ShellContextParamsModule.getInstance().getCurUserName());
                NetClient.doHttpRemote(InvitedElistNoNetwork.this, request, new JoinDefCompanyResponse(),
                        new AsynCallback<Response>() {
                            @Override
                            public void callback(Response r) {
                                if (!isFinishing()) {
                                    if (r.isOk()) {
                                        String eid = ((JoinDefCompanyResponse) r).eid;
                                        // A success without an eid leaves everything unchanged and
                                        // starts no authentication.
                                        if (eid != null) {
                                            InvitedParamUtil.get().setDefaultCompanyEid(eid);
                                            shellContext.putLocalParam("eid", eid);
                                            shellContext.setCurCustNo(eid);
                                            shellContext.setCurUserName(mPhone);
                                            shellContext.setCurPassword(password);
                                            remoteAuth();

                                        }
                                    } else if (r.getErrorCode() == 2050) {
                                        String eid = InvitedParamUtil.get().getDefaultCompanyEid();
                                        if (eid != null) {
                                            shellContext.putLocalParam("eid", eid);
                                            shellContext.setCurCustNo(eid);
                                            shellContext.setCurUserName(mPhone);
                                            shellContext.setCurPassword(password);
                                            remoteAuth();
                                        }
                                    } else {
                                        // Any other failure shows the server's error text, or a
                                        // fixed "cannot connect to service" message when that text
                                        // is empty.
                                        String error = r.getError();
                                        if (TextUtils.isEmpty(error)) {
                                            error = "暂时无法连接服务";
                                        }
                                        ToastUtils.showMessage(InvitedElistNoNetwork.this, error);
                                    }
                                }
                            }
                        });
            }
        });
    }

    class RegBindAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;
        private Context mContext = null;
        int checkStatus = 0;

        public RegBindAdapter(Context con) {
            mInflater = LayoutInflater.from(con);
            mContext = con;
        }

        @Override
        public int getCount() {
            // Returns zero while the list is null, so the ListView can ask for a count before any
            // rows exist.
            return enterprises != null ? enterprises.size() : 0;

        }

        @Override
        public Object getItem(int position) {
            return enterprises.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Enterprise item = enterprises.get(position);
            ViewHolder viewHolder;
            // Views are reused: a new row gets a ViewHolder stored as its default tag, and
            // recycled rows read it back.
            if (convertView == null) {
                convertView = mInflater.inflate(com.galdarix.melvenix.client.R.layout.enterprise_organize_list_item,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.TextCompany = (TextView) convertView.findViewById(com.galdarix.melvenix.client.R.id.TextCompany);
                viewHolder.TextEid = (TextView) convertView.findViewById(com.galdarix.melvenix.client.R.id.TextEid);
                viewHolder.check_btn = (ImageView) convertView.findViewById(R.id.check_btn);
                // The position is kept under a separate tag key and stored again at refresh below,
                // so a recycled view always carries its current position.
                convertView.setTag(com.galdarix.melvenix.client.R.id.list_register_item_lay, position);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            // The check mark is hidden on every row, because this list offers no selection.
            viewHolder.check_btn.setVisibility(View.GONE);

            if (item != null) {
                String eid = item.getId();
                // Companies without an id hide the eid line; the visibility is reset on each bind
                // because recycled views keep their previous state.
                if (TextUtils.isEmpty(eid)) {
                    viewHolder.TextEid.setVisibility(View.GONE);
                } else {
                    viewHolder.TextEid.setVisibility(View.VISIBLE);
                    viewHolder.TextEid.setText(eid);
                }
                viewHolder.TextCompany.setText(item.getName());
                convertView.setTag(com.galdarix.melvenix.client.R.id.list_register_item_lay, position);
            }

            return convertView;
        }

        class ViewHolder {

            TextView TextCompany;
            TextView TextEid;
            ImageView check_btn;
            LinearLayout list_register_item_lay;
        }
    }

    /**
     * Clears the saved default eid once authentication succeeds, then sends the login-succeeded
     * broadcast.
     */
    @Override
    protected void returnMelveNixAuthOK() {
        super.returnGetCodeOK();
        InvitedParamUtil.get().setDefaultCompanyEid(null);
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
    }

}
