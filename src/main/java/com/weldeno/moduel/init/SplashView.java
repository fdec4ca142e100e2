/*
 * Shows a full-screen, non-cancelable splash dialog over an Activity that plays a bundled video,
 * and closes it on request. showSplash builds the dialog from style and layout resources looked up
 * by name, shows it, chooses a raw video by screen orientation and the SDK_Arraignment meta-data
 * value, then sets the window flags and content. dismissSplash closes whatever dialog showSplash
 * stored and clears the reference, so calling it twice, or before any successful show, does
 * nothing. Both methods return early when the Activity is unusable.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldeno.local.SdkSession;
import com.weldeno.ui.widget.MuuSplashVideoView;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

public class SplashView {

    /**
     * Set only once showSplash has got past creating and showing the dialog, and cleared by
     * dismissSplash or by a failed show.
     */
    private AlertDialog dialog;
    private Activity activity;
    private MuuSplashVideoView videoView;
    private ImageView splashListImg;

    public SplashView(Activity activity) {
        this.activity = activity;
    }

    private void addView(AlertDialog dialog, View view) {
        Window window = dialog.getWindow();
        // FULLSCREEN is cleared and then added back together with DIM_BEHIND, so the window ends
        // up full screen with a dimmed background whatever its flags were before.
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = window.getAttributes();
        // 0.3 dims what lies behind the dialog by about a third.
        wmlp.dimAmount = 0.3f;
        window.setAttributes(wmlp);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
    /**
     * Looks resources up by name and type rather than through generated IDs; an unknown type
     * returns 0.
     */
    private int getResId(String resType, String resName) {
        if (resType.equals("style")) {
            return ViewUtil.getStyleRs(activity, resName);
        } else if (resType.equals("id")) {
            return ViewUtil.getIdRs(activity, resName);
        } else if (resType.equals("layout")) {
            return ViewUtil.getLayoutRs(activity, resName);
        } else if (resType.equals("drawable")) {
            return ViewUtil.getDrawableRs(activity, resName);
        }
        return 0;
    }
    public void dismissSplash() {
        // 1. activity 不存在时不处理；正在结束时仍关闭 Dialog
        if (activity == null) return;
        
        // 2. activity 已销毁时也不处理
        if (activity.isDestroyed()) return;

        try {
            // 3. 安全销毁 Dialog
            if (dialog != null && dialog.isShowing()) {
                // Only a dialog that is still showing is dismissed; any exception from the window
                // state is logged, and the finally block still drops the reference.
                dialog.dismiss();
            }
        } catch (Exception e) {
            // 捕获因窗口状态导致的异常
            LogUtil.debugLog("Safe dismiss error: " + e.getMessage());
        } finally {
            // 4. 断开引用
            this.dialog = null;
        }
    }

    public void showSplash() {
        // 显示之前先检查窗口状态
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return; 
        }

        try {
            // 1. 创建 Dialog
            AlertDialog localDialog = new AlertDialog.Builder(activity,getResId("style", "full_splash_style")).create();
            localDialog.setCancelable(false);

            View mView = LayoutInflater.from(activity)
                    .inflate(getResId("layout", "ch_dialog_splash_view"), null);
            
            // The dialog is shown before addView sets the window content, because an AlertDialog
            // installs its own layout when first shown, which would replace content set earlier.
            localDialog.show(); 

            videoView = mView.findViewById(R.id.muu_splash_video_view);
            int orientation = SdkSession.getInstance().getOrientation();
            // Video choice depends on two inputs: portrait or landscape picks the _por file
            // family, and SDK_Arraignment "true" or "1" picks variant 1, "2" picks variant 2, and
            // anything else the default file.
            String key = MetaDataUtil.getKey(activity.getApplication(), "SDK_Arraignment");
            
            // 根据屏幕方向和 SDK_Arraignment 选择开屏视频
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (TextUtils.equals(key, "true") || TextUtils.equals(key, "1")){
                    videoView.setVideoURI(Uri.parse(
                        "android.resource://" + activity.getPackageName() 
                        + "/" 
                        //vertical 1
                        + R.raw.muu_splash_video_por_1)
                    );
                }else if (TextUtils.equals(key, "2")){
                    videoView.setVideoURI(Uri.parse(
                        "android.resource://" + activity.getPackageName() 
                        + "/" 
                        //vertical 2
                        + R.raw.muu_splash_video_por_2)
                    );
                }else {
                    videoView.setVideoURI(Uri.parse(
                        "android.resource://" + activity.getPackageName() 
                        + "/" 
                        //vertical default
                        + R.raw.muu_splash_video_por)
                    );
                }
            }else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (TextUtils.equals(key, "true") || TextUtils.equals(key, "1")){
                        videoView.setVideoURI(Uri.parse(
                                "android.resource://" + activity.getPackageName()
                                        + "/"
                                        //horizontal 1
                                        + R.raw.muu_splash_video_1)
                        );
                }else if (TextUtils.equals(key, "2")){
                        videoView.setVideoURI(Uri.parse(
                                "android.resource://" + activity.getPackageName()
                                        + "/"
                                        //horizontal 2
                                        + R.raw.muu_splash_video_2)
                        );
                }else {
                        videoView.setVideoURI(Uri.parse(
                                "android.resource://" + activity.getPackageName()
                                        + "/"
                                        // default
                                        + R.raw.muu_splash_video)
                        );
                }

            }

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // Once the first video frame renders, the view's background is set to
                            // transparent so the video is no longer covered.
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){

                                videoView.setBackgroundColor(0);

                            }
                            return true;
                        }
                    });
                    // Playback starts as soon as the media is prepared; no separate start call is
                    // made elsewhere.
                    mp.start();
                }
            });

            // 4. 只有在确认显示后才赋值给类变量
            this.dialog = localDialog; 
            // addView is passed the field just assigned, so the window setup applies to the dialog
            // that dismissSplash will later close.
            addView(dialog, mView);

        } catch (Exception e) {
            // 捕获异常并记录日志
            LogUtil.debugLog("showSplash failed safely: " + e.getMessage());
            // Any failure during setup leaves no stored dialog, so a later dismissSplash has
            // nothing to close.
            this.dialog = null;
        }
    }
}
