// Stand-in for Matisse (stubs/): a small working replacement with only the members this app calls.
// The photo album and camera are a device, so this screen is a plain stand-in for both: it lists the
// image files of one folder and "takes" a photo by copying the first of them.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picker screen. Album folder: system property {@code chuqu.album.dir}, else
 * &lt;external files dir or cache dir&gt;/album. Lists its jpg/jpeg/png files sorted by name as
 * CheckBox rows (ids ID_ROW + index); "确定" (ID_OK) returns the checked files, "拍照" (ID_CAMERA, only
 * when capture is on) copies the first album file to a new file and returns it with "isCam" true.
 */
public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_IS_CAM = "isCam";
    public static final String ALBUM_DIR_PROPERTY = "chuqu.album.dir";

    public static final int ID_OK = 0x0e0f0001;
    public static final int ID_CAMERA = 0x0e0f0002;
    public static final int ID_ROW = 0x0e0f0100;

    private static final String EX_MAX = "max_selectable";
    private static final String EX_CAPTURE = "capture";
    private static final String EX_HEADER = "header_res";
    private static final String EX_ORIENTATION = "orientation";
    private static final String EX_PUBLIC = "capture_public";

    private final List<File> files = new ArrayList<>();
    private final List<CheckBox> rows = new ArrayList<>();
    private int max;

    public static Intent newIntent(Context ctx, int maxSelectable, boolean capture, int headerRes,
                                   int orientation, boolean capturePublic) {
        return new Intent(ctx, MatisseActivity.class).putExtra(EX_MAX, maxSelectable)
                .putExtra(EX_CAPTURE, capture).putExtra(EX_HEADER, headerRes)
                .putExtra(EX_ORIENTATION, orientation).putExtra(EX_PUBLIC, capturePublic);
    }

    /** The album folder this screen lists. */
    public static File albumDir(Context ctx) {
        // Unlike the library's picker, which queries the device's media store, this screen lists a
        // single folder; a non-empty value of the system property replaces the default folder.
        String p = System.getProperty(ALBUM_DIR_PROPERTY);
        if (p != null && p.length() > 0) return new File(p);
        File base = ctx.getExternalFilesDir(null);
        return new File(base != null ? base : ctx.getCacheDir(), "album");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        max = Math.max(1, in.getIntExtra(EX_MAX, 1));
        int orientation = in.getIntExtra(EX_ORIENTATION, -1);
        if (orientation != -1) setRequestedOrientation(orientation);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int header = in.getIntExtra(EX_HEADER, 0);
        if (header != 0) {
            try {
                root.addView(LayoutInflater.from(this).inflate(header, root, false));
            } catch (RuntimeException e) {
                // a header that cannot be inflated is left out
            }
        }
        LinearLayout bar = new LinearLayout(this);
        if (in.getBooleanExtra(EX_CAPTURE, false)) {
            Button cam = new Button(this);
            cam.setId(ID_CAMERA);
            cam.setText("拍照");
            cam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                }
            });
            bar.addView(cam);
        }
        Button ok = new Button(this);
        ok.setId(ID_OK);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<File> sel = new ArrayList<>();
                for (int i = 0; i < rows.size(); i++) if (rows.get(i).isChecked()) sel.add(files.get(i));
                if (!sel.isEmpty()) finishWith(sel, false);
            }
        });
        bar.addView(ok);
        root.addView(bar);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        File[] all = albumDir(this).listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File f : all) {
                String n = f.getName().toLowerCase(Locale.ROOT);
                if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png"))) files.add(f);
            }
        }
        // Each row shows only a file name, in name order, without the thumbnails the library loads
        // through the image engine, which is why the engine is not used here.
        for (int i = 0; i < files.size(); i++) {
            final CheckBox cb = new CheckBox(this);
            cb.setId(ID_ROW + i);
            cb.setText(files.get(i).getName());
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean checked) {
                    if (checked) keepWithinMax(cb);
                }
            });
            rows.add(cb);
            list.addView(cb);
        }
        if (files.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("相册为空");
            list.addView(empty);
        }
        ScrollView sv = new ScrollView(this);
        sv.addView(list);
        root.addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** With one allowed, a new check replaces the old one; otherwise a check past the limit is undone. */
    private void keepWithinMax(CheckBox checked) {
        int n = 0;
        for (CheckBox cb : rows) if (cb.isChecked()) n++;
        if (n <= max) return;
        if (max == 1) {
            for (CheckBox cb : rows) if (cb != checked) cb.setChecked(false);
        } else {
            checked.setChecked(false);
            Toast.makeText(this, "最多只能选择" + max + "个", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No camera app is started, unlike the library, which sends a capture intent. This copies the
     * first listed album file under a timestamped name, adding _1, _2 and so on while that name is
     * taken; it falls back to the cache folder when the pictures folder is missing and cannot be
     * made.
     */
    private void takePhoto() {
        if (files.isEmpty()) {
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        File src = files.get(0);
        String name = src.getName();
        String ext = name.substring(name.lastIndexOf('.'));
        File dir = getIntent().getBooleanExtra(EX_PUBLIC, false)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) dir = getCacheDir();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File out = new File(dir, "IMG_" + stamp + ext);
        for (int k = 1; out.exists(); k++) out = new File(dir, "IMG_" + stamp + "_" + k + ext);
        try {
            copy(src, out);
        } catch (Exception e) {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
            return;
        }
        List<File> one = new ArrayList<>();
        one.add(out);
        finishWith(one, true);
    }

    private void finishWith(List<File> sel, boolean isCam) {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        for (File f : sel) {
            paths.add(f.getAbsolutePath());
            uris.add(Uri.fromFile(f));
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        data.putExtra(EXTRA_IS_CAM, isCam);
        setResult(RESULT_OK, data);
        finish();
    }

    static void copy(File src, File dst) throws java.io.IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
