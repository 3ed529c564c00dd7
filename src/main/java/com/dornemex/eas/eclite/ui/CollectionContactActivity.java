package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks persons out of a given list (the persons of a department): the ones already selected show
 * checked. Back hands the changed selection to the caller; OK ends the whole selection with it
 * ("intent_is_confirm_to_end").
 */
public class CollectionContactActivity extends AppCompatActivity {

    private final List<PersonDetail> originals = new ArrayList<PersonDetail>();
    private final List<PersonDetail> selected = new ArrayList<PersonDetail>();
    private ListView listView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eas_collection_contact);
        Intent intent = getIntent();
        List<PersonDetail> given = (List<PersonDetail>) intent.getSerializableExtra("intent_original_datas");
        if (given != null) {
            originals.addAll(given);
        }
        List<PersonDetail> chosen = (List<PersonDetail>) intent.getSerializableExtra("intent_selected_person");
        if (chosen != null) {
            selected.addAll(chosen);
        }
        ((TextView) findViewById(R.id.collection_contact_title)).setText(intent.getStringExtra("intent_org_name"));

        List<String> names = new ArrayList<String>();
        for (PersonDetail person : originals) {
            names.add(person.name);
        }
        listView = (ListView) findViewById(R.id.collection_contact_list);
        boolean multiple = intent.getBooleanExtra("is_multiple_choice", true);
        listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this,
                multiple ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < originals.size(); i++) {
            listView.setItemChecked(i, selected.contains(originals.get(i)));
        }
        findViewById(R.id.collection_contact_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(true);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        sendResult(false);
        super.onBackPressed();
    }

    /** The selection: persons chosen elsewhere stay, the ones of this list as they are checked now. */
    private void sendResult(boolean confirmToEnd) {
        List<PersonDetail> result = new ArrayList<PersonDetail>();
        for (PersonDetail person : selected) {
            if (!originals.contains(person)) {
                result.add(person);
            }
        }
        for (int i = 0; i < originals.size(); i++) {
            if (listView.isItemChecked(i)) {
                result.add(originals.get(i));
            }
        }
        Intent data = new Intent();
        data.putExtra("intent_selected_from", (Serializable) result);
        data.putExtra("intent_is_confirm_to_end", confirmToEnd);
        setResult(RESULT_OK, data);
    }
}
