package com.galvonex.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One result of the speech recognizer as its JSON gives it: the result's number (sn), its words
 * (ws, each with its candidates cw, the first being the best), and for a dynamic correction the
 * type "rpl" with the range (rg) of earlier results that it replaces.
 */
public class SpeechResultModel {

    @SerializedName("sn")
    private int sn;

    @SerializedName("pgs")
    private String type;

    @SerializedName("rg")
    private List<Integer> rangeList;

    @SerializedName("ws")
    private List<Word> words;

    static class Word {
        @SerializedName("cw")
        List<Candidate> candidates;
    }

    static class Candidate {
        @SerializedName("w")
        String word;
    }

    public int getSn() {
        return sn;
    }

    public String getType() {
        return type;
    }

    public List<Integer> getRangeList() {
        return rangeList;
    }

    /** The text of this result: the best candidate of each word, in order. */
    public String getContent() {
        StringBuilder text = new StringBuilder();
        if (words != null) {
            for (Word word : words) {
                if (word != null && word.candidates != null && !word.candidates.isEmpty()
                        && word.candidates.get(0).word != null) {
                    text.append(word.candidates.get(0).word);
                }
            }
        }
        return text.toString();
    }
}
