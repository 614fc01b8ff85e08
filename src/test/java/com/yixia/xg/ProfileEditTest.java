package com.yixia.xg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.mpuser.R;
import com.yixia.quick8.login.ui.ModifyActivity;
import com.yixia.videoeditor.user.setting.ui.ProfileModifyActivity;
import com.yixia.videoeditor.user.setting.ui.view.cropmageview.CropImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile editing: the fields and an avatar from the gallery, cropped and uploaded, change the server's user and the session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileEditTest {
    private StubServer server;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        me = AppHarness.login(server, "阿木");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ProfileModifyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileModifyActivity.class);
        return Robolectric.buildActivity(ProfileModifyActivity.class, intent).setup().get();
    }

    @Test
    public void editedFieldsAndAPickedAvatarReachTheServerAndTheSession() throws Exception {
        ProfileModifyActivity page = open();
        // the phone row opens the phone binding page with the bound number to change
        UserHarness.tap(page.findViewById(R.id.profile_phone_layout));
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertEquals(com.yixia.videoeditor.user.login.ui.BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(2, bind.getBundleExtra("RouterBundle").getInt("bindMode"));
        assertEquals(me.phone, ((com.yixia.bean.user.bean.BindPhoneInputInfo) bind.getBundleExtra("RouterBundle").get("phoneInputInfo")).getPhone());
        ((EditText) page.findViewById(R.id.tv_username)).setText("阿木木");
        ((EditText) page.findViewById(R.id.edt_sign)).setText("爱跑步");
        // the keyboard's done key in the signature field sends no key event
        ((EditText) page.findViewById(R.id.edt_sign)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        UserHarness.tap(page.findViewById(R.id.girl_checktv));
        UserHarness.tap(page.findViewById(R.id.profile_address_layout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        String area = ((TextView) page.findViewById(R.id.tv_address)).getText().toString();
        UserHarness.tap(page.findViewById(R.id.profile_birthday_layout));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1996, 4, 20);
        UserHarness.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1996-05-20", ((TextView) page.findViewById(R.id.tv_birthday)).getText().toString());

        UserHarness.tap(page.findViewById(R.id.icon_header));
        pickFromGallery(page);

        UserHarness.tap(page.findViewById(R.id.titleRightTextView));
        AppHarness.waitUntil("saved", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("阿木木", me.nick);
        assertEquals("爱跑步", me.desc);
        assertEquals(0, me.gender);
        assertEquals(area, me.area);
        assertEquals("1996-05-20", me.birthday);
        assertTrue(me.avatar.startsWith(server.baseUrl() + "avatar/" + me.suid));
        assertTrue(server.store().avatars.values().iterator().next().length > 0);
        assertEquals("阿木木", UserSession.getInstance().getCurrentUser().getNick());
        assertEquals(me.avatar, UserSession.getInstance().getCurrentUser().getAvatar());
    }

    @Test
    public void modifyScreenUploadsTheAvatarAndNickAndTellsTheSessionListeners() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final java.util.List<String> updates = new java.util.ArrayList<>();
        UserSession.getInstance().addUpdateListener(user -> updates.add(user.getNick() + " " + user.getAvatar()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyActivity.class);
        ModifyActivity page = Robolectric.buildActivity(ModifyActivity.class, intent).setup().get();
        EditText nick = page.findViewById(R.id.mpuser_nick_tv);
        assertEquals("阿木", nick.getText().toString());
        UserHarness.tap(page.findViewById(R.id.mpuser_avatar_layout));
        pickFromGallery(page);
        nick.setText("木木");
        UserHarness.tap(page.findViewById(R.id.mpuser_save_tv));
        AppHarness.waitUntil("saved", page::isFinishing);
        assertEquals("木木", me.nick);
        assertTrue(server.requests().contains("POST /1/user/modify_avatar.json"));
        assertTrue(me.avatar.startsWith(server.baseUrl() + "avatar/" + me.suid));
        assertEquals(me.avatar, UserSession.getInstance().getCurrentUser().getAvatar());
        assertTrue(updates.contains("木木 " + me.avatar));
    }

    /** The source dialog's gallery button; the gallery (the host's other app) hands back a picture, which is cropped. */
    private static void pickFromGallery(Activity page) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_abum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_image_save).performClick();
        shadowOf(page).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void nickRulesAndTheServersRefusal() throws Exception {
        ProfileModifyActivity page = open();
        EditText nick = page.findViewById(R.id.tv_username);
        nick.setText("阿");
        UserHarness.tap(page.findViewById(R.id.titleRightTextView));
        assertEquals(page.getString(R.string.change_name_error_invaild_char), ShadowToast.getTextOfLatestToast());
        nick.setText("阿木!!");
        UserHarness.tap(page.findViewById(R.id.titleRightTextView));
        assertEquals(page.getString(R.string.change_name_error_invaild_char), ShadowToast.getTextOfLatestToast());

        // a nick another user holds: the server's message, the user unchanged
        nick.setText("小林");
        UserHarness.tap(page.findViewById(R.id.profile_birthday_layout));
        UserHarness.tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        UserHarness.tap(page.findViewById(R.id.titleRightTextView));
        AppHarness.waitUntil("refused", () -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("阿木", me.nick);
        assertEquals("阿木", UserSession.getInstance().getCurrentUser().getNick());
    }
}
