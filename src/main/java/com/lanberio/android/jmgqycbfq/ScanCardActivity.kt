/*
 * Screen that shows a result text the user can copy, and that asks for camera permission when it
 * is missing. onCreate pads the root view by the system-bar insets, loads a full-screen
 * interstitial ad, binds the views and calls startCamera. startCamera acts only without the
 * permission: it shows an explanation dialog whose confirm button requests the permission and
 * whose cancel button leaves the screen. Leaving through the close icon, the back icon or that
 * cancel button posts IntEvent(1) on the default EventBus before finishing. The copy button puts
 * tvResult's text on the clipboard.
 */
package com.lanberio.android.jmgqycbfq

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.lanberio.android.jmgqycbfq.ad.AdManager
import com.lanberio.android.jmgqycbfq.bean.IntEvent
import com.king.camera.scan.util.PermissionUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import org.greenrobot.eventbus.EventBus

class ScanCardActivity : AppCompatActivity() {
    /**
     * Read from the "type" extra in onCreate; it is 0 when the extra is absent.
     */
    private var type = 0

    /**
     * Checked in onRequestPermissionsResult to pick out this screen's camera request.
     */
    private val PERMISSION_REQUEST_CODE: Int = 3

    private lateinit var tvResult: TextView
    private lateinit var iv_back: ImageView
    private lateinit var copyTv: TextView

    private lateinit var tv_status: TextView
    private lateinit var iv_close: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_scan_card)
        // Edge-to-edge drawing lets content extend under the system bars. Padding the root by
        // their insets keeps the views clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // 全屏插页广告处理
        AdManager.loadInterstitialFullAd(this)

        type = intent.getIntExtra("type", 0)

        tvResult = findViewById(R.id.tv_result)
        iv_back = findViewById(R.id.iv_back)
        copyTv = findViewById(R.id.copyTv)
        tv_status = findViewById(R.id.tv_status)
        iv_close = findViewById(R.id.iv_close)
        iv_close.setOnClickListener {
            // Posted before finish so subscribers learn the screen was closed. The back icon and
            // the dialog's cancel button post the same event.
            EventBus.getDefault().post(IntEvent(1))
            finish()
        }
        iv_back.setOnClickListener {
            EventBus.getDefault().post(IntEvent(1))
            finish()
        }
        startCamera()

        copyTv.setOnClickListener {
            //获取剪贴板管理器：
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("label", tvResult.text)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
        }

    }

    fun startCamera() {

        // When the permission is already granted, this method does nothing further.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            val messageDialog = MessageDialog(
                "权限申请说明",
                "申请相机权限，用于扫描图片",
                "去申请",
                "取消"
            )
            messageDialog.setOkButtonClickListener(object : OnDialogButtonClickListener<MessageDialog> {
                override fun onClick(
                    baseDialog: MessageDialog?,
                    v: View?
                ): Boolean {
                    requestPermissions()
                    return false
                }
            })
            messageDialog.setCancelButtonClickListener(object : OnDialogButtonClickListener<MessageDialog> {
                override fun onClick(
                    baseDialog: MessageDialog?,
                    v: View?
                ): Boolean {
                    // Cancelling the explanation leaves the screen the same way as the close icon
                    // does.
                    EventBus.getDefault().post(IntEvent(1))
                    finish()
                    return false
                }
            })
            messageDialog.show()
        }
    }

    private fun requestPermissions() {
        // 请求相机权限
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            PERMISSION_REQUEST_CODE
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // A denial, or an empty result such as an interrupted request, only shows a toast. The
            // screen stays open and does not ask again.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "需要权限才能扫描图片", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

}
