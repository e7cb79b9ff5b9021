/*
 * Process-wide store of question and answer id pairs in one private SharedPreferences file.
 * initPref must run once before getIns, which returns null until then; later initPref calls keep
 * the first instance. Each kind of key gets its own suffix, so putAnswerId("42", "7") writes
 * "42_answerid", and the same id can also be stored as "42_questionid" without a clash.
 */
package com.gensee.glivesdk.holder.qa.impl;

import android.content.Context;
import android.content.SharedPreferences;

public class QaSharePerference {

    private SharedPreferences preferences;
    private static QaSharePerference Ins;
    private static final String PREF_NAME = "qa_gensee_web_cast";

    private QaSharePerference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void initPref(Context context) {
        synchronized (QaSharePerference.class) {
            if (null == Ins) {
                Ins = new QaSharePerference(context);
            }
        }
    }

    public static QaSharePerference getIns() {
        return Ins;
    }


    /**
     * 保存父问题ID
     */
    public synchronized boolean putAnswerId(String answerId, String value) {
        if (null == preferences) {
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded.
        return preferences.edit().putString(answerId + "_answerid", value).commit();
    }

    public synchronized String getAnswerId(String answerId) {
        if (null == preferences) {
            return "";
        }
        return preferences.getString(answerId + "_answerid", "");
    }

    public synchronized boolean putQuestionId(String questionId, String value) {
        if (null == preferences) {
            return false;
        }
        return preferences.edit().putString(questionId + "_questionid", value).commit();
    }

    public synchronized String getQuestionId(String questionId) {
        if (null == preferences) {
            return "";
        }
        return preferences.getString(questionId + "_questionid", "");
    }

    public synchronized void clear() {
        if (null == preferences) {
            return ;
        }
        // Removes every entry in the file, both kinds of ids.
        preferences.edit().clear().commit();
    }
}
