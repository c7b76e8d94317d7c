/*
 * Builds reactive request streams for folder lists, folder contents, criteria and documents, each
 * returned as a CachedRequest under a StreamKey made by joining the call's arguments into text.
 * getFolders waits on the thirds list from getThirds (routed through loadWithMemoryCache) and then
 * runs either a paged search or a numbered user-session request. getFoldersAndCriteria starts the
 * criteria request only after a successful transaction detail and pairs the two results. Return
 * code 1010 from the paged search or the transaction detail becomes an empty success. Search
 * criteria are read by type: the first match wins and a missing type becomes an empty string.
 */
package app.ui

import app.ui.SearchCriterion.CriterionType
import io.reactivex.Observable

/**
 * Extends CacheManager only to reach loadWithMemoryCache, which getThirds uses.
 */
class SearchRequests : CacheManager() {

    /**
     * nbElemByPage defaults to 30 for REC folders and 20 for every other type. The default may
     * read folderType because parameter defaults are evaluated left to right.
     */
    fun getFolders(
        user: DocumentUser? = null,
        folderType: FolderModel.FolderType,
        folderRef: String? = null,
        page: Int = 1,
        nbElemByPage: Int = if (folderType == FolderModel.FolderType.REC) 30 else 20,
        searchCriteria: ArrayList<SearchCriterion>? = null
    ): CachedRequest {

        // Null parts are printed as "null". For example, user null, folderRef null, page 1 and no
        // criteria give FOLDERS_ID, null, the type name, null, 1 and null joined together.
        // searchCriteria enters the key through the list's toString.
        val key = StreamKey("FOLDERS_ID${user?.number}${folderType}${folderRef}${page}${searchCriteria}")

        // Every folder request depends on the thirds stream: nothing is sent until it emits, and
        // each of its emissions starts a new inner request.
        val obs = getThirds().observable
        // A thirds result that is not a success is passed on as a single item, without any folder
        // request.
        val x: (ApiResult) -> Observable<out ApiResult> =
            { it ->
                if (it !is SuccessResult) {
                    Observable.just(it)
                } else {
                    // A successful thirds result must carry a ThirdPartyListResponse, because this
                    // non-null cast throws on any other type.
                    val y1 = it.response as ThirdPartyListResponse
                    val y = y1.objects
                    // si pas d'utilisateur, user = premier de la liste
                    val u = user ?: y.firstOrNull()
                    // When no user is given and the thirds list is empty, u is null and the stream
                    // emits a bare ErrorResult.
                    if (u != null) {
                        // utilisateur et dossier connus : recherche paginee
                        if (user != null && folderRef != null) {


                            // The paged branch needs both an explicitly passed user and a
                            // folderRef. It uses user.number, never the list fallback.
                            val rub =
                                searchCriteria?.firstOrNull { it.criterionType == CriterionType.rub }?.value
                                    ?: ""

                            val startDateText =
                                searchCriteria?.firstOrNull { it.criterionType == CriterionType.datDeb }?.value
                                    ?: ""
                            // A missing date criterion is passed to CalendarTime.parse as an empty
                            // string.
                            val startDate = CalendarTime.parse(startDateText)

                            val endDateText =
                                searchCriteria?.firstOrNull { it.criterionType == CriterionType.datFin }?.value
                                    ?: ""
                            val endDate = CalendarTime.parse(endDateText)

                            val crit1 =
                                searchCriteria?.firstOrNull { it.criterionType == CriterionType.crit1 }?.value
                                    ?: ""
                            val crit2 =
                                searchCriteria?.firstOrNull { it.criterionType == CriterionType.crit2 }?.value
                                    ?: ""
                            val crit3 =
                                searchCriteria?.firstOrNull { it.criterionType == CriterionType.crit3 }?.value
                                    ?: ""
                            // The arguments are positional, so their order must match
                            // PagedSearchRequest's parameter order.
                            PagedSearchRequest(
                                folderType.name,
                                folderRef,
                                user.number,
                                rub,
                                startDate,
                                endDate,
                                crit1,
                                crit2,
                                crit3,
                                page,
                                nbElemByPage
                            ).events.map {
                                when {
                                    // Return code 1010 is replaced by a success that carries an
                                    // empty FilesListData set to page 1, so subscribers see no
                                    // files instead of an error.
                                    it is ErrorResult && it.returnCode == 1010 -> {
                                        val gv = FilesListResponse()
                                        val f = FilesListData()
                                        f.currentPage = 1
                                        gv.objects = f
                                        SuccessResult(gv)
                                    }
                                    else -> it
                                }
                            }
                        } else {
                            // usersListResponse + userSessionResponse : l'erreur est renvoyee telle quelle.
                            // Each result of the request is passed on (zipped with the single
                            // thirds result, only the loading state passed and the request was
                            // disposed before it was sent).
                            NumberedListRequest(u.number, nbElemByPage).events.map { v ->
                                    if (v is SuccessResult) {
                                        // A success carrying any other response type is passed on
                                        // unchanged.
                                        val gf = v.response as? UserSessionResponse
                                        if (gf != null) {
                                            // The session response gets the whole thirds list.
                                            // apply then sets isEmployee on u itself, which is the
                                            // first element of that list when no user was passed.
                                            gf.objects.userList = y
                                            gf.objects.currentUser =
                                                u.apply { isEmployee = gf.objects.iniResponse.isSalaried }
                                        }
                                    }
                                    v
                                }
                        }
                    } else Observable.just(ErrorResult())
                }
            }

        // flatMap merges the output of every inner request started by a thirds emission into one
        // stream.
        return obs.flatMap(x).let {
            CachedRequest(key, it)
        }
    }


    fun getThirds(): CachedRequest {
        val key = StreamKey("THIRDS_ID")
        // No arguments are needed, so every call shares the single key THIRDS_ID.
        val obs = ListRequest().events

        // The key is created a second time here with the same text, so the returned key and the
        // cache key are equal in content.
        return CachedRequest(key, loadWithMemoryCache(StreamKey("THIRDS_ID"), obs))
    }

    fun getFolderContent(
        folderType: FolderModel.FolderType,
        reference: String,
        userLdlCheck: String?
    ): CachedRequest {
        // Uses the same FOLDERS_ID prefix as getFolders keys, followed by the reference, type and
        // check value.
        val key = StreamKey("FOLDERS_ID$reference${folderType}${userLdlCheck}")


        return TransactionDetailRequest(
            folderType.toString(),
            reference,
            userLdlCheck
        ).events.map {
            when {
                // Return code 1010 becomes a success holding an empty FolderState, as in
                // getFolders.
                it is ErrorResult && it.returnCode == 1010 -> {
                    val emptyFolders = FoldersListResponse()
                    emptyFolders.objects = FolderState()
                    SuccessResult(emptyFolders)
                }
                else -> it
            }
        }.let {
            CachedRequest(key, it)
        }
    }

    fun getCriteria(
        folderType: FolderModel.FolderType,
        folderRef: String,
        reference: String,
        userLdlCheck: String?
    ): CachedRequest {
        // The key includes folderRef as well as the reference, so each resolved folder gets its
        // own criteria stream.
        val key = StreamKey("CRITERIA_ID${folderType}${folderRef}${reference}${userLdlCheck}")

        val obs =
            PaymentDetailRequest(folderType.name, folderRef, reference, userLdlCheck).events

        return CachedRequest(key, obs)
    }

    fun getFoldersAndCriteria(folderType: FolderModel.FolderType, folderRef: String?, reference: String, userLdlCheck: String?): CachedRequest {
        val key = StreamKey("FOLDERS_AND_CRITERIA_ID${reference}${folderType}${userLdlCheck}")
        // flatMap starts one criteria request for each transaction-detail success.
        return TransactionDetailRequest(folderType.name, reference, userLdlCheck).events.flatMap {
            when {
                it !is SuccessResult -> Observable.just(it)
                else -> {
                    // If the response is not a FoldersListResponse, folderState is null and the
                    // folder reference falls to the empty string.
                    val foldersResponse = it.response as? FoldersListResponse
                    val folderState = foldersResponse?.objects
                    // With folderRef given, the first folder whose reference is contained in
                    // folderRef is chosen. For example, "AB-12" against references XY and AB gives
                    // AB. Without folderRef, the first folder's reference is used, or "" if the
                    // list is empty.
                    val folderReference = when {
                        folderRef != null ->
                            when {
                                folderState?.foldersList?.any { folderRef.contains(it.reference) } == true -> folderState?.foldersList?.firstOrNull { folderRef.contains(it.reference) }?.reference ?: ""
                                else -> {
                                    // dossier introuvable : l'erreur n'est pas emise, la reference demandee est gardee
                                    Observable.just(ErrorResult(returnMessage = getDecodedString(R.string.app_resquest_version_error)))
                                    folderRef
                                }
                            }
                        else -> folderState?.foldersList?.firstOrNull()?.reference ?: ""
                    }
                    // Criteria are fetched only after the transaction detail succeeds, because the
                    // folder reference comes from that detail. Each criteria result is mapped (zipped
                    // with the single detail result, only the loading state passed).
                    val detail = it
                    // Only a criteria success is wrapped as SuccessResult(Pair(detail, criteria)).
                    // Any other criteria result passes unchanged.
                    getCriteria(folderType, folderReference, reference, userLdlCheck).observable.map { criteriaResult -> when {
                            criteriaResult is SuccessResult -> SuccessResult(Pair(detail, criteriaResult))
                            else -> criteriaResult
                        } }
                    .filter {
                        // Drops every result that is neither a success nor an error, so only final
                        // outcomes reach subscribers.
                        it is SuccessResult || it is ErrorResult
                    }
                }
            }
        }.let {
            CachedRequest(key, it)
        }
    }

    /**
     * Fetches one document. The request carries the same criteria as the paged search, plus the
     * file's reference, index, page and date.
     */
    fun getFile(
        user: DocumentUser,
        folderType: FolderModel.FolderType,
        folderRef: String,
        file: FileItem,
        annex: FileAnnex?,
        ldlCheck: String?,
        searchCriteria: ArrayList<SearchCriterion>?
    ): CachedRequest {

        // Each criterion comes from the first entry of its type and defaults to an empty string,
        // as in getFolders.
        val rub = searchCriteria?.firstOrNull { it.criterionType == CriterionType.rub }?.value ?: ""
        val startDate = CalendarTime.parse(
            searchCriteria?.firstOrNull { it.criterionType == CriterionType.datDeb }?.value ?: ""
        )
        val endDate = CalendarTime.parse(
            searchCriteria?.firstOrNull { it.criterionType == CriterionType.datFin }?.value ?: ""
        )
        val crit1 = searchCriteria?.firstOrNull { it.criterionType == CriterionType.crit1 }?.value ?: ""
        val crit2 = searchCriteria?.firstOrNull { it.criterionType == CriterionType.crit2 }?.value ?: ""
        val crit3 = searchCriteria?.firstOrNull { it.criterionType == CriterionType.crit3 }?.value ?: ""

        // Besides the criteria, the key holds the annex application and the annex id.
        val key = StreamKey("FILE_ID${user.number}${folderType}${folderRef}${file.documentReference}${annex?.gedApplication}${annex?.id}${ldlCheck}${searchCriteria}")

        // The two branches differ only in gedApn, sit and anx. With an annex, its application and
        // site take precedence, falling back to the file's own values when null.
        val dateReq = when {
            // annexe : on ajoute son type
            annex != null -> DocumentSearchRequest(
                folderType.name,
                folderRef,
                user.number,
                gedApn = annex.gedApplication ?: file.gedApplication,
                rfl = file.documentReference,
                sit = annex.gnfSite ?: file.gnfSite,
                index = file.documentIndex,
                anx = annex.id,
                idCtx = ldlCheck,
                elemPage = file.pageIndex,
                ficDate = file.fileDate,
                codRub = rub,
                start = startDate,
                end = endDate,
                searchVal1 = crit1,
                searchVal2 = crit2,
                searchVal3 = crit3
            ).events
            // pas d'annexe : il faut ajouter les ",gnf appli ou site"
            else -> DocumentSearchRequest(
                folderType.name,
                folderRef,
                user.number,
                gedApn = file.gedApplication,
                rfl = file.documentReference,
                sit = file.gnfSite,
                index = file.documentIndex,
                anx = null,
                idCtx = ldlCheck,
                elemPage = file.pageIndex,
                ficDate = file.fileDate,
                codRub = rub,
                start = startDate,
                end = endDate,
                searchVal1 = crit1,
                searchVal2 = crit2,
                searchVal3 = crit3
            ).events
        }
        // The request is not wrapped in a memory cache here, unlike the thirds list.
        return CachedRequest(key, dateReq)
    }

}
