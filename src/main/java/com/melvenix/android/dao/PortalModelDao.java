/*
 * Stores PortalModel apps as rows of portalmodel, scoped to the current user's open_eid and a
 * category. Each row holds the model's JSON form plus columns used for filtering and sorting. Rows
 * are keyed by the app id as a string: saveModel and saveModels look a model up with findModel,
 * then update or insert it. seq gives the display order read by getPortalModels. Deletes go
 * straight to the writable database under DatabaseManager.DBLock.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;
import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PortalModelDao extends BaseDao<PortalModel>
{
    public PortalModelDao()
    {
        // Uses an empty category.
        this("");
    }
    
    public PortalModelDao(String category)
    {
        super(category);
        // The network is taken from Me.get().open_eid, whatever the superclass assigned.
        this.mNetwork = Me.get().open_eid;
    }
    
    private ContentValues toValues(PortalModel model)
    {
        ContentValues values = new ContentValues();
        values.put("network", this.mNetwork);
        values.put("category", this.mCategory);
        values.put("json", model.toJson());
        // The app id is stored as a string so it matches the string arguments of the id=? lookups.
        values.put("id", String.valueOf(model.getAppId()));
        values.put("portal_type", model.getPortalType());
        values.put("appaction_mode", model.getAppActionMode());
        values.put("appType", model.getAppType());
        values.put("seq", model.seq);
        values.put("appName", model.getAppName());
        
        return values;
    }
    
    public ArrayList<PortalModel> getPortalModels()
    {
        ArrayList<PortalModel> list = new ArrayList<PortalModel>();
        // Ascending seq gives the order set by updateSeq.
        Cursor c = query(
            "portalmodel",
            null,
            "network=? AND category=?",
            new String[] { this.mNetwork, this.mCategory }, "seq ASC");
        if (c != null && c.getCount() > 0)
        {
            while (c.moveToNext())
            {
                PortalModel model = PortalModel.fromCursor(c);
                list.add(model);
            }
        }
        c.close();
        
        return list;
    }
    
    public ArrayList<String> getPortalModelIds()
    {
        ArrayList<String> list = new ArrayList<String>();
        // Reads the same rows as getPortalModels, unordered, keeping only the id of each.
        Cursor c = query("portalmodel", null, "network=? AND category=?", new String[] { this.mNetwork, this.mCategory },
            null);
        if (c != null && c.getCount() > 0)
        {
            while (c.moveToNext())
            {
                list.add(PortalModel.fromIdCursor(c));
            }
        }
        c.close();
        
        return list;
    }
    
    public int getNextSeq()
    {
        int seq = 0;
        // Returns one past the largest stored seq; it stays 0 if the cursor is null or has no row.
        Cursor c = query("portalmodel", new String[] { " MAX(seq) " }, "network=? AND category=?", new String[] {
            this.mNetwork, this.mCategory }, null);
        if (c != null)
        {
            if (c.moveToFirst())
            {
                seq = c.getInt(0);
                seq++;
            }
            c.close();
        }
        
        return seq;
    }
    
    public int deleteNonSystem()
    {
        synchronized (DatabaseManager.DBLock)
        {
            // Deletes every row whose appType is not 3 and keeps the rows that are.
            return DatabaseManager.getHelper().getWritableDatabase().delete("portalmodel",
                "network=? AND category=? AND appType not in (3) ", new String[] {
                this.mNetwork, this.mCategory });
        }
    }
    
    /**
     * Synchronized on this instance so two saves do not interleave their lookups and inserts.
     * Matched models are updated at once, while new ones are collected and inserted together at
     * the end. An app id repeated within models and absent from the table is inserted once per
     * occurrence. Each model's logo is preloaded whether or not the model is new.
     */
    public synchronized void saveModels(List<PortalModel> models)
    {
        if (models == null || models.size() == 0)
        {
            return;
        }
        
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        
        for (PortalModel model : models)
        {
            PortalModel dbModel = findModel(String.valueOf(model.getAppId()));
            
            ContentValues values = toValues(model);
            
            ImageLoader.preloadImage(model.getAppLogo());
            
            if (dbModel == null)
            {
                list.add(values);
            }
            else
            {
                
                update("portalmodel", values, "network=? AND category=? AND id=?",
                    new String[] { this.mNetwork, this.mCategory, dbModel.getAppId() });
            }
        }
        
        bulkInsert("portalmodel", list.toArray(new ContentValues[list.size()]));
    }
    
    public void updateSeq(List<PortalModel> models)
    {
        // seq becomes the list index, so [a, b, c] gives 0, 1 and 2. A null entry is skipped but
        // still uses up its index, which leaves a gap.
        for (int i = 0; i < models.size(); i++)
        {
            PortalModel model = models.get(i);
            if (model != null)
            {
                model.seq = i;
                
                // Every column is rewritten from the model, not only seq.
                update("portalmodel", toValues(model), "network=? AND category=? AND id=?",
                    new String[] { this.mNetwork, this.mCategory, model.getAppId() });
            }
        }
    }
    
    /**
     * Clears every model of this network and category, including the rows deleteNonSystem keeps.
     */
    public int deleteAll()
    {
        synchronized (DatabaseManager.DBLock)
        {
            return DatabaseManager.getHelper().getWritableDatabase().delete("portalmodel", "network=? AND category=?",
                new String[] { this.mNetwork, this.mCategory });
        }
    }
    
    public void saveModel(PortalModel model)
    {
        String id = String.valueOf(model.getAppId());
        
        ContentValues values = toValues(model);
        
        // Inserts or updates a single model by app id.
        if (findModel(id) == null)
        {
            insert("portalmodel", values);
        }
        else
        {
            update("portalmodel", values, "network=? AND category=? AND id=?",
                new String[] { this.mNetwork, this.mCategory, id });
        }
    }
    
    public void updateModel(PortalModel model)
    {
        String id = String.valueOf(model.getAppId());
        
        ContentValues values = toValues(model);
        
        // Changes nothing when no row has this app id.
        update("portalmodel", values, "network=? AND category=? AND id=?",
            new String[] { this.mNetwork, this.mCategory, id });
        
    }
    
    public PortalModel findModel(String appId)
    {
        PortalModel model = null;
        Cursor c = query("portalmodel", null, "network=? AND category=? AND id=?", new String[] { this.mNetwork,
            this.mCategory, appId }, null);
        // Only the first matching row is read.
        if (c != null && c.moveToFirst())
        {
            model = PortalModel.fromCursor(c);
        }
        c.close();
        
        return model;
    }
    
    public int deleteModel(PortalModel model)
    {
        synchronized (DatabaseManager.DBLock)
        {
            return DatabaseManager.getHelper().getWritableDatabase().delete("portalmodel",
                "network=? AND category=? AND id=?", new String[] { this.mNetwork,
                this.mCategory, String.valueOf(model.getAppId()) });
        }
    }
    
    public static final class PortalModelTable implements TableDefinition
    {
        
        /**
         * Declares the filtering and sort columns; the other columns used above are not listed
         * here.
         */
        public static final Table TABLE = new TableBuilder("portalmodel").addColumn("portal_type", Column.DataType.INTEGER)
            .addColumn("appaction_mode", Column.DataType.INTEGER).addColumn("seq", Column.DataType.INTEGER)
            .addColumn("appName", Column.DataType.TEXT).addColumn("appType", Column.DataType.INTEGER);
    }
    
}
