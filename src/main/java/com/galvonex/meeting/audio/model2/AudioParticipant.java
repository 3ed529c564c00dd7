/*
 * Parses a participant update whose creator string has a prefix that tells what the content JSON
 * holds. A "person_" creator yields type 0, a parsed person status and the id after the prefix; a
 * "meeting_" creator yields type 1 with parsed meeting info. Both nested parsers return a fixed
 * default object instead of throwing on bad JSON.
 */
package com.galvonex.meeting.audio.model2;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AudioParticipant {

    private String personId;
    private int participantType;
    private PersonStatus personInfo;
    private MeetingInfo meetingInfo;

    /**
     * For "person_42" the person id is "42". A null creator or any other prefix leaves type 0 with
     * every field null, which is the same type as a person.
     */
    public AudioParticipant(String createBy, String content) {
        if (createBy != null && createBy.startsWith("person_")) {
            participantType = 0;
            personInfo = PersonStatus.fromJson4(content);
            personId = createBy.substring("person_".length());
        } else if (createBy != null && createBy.startsWith("meeting_")) {
            participantType = 1;
            meetingInfo = MeetingInfo.fromJson3(content);
        }
    }

    /**
     * Matches "del" ignoring case, so "DEL" also counts.
     */
    public static boolean isDeleteCommand(String command) {
        return "del".equalsIgnoreCase(command);
    }

    public String getPersonId() {
        return personId;
    }

    public PersonStatus getPersonInfo() {
        return personInfo;
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public int getType() {
        return participantType;
    }

    public static class PersonStatus {
        @SerializedName("sendBy")
        @Expose
        private String sendBy;

        @SerializedName("personStatus")
        @Expose
        private int personStatus;

        public PersonStatus(String sendBy, int status) {
            this.sendBy = sendBy;
            this.personStatus = status;
        }

        /**
         * Uses a plain Gson; malformed JSON gives a status with no sender and value 1, and the
         * stack trace is printed.
         */
        public static PersonStatus fromJson4(String uuid) {
            PersonStatus status = null;
            try {
                Gson gson = new Gson();
                status = gson.fromJson(uuid, PersonStatus.class);
            } catch (Exception e) {
                status = new PersonStatus(null, 1);
                e.printStackTrace();
            }
            return status;
        }
        public int getPersonStatus() {
            return personStatus;
        }

        /**
         * Writes both fields under their serialized names, sendBy and personStatus.
         */
        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }

    }

    public static class MeetingInfo {
        @SerializedName("sendBy")
        @Expose
        private String sendBy;

        @SerializedName("meetingType")
        @Expose
        private int meetingType;

        public MeetingInfo(String sendBy, int meetingType) {
            this.sendBy = sendBy;
            this.meetingType = meetingType;
        }

        /**
         * Follows the same pattern as the person parser, but the fallback meeting type is 2.
         */
        public static MeetingInfo fromJson3(String uuid) {
            MeetingInfo info = null;
            try {
                Gson gson = new Gson();
                info = gson.fromJson(uuid, MeetingInfo.class);
            } catch (Exception e) {
                info = new MeetingInfo(null, 2);
                e.printStackTrace();
            }
            return info;
        }

        public int getMeetingType() {
            return meetingType;
        }

        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }

    }
}
