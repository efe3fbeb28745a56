// Stand-in for the imagepicker library's picker page: lists the pictures (and videos if asked) found
// on the device's storage and returns the chosen ones as the MediaFile list extra "selectItems".
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lcw.library.imagepicker.data.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ImagePickerActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOW_IMAGE = "showImage";
    public static final String EXTRA_SHOW_VIDEO = "showVideo";
    public static final String EXTRA_MAX_COUNT = "maxCount";

    private static final List<String> IMAGE_ENDINGS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_ENDINGS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm");

    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 1);
        File root = Environment.getExternalStorageDirectory();
        collect(root, intent.getBooleanExtra(EXTRA_SHOW_IMAGE, true), intent.getBooleanExtra(EXTRA_SHOW_VIDEO, false));
        // 最新的文件在前
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setText(intent.getStringExtra(EXTRA_TITLE));
        layout.addView(titleView);

        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getAbsolutePath().substring(root.getAbsolutePath().length() + 1));
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ImagePickerActivity.this, "最多只能选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    /**
     * Finds media by walking the storage folders and matching file-name endings; the imagepicker
     * library instead queries the MediaStore, so this stub can list files the media index lacks
     * and misses media with other endings.
     */
    private void collect(File dir, boolean images, boolean videos) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, images, videos);
                continue;
            }
            String ending = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if ((images && IMAGE_ENDINGS.contains(ending)) || (videos && VIDEO_ENDINGS.contains(ending))) {
                files.add(child);
            }
        }
    }

    private void confirm() {
        ArrayList<MediaFile> items = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                MediaFile mediaFile = new MediaFile();
                mediaFile.setPath(files.get(checked.keyAt(i)).getAbsolutePath());
                items.add(mediaFile);
            }
        }
        if (items.isEmpty()) {
            Toast.makeText(this, "请至少选择一个", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectItems", items));
        finish();
    }
}
