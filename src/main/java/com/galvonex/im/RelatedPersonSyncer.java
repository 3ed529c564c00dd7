/*
 * Fetches person records with GetChangePersonInfoRequest for every person that RelatedPersonDao
 * lists as pending. consume only posts a message, and the private HandlerThread then runs
 * syncChangedPersons, so passes run one at a time whatever thread asks for them. Each pass splits
 * the pending ids into batches of 200, writes a state for the batch, and hands each batch to a
 * ten-thread pool as a PersonFetchTask. That task saves the returned records, writes a second
 * state and posts a PersonSyncEvent on success, or writes failure values.
 */
package com.galvonex.im;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.RelatedPersonDao;
import com.melvenix.android.domain.SynPerson;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.dornemex.eas.eclite.model.adapter.SynPersonTypeAdapter;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetChangePersonInfoRequest;
import com.galvonex.im.group.event.PersonSyncEvent;
import com.melvenix.android.util.EventBusHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedPersonSyncer {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built syncer; the
     * constructor, which starts the thread and the pool, runs once.
     */
    private static volatile RelatedPersonSyncer instance = null;

    public static RelatedPersonSyncer getInstance() {
        if (instance == null) {
            synchronized (RelatedPersonSyncer.class) {
                if (instance == null) {
                    instance = new RelatedPersonSyncer();
                }
            }
        }
        return instance;
    }

    private Handler handler;
    private ExecutorService executor;

    private RelatedPersonSyncer(){
        HandlerThread handlerThread = new HandlerThread("HandlerThread-RelatedPersonConsumer");
        handlerThread.start();
        // Any message sent to this handler, whatever its what value, triggers one full pass on the
        // handler thread.
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                syncChangedPersons();
                return true;
            }
        });
        executor = Executors.newFixedThreadPool(10);
    }

    private void syncChangedPersons(){
        List<RelatedPerson> persons = RelatedPersonDao.getInstance().queryPendingPersons();
        boolean loop = true;
        // Batches end once the inner loop runs past the list end: 450 pending persons give batches
        // of 200, 200 and 50; exactly 400 give two, and the third pass finds nothing and breaks;
        // an empty list submits nothing.
        for(int index = 0; index < Integer.MAX_VALUE; index ++){
            List<String> ids = new ArrayList<>();
            int count = 200;
            for (int inner = 0; inner < count; inner ++ ){
                int i = index * count + inner;
                if(i >= persons.size()){
                    loop = false;
                    break;
                }
                RelatedPerson data = persons.get(i);
                ids.add(data.personId);
            }
            if(ids.size() > 0) {
                // The state is written before the request is even queued; PersonFetchTask later
                // overwrites it with its success or failure values.
                RelatedPersonDao.getInstance().updatePersonStates(ids, 2, 0);
                GetChangePersonInfoRequest changePersonInfoRequest = new GetChangePersonInfoRequest(ids, null);
                executor.submit(new PersonFetchTask(changePersonInfoRequest, ids));
            }
            if(!loop){
                break;
            }
        }
    }

    static class PersonFetchTask implements Runnable{
        private GetChangePersonInfoRequest request;
        private List<String> ids;

        PersonFetchTask(GetChangePersonInfoRequest request, List<String> ids){
            this.request = request;
            this.ids = ids;
        }

        /**
         * Every id of the batch gets the same values, whether the request failed, the list key was
         * missing, or the list was empty.
         */
        private void fail(){
            RelatedPersonDao.getInstance().updatePersonStates(ids, 1, 100);
        }

        @Override
        public void run() {
            Response<JSONObject> response = NetworkClient.getInstance().performSync(request);
            if(response.isSuccess()) {
                JSONObject resposeObject = response.getResult();
                JSONArray jsonArray = null;
                try {
                    // A missing or non-array list lands in the catch, leaves jsonArray null and
                    // falls through to fail().
                    jsonArray = resposeObject.getJSONArray("list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonArray != null && jsonArray.length() > 0) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(SynPerson.class, new SynPersonTypeAdapter());
                    List<ContentValues> values = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            SynPerson syncperson = null;
                            String t = jsonArray.getJSONObject(i).toString();
                            Gson gson = builder.create();
                            syncperson = gson.fromJson(t, SynPerson.class);
                            // An element that fails to parse or convert is printed and skipped;
                            // the rest are still saved.
                            values.add(syncperson.toCotentValues(true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    PersonCache.getInstance().saveContentValues(values, true, false, true);
                    // All ids get the success values, including ones skipped above or absent from
                    // the returned list.
                    RelatedPersonDao.getInstance().updatePersonStates(ids, 0, 0);
                    EventBusHelper.post(new PersonSyncEvent());
                    return;
                }
            }
            fail();
        }
    }

    public void consume(){
        // Only queues the request, so callers return at once.
        handler.sendEmptyMessage(0);
    }
}
