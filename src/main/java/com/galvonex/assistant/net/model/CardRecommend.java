package com.galvonex.assistant.net.model;

import java.util.List;

/** The recommended questions under an answer: a heading and the questions, each a button. */
public class CardRecommend {

    private String title;
    private List<CardClickTextBean> list;

    public String getTitle() {
        return title;
    }

    public List<CardClickTextBean> getList() {
        return list;
    }
}
