/*
 * Loads a group's members for mention picking and puts the group's platform robots in front of
 * them. After the base class loads the members, it publishes whether the user may mention everyone
 * and requests the robot list. Each robot becomes a PersonDetail that carries the robot label as
 * its sort letter. The shared members list is then published again through membersLiveData, and
 * robotCount tells observers how many leading entries are robots.
 */
package com.galvonex.group.at;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PlatformRobotListRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.ArrayList;
import java.util.List;

public class AtMemberViewModel extends AbsGroupMemberViewModel {
    private MutableLiveData<List<PersonDetail>> membersLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> atAllLiveData = new MutableLiveData<>();
    /**
     * Used as the section letter for every robot row, so the robots group together.
     */
    private String robotLabel = DeviceUtils.getStringById(R.string.robot);//机器人标签
    /**
     * Number of robot entries at the head of members; it stays zero until a robot load returns
     * data.
     */
    private int robotCount;

    public AtMemberViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onMembersLoaded() {
        super.onMembersLoaded();
        Group group = getCurrentGroup();
        // Managers may always mention everyone, and other members may do so when the group does
        // not limit that to managers.
        atAllLiveData.setValue(group.isGroupManagerIsMe() || !group.isOnlyManagerCanAtAll());
        if (group.paticipant.size() >= 0) {
            loadRobots();
        }
    }

    private void loadRobots() {
        PlatformRobotListRequest request = new PlatformRobotListRequest(getCurrentGroup().groupId, new Response.ResponseCallback<List<RobotCtoModel>>() {
            // On failure the members stand without robots.
            @Override
            protected void onError(NetworkException exception) {
                dropRobots();
            }

            @Override
            protected void onSuccess(List<RobotCtoModel> data) {
                // With no robots, robotCount is reset.
                if (data == null || data.size() == 0) {
                    dropRobots();
                    return;
                }
                List<PersonDetail> robots = new ArrayList<>();
                for (RobotCtoModel ctoModel : data) {
                    PersonDetail detail = new PersonDetail();
                    detail.sortLetter = robotLabel;
                    detail.status = 3;
                    detail.name = ctoModel.getRobotName();
                    detail.photoUrl = RobotCtoModel.formatRealImgUrl(ctoModel.getRobotImg());
                    // The robot id goes into wbUserId; the id field is not assigned here.
                    detail.wbUserId = ctoModel.getRobotId();
                    robots.add(detail);
                }
                robotCount = robots.size();
                // members is shared with the base view model, so the insert locks on it. Inserting
                // at index 0 makes the first robotCount entries the robots.
                synchronized (members) {
                    members.addAll(0, robots);
                }
                membersLiveData.setValue(members);
            }
        });
        NetworkClient.getInstance().send(request);
    }

    /**
     * A reload that finds no robots where the last load had some: the members (already shown
     * through the member result) are published again so the adapter stops counting robot rows.
     */
    private void dropRobots() {
        if (robotCount != 0) {
            robotCount = 0;
            membersLiveData.setValue(members);
        }
    }

    @Override
    protected boolean matchesSearch(PersonDetail person, String keyword) {
        // A phone match needs a keyword of at least two characters. For example, "1" never matches
        // a phone but can still match a department that contains "1". The other fields match a
        // keyword of any length.
        return (keyword.length() >= 2 && containsKeyword(person.defaultPhone, keyword))
                || containsKeyword(person.jobTitle, keyword)
                || containsKeyword(person.department, keyword)
                || containsKeyword(person.company_name, keyword);
    }

    private boolean containsKeyword(String data, String keyword) {
        // Null or empty fields never match, and matching is a plain substring test.
        return !TextUtils.isEmpty(data) && data.contains(keyword);
    }

    public static AtMemberViewModel of(FragmentActivity activity) {
        // Scoped to the activity, so each call with the same activity returns the same instance.
        return ViewModelProviders.of(activity).get(AtMemberViewModel.class);
    }

    public MutableLiveData<List<PersonDetail>> getMembersLiveData() {
        return membersLiveData;
    }

    public MutableLiveData<Boolean> getAtAllLiveData() {
        return atAllLiveData;
    }

    public int getRobotCount() {
        return robotCount;
    }
}
