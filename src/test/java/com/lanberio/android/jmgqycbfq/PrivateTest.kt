/*
 * Tests the private photo and video folders under filesDir, "private_photo" and "private_video":
 * importing through a GET_CONTENT picker, listing, viewing through FileProvider, exporting into
 * MediaStore, deleting and renaming. seed writes each file with the first letter of its name as
 * content, so exported bytes show which file went where. The shadow content resolver gives streams
 * for picked URIs, records inserts, and maps gallery URIs to byte buffers. Batch actions start
 * with a tap on selectTv, which turns on selection, so tapping a row then selects it.
 */
package com.lanberio.android.jmgqycbfq

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PrivateTest {
    private fun seed(folder: String, vararg names: String) =
        File(RuntimeEnvironment.getApplication().filesDir, folder).apply {
            mkdirs()
            // For example "a.jpg" holds "a".
            names.forEach { File(this, it).writeText(it.take(1)) }
        }

    private fun open(entry: Int): Activity {
        val main = launchApp()
        main.findViewById<View>(entry).performClick()
        return follow(main)
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }

    private fun row(a: Activity, i: Int): View {
        val rv = a.findViewById<RecyclerView>(R.id.rv_files)
        // The list is measured and laid out by hand at 1000 by 2000, since RecyclerView makes rows
        // only on layout; doing it on each call also picks up changes.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 2000)
        return rv.getChildAt(i)
    }

    /** Answers the picker that the add button started with [data]; returns the picker's intent. */
    private fun pick(a: Activity, data: Intent): Intent {
        click(a, R.id.btn_add)
        // Peek leaves the started intent in place for receiveResult.
        val picker = shadowOf(a).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // The result is matched to the picker by its intent and delivered as a RESULT_OK answer.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data)
        idle()
        return picker
    }

    /**
     * Searches the view tree depth first and takes the first EditText, so the dialog's input is
     * found by type, not by id.
     */
    private fun editText(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    private fun rename(a: Activity, name: String) {
        click(a, R.id.btn_rename)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editText(dialog.window!!.decorView)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun photoEntryImportsPickedPhotosAndListsThem() {
        val a = open(R.id.index_photo)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_empty).visibility)
        val uris = listOf("content://gallery/pics/a.jpg", "content://gallery/pics/b.png").map(Uri::parse)
        // Each picked URI reads back its own text, so a copied file shows which URI it came from.
        uris.forEach { shadowOf(a.contentResolver).registerInputStream(it, ByteArrayInputStream(it.toString().toByteArray())) }
        // Two items in clipData, the way a multi-select picker answers.
        val clip = ClipData.newRawUri(null, uris[0]).apply { addItem(ClipData.Item(uris[1])) }
        // The photo entry asks for images.
        assertEquals("image/*", pick(a, Intent().apply { clipData = clip }).type)

        val dir = File(a.filesDir, "private_photo")
        assertEquals(uris[1].toString(), File(dir, "b.png").readText())
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_empty).visibility)
        assertEquals(listOf("a.jpg", "b.png"), (0..1).map { row(a, it).findViewById<TextView>(R.id.tv_name).text.toString() })
        // Times are shown as year-month-day hours:minutes:seconds.
        assertTrue(row(a, 0).findViewById<TextView>(R.id.tv_time).text.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
    }

    @Test
    fun videoEntryImportsIntoTheVideoFolderAndExportsToVideos() {
        val source = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeText("V") }
        val a = open(R.id.index_video)
        // A single pick comes back as data rather than clipData, and it is taken too.
        assertEquals("video/*", pick(a, Intent().setData(Uri.fromFile(source))).type)
        assertEquals("V", File(a.filesDir, "private_video/clip.mp4").readText())

        val gallery = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // The shadow resolver answers inserts with ids counting from 1, so the first export writes
        // into this buffer.
        val out = ByteArrayOutputStream().also { shadowOf(a.contentResolver).registerOutputStream(Uri.parse("$gallery/1"), it) }
        click(a, R.id.selectTv)
        click(a, R.id.allselectTv)
        click(a, R.id.btn_export)
        val insert = shadowOf(a.contentResolver).insertStatements.single()
        assertEquals(gallery, insert.uri)
        // The MIME type is taken from the .mp4 extension.
        assertEquals("video/mp4", insert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals("V", out.toString())
    }

    @Test
    fun tappingAPhotoViewsItThroughTheFileProvider() {
        val dir = seed("private_photo", "a.jpg")
        val a = open(R.id.index_photo)
        // The authority must be packageName plus ".fileprovider" for the URI to match the one the
        // screen builds.
        val uri = FileProvider.getUriForFile(a, "${a.packageName}.fileprovider", File(dir, "a.jpg"))
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg")
        val viewer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "Viewer" } }
        // A viewer is registered so the view intent can be resolved.
        shadowOf(a.packageManager).addResolveInfoForIntent(view, viewer)
        row(a, 0).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(uri, started.data)
        assertEquals("image/jpeg", started.type)
        // The viewer may read the file only through this grant.
        assertTrue(started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun selectedPhotosAreExportedDeletedAndRenamedButNotToABlankName() {
        val dir = seed("private_photo", "a.jpg", "b.jpg", "c.png")
        val a = open(R.id.index_photo)
        val gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // One buffer for each of the three inserts, ids 1 to 3, in file order.
        val outs = (1..3).map { n -> ByteArrayOutputStream().also { shadowOf(a.contentResolver).registerOutputStream(Uri.parse("$gallery/$n"), it) } }
        click(a, R.id.selectTv)
        click(a, R.id.allselectTv)
        click(a, R.id.btn_export)
        val inserts = shadowOf(a.contentResolver).insertStatements
        // The type follows the extension: .jpg gives image/jpeg and .png gives image/png.
        assertEquals(listOf("image/jpeg", "image/jpeg", "image/png"), inserts.map { it.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE) })
        assertEquals(listOf("a", "b", "c"), outs.map { it.toString() })
        // The toast counts the exported and the failed files.
        assertEquals("已导出 3 个，失败 0 个", ShadowToast.getTextOfLatestToast())

        click(a, R.id.selectTv)
        // In selection mode a tap selects the row instead of opening it.
        row(a, 0).performClick()
        row(a, 1).performClick()
        click(a, R.id.btn_delete)
        // Rows 0 and 1 were a.jpg and b.jpg.
        assertEquals(listOf("c.png"), dir.list()!!.toList())
        assertEquals("已删除 2 个，失败 0 个", ShadowToast.getTextOfLatestToast())

        click(a, R.id.selectTv)
        row(a, 0).performClick()
        // A name of only spaces is refused and the file is kept.
        rename(a, "  ")
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast())
        rename(a, "trip")
        // Only the base name is typed; the old extension is kept, so "trip" gives trip.png.
        assertEquals(listOf("trip.png"), dir.list()!!.toList())
        assertEquals("trip.png", row(a, 0).findViewById<TextView>(R.id.tv_name).text.toString())

        // a name that another file holds is refused, and that file is kept
        File(dir, "keep.png").writeText("k")
        click(a, R.id.selectTv)
        row(a, 0).performClick()
        rename(a, "keep")
        assertEquals("重命名失败", ShadowToast.getTextOfLatestToast())
        // Neither file is touched: keep.png still holds "k" and trip.png, formerly c.png, still
        // holds "c".
        assertEquals("k" to "c", File(dir, "keep.png").readText() to File(dir, "trip.png").readText())

        // a name with a space and Chinese letters keeps its type on export
        File(dir, "keep.png").delete()
        // No new selection step; row 0 is still selected after the refused rename.
        rename(a, "旅行 照片")
        click(a, R.id.selectTv)
        row(a, 0).performClick()
        click(a, R.id.btn_export)
        // drop(3) skips the first three exports, leaving only this one's insert.
        assertEquals("image/png", shadowOf(a.contentResolver).insertStatements.drop(3).single().contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
    }
}
