/*
 * Activity-scoped view model that loads ecosystem data (spaces, leagues, enterprises, org trees,
 * role groups, partners, exchange users) and publishes each result into its own LiveData. Failed
 * loads show a Toast and publish null. loadSpaces also fills a space-name cache that later
 * role-group and partner loads read, so it should run first. Selection state lives in one
 * EcoDataManager: its tag add and remove events are forwarded into addedTag and removedTag, and
 * dispatchTagAction routes tag removals back into it. The only Rx subscription is the zipped
 * role-group and partner fetch; it is disposed when a new fetch starts and in onCleared.
 */
package com.galvonex.ecosystem.model;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.ecosystem.manager.EcoApiProvider;
import com.galvonex.ecosystem.manager.EcoDataManager;
import com.galvonex.ecosystem.manager.EcoDataSource;
import com.galvonex.ecosystem.manager.TagHandler;
import com.galvonex.ecosystem.manager.TagManager;
import com.galvonex.ecosystem.data.EcoApiDataContainer;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.data.LeagueEnterpriseWrapper;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.data.SpaceMemberData;
import com.galvonex.ecosystem.request.ExchangeEcoUsersRequest;
import com.galvonex.ecosystem.request.GetLeagueUserAndOrgRequest;
import com.galvonex.ecosystem.request.GetSpaceUserAndOrgRequest;
import com.galvonex.ecosystem.request.ListChildRoleGroupRequest;
import com.galvonex.ecosystem.request.ListLeagueEnterpriseRequest;
import com.galvonex.ecosystem.request.ListLeagueRequest;
import com.galvonex.ecosystem.request.ListNoGroupPartnerRequest;
import com.galvonex.ecosystem.request.ListPartnerRequest;
import com.galvonex.ecosystem.request.ListSpaceRequest;
import com.galvonex.ecosystem.ui.main.EcoTagData;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理被选择服务圈数据
 */
public class EcoSysViewModel extends AndroidViewModel {

    private static final String TAG = "EcoSysViewModel";
    /**
     * The zipped role-group and partner fetch that may still be running. Disposing it before
     * starting a new one stops an older, slower reply from overwriting a newer result in
     * spaceMemberData.
     */
    private Disposable subscription;

    public EcoSysViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Forwards data manager tag events to the UI through addedTag and removedTag. It uses
     * setValue, which LiveData allows only on the main thread, so the manager must call these
     * methods there.
     */
    private class TagEventListener implements TagManager.TagListener {

        @Override
        public void onAdd(EcoTagData tagData) {
            Logger.i(TAG, "onAdd: begin");
            Logger.i(TAG, "onAdd: " + tagData.getId() + "|" + tagData.getName());
            addedTag.setValue(tagData);
            Logger.i(TAG, "onAdd: end");
        }

        @Override
        public void onRemove(EcoTagData tagData) {
            Logger.i(TAG, "onRemove: begin");
            Logger.i(TAG, "onRemove: " + tagData.getId() + "|" + tagData.getName());
            removedTag.setValue(tagData);
            Logger.i(TAG, "onRemove: end");
        }
    }

    /**
     * ViewModelProviders.of(activity) scopes the instance to the activity, so every fragment in
     * that activity gets the same view model and shares its selection state.
     */
    public static EcoSysViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(EcoSysViewModel.class);
    }

    /**
     * Built once per view model with the tag listener attached, so the selection state lasts
     * exactly as long as this view model.
     */
    private EcoDataManager dataManager = new EcoDataManager(new EcoApiProvider(), new TagEventListener());

    /**
     * Maps space id to space name. Only loadSpaces fills it; entries are added or replaced and
     * never removed.
     */
    private Map<String, String> spaceNames = new HashMap<>();

    /**
     * Returns "" for ids that loadSpaces has not cached. An id cached with a null name returns
     * null, because containsKey is true.
     */
    private String getSpaceName(String spaceId) {
        if (spaceNames.containsKey(spaceId)) {
            return spaceNames.get(spaceId);
        }
        return "";
    }

    private MutableLiveData<List<SpaceBean>> spaces = new MutableLiveData<>();
    private MutableLiveData<List<LeagueBean>> leagues = new MutableLiveData<>();

    private MutableLiveData<LeagueEnterpriseWrapper> leagueEnterprises = new MutableLiveData<>();

    private MutableLiveData<SpaceBean> space = new MutableLiveData<>();

    private MutableLiveData<SpaceMemberData> spaceMemberData = new MutableLiveData<>();
    private MutableLiveData<EcoOrgWrapper> leagueOrg = new MutableLiveData<>();
    private MutableLiveData<EcoOrgWrapper> spaceOrg = new MutableLiveData<>();
    private MutableLiveData<SpaceMemberData> noGroupPartners = new MutableLiveData<>();
    private MutableLiveData<List<PersonDetail>> personDetails = new MutableLiveData<>();

    private MutableLiveData<EcoTagData> addedTag = new MutableLiveData<>();
    private MutableLiveData<EcoTagData> removedTag = new MutableLiveData<>();


    /**
     * Enqueues the space list request for the group. On success it caches every id-to-name pair
     * before publishing, so observers that trigger member loads already find the names.
     */
    public void loadSpaces(String groupId) {
        ListSpaceRequest request = new ListSpaceRequest(new Response.ResponseCallback<List<SpaceBean>>() {
            @Override
            protected void onSuccess(List<SpaceBean> result) {
                for (SpaceBean spaceBean : result) {
                    spaceNames.put(spaceBean.getId(), spaceBean.getName());
                }
                // Published after the loop, so the name cache is complete by the time observers
                // react.
                spaces.setValue(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                Toast.makeText(getApplication(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                // Null marks failure, unlike an empty list from the server.
                spaces.setValue(null);
            }
        });
        request.setGroupId(groupId);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Enqueues the league list request for the group. It publishes the list, or null after a Toast
     * on failure.
     */
    public void loadLeagues(String groupId) {
        ListLeagueRequest request = new ListLeagueRequest(new Response.ResponseCallback<List<LeagueBean>>() {
            @Override
            protected void onSuccess(List<LeagueBean> result) {
                leagues.setValue(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                Toast.makeText(getApplication(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                leagues.setValue(null);
            }
        });
        request.setGroupId(groupId);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * The captured league goes into the wrapper, so observers know which league each enterprise
     * list belongs to. The league must not be null, because its id is read before the request is
     * enqueued.
     */
    public void loadLeagueEnterprises(LeagueBean league) {
        ListLeagueEnterpriseRequest request = new ListLeagueEnterpriseRequest(new Response.ResponseCallback<List<LeagueEnterpriseBean>>() {
            @Override
            protected void onSuccess(List<LeagueEnterpriseBean> result) {
                LeagueEnterpriseWrapper wrapper = new LeagueEnterpriseWrapper(league, result);
                leagueEnterprises.setValue(wrapper);
            }

            @Override
            protected void onFail(NetworkException exception) {
                Toast.makeText(getApplication(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                leagueEnterprises.setValue(null);
            }
        });
        request.setLeagueId(league.getId());
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Loads one level of a space enterprise's org tree. The request uses enterpriseId, userType
     * and orgId. The reply is tagged with the caller's context (title, ancestralId, userType,
     * enterpriseId, selected, loadNoDepartment) so observers can tell which node produced it;
     * orgId is not copied onto the wrapper.
     */
    public void loadSpaceUserAndOrg(final String ancestralId,
                                    final String title,
                                    final int userType,
                                    final String enterpriseId,
                                    final String orgId,
                                    final boolean selected,
                                    final boolean loadNoDepartment) {
        GetSpaceUserAndOrgRequest request = new GetSpaceUserAndOrgRequest(new Response.ResponseCallback() {

            @Override
            protected void onFail(NetworkException exception) {
                Toast.makeText(getApplication(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                spaceOrg.setValue(null);
            }

            @Override
            protected void onSuccess(Object result) {

                // The callback is raw, so the result arrives as Object and is cast here; a reply
                // of any other type would throw ClassCastException.
                EcoOrgWrapper orgWrapper = (EcoOrgWrapper) result;
                orgWrapper.title = title;
                orgWrapper.ancestralId = ancestralId;
                orgWrapper.userType = userType;
                orgWrapper.enterpriseId = enterpriseId;
                orgWrapper.selected = selected;
                orgWrapper.isLoadNoDepartment = loadNoDepartment;

                applyResult(orgWrapper);
            }

            protected void applyResult(EcoOrgWrapper orgWrapper) {
                spaceOrg.setValue(orgWrapper);
            }
        });

        request.setEnterpriseId(enterpriseId);
        // The request takes userType as text, so 1 is sent as "1".
        request.setUserType(String.valueOf(userType));
        request.setOrgId(orgId);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * League version of loadSpaceUserAndOrg: same context tagging and cast, but it has no
     * userType, and results go to leagueOrg.
     */
    public void loadLeagueUserAndOrg(final String ancestralId,
                                     final String enterpriseId,
                                     final String orgId,
                                     final String title,
                                     final boolean selected,
                                     final boolean loadNoDepartment) {
        GetLeagueUserAndOrgRequest request = new GetLeagueUserAndOrgRequest(new Response.ResponseCallback() {

            @Override
            protected void onFail(NetworkException exception) {
                Toast.makeText(getApplication(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                leagueOrg.setValue(null);
            }

            @Override
            protected void onSuccess(Object result) {
                EcoOrgWrapper orgWrapper = (EcoOrgWrapper) result;
                orgWrapper.title = title;
                orgWrapper.ancestralId = ancestralId;
                orgWrapper.enterpriseId = enterpriseId;
                orgWrapper.selected = selected;
                orgWrapper.isLoadNoDepartment = loadNoDepartment;
                applyResult(orgWrapper);
            }

            protected void applyResult(EcoOrgWrapper orgWrapper) {
                leagueOrg.setValue(orgWrapper);
            }
        });

        request.setEnterpriseId(enterpriseId);
        request.setOrgId(orgId);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * The container held by the shared data manager. loadExchangeUsers attaches it to its request.
     */
    public EcoApiDataContainer getDataContainer() {
        return dataManager.getDataContainer();
    }

    public MutableLiveData<List<SpaceBean>> getSpaces() {
        return spaces;
    }

    public MutableLiveData<List<LeagueBean>> getLeagues() {
        return leagues;
    }

    public MutableLiveData<LeagueEnterpriseWrapper> getLeagueEnterprises() {
        return leagueEnterprises;
    }

    public MutableLiveData<SpaceBean> getSpace() {
        return space;
    }

    public MutableLiveData<SpaceMemberData> getSpaceMemberData() {
        return spaceMemberData;
    }

    public MutableLiveData<EcoOrgWrapper> getLeagueOrg() {
        return leagueOrg;
    }

    public MutableLiveData<EcoOrgWrapper> getSpaceOrg() {
        return spaceOrg;
    }

    public MutableLiveData<SpaceMemberData> getNoGroupPartners() {
        return noGroupPartners;
    }

    public MutableLiveData<List<PersonDetail>> getPersonDetails() {
        return personDetails;
    }

    public MutableLiveData<EcoTagData> getAddedTag() {
        return addedTag;
    }

    public MutableLiveData<EcoTagData> getRemovedTag() {
        return removedTag;
    }

    /**
     * Returns the same manager used for selections, typed as its EcoDataSource interface.
     */
    public EcoDataSource getEcoManager() {
        return dataManager;
    }

    /**
     * Converts exchanged EcoUser entries into PersonDetail objects and publishes them. A null
     * reply and a failure both publish null; an empty reply publishes an empty list.
     */
    public void loadExchangeUsers() {
        ExchangeEcoUsersRequest request = new ExchangeEcoUsersRequest(new Response.ResponseCallback<List<EcoUser>>() {
            @Override
            protected void onSuccess(List<EcoUser> ecoUsers) {
                List<PersonDetail> personDetailList = null;
                if (ecoUsers != null) {
                    personDetailList = new ArrayList<>();
                    for (EcoUser user : ecoUsers) {
                        PersonDetail detail = new PersonDetail();
                        // The "_ext" suffix keeps these ids apart from plain user ids: userId
                        // "u42" becomes "u42_ext", and a null userId becomes "null_ext" through
                        // string concatenation.
                        detail.id = user.getUserId() + "_ext";
                        // getOid falls back to the user's second org id field when the first is
                        // empty.
                        detail.oid = user.getOid();
                        detail.name = user.getName();
                        detail.photoUrl = user.getPhotoUrl();
                        detail.status = 3;
                        detail.department = user.getDepartment();
                        detail.jobTitle = user.getJobTitle();
                        personDetailList.add(detail);
                    }
                    personDetails.setValue(personDetailList);
                } else {
                    personDetails.setValue(null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                personDetails.setValue(null);
                Toast.makeText(getApplication(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // The request is built from the current selection container, so the selections must be in
        // place before this call.
        request.setContainer(getDataContainer());

        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Fetches a space's child role groups and its partners in parallel and publishes them together
     * as one SpaceMemberData. Any earlier fetch still running is disposed first.
     */
    public void loadSpaceRoleGroupsAndPartners(final boolean selected,
                                               final String title,
                                               @NonNull final String spaceId,
                                               @NonNull final String roleGroupId) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // zip emits once, after both fetches have emitted, and pairs their first results. Because
        // each fetch maps an unsuccessful response to an empty list, one failed side still yields
        // a result.
        subscription = Observable.zip(fetchRoleGroups(spaceId, roleGroupId),
                fetchPartners(spaceId, roleGroupId),
                new BiFunction<List<RoleGroupsBean>, List<PartnerBean>, SpaceMemberData>() {
                    @Override
                    public SpaceMemberData apply(List<RoleGroupsBean> roleGroupsBeans, List<PartnerBean> partnerBeans) throws Exception {
                        SpaceMemberData data = new SpaceMemberData();
                        data.selected = selected;
                        // Reads the cache filled by loadSpaces, so an unloaded space gets "" here.
                        data.spaceName = getSpaceName(spaceId);
                        data.title = title;
                        data.spaceId = spaceId;
                        data.roleGroupId = roleGroupId;
                        data.roleGroups = roleGroupsBeans;
                        data.partners = partnerBeans;
                        return data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SpaceMemberData>() {
                    @Override
                    public void accept(SpaceMemberData memberData) throws Exception {

                        // Empty on both sides publishes null. For example, zero role groups with
                        // one partner publishes the data, while zero of each publishes null.
                        if (CollectionUtils2.isEmpty(memberData.roleGroups) &&
                                CollectionUtils2.isEmpty(memberData.partners)) {
                            spaceMemberData.setValue(null);
                        } else {
                            spaceMemberData.setValue(memberData);
                        }
                    }
                });
    }

    /**
     * Emits the child role groups of roleGroupId, or a new empty list when the response is null,
     * unsuccessful or has a null result. Only responses are mapped this way; an error signalled by
     * the stream itself passes on to zip.
     */
    @SuppressWarnings("unchecked")
    private Observable<List<RoleGroupsBean>> fetchRoleGroups(@NonNull final String spaceId,
                                                    @NonNull final String roleGroupId) {

        ListChildRoleGroupRequest request = new ListChildRoleGroupRequest();
        request.setSpaceId(spaceId);
        request.setRoleGroupId(roleGroupId);
        return NetworkClient.getInstance().observe(request)
                .flatMap(new Function<Response<List<RoleGroupsBean>>, ObservableSource<List<RoleGroupsBean>>>() {

                    @Override
                    public ObservableSource<List<RoleGroupsBean>> apply(Response<List<RoleGroupsBean>> response) throws Exception {

                        List<RoleGroupsBean> roleGroupsBeanList = new ArrayList<>();
                        if (response != null && response.isSuccess() && response.getResult() != null) {
                            roleGroupsBeanList = response.getResult();
                        }
                        return Observable.just(roleGroupsBeanList);
                    }
                });

    }

    /**
     * Emits the partners for the space and role group, or a new empty list when the response is
     * null, unsuccessful or has a null result, the same way as fetchRoleGroups.
     */
    @SuppressWarnings("unchecked")
    private Observable<List<PartnerBean>> fetchPartners(@NonNull final String spaceId,
                                               @NonNull final String roleGroupId) {

        ListPartnerRequest request = new ListPartnerRequest();
        request.setSpaceId(spaceId);
        request.setRoleGroupId(roleGroupId);
        return NetworkClient.getInstance().observe(request)
                .flatMap(new Function<Response<List<PartnerBean>>, ObservableSource<List<PartnerBean>>>() {

                    @Override
                    public ObservableSource<List<PartnerBean>> apply(Response<List<PartnerBean>> response) throws Exception {
                        List<PartnerBean> partnerBeanList = new ArrayList<>();
                        if (response != null && response.isSuccess() && response.getResult() != null) {
                            partnerBeanList = response.getResult();
                        }
                        return Observable.just(partnerBeanList);
                    }
                });
    }


    /**
     * Loads partners that have no role group. Unlike the zipped load, it publishes the data even
     * when the partner list is empty or null. roleGroups and roleGroupId stay null. Failure
     * publishes null.
     */
    public void loadNoGroupPartners(final boolean selected, final String title, @NonNull final String spaceId) {

        ListNoGroupPartnerRequest request = new ListNoGroupPartnerRequest(new Response.ResponseCallback<List<PartnerBean>>() {

            @Override
            protected void onSuccess(List<PartnerBean> partners) {
                SpaceMemberData data = new SpaceMemberData();
                data.selected = selected;
                data.spaceName = getSpaceName(spaceId);
                data.title = title;
                data.spaceId = spaceId;
                data.partners = partners;

                noGroupPartners.setValue(data);
            }

            @Override
            protected void onFail(NetworkException exception) {
                noGroupPartners.setValue(null);
                Toast.makeText(getApplication(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setSpaceId(spaceId);

        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Removes the tag from the selection by its type. Space and league tags go to the root
     * selection by id, and user tags to the user selection. NO_PARTNER removes its whole handler,
     * found by ancestral id. The other typed tags look up a handler by ancestral id and remove
     * only this tag. Unknown types do nothing.
     */
    public void dispatchTagAction(EcoTagData tagData) {
        TagHandler handler;
        switch (tagData.getTagType()) {
            case SPACE:
                dataManager.getRootSelection().removeSpace(tagData.getId());
                return;
            case LEAGUE:
                dataManager.getRootSelection().removeLeague(tagData.getId());
                return;
            case USER:
                dataManager.getUserSelection().removeTag(tagData);
                return;
            case LEAGUE_ORG:
                handler = dataManager.getLeagueOrgHandler(tagData.getAncestralId());
                break;
            case SPACE_ORG:
                handler = dataManager.getSpaceOrgHandler(tagData.getAncestralId());
                break;
            case LEAGUE_ENTERPRISE:
                handler = dataManager.getLeagueEnterpriseHandler(tagData.getAncestralId());
                break;
            case ROLE_GROUP:
                handler = dataManager.getRoleGroupHandler(tagData.getAncestralId());
                break;
            case PARTNER:
                handler = dataManager.getPartnerHandler(tagData.getAncestralId());
                break;
            case NO_PARTNER:
                dataManager.getNoPartnerHandler(tagData.getAncestralId()).remove();
                return;
            default:
                return;
        }

        handler.removeTag(tagData);
    }

    /**
     * Disposes the zipped fetch so it cannot set LiveData after the view model is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
