/*
 * Drives MainActivity's JavaScript bridge, registered as "androidface", as the page would. A
 * bridge call starts a chooser: ImagePickerActivity for pictures and videos, MainFragmentActivity
 * for files. The test launches that chooser with the same intent, taps entries by name and feeds
 * its result back. It then reads the javascript: URL the WebView was told to load and checks each
 * returned id against the server's bytes for the local file. Approval pictures call a separate
 * callback with one id. A picture one byte over 10 MiB, or a file removed before the result
 * returns, is refused with a toast and no upload.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brabefen.zhiancloud.activity.MainActivity;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;

import cwj.androidfilemanage.activity.MainFragmentActivity;

/** Pictures, videos and files chosen on the device and uploaded for the page. */
public class UploadTest extends AppHarness {
    private static final int MIB = 1024 * 1024;
    /**
     * Set by portal(); page() and choose() read it, so portal() must run first in each test.
     */
    private MainActivity main;

    private MainActivity.JsBridge portal() throws Exception {
        signIn();
        main = launch(MainActivity.class);
        // The registered interface object is cast to JsBridge so tests call its methods directly.
        return (MainActivity.JsBridge) shadowOf(page()).getJavascriptInterface("androidface");
    }

    private WebView page() {
        return main.findViewById(R.id.webview);
    }

    /** A file of the given size on the device's external storage. */
    private static File put(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates folders such as Pictures or DCIM that the path needs.
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        // Seeded by size, so a given size always yields the same bytes.
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        return file;
    }

    private static <T extends View> T part(Activity screen, Class<T> type) {
        // The first child of the content frame is taken as the screen's root layout; only its
        // direct children are searched, not nested views.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) return type.cast(layout.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void tapItem(Activity screen, String name) {
        ListView list = part(screen, ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by equality with the given string, so the chooser's items must
            // equal the names passed in.
            if (name.equals(list.getItemAtPosition(i))) {
                // Clicks a freshly built row, with the position also used as the item id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        fail(name + " not listed");
    }

    /** Opens the screen the portal started for a result, chooses the named entries, hands its result back. */
    private void choose(Class<? extends Activity> screen, String... names) {
        // The intent the portal started is reused to launch the chooser and again in
        // receiveResult, so MainActivity gets the result for its own request.
        Intent request = started(main);
        assertEquals(screen.getName(), request.getComponent().getClassName());
        Activity chooser = launch(screen, request);
        for (String name : names) tapItem(chooser, name);
        // The picker only sets a result once its first Button is pressed; the file chooser needs
        // no confirm.
        if (chooser instanceof ImagePickerActivity) part(chooser, Button.class).performClick();
        shadowOf(main).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private String awaitPage(String prefix) {
        // String.valueOf turns a null URL, before any load, into "null" instead of throwing.
        waitFor(() -> String.valueOf(shadowOf(page()).getLastLoadedUrl()).startsWith(prefix));
        return shadowOf(page()).getLastLoadedUrl();
    }

    /** The page got uploadBack([...]) with the stored id of each file, holding the file's bytes. */
    private void assertUploadBack(String pageName, File... files) throws Exception {
        String prefix = "javascript:window." + pageName + ".uploadBack(";
        String url = awaitPage(prefix);
        // Strips the prefix and the closing parenthesis, leaving the JSON array of stored files.
        JSONArray back = JSON.parseArray(url.substring(prefix.length(), url.length() - 1));
        assertEquals(files.length, back.size());
        for (File file : files) {
            JSONObject stored = null;
            for (int i = 0; i < back.size(); i++) {
                // Entries are found by name, so the order of the returned array does not matter.
                if (file.getName().equals(back.getJSONObject(i).getString("name"))) stored = back.getJSONObject(i);
            }
            assertArrayEquals(file.getName(), Files.readAllBytes(file.toPath()), server.fileBytes(stored.getString("id")));
        }
    }

    @Test
    public void picturesUploadInChunksAndGoBackToThePage() throws Exception {
        // 1.5 MiB + 7 bytes, more than one 1 MiB chunk.
        File big = put("Pictures/big.jpg", MIB + MIB / 2 + 7);
        File small = put("DCIM/small.png", 2000);
        portal().uploadImg(9, 1);
        choose(ImagePickerActivity.class, "Pictures/big.jpg", "DCIM/small.png");
        // Pictures report back to the me.index page.
        assertUploadBack("me.index", big, small);
    }

    @Test
    public void picturesAndVideosGoBackToTheirTypesPage() throws Exception {
        File clip = put("Movies/clip.mp4", 5000);
        portal().uploadImgVideo(9, 5);
        choose(ImagePickerActivity.class, "Movies/clip.mp4");
        // A picture-and-video choice reports back to classAlbum.uploader instead.
        assertUploadBack("classAlbum.uploader", clip);
    }

    @Test
    public void approvalPictureUploadsToItsTask() throws Exception {
        File form = put("Pictures/form.jpg", 3000);
        portal().approvalUploadImg("task-1");
        choose(ImagePickerActivity.class, "Pictures/form.jpg");
        String url = awaitPage("javascript:window.myApproval.detail.backFn(");
        // The server's last stored id is what backFn must receive, quoted.
        String id = server.lastUploadedFileId();
        assertEquals("javascript:window.myApproval.detail.backFn('" + id + "')", url);
        assertArrayEquals(Files.readAllBytes(form.toPath()), server.fileBytes(id));
    }

    @Test
    public void approvalPictureOver10MbRefused() throws Exception {
        File huge = new File(Environment.getExternalStorageDirectory(), "Pictures/huge.jpg");
        huge.getParentFile().mkdirs();
        // setLength makes a 10 MiB + 1 byte file without writing its contents.
        try (RandomAccessFile out = new RandomAccessFile(huge, "rw")) {
            out.setLength(10L * MIB + 1);
        }
        portal().approvalUploadImg("task-1");
        choose(ImagePickerActivity.class, "Pictures/huge.jpg");
        assertEquals("图片不得大于10M", toast());
        // The refusal happens before anything reaches the server.
        assertNull(server.lastUploadedFileId());
    }

    @Test
    public void fileChosenAfterStoragePermissionUploads() throws Exception {
        File report = put("report.pdf", 4000);
        portal().uploadFile(3);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The portal asked for storage permission with request code 2 and started no chooser yet.
        assertEquals(2, asked.requestCode);
        assertNull(nextScreen(main));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Reporting both permissions granted lets the portal go on to start the file chooser.
        main.onRequestPermissionsResult(2, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        choose(MainFragmentActivity.class, "report.pdf");
        assertUploadBack("studentWork.detail", report);
    }

    @Test
    public void chosenFileGoneBeforeUploadRefused() throws Exception {
        File gone = put("gone.pdf", 100);
        // Granted up front, so uploadFile starts the chooser at once without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        portal().uploadFile(3);
        Intent request = started(main);
        Activity chooser = launch(MainFragmentActivity.class, request);
        tapItem(chooser, "gone.pdf");
        // The file is deleted between choosing and returning the result, so the portal sees a path
        // that no longer exists.
        assertTrue(gone.delete());
        shadowOf(main).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("文件不存在", toast());
        assertNull(server.lastUploadedFileId());
    }
}
