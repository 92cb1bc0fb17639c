/*
 * Drives the merchant QR-code screen under Robolectric against canned server replies. Each test
 * signs in as user 8, registers a MerchantEWM reply on the JobSupport, opens MerChantEwmActivity,
 * and then checks both the request that was sent and what the screen shows. On success, the shown
 * bitmap is decoded back to the server's url, then saved to the gallery. On a refusal, the
 * server's msg appears as a toast and the note view stays visible.
 */
package com.velbelio.lizhifu.jobs.merchant;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.decodeQr;
import static com.velbelio.lizhifu.JobSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MerChantEwmActivity;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;

/** The merchant's receive-money QR code. */
@RunWith(RobolectricTestRunner.class)
public class MerchantQrCodeTest {

    private JobSupport s;

    @Before
    public void setUp() throws Exception {
        s = new JobSupport();
        // Signing in as id 8 is what the request's "v" field is checked against below.
        JobSupport.signIn("8", "tok8", MerchantCentreTest.user("n"));
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void theQrCodeOfTheServersLinkIsShownAndSavedToTheGallery() throws Exception {
        // Both storage permissions are granted before opening, so the save step later has write
        // access to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The reply has to be registered before open. The screen requests it while starting, which
        // is why sent() can be read straight after open.
        s.answer(Url.MerchantEWM, "{\"errcode\":0,\"url\":\"https://pay.example/m?s=300\",\"m_name\":\"王记面馆\"}");
        MerChantEwmActivity a = open(MerChantEwmActivity.class);
        Map<String, String> sent = s.sent(Url.MerchantEWM);
        assertEquals("s", sent.get("type"));
        assertEquals("8", sent.get("v"));
        View root = a.getWindow().getDecorView();
        ImageView qr = a.findViewById(R.id.merchantewm_img);
        // The image is set after open returns, so this waits for a drawable; otherwise the cast
        // below would meet null.
        Ui.until(() -> qr.getDrawable() != null);
        assertEquals("王记面馆", Ui.text(root, R.id.ewm_mname_text));
        assertEquals(View.GONE, a.findViewById(R.id.merchantewm_note_text).getVisibility());
        // Decoding the rendered bitmap proves the server's url was encoded, not just that some
        // image was set.
        assertEquals("https://pay.example/m?s=300", decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        click(a, R.id.title_save_save);
        Ui.dialog("保存成功");
        // Exactly one non-empty file must appear in the Lifecircle folder of external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Lifecircle").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so the media-scan request must be the most recent
        // one sent.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void aRefusalShowsTheServersMessageAndNoCode() throws Exception {
        s.answer(Url.MerchantEWM, "{\"errcode\":3,\"msg\":\"商户未审核\"}");
        // A one-element array lets the lambda hand back the activity it opens, since a captured
        // local must be effectively final.
        MerChantEwmActivity[] a = new MerChantEwmActivity[1];
        assertEquals("商户未审核", Ui.toastOn(() -> a[0] = open(MerChantEwmActivity.class)));
        assertEquals(View.VISIBLE, a[0].findViewById(R.id.merchantewm_note_text).getVisibility());
    }

}
