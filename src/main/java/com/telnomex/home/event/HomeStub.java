package com.telnomex.home.event;

/**
 * Bus event: the user switched the style of the home page, so the home screen rebuilds its tabs.
 */
public class HomeStub {
}
