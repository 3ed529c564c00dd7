package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;
import java.util.List;

/**
 * One hit of a search (handed back from the search screens as "search_info"): a group or a person,
 * or a message with the words that matched, or a chat's matched messages (messageList, with the
 * total found and whether more follow). searchType tells which list the hit belongs to.
 */
public class SearchInfo implements Serializable, Comparable<SearchInfo> {
    public Group group;
    public PersonDetail person;
    public RecMessageItem message;
    public List<String> highlight;
    public int messageNumFound;
    public boolean hasMore;
    public List<SearchMsgInfo> messageList;
    public int searchType;
    /** The list this hit ends shows a "more" entry. */
    public boolean showMore;
    /** The next list reached its size limit. */
    public boolean ifNextUpToLimit;
    /** The app of an app hit (type 420), the document of a knowledge hit (430), the robot of 440. */
    public PortalModel appPortalModel;
    public KnowledgeDocBean knowledgeDocBean;
    public RobotSearchBean robotSearchBean;

    public PortalModel getAppPortalModel() {
        return appPortalModel;
    }

    public KnowledgeDocBean getKnowledgeDocBean() {
        return knowledgeDocBean;
    }

    public RobotSearchBean getRobotSearchBean() {
        return robotSearchBean;
    }

    /** What the hit is: its group's, person's or message's id. */
    public String getSearchInfoId() {
        if (group != null) {
            return group.groupId;
        }
        if (person != null) {
            return person.id;
        }
        return message != null ? message.msgId : null;
    }

    /**
     * The id under which the hit is kept in the search history for keyWord: a chat's matched
     * messages are kept per word, apart from the chat itself found as a group.
     */
    public String getSearchInfoId(String keyWord) {
        String id = getSearchInfoId();
        if (id != null && messageList != null && keyWord != null) {
            return id + "_" + keyWord;
        }
        return id;
    }

    /** When the hit happened: its message's send time, else its group's last message's. */
    private String time() {
        if (message != null && message.sendTime != null) {
            return message.sendTime;
        }
        return group != null && group.lastMsgSendTime != null ? group.lastMsgSendTime : "";
    }

    /** Newest first (the times sort as text, "yyyy-MM-dd HH:mm:ss"); hits without a time go last. */
    @Override
    public int compareTo(SearchInfo other) {
        return other.time().compareTo(time());
    }
}
