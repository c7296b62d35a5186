/*
 * Shows a guide row whose tip text offers to open or install the mobile app, depending on whether
 * its package is installed. Clicking the text records today's display through the MobileModel from
 * MobileModelHolder. It then either launches the app and hides this view, or downloads the APK
 * from the model's URL, showing percentage progress in the same text and installing at 100. Every
 * constructor calls add, so the view is ready once it is constructed.
 */
package com.qy.kktv.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.kktv.R;
import com.qy.kktv.home.utils.AppInstallUtils;

import java.io.File;
import java.text.DecimalFormat;

import unnamed.ApkDownloadTask;
import unnamed.DownloadCallback;

public class MobileMaskGuide extends LinearLayout {

    /**
     * Set when a download starts and cleared only on failure, so repeated clicks during or after a
     * successful download start no new task.
     */
    private boolean isDownloading = false;
    private View guideView;
    private MobileModelHolder guideModel = null;
    private TextView tipText;

    public MobileMaskGuide(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        add(context);
    }

    public MobileMaskGuide(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        add(context);
    }

    public MobileMaskGuide(Context context) {
        super(context);
        add(context);
    }

    private void downloadApk() {
        if (!isDownloading) {
            isDownloading = true;
            ApkDownloadTask apkDownloadTask = new ApkDownloadTask(getContext());
            apkDownloadTask.setDdCall(new DownloadCallback() {
                @Override
                public void downloadPro(float progress, File file) {
                    // Zero progress is not shown, and "#.00" keeps two decimals with no leading
                    // zero: 42.5 shows "下载42.50%" and 0.5 shows "下载.50%".
                    if (progress > 0.0f) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.00");
                        tipText.setText("下载" + decimalFormat.format(progress) + "%");
                    }
                    // Calls the installer on each progress callback at or above 100, not just the
                    // first.
                    if (progress >= 100.0f) {
                        AppInstallUtils.installApp(getContext(), file);
                    }
                }

                @Override
                public void downloadFail(Exception exception) {
                    isDownloading = false;
                    tipText.setText("下载失败");
                }
            });

            apkDownloadTask.execute(guideModel.getModel().getApkUrl());
        }
    }

    public void add(final Context context) {
        // With a null context, guideModel, the layout and tipText stay unset and no click handler
        // is attached.
        if (context == null) {
            return;
        }
        guideModel = new MobileModelHolder(context);

        guideView = LayoutInflater.from(context).inflate(R.layout.layout_mobile_guide, this);

        tipText = guideView.findViewById(R.id.tip_edit);

        // The label reflects the install state only at construction; the click handler checks
        // again through getLaunchIntent.
        if (AppInstallUtils.isInstalled(this.getContext(), "com.supertv.mobile.hdkan")) {
            tipText.setText("打开手机版");
        } else {
            tipText.setText("安装手机版");
        }

        tipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before launching or downloading, so the guide counts as shown for the
                // day on either path.
                guideModel.getModel().recordShow();
                Intent intent = AppInstallUtils.getLaunchIntent(context, "com.supertv.mobile.hdkan");

                if (intent != null) {
                    getContext().startActivity(intent);
                    setVisibility(View.GONE);
                } else {
                    downloadApk();
                }
            }
        });
    }
}
