package com.melvenix.android.domain;

/** Posted when the list of the user's companies has changed and the company screens reload it. */
public class CompanyRefreshEvent {
}
