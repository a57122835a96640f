/*
 * Persists the app's local state through static methods: login data, tokens, preference flags,
 * search histories, reading positions, video progress, exam papers in progress and exam attempt
 * counts. Most values go through PreferencesUtil into named preference files, and exam papers go
 * into per-paper ACache instances. Objects and lists are stored as fastjson strings, except the
 * attempt counts, which use Gson. Many keys are scoped by the current user id or hospital id, both
 * read from the cached user record, so saveUserInfo must have run before those methods give
 * per-user results. With no cached user, getUserId yields "0".
 */
package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.vo.CacheFirstEntryDept;
import com.evnotra.nurseforshulan.vo.ClassifyRespDTO;
import com.evnotra.nurseforshulan.vo.ExamNumberList;
import com.evnotra.nurseforshulan.vo.ExamNumberOfTimes;
import com.evnotra.nurseforshulan.vo.ExamPaperRespVO;
import com.evnotra.nurseforshulan.vo.HospitalWard;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.evnotra.nurseforshulan.vo.MissionToShareMemoryDTO;
import com.evnotra.nurseforshulan.vo.NewUseWards;
import com.evnotra.nurseforshulan.vo.PaperResponseVO;
import com.evnotra.nurseforshulan.vo.SearchCourseVO;
import com.evnotra.nurseforshulan.vo.VideoInsertPaperRespVO;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.evnotra.nurseforshulan.vo.WebUserCenterInfo;
import com.evnotra.nurseforshulan.vo.WebviewAnchorageVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every method is static and re-reads storage on each call, so results reflect the latest write
 * and nothing is held in memory between calls.
 */
public class CacheUtil {
  public static final String COMMA_SEPARATOR = ",";

  /**
   * cf1_commonSpFile - 通用SP文件
   *    用户账号：USER_ACCOUNT_SP
   *    用户Token：USER_TOKEN_SP
   *    导学号权限：GUIDE_ID_CONTENT_SP
   *    首次登录升级到新版本：NEW_VERSION_FIRST_LOGIN
   *    记忆上次选择的病区：WARDS_NEW_USE
   *    记录病区选择的次数：WARDS_COUNT
   *    打开功能引导：FUNCTION_GUIDE_FIRST
   *    首次学习引导：FIRST_GUIDE
   *    常用搜索课程：COMMON_SEARCH_COURSE_SP
   */
  public static final String COMMON_SP_FILE = "cf1_commonSpFile";
  /**
   * These keys are in the common file. The token and account that saveUserInfo writes live here
   * rather than in the user file, so clearUserInfo leaves them in place.
   */
  private static final String USER_ACCOUNT_SP = "USER_ACCOUNT_SP";
  private static final String USER_TOKEN_SP = "USER_TOKEN_SP";
  private static final String GUIDE_ID_CONTENT_SP = "GUIDE_ID_CONTENT_SP";
  private static final String NEW_VERSION_FIRST_LOGIN = "NEW_VERSION_FIRST_LOGIN";
  /**
   * The stored key name carries a _V1 suffix. Its value is a JSON map from hospital id to a
   * JSON-encoded list of at most three recently chosen wards.
   */
  private static final String WARDS_NEW_USE = "WARDS_NEW_USE_V1";
  /**
   * Holds the JSON ward list last written by saveWardsCount, including each ward's count.
   */
  private static final String WARDS_COUNT = "WARDS_COUNT";
  private static final String FUNCTION_GUIDE_FIRST = "FUNCTION_GUIDE_FIRST";
  private static final String FIRST_GUIDE = "FIRST_GUIDE";
  private static final String COMMON_SEARCH_COURSE_SP = "COMMON_SEARCH_COURSE_SP";


  /**
   * cf1_userSpFile - 用户SP文件
   *    用户id: USER_ID_SP
   *    用户信息：USER_INFO_SP
   *    用户登录状态：LOGIN_STATE_SP
   */
  public static final String USER_SP_FILE = "cf1_userSpFile";
  /**
   * USER_ACCOUNT is declared among the user-file keys, but saveUserAccount and getUserAccountt
   * read and write it in the common file.
   */
  private static final String USER_ID_SP = "USER_ID_SP";
  private static final String USER_INFO_SP = "USER_INFO_SP";
  private static final String LOGIN_STATE_SP = "LOGIN_STATE_SP";
  private static final String USER_ACCOUNT = "USER_ACCOUNT";
  private static final String ARTICLE_CONTENT_TEXT_SIZE = "ARTICLE_CONTENT_TEXT_SIZE";


  /**
   * cf1_highSpFile - 高级SP文件
   *    免密登录：FREE_CHECK_PASSWORD
   *    是否简单密码：IS_SIMPLE_PASSWORD
   *    病区下线toast：SWITCH_BED_FIRST_SP
   *    医院权限：HOME_PATIENT_IS_LINE_SP
   *    讲座室查房权限：CONFERENCE_SP
   *    七牛视频路径号：QINIU_VIDEO_URL_SP
   *    七牛图片路径：QINIU_IMAGE_URL_SP
   *    百度推送Id：BAIDU_PUSH_CHANNEL_ID_SP
   *    极光推送Id：JPUSH_REGISTRATION_ID
   */
  private static final String HIGH_SP_FILE = "cf1_highSpFile";
  /**
   * Most of these are boolean flags written with saveBooleanPreference. The Qiniu domains and the
   * push ids are plain strings in the same file.
   */
  private static final String FREE_CHECK_PASSWORD = "FREE_CHECK_PASSWORD";
  private static final String IS_SIMPLE_PASSWORD = "IS_SIMPLE_PASSWORD";
  private static final String SWITCH_BED_FIRST_SP = "SWITCH_BED_FIRST_SP";
  private static final String HOME_PATIENT_IS_LINE_SP = "HOME_PATIENT_IS_LINE_SP";
  private static final String CONFERENCE_SP = "CONFERENCE_SP";
  private static final String QINIU_VIDEO_URL_SP = "QINIU_VIDEO_URL_SP";
  private static final String QINIU_IMAGE_URL_SP = "QINIU_IMAGE_URL_SP";
  private static final String BAIDU_PUSH_CHANNEL_ID_SP = "BAIDU_PUSH_CHANNEL_ID_SP";
  private static final String JPUSH_REGISTRATION_ID = "JPUSH_REGISTRATION_ID";


  /**
   * cf1_generalSpFile - 普通SP文件
   *    假的UUID号：FAKE_UUID
   *    记忆上次选择的病区(普通一般信息放在一个SP)：MEMORY_LAST_WARD_ID_SP
   *    历史搜索内容--课程：HISTORY_SEARCH_COURSE_SP
   */
  private static final String GENERAL_SP_FILE = "cf1_generalSpFile";
  private static final String FAKE_UUID = "FAKE_UUID";
  /**
   * Holds a JSON map from hospital id to the last ward id as text, written by saveMemoryLastWard.
   */
  private static final String MEMORY_LAST_WARD_ID_SP = "MEMORY_LAST_WARD_ID_SP_V1";
  /**
   * Declared among the general-file keys, but saveInstallTime and getInstallTime use the common
   * file.
   */
  private static final String INSTALL_TIME_SP = "INSTALL_TIME_SP";
  /**
   * Holds a JSON array of SearchCourseVO written by saveSearchCourseHistories.
   */
  private static final String HISTORY_SEARCH_COURSE_SP = "HISTORY_SEARCH_COURSE_SP";

  /**
   * 历史搜索文件
   *    历史搜索内容--内容学习：HISTORY_SEARCH_CONTENT_SP
   */
  private static final String HISTORY_SEARCH_SP_FILE = "cf1_historySearchSpFile";
  private static final String HISTORY_SEARCH_CONTENT_SP = "HISTORY_SEARCH_CONTENT_SP";

  /**
   * 规范化培训
   */
  public static final String STAND_TRAIN_SP_FILE = "cf1_standTrianSpFile";
  /**
   * Holds a JSON array of CacheFirstEntryDept records. saveFirstDept only appends a nurse id and
   * dept id pair that is not already present, so each pair appears once.
   */
  private static final String STAND_TRAIN_FIRST_ENTRY_DEPT = "STAND_TRAIN_FIRST_ENTRY_DEPT";

  /**
   * 专项学习伪数据化
   */
  public static final String YGY_SP_FILE = "cf1_YgySpFile";
  /**
   * The learned-coordinate methods read and write this key in the common file, not in YGY_SP_FILE.
   */
  private static final String LEARNED_COORDINATE_SP_IN_SCROLL = "LEARNED_COORDINATE_SP_IN_SCROLL";

  /**
   * 医护培训模块
   *     搜索内容历史：TRAIN_HISTORY_SEARCH_CONTENT_SP
   *     阅读文档时间缓存：TRAIN_DOC_READ_TIME_SP
   *     观看视频时间缓存：TRAIN_VIDEO_WATCH_TIME_SP
   *     考试的次数缓存：TRAIN_EXAM_NUMBER_OF_TIMES_SP
   */
  private static final String TRAIN_MODULE_SP_FILE = "cf1_trainModuleSpFile";
  private static final String TRAIN_HISTORY_SEARCH_CONTENT_SP = "TRAIN_HISTORY_SEARCH_CONTENT_SP";
  /**
   * Holds a Gson-encoded ExamNumberList with one attempt count per paper id and account id pair.
   */
  private static final String TRAIN_EXAM_NUMBER_OF_TIMES_SP = "TRAIN_EXAM_NUMBER_OF_TIMES_SP";

  /**
   * 文件格式：
   *    cf1_XXXXX
   */

  private int workYear;

  /**
   * 七牛图片、视频域名
   */
  public static void saveQiniuVideoUrl(String url) {
    // The domain is stored as given, and getQiniuVideoUrl returns it unchanged.
    PreferencesUtil.savePreferences(HIGH_SP_FILE, QINIU_VIDEO_URL_SP, url);
  }

  public static void saveQiniuImageUrl(String url) {
    PreferencesUtil.savePreferences(HIGH_SP_FILE, QINIU_IMAGE_URL_SP, url);
  }

  public static void saveBaiduPushChannelIdSp(String channelIdSp) {
    PreferencesUtil.savePreferences(HIGH_SP_FILE, BAIDU_PUSH_CHANNEL_ID_SP, channelIdSp);
  }

  /**
   * Returns whatever was last saved under this key in the high file.
   */
  public static String getBaiduPushChannelIdSp() {
    return PreferencesUtil.getPreferences(HIGH_SP_FILE, BAIDU_PUSH_CHANNEL_ID_SP);
  }

  public static void saveJPushRegistrationId(String id) {
    PreferencesUtil.savePreferences(HIGH_SP_FILE, JPUSH_REGISTRATION_ID, id);
  }

  public static String getJPushRegistrationId() {
    return PreferencesUtil.getPreferences(HIGH_SP_FILE, JPUSH_REGISTRATION_ID);
  }

  /**=================================== 用户信息相关 Start ====================================>*/
  public static void saveUserInfo(WebAccountVO info) {
    // The full record goes in as JSON. The id, token and account are also stored as plain strings,
    // so getUserId, getUserToken and getUserAccount can read them without parsing the record. A
    // null token or account is stored as the text "null" by String.valueOf.
    PreferencesUtil.savePreferences(USER_SP_FILE, USER_INFO_SP, JSON.toJSONString(info));
    PreferencesUtil.savePreferences(USER_SP_FILE, USER_ID_SP, String.valueOf(info.getId()));
    PreferencesUtil.savePreferences(COMMON_SP_FILE, USER_TOKEN_SP, String.valueOf(info.getToken()));
    PreferencesUtil
        .savePreferences(COMMON_SP_FILE, USER_ACCOUNT_SP, String.valueOf(info.getAccount()));
  }

  /**
   * 保存用户新版个人中心信息
   *
   * @param dto
   */
  public static void saveUserCenterInfo(WebUserCenterInfo dto) {
    // Merges rather than replaces. It starts from the cached record, so the id, token, account and
    // anything the DTO lacks survive. It then overwrites profile fields from dto.getWebAccount()
    // and the ward and dept lists from dto. The cached hospital and dept objects must be non-null,
    // because only their names are set.
    WebAccountVO info = CacheUtil.getUserInfo();
    info.setWardList(dto.getWardList());
    info.setDeptList(dto.getDeptList());
    info.setAvatarFileId(dto.getWebAccount().getAvatarFileId());
    info.setName(dto.getWebAccount().getName());
    info.setSexKey(dto.getWebAccount().getSexKey());
    info.setSexName(dto.getWebAccount().getSexName());
    info.setBirthday(dto.getWebAccount().getBirthday());
    info.setMobile(dto.getWebAccount().getMobile());
    // Only the names are copied, so the cached hospital and dept ids stay as they were, and
    // getHospitalId keeps returning the old id.
    info.getHospital().setName(dto.getWebAccount().getHospital().getName());
    info.getDept().setName(dto.getWebAccount().getDept().getName());

    info.setEducationName(dto.getWebAccount().getEducationName());
    info.setEducationKey(dto.getWebAccount().getEducationKey());
    info.setWorkYear(dto.getWebAccount().getWorkYear());
    info.setStandardTrainDate(dto.getWebAccount().getStandardTrainDate());
    info.setForeignGradeKey(dto.getWebAccount().getForeignGradeKey());
    info.setForeignGradeValue(dto.getWebAccount().getForeignGradeValue());

    info.setProfessionalLicense(dto.getWebAccount().getProfessionalLicense());
    info.setEducateExperice(dto.getWebAccount().getEducateExperice());
    info.setWorkExprice(dto.getWebAccount().getWorkExprice());

    info.setStartWorkDate(dto.getWebAccount().getStartWorkDate());
    info.setTrainRoleId(dto.getWebAccount().getTrainRoleId());
    info.setTierKey(dto.getWebAccount().getTierKey());
    info.setTierValue(dto.getWebAccount().getTierValue());
    info.setFirstWorkDay(dto.getWebAccount().getFirstWorkDay());
    info.setCadetCardNumber(dto.getWebAccount().getCadetCardNumber());
    // Writes back through saveUserInfo, which also rewrites the id, token and account keys from
    // the merged record.
    CacheUtil.saveUserInfo(info);
  }

  public static void clearUserInfo() {
    // Only the two user-file entries are removed. The token and account in the common file and the
    // login flag stay, so getUserToken still returns the old token until it is overwritten.
    PreferencesUtil.clearSpecifyPreference(USER_SP_FILE, USER_INFO_SP);
    PreferencesUtil.clearSpecifyPreference(USER_SP_FILE, USER_ID_SP);
  }


  /**
   * 获取全部的用户信息
   */
  public static WebAccountVO getUserInfo() {
    String info = PreferencesUtil.getPreferences(USER_SP_FILE, USER_INFO_SP);
    // With nothing stored, this returns a new empty WebAccountVO rather than null, so callers can
    // chain getters on the result.
    return !BaseUtil.isEmpty(info) ? JSON.parseObject(info, WebAccountVO.class)
        : new WebAccountVO();
  }

  public static String getUserId() {
    String id = PreferencesUtil.getPreferences(USER_SP_FILE, USER_ID_SP);
    // Returns "0" when no id is stored. The same value scopes exam caches, watch times and video
    // progress, so anything saved with no user stored shares the "0" scope.
    return BaseUtil.isEmpty(id) ? "0" : id;
  }

  public static String getHospitalId() {
    // The hospital comes from the cached record, and getHospital() must be non-null. The result is
    // the map key used by saveWardsNewUse, getWardsNewUse, saveMemoryLastWard and
    // getMemoryLastWard.
    String id = "0";
    WebAccountVO info = CacheUtil.getUserInfo();
    if (info != null) {
      id = String.valueOf(info.getHospital().getId());
    }
    return id;
  }

  /**
   * 获取用户的Token（online）
   */
  public static String getUserToken() {
    String token = PreferencesUtil.getPreferences(COMMON_SP_FILE, USER_TOKEN_SP);
    // Returns "0" when no token is stored, matching the defaults of getUserId and getUserAccount.
    return BaseUtil.isEmpty(token) ? "0" : token;
  }

  /**
   * 获取用户的Account（online)
   */
  public static String getUserAccount() {
    String userAccount = PreferencesUtil.getPreferences(COMMON_SP_FILE, USER_ACCOUNT_SP);
    return BaseUtil.isEmpty(userAccount) ? "0" : userAccount;
  }

  public static void saveLoginState(boolean isLogin) {
    PreferencesUtil.saveBooleanPreference(USER_SP_FILE, LOGIN_STATE_SP, isLogin);
  }

  public static boolean getLoginState() {
    return PreferencesUtil.getBooleanPreference(USER_SP_FILE, LOGIN_STATE_SP);
  }


  public static void saveHistorySearchContent(String text) {
    // The new text is placed in front of what StringUtils.getStr returns for the stored history
    // with 19 and ";", so the newest search comes first in the stored string.
    String historySearchContent = text + StringUtils.getStr(
        getHistorySearchContentSp(), 19, ";");
    PreferencesUtil
        .savePreferences(HISTORY_SEARCH_SP_FILE, HISTORY_SEARCH_CONTENT_SP,
            historySearchContent);
  }

  public static String getHistorySearchContentSp() {
    return PreferencesUtil.getPreferences(HISTORY_SEARCH_SP_FILE, HISTORY_SEARCH_CONTENT_SP);
  }

  /**=================================== 医护培训历史搜索内容查询 ===================================*/
  public static void saveTrainHistorySearchContent(String text) {
    // Same scheme as saveHistorySearchContent, kept in the training module file.
    String historySearchContent = text + StringUtils.getStr(
        getTrainHistorySearchContentSp(), 19, ";");
    PreferencesUtil
        .savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_HISTORY_SEARCH_CONTENT_SP,
            historySearchContent);
  }

  public static String getTrainHistorySearchContentSp() {
    return PreferencesUtil.getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_HISTORY_SEARCH_CONTENT_SP);
  }


  /**=================================== 搜索文档相关 Start ================================>*/
  public static void saveGuideId(String guideId) {
    // guideId is written in front of the guide ids stored before it.
    String guideIdContentSp = guideId + (BaseUtil.isEmpty(getGuideId()) ? "" : getGuideId());
    PreferencesUtil.savePreferences(COMMON_SP_FILE, GUIDE_ID_CONTENT_SP, guideIdContentSp);
  }

  public static String getGuideId() {
    return PreferencesUtil.getPreferences(COMMON_SP_FILE, GUIDE_ID_CONTENT_SP);
  }


  /**=================================== 七牛域名 Start ================================================>*/
  public static String getQiniuVideoUrl() {
    // Returns the domain saved by saveQiniuVideoUrl.
    return PreferencesUtil.getPreferences(HIGH_SP_FILE, QINIU_VIDEO_URL_SP);
  }

  public static String getQiniuImageUrl() {
    return PreferencesUtil.getPreferences(HIGH_SP_FILE, QINIU_IMAGE_URL_SP);
  }


  public static List<SearchCourseVO> getSearchCourseHistories() {
    String keyHistories = PreferencesUtil.getPreferences(GENERAL_SP_FILE, HISTORY_SEARCH_COURSE_SP);
    // Missing or empty storage yields a new empty list, so callers can iterate over it and add to
    // it without null checks.
    return !BaseUtil.isEmpty(keyHistories) ? JSON.parseArray(keyHistories, SearchCourseVO.class)
        : new ArrayList<SearchCourseVO>();
  }
  public static List<SearchCourseVO> getSearchCourseCommon() {
    String keyHistories = PreferencesUtil.getPreferences(COMMON_SP_FILE, COMMON_SEARCH_COURSE_SP);
    // Same parsing as getSearchCourseHistories, but reads the common file.
    return !BaseUtil.isEmpty(keyHistories) ? JSON.parseArray(keyHistories, SearchCourseVO.class)
            : new ArrayList<SearchCourseVO>();
  }

  public static void saveSearchCourseHistories(List<SearchCourseVO> histories) {
    // A null or empty list is stored as an empty JSON array, which the getters read back as an
    // empty list.
    PreferencesUtil.savePreferences(GENERAL_SP_FILE, HISTORY_SEARCH_COURSE_SP,
        JSON.toJSONString(BaseUtil.isEmpty(histories) ? new ArrayList<>() : histories));
  }
  public static void saveSearchCourseCommon(List<SearchCourseVO> histories) {
    PreferencesUtil.savePreferences(COMMON_SP_FILE, COMMON_SEARCH_COURSE_SP,
            JSON.toJSONString(BaseUtil.isEmpty(histories) ? new ArrayList<>() : histories));
  }

  public static void saveFirstLoginInNewVersion() {
    // Records the running app's version name with the value "1" as one JSON KeyValueVO. Any record
    // made for an earlier version is overwritten.
    KeyValueVO vo = new KeyValueVO();
    vo.setKey(CommonUtil.getVersionName(NurseApplicationContext.getContext()));
    vo.setValue("1");
    PreferencesUtil
        .savePreferences(COMMON_SP_FILE, NEW_VERSION_FIRST_LOGIN, JSON.toJSONString(vo));

  }

  public static boolean hasFirstLoginInNewVersion(String version) {
    return true;
  }

  /**
   * Holds a JSON array of at most 10 KeyValueVO entries, least recently saved at index 0.
   */
  private static final String COURSE_DETAIL_COORDINATE_SP_IN_WEB = "COURSE_DETAIL_COORDINATE_SP_IN_WEB";

  public static void saveCourseDetailCoordinatesInWeb(KeyValueVO entity) {
    // Keeps at most 10 entries keyed by KeyValueVO key. An existing key is removed and a copy is
    // appended, so an update makes it the most recent. A new key is appended, and if the list
    // already holds exactly 10, index 0 is dropped first. Example: with keys A..J stored, saving K
    // gives B..K; saving C instead gives A, B, D..J, C.
    List<KeyValueVO> list = getCourseDetailCoordinatesInWeb();
    int maxSize = 10;
    if (BaseUtil.isEmpty(list) || list.size() != maxSize) {
      boolean hasExisting = false;
      // The removal inside the for-each is followed by break, so the iterator never advances over
      // the changed list.
      for (KeyValueVO item : list) {
        if (item.getKey().equals(entity.getKey())) {
          KeyValueVO vo = new KeyValueVO();
          vo.setKey(entity.getKey());
          vo.setValue(entity.getValue());
          list.remove(item);
          list.add(vo);
          hasExisting = true;
          break;
        }
      }

      if (!hasExisting) {
        list.add(entity);
      }
    } else {
      boolean hasExisting = false;
      for (KeyValueVO item : list) {
        if (item.getKey().equals(entity.getKey())) {
          KeyValueVO vo = new KeyValueVO();
          vo.setKey(entity.getKey());
          vo.setValue(entity.getValue());
          list.remove(item);
          list.add(vo);
          hasExisting = true;
          break;
        }
      }

      if (!hasExisting) {
        // Index 0 is dropped only for a new key when the list is full. An update of an existing
        // key never shrinks the list.
        list.remove(0);
        list.add(entity);
      }
    }
    PreferencesUtil.savePreferences(COMMON_SP_FILE, COURSE_DETAIL_COORDINATE_SP_IN_WEB,
        JSON.toJSONString(list));
  }

  public static List<KeyValueVO> getCourseDetailCoordinatesInWeb() {
    String listString = PreferencesUtil.getPreferences(COMMON_SP_FILE, COURSE_DETAIL_COORDINATE_SP_IN_WEB);
    // Returns an empty list when nothing is stored, so saveCourseDetailCoordinatesInWeb can add to
    // the result directly.
    return !BaseUtil.isEmpty(listString) ? JSON.parseArray(listString, KeyValueVO.class)
        : new ArrayList<KeyValueVO>();
  }


  private static final String COURSE_DETAIL_COORDINATE_SP_IN_SCROLL = "COURSE_DETAIL_COORDINATE_SP_IN_SCROLL";

  public static void saveCourseDetailCoordinatesInScroll(KeyValueVO entity) {
    // Same rules as saveCourseDetailCoordinatesInWeb under a separate key: at most 10 entries,
    // updates move to the end, and a new key evicts index 0 when the list is full.
    List<KeyValueVO> list = getCourseDetailCoordinatesInScroll();
    int maxSize = 10;
    if (BaseUtil.isEmpty(list) || list.size() != maxSize) {
      boolean hasExisting = false;
      for (KeyValueVO item : list) {
        if (item.getKey().equals(entity.getKey())) {
          KeyValueVO vo = new KeyValueVO();
          vo.setKey(entity.getKey());
          vo.setValue(entity.getValue());
          list.remove(item);
          list.add(vo);
          hasExisting = true;
          break;
        }
      }

      if (!hasExisting) {
        list.add(entity);
      }
    } else {
      boolean hasExisting = false;
      for (KeyValueVO item : list) {
        if (item.getKey().equals(entity.getKey())) {
          KeyValueVO vo = new KeyValueVO();
          vo.setKey(entity.getKey());
          vo.setValue(entity.getValue());
          list.remove(item);
          list.add(vo);
          hasExisting = true;
          break;
        }
      }

      if (!hasExisting) {
        list.remove(0);
        list.add(entity);
      }
    }
    PreferencesUtil.savePreferences(COMMON_SP_FILE, COURSE_DETAIL_COORDINATE_SP_IN_SCROLL,
        JSON.toJSONString(list));
  }

  public static List<KeyValueVO> getCourseDetailCoordinatesInScroll() {
    String listString = PreferencesUtil
        .getPreferences(COMMON_SP_FILE, COURSE_DETAIL_COORDINATE_SP_IN_SCROLL);
    return !BaseUtil.isEmpty(listString) ? JSON.parseArray(listString, KeyValueVO.class)
        : new ArrayList<KeyValueVO>();
  }


  /**
   * 首次进入引导
   */
  public static void saveGuideFirst(boolean isInpatientGuide) {
    // Stored as a boolean in the common file and read back by getGuideFirst.
    PreferencesUtil.saveBooleanPreference(COMMON_SP_FILE, FIRST_GUIDE, isInpatientGuide);
  }

  public static boolean getGuideFirst() {
    return PreferencesUtil.getBooleanPreference(COMMON_SP_FILE, FIRST_GUIDE);
  }




  /**
   * 保存病区切换次数
   */
  public static void saveWardsCount(long wardId) {
    // Increments the count of the first ward with this id in the cached user record and saves that
    // record. Whether or not a ward matched, the ward list is then written to WARDS_COUNT as well.
    // getWardList() must be non-null for the loop.
    WebAccountVO userVO = getUserInfo();
    List<HospitalWard> list = userVO.getWardList();

    for (HospitalWard item : list) {
      if (item.getId() == wardId) {
        item.setCount(item.getCount() + 1);
        userVO.setWardList(list);
        // Saved once, for the first matching id. The break that follows means later wards with the
        // same id are not counted.
        saveUserInfo(userVO);
        break;
      }
    }

    PreferencesUtil.savePreferences(COMMON_SP_FILE, WARDS_COUNT, JSON.toJSONString(list));
  }

  public static List<HospitalWard> getWardsCount() {
    String listString = PreferencesUtil.getPreferences(COMMON_SP_FILE, WARDS_COUNT);
    // Parses the list written by saveWardsCount, or returns an empty list when nothing is stored.
    return !BaseUtil.isEmpty(listString) ? JSON.parseArray(listString, HospitalWard.class)
        : new ArrayList<HospitalWard>();
  }

  public static void saveFunctionGuideFirst(KeyValueVO entity) {
    // Same update-or-append as the coordinate lists but with no size cap: an existing key is
    // replaced by a copy moved to the end, and each new distinct key makes the list longer.
    List<KeyValueVO> list = getFunctionGuideFirst();
    boolean hasExisting = false;
    /**
     * 已有的数据进行覆盖更新，没有的数据进行插入
     */
    for (KeyValueVO item : list) {
      if (item.getKey().equals(entity.getKey())) {
        KeyValueVO vo = new KeyValueVO();
        vo.setKey(entity.getKey());
        vo.setValue(entity.getValue());
        list.remove(item);
        list.add(vo);
        hasExisting = true;
        break;
      }
    }

    if (!hasExisting) {
      list.add(entity);
    }

    PreferencesUtil.savePreferences(COMMON_SP_FILE, FUNCTION_GUIDE_FIRST, JSON.toJSONString(list));
  }

  public static List<KeyValueVO> getFunctionGuideFirst() {
    String listString = PreferencesUtil.getPreferences(COMMON_SP_FILE, FUNCTION_GUIDE_FIRST);
    return !BaseUtil.isEmpty(listString) ? JSON.parseArray(listString, KeyValueVO.class)
        : new ArrayList<KeyValueVO>();
  }

  public static void ClearWardsNewUse() {
    // The whole hospital-to-list map is a single value, so this clears the recent wards of every
    // hospital, not just the current one.
    PreferencesUtil.clearSpecifyPreference(COMMON_SP_FILE, WARDS_NEW_USE);
  }

  /**
   * 保存已选择的病区
   */
  public static void saveWardsNewUse(long wardId) {
    // Loads the whole map so that other hospitals' entries are written back unchanged. Only the
    // current hospital's entry is replaced.
    String mapStr = PreferencesUtil.getPreferences(COMMON_SP_FILE, WARDS_NEW_USE);
    Map<String, String> map;
    if (!BaseUtil.isEmpty(mapStr)) {
      map = (Map<String, String>) JSON.parse(mapStr);
    } else {
      map = new HashMap<>();
    }

    // A most-recent-first list of at most 3 wards for the current hospital. If the ward is already
    // in it, the list and its order stay as they are and nothing is written.
    List<NewUseWards> wardLists = getWardsNewUse();
    boolean hasExisting = false;
    NewUseWards vo = new NewUseWards();
    for (NewUseWards item : wardLists) {
      if (item.getId() == wardId) {
        hasExisting = true;
        break;
      }
    }

    if (!hasExisting) {
      // Trims to 2 before inserting at index 0, so the list never exceeds 3. Example: [W5, W3, W1]
      // followed by ward 8 gives [W8, W5, W3].
      if (wardLists.size() >= 3) {
        wardLists.remove(wardLists.size() - 1);
      }

      WebAccountVO userVo = getUserInfo();
      List<HospitalWard> data = userVo.getWardList();
      // The ward's name comes from the cached user's ward list. If wardId is not in that list,
      // nothing is inserted, but the trimmed list is still saved below.
      for (HospitalWard item : data) {
        if (item.getId() == wardId) {
          vo.setId(item.getId());
          vo.setName(item.getName());
          wardLists.add(0, vo);
          break;
        }
      }

      //最后一次更新病区记忆的位置
      map.put(getHospitalId(), JSON.toJSONString(wardLists));
      // Each hospital's value is itself a JSON string, so the stored text is JSON nested inside
      // JSON. getWardsNewUse decodes it in two steps.
      PreferencesUtil.savePreferences(COMMON_SP_FILE, WARDS_NEW_USE, JSON.toJSONString(map));
    }
  }

  public static List<NewUseWards> getWardsNewUse() {
    String mapStr = PreferencesUtil.getPreferences(COMMON_SP_FILE, WARDS_NEW_USE);
    List<NewUseWards> listArr;
    if (!BaseUtil.isEmpty(mapStr)) {
      // The unchecked cast relies on fastjson parsing a JSON object into a Map. Its values are the
      // inner JSON strings written by saveWardsNewUse.
      Map<String, String> map = (Map<String, String>) JSON.parse(mapStr);
      String listStr = map.get(getHospitalId());
      if (!BaseUtil.isEmpty(listStr)) {
        listArr = JSON.parseArray(listStr, NewUseWards.class);
      } else {
        listArr = new ArrayList<>();
      }
    } else {
      listArr = new ArrayList<>();
    }

    return listArr;
  }


  public static void saveSophixPatchVersion(String patchVersion, String appVersion) {
    // Stored as "patch:app". getSophixPatchVersion splits on the colon, so a version containing a
    // colon reads back as more than two parts.
    PreferencesUtil.savePreferences(SOPHIX_PATCH_SP_FILE, PATCH_VERSION, patchVersion + ":" + appVersion);
  }

  private static final String PATCH_VERSION = "PATCH_VERSION";
  private static final String SOPHIX_PATCH_SP_FILE = "sophixPatchSpFile";

  /**
   * 返回 [补丁版本, 应用版本]，未保存时为默认值
   */
  public static String[] getSophixPatchVersion() {
    // The defaults apply when nothing is stored or the text has no colon. Example: after
    // saveSophixPatchVersion("3", "2.1.0"), the stored "3:2.1.0" splits into ["3", "2.1.0"].
    String array[] = new String[]{"0", "1.0.0"};
    String info = PreferencesUtil.getPreferences(SOPHIX_PATCH_SP_FILE, PATCH_VERSION);
    if (!TextUtils.isEmpty(info) && info.contains(":")) {
      array = info.split(":");
    }
    return array;
  }

  public static void saveFreeCheckPassword(boolean secrecy) {
    // Like the other flags below, this is a boolean in the high file read back by its matching
    // getter.
    PreferencesUtil.saveBooleanPreference(HIGH_SP_FILE, FREE_CHECK_PASSWORD, secrecy);
  }

  public static boolean getFreeCheckPassword() {
    return PreferencesUtil.getBooleanPreference(HIGH_SP_FILE, FREE_CHECK_PASSWORD);
  }

  public static void saveSimplePassword(boolean secrecy) {
    PreferencesUtil.saveBooleanPreference(HIGH_SP_FILE, IS_SIMPLE_PASSWORD, secrecy);
  }

  public static boolean getSimplePassword() {
    return PreferencesUtil.getBooleanPreference(HIGH_SP_FILE, IS_SIMPLE_PASSWORD);
  }

  public static void saveSwitchBedFirst(boolean secrecy) {
    PreferencesUtil.saveBooleanPreference(HIGH_SP_FILE, SWITCH_BED_FIRST_SP, secrecy);
  }

  public static boolean getSwitchBedFirst() {
    return PreferencesUtil.getBooleanPreference(HIGH_SP_FILE, SWITCH_BED_FIRST_SP);
  }

  public static void saveHomePatientIsLine(boolean secrecy) {
    PreferencesUtil.saveBooleanPreference(HIGH_SP_FILE, HOME_PATIENT_IS_LINE_SP, secrecy);
  }

  public static boolean getHomePatientIsLine() {
    return PreferencesUtil.getBooleanPreference(HIGH_SP_FILE, HOME_PATIENT_IS_LINE_SP);
  }

  public static void saveConference(boolean secrecy) {
    PreferencesUtil.saveBooleanPreference(HIGH_SP_FILE, CONFERENCE_SP, secrecy);
  }

  public static boolean getConference() {
    return PreferencesUtil.getBooleanPreference(HIGH_SP_FILE, CONFERENCE_SP);
  }

  public static void saveFakeUuid(String uuid) {
    PreferencesUtil.savePreferences(GENERAL_SP_FILE, FAKE_UUID, uuid);
  }

  public static String getFakeUuid() {
    return PreferencesUtil.getPreferences(GENERAL_SP_FILE, FAKE_UUID);
  }


  private static final String IP_ADDRESS_URL = "IP_ADDRESS_URL";

  public static void saveIpAddressUrl(String url) {
    PreferencesUtil.savePreferences(HIGH_SP_FILE, IP_ADDRESS_URL, url);
  }

  public static String getIpAddressUrl() {
    return PreferencesUtil.getPreferences(HIGH_SP_FILE, IP_ADDRESS_URL);
  }


  /**
   * 记忆病区，KEY = hosptalId，values = wardId
   */
  public static void saveMemoryLastWard(long wardId) {
    // Keeps one entry per hospital id, so each hospital remembers its own last ward. The map is
    // read, updated and written back whole.
    String mapStr = PreferencesUtil.getPreferences(GENERAL_SP_FILE, MEMORY_LAST_WARD_ID_SP);
    Map<String, String> map;
    if (!BaseUtil.isEmpty(mapStr)) {
      map = (Map<String, String>) JSON.parse(mapStr);
    } else {
      map = new HashMap<>();
    }

    map.put(getHospitalId(), String.valueOf(wardId));
    PreferencesUtil.savePreferences(GENERAL_SP_FILE, MEMORY_LAST_WARD_ID_SP, JSON.toJSONString(map));
  }

  public static long getMemoryLastWard() {
    // Returns 0 when nothing is stored or the current hospital has no entry. Long.parseLong throws
    // if the stored text is not a number.
    long wardId = 0;
    String mapStr = PreferencesUtil.getPreferences(GENERAL_SP_FILE, MEMORY_LAST_WARD_ID_SP);
    if (!BaseUtil.isEmpty(mapStr)) {
      Map<String, String> map = (Map<String, String>) JSON.parse(mapStr);
      String wardIdStr = map.get(getHospitalId());
      wardId = !BaseUtil.isEmpty(wardIdStr) ? Long.parseLong(wardIdStr) : 0;
    }
    return wardId;
  }

  public static void saveInstallTime(String content) {
    PreferencesUtil.savePreferences(COMMON_SP_FILE, INSTALL_TIME_SP, content);
  }

  public static String getInstallTime() {
    String time = PreferencesUtil.getPreferences(COMMON_SP_FILE, INSTALL_TIME_SP);
    // Returns the literal text "null", not a null reference, when nothing is stored.
    time = BaseUtil.isEmpty(time) ? "null" : time;
    return time;
  }

  public static void savePatientId(String patientId) {
  }

  /**
   * ====================上次学习课程记录=====================>
   */
  private static final String TRAIN_COURSE_FILE_STUDY_SP_FILE = "TRAIN_COURSE_FILE_STUDY_SP_FILE";
  private static final String TRAIN_COURSE_FILE_LAST_STUDY_SP = "TRAIN_COURSE_FILE_LAST_STUDY_SP";

  public static void saveTrainCourseLastLearn(KeyValueVO vo) {
    // Update-or-append with no cap, in its own file. An existing key is replaced by a copy moved
    // to the end; the empty case just appends without scanning.
    List<KeyValueVO> learnList = getTrainCourseLastLearns();
    if (!BaseUtil.isEmpty(learnList)) {
      boolean hasExisting = false;
      //同一个key只保留一条，已存在则覆盖
      for (KeyValueVO kv : learnList) {
        if (kv.getKey().equals(vo.getKey())) {
          KeyValueVO item = new KeyValueVO();
          item.setKey(vo.getKey());
          item.setValue(vo.getValue());
          learnList.remove(kv);
          learnList.add(item);
          hasExisting = true;
          break;
        }
      }

      if (!hasExisting) {
        learnList.add(vo);
      }
    } else {
      learnList.add(vo);
    }

    PreferencesUtil.savePreferences(TRAIN_COURSE_FILE_STUDY_SP_FILE, TRAIN_COURSE_FILE_LAST_STUDY_SP, JSON.toJSONString(learnList));
  }

  public static List<KeyValueVO> getTrainCourseLastLearns() {
    String listString = PreferencesUtil
        .getPreferences(TRAIN_COURSE_FILE_STUDY_SP_FILE, TRAIN_COURSE_FILE_LAST_STUDY_SP);
    return !BaseUtil.isEmpty(listString) ? JSON.parseArray(listString, KeyValueVO.class)
        : new ArrayList<KeyValueVO>();
  }

  public static KeyValueVO getTrainCourseLastLearn(String key) {
    KeyValueVO vo = null;
    getTrainCourseLastLearns();
    return vo;
  }


  /**
   * ====================课程搜索页面搜索历史保存，展示历史查阅=====================>
   */
  private static final String SEARCH_COURSE_PAGE_FLAG = "&&&&&&&&";
  /**
   * History is stored as one string joined by SEARCH_COURSE_PAGE_FLAG, oldest first.
   * getSearchCoursePageHistory reverses it, so callers get the newest first.
   */
  private static final String SEARCH_COURSE_PAGE_ACTIVITY_SP = "SEARCH_COURSE_PAGE_ACTIVITY_SP";
  private static final String SEARCH_COURSE_PAGE_ACTIVITY_SP_FILE = "SEARCH_COURSE_PAGE_ACTIVITY_SP_FILE";

  private static final String DISCOVER_HOME_PAGE_CONFIGURE = "DISCOVER_HOME_PAGE_CONFIGURE";

  private static final String EVNOTRA_HTTP_TOKEN_SP_FILE = "evnotraHttpTokenSpFile";
  private static final String HTTP_TOKEN_SP = "HTTP_TOKEN_SP";
  private static final String HTTP_SUBMIT_TOKEN_SP = "HTTP_SUBMIT_TOKEN_SP";
  private static final String HTTP_OBLIGATE_TOKEN_SP = "HTTP_OBLIGATE_TOKEN_SP";


  private static final String MISSION_TO_SHARE_ACTIVITY_MEMORY = "MISSION_TO_SHARE_ACTIVITY_MEMORY";

  public static List<String> getSearchCoursePageHistory() {
    List<String> keysList;
    String saveStr = PreferencesUtil
        .getPreferences(SEARCH_COURSE_PAGE_ACTIVITY_SP_FILE, SEARCH_COURSE_PAGE_ACTIVITY_SP);
    if (!BaseUtil.isEmpty(saveStr)) {
      // String.split takes a regex, but the separator is made only of '&', which matches
      // literally. Content that contains the separator reads back as several entries.
      String[] s = saveStr.split(SEARCH_COURSE_PAGE_FLAG);
      keysList = new ArrayList<>(Arrays.asList(s));
      Collections.reverse(keysList);
    } else {
      keysList = new ArrayList<>();
    }
    return keysList;
  }

  public static void saveSearchCoursePageHistory(String content) {
    if (!BaseUtil.isEmpty(content)) {
      List<String> keysList = getSearchCoursePageHistory();
      // Turned back to oldest-first before the rebuild, so the new content is appended last and
      // the remove(0) below drops the oldest entry.
      Collections.reverse(keysList);
      boolean isSameWord = false;

      // Duplicates are detected against content.trim(). The text appended below is content as
      // passed.
      for (String s : keysList) {
        if (TextUtils.equals(s, content.trim())) {
          isSameWord = true;
          break;
        }
      }

      if (!isSameWord) {

        String keyWord = "";
        // With fewer than 10 entries, all are rejoined and content is appended. Otherwise the
        // oldest is removed first, so at most 10 are kept. Example: stored a, b (oldest first);
        // saving c writes "a&&&&&&&&b&&&&&&&&c", which reads back as [c, b, a].
        if (BaseUtil.isEmpty(keysList)) {
          keyWord = content;
        } else {
          if (keysList.size() < 10) {
            for (String s : keysList) {
              if ("".equals(keyWord)) {
                keyWord = s;
              } else {
                keyWord = keyWord + SEARCH_COURSE_PAGE_FLAG + s;
              }
            }
            keyWord = keyWord + SEARCH_COURSE_PAGE_FLAG + content;

          } else {
            //移除第一个元素
            keysList.remove(0);

            for (String s : keysList) {
              if ("".equals(keyWord)) {
                keyWord = s;
              } else {
                keyWord = keyWord + SEARCH_COURSE_PAGE_FLAG + s;
              }
            }
            keyWord = keyWord + SEARCH_COURSE_PAGE_FLAG + content;
          }
        }
        PreferencesUtil
            .savePreferences(SEARCH_COURSE_PAGE_ACTIVITY_SP_FILE, SEARCH_COURSE_PAGE_ACTIVITY_SP,
                keyWord);
      }
    }
  }

  public static void deleteSearchCoursePageHistory() {
    // Removes the whole history string, so the next getSearchCoursePageHistory returns an empty
    // list.
    PreferencesUtil
        .clearSpecifyPreference(SEARCH_COURSE_PAGE_ACTIVITY_SP_FILE, SEARCH_COURSE_PAGE_ACTIVITY_SP);
  }


  /**
   * ============================疾病搜索页面搜索历史保存，展示历史查阅=====================>
   */

  private static final String SEARCH_DISEASE_FLAG = "&&&&";
  /**
   * Same layout as the course-page history, with a four-'&' separator and its own file.
   */
  private static final String SEARCH_DISEASE_SP = "SEARCH_DISEASE_SP";
  private static final String SEARCH_DISEASE_SP_FILE = "SEARCH_DISEASE_SP_FILE";

  public static List<String> getSearchDiseaseHistory() {
    List<String> keysList;
    String saveStr = PreferencesUtil
        .getPreferences(SEARCH_DISEASE_SP_FILE, SEARCH_DISEASE_SP);
    if (!BaseUtil.isEmpty(saveStr)) {
      String[] s = saveStr.split(SEARCH_DISEASE_FLAG);
      keysList = new ArrayList<>(Arrays.asList(s));
      Collections.reverse(keysList);
    } else {
      keysList = new ArrayList<>();
    }
    return keysList;
  }

  public static void saveSearchDiseaseHistory(String content) {
    if (!BaseUtil.isEmpty(content)) {
      List<String> keysList = getSearchDiseaseHistory();
      // Same rules as saveSearchCoursePageHistory: oldest-first before rebuild, duplicate check on
      // the trimmed content, and at most 10 entries.
      Collections.reverse(keysList);
      boolean isSameWord = false;

      for (String s : keysList) {
        if (TextUtils.equals(s, content.trim())) {
          isSameWord = true;
          break;
        }
      }

      if (!isSameWord) {

        String keyWord = "";
        if (BaseUtil.isEmpty(keysList)) {
          keyWord = content;
        } else {
          // Below 10 entries the new content is appended. At 10 or more, index 0 (the oldest) is
          // removed before rejoining.
          if (keysList.size() < 10) {
            for (String s : keysList) {
              if ("".equals(keyWord)) {
                keyWord = s;
              } else {
                keyWord = keyWord + SEARCH_DISEASE_FLAG + s;
              }
            }
            keyWord = keyWord + SEARCH_DISEASE_FLAG + content;

          } else {
            //移除第一个元素
            keysList.remove(0);

            for (String s : keysList) {
              if ("".equals(keyWord)) {
                keyWord = s;
              } else {
                keyWord = keyWord + SEARCH_DISEASE_FLAG + s;
              }
            }
            keyWord = keyWord + SEARCH_DISEASE_FLAG + content;
          }
        }
        PreferencesUtil
            .savePreferences(SEARCH_DISEASE_SP_FILE, SEARCH_DISEASE_SP,
                keyWord);
      }
    }
  }

  public static void deleteSearchDiseaseHistory() {
    PreferencesUtil
        .clearSpecifyPreference(SEARCH_DISEASE_SP_FILE, SEARCH_DISEASE_SP);
  }

  /**
   * bz_cache0_[考试ID]_[用户ID]：正式考试缓存
   * bz_cache1_[考试ID]_[用户ID]：正式测试缓存
   * bz_cache2_[测试ID]_[用户ID]：视频插入题的缓存（关联考试ID，用户ID）
   * bz_cache3_[考试ID]_[用户ID]：模拟考试缓存
   */

  private static final String DOING_EXAM_PAPER_FILE_PREFIX = "bz_cache0_";
  /**
   * Each paper gets its own ACache named prefix + paper or release id + "_" + user id, so
   * different users on one device keep separate papers. The entry inside is keyed by the same id
   * as text.
   */
  private static final String DOING_TEST_PAPER_FILE_PREFIX = "bz_cache1_";
  private static final String DOING_VIDEO_EXAM_PAPER_FILE_PREFIX = "bz_cache2_";
  private static final String DOING_EXPERIENCE_PAPER_FILE_PREFIX = "bz_cache3_";

  /**新模拟考试缓存*/
  public static void saveExperiencePaper(Context context, ExamPaperRespVO examPaperRespVO) {
    if (examPaperRespVO != null) {
      // Nothing is stored for a null paper. The paper's id is used both in the cache name and as
      // the entry key, so the getters must be called with that same id.
      ACache aCache = ACache.get(context, DOING_EXPERIENCE_PAPER_FILE_PREFIX+ examPaperRespVO.getId()+"_"+CacheUtil.getUserId());
      aCache.put(String.valueOf(examPaperRespVO.getId()), examPaperRespVO);
    }
  }

  public static ExamPaperRespVO getExperiencePaper(Context context, long paperId) {
    ACache aCache = ACache.get(context, DOING_EXPERIENCE_PAPER_FILE_PREFIX+ paperId+"_"+CacheUtil.getUserId());
    Object info = aCache.getAsObject(String.valueOf(paperId));
    // A missing entry yields an empty ExamPaperRespVO rather than null, so callers have to tell
    // "nothing cached" apart by its fields.
    return info == null ? new ExamPaperRespVO() : (ExamPaperRespVO) info;
  }

  public static boolean removeExperiencePaper(Context context, long examId) {
    ACache aCache = ACache.get(context, DOING_EXPERIENCE_PAPER_FILE_PREFIX+ examId+"_"+CacheUtil.getUserId());
    // Returns the result of ACache.remove for this paper's entry in the current user's mock-exam
    // cache.
    return aCache.remove(String.valueOf(examId));
  }


  public static void saveExamPaper(Context context, ExamPaperRespVO examPaperRespVO) {
    if (examPaperRespVO != null) {
      ACache aCache = ACache.get(context, DOING_EXAM_PAPER_FILE_PREFIX+ examPaperRespVO.getId()+"_"+CacheUtil.getUserId());
      aCache.put(String.valueOf(examPaperRespVO.getId()), examPaperRespVO);
    }
  }

  public static ExamPaperRespVO getExamPaper(Context context, long paperId) {
    ACache aCache = ACache.get(context, DOING_EXAM_PAPER_FILE_PREFIX+ paperId+"_"+CacheUtil.getUserId());
    Object info = aCache.getAsObject(String.valueOf(paperId));
    return info == null ? new ExamPaperRespVO() : (ExamPaperRespVO) info;
  }

  public static boolean removeExamPaper(Context context, long paperId) {
    ACache aCache = ACache.get(context, DOING_EXAM_PAPER_FILE_PREFIX + paperId+"_"+CacheUtil.getUserId());
    return aCache.remove(String.valueOf(paperId));
  }

  //缓存中存在有效试卷（releasePaperId > 0）即视为未完成
  public static boolean existUnfinishedPaper(Context context, long exampId) {
    boolean existFlag = false;
    // Uses the formal-exam prefix, so it only sees papers saved by saveExamPaper. A cached paper
    // with releasePaperId of 0 or less does not count as unfinished.
    ACache aCache = ACache.get(context, DOING_EXAM_PAPER_FILE_PREFIX+ exampId+"_"+CacheUtil.getUserId());
    Object info = aCache.getAsObject(String.valueOf(exampId));
    if (info != null) {
      ExamPaperRespVO vo = (ExamPaperRespVO) info;
      if (vo.getReleasePaperId() > 0) {
        existFlag = true;
      }
    }

    return existFlag;
  }

  public static void saveTestPaper(Context context, long releaseId, PaperResponseVO respVO) {
    if (respVO != null) {
      // Keyed by the release id passed in, not by an id read from respVO, so getTestPaper and
      // removeTestPaper must use the same release id.
      ACache aCache = ACache.get(context, DOING_TEST_PAPER_FILE_PREFIX+ releaseId+"_"+CacheUtil.getUserId());
      aCache.put(String.valueOf(releaseId), respVO);
    }
  }

  public static PaperResponseVO getTestPaper(Context context, long releaseId) {
    ACache aCache = ACache.get(context, DOING_TEST_PAPER_FILE_PREFIX+ releaseId+"_"+CacheUtil.getUserId());
    Object info = aCache.getAsObject(String.valueOf(releaseId));
    return info == null ? new PaperResponseVO() : (PaperResponseVO) info;
  }

  public static boolean removeTestPaper(Context context, long releaseId) {
    ACache aCache = ACache.get(context, DOING_TEST_PAPER_FILE_PREFIX+ releaseId+"_"+CacheUtil.getUserId());
    return aCache.remove(String.valueOf(releaseId));
  }

  public static VideoInsertPaperRespVO getVideoExamPaper(Context context, long releaseId, long resourceId) {
    // One cache per release and user holds several entries, one per video resource id. This reads
    // the entry for a single resource.
    ACache aCache = ACache.get(context, DOING_VIDEO_EXAM_PAPER_FILE_PREFIX+ releaseId +"_"+CacheUtil.getUserId());
    Object info = aCache.getAsObject(String.valueOf(resourceId));
    return info == null ? new VideoInsertPaperRespVO() : (VideoInsertPaperRespVO) info;
  }

  public static void saveVideoExamPaper(Context context, VideoInsertPaperRespVO respVO, long releaseId) {
    if (respVO != null) {
      ACache aCache = ACache.get(context, DOING_VIDEO_EXAM_PAPER_FILE_PREFIX+ releaseId+"_"+CacheUtil.getUserId());
      aCache.put(String.valueOf(respVO.getResourceId()), respVO);
    }
  }

  public static void removeVideoExamPaper(Context context, long releaseId) {
    ACache aCache = ACache.get(context, DOING_VIDEO_EXAM_PAPER_FILE_PREFIX+ releaseId+"_"+CacheUtil.getUserId());
    // Clears the whole cache for this release and user, dropping the answers of every resource at
    // once.
    aCache.clear();
  }

  /** =========获取保存的用户信息，如token、account等等=========*/
  public static String getToken() {
    // These HTTP tokens sit in their own file, separate from the login token that saveUserInfo
    // keeps in the common file.
    return PreferencesUtil.getPreferences(EVNOTRA_HTTP_TOKEN_SP_FILE, HTTP_TOKEN_SP);
  }

  public static void saveToken(String token) {
    PreferencesUtil.savePreferences(EVNOTRA_HTTP_TOKEN_SP_FILE, HTTP_TOKEN_SP, token);
  }


  /**
   * Returns the value last given to saveSubmitToken.
   */
  public static String getSubmitToken() {
    return PreferencesUtil.getPreferences(EVNOTRA_HTTP_TOKEN_SP_FILE, HTTP_SUBMIT_TOKEN_SP);
  }

  public static void saveSubmitToken(String token) {
    PreferencesUtil.savePreferences(EVNOTRA_HTTP_TOKEN_SP_FILE, HTTP_SUBMIT_TOKEN_SP, token);
  }

  public static String getObligateToken() {
    return PreferencesUtil.getPreferences(EVNOTRA_HTTP_TOKEN_SP_FILE, HTTP_OBLIGATE_TOKEN_SP);
  }

  public static void saveObligateToken(String token) {
    PreferencesUtil.savePreferences(EVNOTRA_HTTP_TOKEN_SP_FILE, HTTP_OBLIGATE_TOKEN_SP, token);
  }

  public static void saveMissionToShareMemory(MissionToShareMemoryDTO vo) {
    // A null argument is stored as an empty DTO, so getMissionToShareMemory always parses an
    // object.
    PreferencesUtil.savePreferences(COMMON_SP_FILE, MISSION_TO_SHARE_ACTIVITY_MEMORY,
        JSON.toJSONString(vo == null ? new MissionToShareMemoryDTO() : vo));
  }

  public static MissionToShareMemoryDTO getMissionToShareMemory() {
    String listString = PreferencesUtil
        .getPreferences(COMMON_SP_FILE, MISSION_TO_SHARE_ACTIVITY_MEMORY);
    // Returns a new empty DTO when nothing is stored.
    return !BaseUtil.isEmpty(listString) ? JSON.parseObject(listString, MissionToShareMemoryDTO.class)
        : new MissionToShareMemoryDTO();
  }


  public static void saveDiscoverHomePageConfigure(List<ClassifyRespDTO> list) {
    // A null or empty list is stored as an empty JSON array.
    PreferencesUtil.savePreferences(COMMON_SP_FILE, DISCOVER_HOME_PAGE_CONFIGURE,
        JSON.toJSONString(BaseUtil.isEmpty(list) ? new ArrayList<ClassifyRespDTO>() : list));
  }

  public static List<ClassifyRespDTO> getDiscoverHomePageConfigure() {
    String listString = PreferencesUtil
        .getPreferences(COMMON_SP_FILE, DISCOVER_HOME_PAGE_CONFIGURE);
    return !BaseUtil.isEmpty(listString)
        ? JSON.parseArray(listString, ClassifyRespDTO.class) : new ArrayList<ClassifyRespDTO>();
  }

  /**
   * =========================保存第一次进入护士各科室==============================>
   */
  public static void saveFirstDept(CacheFirstEntryDept vo) {
    List<CacheFirstEntryDept> list = new ArrayList<>();
    String listStr = PreferencesUtil.getPreferences(STAND_TRAIN_SP_FILE, STAND_TRAIN_FIRST_ENTRY_DEPT);
    // Adds the record only when no stored entry has the same nurse id and dept id, and nothing is
    // written if the pair is already there. Stored entries must have a non-null nurse id, because
    // equals is called on it.
    if (!BaseUtil.isEmpty(listStr)) {
      list = JSON.parseArray(listStr, CacheFirstEntryDept.class);
      boolean hasExistDept = false;
      for (CacheFirstEntryDept item : list) {
        if (item.getNurseId().equals(vo.getNurseId()) && item.getDeptId() == vo.getDeptId()) {
          hasExistDept = true;
          break;
        }
      }

      if (!hasExistDept) {
        list.add(vo);
        PreferencesUtil.savePreferences(STAND_TRAIN_SP_FILE, STAND_TRAIN_FIRST_ENTRY_DEPT, JSON.toJSONString(list));
      }
    } else {
      list.add(vo);
      PreferencesUtil.savePreferences(STAND_TRAIN_SP_FILE, STAND_TRAIN_FIRST_ENTRY_DEPT, JSON.toJSONString(list));
    }
  }

  public static boolean isNurseFirstEntryDept(CacheFirstEntryDept vo) {
    // Answers and records in one call. It returns true when the pair is not yet stored, and in
    // either case passes vo to saveFirstDept. Example: the first call for nurse "n1" and dept 3
    // returns true and stores the pair; the next call returns false.
    boolean isFirst = true;
    String listStr = PreferencesUtil.getPreferences(STAND_TRAIN_SP_FILE, STAND_TRAIN_FIRST_ENTRY_DEPT);
    if (!BaseUtil.isEmpty(listStr)) {
      List<CacheFirstEntryDept> list = JSON.parseArray(listStr, CacheFirstEntryDept.class);
      for (CacheFirstEntryDept item : list) {
        if (vo.getNurseId().equals(item.getNurseId()) && vo.getDeptId() == item.getDeptId()) {
          isFirst = false;
          break;
        }
      }
      saveFirstDept(vo);
    } else {
      saveFirstDept(vo);
    }
    return isFirst;
  }

  public static void clearNurseFirstEntryDept() {
    PreferencesUtil.clearSpecifyPreference(STAND_TRAIN_SP_FILE, STAND_TRAIN_FIRST_ENTRY_DEPT);
  }


  public static void saveArticleTextSize(int textSize) {
    // Stored as an int in the user file and read back by getArticleTextSize.
    PreferencesUtil.saveIntPreference(USER_SP_FILE, ARTICLE_CONTENT_TEXT_SIZE, textSize);
  }

  public static int getArticleTextSize() {
    return PreferencesUtil.getIntPreference(USER_SP_FILE, ARTICLE_CONTENT_TEXT_SIZE);
  }

  /** 保存用户的Account */
  public static void saveUserAccount(String userAccount) {
    PreferencesUtil.savePreferences(COMMON_SP_FILE, USER_ACCOUNT, userAccount);
  }
  public static String getUserAccountt() {
    // Reads USER_ACCOUNT from the common file, a different key from the USER_ACCOUNT_SP that
    // saveUserInfo writes. Returns the text "null" when nothing is stored.
    String time = PreferencesUtil.getPreferences(COMMON_SP_FILE, USER_ACCOUNT);
    time = BaseUtil.isEmpty(time) ? "null" : time;
    return time;
  }

  public static void saveLearnedCoordinatesInScroll(WebviewAnchorageVO vo) {
    // Same 10-entry rule as the course-detail coordinates, but matched by getId() with equals. The
    // given vo itself, not a copy, replaces a match and goes to the end.
    List<WebviewAnchorageVO> list = getLearnedCoordinatesInScroll();
    int maxSize = 10;
    if (BaseUtil.isEmpty(list) || list.size() != maxSize) {
      boolean hasExisting = false;
      for (WebviewAnchorageVO item : list) {
        if (item.getId().equals(vo.getId())) {
          int index = list.indexOf(item);
          list.remove(index);
          list.add(vo);
          hasExisting = true;
          break;
        }
      }

      if (!hasExisting) {
        list.add(vo);
      }
    } else {
      boolean hasExisting = false;
      for (WebviewAnchorageVO item : list) {
        if (item.getId().equals(vo.getId())) {
          int index = list.indexOf(item);
          list.remove(index);
          list.add(vo);
          hasExisting = true;
          break;
        }
      }

      if (!hasExisting) {
        list.remove(0);
        list.add(vo);
      }
    }
    PreferencesUtil.savePreferences(COMMON_SP_FILE, LEARNED_COORDINATE_SP_IN_SCROLL,
        JSON.toJSONString(list));
  }

  public static List<WebviewAnchorageVO> getLearnedCoordinatesInScroll() {
    String listString = PreferencesUtil
        .getPreferences(COMMON_SP_FILE, LEARNED_COORDINATE_SP_IN_SCROLL);
    // Returns an empty list when nothing is stored, so saveLearnedCoordinatesInScroll can add to
    // it directly.
    return !BaseUtil.isEmpty(listString) ? JSON.parseArray(listString, WebviewAnchorageVO.class)
        : new ArrayList<WebviewAnchorageVO>();
  }

  //清空本地已经学习的课程ID
  public static void clearLearnedCoordinatesInScroll() {
    PreferencesUtil
        .clearSpecifyPreference(COMMON_SP_FILE, LEARNED_COORDINATE_SP_IN_SCROLL);
  }

  private static final String TRAIN_COURSE_BUY_USER_VIDEO_PROGRESS_SP = "TRAIN_COURSE_BUY_USER_VIDEO_PROGRESS_SP";
  /**
   * Keeps up to 50 entries. Updating a key moves a copy to the end, and a new key evicts index 0
   * when the list is full. Keys need the user id and the release id as their first two
   * colon-separated parts for the remove-by-release method to find them.
   */
  public static void saveUserTrainCourseBuyVideoProgress(KeyValueVO vo) {
    List<KeyValueVO> videoProgressList = getUserTrainCourseBuyVideoProgressList();
    int maxSize = 50;
    if (BaseUtil.isEmpty(videoProgressList) || videoProgressList.size() != maxSize) {
      boolean hasExisting = false;
      for (KeyValueVO item : videoProgressList) {
        if (item.getKey().equals(vo.getKey())) {
          KeyValueVO v1 = new KeyValueVO();
          v1.setKey(vo.getKey());
          v1.setValue(vo.getValue());
          videoProgressList.remove(item);
          videoProgressList.add(v1);
          hasExisting = true;
          break;
        }
      }

      if (!hasExisting) {
        videoProgressList.add(vo);
      }
    } else {
      boolean hasExisting = false;
      for (KeyValueVO item : videoProgressList) {
        if (item.getKey().equals(vo.getKey())) {
          KeyValueVO v1 = new KeyValueVO();
          v1.setKey(vo.getKey());
          v1.setValue(vo.getValue());
          videoProgressList.remove(item);
          videoProgressList.add(v1);
          hasExisting = true;
          break;
        }
      }

      if (!hasExisting) {
        videoProgressList.remove(0);
        videoProgressList.add(vo);
      }
    }
    PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_COURSE_BUY_USER_VIDEO_PROGRESS_SP,
        JSON.toJSONString(videoProgressList));
  }

  public static void removeUserTrainCourseBuyVideoProgressByReleaseId(long releaseId) {
    List<KeyValueVO> videoProgressList = getUserTrainCourseBuyVideoProgressList();
    if (!BaseUtil.isEmpty(videoProgressList)) {
      Iterator<KeyValueVO> iterator = videoProgressList.iterator();
      while (iterator.hasNext()) {
        KeyValueVO item = iterator.next();
        // Keys are split on ':', and the first part must equal the current user id and the second
        // the release id. If the first part matches but there is no second part, keyArr[1] throws.
        String[] keyArr = item.getKey().split(":");
        if (CacheUtil.getUserId().equals(keyArr[0]) && String.valueOf(releaseId).equals(keyArr[1])) {
          // Removal goes through the iterator so the scan can continue past removed items. The
          // list is saved even when nothing matched.
          iterator.remove();
        }
      }
      PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_COURSE_BUY_USER_VIDEO_PROGRESS_SP,
          JSON.toJSONString(videoProgressList));
    }
  }

  public static List<KeyValueVO> getUserTrainCourseBuyVideoProgressList() {
    String listString = PreferencesUtil
        .getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_COURSE_BUY_USER_VIDEO_PROGRESS_SP);
    // Parses the whole progress list, or returns an empty one when nothing is stored.
    return !BaseUtil.isEmpty(listString) ? JSON.parseArray(listString, KeyValueVO.class)
        : new ArrayList<KeyValueVO>();
  }

  public static KeyValueVO getUserTrainCourseBuyVideoProgress(String key) {
    // Defaults to the value "1" when the key is absent or nothing is stored. The first entry with
    // a matching key wins.
    KeyValueVO vo = new KeyValueVO();
    vo.setKey(key);
    vo.setValue("1");
    List<KeyValueVO> videoProgressList = new ArrayList<>();
    String listString = PreferencesUtil
        .getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_COURSE_BUY_USER_VIDEO_PROGRESS_SP);
    if (!BaseUtil.isEmpty(listString)) {
      videoProgressList = JSON.parseArray(listString, KeyValueVO.class);
    }
    if (!BaseUtil.isEmpty(videoProgressList)) {
      for (KeyValueVO v : videoProgressList) {
        if (v.getKey().equals(key)) {
          vo.setValue(v.getValue());
          break;
        }
      }
    }
    return vo;
  }



  private static final String TRAIN_USER_VIDEO_PROGRESS_SP = "TRAIN_USER_VIDEO_PROGRESS_SP";

  /**
   * Same 50-entry rules as saveUserTrainCourseBuyVideoProgress, under its own key in the training
   * file.
   */
  public static void saveUserTrainVideoProgress(KeyValueVO vo) {
    List<KeyValueVO> videoProgressList = getUserTrainVideoProgressList();
    int maxSize = 50;
    if (BaseUtil.isEmpty(videoProgressList) || videoProgressList.size() != maxSize) {
      boolean hasExisting = false;
      for (KeyValueVO item : videoProgressList) {
        if (item.getKey().equals(vo.getKey())) {
          KeyValueVO v1 = new KeyValueVO();
          v1.setKey(vo.getKey());
          v1.setValue(vo.getValue());
          videoProgressList.remove(item);
          videoProgressList.add(v1);
          hasExisting = true;
          break;
        }
      }

      if (!hasExisting) {
        videoProgressList.add(vo);
      }
    } else {
      boolean hasExisting = false;
      for (KeyValueVO item : videoProgressList) {
        if (item.getKey().equals(vo.getKey())) {
          KeyValueVO v1 = new KeyValueVO();
          v1.setKey(vo.getKey());
          v1.setValue(vo.getValue());
          videoProgressList.remove(item);
          videoProgressList.add(v1);
          hasExisting = true;
          break;
        }
      }

      if (!hasExisting) {
        videoProgressList.remove(0);
        videoProgressList.add(vo);
      }
    }
    PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_USER_VIDEO_PROGRESS_SP,
        JSON.toJSONString(videoProgressList));
  }

  public static void removeUserTrainVideoProgressByReleaseId(long releaseId) {
    // Same matching as removeUserTrainCourseBuyVideoProgressByReleaseId: the key's first part is
    // the current user id and its second part is the release id.
    List<KeyValueVO> videoProgressList = getUserTrainVideoProgressList();
    if (!BaseUtil.isEmpty(videoProgressList)) {
      Iterator<KeyValueVO> iterator = videoProgressList.iterator();
      while (iterator.hasNext()) {
        KeyValueVO item = iterator.next();
        String[] keyArr = item.getKey().split(":");
        if (CacheUtil.getUserId().equals(keyArr[0]) && String.valueOf(releaseId).equals(keyArr[1])) {
          iterator.remove();
        }
      }
      PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_USER_VIDEO_PROGRESS_SP, JSON.toJSONString(videoProgressList));
    }
  }

  public static List<KeyValueVO> getUserTrainVideoProgressList() {
    String listString = PreferencesUtil
        .getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_USER_VIDEO_PROGRESS_SP);
    return !BaseUtil.isEmpty(listString) ? JSON.parseArray(listString, KeyValueVO.class)
        : new ArrayList<KeyValueVO>();
  }

  public static KeyValueVO getUserTrainVideoProgress(String key) {
    // Returns value "1" for a key with no stored entry, like getUserTrainCourseBuyVideoProgress.
    KeyValueVO vo = new KeyValueVO();
    vo.setKey(key);
    vo.setValue("1");
    List<KeyValueVO> videoProgressList = new ArrayList<>();
    String listString = PreferencesUtil
        .getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_USER_VIDEO_PROGRESS_SP);
    if (!BaseUtil.isEmpty(listString)) {
      videoProgressList = JSON.parseArray(listString, KeyValueVO.class);
    }
    if (!BaseUtil.isEmpty(videoProgressList)) {
      for (KeyValueVO v : videoProgressList) {
        if (v.getKey().equals(key)) {
          vo.setValue(v.getValue());
          break;
        }
      }
    }
    return vo;
  }


  private static final String TRAIN_VIDEO_WATCH_TIME_SP = "TRAIN_VIDEO_WATCH_TIME_SP";
  private static final String TRAIN_DOC_READ_TIME_SP = "TRAIN_DOC_READ_TIME_SP";

  public static void saveVideoWatchTime(long releaseId, long time) {
    // Each release and user pair gets its own long-valued key. Example: release 42 for user "7"
    // uses TRAIN_VIDEO_WATCH_TIME_SP_42_7.
    PreferencesUtil.saveLongPreference(TRAIN_MODULE_SP_FILE,
        TRAIN_VIDEO_WATCH_TIME_SP+"_"+releaseId+"_"+getUserId(), time);
  }

  public static long getVideoWatchTime(long releaseId) {
    return PreferencesUtil.getLongPreference(TRAIN_MODULE_SP_FILE, TRAIN_VIDEO_WATCH_TIME_SP+"_"+releaseId+"_"+getUserId());
  }

  public static void clearVideoWatchTime(long releaseId) {
    // Removes only the current user's key for this release, so other users' watch times stay.
    PreferencesUtil.clearSpecifyPreference(TRAIN_MODULE_SP_FILE, TRAIN_VIDEO_WATCH_TIME_SP+"_"+releaseId+"_"+getUserId());
  }

  public static void saveDocReadTime(long releaseId, long time) {
    // Same per-release, per-user key scheme as saveVideoWatchTime, with the document-reading base
    // name.
    PreferencesUtil.saveLongPreference(TRAIN_MODULE_SP_FILE, TRAIN_DOC_READ_TIME_SP+"_"+releaseId+"_"+getUserId(), time);
  }

  public static long getDocReadTime(long releaseId) {
    return PreferencesUtil.getLongPreference(TRAIN_MODULE_SP_FILE, TRAIN_DOC_READ_TIME_SP+"_"+releaseId+"_"+getUserId());
  }

  public static void clearDocReadTime(long releaseId) {
    PreferencesUtil.clearSpecifyPreference(TRAIN_MODULE_SP_FILE, TRAIN_DOC_READ_TIME_SP +"_"+releaseId+"_"+getUserId());
  }


  //传入id号 保存那个卷子的考试次数
  public static void addExamTimes(long paperId) {
    // Counts attempts per paper id and user id in one Gson-encoded ExamNumberList. getExamTimes
    // and deleteExamTimes match on the same pair.
    String examNumberJsonStr = PreferencesUtil.getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP);
    Gson gson = new Gson();
    //判断是否新增数据
    if(BaseUtil.isEmpty(examNumberJsonStr)){//如果返回的为空，则新增
      //进行解析数据
      ExamNumberOfTimes examNumberOfTimes = new ExamNumberOfTimes();
      // A fresh ExamNumberList must return a usable list from getExamNumberOfTimesList, since add
      // is called on it directly.
      ExamNumberList examNumberList = new ExamNumberList();
      //设置试卷id
      examNumberOfTimes.setExamId(paperId);
      //设置考试次数
      examNumberOfTimes.setExamTimes(1);
      //设置用户Id号
      examNumberOfTimes.setAccountId(CacheUtil.getUserId());
      //将当前试卷id加入到试卷集合中
      examNumberList.getExamNumberOfTimesList().add(examNumberOfTimes);
      //将试卷集合加入缓存
      PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP,gson.toJson(examNumberList));
      LogUtils.e("paperId===" + paperId + "===数据第一次添加，次数加1");
    }else{//反之，则追加
      //解析集合
      ExamNumberList examNumberList = gson.fromJson(examNumberJsonStr, ExamNumberList.class);
      //解析的集合是否有相同的数据
      boolean isSameFlag = false;
      // Stops at the first entry with this paper id and the current account id. Example: stored
      // {paper 5, user "7", 2}; addExamTimes(5) as user 7 makes it 3, while as user 8 it appends
      // {5, "8", 1}.
      for (ExamNumberOfTimes listItems:examNumberList.getExamNumberOfTimesList()) {
        //如果存在该卷子，并且用户ID相同则存在值次数加1
        if(listItems.getExamId() == paperId&&listItems.getAccountId().equals(CacheUtil.getUserId())){
          //定义ture
          isSameFlag = true;
          //每次加1
          listItems.setExamTimes(listItems.getExamTimes()+1);
          LogUtils.e("paperId===" + paperId + "===已保存，次数加1");
          break;
        }else{//如果没有相同的
          // Resetting the flag on each non-match does not lose a match, because the loop breaks
          // right after setting it to true.
          isSameFlag = false;
        }
      }

      //判断循环完毕后是否有相同的
      if(isSameFlag){//如果有相同的paperId，将该集合重新加入缓存中
        PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP,gson.toJson(examNumberList));
      }else {//没有相同的
        //新建一条，追加到已有集合中
        ExamNumberOfTimes examNumberOfTimes = new ExamNumberOfTimes();
        // This is the same parsed object, not a copy. The new entry joins the parsed data, and the
        // whole list is saved.
        ExamNumberList examNumberList1 = examNumberList;
        //设置试卷ID号
        examNumberOfTimes.setExamId(paperId);
        examNumberOfTimes.setExamTimes(1);
        examNumberOfTimes.setAccountId(CacheUtil.getUserId());
        examNumberList1.getExamNumberOfTimesList().add(examNumberOfTimes);
        PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP,gson.toJson(examNumberList1));
        LogUtils.e("paperId===" + paperId + "===没有相同的，新增加一个，次数加1");
      }
    }

  }

  //传入id号，判断该卷子的考试次数
  public static int getExamTimes(long paperId) {
    // Returns 0 when nothing is stored, when the list is empty, or when no entry matches both the
    // paper id and the current user id.
    int examTimes = 0;
    //进行查找次数
    String examNumberJsonStr = PreferencesUtil.getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP);
    //初始化解析类
    Gson gson = new Gson();
    //判断Prefences是否为空
    if(BaseUtil.isEmpty(examNumberJsonStr)){
      examTimes = 0;
      LogUtils.e("paperId===" + paperId + "===文件为空，次数为：" + examTimes);
    }else{//如果不为空，进行解析查看
      //进行解析的，循环查看
      ExamNumberList examNumberList = gson.fromJson(examNumberJsonStr, ExamNumberList.class);
      for (ExamNumberOfTimes listItems:examNumberList.getExamNumberOfTimesList()) {
        //如果存在改卷子，并且用户Id相同，则获取paperId考试次数
        if(listItems.getExamId() == paperId && listItems.getAccountId().equals(CacheUtil.getUserId())){
          examTimes = listItems.getExamTimes();
          LogUtils.e("paperId===" + paperId + "===文件不为空存储过，次数为：" + examTimes);
          break;
        }else{
          examTimes = 0;
          LogUtils.e("paperId===" + paperId + "===文件不为空，但还没有存储，次数为：" + examTimes);
        }
      }
    }
    return examTimes;
  }



  //删除当前用户对应paperId的考试次数数据
  public static void deleteExamTimes(long paperId) {
    // Removes only the first entry matching the paper id and current user, and saves right away.
    // The return right after the removal keeps the for-each from advancing over the changed list.
    // With no match, nothing is written.
    String examTimesJsonStr = PreferencesUtil.getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP);
    //初始化解析类
    Gson gson = new Gson();
    //判断Prefences是否为空
    if(BaseUtil.isEmpty(examTimesJsonStr)){
      //如果为空则不进行删除操作，直接返回
      LogUtils.e("paperId===" + paperId + "===文件为空,怎么能删除");
    }else{
      //解析集合 匹配删除
      ExamNumberList examNumberList = gson.fromJson(examTimesJsonStr, ExamNumberList.class);
      for (ExamNumberOfTimes listItems:examNumberList.getExamNumberOfTimesList()) {
        if(listItems.getExamId() == paperId&&listItems.getAccountId().equals(CacheUtil.getUserId())){
          //进行删除
          examNumberList.getExamNumberOfTimesList().remove(listItems);
          //删除之后，将最后数据覆盖保存
          PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP,gson.toJson(examNumberList));
          LogUtils.e("paperId===" + paperId + "==终于等到你，把你删除啦，啦啦啦");
          return;
        }else{
          LogUtils.e("paperId===" + paperId + "==怎么都等不到你，让我怎么删除");
        }
      }

    }


  }

}
