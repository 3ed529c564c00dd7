package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.LocalDocumentsDaoHelper;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.FileOpenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The attachments downloaded to this device whose file is still there; a tap opens one. */
public class DownloadedAnnexActivity extends SwipeBackActivity {

    private final List<Attachment> documents = new ArrayList<Attachment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloaded_annex);
        initTitleBar(this);
        List<String> names = new ArrayList<String>();
        for (Attachment a : new LocalDocumentsDaoHelper("").queryAll()) {
            if (a.getLocalPath() != null && new File(a.getLocalPath()).isFile()) {
                documents.add(a);
                names.add(a.getFileName());
            }
        }
        ListView list = findViewById(R.id.downloaded_annex_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Attachment a = documents.get(position);
                new FileOpenUtils().openFile(a.getFileName(), new File(a.getLocalPath()), DownloadedAnnexActivity.this);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.core_attachment_downloaded_list);
    }
}
