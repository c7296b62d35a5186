/*
 * Shows a long toast, first through a static showLongToast on a class loaded by name, and
 * otherwise through the platform Toast. loadToastClass must run before showToast for the
 * reflective path to be tried; a failed load leaves the field null, so a later call tries again.
 */
package com.quatetec.plugin.utils.w;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.quatetec.plugin.m.ReflectUtils;
import com.quatetec.plugin.utils.AppUtils;
import com.quatetec.plugin.utils.ThreadUtils;

public class ToastUtils {

    private static Class<?> toastClass;

    public static void loadToastClass(Context context) {
        if(toastClass == null){
            try {
                // ReflectUtils.decode turns the stored string into the class name to load.
                String className = ReflectUtils.decode("Y29tLnN0YXJyeS5iYXNlLnV0aWwuU2FmZVRvYXN0");
                toastClass = context.getClassLoader().loadClass(className);
            }catch (Throwable t){
            }
        }
    }

    public static void showToast(final String message) {
        final Context context = AppUtils.getContext();
        boolean shown = false;
        if(toastClass != null) {
            try {
                // Any Throwable here leaves shown false, so the platform toast is used instead.
                ReflectUtils.invokeStatic(null, toastClass, "showLongToast", new Object[]{context, message});
                shown = true;
            } catch (Throwable t) {
            }
        }
        if (!shown) {

            // Off the main looper's thread, the toast is handed to ThreadUtils.postDelayed with
            // zero delay instead of being shown directly.
            if(Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                }, 0L);
            }else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

}
