/*
 * Keeps the logged-in user's profile, tokens, flags and per-mobile settings in the private "Demo"
 * SharedPreferences file, reached through the context held by DemoCache. Most getters go through
 * getString, which yields null for a missing key, while a few read with an explicit default of ""
 * or "0". The draft-save counter and the ASR setting each store a whole JSON object as text, keyed
 * by mobile number; their helpers parse it, change one entry and write the full text back.
 * Passwords and pass IDs pass through AES128 before storage and after reading, and
 * removeLoginState resets the session fields together.
 */
package com.telverex.app.nim_demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.telverex.app.nim_demo.DemoCache;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.AES128;

public class Preferences {

    /**
     * These strings are the entry names in the shared file; renaming one stops reading values
     * already stored under the old name.
     */
    private final static String KEY_USER_MOBILE = "mobile";
    private final static String KEY_USER_NAME = "name";
    private final static String KEY_PASSWORD = "password";
    private final static String KEY_PASS_ID = "passId";
    private final static String KEY_AUTO_START = "autoStart";
    private final static String KEY_USER_ID = "id";
    private final static String KEY_USER_PHOTO = "photo";
    private final static String KEY_USER_CREATEDATA = "createData";
    private final static String KEY_USER_UPDATEDATA = "updateData";
    private final static String KEY_USER_TYPE = "userType";
    private final static String KEY_USER_ROLENAMES = "roleNames";
    private final static String KEY_USER_ACCOUNT = "account";
    private final static String KEY_USER_OPERATORID = "operatorId";
    private final static String KEY_USER_OPERATERNAME = "operaterName";
    private final static String KEY_USER_HEADQUARTERS = "headquarters";
    private final static String KEY_USER_TOKEN = "token";
    private final static String SERVICE_TOKEN = "serviceToken";
    private final static String KEY_USER_FIRST_LOGIN = "firstLogin";
    private final static String FIRST_DOWNLOAD = "FIRST_DOWNLOAD";
    private final static String KEY_USER_FIRSTENTER = "firstEnter";
    private final static String KEY_SYNC_DATE = "syncDate";
    private final static String KEY_SAVE_DRAFT_FREQUENCY = "key_save_draft_frequency";
    private final static String ASR_MESSAGE = "asr_message";
    /**
     * Stored as a boolean, unlike the string keys here, and read with a default of true.
     */
    private final static String CAMERA_SOUND = "camera_shutter_sound";

    /**
     * The key text has three t's; values already saved are found only under this exact spelling.
     */
    private final static String KEY_USER_SETTING = "settting";
    private final static String KEY_SECRET_AGREEMENT = "secret_agreement";

    /**
     * removeLoginState does not touch these two keys, so the last login's mobile and name remain
     * after logout.
     */
    private final static String KEY_LAST_LOGIN_USER_MOBILE = "last_login_user_mobile";
    private final static String KEY_LAST_LOGIN_USER_NAME = "last_login_user_name";

    /**
     * 草稿保存次数
     */
    private static void initSaveDraftFrequency() {
        // Null or empty text means the counter map has never been created.
        String frequency = getString(KEY_SAVE_DRAFT_FREQUENCY);
        if (StringUtil.isEmpty(frequency)) {
            // Seeds the key with an empty object "{}" so the parseObject calls that follow always
            // have text to parse.
            saveString(KEY_SAVE_DRAFT_FREQUENCY, new JSONObject().toString());
        }
    }

    /**
     * Adds a zero entry for a mobile that has none and leaves an existing count alone; for example
     * {} becomes {"m1":0}, while {"m1":3} stays unchanged.
     */
    public static void initSaveDraftFrequencyByMobile(String mobile) {
        initSaveDraftFrequency();
        // initSaveDraftFrequency runs first, so the text parsed here is never null.
        JSONObject jsonObject = JSONObject.parseObject(getString(KEY_SAVE_DRAFT_FREQUENCY));
        Integer frequency = jsonObject.getInteger(mobile);
        if (frequency == null) {
            jsonObject.put(mobile, 0);
            saveString(KEY_SAVE_DRAFT_FREQUENCY, jsonObject.toString());
        }
    }

    /**
     * Returns the whole mobile-to-count map parsed fresh from storage; edits to it are kept only
     * if written back with saveString.
     */
    private static JSONObject getSaveDraftFrequencyArray() {
        initSaveDraftFrequency();
        JSONObject jsonObject = JSONObject.parseObject(getString(KEY_SAVE_DRAFT_FREQUENCY));
        return jsonObject;
    }

    /**
     * Returns null, not zero, for a mobile with no entry, so callers must check before unboxing.
     */
    public static Integer getSaveDraftFrequencyByMobile(String mobile) {
        initSaveDraftFrequency();
        JSONObject jsonObject = JSONObject.parseObject(getString(KEY_SAVE_DRAFT_FREQUENCY));
        Integer frequency = jsonObject.getInteger(mobile);
        return frequency;
    }

    /**
     * Increments a mobile's count, starting at 1 when absent; for example {"m1":2} becomes
     * {"m1":3}.
     */
    public static void addSaveDraftFrequencyByMobile(String mobile) {
        initSaveDraftFrequency();
        JSONObject jsonObject = JSONObject.parseObject(getString(KEY_SAVE_DRAFT_FREQUENCY));
        Integer frequency = jsonObject.getInteger(mobile);
        if (frequency == null) {
            jsonObject.put(mobile, 1);
        } else {
            jsonObject.put(mobile, frequency + 1);
        }
        // Writes the whole map back, replacing the stored text for every mobile at once.
        saveString(KEY_SAVE_DRAFT_FREQUENCY, jsonObject.toString());
    }

    /**
     * Blanks the session fields by writing empty strings rather than removing keys, so getString
     * then returns "" instead of null for them. Account, operator fields, the encrypted password
     * and pass ID, the auto-start and first-download flags, and both per-mobile JSON maps are left
     * as they were.
     */
    public static void removeLoginState() {
        saveUserToken("");
        saveUserHeadquarters("");
        saveUserID("");
        saveUserName("");
        saveUserType("");
        saveUserMobile("");
        saveUserCreateDate("");
        saveUserUpdateDate("");
        saveUserRoleNames("");
        saveUserPhoto("");
        saveUserSetting("");
        saveActivateCompany("");
        saveUserFirstLogin("");
        saveSyncDate("");
        saveServiceToken("");
        saveLoginCompanyId("");
        // Resets the camera sound to on, the same value getCameraSound returns when the key was
        // never written.
        saveCameraSound(true);
    }

    public static void saveLastLoginUserMobile(String lastLoginUserMobile) {
        saveString(KEY_LAST_LOGIN_USER_MOBILE, lastLoginUserMobile);
    }

    public static String getLastLoginUserMobile() {
        return getString(KEY_LAST_LOGIN_USER_MOBILE);
    }

    public static void saveLastLoginUserName(String lastLoginUserName) {
        saveString(KEY_LAST_LOGIN_USER_NAME, lastLoginUserName);
    }

    public static String getLastLoginUserName() {
        return getString(KEY_LAST_LOGIN_USER_NAME);
    }

    public static void saveUserFirstEnter(String enter) {
        saveString(KEY_USER_FIRSTENTER, enter);
    }

    public static String getUserFirstEnter() {
        return getString(KEY_USER_FIRSTENTER);
    }

    /**
     * The argument is saved as the user-setting text under KEY_USER_SETTING, whatever its
     * parameter name.
     */
    public static void saveUserSetting(String photo) {
        saveString(KEY_USER_SETTING, photo);
    }

    private final static String KEY_ACTIVATE_COMPANY = "activateCompany";

    public static void saveActivateCompany(String activateCompany) {
        saveString(KEY_ACTIVATE_COMPANY, activateCompany);
    }

    public static String getActivateCompany() {
        return getString(KEY_ACTIVATE_COMPANY);
    }

    public static String getUserSetting() {
        return getString(KEY_USER_SETTING);
    }

    public static void saveUserPhoto(String photo) {
        saveString(KEY_USER_PHOTO, photo);
    }

    public static String getUserPhoto() {
        return getString(KEY_USER_PHOTO);
    }

    public static void saveUserRoleNames(String RoleNames) {
        saveString(KEY_USER_ROLENAMES, RoleNames);
    }

    public static String getUserRoleNames() {
        return getString(KEY_USER_ROLENAMES);
    }

    public static void saveUserMobile(String mobile) {
        saveString(KEY_USER_MOBILE, mobile);
    }

    public static String getUserMobile() {
        return getString(KEY_USER_MOBILE);
    }

    public static void saveUserCreateDate(String createData) {
        saveString(KEY_USER_CREATEDATA, createData);
    }

    public static String getUserCreateDate() {
        return getString(KEY_USER_CREATEDATA);
    }

    public static void saveUserUpdateDate(String updateData) {
        saveString(KEY_USER_UPDATEDATA, updateData);
    }

    public static String getUserUpdateDate() {
        return getString(KEY_USER_UPDATEDATA);
    }

    public static void saveUserType(String type) {
        saveString(KEY_USER_TYPE, type);
    }

    public static String getUserType() {
        return getString(KEY_USER_TYPE);
    }

    public static void saveUserID(String id) {
        saveString(KEY_USER_ID, id);
    }

    public static String getUserID() {
        return getString(KEY_USER_ID);
    }

    public static void saveServiceToken(String serviceToken) {
        saveString(SERVICE_TOKEN, serviceToken);
    }

    public static String getServiceToken() {
        return getString(SERVICE_TOKEN);
    }

    public static void saveUserName(String name) {
        saveString(KEY_USER_NAME, name);
    }

    public static String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public static void saveUserHeadquarters(String headquarters) {
        saveString(KEY_USER_HEADQUARTERS, headquarters);
    }

    public static String getUserHeadquarters() {
        return getString(KEY_USER_HEADQUARTERS);
    }

    public static void saveUserOperatorId(String operatorId) {
        saveString(KEY_USER_OPERATORID, operatorId);
    }

    public static String getUserOperatorId() {
        return getString(KEY_USER_OPERATORID);
    }

    public static void saveUserOperaterName(String operaterName) {
        saveString(KEY_USER_OPERATERNAME, operaterName);
    }

    public static String getUserOperaterName() {
        return getString(KEY_USER_OPERATERNAME);
    }

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    public static String getUserFirstLogin() {
        return getString(KEY_USER_FIRST_LOGIN);
    }

    public static void saveUserFirstLogin(String firstLogin) {
        saveString(KEY_USER_FIRST_LOGIN, firstLogin);
    }

    public static void saveSyncDate(String syncDate) {
        saveString(KEY_SYNC_DATE, syncDate);
    }

    /**
     * Sets a mobile's ASR entry to the string "1" only when it has no entry yet; an existing value
     * is kept.
     */
    public static void initSaveAsrMessage(String mobile) {
        initSaveAsrMessage();
        JSONObject jsonObject = JSONObject.parseObject(getString(ASR_MESSAGE));
        Integer asrMessage = jsonObject.getInteger(mobile);
        if (asrMessage == null) {
            jsonObject.put(mobile, "1");
            saveString(ASR_MESSAGE, jsonObject.toString());
        }
    }

    private static void initSaveAsrMessage() {
        String asr = getString(ASR_MESSAGE);
        if (StringUtil.isEmpty(asr)) {
            saveString(ASR_MESSAGE, new JSONObject().toString());
        }
    }

    /**
     * Overwrites one mobile's ASR value with any string, creating the empty map first if needed;
     * other mobiles' entries are kept.
     */
    public static void saveAsrMessage(String mobile, String asrMessage) {
        String asr = getString(ASR_MESSAGE);
        if (StringUtil.isEmpty(asr)) {
            saveString(ASR_MESSAGE, new JSONObject().toString());
        }
        // Reads again after the seeding above, since asr still holds the old, possibly empty,
        // text.
        JSONObject jsonObject = JSONObject.parseObject(getString(ASR_MESSAGE));
        jsonObject.put(mobile, asrMessage);
        saveString(ASR_MESSAGE, jsonObject.toString());
    }

    /**
     * Returns "" when the mobile has no entry, never null.
     */
    public static String getAsrMessage(String mobile) {
        initSaveAsrMessage();
        JSONObject jsonObject = JSONObject.parseObject(getString(ASR_MESSAGE));
        String asrMessage = "";
        if (jsonObject.get(mobile) != null) {
            // The cast to String matches the string values written by saveAsrMessage and
            // initSaveAsrMessage(String).
            asrMessage = (String) jsonObject.get(mobile);
        }
        return asrMessage;
    }

    public static String getSyncDate() {
        return getString(KEY_SYNC_DATE);
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean success result is ignored
     * here.
     */
    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key is absent, so every getter built on it can return null.
     */
    private static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    /**
     * Fetches the "Demo" file on each call, which requires DemoCache.getContext() to be available
     * before any method here runs.
     */
    public static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }

    /**
     * Encrypts with the caller's key before storing; if encryption throws, the trace is printed
     * and the previously stored password is left unchanged.
     */
    public static void savePassWord(String passWord, String key) {
        try {
            passWord = AES128.AES128_Encrypt(passWord, key);
            saveString(KEY_PASSWORD, passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void savePassId(String passId, String key) {
        try {
            passId = AES128.AES128_Encrypt(passId, key);
            saveString(KEY_PASS_ID, passId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts with the stored user ID as the key, so the result depends on the ID saved at call
     * time; a missing entry reads as "", and any exception yields "".
     */
    public static String getPassWord() {
        try {
            String pass = getSharedPreferences().getString(KEY_PASSWORD, "");
            return AES128.AES128_Decrypt(pass,getUserID());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Follows the same scheme as getPassWord: user ID as key, "" on any exception.
     */
    public static String getPassId() {
        try {
            String pass = getSharedPreferences().getString(KEY_PASS_ID, "");
            return AES128.AES128_Decrypt(pass,getUserID());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void saveAutoStartFlag(String flag) {
        saveString(KEY_AUTO_START, flag);
    }

    /**
     * Reads with a "" default, so a missing key gives "" rather than null.
     */
    public static String getKeyAutoStart() {
        return getSharedPreferences().getString(KEY_AUTO_START, "");
    }

    public static void saveFirstDownLoadFlag(String flag) {
        saveString(FIRST_DOWNLOAD, flag);
    }

    public static String getFirstDownLoadFlag() {
        return getSharedPreferences().getString(FIRST_DOWNLOAD, "");
    }

    /**
     * Reports "0" when no agreement version has ever been saved.
     */
    public static String getSecretAgreement() {
        String agreement = getString(KEY_SECRET_AGREEMENT);
        return agreement == null ? "0" : agreement;
    }

    public static void saveSecretAgreementVersion(String version) {
        saveString(KEY_SECRET_AGREEMENT, version);
    }

    private static final String KEY_LOGIN_COMPANY_ID = "key_login_company_id";

    /**
     * 设置当前登录的单位ID
     */
    public static void saveLoginCompanyId(String companyId) {
        saveString(KEY_LOGIN_COMPANY_ID, companyId);
    }

    /**
     * A missing key reads as "", the same value removeLoginState writes.
     */
    public static String getLoginCompanyId() {
        return getSharedPreferences().getString(KEY_LOGIN_COMPANY_ID, "");
    }

    public static void saveCameraSound(boolean on) {
        saveBoolean(CAMERA_SOUND, on);
    }

    public static boolean getCameraSound() {
        return getSharedPreferences().getBoolean(CAMERA_SOUND, true);
    }

}
