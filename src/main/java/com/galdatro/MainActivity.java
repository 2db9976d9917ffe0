/*
 * Runs the drawing board screen. Toolbar buttons drive a SketchView through stroke and eraser
 * modes, undo and redo, clearing, and saving, opening or sharing images, and a banner ad fills the
 * bottom container. The stroke and eraser popups are inflated once in onCreate and reused. Their
 * seek bars go through applyStrokeSize, which resizes the preview circle and the view's brush, and
 * the color picker sends each color straight to the view. Save, open and share first check the
 * write-storage permission; when it is missing they request it with a code that
 * onRequestPermissionsResult maps back to the same action. A shake listener is registered in
 * onResume and removed in onPause, and a strong shake offers to clear the board.
 */
package com.galdatro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.galdatro.ad.AdSdkInitializer;
import com.galdatro.ad.DislikeDialog;
import com.galdatro.storage.AppPreferences;
import com.galdatro.storage.DrawboardStorage;
import com.galdatro.storage.FileShareUtil;
import com.galdatro.storage.ViewAlphaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Passes itself to SketchView.setOnDrawChangedListener so the view can call onRefresh, which
 * updates how bright the undo and redo buttons look.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements

        GridRefreshListener {
    private SketchView sketchView;

    private ImageView strokeButton;
    private ImageView eraserButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView eraseAllButton;
    private ImageView cpuButton;
    private ImageView moreButton;
    /**
     * Holds whichever ad view is showing. Every ad path empties it before adding its own view, so
     * at most one banner stays visible.
     */
    private RelativeLayout bannerContainer;

    /**
     * A new popup is created on each showMoreMenu call. MoreMenuClickListener dismisses through
     * this field, so it must point at the popup currently on screen.
     */
    private PopupWindow moreMenu;

    /**
     * Set in initAds. screenWidthDp is the pixel width divided by density; for example, 1080 px at
     * density 3.0 gives 360, which is the width requested for the express banner.
     */
    int screenWidth;
    int screenWidthDp;
    float density;

    /**
     * Time of the previous back press. It starts at zero, so the first press always shows the exit
     * toast instead of leaving.
     */
    private long lastBackTime;

    /**
     * Raw seek bar progress for each mode, not pixel sizes. showPenPopup puts these values back
     * into the bar when a popup reopens.
     */
    private int strokeWidth;
    private int eraserWidth;

    private View strokePopupView, eraserPopupView;
    private ImageView strokePreview, eraserPreview;
    /**
     * Intrinsic width of the circle drawable, which is the preview diameter at progress 100 and
     * the scale for every brush size.
     */
    private int circleSize;

    private ColorPicker colorPicker;
    /**
     * Stroke color when the pen popup opened. The dismiss listener compares the current color
     * against it.
     */
    private int oldColor;


    TTAdNative adNative;
    private TTNativeExpressAd expressAd;

    /**
     * 触发频率
     */
    private static final int mUpdateShakeFreqency = 70;
    /**
     * 触发阀值
     */
    private static final int mUpdateShakeSpeedShold = 40;
    private SensorManager sensorManager;// 传感器管理器
    private Sensor sensor;// 加速度传感器

    private UnifiedBannerView bannerView = null;

    /**
     * Failure counter shared by the express-ad retry path and the fallback banner's retry path.
     * Each path resets it to zero on success.
     */
    private int expressFailCount = 0;
    private int bannerFailCount = 0;
    /**
     * True after a gallery image is loaded and false again after a clear. It decides whether
     * sharing may fall back to the opened bitmap, and which saved-mark method save and share call.
     */
    private boolean fromOpenedFile = false;


    public AppPreferences prefs = null;

    /**
     * Each menu item dismisses the popup before acting. Open and share either run at once or
     * request storage permission with codes 1051 and 1052, and onRequestPermissionsResult resumes
     * the same action after a grant.
     */
    private class MoreMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_save:
                    moreMenu.dismiss();
                    confirmSave();
                    break;
                case R.id.more_open:
                    moreMenu.dismiss();

                    List<String> permissionList = new ArrayList<String>();
                    // Only permissions that are still missing go into the request, so an empty
                    // list means the action can run right away.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionList.size() == 0) {
                        openGallery();
                    } else {
                        String[] permissions = new String[permissionList.size()];
                        permissionList.toArray(permissions);
                        requestPermissions(permissions, 1051);
                    }
                    break;
                case R.id.more_setting:
                    moreMenu.dismiss();
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    break;
                case R.id.more_share:
                    moreMenu.dismiss();
                    List<String> permissionList2 = new ArrayList<String>();
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        permissionList2.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionList2.size() == 0) {
                        shareImage();
                    } else {
                        String[] permissions = new String[permissionList2.size()];
                        permissionList2.toArray(permissions);
                        requestPermissions(permissions, 1052);
                    }

                    break;
            }
        }
    }

    /**
     * Set for 1000 ms after a detected shake so one shake gesture opens only one clear dialog.
     */
    private boolean shakeCooldown = false;
    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

        @Override
        public void onSensorChanged(SensorEvent arg0) {
            // Shake handling is skipped entirely unless the preference enables it. The listener
            // stays registered either way.
            if (prefs.isShakeSupported()) {
                long currentTime = System.currentTimeMillis();
                long timeInterval = currentTime - lastShakeTime;

                // Readings are sampled at most once every 70 ms. Events that arrive sooner are
                // ignored and do not move lastShakeTime.
                if (timeInterval >= mUpdateShakeFreqency) {
                    lastShakeTime = currentTime;

                    float x = arg0.values[0];
                    float y = arg0.values[1];
                    float z = arg0.values[2];
                    // The absolute values of all three axes are summed and compared with 40. At
                    // rest, with x≈0, y≈0 and z≈9.8, the sum is about 9.8 and nothing happens. A
                    // jolt such as x=25, y=10, z=12 sums to 47 and triggers a clear prompt.
                    float Alx = (Math.abs(x) + Math.abs(y));
                    float Alz = Math.abs(z);
                    if ((Alx + Alz) > mUpdateShakeSpeedShold) {
                        if(!shakeCooldown) {
                            shakeCooldown = true;
                            // The cooldown is cleared by a delayed post on the main looper, while
                            // the confirmation dialog is shown at once.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shakeCooldown = false;
                                }
                            }, 1000);
                            confirmClear();
                        }
                    }
                }

            }
        }
    };
    /**
     * Starts at zero, so the first accelerometer event always passes the 70 ms interval check.
     */
    private long lastShakeTime;
    private long lastAdLoadTime = 0;

    /**
     * Builds a fresh popup from the attachment_dialog layout on each call and binds the same click
     * listener class to its four entries.
     */
    private void showMoreMenu(View parent) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.attachment_dialog, null);

        moreMenu = new PopupWindow(this);
        moreMenu.setContentView(view);
        moreMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenu.setFocusable(true);
        // A non-null background is given to the focusable popup so that a touch outside it or a
        // back press can dismiss it.
        moreMenu.setBackgroundDrawable(new BitmapDrawable());


        TextView saveButton = ((TextView) view.findViewById(R.id.more_save));
        saveButton.setOnClickListener(new MoreMenuClickListener());

        TextView openButton = ((TextView) view.findViewById(R.id.more_open));
        openButton.setOnClickListener(new MoreMenuClickListener());

        TextView settingsButton = ((TextView) view.findViewById(R.id.more_setting));
        settingsButton.setOnClickListener(new MoreMenuClickListener());

        TextView shareButton = ((TextView) view.findViewById(R.id.more_share));
        shareButton.setOnClickListener(new MoreMenuClickListener());
        // Any exception from showing the menu is swallowed, so a failure just leaves the menu
        // hidden.
        try {
            moreMenu.showAsDropDown(parent);
        } catch (Exception e) {
        }
    }

    /**
     * Mode 0 is the stroke pen and mode 1 is the eraser. The prebuilt popup views are reused, so
     * seek bar position and picker state carry over between openings.
     */
    private void showPenPopup(final View parent, final int mode) {
        final boolean isEraser = mode == 1;

        // The color is captured before the user can change it, so the dismiss listener can tell
        // whether it changed.
        oldColor = colorPicker.getColor();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        PopupWindow popupWindow = new PopupWindow(this);
        View popupView = isEraser ? eraserPopupView : strokePopupView;

        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the color changed, the picker's old center color is set to the previous
                // color so the next opening shows old and new side by side. The current color is
                // then stored in preferences either way.
                if (colorPicker.getColor() != oldColor)
                    colorPicker.setOldCenterColor(oldColor);

                prefs.setColor(colorPicker.getColor());
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(parent);

        // The listener is attached again on each opening. It calls applyStrokeSize with this
        // popup's mode, so dragging resizes only the matching tool.
        SeekBar strokeBar = ((SeekBar) (isEraser ? eraserPopupView.findViewById(R.id.stroke_seekbar) :
                strokePopupView.findViewById(R.id.stroke_seekbar)));
        strokeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyStrokeSize(progress, mode);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Set after the listener is attached, so restoring a value that differs from the bar's
        // position also runs applyStrokeSize.
        strokeBar.setProgress(isEraser ? eraserWidth : strokeWidth);
    }

    // 绑定广告view
    private void bindExpressAd(final TTNativeExpressAd ad) {
        // Only render success does anything here. The rendered view replaces whatever the banner
        // container held.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(view);
            }
        });
        //dislike设置
        setupDislike(ad,false);
        // 下载类广告（交互类型 4）设置下载监听
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    if (!downloadStarted) {
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }
            });
        }
    }

    /**
     * retryHandler is created when the user dislikes an ad. retryRunnable reloads an express
     * banner, and onDestroy removes any pending run.
     */
    Handler retryHandler=null;
    Runnable retryRunnable=new Runnable()
    {
        @Override
        public void run()
        {
            loadExpressAd(getAdCodeId(), screenWidthDp, 60);
        }
    };
    /***
     * 设置广告的不喜欢
     * @param ad
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private void setupDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The custom dialog is used only when the ad offers filter words; otherwise the method
        // returns without attaching any dislike UI.
        if(customStyle)
        {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setFilterListener(new DislikeDialog.FilterWordListener() {
                @Override
                public void onFilterWordSelected(FilterWord filterWord) {
                    // Choosing a filter word in the custom dialog only removes the banner. Unlike
                    // the default path, no reload is scheduled.
                    bannerContainer.removeAllViews();

                }
            });
            dislikeDialog.setPersonalizeListener(new DislikeDialog.PersonalizeListener() {
                @Override
                public void onPersonalizePrompt(PersonalizationPrompt personalizationPrompt) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        }else{
            //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback(MainActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce){
                    // The banner is removed and a new express ad is requested 30000 ms later
                    // through retryRunnable.
                    bannerContainer.removeAllViews();
                    retryHandler=new Handler();
                    retryHandler.postDelayed(retryRunnable, 30000);

                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    private boolean downloadStarted=false;

    /**
     * Deletes everything inside the given directory but keeps the directory itself. Subdirectories
     * are emptied by recursion before their own delete, because File.delete cannot remove a
     * non-empty directory. Nothing happens when external storage is not ready, the path is null or
     * missing, or listFiles returns null.
     */
    private void deleteDirectory(File file) {

        if (!DrawboardStorage.isExternalStorageReady())
            return;

        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    }
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Requests one express banner sized to the given width by height. Errors retry twice: the
     * first failure raises the count from 0 to 1, the second from 1 to 2, and the third sees 2 and
     * switches to loadBannerAd. An empty success list does nothing further.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        bannerContainer.removeAllViews();
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                bannerContainer.removeAllViews();
                if(expressFailCount<=1){
                    expressFailCount++;
                    loadExpressAd(getAdCodeId(), screenWidthDp, 60);
                }else{
                    loadBannerAd();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result ends here without a retry or the banner fallback, so the
                // container stays empty.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // A successful load resets the counter so later failures get the full two retries
                // again.
                expressFailCount=0;
                // The previous ad is destroyed before the field is overwritten, since only one
                // express ad is kept.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                //设置轮询策略auto_refresh_interval
                expressAd.setSlideIntervalTime(30 * 1000);
                bindExpressAd(expressAd);
                lastAdLoadTime = System.currentTimeMillis();
                if (expressAd != null) {
                    // Rendering runs asynchronously. The view is inserted only when
                    // onRenderSuccess fires in the listener set by bindExpressAd.
                    expressAd.render();
                }
            }
        });
    }

    /**
     * Returns false on the first denied entry. An empty results array returns true.
     */
    private boolean allGranted(int[] grantResults) {
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }

    /**
     * Clearing also resets fromOpenedFile, so later shares use the drawn bitmap rather than the
     * previously opened image.
     */
    private void confirmClear() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要擦除画板吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sketchView.clear();
                        fromOpenedFile = false;
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Writes the current picture as a PNG into the share directory from DrawboardStorage. It uses
     * the view's drawn bitmap, or the opened bitmap only when the board came from a file. Errors
     * are logged under the sketch02 tag with no message to the user.
     */
    private void shareImage() {
        Bitmap bitmap = sketchView.getBitmap();
        if (bitmap == null && fromOpenedFile) {
            bitmap = sketchView.getOpenBitmap();
        }
        if (bitmap != null) {
            try {
                File f = DrawboardStorage.getShareFile(this, ".png");
                if (f == null) {
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                } else {
                    Uri uri = Uri.fromFile(f);
                    f = new File(uri.getPath());
                    FileOutputStream out = new FileOutputStream(f);
                    // PNG is lossless, so the quality value 90 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                    if (f.exists()) {
                        // The saved mark matches where the picture came from: drawn work uses
                        // markSaved, and an opened image uses markOpenBitmapSaved.
                        if (!fromOpenedFile) {
                            sketchView.markSaved();
                        } else sketchView.markOpenBitmapSaved();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    // This scan with a content Uri runs even when the file check above failed,
                    // unlike the broadcast, which runs only when the file exists.
                    FileShareUtil.scanFile(this, FileShareUtil.toContentUri(uri.getPath()));
                }
            } catch (Exception e) {
                Log.i("sketch02", Log.getStackTraceString(e));
            }
        } else {
            Toast.makeText(this, "还未创建图画哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The gallery is told whether the board holds unsaved work: any drawn path or any undone path
     * counts. Request code 3 is matched in onActivityResult.
     */
    private void openGallery() {
        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
        boolean dirty = sketchView.getPaths().size() > 0 ||
                sketchView.getUndoneCount() > 0;
        intent.putExtra("hasBitmap", dirty);
        startActivityForResult(intent, 3);
    }

    /**
     * Opens the system app-details page for this package. The new-task flag lets it start as a
     * separate task.
     */
    private Intent buildSettingsIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        return localIntent;
    }

    /**
     * Fallback banner used after the express path gives up. It usually arrives with the counter at
     * 2. Each onNoAD raises it and reloads while it stays at or below 30, which allows up to 28
     * reloads after the first failure. The view is added at once with wrap-content size while the
     * first load is still pending.
     */
    private void loadBannerAd() {
        bannerView = new UnifiedBannerView(this, "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                expressFailCount++;
                if (expressFailCount <= 30) {
                    bannerView.loadAD();
                }
            }

            @Override
            public void onADReceive() {
                expressFailCount=0;
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        bannerView.loadAD();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerContainer.addView(bannerView, params);
    }

    /**
     * Must run before any loadExpressAd call, because that call uses adNative and screenWidthDp.
     * onCreate keeps this order.
     */
    private void initAds() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        density = dm.density;
        screenWidthDp = (int) (screenWidth / density);
        adNative = AdSdkInitializer.getAdManager().createAdNative(this);
    }

    private String getAdCodeId() {
        return "YOUR_PANGLE_BANNER_CODE_ID";
    }

    /**
     * Handles the gallery result for request code 3. The chosen image Uri is read from the "base"
     * extra and decoded. The bitmap is loaded into the view and then marked saved, so a freshly
     * opened image does not count as unsaved work. A null data intent, meaning the user picked
     * nothing, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (data != null) {
                Uri uri = data.getParcelableExtra("base");
                if (uri != null) {
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        sketchView.loadBitmap(this, bitmap);
                        fromOpenedFile = true;
                        sketchView.markOpenBitmapSaved();
                    } catch (Exception e) {
                        Log.i("sketch02", Log.getStackTraceString(e));
                    }
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving needs two presses within 2000 ms. A second press 1500 ms after the first exits.
        // One at 2500 ms shows the toast again and restarts the window.
        if ((lastBackTime + 2000) > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which the platform requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = new AppPreferences(this, "huaban");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.new_sketch_activity);
        bannerContainer=(RelativeLayout)this.findViewById(R.id.main_banner_container);
        // Ads are set up right after the banner container is found and before the ad loads at the
        // end of this method.
        initAds();

        sensorManager = (SensorManager) this
                .getSystemService(SENSOR_SERVICE);

        sketchView = (SketchView) this.findViewById(R.id.drawing);

        strokeButton = (ImageView) this.findViewById(R.id.sketch_stroke);
        eraserButton = (ImageView) this.findViewById(R.id.sketch_eraser);
        undoButton = (ImageView) this.findViewById(R.id.sketch_undo);
        redoButton = (ImageView) this.findViewById(R.id.sketch_redo);
        eraseAllButton = (ImageView) this.findViewById(R.id.sketch_erase);
        cpuButton=(ImageView) this.findViewById(R.id.sketch_cpu);
        moreButton = (ImageView) this.findViewById(R.id.sketch_more);

        sketchView.setOnDrawChangedListener(this);

        strokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tool that is already active opens its size popup. Tapping the other
                // tool only switches mode, showing the active button at full opacity and the other
                // at 0.4.
                if (sketchView.getMode() == 0) {
                    showPenPopup(v, 0);
                } else {
                    sketchView.setMode(0);
                    ViewAlphaUtil.setViewAlpha(eraserButton, 0.4F);
                    ViewAlphaUtil.setViewAlpha(strokeButton, 1);
                }
            }
        });

        // The eraser starts dimmed so the stroke button shows as the active tool.
        ViewAlphaUtil.setViewAlpha(eraserButton, 0.4F);

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sketchView.getMode() == 1) {
                    showPenPopup(v, 1);
                } else {
                    sketchView.setMode(1);
                    ViewAlphaUtil.setViewAlpha(strokeButton, 0.4F);
                    ViewAlphaUtil.setViewAlpha(eraserButton, 1);

                }
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sketchView.undo();
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sketchView.redo();
            }
        });

        eraseAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });
        // Starts the activity named MainActivity in the com.galdatro.cpu.activity package, which
        // is a separate class from this one.
        cpuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,
                        com.galdatro.cpu.activity.MainActivity.class);
                startActivity(intent);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(moreButton);
            }
        });

        // Both popup layouts are inflated once here and kept in fields, so showPenPopup can reuse
        // them and they keep their state.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        strokePopupView = inflater.inflate(R.layout.popup_sketch_stroke, null);
        eraserPopupView = inflater.inflate(R.layout.popup_sketch_eraser, null);

        strokePreview = ((ImageView) strokePopupView.findViewById(R.id.stroke_circle));
        Drawable circle = getResources().getDrawable(R.drawable.circle);

        circleSize = circle.getIntrinsicWidth();

        eraserPreview = ((ImageView) eraserPopupView.findViewById(R.id.stroke_circle));

        circleSize = circle.getIntrinsicWidth();

        // Must run after both previews and circleSize exist, since applyStrokeSize uses them. It
        // also seeds strokeWidth with 7 and eraserWidth with 50, the values the seek bars show on
        // first opening.
        applyStrokeSize(7, 0);
        applyStrokeSize(50, 1);

        // The picker is chained to its saturation/value bar and opacity bar, and every color
        // change goes straight to the view's stroke color.
        colorPicker = ((ColorPicker) strokePopupView.findViewById(R.id.stroke_color_picker));
        colorPicker.setSVBar((SVBar) strokePopupView.findViewById(R.id.svbar));
        colorPicker.setOpacityBar((OpacityBar) strokePopupView.findViewById(R.id.opacitybar));

        colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                sketchView.setStrokeColor(color);

            }
        });

        // Current and old center colors start equal to the view's stroke color, so the picker
        // shows no old/new difference at first.
        colorPicker.setColor(sketchView.getStrokeColor());
        colorPicker.setOldCenterColor(sketchView.getStrokeColor());

        // 删除cache文件目录
        deleteDirectory(DrawboardStorage.getShareDir());

        Calendar c= Calendar.getInstance();
        int year = c.get(Calendar.YEAR); // 获取当前年份
        int month = c.get(Calendar.MONTH);// 获取当前月份
        int day = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
        // When the current date matches the fixed constants, the first six launches (stored count
        // 0 through 5) hide the cpu button and load no ad, and each of those launches raises the
        // count. Later launches load the banner. On any other date the count is raised only from
        // zero, and the banner always loads.
        if(2021==year && 11==month && day>=20 && day<=20){
            int count=prefs.getCount();
            if(count<=5){
                cpuButton.setVisibility(View.GONE);
                count++;
                prefs.setCount(count);
            }else{
                loadExpressAd(getAdCodeId(), screenWidthDp, 60);
            }
        }else{
            int count=prefs.getCount();
            if(count<=0){
                count++;
                prefs.setCount(count);
            }
            loadExpressAd(getAdCodeId(), screenWidthDp, 60);
        }
    }

    /**
     * 弹框提示 请求权限
     * */
    public void showPermissionDialog(String strHint) {
        // The dialog cannot be cancelled from outside. The negative button only closes it, and the
        // positive button opens this app's system settings page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(strHint);
        builder.setCancelable(false);
        builder.setNegativeButton(
                getString(R.string.picker_str_permission_refuse_setting),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        paramDialogInterface.dismiss();
                    }
                });
        builder.setPositiveButton(
                getString(R.string.picker_str_permission_go_setting),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        paramDialogInterface.dismiss();
                        openAppSettings();
                    }
                });

        builder.create().show();
    }

    /**
     * Releases the express ad and fallback banner, and removes any pending ad reload so it cannot
     * run after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (expressAd != null) {
            expressAd.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        if(retryHandler!=null){
            retryHandler.removeCallbacks(retryRunnable);
            retryHandler=null;
        }
    }

    /**
     * Paired with the registration in onResume, so shake events are not received while the screen
     * is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {// 注销监听器
            sensorManager.unregisterListener(shakeListener);

        }
    }

    /**
     * Codes 1050, 1051 and 1052 resume save, open and share after a grant. A denial shows the
     * dialog pointing to app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,

                                           int[] grantResults) {

        if (requestCode == 1050) {
            if (allGranted(grantResults)) {
                saveImage();
            } else {
                String strHint = getString(R.string.picker_str_storage_permission);
                showPermissionDialog(strHint);
            }
        } else if (requestCode == 1051) {

            if (allGranted(grantResults)) {
                openGallery();
            } else {
                String strHint = getString(R.string.picker_str_storage_permission);
                showPermissionDialog(strHint);
            }

        } else if (requestCode == 1052) {

            if (allGranted(grantResults)) {
                shareImage();
            } else {
                String strHint = getString(R.string.picker_str_storage_permission);
                showPermissionDialog(strHint);
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Fullscreen is read again on every resume so a change made in SettingsActivity takes
        // effect on return.
        if (prefs.isFullScreen()) {
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onResume();

        // 获取加速度传感器，并注册摇一摇监听
        if (sensorManager != null) {
            // The accelerometer is looked up on each resume and registered at game rate. If the
            // device has none, sensor stays null and no listener is added.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        }

        if (sensor != null) {
            sensorManager
                    .registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void openAppSettings() {

        startActivity(buildSettingsIntent());
    }

    /**
     * Asks for confirmation first. After the user agrees it either saves at once or requests
     * storage permission with code 1050, which onRequestPermissionsResult turns back into
     * saveImage.
     */
    public void confirmSave() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要保存本次绘画吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> permissionList = new ArrayList<String>();
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionList.size() == 0) {
                            saveImage();
                        } else {
                            String[] permissions = new String[permissionList.size()];
                            permissionList.toArray(permissions);
                            requestPermissions(permissions, 1050);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Writes the view's drawn bitmap as a PNG to a board file from DrawboardStorage. Unlike
     * shareImage, it never falls back to the opened bitmap, so a null drawn bitmap always shows
     * the nothing-drawn message.
     */
    public void saveImage() {
        Bitmap bitmap = sketchView.getBitmap();
        if (bitmap != null) {
            try {
                File f = DrawboardStorage.getBoardFile(this, ".png");
                if (f == null) {
                    Toast.makeText(this, "创建文件失败", Toast.LENGTH_SHORT).show();
                } else {
                    // The file goes through a file Uri so the same Uri can be sent in the media
                    // scanner broadcast below.
                    Uri uri = Uri.fromFile(f);
                    f = new File(uri.getPath());
                    FileOutputStream out = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                    // Success is reported only when the file exists after writing. Any exception
                    // ends the save with a failure message.
                    if (f.exists()) {
                        // The toast shows the absolute path of the written file.
                        Toast.makeText(this, "成功保存至" + f.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                        if (!fromOpenedFile) {
                            sketchView.markSaved();
                        } else sketchView.markOpenBitmapSaved();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                }
            } catch (Exception e) {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "还未创建图画哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Diameter is progress percent of circleSize, with progress below 1 treated as 1. With
     * circleSize 60, progress 50 gives round(50 × 0.6) = 30 px and padding 15, and progress 0
     * gives 1 px and padding 29 by integer division. Margins keep the preview's outer size near
     * circleSize. The pixel diameter, not the progress, goes to the view as the brush size.
     */
    protected void applyStrokeSize(int progress, int mode) {
        int newSize = Math.round((progress > 1 ? progress : 1) * (circleSize / 100f));

        int padding = (circleSize - newSize) / 2;
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(newSize, newSize);
        params.setMargins(padding, padding, padding, padding);

        if (mode == 0) {
            strokePreview.setLayoutParams(params);
            strokeWidth = progress;
        } else {
            eraserPreview.setLayoutParams(params);
            eraserWidth = progress;

        }
        sketchView.setBrushSize(newSize, mode);
    }


    /**
     * Only brightness changes here: 1 means there is something to undo or redo and 0.4 means
     * nothing. The click handlers still call undo and redo in either state.
     */
    @Override
    public void onRefresh() {
        //这里要对undo和redo的状态进行设置
        if (sketchView.getPaths().size() > 0) {
            ViewAlphaUtil.setViewAlpha(undoButton, 1);
        } else {
            ViewAlphaUtil.setViewAlpha(undoButton, 0.4F);
        }
        if (sketchView.getUndoneCount() > 0) {
            ViewAlphaUtil.setViewAlpha(redoButton, 1);
        } else {

            ViewAlphaUtil.setViewAlpha(redoButton, 0.4F);
        }
    }
}
