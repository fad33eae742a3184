/*
 * Base class for tab fragments. onCreateView inflates getLayoutId without attaching it to the
 * container and passes the view to initView. onMyShow runs when the fragment is shown again
 * through a hide/show transaction; the first display does not trigger it. getToken and
 * permissionSetting go through the host activity.
 */
package com.ixleria.tripuser.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixleria.tripuser.utils.SPUtils;

/**
 * A tab of the main screen: inflates its layout and hands it to initView; onMyShow runs each time it is shown.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onMyShow();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    public void onMyShow() {
    }

    public String getToken() {
        // getActivity returns null while the fragment is detached, so call this only while the
        // fragment is attached.
        return (String) SPUtils.getParam(getActivity(), "token", "");
    }

    public void permissionSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }
}
