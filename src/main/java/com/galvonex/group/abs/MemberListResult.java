/*
 * Carries one load's output to the UI: the sorted members, each letter's first position, the
 * letters in order, and ext-group info.
 */
package com.galvonex.group.abs;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtGroupInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员列表的结果实体类
 */
public class MemberListResult {
    private List<PersonDetail> members;
    private Map<String, Integer> letterIndex;
    private String[] letters;
    /**
     * Null unless the view model has loaded an ext group.
     */
    private HashMap<String, ExtGroupInfo> extGroupMap;

    public MemberListResult(List<PersonDetail> members, Map<String, Integer> letterIndex, String[] letters, HashMap<String, ExtGroupInfo> extGroupMap) {
        this.members = members;
        this.letterIndex = letterIndex;
        this.letters = letters;
        this.extGroupMap = extGroupMap;
    }

    public List<PersonDetail> getMembers() {
        return members;
    }

    public Map<String, Integer> getLetterIndex() {
        return letterIndex;
    }

    public String[] getLetters() {
        return letters;
    }

    public HashMap<String, ExtGroupInfo> getExtGroupMap() {
        return extGroupMap;
    }
}
