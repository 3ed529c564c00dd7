package com.galvonex.contact.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * Shown to a person who belongs to no company yet: create one, or look at recommended people to
 * follow. Either choice closes the dialog.
 */
public class EmptyCompanyDialog extends Dialog {

    public interface Callback {
        void onCreateCompany();

        void onRecommend();
    }

    public EmptyCompanyDialog(Context context, final Callback callback) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText(R.string.empty_company_tip);
        root.addView(message);
        Button create = new Button(context);
        create.setText(R.string.empty_company_create);
        root.addView(create);
        Button recommend = new Button(context);
        recommend.setText(R.string.empty_company_recommend);
        root.addView(recommend);
        setContentView(root);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCreateCompany();
            }
        });
        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onRecommend();
            }
        });
    }
}
