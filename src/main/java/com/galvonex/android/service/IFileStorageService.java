package com.galvonex.android.service;

/**
 * The "FileStorage" service: the download store of the signed-in user's team.
 */
public interface IFileStorageService {
    Object getUserTeamAssociatedDownloadLocalSource();

    Object getAdvancedBusinessInvoker();
}
