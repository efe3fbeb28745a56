/*
 * Writes a seeded random file of a chosen size to external storage and uploads it with
 * FileUploader from a launched LoginActivity. It checks that the server received chunks of the
 * expected sizes and joined them back into the original bytes. MIB+5 gives one full chunk then 5
 * bytes. 2 MiB gives exactly two full chunks and no empty third.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.model.UploadModel;
import com.brabefen.zhiancloud.util.FileUploader;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** FileUploader's chunks at the 1 MiB boundary, and the server joining them into the same file. */
public class UploadChunkingTest extends AppHarness {
    private static final int MIB = 1024 * 1024;

    private void assertUploadedAs(int size, int... chunks) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes each file's content repeatable.
        new Random(size).nextBytes(data);
        File file = new File(Environment.getExternalStorageDirectory(), "part" + size + ".bin");
        Files.write(file.toPath(), data);
        List<UploadModel.ResultBean> got = new ArrayList<>();
        new FileUploader(launch(LoginActivity.class)).uploadWithListener(got::add, file);
        // The listener is called back later, so the test waits for the first result before reading
        // it.
        waitFor(() -> !got.isEmpty());
        assertEquals(file.getName(), got.get(0).getName());
        assertArrayEquals(chunks, server.lastChunkSizes());
        // The stored id must hold the joined bytes, proving chunk order was kept.
        assertArrayEquals(data, server.fileBytes(got.get(0).getId()));
    }

    @Test
    public void remainderGoesInALastShortChunkAndAnExactMultipleHasNone() throws Exception {
        signIn();
        assertUploadedAs(MIB + 5, MIB, 5);
        assertUploadedAs(2 * MIB, MIB, MIB);
    }
}
