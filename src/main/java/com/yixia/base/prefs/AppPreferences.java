/*
 * Stores and reads app settings through Android SharedPreferences, using both static helpers and a
 * small instance API. Most static helpers look up the application object from BaseApp on each
 * call. When that object is null, they do nothing or return the caller's default. Values are kept
 * in several separate files: the default preferences file, the file an instance is opened on, and
 * fixed named files opened with MODE_MULTI_PROCESS. A key is visible only through helpers that use
 * the same file. Lists are stored as Java-serialized objects encoded as Base64 strings by a
 * private pair of converters that the save and load helpers share. Most writes use commit(), which
 * blocks until the file is written; putBoolean and the boolean putSharePreference use apply()
 * instead.
 */
package com.yixia.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.yixia.base.BaseApp;
import com.yixia.base.utils.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 存取的统一封装
 */

public final class AppPreferences {
    /**
     * An instance reads the file it is named with, "perference.db" by default. The static helpers
     * use the default preferences file or their own named files instead, so a key written through
     * one path is not visible through the other.
     */
    private SharedPreferences mPreference;

    /**
     * 清除默认的SharedPreferences
     *
     * @param context
     */
    public static void reset(Context context) {
        // Clears only the default preferences file; the instance file and the fixed named files
        // used below keep all their keys. commit() writes synchronously on the calling thread.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Needs BaseApp.getInstance() to be non-null by the time it runs, because the delegate
     * constructor calls getApplicationContext() on it.
     */
    public AppPreferences() {
        this(BaseApp.getInstance(), "perference.db");
    }

    public AppPreferences(Context context, String name) {
        // Holding the application context means the stored SharedPreferences does not keep the
        // passed-in context, such as an activity, alive.
        mPreference = context.getApplicationContext().getSharedPreferences(name,
                Context.MODE_PRIVATE);
    }

    /**
     * The typed getters return defValue when the key is absent. If the key holds a value of
     * another type, SharedPreferences throws ClassCastException instead of returning the default.
     */
    public String get(String key, String defValue) {
        return mPreference.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return mPreference.getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return mPreference.getInt(key, defValue);
    }

    public float get(String key, float defValue) {
        return mPreference.getFloat(key, defValue);
    }

    /**
     * 获取SharedPreferences保存的数据
     *
     * @param key      关键字
     * @param defValue 默认值
     * @return
     */
    public static String getString(String key, String defValue) {
        // The static readers share this pattern: with no application object they return defValue
        // without touching storage, so a default here can mean either an unset key or a call made
        // before the application object exists.
        if (BaseApp.getInstance() != null) {
            return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).getString(key, defValue);
        }
        return defValue;
    }

    public static long getLong(String key, long defValue) {
        if (BaseApp.getInstance() != null) {
            return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).getLong(key, defValue);
        }
        return defValue;
    }

    public static float getFloat(String key, float defValue) {
        if (BaseApp.getInstance() != null) {
            return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).getFloat(key, defValue);
        }
        return defValue;
    }

    /**
     * 存储数据
     */
    public static void put(String key, String value) {
        // The put overloads only choose a typed writer by argument type. put(key, true) goes
        // through putBoolean and so is written with apply(), while the String, int and float
        // overloads commit.
        putString(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, float value) {
        putFloat(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void putFloat(String key, float value) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    /**
     * Unlike most static helpers, this one has no null check, so it needs BaseApp.getInstance() to
     * be set. The list, rules and tab helpers below read and write through it.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance());
    }

    /**
     * 获取SharedPreferences保存的数据
     *
     * @param key      关键字
     * @param defValue 默认值
     * @return
     */
    public static int getInt(String key, int defValue) {
        if (BaseApp.getInstance() != null) {
            return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).getInt(key, defValue);
        }
        return defValue;
    }

    /**
     * 获取SharedPreferences保存的数据
     *
     * @param key      关键字
     * @param defValue 默认值
     * @return
     */
    public static boolean getBoolean(String key, boolean defValue) {
        if (BaseApp.getInstance() != null) {
            return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).getBoolean(key, defValue);
        }
        return defValue;
    }

    /**
     * Returns true when the application object is missing, so callers see "cannot check" the same
     * as "key exists".
     */
    public static boolean containAudioKey() {
        if (BaseApp.getInstance() != null) {
            return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).contains("player_audio_enable");
        }
        return true;
    }

    /**
     * Keys are "coverMaskKey" plus the given string, kept in their own file, so a null contentFile
     * gives the key "coverMaskKeynull". The result is true until setDeletedMask has stored false
     * for the same string, and also true when there is no application object.
     */
    public static boolean needDeletedMask(String contentFile) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences perf = BaseApp.getInstance().getSharedPreferences("coverMask_preference", Context.MODE_PRIVATE);
            return perf.getBoolean("coverMaskKey" + contentFile, true);
        }
        return true;
    }

    public static void setDeletedMask(String contentFile) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences perf = BaseApp.getInstance().getSharedPreferences("coverMask_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = perf.edit();
            // Only ever stores false; the flag goes back to true only if the key is removed or the
            // file is cleared.
            editor.putBoolean("coverMaskKey" + contentFile, false);
            editor.commit();
        }
    }

    /**
     * 解决多进程写操作
     *
     * @param key
     * @param value
     */

    public static void putStringProcess(String key, String value) {
        if (BaseApp.getInstance() != null) {
            // The *Process helpers all use the "preference_mu" file with MODE_MULTI_PROCESS, which
            // makes the framework reload the file when another process has changed it. Values
            // written here are not seen by getString or getInt, which read the default file.
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_mu", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void putIntProcess(String key, int value) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_mu", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static int getIntProcess(String key, int defValue) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_mu", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getInt(key, defValue);
        }
        return defValue;
    }

    public static void putLongProcess(String key, long value) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_mu", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static long getLongProcess(String key, long defValue) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_mu", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getLong(key, defValue);
        }
        return defValue;
    }

    public static String getStringProcess(String key, String defValue) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_mu", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getString(key, defValue);
        }
        return defValue;
    }

    /**
     * Checks only whether the key is present in the default file, whatever type its value has.
     */
    public static boolean hasString(String key) {
        if (BaseApp.getInstance() != null) {
            return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).contains(key);
        }

        return false;
    }

    /**
     * 存储关键字的数据
     *
     * @param key   关键字
     * @param value 根据key保存的值
     */
    public static void putString(String key, String value) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void putLong(String key, long value) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).edit();
            editor.putBoolean(key, value);
            // apply() updates the in-memory value at once but writes to disk later, whereas the
            // other default-file writers commit before returning.
            editor.apply();
        }
    }

    public static void putInt(String key, int value) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * 删除关键字
     *
     * @param keys
     */
    public static void removeDefaultPreference(String... keys) {
        // A null keys array or a missing application object skips everything. All removals go into
        // one edit and are written by a single commit.
        if (keys != null && BaseApp.getInstance() != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.commit();
        }
    }

    /**
     * 删除关键字
     *
     * @param keys
     */
    public static void remove(String... keys) {
        if (keys != null && BaseApp.getInstance() != null) {
            // Removes keys from the "preference_mu" multi-process file, not from the default file;
            // keys written by putString and the like need removeDefaultPreference.
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_mu", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.commit();
        }

    }

    /**
     * Reverses SceneList2String by Base64-decoding the text and reading one Java-serialized
     * object. An empty or malformed string, a truncated stream or a class that cannot be found
     * makes this throw. Each caller catches Exception and falls back to null.
     */
    private static List String2SceneList(String sceneListString) throws Exception {
        byte[] mobileBytes = Base64.decode(sceneListString
                .getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bis = new ByteArrayInputStream(
                    mobileBytes);
            ois = new ObjectInputStream(
                    bis);
            // The cast checks only List, not element types, so a wrong element type surfaces later
            // as a ClassCastException where the caller uses the elements. A serialized null reads
            // back as null and passes the cast.
            return (List) ois.readObject();
        } finally {
            if (ois != null) {
                ois.close();
            }
            if (bis != null) {
                bis.close();
            }
        }
    }

    /**
     * Uses Java serialization for the whole list, so the list and every element must be
     * Serializable or writeObject throws NotSerializableException. Callers catch that before
     * putString runs, so the stored value stays unchanged.
     */
    private static String SceneList2String(List savePostickList) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(
                baos);
        oos.writeObject(savePostickList);
        // The platform charset is enough here because Base64 output is plain ASCII, and the line
        // breaks that Base64.DEFAULT inserts are accepted again by decode().
        String sceneListString = new String(
                Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        oos.close();
        return sceneListString;
    }

    public static <T> ArrayList<T> getStickTypeList() {
        SharedPreferences sp = getPreferences();
        // There is no empty check here, unlike getStickList. A missing key gives "", which decodes
        // to zero bytes, so the ObjectInputStream constructor throws, the stack trace is printed
        // and null is returned.
        String postickList = sp.getString("posticklist", "");
        ArrayList<T> bookList = null;
        try {
            // This unchecked cast succeeds for any stored ArrayList whatever its element type. A
            // stored List of another class throws ClassCastException, which the catch turns into
            // null.
            bookList = (ArrayList<T>) String2SceneList(postickList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookList;
    }

    public static <T> void saveStickTypeList(ArrayList<T> posticklist) {
        SharedPreferences sp = getPreferences();
        SharedPreferences.Editor editor = sp.edit();
        // In SharedPreferences, putString with null removes the key. A null list therefore clears
        // the entry, and the next getStickTypeList returns null through its failure path.
        if (posticklist == null) {
            editor.putString("posticklist", null);
            editor.commit();
            return;
        }
        try {
            editor.putString("posticklist", SceneList2String(posticklist));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通用贴纸
    public static <T> ArrayList<T> getCommonStickList() {
        return getStickList("MaskFilter");
    }

    public static <T> void saveCommonStickList(ArrayList<T> sticklist) {
        saveStickList("MaskFilter", sticklist);
    }

    public static <T> void saveRecommendStickList(ArrayList<T> sticklist) {
        saveStickList("recommend_sticklist_key", sticklist);
    }

    public static <T> ArrayList<T> getRecommendStickList() {
        return getStickList("recommend_sticklist_key");
    }

    /**
     * Shared by the common and recommended sticker lists, each under its own key in the default
     * file. Returns null when the value is absent, empty or cannot be decoded, so callers must
     * handle null as well as an empty list.
     */
    public static <T> ArrayList<T> getStickList(String key) {
        SharedPreferences sp = getPreferences();
        String postickList = sp.getString(key, "");
        ArrayList<T> bookList = null;
        // Checking for empty before decoding lets a missing key return null without printing a
        // stack trace.
        if (postickList != null && !postickList.equals("")) {
            try {
                bookList = (ArrayList<T>) String2SceneList(postickList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bookList;
    }

    /**
     * A null list is serialized as a null object instead of being removed, so the entry is
     * non-empty and getStickList later reads it back as null. Any serialization failure leaves the
     * old value in place.
     */
    public static <T> void saveStickList(String key, ArrayList<T> sticklist) {
        SharedPreferences sp = getPreferences();
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putString(key, SceneList2String(sticklist));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存发现页数据
     *
     * @param list
     */
    public static <T> void saveDiscoveryList(ArrayList<T> list) {
        // Same serialize-and-commit path as saveStickList, under "discovery_data_key", which
        // getCachedDiscoveryList reads back.
        SharedPreferences sp = getPreferences();
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putString("discovery_data_key", SceneList2String(list));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取发现页缓存的数据
     *
     * @param <T>
     * @return
     */
    public static <T> ArrayList<T> getCachedDiscoveryList() {
        SharedPreferences sp = getPreferences();
        String discoveryList = sp.getString("discovery_data_key", "");
        ArrayList<T> disList = null;
        if (discoveryList != null && !discoveryList.equals("")) {
            try {
                disList = (ArrayList<T>) String2SceneList(discoveryList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return disList;
    }

    /**
     * 保存分类数据，缓存。
     *
     * @param list
     */
    public static <T> void saveCheckedDiscoveryList(ArrayList<T> list) {
        // Stored under "checked_discovery_key", a different key from the cached discovery list, so
        // saving one never overwrites the other.
        SharedPreferences sp = getPreferences();
        SharedPreferences.Editor editor = sp.edit();
        try {
            String key = "checked_discovery_key";
            editor.putString(key, SceneList2String(list));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取分类数据
     *
     * @return
     */
    public static <T> ArrayList<T> getCheckedDiscoveryList() {
        SharedPreferences sp = getPreferences();
        String key = "checked_discovery_key";
        String discoveryList = sp.getString(key, "");
        ArrayList<T> disList = null;
        if (discoveryList != null && !discoveryList.equals("")) {
            try {
                disList = (ArrayList<T>) String2SceneList(discoveryList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return disList;
    }

    /**
     * 是否查看过规则
     *
     * @param key
     * @return
     */
    public static boolean haveShownRules(String key) {
        // Reads the default file with false as the default, so a key never passed to
        // saveHaveShownRules counts as not yet shown.
        SharedPreferences sp = getPreferences();
        return sp.getBoolean(key, false);
    }

    /**
     * 保存查看过一次规则的
     *
     * @param key
     */
    public static void saveHaveShownRules(String key) {
        // Only ever stores true; clearing it takes removeDefaultPreference or reset().
        SharedPreferences sp = getPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * 记录已点击我的tab
     */
    public static void saveClickedMyTab(String key) {
        // Stored the same way as saveHaveShownRules, as true under a caller-given key in the
        // default file, so the two pairs share one key space.
        SharedPreferences sp = getPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, true);
        editor.commit();

    }

    public static boolean clickedMyTab(String key) {
        SharedPreferences sp = getPreferences();
        return sp.getBoolean(key, false);
    }

    //设置免流状态缓存
    public static void setFreeVideoStatus(String key, boolean status) {
        if (BaseApp.getInstance() != null) {
            // Free-status flags have their own multi-process file, so reset() and the default-file
            // removers leave them untouched.
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_freestatus", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putBoolean(key, status);
            editor.commit();
        }
    }


    //根据key获取免流状态
    public static boolean getFreeVideoStatus(String key, boolean def) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_freestatus", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getBoolean(key, def);
        }
        return def;
    }

    /**
     * 设置小卡是否已读
     *
     * @param key
     * @param status
     */
    public static void setStateCardRead(String key, int status) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_statecardread", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt(key, status);
            editor.commit();
        }
    }

    /**
     * 小卡 tips 状态
     *
     * @param key
     * @param def
     * @return
     */
    public static int getStateCardRead(String key, int def) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_statecardread", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getInt(key, def);
        }
        return def;
    }

    public static void setRebangPromapState(String key, long state) {
        if (BaseApp.getInstance() != null) {
            // Stored as a long in its own file, while setSameCityPromapState stores an int in
            // another file, so each getter must be paired with its own setter.
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_rebang_promap_state", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putLong(key, state);
            editor.commit();
        }
    }

    public static long getRebangPromapState(String key, long def) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_rebang_promap_state", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getLong(key, def);
        }
        return def;
    }

    public static void setSameCityPromapState(String key, int state) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_samecity_promap_state", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt(key, state);
            editor.commit();
        }
    }

    /**
     * The parameter named state is the default returned when the key or the application object is
     * missing.
     */
    public static int getSamecityPromapState(String key, int state) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_samecity_promap_state", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getInt(key, state);
        }
        return state;
    }

    /**
     * 我的视频信息的时间
     */

    public static void setMyVideoInfoTimeParmap(String key, long timeParmap) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_my_video_info", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putLong(key, timeParmap);
            editor.commit();
        }
    }

    public static long getMyVideoInfoTimeParmap(String key, long def) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_my_video_info", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getLong(key, def);
        }
        return def;
    }

    public static void setVersionCode(String key, int state) {
        if (BaseApp.getInstance() != null) {
            // "preference_first_start" is shared by the version code, volume intro, first-install,
            // overlay-install and introduce-show helpers. Caller keys here must not be
            // "first_install", "overlay_install" or "introduce_show". Otherwise an int would
            // replace a boolean flag, and the boolean getter would then throw ClassCastException.
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_first_start", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt(key, state);
            editor.commit();
        }
    }

    // 音量介绍

    public static boolean getIntroduceVoluem(String key, boolean state) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_first_start", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getBoolean(key, state);
        }
        return state;
    }


    public static void setIntroduceVoluem(String key, boolean status) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_first_start", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putBoolean(key, status);
            editor.commit();
        }
    }


    //上次打开APP的版本号
    public static int getVersionCode(String key, int state) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_first_start", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getInt(key, state);
        }
        return state;
    }

    //是否是第一次安装
    public static void setFirstInstall(boolean first) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_first_start", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            // Fixed key in the shared first-start file; getFirstInstall reads false until this
            // stores true.
            editor.putBoolean("first_install", first);
            editor.commit();
        }
    }

    //获得是否是第一次安装
    public static boolean getFirstInstall() {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_first_start", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getBoolean("first_install", false);
        }
        return false;
    }

    //是否是覆盖安装
    public static void setOverlayInstall(boolean first) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_first_start", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putBoolean("overlay_install", first);
            editor.commit();
        }
    }

    //获得是否是覆盖安装
    public static boolean getOverlayInstall() {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_first_start", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getBoolean("overlay_install", false);
        }
        return false;
    }

    //whether first show 新功能说明页
    public static void setIntroduceShow(boolean first) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_first_start", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putBoolean("introduce_show", first);
            editor.commit();
        }
    }

    //get whether first show 新功能说明页
    public static boolean getIntroduceShow() {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_first_start", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getBoolean("introduce_show", false);
        }
        return false;
    }

    //是否显示向导页
    public static void setGuideUser(String key, boolean first) {
        if (BaseApp.getInstance() != null) {
            // "preference_guideuse_start" also holds the notification timestamps and the fixed key
            // "start_num", so caller keys for guide flags must differ from those.
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guideuse_start", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putBoolean(key, first);
            editor.commit();
        }
    }

    public static boolean getGuideUser(String key) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guideuse_start", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getBoolean(key, false);
        }
        return false;
    }

    //打开通知弹窗时间
    public static void setOpenNotificationTimeParmap(String key, long timeParmap) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guideuse_start", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putLong(key, timeParmap);
            editor.commit();
        }
    }

    public static long getOpenNotificationTimeParmap(String key, long def) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guideuse_start", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getLong(key, def);
        }
        return def;
    }

    /******************** 向导页用户选择的兴趣 ***************************/

    public static void setSelectInterest(String key, String value) {
        if (BaseApp.getInstance() != null) {
            // Interest selections and their sort order are kept in two files,
            // "preference_guidinterst" and "preference_guidinterstsort", and each is cleared by
            // its own method.
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guidinterst", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getSelectInterest(String key, String value) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guidinterst", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getString(key, value);
        }
        return value;
    }

    public static void cleanSelectInterest() {
        if (BaseApp.getInstance() != null) {

            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guidinterst", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            // Removes every key in the interest file, not just one key written by
            // setSelectInterest.
            editor.clear();
            editor.commit();
        }
    }


    /***
     * 用户选择的兴趣排序
     */
    public static void setSelectInterestSort(String key, String value) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guidinterstsort", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getSelectInterestSort(String key, String value) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guidinterstsort", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getString(key, value);
        }
        return value;
    }

    public static void cleanSelectInterestSort() {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guidinterstsort", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.clear();
            editor.commit();
        }
    }


    /********************* 版本新功能更新 **********************/

    public static void setNewVersionCode(String key, int state) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_version", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt(key, state);
            editor.commit();
        }
    }


    public static int getNewVersioncode(String key, int state) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_version", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getInt(key, state);
        }
        return state;
    }

    public static void setCacheVideoInfo(String key, boolean state) {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("cachevideo_info", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putBoolean(key, state);
            editor.commit();
        }
    }


    public static boolean getCacheVideoInfo(String key, boolean info) {
        if (BaseApp.getInstance() != null) {

            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("cachevideo_info", Context.MODE_MULTI_PROCESS);
            return mSettingPref.getBoolean(key, info);
        }
        return info;
    }

    //打开应用的次数
    public static void setOpenMiaopai(int x) {
        if (BaseApp.getInstance() != null) {

            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guideuse_start", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            // Stores the given value under the fixed key "start_num"; this method does no counting
            // of its own.
            editor.putInt("start_num", x);
            editor.commit();
        }
    }

    public static int getOpenMiaopai() {
        if (BaseApp.getInstance() != null) {
            SharedPreferences mSettingPref = BaseApp.getInstance().getSharedPreferences("preference_guideuse_start", Context.MODE_MULTI_PROCESS);
            // Defaults to 1 rather than 0, so an unset count reads as one start.
            return mSettingPref.getInt("start_num", 1);
        }
        return 1;
    }


    /*********************** 多进程SharedPreferences start ***************************/

    public static String getSharePreference(Context context, String preference, String key) {
        // Only this getter accepts a null context: it falls back to the application object and
        // returns "" when that is missing too. The other context-taking helpers call
        // getSharedPreferences on the context directly and need it to be non-null.
        if (context == null) {
            if (BaseApp.getInstance() == null)
                return "";

            context = BaseApp.getInstance();
        }

        SharedPreferences mSettingPref = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
        return mSettingPref.getString(key, "");
    }

    /**
     * Returns 0 for a missing key, so a stored 0 and an absent key look the same;
     * getSharePreferenceLongDefault lets the caller choose the default.
     */
    public static long getSharePreferenceLong(Context context, String preference, String key) {
        SharedPreferences mSettingPref = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
        return mSettingPref.getLong(key, 0);
    }


    public static int getSharePreferenceInt(Context context, String preference, String key) {
        SharedPreferences mSettingPref = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
        return mSettingPref.getInt(key, 0);
    }

    /**
     * When the key is missing, this writes defaultValue first and then reads through the
     * three-argument overload. Example: with the key absent and defaultValue true, it stores and
     * returns true, and a later call passing false still returns true because the key now exists.
     * The first default passed wins, and a read can cause a write.
     */
    public static boolean getSharePreferenceBoolean(Context context, String preference, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
        if (!sharedPreferences.contains(key)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, defaultValue);
            editor.commit();
        }
        return getSharePreferenceBoolean(context, preference, key);
    }


    public static boolean getSharePreferenceBoolean(Context context, String preference, String key) {
        SharedPreferences mSettingPref = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
        return mSettingPref.getBoolean(key, false);
    }

    public static boolean isWeiboDawangCard(Context context) {
        // Starting at true makes a null context return true.
        boolean dawangCard = true;

        // Becomes false when the binding flag in the "setting" file is false or Wi-Fi is
        // available; the result is true only when the flag is set and there is no Wi-Fi. The flag
        // is read with default false, which also writes false into the file on the first call.
        if (null != context && (!AppPreferences.getSharePreferenceBoolean(context, "setting", "isBindWeibowangka", false) || NetworkUtils.isWifiAvailable(context))) {
            dawangCard = false;
        }


        return dawangCard;
    }

    //remove
    public static void removeSharePreference(Context context, String preference, String key) {
        // Needs a non-null context, unlike putSharePreference, which does nothing when the context
        // is null.
        SharedPreferences mSettingPref = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mSettingPref.edit();
        editor.remove(key);
        editor.commit();

    }

    //String
    public static void putSharePreference(Context context, String preference, String key, String value) {
        if (context != null) {
            SharedPreferences mSettingPref = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    //boolean
    public static void putSharePreference(Context context, String preference, String key, boolean value) {
        if (context != null) {
            SharedPreferences mSettingPref = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putBoolean(key, value);
            // The String and int overloads commit, but this one uses apply(), so the write reaches
            // disk later and another process reloading the file may briefly see the old value.
            editor.apply();
        }
    }

    //int
    public static void putSharePreference(Context context, String preference, String key, int value) {
        if (context != null) {
            SharedPreferences mSettingPref = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }


    public static long getSharePreferenceLongDefault(Context context, String preference, String key, long defaultValue) {
        SharedPreferences mSettingPref = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
        return mSettingPref.getLong(key, defaultValue);
    }


    /**
     * Works like the three-argument getSharePreference except that the context must be non-null.
     */
    public static String getSharePreferenceStringDefaultString(Context context, String preference, String key) {
        SharedPreferences mSettingPref = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
        return mSettingPref.getString(key, "");
    }


    public static int getSharePreferenceInt(Context context, String preference, String key, int defaultValue) {
        SharedPreferences mSettingPref = context.getSharedPreferences(preference, Context.MODE_MULTI_PROCESS);
        return mSettingPref.getInt(key, defaultValue);
    }

    public static void removeSharePreference(Context context, String preference) {
        // Removes all keys from the named file in one commit, unlike the three-argument overload,
        // which removes a single key.
        SharedPreferences pref = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }


    /*********************** 多进程SharedPreferences end ***************************/


}
