// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no Maven registry here serves.
// Written from the app's calls: the headless fragment through which RxPermissions asks the
// Android runtime for permissions and receives the answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {
    private final Map<Integer, ObservableEmitter<Boolean>> pending = new HashMap<>();
    private int nextRequestCode = 1;
    private boolean logging;

    void ask(String[] permissions, ObservableEmitter<Boolean> emitter, boolean logging) {
        this.logging = logging;
        int requestCode = nextRequestCode;
        // Small codes (1..200): the fragment API takes only the lower 16 bits.
        nextRequestCode = nextRequestCode % 200 + 1;
        pending.put(requestCode, emitter);
        requestPermissions(permissions, requestCode);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ObservableEmitter<Boolean> emitter = pending.remove(requestCode);
        if (emitter == null) {
            return;
        }
        boolean allGranted = grantResults.length == permissions.length && permissions.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (logging) {
            Log.d(RxPermissions.TAG, "result " + Arrays.toString(permissions) + " -> "
                    + Arrays.toString(grantResults));
        }
        emitter.onNext(allGranted);
        emitter.onComplete();
    }
}
