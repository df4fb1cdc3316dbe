/*
 * Uploads files through OssService, then checks the server's callback answer, the object key the
 * service records and the stored bytes read back over HTTP. A single callback writes whatever the
 * SDK reports into a shared reference that the tests poll: the answer body on success, or the
 * exception on failure. Both tests use OssService.getDefault, so the file name it reports carries
 * over from one upload to the next within a test.
 */
package com.obvotra.setting.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.obvotra.BackendTest;
import com.obvotra.setting.AppSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Uploads go through the storage SDK to the stand-in's storage host (see BackendTest).
 */
public class OssServiceTest extends BackendTest {

    /** What the SDK reports: the callback's answer, or the failure. */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    private final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            // On success the server's callback body, a JSON answer, is what gets stored.
            outcome.set(result.getServerCallbackReturnBody());
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException client, ServiceException service) {
            // The client exception is stored when there is one; otherwise the service exception
            // is.
            outcome.set(client != null ? client : service);
        }
    };

    private static File image(int width, int height) throws Exception {
        File file = new File(AppSettings.applicationContext.getCacheDir(), "photo" + width + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static byte[] served(String key) throws Exception {
        // Reads the object from the files path of the server named by the obvotra.server system
        // property.
        try (InputStream in = new URL(System.getProperty("obvotra.server") + "files/" + key).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop ends when read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void uploadReturnsTheFileIdOfTheStoredObject() throws Exception {
        File file = image(3, 2);
        OssService.getDefault().setCallback(callback, null).upLoadFile(file.getPath(), 1, "3*2");
        waitFor(() -> outcome.get() != null);

        JSONObject answer = new JSONObject(String.valueOf(outcome.get()));
        assertTrue(answer.getBoolean("success"));
        // The answer's result is a numeric file id, which must be positive.
        assertTrue(Integer.parseInt(answer.getString("result")) > 0);
        String key = OssService.getDefault().getFileName();
        // The key is "img/a", then 17 digits, then ".png".
        assertTrue(key, key.matches("img/a\\d{17}\\.png"));
        // The stored object must match the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), served(key));
    }

    private static boolean logged(String tag, String message) {
        // Needs an exact message match under the tag, not a prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void stoppedOrMissingUploadsPutNothingAndTheNextOneGoesThrough() throws Exception {
        OssService service = OssService.getDefault().setCallback(callback, null);
        String before = service.getFileName();
        // a stop while the token is on its way (the loading dialog dismissed)
        service.upLoadFile(image(4, 4).getPath(), 1, null);
        // The cancel comes right after the upload starts, while the token is still on its way.
        service.cancelUpload();
        waitFor(() -> logged("upload", "stop**************"));
        // a file that is gone by the time the token comes
        service.upLoadFile(new File(AppSettings.applicationContext.getCacheDir(), "gone.png").getPath(), 1, null);
        waitFor(() -> logged("AsyncPutImage", "FileNotExist"));
        // Neither stopped attempt changed the recorded key or reached the callback.
        assertEquals(before, service.getFileName());
        assertNull(outcome.get());

        File file = image(5, 5);
        // A third upload still succeeds, so the service works after a stop and after a missing
        // file.
        service.upLoadFile(file.getPath(), 1, null);
        waitFor(() -> outcome.get() != null);
        assertTrue(new JSONObject(String.valueOf(outcome.get())).getBoolean("success"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), served(service.getFileName()));
    }
}
