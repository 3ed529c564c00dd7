package com.melvenix.test.server;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvonex.meeting.audio.request.GetShareInfoRequest;
import com.galvonex.meeting.audio.request.PPTSetPageRequest;
import com.galvonex.meeting.audio.request.ShareConvertRequest;
import com.galvonex.meeting.audio.request.StartShareRequest;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.log.XlogUploadFileRequest;
import com.galvonex.meeting.common.http.OwanceRequests;
import com.galvonex.meeting.common.http.model.OwanceModel;
import com.galvonex.meeting.reservation.request.ReservationApi;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.request.NormalDownloadRequest;
import com.galvonex.telnomex_263_meeting.net.QueryMeetingStateRequest;
import com.galvonex.telnomex_263_meeting.net.StartMeetingToTelnoMexRequest;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import org.junit.Rule;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * A file uploaded by the app is kept and downloaded again, and shared
 * in a meeting channel page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingServerTest extends StandInTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String upload(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Calls.Outcome<Void> outcome = new Calls.Outcome<>();
        XlogUploadFileRequest request = new XlogUploadFileRequest(outcome);
        request.setmFilePaths(Collections.singletonList(file.getPath()));
        request.setSaveAs("client.log");
        Calls.send(request);
        assertTrue(outcome.succeeded);
        return server.store.find("files", "name", "client.log").get("id").getAsString();
    }

    @Test
    public void anUploadedLogDownloadsWithTheSameBytes() throws Exception {
        String id = upload("log line 1\n");
        File saved = new File(folder.getRoot(), "down/client.log");
        Calls.Outcome<File> outcome = new Calls.Outcome<>();

        Calls.send(new NormalDownloadRequest(YzjRemoteUrlAssembler.buildDownloadUrl(id, null, null), outcome, saved.getPath()));

        assertTrue(outcome.succeeded);
        assertEquals("log line 1\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aSharedFileTurnsItsPages() throws Exception {
        String id = upload("slides");
        Calls.Outcome<Boolean> converted = new Calls.Outcome<>();
        ShareConvertRequest convert = new ShareConvertRequest(converted);
        convert.setParams("ch1", id, "pdf");
        Calls.send(convert);
        assertTrue(converted.result);

        Calls.Outcome<PPTInfoBean> started = new Calls.Outcome<>();
        StartShareRequest start = new StartShareRequest(started);
        start.setParams("ch1", id);
        Calls.send(start);
        assertEquals(id, started.result.shareFileId);
        assertEquals(1, started.result.pageList.size());

        Calls.Outcome<Void> paged = new Calls.Outcome<>();
        PPTSetPageRequest page = new PPTSetPageRequest(paged);
        page.setParams("ch1", 0);
        Calls.send(page);
        assertTrue(paged.succeeded);
        PPTSetPageRequest beyond = new PPTSetPageRequest(new Calls.Outcome<>());
        beyond.setParams("ch1", 3);
        Calls.Outcome<Void> refused = new Calls.Outcome<>();
        beyond.setCallback(refused);
        Calls.send(beyond);
        assertFalse(refused.succeeded);

        Calls.Outcome<PPTInfoBean> info = new Calls.Outcome<>();
        GetShareInfoRequest get = new GetShareInfoRequest(info);
        get.setParams("ch1", 1);
        Calls.send(get);
        assertEquals(0, info.result.currentPageIndex);
        assertEquals(id, info.result.shareFileId);
    }

    @Test
    public void anUnconvertedFileCannotBeShared() throws Exception {
        String id = upload("notes");
        Calls.Outcome<PPTInfoBean> started = new Calls.Outcome<>();
        StartShareRequest start = new StartShareRequest(started);
        start.setParams("ch2", id);

        Calls.send(start);

        assertFalse(started.succeeded);
        assertEquals(404, started.failure.getErrorCode());
    }

    @Test
    public void aStartedVoiceMeetingAnswersItsState() {
        StartMeetingToTelnoMexRequest start = new StartMeetingToTelnoMexRequest(new Calls.Outcome<>());
        start.setMeetingId("vm-1");
        start.setTitle("Stand-up");
        start.setParticipantIds("p1,p2");
        Calls.send(start);

        Calls.Outcome<JSONObject> state = new Calls.Outcome<>();
        QueryMeetingStateRequest query = new QueryMeetingStateRequest(state);
        query.setMeetingId("vm-1");
        Calls.send(query);

        assertEquals("started", state.result.optString("state"));
        assertEquals("Stand-up", state.result.optString("title"));
        QueryMeetingStateRequest unknown = new QueryMeetingStateRequest(null);
        Calls.Outcome<JSONObject> none = new Calls.Outcome<>();
        unknown.setCallback(none);
        unknown.setMeetingId("vm-2");
        Calls.send(unknown);
        assertEquals(404, none.failure.getErrorCode());
    }

    @Test
    public void theAllowanceCheckWarnsAMemberWhoRemindsTheAdmin() throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        String audioCheck = "openapi/client/v1/meeting/api/mobile/v2/checkAllowance.json";
        Calls.Outcome<OwanceModel> check = new Calls.Outcome<>();

        OwanceRequests.requestOwanceModel(2, audioCheck, check);
        await(check);

        assertTrue(check.result.isPopup());
        assertTrue(check.result.isAllowStart());
        assertFalse(check.result.isAdmin());
        assertNull(check.result.getUrl());
        Calls.Outcome<String> tip = new Calls.Outcome<>();
        OwanceRequests.postOwanceAction(2, audioCheck, tip);
        await(tip);
        assertTrue(tip.succeeded);
        assertEquals("p2", server.store.list("allowanceTips").get(0).getAsJsonObject().get("from").getAsString());

        server.store.company().addProperty("meetingMinutes", 0);
        Calls.signIn("13800000001", "ada-pass-1");
        Calls.Outcome<OwanceModel> admin = new Calls.Outcome<>();
        OwanceRequests.requestOwanceModel(0, "openapi/client/v1/livestream/api/user/checkAllowance", admin);
        await(admin);
        assertFalse(admin.result.isAllowStart());
        assertEquals(server.url() + "/recharge", admin.result.getUrl());
    }

    /** What a reservation call answered. */
    private static final class Answer<T> implements ReservationApi.RequestCallback<T> {
        Boolean success;
        T data;

        @Override
        public void onResult(boolean success, T data, String msg) {
            this.success = success;
            this.data = data;
        }

        Answer<T> await() throws InterruptedException {
            Calls.await(() -> success != null);
            return this;
        }
    }

    @Test
    public void aReservedLiveIsSignedUpForAndCancelledByItsCreatorOnly() throws Exception {
        ReservationApi api = new ReservationApi();
        Calls.signIn("13800000001", "ada-pass-1");
        Answer<String> created = new Answer<>();
        api.create("Quarterly review", "numbers", System.currentTimeMillis() + 3_600_000L, created);
        String id = created.await().data;

        Calls.signIn("13800000002", "ben-pass-2");
        Answer<String> signedUp = new Answer<>();
        api.fetchStartState(id, signedUp);
        assertTrue(signedUp.await().success);
        Answer<XVideoReservationWrap> seen = new Answer<>();
        api.queryReservation(id, seen);
        XVideoReservationWrap wrap = seen.await().data;
        assertEquals("p1", wrap.getCreatorUid());
        assertEquals("Quarterly review", wrap.videoReservation.title);
        assertTrue(wrap.signup);
        assertEquals(XVideoReservationWrap.ReservationStatus.STATUS_NOT_START, wrap.getStatus());
        Answer<String> notMine = new Answer<>();
        api.cancel(id, notMine);
        assertFalse(notMine.await().success);

        Calls.signIn("13800000001", "ada-pass-1");
        Answer<String> cancelled = new Answer<>();
        api.cancel(id, cancelled);
        assertTrue(cancelled.await().success);
        Answer<XVideoReservationWrap> after = new Answer<>();
        api.queryReservation(id, after);
        assertEquals(XVideoReservationWrap.ReservationStatus.STATUS_HAS_CANCEL, after.await().data.getStatus());
    }
}
