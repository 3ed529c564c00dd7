package com.galvonex.search.home.event;

/** Posted when the user sends feedback on the search results. */
public class FeedbackEvent {
}
