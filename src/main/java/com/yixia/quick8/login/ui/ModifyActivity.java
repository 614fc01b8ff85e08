/*
 * Edits the signed-in user's avatar and nickname, and shows the bound phone number and WeChat
 * nickname. On create it registers three UserSession listeners, and the user callback of each one
 * repaints the phone and WeChat rows through showUserInfo; onDestroy removes the same instances.
 * Picking an image or typing a nickname only changes local state: avatarChanged is set, or the
 * trimmed text differs from the session nick, and the save button is recoloured. saveChanges then
 * starts an avatar upload on an AsyncTask and a nickname request side by side, and each one clears
 * its own in-flight flag when it ends. While either flag is set, the back, avatar and save taps
 * are ignored, and showSaveSuccess closes the screen two seconds after a request succeeds with no
 * other one still running.
 */
package com.yixia.quick8.login.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.StatusBarManager;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.videoeditor.user.setting.ui.support.AvatarPicker;
import com.yixia.videoeditor.user.setting.ui.userinfo.UserInfoApi;
import com.yixia.widget.dialog.TipDialog;
import com.yixia.widget.toast.ToastUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyActivity extends BaseActivity {

    private TextView backView;
    private EditText nickInput;
    private TextView phoneText;
    private TextView weixinText;
    private SimpleDraweeView avatarView;
    private TextView saveText;

    private LinearLayout avatarLayout;
    private LinearLayout nickLayout;
    private LinearLayout telLayout;
    private LinearLayout weixinLayout;
    public AvatarPicker avatarPicker;
    //数据交互
    private ApiService requestManager;

    private UserInfoApi apiService;

    /**
     * True from the moment saveChanges starts the upload until onPostExecute runs, whether the
     * upload worked or not.
     */
    private boolean avatarUploading;
    /**
     * True from the moment the nickname request is sent until its onNext or onError runs. Together
     * with avatarUploading it makes up isSaving, which blocks the back, avatar and save taps.
     */
    private boolean nickSaving;

    /**
     * Set only when an image has been picked. It is the only record of an avatar edit, because the
     * avatar view is never compared with the session user.
     */
    private boolean avatarChanged;
    /**
     * Used by showPhoneBindDialog to require a login before phone binding is offered.
     */
    public InstallChecker loginChecker = LoginGate.getInstance();

    /**
     * Repaints the phone and WeChat rows when the session saves a user. Logout is ignored here.
     */
    UserSession.SyncListener userSyncListener = new UserSession.SyncListener() {
        @Override
        public void onUserSaved(POUser minaUser) {
            showUserInfo(minaUser);
        }

        @Override
        public void onLogout() {
        }
    };
    /**
     * Repaints the rows when the session's user changes. Login errors are ignored.
     */
    UserSession.LoginListener userLoginListener = new UserSession.LoginListener() {
        @Override
        public void onUserChanged(POUser minaUser) {
            showUserInfo(minaUser);
        }

        @Override
        public void onLoginError(POUser minaUser, String oldToken) {
        }
    };
    /**
     * Also fires for this screen's own saves, because both the upload and the nickname paths call
     * notifyUpdateListeners.
     */
    UserSession.UpdateListener userUpdateListener = new UserSession.UpdateListener() {
        @Override
        public void onUserUpdated(POUser minaUser) {
            showUserInfo(minaUser);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StatusBarManager.getInstance().isStatusBarSupported()) {
            StatusBarManager.getInstance().applyStatusBar(this, true, 0);
        }
        setContentView(R.layout.mpuser_activity_modify);

        // onDestroy removes these same three listener instances. Registering them before initUi
        // means a callback could arrive once the views are bound.
        UserSession.getInstance().addLoginListener(userLoginListener);
        UserSession.getInstance().addSyncListener(userSyncListener);
        UserSession.getInstance().addUpdateListener(userUpdateListener);
        initUi();
    }

    private void initUi() {
        // The order is required: views must be bound before loadUserInfo fills them, and
        // initManagers must create avatarPicker before setListeners installs its callback on it.
        bindViews();
        loadUserInfo();
        initManagers();
        setListeners();
    }

    private void bindViews() {
        backView = (TextView) findView(R.id.mpuser_back_iv);
        nickInput = (EditText) findView(R.id.mpuser_nick_tv);
        phoneText = (TextView) findView(R.id.mpuser_phone_number);
        weixinText = (TextView) findView(R.id.mpuser_weixin_tv);
        weixinLayout = (LinearLayout) findView(R.id.mpuser_weixin_layout);
        avatarView = (SimpleDraweeView) findView(R.id.mpuser_avatar_iv);
        saveText = (TextView) findView(R.id.mpuser_save_tv);
        avatarLayout = (LinearLayout) findView(R.id.mpuser_avatar_layout);
        nickLayout = (LinearLayout) findView(R.id.mpuser_nick_layout);
        telLayout = (LinearLayout) findView(R.id.mpuser_tel_layout);
        // If any character in the inserted text matches the pattern, the whole insertion is
        // replaced with an empty string and a toast is shown. Returning null keeps the input
        // exactly as typed.
        InputFilter emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    Toast.makeText(ModifyActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters set in the layout, so this is the only filter on the
        // field. The 15-character cap is applied by the TextWatcher instead.
        nickInput.setFilters(new InputFilter[]{emojiFilter});

    }

    /**
     * Fills the screen from the session's current user. Any exception, including one from a null
     * current user, is swallowed, and every step after the failing one is skipped, such as hiding
     * tag2 and wiring the phone row tap.
     */
    private void loadUserInfo() {
        try {
            if (UserSession.getInstance() != null) {
                POUser user = UserSession.getInstance().getCurrentUser();
                showUserInfo(user);
                avatarView.setImageURI(user.getAvatar());
                nickInput.setText(user.getNick());
                // Puts the cursor at the end of the prefilled nickname.
                nickInput.setSelection(user.getNick().length());
            }
            if (!StatusBarManager.getInstance().isStatusBarSupported()) {
                findView(R.id.tag2).setVisibility(View.GONE);
            }
            telLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhoneBindDialog();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * A null user is ignored. With no phone, the row shows the unbound text. With no WeChat
     * nickname, the whole WeChat row is hidden, and nothing here makes it visible again later.
     */
    public void showUserInfo(POUser user) {
        if (user != null) {
            if (StringUtils.isNotEmpty(user.getPhone())) {
                phoneText.setText(user.getPhone() + "  更换");
            } else {
                phoneText.setText("未绑定");
            }
            if (user.getBind_info() != null && user.getBind_info().getWechat() != null &&
                    StringUtils.isNotEmpty(user.getBind_info().getWechat().getNickname())) {
                weixinText.setText(user.getBind_info().getWechat().getNickname());
            } else {
                weixinLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing unless checkLogin passes and a current user exists. The flag passed to
     * requirePhoneBind is true only when the user already has a non-empty phone number.
     */
    public void showPhoneBindDialog() {
        if (loginChecker != null) {
            if (loginChecker.checkLogin(this)) {
                if (UserSession.getInstance() != null && UserSession.getInstance().getCurrentUser() != null) {
                    String phone = UserSession.getInstance().getCurrentUser().getPhone();
                    if (StringUtils.isNotEmpty(phone)) {
                        LoginGate.getInstance().requirePhoneBind(this, true);
                    } else {
                        LoginGate.getInstance().requirePhoneBind(this, false);
                    }
                }
            }
        }
    }

    private void initManagers() {
        requestManager = ApiFactory.create();
        avatarPicker = new AvatarPicker(this);
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // On API 23 and above, both the camera and storage permissions must be granted first.
        // Otherwise both are requested with code 1, and onRequestPermissionsResult calls
        // pickAvatar once both are granted.
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSaving()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int cameraPermissionStatus = checkSelfPermission(Manifest.permission.CAMERA);
                        int extStoragePermissionStatus = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (cameraPermissionStatus != PackageManager.PERMISSION_GRANTED ||
                                extStoragePermissionStatus != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                            return;
                        }
                    }
                    pickAvatar();
                }
            }
        });

        // The picker's own imagePath takes priority over the path passed in. The preview is loaded
        // from the local file, and nothing is uploaded until save.
        avatarPicker.setCallback(new AvatarPicker.PickCallback() {
            @Override
            public void onPicked(String imagePath) {
                String avatarFilePath = avatarPicker.imagePath;
                if (!TextUtils.isEmpty(avatarPicker.imagePath)) {
                    avatarFilePath = avatarPicker.imagePath;
                } else {
                    avatarFilePath = imagePath;
                }
                avatarView.setImageURI("file://" + avatarFilePath);
                avatarChanged = true;
                updateSaveButton();
            }
        });

        // A tap while a request is in flight is ignored, so a second tap cannot start duplicate
        // requests.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSaving()) {
                    saveChanges();
                }
            }
        });

        // Consumes Enter on both key down and key up, so the nickname can never get a line break.
        nickInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });

        nickInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Text longer than 15 characters is cut to its first 15. The setText call runs this
            // watcher again, which then sees 15 characters and only refreshes the button. Example:
            // pasting 18 characters keeps the first 15, with the cursor at 15.
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if (input.length() > 15) {
                    nickInput.setText(input.substring(0, 15));
                    nickInput.setSelection(15);
                    Toast.makeText(ModifyActivity.this, "最多输入15个字符", Toast.LENGTH_SHORT).show();
                }
                updateSaveButton();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled results never reach the picker. Every other result is forwarded with its
        // original request code.
        if (resultCode != RESULT_CANCELED) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the request made from the avatar row. The picker opens only if both
        // permissions were granted. A denial, or a result array of any other length, leaves the
        // screen unchanged.
        if (requestCode == 1 && grantResults != null && grantResults.length == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                pickAvatar();
            }

        }
    }

    @Override
    public void onBackPressedSupport() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard through the nickname field's window token.
        hideKeyboard();
        UserSession.getInstance().removeLoginListener(this.userLoginListener);
        UserSession.getInstance().removeSyncListener(this.userSyncListener);
        UserSession.getInstance().removeUpdateListener(this.userUpdateListener);
    }

    /**
     * Ignored while saving. With unsaved edits the user must choose in the discard dialog; with
     * none, the screen closes at once.
     */
    private void handleBack() {
        if (!isSaving()) {
            if (hasChanges()) {
                showDiscardDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * An empty or all-space nickname blocks the whole save, the avatar included. Each flag is set
     * before its request starts, so isSaving is already true when a result can arrive. If neither
     * part changed, nothing is sent and the screen closes.
     */
    private void saveChanges() {
        if (TextUtils.isEmpty(nickInput.getText().toString().trim())) {
            ToastUtils.showToast("昵称不能为空");
        } else {
            if (avatarChanged) {
                avatarUploading = true;
                uploadAvatar();
            }

            if (isNickChanged()) {
                nickSaving = true;
                // The nickname is sent trimmed, and isNickChanged also trims, so spaces around an
                // unchanged nick never count as a change.
                updateNick(nickInput.getText().toString().trim());
            }

            if (!hasChanges()) {
                finish();
            }
        }

    }

    /**
     * The save text uses one colour when there is something to save and another when there is not.
     * It is refreshed after each pick and each text change.
     */
    private void updateSaveButton() {
        boolean hasChanges = hasChanges();
        saveText.setTextColor(hasChanges ?
                getResources().getColor(R.color.mpuilibs_common_tip_text_selector) : getResources().getColor(R.color.feed_item_text));
    }

    private boolean hasChanges() {
        return avatarChanged || isNickChanged();
    }

    /**
     * Compares the trimmed field with the session nick. It turns false once updateNick stores the
     * new nick, and it reads the current user on every call.
     */
    private boolean isNickChanged() {
        return !nickInput.getText().toString().trim().equals(UserSession.getInstance().getCurrentUser().getNick());
    }

    private boolean isSaving() {
        return avatarUploading || nickSaving;
    }

    private void pickAvatar() {
        avatarPicker.showChooser(0);
    }

    /**
     * On a background thread, decodes the picked file: the picker's imagePath if it is set,
     * otherwise its temp file. It stretches the image to 480x480 without filtering, so a
     * non-square image loses its aspect ratio, recompresses it into the temp file, and uploads it
     * with the session token. On a non-empty result, the session user's avatar is updated and
     * saved there, while update listeners are notified only back on the UI thread.
     */
    private void uploadAvatar() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                String avatarFilePath = avatarPicker.imagePath;
                if (TextUtils.isEmpty(avatarPicker.imagePath)) {
                    avatarFilePath = avatarPicker.tempImageFile.getPath();
                }
                avatarPicker.selectedBitmap = BitmapFactory.decodeFile(avatarFilePath);
                if (avatarPicker.selectedBitmap != null && !avatarPicker.selectedBitmap.isRecycled()) {
                    Bitmap shrinkBmp = Bitmap.createScaledBitmap(avatarPicker.selectedBitmap, 480,
                            480, false);
                    shrinkBmp = avatarPicker.compressBitmapToFile(avatarPicker.tempImageFile, shrinkBmp);
                    if (shrinkBmp != null) {
                        String avatar = AvatarPicker.uploadAvatar(shrinkBmp, UserSession.getInstance().getToken(), ApiConfig.getApiBaseUrl() + "1/user/modify_avatar.json");
                        if (StringUtils.isNotEmpty(avatar)) {
                            UserSession.getInstance().getCurrentUser().setAvatar(avatar);
                            UserSession.getInstance().updateUserInfo(UserSession.getInstance().getCurrentUser());
                        }
                        return avatar;
                    }
                }
                // A file that cannot be decoded or compressed yields null. onPostExecute then only
                // clears the flag and shows no success message.
                return null;
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                // Cleared on every outcome. After a failure avatarChanged is still set, so tapping
                // save again retries the upload.
                avatarUploading = false;
                if (StringUtils.isNotEmpty(path)) {
                    UserSession.getInstance().notifyUpdateListeners(UserSession.getInstance().getCurrentUser());
                    showSaveSuccess();
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Called after each successful request, but it acts only when no request is still in flight.
     * Example: with both parts changed, whichever request finishes first sees the other flag still
     * set and does nothing. The second one shows the toast and schedules finish on the UI thread 2
     * seconds later. By default, shutdown still lets the task already scheduled run before the
     * pool ends.
     */
    private void showSaveSuccess() {
        if (!isSaving()) {
            ToastUtils.showToast("保存成功");
            ScheduledExecutorService closeScheduler = Executors.newScheduledThreadPool(5);
            closeScheduler.schedule(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }, 2L, TimeUnit.SECONDS);
            closeScheduler.shutdown();
        }
    }

    /**
     * On success, the new nick is written to the session user, saved and broadcast. The field is
     * then reset to the trimmed value, which turns isNickChanged false. On failure only the flag
     * is cleared, and the ApiException message is shown if there is one. The typed text stays, so
     * the user can try again.
     */
    private void updateNick(final String nick) {
        apiService = requestManager.create(UserInfoApi.class);
        apiService.modifyNickname(nick)
                .subscribe(new SimpleApiCall<String>() {
                    @Override
                    public void onNext(String response) throws Exception {
                        nickSaving = false;
                        UserSession.getInstance().getCurrentUser().setNick(nick);
                        UserSession.getInstance().updateUserInfo(UserSession.getInstance().getCurrentUser());
                        UserSession.getInstance().notifyUpdateListeners(UserSession.getInstance().getCurrentUser());
                        nickInput.setText(nick);
                        nickInput.setSelection(nick.length());
                        showSaveSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        nickSaving = false;
                        if (e != null && e instanceof ApiException) {
                            String errorMsg = ((ApiException) e).getMsg();
                            if (StringUtils.isNotEmpty(errorMsg)) {
                                ToastUtils.showToast(errorMsg);
                            }
                        }
                    }
                });

    }

    /**
     * Cannot be dismissed by tapping outside, so the user must choose: discard closes without
     * saving, and save runs the same path as the save button.
     */
    private void showDiscardDialog() {
        TipDialog discardDialog = new TipDialog.Builder(this).setTitle("是否保存修改")
                .setLeftButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setRightButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveChanges();
                    }
                }).create();
        discardDialog.setCanceledOnTouchOutside(false);
        discardDialog.show();
    }

    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nickInput.getWindowToken(), 0);
    }
}
