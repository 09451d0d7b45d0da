/*
 * Robolectric tests that drive the scanner from a decoded code to the screen it opens, then check
 * what that screen shows, copies or stores. Most tests pass a text straight to ScanActivity's
 * result callback through scan() and follow the activity it starts; the gallery test instead hands
 * the scanner a PNG made by ean13Png. Product lookups go to BarcodeApiServer and finish on a
 * background thread, so waitFor sleeps and idles the main looper until the screen or database
 * shows the answer.
 */
package com.lanberio.android.jmgqycbfq

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.FrameMetadata
import com.lanberio.android.jmgqycbfq.db.GoodsDatabase
import com.lanberio.android.jmgqycbfq.http.NetService
import com.lanberio.android.jmgqycbfq.http.RetrofitServiceManager
import com.lanberio.android.jmgqycbfq.stubs.BarcodeApiServer
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScanTest.RealMediaBitmaps::class])
class ScanTest {
    /** MediaStore's real getBitmap: Robolectric's own gives a blank bitmap. */
    @Implements(MediaStore.Images.Media::class)
    class RealMediaBitmaps

    /**
     * The order every expected product list follows, name first and barcode last.
     */
    private val product = listOf(R.id.tv_name, R.id.tv_shangbiao, R.id.tv_factory, R.id.tv_price, R.id.tv_guige, R.id.tv_code)

    /**
     * Runs before each test; start() returns at once when the server is up and ignores a taken
     * port, so only the first call binds.
     */
    @Before
    fun server() = BarcodeApiServer.start()

    /**
     * Under Robolectric the camera permission is not granted, so each scanner comes up with its
     * permission explanation showing.
     */
    private fun scanner() = Robolectric.buildActivity(ScanActivity::class.java).setup().get().also { idle() }

    private fun scan(code: String) = scanner().apply {
        // The scanned text travels in the zxing Result; the frame bytes and metadata are empty.
        onScanResultCallback(AnalyzeResult(ByteArray(0), 0, FrameMetadata(0, 0, 0), Result(code, null, null, null)))
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.texts(ids: List<Int>) = ids.map { text(it) }

    /**
     * The !! fails the test when nothing was copied.
     */
    private fun Activity.clip() = getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text

    /**
     * findViewsWithText matches text that contains the label, ignoring case; the isShown filter
     * drops views that are hidden or sit under a hidden parent.
     */
    private fun Activity.shown(label: String) =
        ArrayList<View>().also { window.decorView.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }

    /** Idles the main looper until a network answer has done its work. */
    private fun waitFor(done: () -> Boolean) {
        // Past twenty seconds check throws IllegalStateException with the message and the test
        // fails.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "no answer in time" }
            // The sleep gives the background request time to finish; idle() then runs what it
            // posted back to the main thread.
            Thread.sleep(20)
            idle()
        }
    }

    private fun ean13Png(code: String): ByteArray {
        // The last digit must be the EAN check digit: for 690123456789 the odd positions sum to 26
        // and the even ones to 34, 26 + 3 × 34 = 128, so it is 2; zxing's writer throws when it
        // does not match.
        val bits = MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 300, 150)
        val image = BufferedImage(bits.width, bits.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until bits.width) for (y in 0 until bits.height) image.setRGB(x, y, if (bits[x, y]) 0 else 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    @Test
    fun galleryCodeFromMineTabShowsApiProductThenDatabaseServesIt() {
        val main = launchApp()
        main.binding.menu.tabMine.performClick()
        main.findViewById<View>(R.id.mine_scan).performClick()
        val scanner = follow<ScanActivity>(main)
        // The picker is started for a result, which the test then answers itself with the Uri
        // whose stream holds the rendered barcode.
        scanner.findViewById<View>(R.id.iv_select).performClick()
        val pick = shadowOf(scanner).nextStartedActivityForResult
        val image = Uri.parse("content://media/external/images/media/1")
        shadowOf(scanner.contentResolver).registerInputStream(image, ByteArrayInputStream(ean13Png("6901234567892")))
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        val price = follow<PriceResultActivity>(scanner)
        // The name fills in only after the network answer, so its text marks the lookup as done.
        waitFor { price.text(R.id.tv_name).isNotEmpty() }
        val expected = listOf("清泉饮用天然水", "清泉", "清泉饮品有限公司", "2.00", "550ml", "6901234567892")
        assertEquals(expected, price.texts(product))
        // onCreate only, the looper not run: what shows came from the database, not from an answer
        val again = Robolectric.buildActivity(PriceResultActivity::class.java, shadowOf(scan("6901234567892")).nextStartedActivity)
        assertEquals(expected, again.create().get().texts(product))
    }

    @Test
    fun unknownBarcodeShowsNothingAndIsNotStored() {
        val price = follow<PriceResultActivity>(scan("6935792468018"))
        // An unknown code leaves nothing on screen to wait for, so a log entry under getshopinfo
        // marks the handled answer instead.
        waitFor { ShadowLog.getLogsForTag("getshopinfo").isNotEmpty() }
        assertEquals(List(6) { "" }, price.texts(product))
        // An answer with no data leaves the database without a row for the code.
        assertTrue(GoodsDatabase.getInstence(price).getGoodsDao().search("6935792468018").isEmpty())
    }

    @Test
    fun nineteenDigitsToPriceFourteenToTextEmptyKeepsScanner() {
        // A 19-digit code opens the price screen and a 14-digit one the text screen; each time the
        // scanner finishes itself.
        for ((code, screen) in listOf("6901234567892123456" to PriceResultActivity::class, "12345678901234" to TextResultActivity::class)) {
            val scanner = scan(code)
            assertEquals(screen.java.name, shadowOf(scanner).nextStartedActivity.component!!.className)
            assertTrue(scanner.isFinishing)
        }
        val empty = scan("")
        assertFalse(empty.isFinishing)
        assertNull(shadowOf(empty).nextStartedActivity)
    }

    @Test
    fun textResultCopiesOpensLinksSplitsContactAndWifi() {
        val text = follow<TextResultActivity>(scan("123456789012"))
        assertEquals("123456789012", text.text(R.id.tv_result))
        assertTrue(text.shown("打开").isEmpty())
        text.findViewById<View>(R.id.tv_copy).performClick()
        assertEquals("123456789012", text.clip())
        val browser = ComponentName("browser", "Browser")
        // A made-up browser that takes https VIEW intents, so the link's open action has an
        // activity to resolve to.
        shadowOf(text.packageManager).addActivityIfNotPresent(browser)
        shadowOf(text.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        val link = follow<TextResultActivity>(scan("https://example.com/a"))
        link.findViewById<View>(R.id.tv_open).performClick()
        val opened = shadowOf(link).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/a", opened.action to opened.dataString)

        // The part after the _CONTACT prefix is split on | into name and two phone numbers; after
        // _WIFI, into name, password and the WPA field.
        val contact = follow<TextResultActivity>(scan("_CONTACT|张三|13800000000|13900000000"))
        assertEquals(listOf("张三", "13800000000", "13900000000"),
            contact.texts(listOf(R.id.tv_contact_name, R.id.tv_contact_phone, R.id.tv_contact_phone1)))
        val wifi = follow<TextResultActivity>(scan("_WIFI|Home|pa55word|WPA"))
        assertEquals(listOf("Home", "pa55word", "WPA"), wifi.texts(listOf(R.id.tv_wifi_name, R.id.tv_wifi_psd, R.id.tv_wifi_way)))
        wifi.findViewById<View>(R.id.tv_copy_psd).performClick()
        assertEquals("pa55word", wifi.clip())
        assertEquals("密码复制成功", ShadowToast.getTextOfLatestToast())

        // split keeps empty trailing fields: a contact with one number, an open Wi-Fi network
        val one = follow<TextResultActivity>(scan("_CONTACT|李四|13700000000|"))
        assertEquals(listOf("李四", "13700000000", ""),
            one.texts(listOf(R.id.tv_contact_name, R.id.tv_contact_phone, R.id.tv_contact_phone1)))
        val open = follow<TextResultActivity>(scan("_WIFI|Cafe||"))
        assertEquals(listOf("Cafe", "", ""), open.texts(listOf(R.id.tv_wifi_name, R.id.tv_wifi_psd, R.id.tv_wifi_way)))
    }

    @Test
    fun priceScreenLeftBeforeTheAnswerStillStoresTheProduct() {
        val left = Robolectric.buildActivity(PriceResultActivity::class.java, shadowOf(scan("6901234567892")).nextStartedActivity)
        // no idle before it is left: the answer comes after
        left.create().start().resume().pause().stop().destroy()
        val dao = GoodsDatabase.getInstence(RuntimeEnvironment.getApplication()).getGoodsDao()
        // The row appears once the answer arrives, after the activity is already destroyed;
        // waitFor fails the test if it never does.
        waitFor { dao.search("6901234567892").isNotEmpty() }
    }

    @Test
    fun lookupRetriesAfterAnErrorStatus() {
        // The first request gets 500 and the next 200, so a 200 from one execute() call shows the
        // client asked again after the error.
        val statuses = ArrayDeque(listOf(500, 200))
        // Port 0 takes any free port, read back from server.address for the base URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = """{"code":1,"msg":"ok","data":{"barcode":"1"}}""".toByteArray()
            ex.sendResponseHeaders(statuses.removeFirst(), body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val answer = RetrofitServiceManager.getInstance().create(NetService::class.java)
                .getShopInfo("http://127.0.0.1:${server.address.port}/", "key", "1").execute()
            assertEquals(200, answer.code())
            assertEquals("1", answer.body()!!.data.barcode)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun withoutCameraPermissionExplainsThenClosesOrAsks() {
        val cancelled = scanner()
        // A fresh scanner shows exactly one permission explanation; tapping 取消 there finishes the
        // activity.
        assertEquals(1, cancelled.shown("权限申请说明").size)
        cancelled.shown("取消")[0].performClick()
        idle()
        assertTrue(cancelled.isFinishing)
        val asked = scanner()
        asked.shown("去申请")[0].performClick()
        idle()
        val request = shadowOf(asked).lastRequestedPermission
        assertEquals(listOf(CAMERA), request.requestedPermissions.toList())
        // granted: CameraX (Camera2 named in the manifest) starts, the scanner stays
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA)
        asked.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        idle()
        assertFalse(asked.isFinishing)
    }
}
