/*
 * Registers a file storage service under the name "FileStorage" by exposing one anonymous
 * IFileStorageService through the IYzjProvider contract. newService hands back that same instance
 * for every context, and applyOptions does nothing.
 */
package com.galvonex.service.provider;

import android.content.Context;

import com.galvonex.android.service.IFileStorageService;
import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.filestore.AdvancedBusinessInvoker;
import com.galvonex.filestore.FileStorageManager;

public class FileStorageProvider implements IYzjProvider<IFileStorageService> {

    /**
     * Built once per provider. getUserTeamAssociatedDownloadLocalSource delegates to the
     * FileStorageManager singleton on each call, while getAdvancedBusinessInvoker creates a fresh
     * invoker every time.
     */
    private IFileStorageService mFileStorageService = new IFileStorageService() {

        @Override
        public Object getUserTeamAssociatedDownloadLocalSource() {
            return FileStorageManager.getInstance().getLocalSource();
        }

        @Override
        public Object getAdvancedBusinessInvoker() {
            return new AdvancedBusinessInvoker();
        }
    };

    @Override
    public String getServiceName() {
        return "FileStorage";
    }

    @Override
    public IFileStorageService newService(Context context) {
        return mFileStorageService;
    }

    @Override
    public void applyOptions(Context context) {

    }
}
