package com.ixleria.tripuser.base;

/**
 * A fragment that is one page of a list screen; it is laid out as any other fragment of the app.
 */
public abstract class BaseItemFragment extends BaseFragment {
}
