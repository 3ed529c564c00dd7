/*
 * Routes each incoming command to one of twenty CmdHandler instances by comparing the command name
 * with each handler's getCmd. The payload is parsed into a JSONObject once and passed to the first
 * matching handler, whose handle decides where the work runs; unmatched commands are only logged.
 * cancelAll stops every handler together.
 */
package com.galvonex.im.client;

import com.galvonex.im.client.cmd.CallCmdHandler;
import com.galvonex.im.client.cmd.ChatCmdHandler;
import com.galvonex.im.client.cmd.ContactCmdHandler;
import com.galvonex.im.client.cmd.DraftCmdHandler;
import com.galvonex.im.client.cmd.FileCmdHandler;
import com.galvonex.im.client.cmd.GroupCmdHandler;
import com.galvonex.im.client.cmd.LinkCmdHandler;
import com.galvonex.im.client.cmd.MeetingCmdHandler;
import com.galvonex.im.client.cmd.MentionCmdHandler;
import com.galvonex.im.client.cmd.MsgCmdHandler;
import com.galvonex.im.client.cmd.NoticeCmdHandler;
import com.galvonex.im.client.cmd.PushCmdHandler;
import com.galvonex.im.client.cmd.ReadCmdHandler;
import com.galvonex.im.client.cmd.RecallCmdHandler;
import com.galvonex.im.client.cmd.RobotCmdHandler;
import com.galvonex.im.client.cmd.ScheduleCmdHandler;
import com.galvonex.im.client.cmd.SettingCmdHandler;
import com.galvonex.im.client.cmd.SyncCmdHandler;
import com.galvonex.im.client.cmd.TypingCmdHandler;
import com.galvonex.im.client.cmd.VoteCmdHandler;
import com.galvonex.imsdk.ImEventListener;
import com.galvonex.imsdk.push.PushLogger;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCmdObserver extends ImEventListener.EventAdapter {
    /**
     * A HashSet, so iteration order is not the order of the adds below; if two handlers reported
     * the same command, which one receives it would not be defined.
     */
    private Set<CmdHandler> handlers = new HashSet<>();
    public AllCmdObserver(){
        handlers.add(new GroupCmdHandler());
        handlers.add(new ChatCmdHandler());
        handlers.add(new ContactCmdHandler());
        handlers.add(new MsgCmdHandler());
        handlers.add(new ReadCmdHandler());
        handlers.add(new RecallCmdHandler());
        handlers.add(new DraftCmdHandler());
        handlers.add(new SyncCmdHandler());
        handlers.add(new MentionCmdHandler());
        handlers.add(new RobotCmdHandler());
        handlers.add(new CallCmdHandler());
        handlers.add(new FileCmdHandler());
        handlers.add(new LinkCmdHandler());
        handlers.add(new NoticeCmdHandler());
        handlers.add(new VoteCmdHandler());
        handlers.add(new ScheduleCmdHandler());
        handlers.add(new TypingCmdHandler());
        handlers.add(new SettingCmdHandler());
        handlers.add(new MeetingCmdHandler());
        handlers.add(new PushCmdHandler());
    }

    @Override
    public void onCommand(String cmd, String jsonStr) {
        try {
            // Invalid JSON throws here and is printed in the catch; no handler is called and no
            // unsupported-message log is written.
            JSONObject json = new JSONObject(jsonStr);
            boolean handled = false;
            for(CmdHandler handler : handlers){
                // StringUtils.equals is null-safe, so a null cmd matches no handler, because
                // getCmd is declared non-null, and is logged as unsupported.
                if(StringUtils.equals(cmd, handler.getCmd())){
                    handler.handle(json);
                    handled = true;
                    break;
                }
            }
            if (!handled){
                PushLogger.log("AllCmdObserver", "Unsupported message : " + jsonStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void cancelAll(){
        for(CmdHandler handler : handlers){
            handler.cancel();
        }
    }

    @Override
    public boolean acceptsCommand(String cmd){
        // Accepts every command, leaving all routing to onCommand.
        return true;
    }
}
