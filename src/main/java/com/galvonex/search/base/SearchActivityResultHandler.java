/*
 * Contract for receiving activity results, new intents and a picked person with a completion flag.
 */
package com.galvonex.search.base;

import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;

public interface SearchActivityResultHandler {
    void handleActivityResult(int requestCode, Intent data);
    void handleNewIntent(Intent data);
    void onPersonResult(PersonDetail detail, boolean isDone);
}
