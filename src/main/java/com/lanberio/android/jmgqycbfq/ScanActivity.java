/*
 * Runs the camera barcode scanner and sends each decoded text to a result screen. A code comes
 * either from a live camera frame through onScanResultCallback or from a gallery image decoded in
 * parsePhoto. Both paths end in jump, which picks PriceResultActivity or TextResultActivity and
 * then closes the scanner. Leaving through the back icon or refusing camera access posts
 * IntEvent(1), which MainActivity answers by loading an interstitial ad.
 */
package com.lanberio.android.jmgqycbfq;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.lanberio.android.jmgqycbfq.ad.AdManager;
import com.lanberio.android.jmgqycbfq.bean.IntEvent;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.util.PermissionUtils;
import com.king.zxing.BarcodeCameraScanActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.util.CodeUtils;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import org.greenrobot.eventbus.EventBus;

public class ScanActivity extends BarcodeCameraScanActivity {

    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.loadInterstitialFullAd(this);
    }

    @Override
    public void initCameraScan(CameraScan<Result> cameraScan) {
        super.initCameraScan(cameraScan);
        // 根据需要设置CameraScan相关配置
        cameraScan.setPlayBeep(true);
        // Opens the system image picker, and the chosen picture comes back through
        // onActivityResult under REQUEST_CODE_PHOTO.
        findViewById(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAPP.isSelectImg = true;
                Intent innerIntent = new Intent(Intent.ACTION_PICK);

                innerIntent.setType("image/*");

                startActivityForResult(innerIntent, REQUEST_CODE_PHOTO);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells MainActivity that the scanner was left, which makes it load an
                // interstitial ad.
                EventBus.getDefault().post(new IntEvent(1));

                finish();
            }
        });
    }

    /**
     * 打开后置摄像头开始预览，但是并未开始识别
     */
    @Override
    public void startCamera() {
        // If camera permission is already granted, the preview starts at once. Otherwise a dialog
        // explains the need first, and its OK button hands over to the base startCamera.
        if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            super.startCamera();
        } else {
            MessageDialog dialog = new MessageDialog("权限申请说明", "申请相机权限，用于扫描识别二维码、条形码", "去申请", "取消");
            dialog.setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog dialog, View v) {
                    ScanActivity.super.startCamera();
                    return false;
                }
            });
            dialog.setCancelButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog dialog, View v) {
                    EventBus.getDefault().post(new IntEvent(1));

                    finish();
                    return false;
                }
            });
            dialog.show();
        }
    }

    /**
     * 创建分析器
     */

    @Override
    public Analyzer<Result> createAnalyzer() {
        DecodeConfig config = new DecodeConfig();
        config.setSupportVerticalCode(true)//识别竖直条码
                .setSupportLuminanceInvert(true);//是否支持识别反色码
        return new MultiFormatAnalyzer(config);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<Result> result) {
        // Stops frame analysis so that no further result arrives while the next screen is opening.
        getCameraScan().setAnalyzeImage(false);
        jump(result.getResult().getText());
    }

    /**
     * Numeric codes of 13 or 19 characters go to the price screen. Other numeric codes of 13 or
     * more characters, and all non-numeric text, go to the text screen. The length counts any sign
     * or decimal point, so "-123456789012" (13 characters) also reaches the price screen, while a
     * 12-digit code goes to the text screen.
     */
    private void jump(String code) {
        if (TextUtils.isEmpty(code)) {
            // An empty or null code returns before finish, so the scanner stays open.
            return;
        } else if (isNumeric(code) && code.length() >= 13) {
            if (code.length() == 13 || code.length() == 19) {
                Intent intent = new Intent(this, PriceResultActivity.class);
                intent.putExtra("code", code);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, TextResultActivity.class);
                intent.putExtra("code", code);
                startActivity(intent);
            }
        } else {
            //是文本
            Intent intent = new Intent(this, TextResultActivity.class);
            intent.putExtra("code", code);
            startActivity(intent);
        }
        finish();

    }


    /**
     * Matches an optional minus sign, then digits, then an optional fractional part. So "12.5" and
     * "-7" count as numeric, but "1e5" and "+3" do not.
     */
    public boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }


    //图片来源请求码
    public static final int REQUEST_CODE_PHOTO = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from other requests, cancelled picks and missing data are all ignored.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_PHOTO) {
            parsePhoto(data);
        }
    }

    /**
     * 解析本地图片
     */
    private void parsePhoto(Intent data) {
        // Any exception while reading or decoding the picture is printed and swallowed, which
        // leaves the scanner open. If decoding yields no text, jump returns without leaving.
        try {
            Uri uri = data.getData();
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            String result = CodeUtils.parseCode(bitmap);

            jump(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any toast still on screen, so that consecutive messages replace each other instead
     * of queuing.
     */
    private void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, String.valueOf(msg), Toast.LENGTH_SHORT);
        toast.show();
    }


}
