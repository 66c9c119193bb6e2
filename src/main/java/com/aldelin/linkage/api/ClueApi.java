/*
 * Wraps the mobile server's HTTP endpoints as static calls that report results only through
 * callbacks. Most request methods build an ApiRequest from an endpoint URL, a response class and
 * the caller's callback, add flat, nested JSON or Gson-serialized parameters, and pass it to
 * Http.get with the calling Activity; findGlobalConfig uses Http.send instead. The two base
 * addresses live in a private SharedPreferences file and are re-read on every getter call. Most
 * endpoint URLs, however, are static constants resolved once when the class loads, and currentUrl
 * can move such a URL onto an address saved later. Loading the class reads preferences through
 * App.getInstance(), so the application object must exist before ClueApi is first touched.
 */
package com.aldelin.linkage.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.aldelin.linkage.App;
import com.aldelin.linkage.api.entity.ExchangeRecordsVo;
import com.aldelin.linkage.api.entity.ExchangeRecordsVoResponse;
import com.aldelin.linkage.api.entity.MobileUpdate;
import com.aldelin.linkage.api.entity.MyVolunteerGroup;
import com.aldelin.linkage.api.entity.ServiceGuideListResponse;
import com.aldelin.linkage.api.entity.ServiceGuideVoResponse;
import com.aldelin.linkage.api.entity.ServiceSafeVoResponse;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.entity.VolunteerGroup;
import com.aldelin.linkage.api.entity.VolunteerPerson;
import com.aldelin.linkage.api.response.AcceptCommodityResponse;
import com.aldelin.linkage.api.response.ActiveListResponse;
import com.aldelin.linkage.api.response.ActiveTimeConfigurationResponse;
import com.aldelin.linkage.api.response.ActivityDetailResponse;
import com.aldelin.linkage.api.response.ActivityListResponse;
import com.aldelin.linkage.api.response.ActivityListResponse2;
import com.aldelin.linkage.api.response.ActivityResponse;
import com.aldelin.linkage.api.response.ActivityTeamListResponse;
import com.aldelin.linkage.api.response.AdClickResponse;
import com.aldelin.linkage.api.response.ApiResult;
import com.aldelin.linkage.api.response.AreaCaptureResponse;
import com.aldelin.linkage.api.response.AreaLabelResponse;
import com.aldelin.linkage.api.response.BannerResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.BrokeStatisticsResponse;
import com.aldelin.linkage.api.response.CasualTalkDetailResponse;
import com.aldelin.linkage.api.response.CasualTalkListResponse;
import com.aldelin.linkage.api.response.ChoiceListResponse;
import com.aldelin.linkage.api.response.ClueListResponse;
import com.aldelin.linkage.api.response.CommentPageResponse;
import com.aldelin.linkage.api.response.CommentResponse;
import com.aldelin.linkage.api.response.CommonResponse;
import com.aldelin.linkage.api.response.CompanyPhoneListResponse;
import com.aldelin.linkage.api.response.CompanyPhoneSearchResponse;
import com.aldelin.linkage.api.response.ConfigListResponse;
import com.aldelin.linkage.api.response.ConfigResponse;
import com.aldelin.linkage.api.response.ConvenienceServicesResponse;
import com.aldelin.linkage.api.response.ExchangeCommodityResponse;
import com.aldelin.linkage.api.response.FeedBackDetailResponse;
import com.aldelin.linkage.api.response.FeedBackListResponse;
import com.aldelin.linkage.api.response.GlobalConfigResponse;
import com.aldelin.linkage.api.response.GoodsConfigurationResponse;
import com.aldelin.linkage.api.response.GoodsPageResponse;
import com.aldelin.linkage.api.response.HotSearchResponse;
import com.aldelin.linkage.api.response.InformationDetailResponse;
import com.aldelin.linkage.api.response.InformationListResponse;
import com.aldelin.linkage.api.response.InformationStepResponse;
import com.aldelin.linkage.api.response.LoginResponse;
import com.aldelin.linkage.api.response.MessageBoxResponse;
import com.aldelin.linkage.api.response.NoticeDetailResponse;
import com.aldelin.linkage.api.response.OfficialReplyResponse;
import com.aldelin.linkage.api.response.OperationNoticeDetailResponse;
import com.aldelin.linkage.api.response.OperationNoticeListResponse;
import com.aldelin.linkage.api.response.OrganizationListResponse;
import com.aldelin.linkage.api.response.PointRuleDetailResponse;
import com.aldelin.linkage.api.response.PointsResponse;
import com.aldelin.linkage.api.response.PointsStatisticsListResponse;
import com.aldelin.linkage.api.response.PointsStatisticsSummaryResponse;
import com.aldelin.linkage.api.response.PraiseListResponse;
import com.aldelin.linkage.api.response.PropertyDictResponse;
import com.aldelin.linkage.api.response.RecommendResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.RollInformationResponse;
import com.aldelin.linkage.api.response.TeamDetailResponse;
import com.aldelin.linkage.api.response.TeamInfoResponse;
import com.aldelin.linkage.api.response.ThemeContentListResponse;
import com.aldelin.linkage.api.response.UserPositionListResponse;
import com.aldelin.linkage.api.response.VolunteerGroupInfoResponse;
import com.aldelin.linkage.api.response.VolunteerPersonInfoResponse;
import com.aldelin.linkage.api.response.VolunteerPersonListResponse;
import com.aldelin.linkage.api.response.VolunteerPropertyListResponse;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.MobileKeyUtil;
import com.aldelin.mobilelibrary.http.Http;
import com.aldelin.mobilelibrary.http.HttpCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线索api
 */
public class ClueApi {

    /**
     * Reads the mobile server base address fresh on every call, so a value written by
     * saveServerUrls is seen by the next call, and the built-in default is used while the key is
     * absent. It goes through App.getInstance(), so it needs the application instance to exist.
     * That precondition also covers the static fields below, which call this method during class
     * loading.
     */
    public static String getServerUrl() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("clue_srevice", Context.MODE_PRIVATE);
        String name = sharedPreferences.getString("serer_name", "http://203.0.113.1:9012");
        if (!name.startsWith("http://") && !name.startsWith("https://")) {
            name = "http://" + name;
        }
        return name;
    }

    public static String resolveServerUrl(String url) {
        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = getServerUrl() + url;
            } else {
                url = getServerUrl() + "/" + url;
            }
        }
        return url;
    }

    public static void saveServerUrls(String server4Mobile, String serer4MobileCenter) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("clue_srevice", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("serer_name", server4Mobile);
        edit.putString("serer_name_center", serer4MobileCenter);
        edit.apply();
    }

    public static String getCenterServerUrl() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("clue_srevice", Context.MODE_PRIVATE);
        String name = sharedPreferences.getString("serer_name_center", "http://203.0.113.1:15050");
        if (!name.startsWith("http://") && !name.startsWith("https://")) {
            name = "http://" + name;
        }
        return name;
    }

    public static String resolveCenterUrl(String url) {
        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = getCenterServerUrl() + url;
            } else {
                url = getCenterServerUrl() + "/" + url;
            }
        }
        return url;
    }

    /**
     * The addresses the URL constants below were built with when the class loaded. currentUrl moves a
     * URL built on one of them to the address saved since, so saveServerUrls takes effect at once.
     */
    private static final String loadedServerUrl = getServerUrl();
    /**
     * Java runs static initializers in textual order, so both captures run before any endpoint
     * constant below is built. Because they are final, an address saved later leaves them
     * unchanged, which is what lets currentUrl recognise the old prefix. Touching the class
     * therefore already reads preferences via App.getInstance().
     */
    private static final String loadedCenterUrl = getCenterServerUrl();

    static String currentUrl(String url) {
        if (url.startsWith(loadedServerUrl + "/")) {
            return getServerUrl() + url.substring(loadedServerUrl.length());
        }
        if (url.startsWith(loadedCenterUrl + "/")) {
            return getCenterServerUrl() + url.substring(loadedCenterUrl.length());
        }
        return url;
    }

    /**
     * These constants are resolved once, during class initialization, against the address stored
     * at that moment. Each starts with http, so passing one to resolveServerUrl again returns it
     * unchanged. Many share their name with a static method below; Java keeps fields and methods
     * in separate namespaces, so inside a method the bare name refers to the field.
     */
    static final String login = resolveServerUrl("/api/clue/loginDubboService/loginNew");
    /**
     * The register and reset validate-code URLs are chosen between by sendValidateCodeToMobile,
     * sendValidateCode and sendResetValidateCode. Each of those methods reads its boolean flag in
     * its own way.
     */
    static final String getRegisterValidateCode = resolveServerUrl("/api/clue/loginDubboService/getValidateCodeForRegister");
    static final String getResetValidateCode = resolveServerUrl("/api/clue/loginDubboService/getValidateCodeForReset");

    /**
     * Used by logout, which adds no parameters of its own.
     */
    static final String logout = resolveServerUrl("/api/clue/loginDubboService/loginOut");

    /**
     * findCompanyPhoneList pages through a department's entries here. The ByCompanyName endpoint
     * below receives the same fields plus companyName.
     */
    static final String findCompanyPhoneList = resolveServerUrl("/api/clue/companyPhoneDubboService/findCompanyPhoneListForMobile");
    //findCompanyPhoneListByCompanyName
    static final String findCompanyPhoneListByCompanyName = resolveServerUrl("/api/clue/companyPhoneDubboService/findCompanyPhoneListByCompanyName");
    //getInformationByParentInforId
    static final String getInformationByParentInforId = resolveServerUrl("/api/clue/informationDubboService/getInformationByParentInforId");
    //findInformationsForPageByUserId
    static final String findInformationsForPageByUserId = resolveServerUrl("/api/clue/informationDubboService/findInformationsForPageByUserId");
    //addUser
    static final String addUser = resolveServerUrl("/api/clue/userDubboService/addUser");
    //updateUser
    static final String updateUser = resolveServerUrl("/api/clue/userDubboService/updateUser");
    //getUserById
    static final String getUserById = resolveServerUrl("/api/clue/userDubboService/getUserById");
    //resetPassword
    static final String resetPassword = resolveServerUrl("/api/clue/userDubboService/resetpassword");
    //fristChangePassword
    static final String firstChangePassword = resolveServerUrl("/api/clue/userDubboService/fristChangePassword");
    //addUserFeedBack
    static final String addUserFeedBack = resolveServerUrl("/api/clue/userDubboService/addUserFeedBack");
    //updateUserMessageSwit
    static final String updateUserMessageSwitch = resolveServerUrl("/api/clue/userDubboService/updateUserMessageSwit");
    // addUserPosition
    static final String addUserPosition = resolveServerUrl("/api/clue/userDubboService/addUserPosition");
    //findUserPositionsByUserIdForPage
    static final String findUserPositionsByUserIdForPage = resolveServerUrl("/api/clue/userDubboService/findUserPositionsByUserIdForPage");
    //addUserInviteCode
    static final String addUserInviteCode = resolveServerUrl("/api/clue/userDubboService/addUserInviteCode");
    //findInviteUserListPage
    static final String findInviteUserListPage = resolveServerUrl("/api/clue/userDubboService/findInviteUserListPageForMobile");

    //获取城市接口
    static final String findCityOrganizations = resolveServerUrl("/api/clue/areaAcquisitionDubboService/findCityOrganizations");
    //获取区域接口
    static final String findCountyOrganizationsByCityOrgId = resolveServerUrl("/api/clue/areaAcquisitionDubboService/findCountyOrganizationsByCityOrgId");
    //按坐标点获取街道接口
    static final String getAreaCapture = resolveServerUrl("/api/clue/areaAcquisitionDubboService/getAreaCapture");

    //获取街道接口
    static final String findStreetOrganizationsByCountyOrgId = resolveServerUrl("/api/clue/areaAcquisitionDubboService/findStreetOrganizationsByCountyOrgId");

    //getRegisterAreaCapture
    static final String getRegisterAreaCapture = resolveServerUrl("/api/clue/areaAcquisitionDubboService/getRegisterAreaCapture");

    /**
     * findNoticesForPage posts infoType, departmentNo, page and rows here.
     */
    static final String findNoticesForPage = resolveServerUrl("/api/clue/informationDubboService/findNoticesForPageForMobile");
    static final String findWeeklySelectionList = resolveServerUrl("/api/clue/weeklySelectionDubboService/findWeeklySelectionListForMobile");
    /**
     * findInformationsForPage posts here. Its userId, departmentNo and themeContentId go to
     * addParam as given, without the emptiness checks some other methods make.
     */
    static final String findInformationsForPage = resolveServerUrl("/api/clue/informationDubboService/findInformationsForPageForMobile");
    /**
     * searchNearbyInformation posts a Baidu point, a distance, an optional state, paging and a
     * time range here.
     */
    static final String searchNearbyInformation = resolveServerUrl("/api/clue/informationDubboService/searchNearbyInformation");
    /**
     * addInformation sends a nested JSON "information" object here, plus an optional "files"
     * array, instead of flat fields.
     */
    static final String addInformation = resolveServerUrl("/api/clue/informationDubboService/addInformationForMobile");
    //重新提交线索
    static final String reSubmitInformation = resolveServerUrl("/api/clue/informationDubboService/reSubmitInformation");

    /**
     * updateInforViews sends a one-element infoViews array to this endpoint.
     */
    static final String updateInforViews = resolveServerUrl("/api/clue/informationDubboService/updateInforViews");

    /**
     * updateScoreById posts the user id under publishUserId and the grade under score.
     */
    static final String updateScoreById = resolveServerUrl("/api/clue/informationDubboService/updateScoreById");

    static final String findWonderfulRecommendForPage = resolveServerUrl("/api/clue/informationDubboService/findWonderfulRecommendForPageForMobile");
    static final String findCompletedShare = resolveServerUrl("/api/clue/informationDubboService/findCompletedShare");
    /**
     * getNoticesById sends a single id here without calling usePost.
     */
    static final String getNoticesById = resolveServerUrl("/api/clue/informationDubboService/getNoticesById");
    /**
     * updateInformationDelState sends only an id here and does not call usePost.
     */
    static final String updateInformationDelState = resolveServerUrl("/api/clue/informationDubboService/updateInformationDelStateById");

    /**
     * addCasualTalk posts a nested casualTalk object whose title is cut from the content text.
     */
    static final String addCasualTalk = resolveServerUrl("/api/clue/casualTalkDubboService/addCasualTalkForMobile");

    static final String findCasualTalksForPage = resolveServerUrl("/api/clue/casualTalkDubboService/findCasualTalksForPageForMobile");

    static final String getCasualTalksById = resolveServerUrl("/api/clue/casualTalkDubboService/getCasualTalksById");
    /**
     * Comment endpoints. addComment and addCommentForCasualTalk create comments, and the two find
     * endpoints return pages sorted by id descending.
     */
    static final String addComment = resolveServerUrl("/api/clue/commentDubboService/addComment");
    static final String addCommentForCasualTalk = resolveServerUrl("/api/clue/commentDubboService/addCommentForCasualTalk");
    static final String findCommentsByInfoIdForPage = resolveServerUrl("/api/clue/commentDubboService/findCommentsByInfoIdForPage");
    static final String findMyCommentsByInfoIdForPage = resolveServerUrl("/api/clue/commentDubboService/findMyCommentsByInfoIdForPage");

    //addPraise
    static final String addPraise = resolveServerUrl("/api/clue/praiseDubboService/addPraise");
    /**
     * Receives the same informationId and praiseUserId pair that addPraise sends to its own
     * endpoint.
     */
    static final String addPraiseForCasualTalk = resolveServerUrl("/api/clue/praiseDubboService/addPraiseForCasualTalk");
    //findPraisesByUserIdForPage
    static final String findPraisesByUserIdForPage = resolveServerUrl("/api/clue/praiseDubboService/findPraisesByUserIdForPage");
    //findCasualTalkPraisesByUserIdForPage
    static final String findCasualTalkPraisesByUserIdForPage = resolveServerUrl("/api/clue/praiseDubboService/findCasualTalkPraisesByUserIdForPage");
    //findPraisesUserListByInfoId
    static final String findPraisesUserListByInfoId = resolveServerUrl("/api/clue/praiseDubboService/findPraisesUserListByInfoId");

    //addConcern
    static final String addConcern = resolveServerUrl("/api/clue/concernDubboService/addConcern");
    /**
     * addConcern and addConcernForCasualTalk send identical informationId and concernUserId
     * parameters; only the endpoint differs.
     */
    static final String addConcernForCasualTalk = resolveServerUrl("/api/clue/concernDubboService/addConcernForCasualTalk");
    //updateConcernByUserIdAndInfoId

    static final String updateConcernByUserIdAndInfoId = resolveServerUrl("/api/clue/concernDubboService/updateConcernByUserIdAndInfoId");
    //updateCasualTalkConcernByUserIdAndInfoId
    static final String updateCasualTalkConcern = resolveServerUrl("/api/clue/concernDubboService/updateCasualTalkConcernByUserIdAndInfoId");
    //findConcernsByUserIdForPage
    static final String findConcernsByUserIdForPage = resolveServerUrl("/api/clue/concernDubboService/findConcernsByUserIdForPage");
    //findCasualTalkConcernsByUserIdForPage
    static final String findCasualTalkConcernsByUserIdForPage = resolveServerUrl("/api/clue/concernDubboService/findCasualTalkConcernsByUserIdForPage");

    //updateCommentDelStateById
    static final String updateCommentDelState = resolveServerUrl("/api/clue/commentDubboService/updateCommentDelStateById");

    //updateCasualTalkCommentDelStateById
    static final String updateCasualTalkCommentDelState = resolveServerUrl("/api/clue/commentDubboService/updateCasualTalkCommentDelStateById");

    //updateCasualTalkCommentShowStateById
    static final String updateCasualTalkCommentShowState = resolveServerUrl("/api/clue/commentDubboService/updateCasualTalkCommentShowStateById");

    //updateCommentShowStateById
    static final String updateCommentShowState = resolveServerUrl("/api/clue/commentDubboService/updateCommentShowStateById");

    //updateCasualTalkDelStateById
    static final String updateCasualTalkDelState = resolveServerUrl("/api/clue/casualTalkDubboService/updateCasualTalkDelStateById");

    //findCasualTalksForPageByUserId
    static final String findCasualTalksForPageByUserId = resolveServerUrl("/api/clue/casualTalkDubboService/findCasualTalksForPageForMobileByUserId");

    //updateCasualTalkShowStateById
    static final String updateCasualTalkShowState = resolveServerUrl("/api/clue/casualTalkDubboService/updateCasualTalkShowStateById");

    /**
     * addInformationReport posts eight flat fields here, including themeContentId even when it is
     * zero.
     */
    static final String addInformationReport = resolveServerUrl("/api/clue/informationDubboService/addInformationReport");

    /**
     * getInformationSteps posts parentInforId here. getInformationOfficialReplyByParentInforId
     * uses another endpoint of the same service, under the key informationId.
     */
    static final String getInformationSteps = resolveServerUrl("/api/clue/informationStepDubboService/getInformationStepsByParentInforId");

    static final String findInnerStepByStepId = resolveServerUrl("/api/clue/informationStepDubboService/findInnerStepByStepId");
    /**
     * findConvenienceServices calls this with no parameters.
     */
    static final String findConvenienceServices = resolveServerUrl("/api/clue/personalizedConfigurationDubboService/findConvenienceServicesByMobileTypeNew");
    //findEventConfigurationsByMobileType
    static final String findEventConfigurations = resolveServerUrl("/api/clue/personalizedConfigurationDubboService/findEventConfigurationsByMobileType");
    //findPersonalizedConfigurationByDepartmentNo
    static final String findPersonalizedConfigurationByDepartmentNo = resolveServerUrl("/api/clue/personalizedConfigurationDubboService/findPersonalizedConfigurationByDepartmentNo");
    /**
     * findGlobalConfig sends this through Http.send, the only request in this class not passed to
     * Http.get.
     */
    static final String findGlobalConfig = resolveServerUrl("/api/clue/personalizedConfigurationDubboService/findGlobalConfigByMobileType");

    //橱窗配图
    static final String findStoreImageConfigurationList = resolveServerUrl("/api/clue/goodsConfigurationMobileDubboService/findStoreImageConfigurationListForMobile");
    //getActiveTimeConfigurationByDepartmentNo
    static final String getActiveTimeConfiguration = resolveServerUrl("/api/clue/goodsConfigurationMobileDubboService/getActiveTimeConfigurationByDepartmentNo");
    static final String findGoodsConfigurationList = resolveServerUrl("/api/clue/goodsConfigurationMobileDubboService/findGoodsConfigurationListForMobile");
    //根据ID查找商品
    static final String getGoodsConfigurationById = resolveServerUrl("/api/clue/goodsConfigurationMobileDubboService/getGoodsConfigurationById");
    //addExchangeRecordNew
    static final String addExchangeRecord = resolveServerUrl("/api/clue/exchangeRecordMobileDubboService/addExchangeRecordNew");
    //findExchangeRecordListForMobile
    static final String findExchangeRecordList = resolveServerUrl("/api/clue/exchangeRecordMobileDubboService/findExchangeRecordListForMobile");

    /**
     * getPointsStatisticsByUserId sends only departmentNo to this endpoint.
     */
    static final String getPointsStatisticsByUserId = resolveServerUrl("/api/clue/pointsStatisticsDubboService/getPointsStatisticsForMobileByUserId");
    /**
     * findPointsStatisticsListByUserId sends only page and rows here.
     */
    static final String findPointsStatisticsListByUserId = resolveServerUrl("/api/clue/pointsStatisticsDubboService/findPointsStatisticsListForMobileByUserId");

    /**
     * findPointsStatisticsList adds departmentNo to the paging fields.
     */
    static final String findPointsStatisticsList = resolveServerUrl("/api/clue/pointsStatisticsDubboService/findPointsStatisticsListForMobile");

    //获取未读的消息
    static final String getUnReadMessageCount = resolveServerUrl("/api/clue/umMessageBoxDubboService/getUmMessageBoxUnReadCountNew");
    /**
     * updateMessageBoxIsRead posts an id here. findMessageBoxForPage pages by userId, page, isRead
     * and messageType, and deleteMessageBoxById sends an id without usePost.
     */
    static final String updateMessageBoxIsRead = resolveServerUrl("/api/clue/umMessageBoxDubboService/updateUmMessageBoxIsRead");
    static final String findMessageBoxForPage = resolveServerUrl("/api/clue/umMessageBoxDubboService/findUmMessageBoxForPageNew");
    static final String deleteMessageBoxById = resolveServerUrl("/api/clue/umMessageBoxDubboService/deleteUmMessageBoxById");
    static final String getAboutUs = resolveServerUrl("/api/clue/systemNoticesDubboService/getAboutUs");
    //findThemeContentByPoint
    static final String findThemeContentByPoint = resolveServerUrl("/api/clue/personalizedConfigurationDubboService/findThemeContentByPoint");
    /**
     * findThemeContentByDepartmentNo is the caller of this endpoint and turns request signing on
     * explicitly.
     */
    static final String findThemeContentByDepartmentNo = resolveServerUrl("/api/clue/personalizedConfigurationDubboService/findThemeContentByDepartmentNo");
    //运营公告列表
    static final String findOperationNoticeForPage = resolveServerUrl("/api/clue/operationNoticeDubboService/findOperationNoticeForPageForMobile");
    //根据id查询运营公告
    static final String getOperationNoticeById = resolveServerUrl("/api/clue/operationNoticeDubboService/getOperationNoticeById");
    //滚动资讯
    static final String findRollInformationByDepartmentNo = resolveServerUrl("/api/clue/personalizedConfigurationDubboService/findRollInformationByDepartmentNo");
    //getBrokeStatisticsCount
    static final String getBrokeStatisticsCount = resolveServerUrl("/api/clue/informationDubboService/getBrokeStatisticsCount");
    //eventConfigurationClick
    static final String eventConfigurationClick = resolveServerUrl("/api/clue/personalizedConfigurationDubboService/eventConfigurationClick");
    //getPointsruleByDepartmentNo
    static final String getPointsRuleByDepartmentNo = resolveServerUrl("/api/clue/pointsStatisticsDubboService/getPointsruleByDepartmentNo");
    //searchInformationsForPage
    static final String searchInformationsForPage = resolveServerUrl("/api/clue/informationDubboService/searchInformationsForPageForMobile");
    //searchCasualTalksForPage
    static final String searchCasualTalksForPage = resolveServerUrl("/api/clue/casualTalkDubboService/searchCasualTalksForPageForMobile");
    //findHotSearch
    static final String findHotSearch = resolveServerUrl("/api/clue/personalizedConfigurationDubboService/findHotSearch");
    static final String userSignIn = resolveServerUrl("/api/clue/userDubboService/userSignIn");
    //getTodaySignState
    static final String getTodaySignState = resolveServerUrl("/api/clue/userDubboService/getTodaySignState");
    //findUserFeedBackListPageForMobile
    static final String findUserFeedBackListPage = resolveServerUrl("/api/clue/userDubboService/findUserFeedBackListPageForMobile");
    //getUserFeedBackByIdForMobile
    static final String getUserFeedBackById = resolveServerUrl("/api/clue/userDubboService/getUserFeedBackByIdForMobile");
    /**
     * searchThemeContentByDepartmentNoAndDescription posts departmentNo, name and infoType, all
     * three as strings.
     */
    static final String searchThemeContentByDepartmentNoAndDescription = resolveServerUrl("/api/clue/personalizedConfigurationDubboService/searchThemeContentByDepartmentNoAndDescription");
    /**
     * searchPointRuleDetailByOrgId reads this endpoint with useGet.
     */
    static final String searchPointRuleDetailByOrgId = resolveServerUrl("/api/clue/pointRuleDetailDubboService/searchPointRuleDetailByOrgId");
    /**
     * userPointSignIn and checkUserSignStatus both post departmentNo alone. The first parses the
     * reply as GlobalConfigResponse and the second as BooleanResponse.
     */
    static final String userPointSignIn = resolveServerUrl("/api/clue/userPointDubboService/userSignIn");
    static final String checkUserSignStatus = resolveServerUrl("/api/clue/userPointDubboService/checkUserSignStatus");
    /**
     * Shared by searchCommodityConfigByCondition, which posts with commodityName, and
     * searchCommodityConfigs, which uses GET without it. Both fix status at 1.
     */
    static final String searchCommodityConfigByCondition = resolveServerUrl("/api/clue/commodityConfigDubboService/searchCommodityConfigByCondition");
    /**
     * exchangeCommodityWithPoints posts commodityId, userId and the exchange count, the count as a
     * string.
     */
    static final String exchangeCommodityWithPoints = resolveServerUrl("/api/clue/pointsExchangeDubboService/exchangeCommodityWithPoints");
    /**
     * Shared by searchExchangeRecordByCondition and searchCommodityExchangeRecords, both with
     * useGet. The second adds a status and a commodity filter.
     */
    static final String searchExchangeRecordByCondition = resolveServerUrl("/api/clue/exchangeRecordsDubboService/searchExchangeRecordByCondition");
    /**
     * acceptCommodity posts a single exchangeRecordId here.
     */
    static final String acceptCommodity = resolveServerUrl("/api/clue/pointsExchangeDubboService/acceptCommodity");
    /**
     * findStoreImageConfigList sends one flag here, chosen by its boolean argument.
     */
    static final String findStoreImageConfigList = resolveServerUrl("/api/clue/storeImageConfigurationDubboService/findStoreImageConfigListForMobile");

    /**
     * Takes the id under the key informationId, although the path names a parent id.
     */
    static final String getInformationOfficialReplyByParentInforId = resolveServerUrl("/api/clue/informationStepDubboService/getInformationOfficialReplyByParentInforId");
    /**
     * getSquareTimeForMobile sends departmentNo here without usePost.
     */
    static final String getSquareTimeForMobile = resolveServerUrl("/api/clue/personalizedConfigurationDubboService/getSquareTimeForMobile");
    //getVolunteerEventStatus
    static final String getVolunteerEventStatus = resolveServerUrl("/api/clue/volunteerPersonDubboService/getVolunteerEventStatus");
    //findPropertyDictByPropertyDomainName
    static final String findPropertyDictByPropertyDomainName = resolveServerUrl("/api/clue/propertyDictDubboService/findPropertyDictByPropertyDomainName");
    //addVolunteerPersonForMobile
    static final String addVolunteerPerson = resolveServerUrl("/api/clue/volunteerPersonDubboService/addVolunteerPersonForMobile");
    //updateVolunteerPersonForMobile
    static final String updateVolunteerPerson = resolveServerUrl("/api/clue/volunteerPersonDubboService/updateVolunteerPersonForMobile");
    //getVolunteerPersonById
    static final String getVolunteerPersonById = resolveServerUrl("/api/clue/volunteerPersonDubboService/getVolunteerPersonById");
    //addVolunteerGroup
    static final String addVolunteerGroup = resolveServerUrl("/api/clue/volunteerGroupDubboService/addVolunteerGroupForMobile");
    //getVolunteerGroupById
    static final String getVolunteerGroupById = resolveServerUrl("/api/clue/volunteerGroupDubboService/getVolunteerGroupById");
    //updateVolunteerGroupForMobile
    static final String updateVolunteerGroup = resolveServerUrl("/api/clue/volunteerGroupDubboService/updateVolunteerGroupForMobile");
    //addActivity
    static final String addActivity = resolveServerUrl("/api/clue/activityDubboService/addActivity");
    //getActivityById
    static final String getActivityById = resolveServerUrl("/api/clue/activityDubboService/getActivityById");
    //findActivityForPageForMobile
    static final String findActivityForPage = resolveServerUrl("/api/clue/activityDubboService/findActivityForPageForMobile");
    //deleteActivityById
    static final String deleteActivityById = resolveServerUrl("/api/clue/activityDubboService/deleteActivityById");
    //根据userId查询活动
    static final String findActivityByUserId = resolveServerUrl("/api/clue/activityDubboService/findActivityByUserId");
    /**
     * findActivityByGroupId posts here with the same filters, paging and sort as
     * findActivityByUserId.
     */
    static final String findActivityByGroupId = resolveServerUrl("/api/clue/activityDubboService/findActivityByGropId");
    //getActivityById
    static final String getActivityDetail = resolveServerUrl("/api/clue/activityDubboService/getActivityById");
    //volunteerJoinActivity
    static final String joinActivity = resolveServerUrl("/api/clue/activityDubboService/volunteerJoinActivity");
    //findVolunteerByActivityIdForPage
    static final String findVolunteerByActivityIdForPage = resolveServerUrl("/api/clue/activityDubboService/findVolunteerByActivityIdForPage");
    //checkWorkTime
    static final String checkWorkTime = resolveServerUrl("/api/clue/activityDubboService/checkWorkTime");
    //getVolunteerGroupByUserId
    static final String getVolunteerGroupByUserId = resolveServerUrl("/api/clue/volunteerGroupDubboService/getVolunteerGroupByUserId");

    //findVolunteerGroupForPageForMobile
    static final String findVolunteerGroupForPage = resolveServerUrl("/api/clue/volunteerGroupDubboService/findVolunteerGroupForPageForMobile");
    //findGroupById
    static final String findGroupById = resolveServerUrl("/api/clue/volunteerGroupDubboService/findGroupById");
    //joinVolunteerGroup
    static final String joinVolunteerGroup = resolveServerUrl("/api/clue/volunteerPersonDubboService/joinVolunteerGroup");
    //查找我的活动
    static final String findActivityByPersonId = resolveServerUrl("/api/clue/activityDubboService/findActivityByPersonIdId");
    //findVolunteerGroupForPageByPersonId
    static final String findVolunteerGroupForPageByPersonId = resolveServerUrl("/api/clue/volunteerGroupDubboService/findVolunteerGroupForPageByPersonId");
    //findVolunteerPersonHasByGroupId
    static final String findVolunteerPersonHasByGroupId = resolveServerUrl("/api/clue/volunteerPersonDubboService/findVolunteerPersonHasByGroupId");
    //removePersonHasGroup
    static final String removePersonHasGroup = resolveServerUrl("/api/clue/volunteerGroupDubboService/removePersonHasGroup");
    //checkPersonHasGroup
    static final String checkPersonHasGroup = resolveServerUrl("/api/clue/volunteerGroupDubboService/checkPersonHasGroup");
    //findWorkTimeByPersonId
    static final String findWorkTimeByPersonId = resolveServerUrl("/api/clue/activityDubboService/findWorkTimeByPersonId");
    //findVolunteerGroupForPageByCreateUserId
    static final String findVolunteerGroupForPageByCreateUserId = resolveServerUrl("/api/clue/volunteerGroupDubboService/findVolunteerGroupForPageByCreateUserId");

    /**
     * Sends countyOrgId as a long without calling usePost, so the HTTP method is ApiRequest's
     * default. The parsed OrganizationListResponse is delivered to responseCallback.
     */
    public static void findStreetOrganizationsByCountyOrgId(Activity activity, long countyOrgId, ResponseCallback<OrganizationListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findStreetOrganizationsByCountyOrgId, OrganizationListResponse.class, responseCallback);
        request.addParam("countyOrgId", countyOrgId);
        Http.get(request, activity, true);
    }

    /**
     * Posts a map point as x and y doubles and parses an AreaCaptureResponse.
     * getRegisterAreaCapture sends the same two fields to a different endpoint and parses the same
     * type.
     */
    public static void getAreaCapture(Activity activity, double mapX, double mapY, ResponseCallback<AreaCaptureResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(getAreaCapture, AreaCaptureResponse.class, responseCallback);
        request.usePost();
        request.addParam("x", mapX);
        request.addParam("y", mapY);
        Http.get(request, activity, true);
    }

    /**
     * Posts mobile, validateCode, inviteCode, departmentNo and password with two device keys;
     * mobileKeyEncrypt comes from MobileKeyUtil.getEncryptedMobileKey(). Both keys are computed
     * while the parameters are added, so any exception from either propagates to the caller before
     * Http.get runs. inviteCode and departmentNo are added as given, even when empty.
     */
    public static void addUser(Activity activity, String telphone, String verifyCode, String inviteCode,
                               String departmentNo, String password, ResponseCallback<LoginResponse> loginResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(addUser, LoginResponse.class, loginResponseResponseCallback);
        request.usePost();
        request.addParam("mobile", telphone);
        request.addParam("validateCode", verifyCode);
        request.addParam("inviteCode", inviteCode);
        request.addParam("departmentNo", departmentNo);
        request.addParam("password", password);
        request.addParam("mobileKey", org.openudid.a_2.a());
        request.addParam("mobileKeyEncrypt", MobileKeyUtil.getEncryptedMobileKey());
        Http.get(request, activity, true);
    }

    /**
     * isRegister true picks the register endpoint and false the reset one. The constants already
     * start with http, so resolveServerUrl hands them back unchanged. The work is done in
     * requestValidateCode, which posts mobile and accessIp only.
     */
    public static void sendValidateCodeToMobile(Activity activity, String mobile, boolean isRegister,
                                                String accessIp, ResponseCallback<BooleanResponse> responseCallback) {
        requestValidateCode(activity, isRegister ? resolveServerUrl(getRegisterValidateCode) : resolveServerUrl(getResetValidateCode), mobile, accessIp, responseCallback);
    }


    /**
     * Makes the same endpoint choice as sendValidateCodeToMobile but goes through
     * requestValidateCodeWithPicture. That helper declares pictureValidate before mobile, the
     * reverse of this method's order, and the call matches the helper's order.
     */
    public static void sendValidateCode(Activity activity, String mobile, String pictureValidate, boolean isRegister,
                                        String accessIp, ResponseCallback<BooleanResponse> responseCallback) {
        requestValidateCodeWithPicture(activity, isRegister ? resolveServerUrl(getRegisterValidateCode) : resolveServerUrl(getResetValidateCode), pictureValidate, mobile, accessIp, responseCallback);
    }


    /**
     * Posts the new password under the key password together with mobile and validateCode. The
     * reply is parsed as LoginResponse, the same type login and addUser use.
     */
    public static void resetPassword(Activity activity, String mobile,
                                     String newpassword, String validateCode, ResponseCallback<LoginResponse> loginResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(resetPassword, LoginResponse.class, loginResponseResponseCallback);
        request.usePost();
        request.addParam("mobile", mobile);
        request.addParam("password", newpassword);
        request.addParam("validateCode", validateCode);
        Http.get(request, activity, true);
    }

    /**
     * Posts only mobile and password; unlike addUser, no device keys are added.
     */
    public static void login(Activity activity, String phone, String password, ResponseCallback<LoginResponse> loginResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(login, LoginResponse.class, loginResponseResponseCallback);
        request.usePost();
        request.addParam("mobile", phone);
        request.addParam("password", password);
        Http.get(request, activity, true);
    }

    /**
     * Pages through stored positions for a user id using int page and rows.
     */
    public static void findUserPositionsByUserIdForPage(Activity activity, String userId, int page,
                                                        int rows, ResponseCallback<UserPositionListResponse> userPositionListResponseCallback) {
        ApiRequest request = new ApiRequest<>(findUserPositionsByUserIdForPage, UserPositionListResponse.class,
                userPositionListResponseCallback);
        request.usePost();
        request.addParam("userId", userId);
        request.addParam("page", page);
        request.addParam("rows", rows);

        Http.get(request, activity, true);
    }

    /**
     * Posts userId with long paging and parses the invited-user page into InformationListResponse.
     */
    public static void findInviteUserListPage(Activity activity, String userId, long page, long rows, ResponseCallback<InformationListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findInviteUserListPage, InformationListResponse.class, responseCallback);
        request.usePost();
        request.addParam("userId", userId);
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    /**
     * Builds and sends the request in one expression, with no parameters, and expects a
     * BooleanResponse.
     */
    public static void logout(Activity activity, ResponseCallback<BooleanResponse> responseResponseCallback) {
        Http.get(new ApiRequest<>(logout, BooleanResponse.class, responseResponseCallback), activity, true);
    }

    /**
     * Sends page but no rows. isRead goes as a long and messageType as a string, both added as
     * given.
     */
    public static void findMessageBoxForPage(Activity activity, String userId, long page, long isRead, String messageType, ResponseCallback<MessageBoxResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findMessageBoxForPage, MessageBoxResponse.class, responseCallback);
        request.usePost();
        request.addParam("userId", userId);
        request.addParam("page", page);
        request.addParam("isRead", isRead);
        request.addParam("messageType", messageType);
        Http.get(request, activity, true);
    }


    /**
     * Posts only page and rows; no user id is added by this method.
     */
    public static void findCasualTalksByUserId(Activity activity, int page, int rows, ResponseCallback<CasualTalkListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findCasualTalksForPageByUserId, CasualTalkListResponse.class, responseCallback);
        request.usePost();
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    /**
     * Posts informationId and concernUserId. updateCasualTalkConcern below sends the same pair to
     * the casual-talk endpoint.
     */
    public static void updateConcernByUserIdAndInfoId(Activity activity, long informationId, String concernUserId,
                                                      ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateConcernByUserIdAndInfoId, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("informationId", informationId);
        request.addParam("concernUserId", concernUserId);
        Http.get(request, activity, true);
    }

    public static void updateCasualTalkConcern(Activity activity, long informationId, String concernUserId, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateCasualTalkConcern, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("informationId", informationId);
        request.addParam("concernUserId", concernUserId);
        Http.get(request, activity, true);
    }

    /**
     * Pages with long page and rows and sends no user id, in the same way as
     * findConcernsByUserIdForPage.
     */
    public static void findCasualTalkConcernsByUserIdForPage(Activity activity, long page, long rows, ResponseCallback<CasualTalkListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findCasualTalkConcernsByUserIdForPage, CasualTalkListResponse.class, responseCallback);
        request.usePost();
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }


    /**
     * Posts the comment id and infoType, both as longs. updateCasualTalkCommentDelState sends the
     * same two fields to the casual-talk endpoint.
     */
    public static void updateCommentDelState(Activity activity, long id, long infoType, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateCommentDelState, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("id", id);
        request.addParam("infoType", infoType);
        Http.get(request, activity, true);
    }

    public static void updateCasualTalkCommentDelState(Activity activity, long id, long infoType, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateCasualTalkCommentDelState, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("id", id);
        request.addParam("infoType", infoType);
        Http.get(request, activity, true);
    }

    /**
     * Posts id, showState and infoType. changeCommentShowState below builds an identical request
     * to the same endpoint.
     */
    public static void updateCommentShowState(Activity activity, long id, int infoType, int showState, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateCommentShowState, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("id", id);
        request.addParam("showState", showState);
        request.addParam("infoType", infoType);
        Http.get(request, activity, true);
    }

    /**
     * Same URL, response type and parameters as updateCommentShowState, so a change to one has to
     * be copied to the other for them to keep sending the same request.
     */
    public static void changeCommentShowState(Activity activity, long id, int infoType, int showState, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateCommentShowState, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("id", id);
        request.addParam("showState", showState);
        request.addParam("infoType", infoType);
        Http.get(request, activity, true);
    }

    /**
     * Sends the id without calling usePost, so the HTTP method is ApiRequest's default.
     * updateCasualTalkShowState, by contrast, posts.
     */
    public static void updateCasualTalkDelState(Activity activity, long id, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateCasualTalkDelState, BooleanResponse.class, responseCallback);
        request.addParam("id", id);
        Http.get(request, activity, true);
    }


    /**
     * Posts userId, departmentNo, themeContentId and int paging. Here themeContentId is a string
     * added as given, with no check for empty, unlike the long themeContentId that addCasualTalk
     * drops when it is not positive.
     */
    public static void findCasualTalksForPage(Activity activity, String userId, String departmentNo, String themeContentId, int page, int rows, ResponseCallback<CasualTalkListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findCasualTalksForPage, CasualTalkListResponse.class, responseCallback);
        request.usePost();
        request.addParam("userId", userId);
        request.addParam("departmentNo", departmentNo);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("themeContentId", themeContentId);
        Http.get(request, activity, true);
    }

    /**
     * Posts the casual-talk id with an int showState value.
     */
    public static void updateCasualTalkShowState(Activity activity, long id, int showState, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateCasualTalkShowState, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("id", id);
        request.addParam("showState", showState);
        Http.get(request, activity, true);
    }


    /**
     * Posts paging only and parses the reply as ClueListResponse. The casual-talk variant parses
     * CasualTalkListResponse instead.
     */
    public static void findConcernsByUserIdForPage(Activity activity, int page, int rows, ResponseCallback<ClueListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findConcernsByUserIdForPage, ClueListResponse.class, responseCallback);
        request.usePost();
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }


    /**
     * Posts informationId and concernUserId to the casual-talk concern endpoint. addConcern below
     * sends the same pair to the information endpoint.
     */
    public static void addConcernForCasualTalk(Activity activity, long informationId, String concernUserId, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addConcernForCasualTalk, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("informationId", informationId);
        request.addParam("concernUserId", concernUserId);
        Http.get(request, activity, true);
    }

    public static void addConcern(Activity activity, long informationId, String concernUserId, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addConcern, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("informationId", informationId);
        request.addParam("concernUserId", concernUserId);
        Http.get(request, activity, true);
    }

    /**
     * Posts informationId and praiseUserId. addPraiseForCasualTalk posts the same two fields to
     * its own endpoint.
     */
    public static void addPraise(Activity activity, long informationId, String praiseUserId, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addPraise, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("informationId", informationId);
        request.addParam("praiseUserId", praiseUserId);
        Http.get(request, activity, true);
    }


    /**
     * Every argument is a long, including infoType, which tells the server which kind of item
     * informationId refers to in this listing.
     */
    public static void findPraisesUserListByInfoId(Activity activity, long informationId, long infoType, long page, long rows, ResponseCallback<PraiseListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findPraisesUserListByInfoId, PraiseListResponse.class, responseCallback);
        request.usePost();
        request.addParam("informationId", informationId);
        request.addParam("infoType", infoType);
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    /**
     * Long-typed comment creation for casual talks. Optional fields are left out rather than sent
     * empty, so the server sees only the keys that apply to this comment type.
     */
    public static void addCommentForCasualTalk(Activity activity, String contentText, long informationId, String commentUserId, long commentType, String commentHeaderUrl, long replyUserId, ResponseCallback<CommentResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addCommentForCasualTalk, CommentResponse.class, responseCallback);
        request.usePost();
        request.addParam("contentText", contentText);
        request.addParam("informationId", informationId);
        request.addParam("commentUserId", commentUserId);
        request.addParam("commentType", commentType);
        // TextUtils.isEmpty is true for both null and "", so either value omits commentHeaderUrl
        // entirely.
        if (!TextUtils.isEmpty(commentHeaderUrl)) {
            request.addParam("commentHeaderUrl", commentHeaderUrl);
        }
        // Only commentType 1 carries a reply target. For example, commentType 0 with replyUserId
        // 42 sends no replyUserId at all, while commentType 1 sends 42.
        if (commentType == 1) {
            request.addParam("replyUserId", replyUserId);
        }
        Http.get(request, activity, true);
    }

    /**
     * Fetches the caller's comments by infoType alone, with no informationId. sidx id with sord
     * desc asks for id in descending order, the sort the other comment and volunteer list calls
     * also send.
     */
    public static void findMyCommentsByInfoIdForPage(Activity activity, long infoType, int page, int rows, ResponseCallback<CommentPageResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findMyCommentsByInfoIdForPage, CommentPageResponse.class, responseCallback);
        request.usePost();
        request.addParam("infoType", infoType);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("sidx", "id");
        request.addParam("sord", "desc");
        Http.get(request, activity, true);
    }

    /**
     * String-typed twin of addCommentForCasualTalk, aimed at the information comment endpoint with
     * the same optional-field rules.
     */
    public static void addComment(Activity activity, String contentText, String informationId, String commentUserId, String commentType, String commentHeaderUrl, String replyUserId, ResponseCallback<CommentResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addComment, CommentResponse.class, responseCallback);

        request.usePost();
        request.addParam("contentText", contentText);
        request.addParam("informationId", informationId);
        request.addParam("commentUserId", commentUserId);
        request.addParam("commentType", commentType);
        if (!TextUtils.isEmpty(commentHeaderUrl)) {
            request.addParam("commentHeaderUrl", commentHeaderUrl);
        }
        // "1".equals(commentType) is false for null, so a null commentType sends no replyUserId
        // instead of throwing.
        if ("1".equals(commentType)) {
            request.addParam("replyUserId", replyUserId);
        }
        Http.get(request, activity, true);
    }

    /**
     * The user id is sent under the key id, not userId, and the switch value under messageSwit as
     * a long.
     */
    public static void updateUserMessageSwitch(Activity activity, String userId, long messageSwit, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateUserMessageSwitch, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("id", userId);
        request.addParam("messageSwit", messageSwit);
        Http.get(request, activity, true);
    }

    /**
     * Posts every profile field on each call, including password and identityCard, all as strings.
     * The user id goes under id, and every value is added as given, with no skipping of null or
     * empty fields.
     */
    public static void updateUser(Activity activity, String userId, String headerUrl, String headerFileName, String name, String nickName, String gender, String mobile,
                                  String departmentNo, String address, String password, String identityCard, String nation,
                                  ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateUser, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("id", userId);
        request.addParam("headerUrl", headerUrl);
        request.addParam("headerFileName", headerFileName);
        request.addParam("name", name);
        request.addParam("nickName", nickName);
        request.addParam("gender", gender);
        request.addParam("mobile", mobile);
        request.addParam("departmentNo", departmentNo);
        request.addParam("address", address);
        request.addParam("password", password);
        request.addParam("identityCard", identityCard);
        request.addParam("nation", nation);
        Http.get(request, activity, true);
    }

    /**
     * Sends no parameters and does not call usePost.
     */
    public static void findConvenienceServices(Activity activity, ResponseCallback<ConvenienceServicesResponse> responseCallback) {
        Http.get(new ApiRequest<>(findConvenienceServices, ConvenienceServicesResponse.class, responseCallback), activity, true);
    }

    /**
     * Sends departmentNo without usePost and parses the reply as ActiveListResponse.
     */
    public static void findEventConfigurations(Activity activity, String departmentNo, ResponseCallback<ActiveListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findEventConfigurations, ActiveListResponse.class, responseCallback);
        request.addParam("departmentNo", departmentNo);
        Http.get(request, activity, true);
    }

    public static void findGlobalConfig(Activity activity, ResponseCallback<GlobalConfigResponse> responseCallback) {
        // 不绑定页面直接发送
        Http.send(new ApiRequest<>(findGlobalConfig, GlobalConfigResponse.class, responseCallback));
    }

    /**
     * Parses the reply as AreaCaptureResponse, the same type getAreaCapture uses.
     */
    public static void findPersonalizedConfigurationByDepartmentNo(Activity activity, String departmentNo, ResponseCallback<AreaCaptureResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findPersonalizedConfigurationByDepartmentNo, AreaCaptureResponse.class, responseCallback);
        request.addParam("departmentNo", departmentNo);
        Http.get(request, activity, true);
    }

    /**
     * Uses a fixed absolute URL instead of a resolved constant, so saveServerUrls has no effect on
     * where this request goes. Signing is switched off for it, mobileType is always the string
     * "1", and the callback is an HttpCallback typed for MobileUpdate rather than a
     * ResponseCallback.
     */
    public static void checkAppVersion(Activity activity, long appType, HttpCallback<MobileUpdate> callback) {
        String url = "https://203.0.113.2:18888/appVersionManage/getAppVersionManageByMobileAndAppType";
        ApiRequest updateRequest = new ApiRequest<>(url, MobileUpdate.class, callback);
        updateRequest.setSignEnabled(false);
        updateRequest.addParam("appType", appType);
        updateRequest.addParam("mobileType", "1");
        Http.get(updateRequest, activity, true);
    }

    /**
     * Adds departmentNo before choosing POST and parses the reply as ClueListResponse.
     */
    public static void findCompletedShare(Activity activity, String departmentNo, ResponseCallback<ClueListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findCompletedShare, ClueListResponse.class, responseCallback);
        request.addParam("departmentNo", departmentNo);
        request.usePost();
        Http.get(request, activity, true);
    }

    /**
     * Posts the point as x and y to the registration area endpoint and parses AreaCaptureResponse,
     * like getAreaCapture.
     */
    public static void getRegisterAreaCapture(Activity activity, double mapX, double mapY, ResponseCallback<AreaCaptureResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(getRegisterAreaCapture, AreaCaptureResponse.class, responseCallback);
        request.usePost();
        request.addParam("x", mapX);
        request.addParam("y", mapY);
        Http.get(request, activity, true);
    }

    /**
     * Sends a long id without usePost and parses NoticeDetailResponse.
     */
    public static void getNoticesById(Activity activity, long id, ResponseCallback<NoticeDetailResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(getNoticesById, NoticeDetailResponse.class, responseCallback);
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Posts sixteen flat fields that describe one goods exchange and parses the reply as
     * GoodsConfigurationResponse. Nothing is validated here, so values such as exchangeNum, quota
     * or exchangePoints reach the server exactly as the caller passes them.
     */
    public static void addExchangeRecord(Activity activity, String userNickName, long userId,
                                         String userMobile, String goodsName, int goodsType, long exchangePoints,
                                         String departmentNo, String orgName, long exchangeNum,
                                         long goodsConfigurationId, long quota, int operators, String name,
                                         String identityCard, String goodsNo, String activityNo, ResponseCallback<GoodsConfigurationResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addExchangeRecord, GoodsConfigurationResponse.class, responseCallback);
        request.usePost();
        request.addParam("userNickName", userNickName);
        request.addParam("userId", userId);
        request.addParam("userMobile", userMobile);
        request.addParam("goodsName", goodsName);
        request.addParam("goodsType", goodsType);
        request.addParam("exchangePoints", exchangePoints);
        request.addParam("departmentNo", departmentNo);
        request.addParam("orgName", orgName);
        request.addParam("exchangeNum", exchangeNum);
        request.addParam("goodsConfigurationId", goodsConfigurationId);
        request.addParam("quota", quota);
        request.addParam("operators", operators);
        request.addParam("name", name);
        request.addParam("identityCard", identityCard);
        request.addParam("goodsNo", goodsNo);
        request.addParam("activityNo", activityNo);
        Http.get(request, activity, true);
    }

    /**
     * Sends departmentNo only; no user identifier is among the parameters added here.
     */
    public static void getPointsStatisticsByUserId(Activity activity, String departmentNo, ResponseCallback<PointsStatisticsSummaryResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(getPointsStatisticsByUserId, PointsStatisticsSummaryResponse.class, responseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        Http.get(request, activity, true);
    }

    /**
     * Posts long page and rows only and parses PointsStatisticsListResponse.
     */
    public static void findPointsStatisticsListByUserId(Activity activity, long page, long rows, ResponseCallback<PointsStatisticsListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findPointsStatisticsListByUserId, PointsStatisticsListResponse.class, responseCallback);
        request.usePost();
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    /**
     * Same response type as findPointsStatisticsListByUserId, with departmentNo added to the
     * paging fields.
     */
    public static void findPointsStatisticsList(Activity activity, String departmentNo, long page, long rows, ResponseCallback<PointsStatisticsListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findPointsStatisticsList, PointsStatisticsListResponse.class, responseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }


    /**
     * Sends x, y and an int infoType without usePost and parses AreaLabelResponse.
     */
    public static void findThemeContentByPoint(Activity activity, double mapX, double mapY, int infoType, ResponseCallback<AreaLabelResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findThemeContentByPoint, AreaLabelResponse.class, responseCallback);
        request.addParam("x", mapX);
        request.addParam("y", mapY);
        request.addParam("infoType", infoType);
        Http.get(request, activity, true);
    }

    /**
     * Turns signing on and adds departmentNo and infoType before calling usePost. The other signed
     * calls in this class choose signing and POST after adding their parameters.
     */
    public static void findThemeContentByDepartmentNo(Activity activity, String departmentNo, int infoType, ResponseCallback<ConfigListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findThemeContentByDepartmentNo, ConfigListResponse.class, responseCallback);
        request.setSignEnabled(true);
        request.addParam("departmentNo", departmentNo);
        request.addParam("infoType", infoType);
        request.usePost();
        Http.get(request, activity, true);
    }

    /**
     * Posts a Baidu point, a distance, paging and a time range. startTime and endTime are added as
     * given, null included.
     */
    public static void searchNearbyInformation(Activity activity, double baiduX, double baiduY, long distance, int state, long page, long rows,
                                               String startTime, String endTime, ResponseCallback<ClueListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(searchNearbyInformation, ClueListResponse.class, responseCallback);
        request.usePost();
        request.addParam("baiduX", baiduX);
        request.addParam("baiduY", baiduY);
        request.addParam("distance", distance);
        // A negative state leaves the field out. For example, state -1 sends no state key, while
        // state 0 sends state=0.
        if (state >= 0) {
            request.addParam("state", state);
        }
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("startTime", startTime);
        request.addParam("endTime", endTime);
        Http.get(request, activity, true);
    }

    /**
     * The boolean fixes the flag value: true sends "volunteer" and false sends "jifen", so no
     * other value can reach the server from here.
     */
    public static void findStoreImageConfigList(Activity activity, boolean isVolunteer, ResponseCallback<BannerResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findStoreImageConfigList, BannerResponse.class, responseCallback);
        request.usePost();
        if (isVolunteer) {
            request.addParam("flag", "volunteer");
        } else {
            request.addParam("flag", "jifen");
        }
        Http.get(request, activity, true);
    }


    /**
     * Sends the clue as a nested information object plus an optional files array. Any exception
     * while building the JSON reports onFailure and returns before Http.get, so the caller gets
     * either that failure or the server's reply, never both.
     */
    public static void addInformation(Activity activity, String contentText, String address, double baiduX, double baiduY, double x, double y,
                                      long themeContentId, ArrayList<UploadAttach> attachs, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addInformation, BooleanResponse.class, responseCallback);
        request.usePost();
        JSONObject informationObject = new JSONObject();
        JSONArray attachArray;
        try {
            informationObject.put("contentText", contentText);
            // A zero or negative themeContentId means no theme key at all in information.
            if (themeContentId > 0) {
                informationObject.put("themeContentId", themeContentId);
            }
            informationObject.put("address", address);
            // JSONObject.put throws JSONException for a NaN or infinite double, so a missing
            // coordinate passed as NaN ends in the catch below.
            informationObject.put("baiduX", baiduX);
            informationObject.put("baiduY", baiduY);
            informationObject.put("x", x);
            informationObject.put("y", y);
            request.addObjectParam("information", informationObject);

            // Attachments are skipped when ListUtils.isEmpty reports the list empty. Otherwise
            // each UploadAttach becomes one object with fileName, attachType and fileData.
            if (!ListUtils.isEmpty(attachs)) {
                attachArray = new JSONArray();
                for (UploadAttach attach : attachs) {
                    JSONObject attachObject = new JSONObject();
                    attachObject.put("fileName", attach.fileName);
                    attachObject.put("attachType", attach.type);
                    attachObject.put("fileData", attach.data);
                    // Image size is sent only when both sides are positive; a 0x480 attachment,
                    // for example, gets neither imgWidth nor imgHeight.
                    if (attach.width > 0 && attach.height > 0) {
                        attachObject.put("imgWidth", attach.width);
                        attachObject.put("imgHeight", attach.height);
                    }
                    attachArray.put(attachObject);
                }
                request.addArrayParam("files", attachArray);
            }
        } catch (Exception e) {
            // The callback may be null; the failure is then dropped silently and no request is
            // sent.
            if (responseCallback != null) {
                responseCallback.onFailure();
            }
            return;
        }
        Http.get(request, activity, true);
    }

    /**
     * Sends a long id without usePost and parses the goods record into GoodsConfigurationResponse.
     */
    public static void getGoodsConfigurationById(Activity activity, long id, ResponseCallback<GoodsConfigurationResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(getGoodsConfigurationById, GoodsConfigurationResponse.class, responseCallback);
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Posts the reported item's id, type, publish time and publisher mobile together with the
     * reporter's id, mobile and report type. All are flat fields, added as given.
     */
    public static void addInformationReport(Activity activity, long infoId, int infoType, long publishDate, String publishUserMobile, long themeContentId, String reportUserId, String reportUserMobile, int reportType, ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(addInformationReport,
                BooleanResponse.class, booleanResponseResponseCallback);
        request.usePost();
        request.addParam("infoId", infoId);
        request.addParam("infoType", infoType);
        request.addParam("publishDate", publishDate);
        request.addParam("publishUserMobile", publishUserMobile);
        request.addParam("themeContentId", themeContentId);
        request.addParam("reportUserId", reportUserId);
        request.addParam("reportUserMobile", reportUserMobile);
        request.addParam("reportType", reportType);
        Http.get(request, activity, true);
    }

    /**
     * Posts infoType, departmentNo and long paging, and parses ClueListResponse.
     */
    public static void findNoticesForPage(Activity activity, long infoType, String departmentNo, long page, long rows, ResponseCallback<ClueListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findNoticesForPage, ClueListResponse.class, responseCallback);
        request.usePost();
        request.addParam("infoType", infoType);
        request.addParam("departmentNo", departmentNo);
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    /**
     * Posts userId, departmentNo, themeContentId and long paging. Empty filters are passed through
     * unchanged, not omitted.
     */
    public static void findInformationsForPage(Activity activity, String userId, String departmentNo, String themeContentId, long page, long rows, ResponseCallback<ClueListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findInformationsForPage, ClueListResponse.class, responseCallback);
        request.usePost();
        request.addParam("userId", userId);
        request.addParam("departmentNo", departmentNo);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("themeContentId", themeContentId);
        Http.get(request, activity, true);
    }

    /**
     * Posts departmentNo and long paging and parses ChoiceListResponse.
     */
    public static void findWeeklySelectionList(Activity activity, String departmentNo,
                                               long page, long rows, ResponseCallback<ChoiceListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findWeeklySelectionList, ChoiceListResponse.class, responseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    /**
     * The userId argument goes out as publishUserId and grade as score; id is sent as a string.
     */
    public static void updateScoreById(Activity activity, String userId, String id, int grade, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateScoreById, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("publishUserId", userId);
        request.addParam("id", id);
        request.addParam("score", grade);
        Http.get(request, activity, true);
    }

    /**
     * Posts informationId and praiseUserId to the casual-talk praise endpoint.
     */
    public static void addPraiseForCasualTalk(Activity activity, long informationId, String praiseUserId,
                                              ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addPraiseForCasualTalk, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("informationId", informationId);
        request.addParam("praiseUserId", praiseUserId);

        Http.get(request, activity, true);
    }


    /**
     * Sends the same department and paging fields as findCompanyPhoneList plus companyName, and
     * parses CompanyPhoneSearchResponse rather than CompanyPhoneListResponse.
     */
    public static void findCompanyPhoneListByCompanyName(Activity activity, String departmentNo, String companyName, long page,
                                                         long rows, ResponseCallback<CompanyPhoneSearchResponse> companyPhoneListResponseCallback) {
        ApiRequest request = new ApiRequest<>(findCompanyPhoneListByCompanyName, CompanyPhoneSearchResponse.class, companyPhoneListResponseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("companyName", companyName);
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    public static void findCompanyPhoneList(Activity activity, String departmentNo, long page,
                                            long rows, ResponseCallback<CompanyPhoneListResponse> companyPhoneListResponseCallback) {
        // Posts departmentNo and long paging for the company phone directory.
        ApiRequest request = new ApiRequest<>(findCompanyPhoneList, CompanyPhoneListResponse.class, companyPhoneListResponseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    /**
     * Sends departmentNo without usePost and parses BrokeStatisticsResponse.
     */
    public static void getBrokeStatisticsCount(Activity activity, String departmentNo, ResponseCallback<BrokeStatisticsResponse> brokeStatisticsResponseCallback) {
        ApiRequest request = new ApiRequest<>(getBrokeStatisticsCount, BrokeStatisticsResponse.class, brokeStatisticsResponseCallback);
        request.addParam("departmentNo", departmentNo);
        Http.get(request, activity, true);
    }

    /**
     * Reports one view of one item. The array holds a single object with inforId, infoType and
     * viewNums fixed at 1, so two views need two calls. A JSONException reports onFailure and
     * returns without sending.
     */
    public static void updateInforViews(Activity activity, long id, long infoType, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateInforViews, BooleanResponse.class, responseCallback);
        request.usePost();
        JSONArray infoViewsArray = new JSONArray();
        JSONObject infoViewObject = new JSONObject();
        try {
            infoViewObject.put("inforId", id);
            infoViewObject.put("infoType", infoType);
            infoViewObject.put("viewNums", 1);
            infoViewsArray.put(infoViewObject);
            request.addArrayParam("infoViews", infoViewsArray);
        } catch (JSONException e) {
            if (responseCallback != null) {
                responseCallback.onFailure();
            }
            return;
        }
        Http.get(request, activity, true);
    }

    /**
     * Nests advice and mobile in a userFeedBack object and builds files with the same per-file
     * layout and size rule as addInformation. A failure while building reports onFailure and sends
     * nothing.
     */
    public static void addUserFeedBack(Activity activity, String mobile, String advice, ArrayList<UploadAttach> attachs, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addUserFeedBack, BooleanResponse.class, responseCallback);
        request.usePost();
        JSONObject userFeedBackObject = new JSONObject();
        JSONArray attachArray;
        try {
            userFeedBackObject.put("advice", advice);
            userFeedBackObject.put("mobile", mobile);
            request.addObjectParam("userFeedBack", userFeedBackObject);
            if (!ListUtils.isEmpty(attachs)) {
                attachArray = new JSONArray();
                for (UploadAttach attach : attachs) {
                    JSONObject attachObject = new JSONObject();
                    attachObject.put("fileName", attach.fileName);
                    attachObject.put("attachType", attach.type);
                    attachObject.put("fileData", attach.data);
                    if (attach.width > 0 && attach.height > 0) {
                        attachObject.put("imgWidth", attach.width);
                        attachObject.put("imgHeight", attach.height);
                    }
                    attachArray.put(attachObject);
                }
                request.addArrayParam("files", attachArray);
            }
        } catch (Exception e) {
            if (responseCallback != null) {
                responseCallback.onFailure();
            }
            return;
        }
        Http.get(request, activity, true);
    }

    /**
     * Posts mobile and accessIp to whatever URL it is given and adds pictureValidate only when
     * non-empty. An empty picture code therefore yields the same request requestValidateCode
     * builds.
     */
    private static void requestValidateCodeWithPicture(Activity activity, String url, String pictureValidate, String mobile,
                                                       String accessIp, ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(url, BooleanResponse.class, booleanResponseResponseCallback);
        request.usePost();
        if (!TextUtils.isEmpty(pictureValidate)) {
            request.addParam("pictureValidate", pictureValidate);
        }
        request.addParam("mobile", mobile);
        request.addParam("accessIp", accessIp);
        Http.get(request, activity, true);
    }

    /**
     * Posts mobile and accessIp only, to the URL chosen by the public caller.
     */
    private static void requestValidateCode(Activity activity, String url, String mobile,
                                            String accessIp, ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(url, BooleanResponse.class, booleanResponseResponseCallback);
        request.usePost();
        request.addParam("mobile", mobile);
        request.addParam("accessIp", accessIp);
        Http.get(request, activity, true);
    }


    /**
     * Sends no parameters and does not call usePost.
     */
    public static void findCityOrganizations(Activity activity, ResponseCallback<OrganizationListResponse> organizationListResponseResponseCallback) {
        Http.get(new ApiRequest<>(findCityOrganizations, OrganizationListResponse.class, organizationListResponseResponseCallback), activity, true);
    }


    /**
     * Sends cityOrgId as a long without usePost and parses OrganizationListResponse.
     */
    public static void findCountyOrganizationsByCityOrgId(Activity activity, long cityOrgId, ResponseCallback<OrganizationListResponse> organizationListResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(findCountyOrganizationsByCityOrgId, OrganizationListResponse.class, organizationListResponseResponseCallback);
        request.addParam("cityOrgId", cityOrgId);
        Http.get(request, activity, true);
    }

    public static void getPictureValidate(Activity activity, String phone, ResponseCallback<CommonResponse> pictureValidateResponseCallback) {
        ApiRequest request = new ApiRequest<>(resolveServerUrl("api/clue/loginDubboService/getPcitureValidate"), CommonResponse.class, pictureValidateResponseCallback);
        request.usePost();
        request.addParam("mobile", phone);
        Http.get(request, activity, true);
    }

    /**
     * The flag reads the opposite way to sendValidateCodeToMobile's: isReset true picks the reset
     * endpoint and false the register one. So sendResetValidateCode(a, p, true, ip, cb) and
     * sendValidateCodeToMobile(a, p, false, ip, cb) send the same request.
     */
    public static void sendResetValidateCode(Activity activity, String phone, boolean isReset, String accessIp, ResponseCallback<BooleanResponse> responseCallback) {
        requestValidateCode(activity, isReset ? resolveServerUrl(getResetValidateCode) : resolveServerUrl(getRegisterValidateCode), phone, accessIp, responseCallback);
    }

    /**
     * Posts a nested casualTalk object holding a title cut from the text, the full text,
     * departmentNo and a themeContentId kept only when positive, plus files built as in
     * addInformation. contentText.length() runs inside the try, so a null text is caught and
     * reported through onFailure with nothing sent.
     */
    public static void addCasualTalk(Activity activity, String contentText, String
            departmentNo, long themeContentId, ArrayList<UploadAttach> attachs, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addCasualTalk, BooleanResponse.class, responseCallback);
        request.usePost();
        JSONObject informationObject = new JSONObject();
        JSONArray attachArray;
        try {
            // 标题最多取30个字符，不拆开代理对
            String title;
            // Tracing the cut: a 25-char text is used whole, and 40 chars of plain text keep the
            // first 30. If chars 29 and 30 form one surrogate pair, such as an emoji at the
            // boundary, charCount returns 2 and the title shrinks to 29 chars. When char 29 is the
            // low half of a pair, codePointAt returns it alone, charCount is 1, and all 30 chars
            // are kept.
            if (contentText.length() <= 30) {
                title = contentText;
            } else {
                title = contentText.substring(0, 30);
                // substring(29, 31) cannot run past the end, because this branch is reached only
                // when the text has 31 or more chars.
                if (Character.charCount(Character.codePointAt(contentText.substring(29, 31), 0)) == 2) {
                    title = contentText.substring(0, 29);
                }
            }
            informationObject.put("title", title);
            informationObject.put("contentText", contentText);
            if (themeContentId > 0) {
                informationObject.put("themeContentId", themeContentId);
            }
            informationObject.put("departmentNo", departmentNo);
            request.addObjectParam("casualTalk", informationObject);

            if (!ListUtils.isEmpty(attachs)) {
                attachArray = new JSONArray();
                for (UploadAttach attach : attachs) {
                    JSONObject attachObject = new JSONObject();
                    attachObject.put("fileName", attach.fileName);
                    attachObject.put("attachType", attach.type);
                    attachObject.put("fileData", attach.data);
                    if (attach.width > 0 && attach.height > 0) {
                        attachObject.put("imgWidth", attach.width);
                        attachObject.put("imgHeight", attach.height);
                    }
                    attachArray.put(attachObject);
                }
                request.addArrayParam("files", attachArray);
            }
        } catch (Exception e) {
            if (responseCallback != null) {
                responseCallback.onFailure();
            }
            return;
        }
        Http.get(request, activity, true);
    }

    /**
     * Posts departmentNo, the search text under contentText, and long paging, and parses
     * CasualTalkListResponse.
     */
    public static void searchCasualTalksForPage(Activity activity, String departmentNo, String contentText, long page, long rows, ResponseCallback<CasualTalkListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(searchCasualTalksForPage, CasualTalkListResponse.class, responseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("contentText", contentText);
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    /**
     * Posts the id under informationId and parses OfficialReplyResponse.
     */
    public static void getInformationOfficialReplyByParentInforId(Activity activity, String informationId, ResponseCallback<OfficialReplyResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(getInformationOfficialReplyByParentInforId, OfficialReplyResponse.class, responseCallback);
        request.usePost();
        request.addParam("informationId", informationId);
        Http.get(request, activity, true);
    }

    /**
     * Posts parentInforId as a string and parses InformationStepResponse.
     */
    public static void getInformationSteps(Activity activity, String parentInforId, ResponseCallback<InformationStepResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(getInformationSteps, InformationStepResponse.class, responseCallback);
        request.usePost();
        request.addParam("parentInforId", parentInforId);
        Http.get(request, activity, true);
    }

    /**
     * The user id is sent under the key id, alongside inviteCode.
     */
    public static void addUserInviteCode(Activity activity, String userId, String inviteCode,
                                         ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addUserInviteCode, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("id", userId);
        request.addParam("inviteCode", inviteCode);
        Http.get(request, activity, true);
    }

    /**
     * Sends departmentNo without usePost and parses ConfigResponse.
     */
    public static void getSquareTimeForMobile(Activity activity, String departmentNo, ResponseCallback<ConfigResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(getSquareTimeForMobile, ConfigResponse.class, responseCallback);
        request.addParam("departmentNo", departmentNo);
        Http.get(request, activity, true);
    }

    /**
     * Posts a group id, a search text and int paging with the id-descending sort, and parses
     * VolunteerPersonListResponse.
     */
    public static void findVolunteerPersonHasByGroupId(Activity activity, String groupId, String contentText, int page,
                                                       int rows, ResponseCallback<VolunteerPersonListResponse> volunteerPersonListResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(findVolunteerPersonHasByGroupId, VolunteerPersonListResponse.class,
                volunteerPersonListResponseResponseCallback);
        request.usePost();
        request.addParam("contentText", contentText);
        request.addParam("groupId", groupId);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("sidx", "id");
        request.addParam("sord", "desc");
        Http.get(request, activity, true);
    }

    /**
     * Adds id and then selects GET explicitly.
     */
    public static void getVolunteerPersonById(Activity activity, String id,
                                              ResponseCallback<VolunteerPersonInfoResponse> volunteerPersonInfoResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(getVolunteerPersonById, VolunteerPersonInfoResponse.class, volunteerPersonInfoResponseResponseCallback);
        request.addParam("id", id);
        request.useGet();
        Http.get(request, activity, true);
    }

    /**
     * Adds id and then selects GET explicitly, parsing VolunteerGroupInfoResponse.
     */
    public static void getVolunteerGroupById(Activity activity, String id,
                                             ResponseCallback<VolunteerGroupInfoResponse> volunteerGroupInfoResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(getVolunteerGroupById, VolunteerGroupInfoResponse.class, volunteerGroupInfoResponseResponseCallback);
        request.addParam("id", id);
        request.useGet();
        Http.get(request, activity, true);
    }

    /**
     * Posts domainName and parses the dictionary entries as VolunteerPropertyListResponse.
     */
    public static void findPropertyDictByPropertyDomainName(Activity activity, String domainName,
                                                            ResponseCallback<VolunteerPropertyListResponse> propertyDictResponseCallback) {
        ApiRequest request = new ApiRequest<>(findPropertyDictByPropertyDomainName, VolunteerPropertyListResponse.class, propertyDictResponseCallback);
        request.usePost();
        request.addParam("domainName", domainName);
        Http.get(request, activity, true);
    }

    /**
     * Sends the user id under id without usePost, and the reply is parsed as LoginResponse.
     */
    public static void getUserById(Activity activity, String userId, ResponseCallback<LoginResponse> loginResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(getUserById, LoginResponse.class, loginResponseResponseCallback);
        request.addParam("id", userId);
        Http.get(request, activity, true);

    }

    //根据userId查询活动
    public static void findActivityByUserId(Activity activity, String departmentNo, String themeContentId, String companyName,
                                            String contentText, int page, int rows, ResponseCallback<ActivityListResponse2> responseCallback) {
        // Takes no user id: it posts department, theme, company and text filters with int paging
        // and the id-descending sort, all strings added as given.
        ApiRequest request = new ApiRequest<>(findActivityByUserId, ActivityListResponse2.class, responseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("themeContentId", themeContentId);
        request.addParam("companyName", companyName);
        request.addParam("contentText", contentText);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("sidx", "id");
        request.addParam("sord", "desc");
        Http.get(request, activity, true);
    }

    /**
     * The departmentCode argument goes out under the key departmentNo.
     */
    public static void findRollInformationByDepartmentNo(Activity activity, String departmentCode, ResponseCallback<RollInformationResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findRollInformationByDepartmentNo, RollInformationResponse.class, responseCallback);
        request.addParam("departmentNo", departmentCode);
        Http.get(request, activity, true);
    }


    /**
     * Sends departmentNo and long paging without calling usePost.
     */
    public static void findOperationNoticeForPage(Activity activity, String departmentNo,
                                                  long page, long rows, ResponseCallback<OperationNoticeListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findOperationNoticeForPage, OperationNoticeListResponse.class, responseCallback);
        request.addParam("departmentNo", departmentNo);
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    /**
     * Sends a long id without usePost and parses OperationNoticeDetailResponse.
     */
    public static void getOperationNoticeById(Activity activity, long id,
                                              ResponseCallback<OperationNoticeDetailResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(getOperationNoticeById, OperationNoticeDetailResponse.class, responseCallback);
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Posts departmentNo, name and infoType, with infoType as a string here, whereas
     * findThemeContentByDepartmentNo sends it as an int.
     */
    public static void searchThemeContentByDepartmentNoAndDescription(Activity activity, String departmentNo,
                                                                      String name, String infoType,
                                                                      ResponseCallback<ThemeContentListResponse> themeContentListResponseCallback) {
        ApiRequest request = new ApiRequest<>(searchThemeContentByDepartmentNoAndDescription,
                ThemeContentListResponse.class, themeContentListResponseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("name", name);
        request.addParam("infoType", infoType);
        Http.get(request, activity, true);
    }

    /**
     * Selects GET before adding orgId, then parses PointRuleDetailResponse.
     */
    public static void searchPointRuleDetailByOrgId(Activity activity, String orgId,
                                                    ResponseCallback<PointRuleDetailResponse> pointRuleDetailResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(searchPointRuleDetailByOrgId,
                PointRuleDetailResponse.class, pointRuleDetailResponseResponseCallback);
        request.useGet();
        request.addParam("orgId", orgId);
        Http.get(request, activity, true);
    }


    /**
     * Takes a raw ResponseCallback, so the compiler does not check that the callback expects
     * GlobalConfigResponse, the class the reply is parsed as.
     */
    public static void userPointSignIn(Activity activity, String departmentNo,
                                       ResponseCallback responseCallback) {
        ApiRequest request = new ApiRequest<>(userPointSignIn,
                GlobalConfigResponse.class, responseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        Http.get(request, activity, true);
    }

    /**
     * Also raw-typed. The reply is parsed as BooleanResponse, so a callback declared for another
     * type still compiles.
     */
    public static void checkUserSignStatus(Activity activity, String departmentNo,
                                           ResponseCallback responseCallback) {
        ApiRequest request = new ApiRequest<>(checkUserSignStatus,
                BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        Http.get(request, activity, true);
    }

    /**
     * The exchange count travels as a string and commodityId as a long, both in a POST.
     */
    public static void exchangeCommodityWithPoints(Activity activity, long commodityId,
                                                   String userId, String exchangeCommodityNum,
                                                   ResponseCallback<ExchangeCommodityResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(exchangeCommodityWithPoints, ExchangeCommodityResponse.class, responseCallback);
        request.usePost();
        request.addParam("commodityId", commodityId);
        request.addParam("userId", userId);
        request.addParam("exchangeCommodityNum", exchangeCommodityNum);
        Http.get(request, activity, true);
    }

    /**
     * The id argument goes out as userId, and currentPage and pageCount become page and rows.
     */
    public static void searchExchangeRecordByCondition(Activity activity,
                                                       long id, long currentPage, long pageCount,
                                                       ResponseCallback<ExchangeRecordsVoResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(searchExchangeRecordByCondition, ExchangeRecordsVoResponse.class, responseCallback);
        request.useGet();
        request.addParam("userId", id);
        request.addParam("page", currentPage);
        request.addParam("rows", pageCount);
        Http.get(request, activity, true);
    }

    /**
     * Same endpoint and GET as searchExchangeRecordByCondition, narrowed by exchangeStatus fixed
     * to ExchangeRecordsVo.STATE_CHECK_SUCCESS and by commodityConfigId.
     */
    public static void searchCommodityExchangeRecords(Activity activity, long userId, long commodityConfigId,
                                                      long page, long rows,
                                                      ResponseCallback<ExchangeRecordsVoResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(searchExchangeRecordByCondition, ExchangeRecordsVoResponse.class, responseCallback);
        request.useGet();
        request.addParam("userId", userId);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("exchangeStatus", ExchangeRecordsVo.STATE_CHECK_SUCCESS);
        request.addParam("commodityConfigId", commodityConfigId);
        Http.get(request, activity, true);
    }

    /**
     * Posts a single exchangeRecordId and parses AcceptCommodityResponse.
     */
    public static void acceptCommodity(Activity activity, String exchangeRecordId,
                                       ResponseCallback<AcceptCommodityResponse> acceptCommodityResponseCallback) {
        ApiRequest request = new ApiRequest<>(
                acceptCommodity, AcceptCommodityResponse.class, acceptCommodityResponseCallback);

        request.usePost();
        request.addParam("exchangeRecordId", exchangeRecordId);
        Http.get(request, activity, true);
    }

    /**
     * Nests mobile in a userFeedBack object and adds flat page and rows. Unlike addUserFeedBack, a
     * JSONException here is only printed and the request is still sent, carrying whatever
     * parameters were added before it.
     */
    public static void findUserFeedBackListPage(Activity activity, String mobile, long currentPage, long pageCount,
                                                ResponseCallback<FeedBackListResponse> feedBackListResponseCallback) {
        ApiRequest request = new ApiRequest<>(findUserFeedBackListPage,
                FeedBackListResponse.class, feedBackListResponseCallback);
        request.usePost();
        JSONObject userFeedBackObject = new JSONObject();
        try {
            userFeedBackObject.put("mobile", mobile);
            request.addObjectParam("userFeedBack", userFeedBackObject);
            request.addParam("page", currentPage);
            request.addParam("rows", pageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Http.get(request, activity, true);

    }

    /**
     * Posts the feedback id as a string and parses FeedBackDetailResponse.
     */
    public static void getUserFeedBackById(Activity activity, String id, ResponseCallback<FeedBackDetailResponse> feedBackDetailResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(getUserFeedBackById, FeedBackDetailResponse.class, feedBackDetailResponseResponseCallback);
        request.usePost();
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Uses GET with departmentNo and a string infoType, and parses HotSearchResponse.
     */
    public static void findHotSearch(Activity activity, String departmentNo, String infoType,
                                     ResponseCallback<HotSearchResponse> hotSearchResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(findHotSearch, HotSearchResponse.class,
                hotSearchResponseResponseCallback);
        request.useGet();
        request.addParam("departmentNo", departmentNo);
        request.addParam("infoType", infoType);
        Http.get(request, activity, true);
    }

    /**
     * The searchKey argument is sent under contentText, and currentPage and pageCount become page
     * and rows.
     */
    public static void searchInformationsForPage(Activity activity, String departmentNo,
                                                 String searchKey, long currentPage, long pageCount,
                                                 ResponseCallback<ClueListResponse> clueListResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(searchInformationsForPage, ClueListResponse.class,
                clueListResponseResponseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("contentText", searchKey);
        request.addParam("page", currentPage);
        request.addParam("rows", pageCount);
        Http.get(request, activity, true);
    }

    /**
     * Posts the clicked configuration's id and parses AdClickResponse.
     */
    public static void eventConfigurationClick(Activity activity, long id, ResponseCallback<AdClickResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(eventConfigurationClick, AdClickResponse.class, responseCallback);
        request.usePost();
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Sends parentInforId without usePost and parses InformationDetailResponse.
     */
    public static void getInformationByParentInforId(Activity activity, String parentInforId, ResponseCallback<InformationDetailResponse> informationDetailResponseCallback) {
        ApiRequest request = new ApiRequest<>(getInformationByParentInforId, InformationDetailResponse.class,
                informationDetailResponseCallback);
        request.addParam("parentInforId", parentInforId);
        Http.get(request, activity, true);
    }

    /**
     * Sends a long id without usePost and parses CasualTalkDetailResponse.
     */
    public static void getCasualTalksById(Activity activity, long id, ResponseCallback<CasualTalkDetailResponse> casualTalkDetailResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(getCasualTalksById, CasualTalkDetailResponse.class,
                casualTalkDetailResponseResponseCallback);
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Posts informationId and infoType with long paging and the id-descending sort.
     */
    public static void findCommentsByInfoIdForPage(Activity activity, long informationId, long infoType, long page, long rows,
                                                   ResponseCallback<CommentPageResponse> commentPageResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(findCommentsByInfoIdForPage, CommentPageResponse.class,
                commentPageResponseResponseCallback);
        request.usePost();
        request.addParam("informationId", informationId);
        request.addParam("infoType", infoType);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("sidx", "id");
        request.addParam("sord", "desc");
        Http.get(request, activity, true);
    }

    /**
     * Sends departmentNo and int paging without calling usePost.
     */
    public static void findWonderfulRecommendForPage(Activity activity, String departmentNo, int page, int rows,
                                                     ResponseCallback<RecommendResponse> recommendResponseCallback) {
        ApiRequest request = new ApiRequest<>(findWonderfulRecommendForPage, RecommendResponse.class,
                recommendResponseCallback);
        request.addParam("departmentNo", departmentNo);
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    /**
     * Posts int paging and the id-descending sort; no person id is added here.
     */
    public static void findActivityByPersonId(Activity activity, int page, int rows, ResponseCallback<ActivityListResponse> activityListResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(findActivityByPersonId, ActivityListResponse.class, activityListResponseResponseCallback);
        request.usePost();
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("sidx", "id");
        request.addParam("sord", "desc");
        Http.get(request, activity, true);
    }

    /**
     * Sends id with GET and parses TeamInfoResponse.
     */
    public static void getVolunteerGroupByUserId(Activity activity, String id,
                                                 ResponseCallback<TeamInfoResponse> teamInfoResponseCallback) {
        ApiRequest request = new ApiRequest<>(getVolunteerGroupByUserId, TeamInfoResponse.class,
                teamInfoResponseCallback);
        request.addParam("id", id);
        request.useGet();
        Http.get(request, activity, true);
    }

    /**
     * Selects GET, sends id, and parses TeamDetailResponse.
     */
    public static void findGroupById(Activity activity, String id,
                                     ResponseCallback<TeamDetailResponse> teamDetailResponseCallback) {
        ApiRequest request = new ApiRequest<>(findGroupById, TeamDetailResponse.class,
                teamDetailResponseCallback);
        request.useGet();
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * No group id is among the parameters; it posts the same filters, paging and sort as
     * findActivityByUserId.
     */
    public static void findActivityByGroupId(Activity activity, String departmentNo, String themeContentId,
                                             String companyName, String contentText,
                                             int page, int rows,
                                             ResponseCallback<ActivityListResponse2> activityListResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(findActivityByGroupId, ActivityListResponse2.class,
                activityListResponseResponseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("themeContentId", themeContentId);
        request.addParam("companyName", companyName);
        request.addParam("contentText", contentText);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("sidx", "id");
        request.addParam("sord", "desc");
        Http.get(request, activity, true);
    }

    /**
     * Sends only id and does not call usePost.
     */
    public static void joinVolunteerGroup(Activity activity, String id, ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(joinVolunteerGroup, BooleanResponse.class,
                booleanResponseResponseCallback);

        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Uses GET with departmentNo and parses PropertyDictResponse.
     */
    public static void getVolunteerEventStatus(Activity activity, String departmentNo,
                                               ResponseCallback<PropertyDictResponse> volunteerEventStatusResponseCallback) {
        ApiRequest request = new ApiRequest<>(getVolunteerEventStatus, PropertyDictResponse.class, volunteerEventStatusResponseCallback);
        request.useGet();
        request.addParam("departmentNo", departmentNo);
        Http.get(request, activity, true);
    }

    /**
     * Uses GET with no parameters at all and parses TeamDetailResponse, the same type
     * findGroupById uses.
     */
    public static void findWorkTimeByPersonId(Activity activity,
                                              ResponseCallback<TeamDetailResponse> teamDetailResponseCallback) {
        ApiRequest request = new ApiRequest<>(findWorkTimeByPersonId, TeamDetailResponse.class,
                teamDetailResponseCallback);
        request.useGet();
        Http.get(request, activity, true);
    }

    /**
     * Serializes the whole group with Gson into activityJsonStr and also sends typeId and typeName
     * flat. group and attachs must be non-null, since group.typeId and attachs.isEmpty() would
     * throw before anything is sent. filesStr, a Gson JSON array, is added only for a non-empty
     * list. Signing is enabled and POST chosen after the parameters are in.
     */
    public static void addActivity(Activity activity, MyVolunteerGroup group, ArrayList<UploadAttach> attachs,
                                   ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(addActivity, BooleanResponse.class, booleanResponseResponseCallback);
        Gson gson = new Gson();
        request.addParam("activityJsonStr", gson.toJson(group));
        request.addParam("typeId", group.typeId);
        request.addParam("typeName", group.typeName);
        if (!attachs.isEmpty()) {
            request.addParam("filesStr", gson.toJson(attachs));
        }
        request.setSignEnabled(true);
        request.usePost();
        Http.get(request, activity, true);
    }

    /**
     * Builds exactly the request addActivity builds, with the same endpoint, fields and signing,
     * so both have to change together to keep sending the same request.
     */
    public static void submitActivity(Activity activity, MyVolunteerGroup group, ArrayList<UploadAttach> attachs,
                                      ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(addActivity, BooleanResponse.class, booleanResponseResponseCallback);
        Gson gson = new Gson();
        request.addParam("activityJsonStr", gson.toJson(group));
        request.addParam("typeId", group.typeId);
        request.addParam("typeName", group.typeName);
        if (!attachs.isEmpty()) {
            request.addParam("filesStr", gson.toJson(attachs));
        }
        request.setSignEnabled(true);
        request.usePost();
        Http.get(request, activity, true);
    }

    /**
     * Posts int paging with the id-descending sort and hands the reply to the callback as the
     * generic ApiResult.
     */
    public static void findVolunteerGroupForPageByCreateUserId(Activity activity, int page, int rows,
                                                               ResponseCallback<ApiResult> volunteerGroupListResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(findVolunteerGroupForPageByCreateUserId, ApiResult.class,
                volunteerGroupListResponseResponseCallback);
        request.usePost();
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("sidx", "id");
        request.addParam("sord", "desc");
        Http.get(request, activity, true);
    }

    /**
     * filesStr is always sent, as "[]" for an empty list. Each ID-card side is sent only when its
     * list is non-empty, and then only its first element, as a single Gson object rather than an
     * array. Both ID-card lists must be non-null because isEmpty() is called on them.
     */
    public static void addVolunteerGroup(Activity activity, VolunteerGroup group, ArrayList<UploadAttach> attachs,
                                         ArrayList<UploadAttach> idCardFrontAttachs, ArrayList<UploadAttach> idCardContraryAttachs,
                                         ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(addVolunteerGroup, BooleanResponse.class, booleanResponseResponseCallback);
        Gson gson = new Gson();
        request.addParam("volunteerGroupJsonStr", gson.toJson(group));
        request.addParam("filesStr", gson.toJson(attachs));
        if (!idCardFrontAttachs.isEmpty()) {
            request.addParam("idCardFrontFileStr", gson.toJson(idCardFrontAttachs.get(0)));
        }
        if (!idCardContraryAttachs.isEmpty()) {
            request.addParam("idCardContraryFileStr", gson.toJson(idCardContraryAttachs.get(0)));
        }
        request.setSignEnabled(true);
        request.usePost();
        Http.get(request, activity, true);
    }


    /**
     * eventStatus is always "1", whatever the caller passes. The other filters are strings added
     * as given, with int paging and the id-descending sort.
     */
    public static void findVolunteerGroupForPage(Activity activity, String departmentNo, String recruitState,
                                                 String serviceTypeName, String companyName, int page, int rows,
                                                 ResponseCallback<ApiResult> volunteerGroupListResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(findVolunteerGroupForPage,
                ApiResult.class,
                volunteerGroupListResponseResponseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("recruitState", recruitState);
        request.addParam("serviceTypeName", serviceTypeName);
        request.addParam("companyName", companyName);
        request.addParam("eventStatus", "1");
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("sidx", "id");
        request.addParam("sord", "desc");
        Http.get(request, activity, true);
    }

    /**
     * Sends groupId and volunteerId without calling usePost.
     */
    public static void removePersonHasGroup(Activity activity, String groupId, String volunteerId,
                                            ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(removePersonHasGroup, BooleanResponse.class,
                booleanResponseResponseCallback);
        request.addParam("groupId", groupId);
        request.addParam("volunteerId", volunteerId);
        Http.get(request, activity, true);
    }

    /**
     * Posts int paging with the id-descending sort; no person id is added here.
     */
    public static void findVolunteerGroupForPageByPersonId(Activity activity, int page, int rows,
                                                           ResponseCallback<ApiResult> volunteerGroupListResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(findVolunteerGroupForPageByPersonId,
                ApiResult.class,
                volunteerGroupListResponseResponseCallback);
        request.usePost();
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("sidx", "id");
        request.addParam("sord", "desc");
        Http.get(request, activity, true);
    }

    /**
     * Sends state, groupId and volunteerId, all strings, without usePost.
     */
    public static void checkPersonHasGroup(Activity activity, String groupId, String volunteerId, String state,
                                           ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(checkPersonHasGroup, BooleanResponse.class,
                booleanResponseResponseCallback);
        request.addParam("state", state);
        request.addParam("groupId", groupId);
        request.addParam("volunteerId", volunteerId);
        Http.get(request, activity, true);
    }

    /**
     * Same payload rules as addVolunteerGroup, sent to the update endpoint: filesStr always, and
     * each ID-card side only when present and only as its first element.
     */
    public static void updateVolunteerGroup(Activity activity, VolunteerGroup group, ArrayList<UploadAttach> attachs,
                                            ArrayList<UploadAttach> idCardFrontAttachs, ArrayList<UploadAttach> idCardContraryAttachs,
                                            ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(updateVolunteerGroup, BooleanResponse.class, booleanResponseResponseCallback);
        Gson gson = new Gson();
        request.addParam("volunteerGroupJsonStr", gson.toJson(group));
        request.addParam("filesStr", gson.toJson(attachs));
        if (!idCardFrontAttachs.isEmpty()) {
            request.addParam("idCardFrontFileStr", gson.toJson(idCardFrontAttachs.get(0)));
        }
        if (!idCardContraryAttachs.isEmpty()) {
            request.addParam("idCardContraryFileStr", gson.toJson(idCardContraryAttachs.get(0)));
        }
        request.setSignEnabled(true);
        request.usePost();
        Http.get(request, activity, true);
    }

    /**
     * filesStr is sent even for an empty list, as "[]". Gson turns a null list into the string
     * "null" rather than throwing.
     */
    public static void updateVolunteerPerson(Activity activity, VolunteerPerson person, ArrayList<UploadAttach> attachs,
                                             ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(updateVolunteerPerson, BooleanResponse.class, booleanResponseResponseCallback);
        Gson gson = new Gson();
        request.addParam("volunteerPersonJsonStr", gson.toJson(person));
        request.addParam("filesStr", gson.toJson(attachs));
        request.setSignEnabled(true);
        request.usePost();
        Http.get(request, activity, true);
    }


    /**
     * Same payload as updateVolunteerPerson, including the always-present filesStr, sent to the
     * add endpoint.
     */
    public static void addVolunteerPerson(Activity activity, VolunteerPerson person, ArrayList<UploadAttach> attachs,
                                          ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(addVolunteerPerson, BooleanResponse.class, booleanResponseResponseCallback);
        Gson gson = new Gson();
        request.addParam("volunteerPersonJsonStr", gson.toJson(person));
        request.addParam("filesStr", gson.toJson(attachs));
        request.setSignEnabled(true);
        request.usePost();
        Http.get(request, activity, true);
    }

    /**
     * Sends volunteerId, id and workTime as strings without usePost.
     */
    public static void checkWorkTime(Activity activity, String volunteerId, String id, String workTime,
                                     ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(checkWorkTime, BooleanResponse.class,
                booleanResponseResponseCallback);
        request.addParam("volunteerId", volunteerId);
        request.addParam("id", id);
        request.addParam("workTime", workTime);
        Http.get(request, activity, true);
    }

    /**
     * The activityId argument goes out under the key informationId. state is added last, after the
     * id-descending sort fields.
     */
    public static void findVolunteerByActivityIdForPage(Activity activity, String activityId, String contentText,
                                                        String state, int page, int rows,
                                                        ResponseCallback<ActivityTeamListResponse> activityTeamListResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(findVolunteerByActivityIdForPage, ActivityTeamListResponse.class,
                activityTeamListResponseResponseCallback);
        request.usePost();
        request.addParam("informationId", activityId);
        request.addParam("contentText", contentText);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("sidx", "id");
        request.addParam("sord", "desc");
        request.addParam("state", state);
        Http.get(request, activity, true);
    }

    /**
     * Hits the same path as getActivityById, also with GET, but parses the reply as
     * ActivityResponse instead of ActivityDetailResponse.
     */
    public static void getActivityDetail(Activity activity, String id, ResponseCallback<ActivityResponse> activityResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(getActivityDetail, ActivityResponse.class, activityResponseResponseCallback);
        request.useGet();
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Sends only id and does not call usePost.
     */
    public static void joinActivity(Activity activity, String id, ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(joinActivity, BooleanResponse.class, booleanResponseResponseCallback);
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * The aid argument is sent under the key id, without usePost.
     */
    public static void deleteActivity(Activity activity, String aid, ResponseCallback<BooleanResponse> booleanResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(deleteActivityById, BooleanResponse.class, booleanResponseResponseCallback);
        request.addParam("id", aid);
        Http.get(request, activity, true);
    }

    /**
     * Posts the same filters as findActivityByUserId plus informationId, with int paging and the
     * id-descending sort.
     */
    public static void findActivityForPage(Activity activity, String departmentNo, String themeContentId,
                                           String companyName, String contentText, String informationId,
                                           int page, int rows,
                                           ResponseCallback<ActivityListResponse2> activityListResponseResponseCallback) {
        ApiRequest request = new ApiRequest<>(findActivityForPage, ActivityListResponse2.class,
                activityListResponseResponseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("themeContentId", themeContentId);
        request.addParam("companyName", companyName);
        request.addParam("contentText", contentText);
        request.addParam("informationId", informationId);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("sidx", "id");
        request.addParam("sord", "desc");
        Http.get(request, activity, true);
    }

    /**
     * Parses ActivityDetailResponse from the same path getActivityDetail reads into
     * ActivityResponse.
     */
    public static void getActivityById(Activity activity, String id, ResponseCallback<ActivityDetailResponse> activityDetailResponseCallback) {
        ApiRequest request = new ApiRequest<>(getActivityById,
                ActivityDetailResponse.class, activityDetailResponseCallback);

        request.addParam("id", id);
        request.useGet();

        Http.get(request, activity, true);
    }

    /**
     * Posts the new text with parentInforId as a long.
     */
    public static void reSubmitInformation(Activity activity, long parentInforId, String contentText,
                                           ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(reSubmitInformation, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("contentText", contentText);
        request.addParam("parentInforId", parentInforId);
        Http.get(request, activity, true);
    }

    /**
     * Posts both coordinate pairs, the Baidu pair and the plain x and y, together with userId,
     * mobile, address and pcUserId.
     */
    public static void addUserPosition(Activity activity, String userId, String mobile, String address, String pcUserId,
                                       double baiduX, double baiduY, double x, double y,
                                       ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(addUserPosition, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("userId", userId);
        request.addParam("mobile", mobile);
        request.addParam("address", address);
        request.addParam("pcUserId", pcUserId);
        request.addParam("baiduX", baiduX);
        request.addParam("baiduY", baiduY);
        request.addParam("x", x);
        request.addParam("y", y);
        Http.get(request, activity, true);
    }

    /**
     * Posts userId and int paging and parses ClueListResponse.
     */
    public static void findInformationsForPageByUserId(Activity activity, String userId, int page, int rows,
                                                       ResponseCallback<ClueListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(findInformationsForPageByUserId, ClueListResponse.class, responseCallback);
        request.usePost();
        request.addParam("userId", userId);
        request.addParam("page", page);
        request.addParam("rows", rows);
        Http.get(request, activity, true);
    }

    /**
     * Posts paging, searchType, a fixed status of 1 and commodityName.
     */
    public static void searchCommodityConfigByCondition(Activity activity, String searchType, String commodityName,
                                                        long page, long rows,
                                                        ResponseCallback<GoodsPageResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(searchCommodityConfigByCondition, GoodsPageResponse.class, responseCallback);
        request.usePost();
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("searchType", searchType);
        request.addParam("status", 1);
        request.addParam("commodityName", commodityName);
        Http.get(request, activity, true);
    }

    /**
     * Same endpoint and fixed status as searchCommodityConfigByCondition, but with GET and without
     * commodityName.
     */
    public static void searchCommodityConfigs(Activity activity, String searchType, long page, long rows,
                                              ResponseCallback<GoodsPageResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(searchCommodityConfigByCondition, GoodsPageResponse.class, responseCallback);
        request.useGet();
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.addParam("searchType", searchType);
        request.addParam("status", 1);
        Http.get(request, activity, true);
    }

    /**
     * Sends a long id without calling usePost.
     */
    public static void updateInformationDelState(Activity activity, long id, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateInformationDelState, BooleanResponse.class, responseCallback);
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Posts the message id to mark it read.
     */
    public static void updateMessageBoxIsRead(Activity activity, long id, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(updateMessageBoxIsRead, BooleanResponse.class, responseCallback);
        request.usePost();
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Sends the message id without calling usePost.
     */
    public static void deleteMessageBoxById(Activity activity, long id, ResponseCallback<BooleanResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(deleteMessageBoxById, BooleanResponse.class, responseCallback);
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Resolves its URL on every call, so it follows the saved server address. Signing is enabled
     * and the request is posted with departmentNo and long paging.
     */
    public static void findServiceGuideList(Activity activity, String departmentNo, long page, long rows,
                                            ResponseCallback<ServiceGuideListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(resolveServerUrl("/api/clue/serviceGuideDubboService/findServiceGuideListForMobile"),
                ServiceGuideListResponse.class, responseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.setSignEnabled(true);
        Http.get(request, activity, true);
    }

    /**
     * Same request shape as findServiceGuideList, sent to the safety-knowledge service and parsed
     * into the same ServiceGuideListResponse class.
     */
    public static void findSafetyKnowledgeList(Activity activity, String departmentNo, long page, long rows,
                                               ResponseCallback<ServiceGuideListResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(resolveServerUrl("/api/clue/safetyKnowledgeDubboService/findSafetyKnowledgeListForMobile"),
                ServiceGuideListResponse.class, responseCallback);
        request.usePost();
        request.addParam("departmentNo", departmentNo);
        request.addParam("page", page);
        request.addParam("rows", rows);
        request.setSignEnabled(true);
        Http.get(request, activity, true);
    }

    /**
     * Resolves its URL per call and sends id without usePost, parsing ServiceGuideVoResponse.
     */
    public static void findServiceGuideById(Activity activity, String id, ResponseCallback<ServiceGuideVoResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(resolveServerUrl("/api/clue/serviceGuideDubboService/findServiceGuideById"),
                ServiceGuideVoResponse.class, responseCallback);
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Resolves its URL per call and sends id without usePost, parsing ServiceSafeVoResponse.
     */
    public static void findSafetyKnowledgeById(Activity activity, String id, ResponseCallback<ServiceSafeVoResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(resolveServerUrl("/api/clue/safetyKnowledgeDubboService/findSafetyKnowledgeById"),
                ServiceSafeVoResponse.class, responseCallback);
        request.addParam("id", id);
        Http.get(request, activity, true);
    }

    /**
     * Resolves its URL per call, selects GET and sends userId, parsing PointsResponse.
     */
    public static void searchUserPointByUserId(Activity activity, String userId, ResponseCallback<PointsResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(resolveServerUrl("/api/clue/userPointDubboService/searchUserPointByUserIdForMobile"),
                PointsResponse.class, responseCallback);
        request.useGet();
        request.addParam("userId", userId);
        Http.get(request, activity, true);
    }

    /**
     * Sends departmentNo without usePost and parses ActiveTimeConfigurationResponse.
     */
    public static void getActiveTimeConfiguration(Activity activity, String departmentNo,
                                                  ResponseCallback<ActiveTimeConfigurationResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(getActiveTimeConfiguration, ActiveTimeConfigurationResponse.class, responseCallback);
        request.addParam("departmentNo", departmentNo);
        Http.get(request, activity, true);
    }

    /**
     * Sends userId without usePost and parses the count into CommonResponse.
     */
    public static void getUnReadMessageCount(Activity activity, String userId, ResponseCallback<CommonResponse> responseCallback) {
        ApiRequest request = new ApiRequest<>(getUnReadMessageCount, CommonResponse.class, responseCallback);
        request.addParam("userId", userId);
        Http.get(request, activity, true);
    }

}
