/*
 * Wraps one Android preferences file in typed save and read pairs for app settings: display
 * switches, start-up and home picture data, share content, login fields and many layout style
 * numbers. The file is opened once per instance, and a single Editor is kept for all writes. Each
 * save commits immediately and synchronously, and each read returns a fixed default when its key
 * is absent. The three key readers return constant strings and do not touch the file.
 */
package com.solvefen.news.app;

import android.content.Context;

import com.solvefen.news.myUtils.CommonUtils;

/**
 * This class has the same name as the Android interface, so its fields spell out
 * android.content.SharedPreferences in full.
 */
public class SharedPreferences {

    private android.content.SharedPreferences sharedPreferences;
    /**
     * One editor is shared by every save method, and because each put is followed by commit, no
     * change is left pending between calls.
     */
    private android.content.SharedPreferences.Editor editor;

    public SharedPreferences (Context c){
        // In a newly built instance the field is still null here, so every construction opens the
        // file and creates the editor.
        if (sharedPreferences == null) {
            // The file name is the current process name looked up through
            // MainApplication.mContext, and c is used only to open the file; MODE_PRIVATE limits
            // the file to this app.
            sharedPreferences = c.getSharedPreferences(CommonUtils.getCurrentProcessName(MainApplication.mContext), Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }
    }

    public void clear() {
        // Removes every key, after which each read returns its default; for example,
        // readFirstInstall gives "1" and readIsVoice gives true.
        editor.clear().commit();
    }

    public String readJuHeKey() {
        // Returns a fixed string and reads no preference key.
        return "YOUR_JUHE_KEY";
    }

    public String readShowApiId() {
        return "YOUR_SHOWAPI_APP_ID";
    }

    public String readShowApiKey() {
        return "YOUR_SHOWAPI_KEY";
    }

    public void saveOpen(boolean s) {
        // commit writes on the calling thread and returns whether it succeeded; that result is
        // ignored here.
        editor.putBoolean("isOpen", s).commit();
    }
    public boolean readOpen() {
        return sharedPreferences.getBoolean("isOpen", false);
    }

    /**
     * Takes a boxed Boolean, which is unboxed when passed to putBoolean, so null throws.
     */
    public void save5S(Boolean s) {
        editor.putBoolean("is5S", s).commit();
    }
    public boolean read5S() {
        return sharedPreferences.getBoolean("is5S", false);
    }

    public void save5SMode(int s) {
        editor.putInt("mode_5s", s).commit();
    }
    public int read5SMode() {
        // Int settings in this class default to 1 when never saved, so 1 is also what they read
        // after clear().
        return sharedPreferences.getInt("mode_5s", 1);
    }

    public void save5SUri(String s) {
        editor.putString("5SUri", s).commit();
    }
    public String read5SUri() {
        // String reads like this one return "" when unset, so an unset value cannot be told apart
        // from a saved empty one.
        return sharedPreferences.getString("5SUri", "");
    }

    public void save5SUrl(String s) {
        editor.putString("5SUrl", s).commit();
    }
    public String read5SUrl() {
        return sharedPreferences.getString("5SUrl", "");
    }

    public void save5SGo(String s) {
        editor.putString("Go_5s", s).commit();
    }
    public String read5SGo() {
        return sharedPreferences.getString("Go_5s", "");
    }


    public void saveOpenHomePic(boolean s) {
        editor.putBoolean("isHomePic", s).commit();
    }
    public boolean readOpenHomePic() {
        return sharedPreferences.getBoolean("isHomePic", false);
    }

    public void saveHomeMode(int s) {
        editor.putInt("mode_home", s).commit();
    }
    public int readHomeMode() {
        return sharedPreferences.getInt("mode_home", 1);
    }

    public void saveHomePicUri(String s) {
        editor.putString("HomePicUri", s).commit();
    }
    public String readHomePicUri() {
        return sharedPreferences.getString("HomePicUri", "");
    }

    public void saveHomePicUrl(String s) {
        editor.putString("HomePicUrl", s).commit();
    }
    public String readHomePicUrl() {
        return sharedPreferences.getString("HomePicUrl", "");
    }

    public void saveHomePicGo(String s) {
        editor.putString("HomePicGo", s).commit();
    }
    public String readHomePicGo() {
        return sharedPreferences.getString("HomePicGo", "");
    }

    public void saveShare(Boolean s) {
        editor.putBoolean("isShare", s).commit();
    }
    public boolean readShare() {
        return sharedPreferences.getBoolean("isShare", false);
    }

    public void saveSharePic(String s) {
        editor.putString("SharePic", s).commit();
    }
    public String readSharePic() {
        return sharedPreferences.getString("SharePic", "");
    }

    public void saveSharePicUrl(String s) {
        editor.putString("SharePicUrl", s).commit();
    }
    public String readSharePicUrl() {
        return sharedPreferences.getString("SharePicUrl", "");
    }
    public void saveShareText(String s) {
        editor.putString("ShareText", s).commit();
    }
    public String readShareText() {
        return sharedPreferences.getString("ShareText", "");
    }

    public void saveFirstInstall(String s) {
        editor.putString("firstInstall", s).commit();
    }
    /**
     * Unlike the other strings, this defaults to "1", so a new or cleared file reads "1" until
     * some other value is saved.
     */
    public String readFirstInstall() {return sharedPreferences.getString("firstInstall", "1");}

    public void saveAutoLogin(String s) {
        editor.putString("AutoLogin", s).commit();
    }
    public String readAutoLogin() {
        return sharedPreferences.getString("AutoLogin", "");
    }

    public void savePhone(String s) {
        editor.putString("Phone", s).commit();
    }
    public String readPhone() {
        return sharedPreferences.getString("Phone", "");
    }

    public void saveLoginPwd(String loginPwd) {
        // The value is written exactly as passed.
        editor.putString("loginPwd", loginPwd).commit();
    }
    public String readLoginPwd() {
        return sharedPreferences.getString("loginPwd", "");
    }

    /**
     * The whole collection is kept as one string under "collection"; any structure inside it is
     * left to callers.
     */
    public void saveCollection(String s) {
        editor.putString("collection", s).commit();
    }
    public String readCollection() {
        return sharedPreferences.getString("collection", "");
    }

    public void saveIsYaoyiyao(boolean s) {
        editor.putBoolean("yaoyiyao", s).commit();
    }
    public boolean readIsYaoyiyao() {
        // This defaults to true, as does "voice", while every other boolean here defaults to
        // false.
        return sharedPreferences.getBoolean("yaoyiyao", true);
    }

    public void saveIsVoice(boolean s) {
        editor.putBoolean("voice", s).commit();
    }
    public boolean readIsVoice() {
        return sharedPreferences.getBoolean("voice", true);
    }

    public void saveBall(int i) {
        // Style numbers are stored as raw ints with no range check, so the saved value is returned
        // unchanged.
        editor.putInt("ball_style", i).commit();
    }
    public int readBall() {
        return sharedPreferences.getInt("ball_style", 1);
    }

    public void saveHistoryStyle(int i) {
        editor.putInt("history_style", i).commit();
    }
    public int readHistoryStyle() {
        return sharedPreferences.getInt("history_style", 1);
    }

    public void saveNewsTab(int i) {
        editor.putInt("newsTab", i).commit();
    }
    public int readNewsTab() {
        return sharedPreferences.getInt("newsTab", 1);
    }

    public void saveMine(int i) {
        editor.putInt("mine", i).commit();
    }
    public int readMine() {
        return sharedPreferences.getInt("mine", 1);
    }

    public void saveMessageList(int i) {
        editor.putInt("messageList", i).commit();
    }
    public int readMessageList() {
        return sharedPreferences.getInt("messageList", 1);
    }

    public void saveMessageItem(int i) {
        editor.putInt("messageItem", i).commit();
    }
    public int readMessageItem() {
        return sharedPreferences.getInt("messageItem", 1);
    }


    public void saveHomeStyle(int i) {
        editor.putInt("home_style", i).commit();
    }
    public int readHomeStyle() {
        return sharedPreferences.getInt("home_style", 1);
    }

    public void saveHomePic(int i) {
        editor.putInt("home_pic", i).commit();
    }
    public int readHomePic() {
        return sharedPreferences.getInt("home_pic", 1);
    }

    public void saveBottomStyle(int i) {
        editor.putInt("bottom_style", i).commit();
    }
    public int readBottomStyle() {
        return sharedPreferences.getInt("bottom_style", 1);
    }

    public void saveResultStyle(int i) {
        editor.putInt("result_style", i).commit();
    }
    public int readResultStyle() {
        return sharedPreferences.getInt("result_style", 1);
    }

    public void saveDetailStyle(int i) {
        editor.putInt("detail_style", i).commit();
    }
    public int readDetailStyle() {
        return sharedPreferences.getInt("detail_style", 1);
    }


    public void saveShowAllTicket(boolean s) {
        editor.putBoolean("show_all_ticket", s).commit();
    }
    public boolean readShowAllTicket() {
        return sharedPreferences.getBoolean("show_all_ticket", false);
    }

    public void saveCollectionStyle(int i) {
        editor.putInt("collection_style", i).commit();
    }
    public int readCollectionStyle() {
        return sharedPreferences.getInt("collection_style", 1);
    }


}
