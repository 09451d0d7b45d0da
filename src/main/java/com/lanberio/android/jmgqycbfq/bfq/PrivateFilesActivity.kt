/*
 * Lists the folder's files sorted by name, each wrapped in a FileItem; the inner FileAdapter reads
 * items and the selecting flag directly, so each change to them is followed by a notify call.
 * Import, delete, rename and export finish through done, which leaves selection mode and reloads
 * the list from disk, so after each completed action the list matches the folder. Selection mode
 * swaps the add button for the action bar and is toggled by the base screen's select button.
 */
package com.lanberio.android.jmgqycbfq.bfq

import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanberio.android.jmgqycbfq.R
import com.lanberio.android.jmgqycbfq.base.BaseActivity
import com.lanberio.android.jmgqycbfq.bean.FileItem
import com.lanberio.android.jmgqycbfq.databinding.ActivityPrivateFilesBinding
import com.lanberio.android.jmgqycbfq.databinding.ItemPrivateFileBinding
import com.lanberio.android.jmgqycbfq.utils.DeleteStats
import com.lanberio.android.jmgqycbfq.utils.ExportResult
import com.lanberio.android.jmgqycbfq.utils.FileDeleter
import com.lanberio.android.jmgqycbfq.utils.FileMimeTypeUtil
import com.lanberio.android.jmgqycbfq.utils.FileRenameHelper
import com.lanberio.android.jmgqycbfq.utils.FileTimeUtils
import com.lanberio.android.jmgqycbfq.utils.FileUtils
import com.lanberio.android.jmgqycbfq.utils.MediaOpener
import java.io.File

/**
 * A private folder of the app under its files dir, holding files of one media type ("image" or
 * "video"): picked files are copied in, listed, opened, and the selected ones deleted, renamed or
 * exported to the shared gallery. The photo and video screens differ only in these arguments.
 */
abstract class PrivateFilesActivity(
    private val mediaType: String,
    private val folderName: String,
    private val screenTitle: String
) : BaseActivity() {
    /**
     * Picks the fallback extension on import and the gallery collection and folder on export.
     */
    private val isImage get() = mediaType == "image"
    /**
     * Created, and made on disk, on first use, which is loadFiles in onCreate, when filesDir is
     * available.
     */
    private val folder by lazy { File(filesDir, folderName).apply { mkdirs() } }
    private val items = mutableListOf<FileItem>()
    /**
     * Decides whether checkboxes show and whether a row tap toggles selection or opens the file.
     */
    private var selecting = false
    private lateinit var binding: ActivityPrivateFilesBinding
    private val adapter = FileAdapter()

    /**
     * Registered as a field, before the activity starts, as the result API requires. A cancelled
     * pick returns an empty list and reports nothing; five picked with three copied shows 已导入 3
     * 个，失败 2 个.
     */
    private val picker = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isEmpty()) return@registerForActivityResult
        val ok = uris.count { importFile(it) }
        done("已导入 $ok 个，失败 ${uris.size - ok} 个")
    }

    override fun getContentLayoutId() = R.layout.activity_private_files

    override fun getActivityTitle() = screenTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The generated binding is attached to the first child of fl_content rather than inflated
        // again.
        binding = ActivityPrivateFilesBinding.bind(findViewById<ViewGroup>(R.id.fl_content).getChildAt(0))
        binding.rvFiles.layoutManager = LinearLayoutManager(this)
        binding.rvFiles.adapter = adapter
        binding.btnAdd.setOnClickListener { picker.launch("$mediaType/*") }
        binding.btnDelete.setOnClickListener { delete() }
        binding.btnRename.setOnClickListener { rename() }
        binding.btnExport.setOnClickListener { export() }
        showselectTvButton { setSelecting(!selecting) }
        // Runs after binding and adapter are set, since it writes to both.
        loadFiles()
    }

    private fun loadFiles() {
        // Clearing before refilling avoids duplicate rows and drops earlier selection flags.
        items.clear()
        // Names sort by character code, so B.jpg comes before a.jpg.
        FileUtils.getFilesInDirectory(folder).sortedBy { it.name }.mapTo(items) { FileItem(it) }
        binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    private fun setSelecting(on: Boolean) {
        selecting = on
        // Entering or leaving selection mode starts with nothing selected.
        items.forEach { it.isSelected = false }
        selectTv.text = if (on) "取消" else "选择"
        // Select all is offered only while selecting and marks every item.
        if (on) showallselectTvButton {
            items.forEach { it.isSelected = true }
            adapter.notifyDataSetChanged()
        } else showallselectTvButtonGone()
        binding.llActions.visibility = if (on) View.VISIBLE else View.GONE
        binding.btnAdd.visibility = if (on) View.GONE else View.VISIBLE
        adapter.notifyDataSetChanged()
    }

    /** Tells [message], leaves selection and lists the folder again. */
    private fun done(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        setSelecting(false)
        loadFiles()
    }

    private fun toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    /**
     * A copy, so reloading items later does not change the list being acted on.
     */
    private fun selected() = items.filter { it.isSelected }.toMutableList()

    /** Copies a picked file into the folder under its own name (an extension added if it has none). */
    private fun importFile(uri: Uri): Boolean = try {
        // Takes the first queried column, the display name; failing that the URI's last path
        // segment, then file.
        var name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
        // A name with no extension gets one from the content type, e.g. IMG_1 of type image/png
        // becomes IMG_1.png; with no known type it becomes IMG_1.jpg here, or .mp4 on the video
        // screen.
        if (FileUtils.getFileExtension(name) == null) {
            name += "." + (MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))
                ?: if (isImage) "jpg" else "mp4")
        }
        var target = File(folder, name)
        // A taken name is kept with the current milliseconds as prefix, e.g. <millis>_a.jpg.
        if (target.exists()) target = File(folder, "${System.currentTimeMillis()}_$name")
        contentResolver.openInputStream(uri)!!.use { input -> target.outputStream().use { input.copyTo(it) } }
        true
    } catch (e: Exception) {
        false
    }

    private fun delete() {
        val chosen = selected()
        if (chosen.isEmpty()) return toast("请先选择文件")
        val stats: DeleteStats = FileDeleter.deleteSelectedFiles(chosen)
        done("已删除 ${stats.successCount} 个，失败 ${stats.failCount} 个")
    }

    private fun rename() {
        val chosen = selected()
        // Rename needs exactly one file; none or several only shows a toast.
        if (chosen.size != 1) return toast("请只选择一个文件")
        val file = chosen[0].file
        // Prefilled without the extension, which the helper keeps when renaming.
        val input = EditText(this).apply { setText(file.nameWithoutExtension) }
        AlertDialog.Builder(this).setTitle("重命名").setView(input)
            .setPositiveButton("确定") { _, _ ->
                val name = input.text.toString().trim()
                // done runs only on success; an empty name or a failed rename just shows a toast
                // and keeps the current selection.
                when {
                    name.isEmpty() -> toast("名称不能为空")
                    FileRenameHelper.renameFilePreserveExtension(file, name) -> done("重命名成功")
                    else -> toast("重命名失败")
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun export() {
        val chosen = selected()
        if (chosen.isEmpty()) return toast("请先选择文件")
        // Names of failed files are kept: four chosen with b.mp4 failing shows 已导出 3 个，失败 1
        // 个：b.mp4.
        val failed = chosen.map { it.file }.filterNot { exportFile(it) }.map { it.name }
        val result = ExportResult(chosen.size - failed.size, failed.size, failed)
        done("已导出 ${result.successCount} 个，失败 ${result.failCount} 个" +
            if (result.failedFiles.isEmpty()) "" else "：" + result.failedFiles.joinToString())
    }

    /** Inserts the file into the gallery's Images or Video collection and copies its bytes there. */
    private fun exportFile(file: File): Boolean {
        // A file without a known MIME type is not exported.
        val mimeType = FileMimeTypeUtil.getMimeTypeFromFile(file) ?: return false
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, if (isImage) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES)
        }
        val collection = if (isImage) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // A null row and an exception from insert both count as failure.
        val uri = try {
            contentResolver.insert(collection, values)
        } catch (e: Exception) {
            null
        } ?: return false
        return try {
            contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
            true
        } catch (e: Exception) {
            // The inserted row is removed on a failed copy, so no empty gallery entry is left.
            contentResolver.delete(uri, null, null)
            false
        }
    }

    private inner class FileAdapter : RecyclerView.Adapter<FileAdapter.Holder>() {
        inner class Holder(val b: ItemPrivateFileBinding) : RecyclerView.ViewHolder(b.root)

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemPrivateFileBinding.inflate(layoutInflater, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.b.tvName.text = item.file.name
            holder.b.tvTime.text = FileTimeUtils.getFileLastModifiedTime(item.file)
            // Checkboxes show only in selection mode; each bind restores the item's own state.
            holder.b.cbSelect.visibility = if (selecting) View.VISIBLE else View.GONE
            holder.b.cbSelect.isChecked = item.isSelected
            holder.b.root.setOnClickListener {
                if (selecting) {
                    item.isSelected = !item.isSelected
                    // bindingAdapterPosition gives the row's current position, which may differ
                    // from the position it was bound at.
                    notifyItemChanged(holder.bindingAdapterPosition)
                } else if (!MediaOpener.openMediaFile(this@PrivateFilesActivity, item.file)) {
                    toast("无法打开该文件")
                }
            }
        }
    }
}
