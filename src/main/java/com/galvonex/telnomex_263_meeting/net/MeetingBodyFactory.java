/*
 * Static helpers that turn plain arguments into JSON request bodies for the meeting calls. Most
 * build a Gson JsonObject property by property and serialize it. The add-parties helper serializes
 * a bean with Gson instead. The only shared state is the constant media type, so the helpers can
 * be called in any order.
 */
package com.galvonex.telnomex_263_meeting.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galvonex.telnomex_263_meeting.bean.AddInMeetingBean;
import com.galvonex.telnomex_263_meeting.bean.PartyBean;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MeetingBodyFactory {
    /**
     * Parsed once and reused by every builder. It has no charset parameter, so OkHttp encodes each
     * body as UTF-8 and appends that charset to the type, which keeps the non-ASCII literal below
     * intact.
     */
    private static MediaType jsonMediaType=MediaType.parse("application/json");

    /**
     * Each argument becomes a string property. A null argument is written as JSON null rather than
     * being dropped.
     */
    public static RequestBody buildLoginBody(String loginName,String pwd,String type){

        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("loginName",loginName);
        jsonObject.addProperty("pwd",pwd);
        jsonObject.addProperty("type",type);

        return RequestBody.create(jsonMediaType,jsonObject.toString());
    }

    public static RequestBody buildSubscribeBody(String userSign,String meetingId,String noticeCallbackUrl){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("userSign",userSign);
        jsonObject.addProperty("meetingId",meetingId);
        jsonObject.addProperty("noticeCallbackUrl",noticeCallbackUrl);
        return RequestBody.create(jsonMediaType,jsonObject.toString());
    }

    /**
     * The fields are nested under a single "meetMessage" key. The requestId argument is sent under
     * the key "mRequestId". The two plan times go out as JSON numbers, while every other value is
     * a string.
     */
    public static RequestBody buildCreateMeetingBody(String title,String requestId,String type,
                                                     String subType,String creatTime,long planBeginTime,
                                                     long planEndTime,String creatorUserCode,String telephone,
                                                     String duration,String meetingId,String userAmount){

        JsonObject jsonObject=new JsonObject();

        jsonObject.addProperty("title",title);
        jsonObject.addProperty("mRequestId",requestId);
        jsonObject.addProperty("type",type);
        jsonObject.addProperty("subType",subType);
        jsonObject.addProperty("creatTime",creatTime);
        jsonObject.addProperty("creatorUserCode",creatorUserCode);
        jsonObject.addProperty("telephone",telephone);
        jsonObject.addProperty("planBeginTime",planBeginTime);
        jsonObject.addProperty("planEndTime",planEndTime);
        jsonObject.addProperty("duration",duration);
        jsonObject.addProperty("meetingId",meetingId);

        // userAmount becomes a one-element "telAttendUser" array with a fixed userCountry. For
        // example, "5" yields [{"userCountry":…,"userAmount":"5"}].
        JsonArray jsonArray=new JsonArray();
        JsonObject tmpJsonObj=new JsonObject();
        tmpJsonObj.addProperty("userCountry","中国");
        tmpJsonObj.addProperty("userAmount",userAmount);
        jsonArray.add(tmpJsonObj);
        jsonObject.add("telAttendUser",jsonArray);

        JsonObject finalJsonObj=new JsonObject();
        finalJsonObj.add("meetMessage",jsonObject);

        return RequestBody.create(jsonMediaType,finalJsonObj.toString());
    }

    public static RequestBody buildAddPartiesBody(String userSign,String meetingId,
                                                  List<PartyBean> partyList,int personCount){
        Gson gson=new GsonBuilder().disableHtmlEscaping().create();

        AddInMeetingBean addInMeetingBean=new AddInMeetingBean(userSign,meetingId,personCount,partyList);

        return RequestBody.create(jsonMediaType,gson.toJson(addInMeetingBean));
    }

    public static RequestBody buildCheckBudgetBody(String userCode,int planPeoAmount,
                                                   long planBeginTime,long planEndTime){
        JsonObject jsonObject=new JsonObject();

        jsonObject.addProperty("userCode",userCode);
        // "type" is always "tel". Unlike the create-meeting body, the numbers are sent as decimal
        // strings, so planPeoAmount 8 becomes "8" and planEndTime 3600000 becomes "3600000".
        jsonObject.addProperty("type","tel");
        jsonObject.addProperty("planPeoAmount",""+planPeoAmount);
        jsonObject.addProperty("planBeginTime",""+planBeginTime);
        jsonObject.addProperty("planEndTime",""+planEndTime);

        return RequestBody.create(jsonMediaType,jsonObject.toString());

    }

}
