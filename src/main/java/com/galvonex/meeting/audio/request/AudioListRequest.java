/*
 * Fetches the channel list. It posts an empty JSON body with the open token in the header and
 * parses the reply into XVoiceGroup objects with Gson.
 */
package com.galvonex.meeting.audio.request;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;

class AudioListRequest extends PureJSONRequest<List<XVoiceGroup>> {
    /**
     * No callback is passed, since fetchChannelList returns the result directly instead of going
     * through enqueue.
     */
    AudioListRequest() {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/mobile/v2/channelList.json"), null);
    }
    
    @Override
    public String getPureJSON() throws JSONException {
        return "{}";
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Nullable
    Response<List<XVoiceGroup>> fetchChannelList() {
        return NetworkClient.getInstance().executeSync(this);
    }

    /**
     * The TypeToken keeps the list's element type, which Java generics would otherwise erase, so
     * Gson builds XVoiceGroup items rather than maps.
     */
    @Override
    protected List<XVoiceGroup> parse(String data) throws ParseException {
        return JsonUtils.getGson().fromJson(data, new TypeToken<List<XVoiceGroup>>() {}.getType());
    }

}
