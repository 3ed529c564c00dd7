package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.galvonex.contact.CommonInviteActivity;
import com.melvenix.android.config.AppConfig;
import com.galvonex.scan.CameraFetureBizActivity;
import com.melvenix.client.R;
import com.melvenix.test.WeChatOnPhone;
import com.melvenix.test.server.ServerRule;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Invite external friends, the rows above the phone's contacts: invite by a number from the address
 * book, type a name and number in, scan a name card, or send the invitation page to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InviteExtfriendHeaderTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    /** Each header row opens its screen; the number picker is told it serves this invite screen. */
    @Test
    public void theHeaderRowsOpenTheirInviteScreens() {
        CommonInviteActivity screen = Robolectric.buildActivity(CommonInviteActivity.class).setup().get();
        screen.findViewById(R.id.btn_commoninvite_extfriend).performClick();

        screen.findViewById(R.id.ll_invite_phone_number).performClick();
        Intent number = shadowOf(screen).getNextStartedActivity();
        assertEquals(InvitesPhoneNumberActivity.class.getName(), number.getComponent().getClassName());
        assertTrue(number.getBooleanExtra("intent_is_from_mobilecontactselector", false));
        screen.findViewById(R.id.ll_input_phoneinvite).performClick();
        assertEquals(CommonInviteActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.ll_add_extraf_namecard).performClick();
        assertEquals(CameraFetureBizActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The WeChat row, with WeChat on the phone: WeChat gets Ada's partner invitation page (her user and outside ids) as
     * a web page for a chat, titled as the invitation.
     */
    @Test
    public void theWeChatRowSendsTheInvitationPageToAWeChatChat() throws Exception {
        WeChatOnPhone.install();
        CommonInviteActivity screen = Robolectric.buildActivity(CommonInviteActivity.class).setup().get();
        screen.findViewById(R.id.btn_commoninvite_extfriend).performClick();

        screen.findViewById(R.id.ll_wechat_invite).performClick();
        SendMessageToWX.Req sent = WeChatOnPhone.sentFrom(screen);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals(screen.getString(R.string.framework_invite_extfriend_title), sent.message.title);
        assertEquals("http://" + AppConfig.ip + "/invite/views/partner/partner.html?inviterId=p1&id=p1_ext",
                ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
    }
}
