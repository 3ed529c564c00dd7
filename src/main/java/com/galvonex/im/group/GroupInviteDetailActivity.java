/*
 * Shows a single group invitation request with its inviter, an invitee count and an avatar grid,
 * and lets the user agree or refuse while the request is pending. onCreate reads the request id
 * and calls init, which fetches the invite detail. Its success handler gathers the inviter,
 * invitee and operator ids and hands them to loadPersonDetails. That method resolves external and
 * internal ids in parallel on io threads, then on the main thread replaces the shared map and
 * calls refreshView. refreshView reads both inviteDetail and map, so it only runs at the end of
 * that chain. Agree or refuse sends a decision request: success closes the screen, and failure
 * shows the error and reloads through init when the dialog is dismissed.
 */
package com.galvonex.im.group;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.loader.ContactLoader;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddUserDetailRequest;
import com.galvonex.request.DetermineGroupInviteRequest;
import com.galvonex.utils.StatusBarHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class GroupInviteDetailActivity extends SwipeBackActivity {
    /**
     * Read from the "request_id" extra and sent with both the detail request and the decision
     * request.
     */
    private String requestId;
    private LinearLayout container;

    /**
     * Person id to detail, built fresh and assigned whole after each successful lookup; it stays
     * null until the first success, which is why refreshView runs only from that callback.
     */
    private Map<String, PersonDetail> map;
    private AddUserDetailRequest.ResultData inviteDetail;

    public static Intent newIntent(Context context, String requestId) {
        Intent intent = new Intent(context, GroupInviteDetailActivity.class);
        intent.putExtra("request_id", requestId);
        return intent;
    }

    /**
     * Rebuilds every part of the screen from inviteDetail and map, so it can be called again after
     * a reload without leaving stale views.
     */
    public void refreshView() {
        ImageView imageView = findViewById(R.id.iv_inviter);
        TextView tvInviter = findViewById(R.id.tv_inviter);
        TextView tvInviteNum = findViewById(R.id.tv_invite_num);

        // The inviter may be missing from map if the lookup returned nothing for it; then the
        // avatar is loaded with a null url and the name is cleared.
        PersonDetail inviterPerson = map.get(inviteDetail.inviterId);
        if (inviterPerson != null) {
            ImageLoader.displayImage(this, ImageLoader.getResizedUrl(inviterPerson.photoUrl, 180), imageView);
            tvInviter.setText(inviterPerson.name);
        } else {
            ImageLoader.displayImage(this, null, imageView);
            tvInviter.setText(null);
        }
        // Ids ending in "_ext" mark external users, and their names get the external label
        // drawable even when no detail was found.
        if (inviteDetail.inviterId != null && inviteDetail.inviterId.endsWith("_ext")) {
            ActivityGuard.setRightDrawable(tvInviter, R.drawable.contact_tip_wai_label);
        }
        List<String> _in = new ArrayList<>();
        List<String> _out = new ArrayList<>();
        // Empty ids are skipped, so the two lists can hold fewer entries than inviteeList, whose
        // full size is what the count text shows.
        for (String personId : inviteDetail.inviteeList) {
            if (TextUtils.isEmpty(personId)) continue;
            if (personId.endsWith("_ext")) {
                // 外部用户
                _out.add(personId);
            } else {
                // 内部用户
                _in.add(personId);
            }
        }

        // 邀请说明
        tvInviteNum.setText(getString(CollectionUtils.isEmpty(_out) ? R.string.group_invite_detail_invite_desc1 : R.string.group_invite_detail_invite_desc2, inviteDetail.inviteeList.size()));

        TextView tvFooter = findViewById(R.id.tv_bottom_handled);
        View llFooter = findViewById(R.id.ll_btns);
        // Status 0 means pending, which shows the buttons and hides the handled footer; INVISIBLE
        // rather than GONE keeps the button row's space once the request is handled.
        boolean pending = inviteDetail.status == 0;
        tvFooter.setVisibility(pending ? View.GONE : View.VISIBLE);
        llFooter.setVisibility(pending ? View.VISIBLE : View.INVISIBLE);
        if (!pending) {
            // Cleared first because the footer is built with append below; without it, a second
            // refreshView after a reload would add to the old text.
            tvFooter.setText("");
            if (!TextUtils.isEmpty(inviteDetail.operatorId)) {
                PersonDetail operatorPerson = map.get(inviteDetail.operatorId);
                if (operatorPerson != null) {
                    tvFooter.setText(operatorPerson.name + " ");
                }
            }
            // Status 1 reads as agreed, and any other non-zero status reads as refused.
            tvFooter.append(getString(inviteDetail.status == 1 ? R.string.agreed : R.string.refused));
        }

        // 外部用户排在前面
        List<String> _list = new ArrayList<>(_out);
        // External invitees come first, followed by internal ones, each group in the order of
        // inviteeList.
        _list.addAll(_in);
        // Old rows are removed so a refresh does not duplicate the grid.
        container.removeAllViews();
        for (int i = 0; i < _list.size(); i++) {
            // The grid holds four avatars per row, and a new row starts at indexes 0, 4, 8 and so
            // on; for example, six invitees give a row of four and a row of two.
            if (i % 4 == 0) {
                LinearLayout add_layout = new LinearLayout(this);
                add_layout.setOrientation(LinearLayout.HORIZONTAL);
                add_layout.setGravity(Gravity.CENTER_HORIZONTAL);
                container.addView(add_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The row just added, or the one still being filled, is always the last child of
            // container.
            LinearLayout sub = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
            // Inflating with the row as parent but attachToRoot false keeps the item's layout
            // params, and the item is then added explicitly.
            View layout = LayoutInflater.from(this).inflate(R.layout.group_invite_detail_item, sub, false);
            sub.addView(layout);
            ImageView image_view = layout.findViewById(R.id.image_view);
            TextView text_view = layout.findViewById(R.id.text_view);
            PersonDetail person = map.get(_list.get(i));
            if (person != null) {
                text_view.setText(person.name);
                if (person.id.endsWith("_ext")) {
                    ActivityGuard.setRightDrawable(text_view, R.drawable.contact_tip_wai_label);
                }
                ImageLoader.displayImage(this, ImageLoader.getResizedUrl(person.photoUrl, 180), image_view);
            } else {
                text_view.setText("");
                // With no detail found, the raw id decides the external label, and the avatar is
                // loaded with a null url.
                if (_list.get(i).endsWith("_ext")) {
                    ActivityGuard.setRightDrawable(text_view, R.drawable.contact_tip_wai_label);
                }
                ImageLoader.displayImage(this, null, image_view);
            }
        }
    }

    /**
     * The subscription is not kept; the work finishes on its own and delivers its result to the
     * main thread.
     */
    @SuppressLint("CheckResult")
    private void loadPersonDetails(List<String> personIds) {
        // Ids are split on the "_ext" suffix because external and internal people are resolved
        // through different loaders; empty ids and a null or empty input give empty lists.
        final List<String> _out = new ArrayList<>();
        final List<String> _in = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(personIds)) {
            for (int i = 0; i < personIds.size(); i++) {
                String personId = personIds.get(i);
                if (TextUtils.isEmpty(personId)) continue;
                if (personId.endsWith("_ext")) {
                    // 外部用户
                    _out.add(personId);
                } else {
                    // 内部用户
                    _in.add(personId);
                }
            }
        }

        // Each source emits a single array of {Boolean success, List of PersonDetail}; the query
        // runs blocking on an io thread because of subscribeOn.
        ObservableOnSubscribe<Object[]> operator_out = emitter -> emitter.onNext(queryExternalDetails(_out));
        ObservableOnSubscribe<Object[]> operator_in = emitter -> emitter.onNext(queryInternalDetails(_in));

        // zip waits until both sources have emitted and pairs their single items, so the merge
        // runs once with both results.
        Observable.zip(Observable.create(operator_out)
                        .subscribeOn(Schedulers.io()),
                Observable.create(operator_in)
                        .subscribeOn(Schedulers.io()),
                new BiFunction<Object[], Object[], Object[]>() {
                    @Override
                    public Object[] apply(Object[] out, Object[] in) throws Exception {
                        // Flattened order is external success, external list, internal success,
                        // internal list, matching the indexes read in accept.
                        return new Object[]{out[0], out[1], in[0], in[1]};
                    }
                }
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object[]>() {
                    @Override
                    public void accept(Object[] result) throws Exception {
                        boolean outSucceed = (boolean) result[0];
                        boolean inSucceed = (boolean) result[2];
                        // Both lookups must succeed; otherwise a load-failed toast appears and the
                        // previous map and screen stay as they were.
                        if (outSucceed && inSucceed) {
                            List<PersonDetail> out = (List<PersonDetail>) result[1];
                            List<PersonDetail> in = (List<PersonDetail>) result[3];
                            Map<String, PersonDetail> _map = new HashMap<>();
                            if (CollectionUtils.isNotEmpty(out)) {
                                for (PersonDetail person : out) {
                                    // Null entries are skipped, and internal people are added
                                    // after external ones into the same map keyed by id.
                                    if (person == null) continue;
                                    _map.put(person.id, person);
                                }
                            }
                            if (CollectionUtils.isNotEmpty(in)) {
                                for (PersonDetail person : in) {
                                    if (person == null) continue;
                                    _map.put(person.id, person);
                                }
                            }
                            map = _map;
                            refreshView();
                        } else {
                            ToastUtil.showMessage(GroupInviteDetailActivity.this, "加载失败");
                        }
                    }
                });
    }

    /**
     * Reads internal people from PersonCache, then loads only the ids not found there through
     * ContactLoader and re-reads the cache for the whole list. For example, with source [a, b, c]
     * and only a cached, b and c are loaded. If nothing is missing, no load happens and success
     * stays true. If the load fails, the partial cached list is returned with false.
     */
    private Object[] queryInternalDetails(List<String> source) {
        boolean isSucceed = true;
        List<PersonDetail> _out = PersonCache.getInstance().getPersonDetails(source, false, false);
        List<String> _outIds = new ArrayList<>();
        if (_out != null) {
            for (PersonDetail person : _out) {
                _outIds.add(person.id);
            }
        }
        // subtract returns a new list of the source ids minus the ids already cached, so an empty
        // source gives nothing to load.
        List<String> _outIdsForQuery = (List<String>) CollectionUtils.subtract(source, _outIds);
        if (CollectionUtils.isNotEmpty(_outIdsForQuery)) {
            isSucceed = ContactLoader.getInstance().loadPersons(_outIdsForQuery, 0);
            if (isSucceed) {
                _out = PersonCache.getInstance().getPersonDetails(source, false, false);
            }
        }

        return new Object[]{isSucceed, _out};
    }

    /**
     * Same steps as queryInternalDetails, but reads PersonCache with true as the second argument
     * and loads the missing ids through ActivityNavigator.loadPersonsSync.
     */
    private Object[] queryExternalDetails(@NonNull List<String> source) {
        boolean isSucceed = true;
        List<PersonDetail> _out = PersonCache.getInstance().getPersonDetails(source, true, false);
        List<String> _outIds = new ArrayList<>();
        if (_out != null) {
            for (PersonDetail person : _out) {
                _outIds.add(person.id);
            }
        }
        List<String> _outIdsForQuery = (List<String>) CollectionUtils.subtract(source, _outIds);
        if (CollectionUtils.isNotEmpty(_outIdsForQuery)) {
            isSucceed = ActivityNavigator.loadPersonsSync(_outIdsForQuery);
            if (isSucceed) {
                _out = PersonCache.getInstance().getPersonDetails(source, true, false);
            }
        }

        return new Object[]{isSucceed, _out};
    }

    /**
     * Fetches the invite detail asynchronously; on failure only a toast appears, and inviteDetail
     * and map keep their previous values.
     */
    private void init() {
        NetworkClient.getInstance().enqueue(new AddUserDetailRequest(requestId, new Response.ResponseCallback<AddUserDetailRequest.ResultData>() {
            @Override
            protected void onFail(NetworkException error) {
                ToastUtil.showMessage(GroupInviteDetailActivity.this, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(AddUserDetailRequest.ResultData result) {
                inviteDetail = result;
                // Copied so the ids added below do not change inviteDetail.inviteeList.
                List<String> personIds = new ArrayList<>(inviteDetail.inviteeList);
                // The inviter is added only if it is not already an invitee, so each id is looked
                // up once.
                if (!personIds.contains(inviteDetail.inviterId)) {
                    personIds.add(inviteDetail.inviterId);
                }
                // The operator is needed only for a handled request, where the footer shows its
                // name.
                if (inviteDetail.status != 0 && !TextUtils.isEmpty(inviteDetail.operatorId)) {
                    if (!personIds.contains(inviteDetail.operatorId)) {
                        personIds.add(inviteDetail.operatorId);
                    }
                }
                loadPersonDetails(personIds);
            }
        }));
    }

    private void determineInvite(boolean isAgree) {
        // The decision is sent as 1 for agree and 2 for refuse.
        NetworkClient.getInstance().enqueue(new DetermineGroupInviteRequest(requestId, isAgree ? 1 : 2, new Response.ResponseCallback<String>() {
            @Override
            protected void onFail(NetworkException error) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(GroupInviteDetailActivity.this);
                builder.setTitle(R.string.tip);
                boolean failed = error instanceof ServerException;
                builder.setMessage(error.getErrorMessage());
                builder.setPositiveButton(android.R.string.ok, null);
                AlertDialog dialog = builder.create();
                // Dismissing the error dialog calls init again, so the screen shows the request as
                // the server now reports it.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        init();
                    }
                });
                dialog.show();
            }

            @Override
            protected void onSuccess(String result) {
                // Success closes the screen without refreshing it.
                finish();
            }
        }));
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.title_group_invite_detail);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTitlebarBackground(Color.WHITE);
    }

    public void onClickAgree(View v) {
        determineInvite(true);
    }

    public void onClickRefuse(View v) {
        determineInvite(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invite_detail);
        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setStatusBarMode(1);
        statusBarHelper.setStatusBarColor(0);
        statusBarHelper.setDarkStatusBarIcons(true);
        statusBarHelper.apply(this);
        initActionBar(this);

        // container and requestId must be set before init, because init sends requestId and its
        // callback chain ends in refreshView filling container.
        container = findViewById(R.id.ll_container);
        requestId = getIntent().getStringExtra("request_id");
        init();
    }
}
