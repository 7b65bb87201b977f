package com.bytedance.ttgame.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareContentModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareContentType;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import g.wrapper_share.ShareSdk;

/** The game's share jobs, through the share service as the module framework hands it out. */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<TTShareResult> results = new ArrayList<>();

    private void share(TTShareContentModel.Builder content) {
        ModuleManager.INSTANCE.getService(IShareService.class).shareContent(new TTShareData.Builder()
                .setActivity(activity)
                .setShareContentModel(content.build())
                .setEventCallback(new TTShareEventCallback.EmptyShareEventCallBack() {
                    @Override
                    public void onShareResultEvent(TTShareResult result) {
                        results.add(result);
                    }
                }).build(), false);
    }

    @Test
    public void textAndImageGoToTheSystemShareSheet() throws Exception {
        share(new TTShareContentModel.Builder().setTitle("come play").setShareType(TTShareItemType.SYSTEM)
                .setShareContentType(TTShareContentType.TEXT));
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come play", sent.getStringExtra(Intent.EXTRA_TEXT));

        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), new byte[]{1});
        share(new TTShareContentModel.Builder().setImageUrl(image.getPath()).setShareType(TTShareItemType.SYSTEM)
                .setShareContentType(TTShareContentType.IMAGE));
        sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        assertEquals(2, results.size());
        assertEquals(10000, results.get(0).errorCode);
        assertEquals(10000, results.get(1).errorCode);
    }

    @Test
    public void aTargetAppThatIsMissingFails() {
        share(new TTShareContentModel.Builder().setTitle("come play").setDesc("now").setWebPageUrl("https://game.example/")
                .setShareType(TTShareItemType.WHATSAPP).setShareContentType(TTShareContentType.H5));
        assertEquals(1, results.size());
        assertEquals(10002, results.get(0).errorCode);
        assertEquals(TTShareItemType.WHATSAPP, results.get(0).shareType);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theTargetAppsAnswerArrivesThroughOnActivityResult() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        share(new TTShareContentModel.Builder().setTitle("come play").setShareType(TTShareItemType.WHATSAPP)
                .setShareContentType(TTShareContentType.TEXT));
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());
        assertEquals(0, results.size());

        ModuleManager.INSTANCE.getService(IShareService.class)
                .handleShareResultOnActivityResult(ShareSdk.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        assertEquals(10000, results.get(0).errorCode);
    }
}
