/*
 * Launches ResourcePackagePreviewActivity with the extras a package row sends, and checks which of
 * its two views shows the file. Group code "3" loads the file-system simplePlayer URL for the file
 * id into the WebView and hides the image. Group code "4" shows the ImageView, hides the WebView
 * and loads no URL into it.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.brabefen.zhiancloud.activity.ResourcePackagePreviewActivity;
import com.brabefen.zhiancloud.model.ResourcePackageModel;

import org.junit.Test;

/** Previewing one file of a package. */
public class PreviewTest extends AppHarness {

    /**
     * The group code goes only into the parcelled model, so the screen can learn it only from
     * item_select_class; the file id is sent both as "id" and as the model's fileId.
     */
    private ResourcePackagePreviewActivity preview(String fileId, String groupCode, String title) {
        ResourcePackageModel item = new ResourcePackageModel();
        item.setFileId(fileId);
        item.setGroupCode(groupCode);
        return launch(ResourcePackagePreviewActivity.class, new Intent(app, ResourcePackagePreviewActivity.class)
                .putExtra("id", fileId).putExtra("title", title).putExtra("item_select_class", item));
    }

    @Test
    public void documentInTheSimplePlayerElseTheThumbnail() {
        ResourcePackagePreviewActivity document = preview("f-doc1", "3", "光合作用教学设计.txt");
        assertEquals("http://files.example/gateway/zuul/filesystem/simplePlayer/f-doc1",
                shadowOf((WebView) document.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals(View.GONE, document.findViewById(R.id.iv).getVisibility());

        ResourcePackagePreviewActivity picture = preview("f-img1", "4", "细胞结构挂图.png");
        assertEquals(View.VISIBLE, picture.findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.web).getVisibility());
        // A null last URL shows the picture path never touched the WebView.
        assertNull(shadowOf((WebView) picture.findViewById(R.id.web)).getLastLoadedUrl());
        // The image is checked with waitFor rather than at once, as it appears on the view later
        // than launch.
        waitFor(() -> pictureShown(picture.findViewById(R.id.iv)));
    }
}
