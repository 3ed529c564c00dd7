/*
 * Declares how assistant requests are sent: directly, in a batch, or after the user confirms
 * through ConfirmListener; each send returns an int.
 */
package com.galvonex.assistant.business;

import androidx.annotation.NonNull;

import com.galvonex.assistant.net.message.AssistantRequest;

public interface AssistantRequestSender {

    int sendRequest(AssistantRequest request);

    int sendConfirmedRequest(String question, @NonNull String type, ConfirmListener confirmListener);

    int sendBatchRequest(AssistantRequest request);

    interface ConfirmListener {
        void onConfirm();
    }
}
