// Stand-in for the YPhotoPicker library's picker screen, written for this app (Angel Club).
package com.yongbeam.y_photopicker.util.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yongbeam.y_photopicker.util.photopicker.utils.YPhotoPickerIntent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the image files (.jpg .jpeg .png .bmp .webp, and .gif unless the SHOW_GIF extra is false)
 * found under the public Pictures and DCIM folders, recursively, skipping hidden files and folders
 * (names starting with "."), newest first. The user ticks up to MAX_SELECT_COUNT of them (default
 * {@value #DEFAULT_MAX_SELECT_COUNT}; a tick past it is undone with a toast) and presses "확인":
 * the result is RESULT_OK with the ticked absolute paths, in list order, in the String ArrayList
 * extra {@value #KEY_SELECTED_PHOTOS}. "확인" with nothing ticked shows a toast and stays. Back
 * gives RESULT_CANCELED with no data.
 */
public class PhotoPickerActivity extends Activity {
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final int DEFAULT_MAX_SELECT_COUNT = 9;

    private final List<File> photos = new ArrayList<File>();
    private final Set<String> seenDirs = new HashSet<String>();
    private ListView list;
    private TextView counter;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        setTitle("사진 선택");

        Intent intent = getIntent();
        maxCount = Math.max(1, intent.getIntExtra(YPhotoPickerIntent.EXTRA_MAX_SELECT_COUNT,
                DEFAULT_MAX_SELECT_COUNT));
        boolean showGif = intent.getBooleanExtra(YPhotoPickerIntent.EXTRA_SHOW_GIF, true);

        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), showGif);
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), showGif);
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long la = a.lastModified();
                long lb = b.lastModified();
                if (la != lb) {
                    return la > lb ? -1 : 1;
                }
                return a.getAbsolutePath().compareTo(b.getAbsolutePath());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        counter = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        counter.setPadding(pad, pad, pad, pad);
        root.addView(counter, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        List<String> names = new ArrayList<String>();
        for (File f : photos) {
            names.add(f.getName() + "\n" + f.getParent());
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.isItemChecked(position) && list.getCheckedItemCount() > maxCount) {
                    list.setItemChecked(position, false);
                    Toast.makeText(PhotoPickerActivity.this,
                            "최대 " + maxCount + "장까지 선택할 수 있습니다.", Toast.LENGTH_SHORT).show();
                }
                updateCounter();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView empty = new TextView(this);
        empty.setText("사진이 없습니다.");
        empty.setPadding(pad, pad, pad, pad);
        empty.setVisibility(View.GONE);
        root.addView(empty, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        list.setEmptyView(empty);

        Button done = new Button(this);
        done.setText("확인");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        updateCounter();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        updateCounter();
    }

    private void updateCounter() {
        counter.setText(list.getCheckedItemCount() + " / " + maxCount);
    }

    private void finishWithSelection() {
        ArrayList<String> paths = new ArrayList<String>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < photos.size(); i++) {
            if (checked != null && checked.get(i)) {
                paths.add(photos.get(i).getAbsolutePath());
            }
        }
        if (paths.isEmpty()) {
            Toast.makeText(this, "사진을 선택해 주세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void findPhotos(File dir, boolean showGif) {
        if (dir == null) {
            return;
        }
        String key;
        try {
            key = dir.getCanonicalPath();
        } catch (IOException e) {
            key = dir.getAbsolutePath();
        }
        File[] files = seenDirs.add(key) ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                findPhotos(f, showGif);
            } else if (f.isFile() && isImage(f.getName(), showGif)) {
                photos.add(f);
            }
        }
    }

    private static boolean isImage(String name, boolean showGif) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                || n.endsWith(".bmp") || n.endsWith(".webp") || (showGif && n.endsWith(".gif"));
    }
}
