/*
 * Holds the state of an organization search for the UI through LiveData. startSearch stores the
 * org id and key, resets paging and puts empty lists into both result LiveData; loadPersons and
 * loadDepartments then send network requests using the stored id and key, which are empty strings
 * before any startSearch. Each request keeps the list that was current when it was sent, and a
 * reply is applied only if that list is still current and its searchKey matches, so replies to an
 * earlier search are dropped. Persons are paged: each accepted page is appended and pageIndex
 * advances, while hasMore tells the caller whether another page exists.
 */
package com.galvonex.contact.navorg

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dornemex.eas.eclite.model.OrgInfo
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.navorg.result.OrganSearchDepartmentResult
import com.galvonex.contact.navorg.result.OrganSearchPersonsResult
import com.galvonex.contact.request.OrganSearchGetDepartmentsRequest
import com.galvonex.contact.request.OrganSearchGetPersonsRequest
import com.galvonex.logging.Logger
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetworkClient
import com.galvonex.networksdk.network.Response

class OrganSearchViewModel : ViewModel() {
    val personsLiveData = MutableLiveData<ArrayList<PersonDetail>>()
    val orgsLiveData = MutableLiveData<ArrayList<OrgInfo>>()
    val loadingLiveData = MutableLiveData<Boolean>() // 是否正在搜索

    private var orgId = ""
    private var searchKey = ""
    private var pageIndex = 1
    /**
     * Set from each accepted persons reply and reset to false by startSearch.
     */
    var hasMore = false

    fun loadPersons() {
        // Creates the list on a call made before any startSearch, so the list below exists.
        if (personsLiveData.value == null) {
            personsLiveData.value = arrayListOf()
        }
        personsLiveData.value!!.let { persons ->
            val req =
                OrganSearchGetPersonsRequest(orgId, searchKey, pageIndex, object : Response.ResponseCallback<OrganSearchPersonsResult>() {
                    override fun onSuccess(result: OrganSearchPersonsResult?) {
                        // Loading is cleared on any persons reply, even one that is then dropped.
                        loadingLiveData.value = false

                        result?.let {
                            // A reply for an earlier search is dropped, so only results for
                            // the current search are shown.
                            if (TextUtils.equals(result.searchKey, searchKey) && persons === personsLiveData.value) {
                                hasMore = result.hasMore

                                // A page whose persons, judged by PersonDetail equality, are all
                                // already listed returns without advancing pageIndex; an empty
                                // page also returns here, since containsAll of an empty list is
                                // true, but hasMore is already updated.
                                if (persons.containsAll(it.allPersons)) {
                                    return
                                }
                                persons.addAll(it.allPersons)
                                // Setting the same list object again notifies observers of the
                                // appended persons.
                                personsLiveData.value = persons
                                pageIndex++
                            }
                        }
                    }

                    override fun onError(exception: NetworkException) {
                        loadingLiveData.value = false
                        Logger.e("NetworkException:$exception")
                    }
                })

            NetworkClient.getInstance().enqueue(req)
        }
    }

    fun loadDepartments() {
        // startSearch puts a new list here, so a reply to an earlier search finds another list.
        val orgs = orgsLiveData.value
        val req =
            OrganSearchGetDepartmentsRequest(searchKey, orgId, object : Response.ResponseCallback<OrganSearchDepartmentResult>() {
                override fun onSuccess(result: OrganSearchDepartmentResult?) {
                    // A null or empty department reply returns here and leaves loadingLiveData
                    // unchanged.
                    result?.takeIf { it.all.isNotEmpty() } ?: return

                    if (result?.searchKey.equals(searchKey) && orgs === orgsLiveData.value) {
                        loadingLiveData.value = false
                        // The list is replaced, not appended, so any other department reply still
                        // pending for this search fails the identity check and is dropped.
                        orgsLiveData.value = result?.all
                    }
                }

                override fun onError(exception: NetworkException) {
                    loadingLiveData.value = false
                    Logger.e("NetworkException:$exception")
                }
            })

        NetworkClient.getInstance().enqueue(req)
    }

    /**
     * Putting fresh lists into both LiveData is what makes replies to earlier requests fail their
     * identity checks.
     */
    fun startSearch(orgId: String, key: String) {
        this.orgId = orgId
        this.searchKey = key

        loadingLiveData.value = true
        pageIndex = 1
        hasMore = false
        orgsLiveData.value = arrayListOf()
        personsLiveData.value = arrayListOf()
    }
}
