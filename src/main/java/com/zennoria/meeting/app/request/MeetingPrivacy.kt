/*
 * Holds mutable privacy, forwarding and connection-display settings, all nullable, behind explicit
 * getters and setters.
 */
package com.zennoria.meeting.app.request

data class MeetingPrivacy(
    private var privacy: Int?,
    private var forward: Int?,
    private var displayConnect: Int?) {


    /**
     * Only a value of exactly 0 counts as private, so null or any other value gives false.
     */
    fun isPrivacy(): Boolean {
        return privacy == 0
    }

    fun getForward(): Int? {
        return forward
    }

    fun getDisplayConnect(): Int? {
        return displayConnect
    }
    fun setDisplayConnect(state:Int?) {
        displayConnect = state
    }
    fun setForward(state:Int?) {
        forward = state
    }
    fun setPrivacy(state:Int?){
        privacy = state
    }
}
