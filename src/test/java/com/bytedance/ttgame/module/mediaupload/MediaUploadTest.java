/*
 * Drives the MediaUpload bridge as a React Native page would. call sends one bridge call, then
 * pumps the main looper and starts queued activities through Driver.Script. On its first round it
 * hands over a picked file. It returns the first answer line for the method as JSON, with the
 * leading word, onSuccess or onFailed, stored under answer. setUp starts the local server, builds
 * a BaseMainActivity, grants storage and camera permissions, and clears the file provider's cached
 * roots. tearDown resets the language and unique id. Upload tests first call login, which polls
 * until the SDK's init has set a unique id.
 */
package com.bytedance.ttgame.module.mediaupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.quanetra.plugin.oceanbyted.OceanBonjour;
import com.quanetra.plugin.oceansdk.BaseMainActivity;
import com.unity3d.player.Driver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import app.optional.mediaupload.RnBridgeApi;
import g.main.GameSdkConfigService;
import g.main.MainInternalService;
import standin.RNService;
import standin.StandInServer;

/** The media bridge's jobs, as a page calls them through the React Native service (the driver's `bridge` line). */
@RunWith(RobolectricTestRunner.class)
public class MediaUploadTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BaseMainActivity game;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        OceanBonjour.initStep = 0; // a new start of the game
        // the module registered its bridge with the first test's application; a new one for this one's
        ModuleManager.INSTANCE.getService(IRNService.class).registerRNAPI(new RnBridgeApi());
        game = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        game.setupBonjour(OceanBonjour.Instance());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // the file provider keeps the first test's files directory, which each test has anew
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        ((MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class)).language = null;
        ((GameSdkConfigService) ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)).uniqueId = "";
    }

    /** an image of that size (random pixels: a large file) */
    private File image(String name, int width, int height, boolean noise) throws Exception {
        // TYPE_INT_RGB has no alpha channel. A single colour compresses to a small PNG, while
        // noise from the fixed seed 1 gives the same large file on every run.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, noise ? random.nextInt() : 0x3366cc);
            }
        }
        File file = folder.newFile(name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** the bridge's answer to the call, once the looper, the pages and the server have done their part */
    private static JSONObject call(String method, String json, File pick) throws Exception {
        // Clearing the lines first means the first line with the prefix belongs to this call, not
        // to an earlier one.
        RNService.lines.clear();
        RNService.callBridge("MediaUpload", method, json);
        String prefix = "MediaUpload." + method + " ";
        // 500 rounds with a 10 ms sleep bound the wait to about five seconds, plus the time spent
        // pumping.
        for (int i = 0; i < 500; i++) {
            // Repeats while startActivities reports that it started something, since a started
            // page can post more work or start another page.
            do {
                shadowOf(Looper.getMainLooper()).idle();
            } while (Driver.Script.startActivities());
            // On the first round only, the picker gets its file. A file named cancel is passed as
            // null. The continue skips the answer check for that round.
            if (pick != null && i == 0) {
                Driver.Script.pick(pick.getName().equals("cancel") ? null : pick);
                continue;
            }
            for (String line : RNService.lines) {
                if (line.startsWith(prefix)) {
                    // An answer line reads "MediaUpload.method word json". Splitting at most once
                    // on a space separates the word from the JSON, which may itself contain
                    // spaces.
                    String[] parts = line.substring(prefix.length()).split(" ", 2);
                    return new JSONObject(parts[1]).put("answer", parts[0]);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + method + ": " + RNService.lines);
    }

    /** the game's guest login, asked again until the SDK's init has answered */
    private void login() throws InterruptedException {
        IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        // Calls CallLogin on every 50th round, about every half second, and stops as soon as a
        // unique id is set. After 500 rounds it returns without failing, so a missing login shows
        // up only in the later assertions.
        for (int i = 0; i < 500 && config.getUniqueId().isEmpty(); i++) {
            if (i % 50 == 0) {
                game.CallLogin();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void picksFromAlbumAndCameraWithAndWithoutCrop() throws Exception {
        File wide = image("wide.png", 90, 30, false);
        // A 90x30 picture cropped 1:1 comes back 30x30, the shorter side. size must equal the
        // length of the file at the returned path.
        JSONObject cropped = call("accessLocalImage", "{\"source_type\":1,\"need_crop\":true,\"aspect_x\":\"1\",\"aspect_y\":\"1\"}", wide);
        assertEquals(cropped.toString(), "onSuccess", cropped.getString("answer"));
        assertEquals(30, cropped.getInt("width"));
        assertEquals(30, cropped.getInt("height"));
        assertEquals("image/png", cropped.getString("mime_type"));
        assertEquals(new File(cropped.getString("path")).length(), cropped.getLong("size"));

        // A camera photo without a crop keeps its 90x30 size.
        JSONObject photo = call("accessLocalImage", "{\"source_type\":2,\"need_crop\":false}", wide);
        assertEquals(90, photo.getInt("width"));
        assertEquals(30, photo.getInt("height"));

        // A cancelled pick, sent as null, must answer code 14. source_type 3 must answer code 7
        // without any pick.
        assertEquals(14, call("accessLocalImage", "{\"source_type\":1}", new File("cancel")).getInt("code"));
        assertEquals(7, call("accessLocalImage", "{\"source_type\":3}", null).getInt("code"));
    }

    @Test
    public void aCameraPhotoGoesOnToTheCropAfterThePageWasRecreated() throws Exception {
        while (Driver.Script.startActivities()) ; // the device's camera app
        RNService.callBridge("MediaUpload", "accessLocalImage", "{\"source_type\":2,\"need_crop\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        // The test builds the page by hand from the intent that the bridge call started. This lets
        // it hold the page's controller and recreate the page.
        ActivityController<MediaAccessActivity> page = Robolectric.buildActivity(MediaAccessActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Intent camera = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        // Writes the image to the URI the page put in EXTRA_OUTPUT, the way a camera app would.
        try (OutputStream out = page.get().getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(image("shot.png", 90, 30, false).toPath(), out);
        }
        page.recreate(); // the system let the page go while the camera was open
        // The result goes to the new instance with no data intent. The assertion expects that
        // instance then to start an activity for result with request code 203.
        page.get().onActivityResult(603, Activity.RESULT_OK, null);
        assertEquals(203, shadowOf(page.get()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void uploadsWithAndWithoutReviewAndRefusesBadFiles() throws Exception {
        login();
        String photo = image("photo.png", 64, 48, false).getPath();
        // With need_review false and a server, role and extra, the answer's url must be a fixed
        // base followed by store_uri, and extra must come back unchanged.
        JSONObject plain = call("uploadGameImage", "{\"file_path\":\"" + photo
                + "\",\"need_review\":\"false\",\"server_id\":\"1\",\"role_id\":\"r1\",\"extra\":\"e1\"}", null);
        assertEquals(plain.toString(), "onSuccess", plain.getString("answer"));
        assertTrue(plain.getString("store_uri").startsWith("images/"));
        assertEquals("https://media-cdn.example/" + plain.getString("store_uri"), plain.getString("url"));
        assertEquals("e1", plain.getString("extra"));

        // With an image_token instead, the upload answers with a review result and gives back the
        // local path.
        JSONObject reviewed = call("uploadGameImage", "{\"file_path\":\"" + photo + "\",\"image_token\":\"t1\"}", null);
        assertTrue(reviewed.toString(), reviewed.getBoolean("review_result"));
        assertEquals(photo, reviewed.getString("path"));

        String token = "\",\"image_token\":\"t2\"}";
        // Each refusal below reuses token t2 with one bad file. The expected codes are: missing
        // file 9, text named .png 10, 600x400 noise 2, and 90x30 11.
        assertEquals(9, call("uploadGameImage", "{\"file_path\":\"" + folder.getRoot() + "/none.png" + token, null).getInt("code"));
        File text = folder.newFile("notes.png");
        java.nio.file.Files.write(text.toPath(), "not an image".getBytes());
        assertEquals(10, call("uploadGameImage", "{\"file_path\":\"" + text + token, null).getInt("code"));
        assertEquals(2, call("uploadGameImage", "{\"file_path\":\"" + image("big.png", 600, 400, true) + token, null).getInt("code"));
        assertEquals(11, call("uploadGameImage", "{\"file_path\":\"" + image("wide.png", 90, 30, false) + token, null).getInt("code"));
    }

    @Test
    public void picksCropsAndUploadsInOneGo() throws Exception {
        login();
        // Pick, 1:1 crop and reviewed upload happen in one call. The nested image object must
        // carry the cropped width, 30.
        JSONObject done = call("oneKeyUploadGameImage", "{\"source_type\":1,\"need_crop\":true,\"image_token\":\"t3\"}",
                image("wide.png", 90, 30, false));
        assertEquals(done.toString(), "onSuccess", done.getString("answer"));
        assertTrue(done.getBoolean("review_result"));
        assertEquals(30, done.getJSONObject("image").getInt("width"));
    }

    @Test
    public void fetchesOneAndSeveralImagesUrls() throws Exception {
        login();
        String storeUri = call("uploadGameImage", "{\"file_path\":\"" + image("photo.png", 64, 48, false)
                + "\",\"need_review\":\"false\",\"server_id\":\"1\",\"role_id\":\"r2\"}", null).getString("store_uri");
        // store_uri has the form images/<uuid>.<ext>, so the uuid is the part between the prefix
        // and the last dot. For example, images/ab.png gives ab.
        String uuid = storeUri.substring("images/".length(), storeUri.lastIndexOf('.'));

        JSONObject one = call("fetchGameCompressImage", "{\"uuid\":\"" + uuid + "\",\"width\":32,\"height\":24}", null);
        // The compressed URL is the plain one with width and height added as query parameters.
        assertEquals("https://media-cdn.example/" + storeUri + "?width=32&height=24", one.getString("url"));
        JSONObject several = call("fetchGameImages", "{\"uuids\":[\"" + uuid + "\",\"unknown\"]}", null);
        // The unknown uuid is left out of the urls map instead of failing the call, so the map
        // holds one entry.
        assertEquals(1, several.getJSONObject("urls").length());
        assertEquals("https://media-cdn.example/" + storeUri, several.getJSONObject("urls").getString(uuid));
        // An empty uuid must answer code 7, and an unknown one code 6.
        assertEquals(7, call("fetchGameImage", "{\"uuid\":\"\"}", null).getInt("code"));
        assertEquals(6, call("fetchGameImage", "{\"uuid\":\"unknown\"}", null).getInt("code"));
    }

    @Test
    public void asksForReviewAgain() throws Exception {
        login();
        // This upload is the first use of token t4. The review below asks for t4 again, while a
        // token never used must answer code 5.
        call("uploadGameImage", "{\"file_path\":\"" + image("photo.png", 64, 48, false) + "\",\"image_token\":\"t4\"}", null);

        JSONObject again = call("fastRequestReview", "{\"image_token\":\"t4\"}", null);
        assertEquals(again.toString(), "onSuccess", again.getString("answer"));
        assertTrue(again.getBoolean("review_result"));
        assertEquals(5, call("fastRequestReview", "{\"image_token\":\"never-sent\"}", null).getInt("code"));
    }

    @Test
    public void refusesWithoutLoginOrPermission() throws Exception {
        String photo = image("photo.png", 64, 48, false).getPath();
        // Before login the upload must answer 8. Once permissions are denied, both the camera pick
        // and the upload after login must answer 13.
        assertEquals(8, call("uploadGameImage", "{\"file_path\":\"" + photo + "\",\"image_token\":\"t5\"}", null).getInt("code"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        assertEquals(13, call("accessLocalImage", "{\"source_type\":2}", null).getInt("code"));
        login();
        assertEquals(13, call("uploadGameImage", "{\"file_path\":\"" + photo + "\",\"image_token\":\"t5\"}", null).getInt("code"));
    }
}
