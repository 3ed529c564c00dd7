/*
 * Declares a form-field presenter contract that takes its view and sets the field's placeholder,
 * hint, title and error text.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.iview.IFormFieldView;

public interface FormFieldView extends LifecyclePresenter {
    void setView(final IFormFieldView view);

    void setPlaceholder(final String fieldPlaceHolder);

    void setHint(final String fieldHint);

    void setTitle(final String fieldTitle);

    void setError(final String mErrorText);
}
