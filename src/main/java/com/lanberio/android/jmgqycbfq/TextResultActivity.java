/*
 * Displays a scanned code as plain text, a contact card or Wi-Fi details, chosen by the prefix of
 * the "code" extra. Structured codes are pipe-separated, and the fields after the prefix fill the
 * matching views. Each mode reveals only its own layout and action button. The copy buttons put
 * the whole text or the Wi-Fi password on the clipboard, and the open button hands a text starting
 * with "http" to a viewer app.
 */
package com.lanberio.android.jmgqycbfq;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lanberio.android.jmgqycbfq.databinding.ActivityTextResultBinding;

public class TextResultActivity extends AppCompatActivity {
    private ActivityTextResultBinding binding;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityTextResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        code = getIntent().getStringExtra("code");
        // A contact code is read as _CONTACT|name|phone|phone1 and needs at least four fields. A
        // shorter one throws ArrayIndexOutOfBoundsException at the missing index.
        if (code.startsWith("_CONTACT")) {
            binding.llContact.setVisibility(View.VISIBLE);
            binding.tvCreateContact.setVisibility(View.VISIBLE);
            // The pipe is escaped because split takes a regex, and a bare "|" would match the
            // empty string. The limit -1 keeps empty trailing fields, such as a missing phone1.
            binding.tvContactName.setText(code.split("\\|", -1)[1]);
            binding.tvContactPhone.setText(code.split("\\|", -1)[2]);
            binding.tvContactPhone1.setText(code.split("\\|", -1)[3]);
        } else if (code.startsWith("_WIFI")) {
            binding.llWifi.setVisibility(View.VISIBLE);
            binding.tvCopyPsd.setVisibility(View.VISIBLE);
            binding.tvWifiName.setText(code.split("\\|", -1)[1]);
            binding.tvWifiPsd.setText(code.split("\\|", -1)[2]);
            binding.tvWifiWay.setText(code.split("\\|", -1)[3]);
        } else {
            binding.tvResult.setText(code);
            binding.llText.setVisibility(View.VISIBLE);
            binding.tvCopy.setVisibility(View.VISIBLE);
            // The open button appears for any text starting with "http", which also covers
            // "https".
            if (code.startsWith("http"))
                binding.tvOpen.setVisibility(View.VISIBLE);
        }
        // Copies the whole raw code. This button is made visible only in the plain-text mode.
        binding.tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) TextResultActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", code);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(TextResultActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        binding.tvCopyPsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) TextResultActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // Splits the code again to copy only field 2, the Wi-Fi password shown in
                // tvWifiPsd.
                ClipData clip = ClipData.newPlainText("label", code.split("\\|", -1)[2]);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(TextResultActivity.this, "密码复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        binding.tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(code);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starts the view intent only when some app can handle the URI. Otherwise the
                // click does nothing, because startActivity would throw ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }
}
