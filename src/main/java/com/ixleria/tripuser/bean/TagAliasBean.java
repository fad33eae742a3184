/*
 * Mutable holder filled through setters. TagAliasOperatorHelper skips it unless isAliasAction is
 * true, and reads alias only for the set action; the delete action needs no alias.
 */
package com.ixleria.tripuser.bean;

/** One push alias operation for TagAliasOperatorHelper: action 2 sets the alias, 3 deletes it. */
public class TagAliasBean {
    private int action;
    private String alias;
    private boolean isAliasAction;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isAliasAction() {
        return isAliasAction;
    }

    public void setAliasAction(boolean aliasAction) {
        isAliasAction = aliasAction;
    }
}
