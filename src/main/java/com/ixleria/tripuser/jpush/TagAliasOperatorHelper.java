/*
 * An eager singleton. handleAction returns at once for a null bean or for one not flagged as an
 * alias action, and it ignores action codes other than ACTION_SET and ACTION_DELETE.
 */
package com.ixleria.tripuser.jpush;

import android.content.Context;

import com.ixleria.tripuser.bean.TagAliasBean;

import cn.jpush.android.api.JPushInterface;

/** Runs push alias operations: ACTION_SET binds this device to the alias, ACTION_DELETE unbinds it. */
public class TagAliasOperatorHelper {
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (bean == null || !bean.isAliasAction()) {
            return;
        }
        if (bean.getAction() == ACTION_SET) {
            // sequence is handed to JPush, which reports the outcome later under the same number.
            JPushInterface.setAlias(context, sequence, bean.getAlias());
        } else if (bean.getAction() == ACTION_DELETE) {
            JPushInterface.deleteAlias(context, sequence);
        }
    }
}
