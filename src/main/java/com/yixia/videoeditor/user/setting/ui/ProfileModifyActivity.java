/*
 * Lets the signed-in user edit nickname, signature, gender, area, birthday and avatar, and shows a
 * masked phone number with a link to phone binding. onCreate reads the registration and
 * third-party flags from the intent, fills the views from UserSession's current user in initView,
 * then wires clicks. The title-bar complete button runs isInfoChanged, then saveProfile validates
 * the input and hands the values to updateProfile. updateProfile sends the text fields through
 * UserInfoApi and, when AvatarPicker has reported a picked image through onPicked, uploads it on
 * an AsyncTask afterwards, or alone when no text changed. The progressDialog, infoChanged and
 * avatarChanged fields carry state across these steps, and results are written back into
 * UserSession.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.bridge.route.LoginRouter;
import com.yixia.mpuser.R;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.user.setting.ui.support.AvatarPicker;
import com.yixia.videoeditor.user.setting.ui.support.NetworkErrorToast;
import com.yixia.videoeditor.user.setting.ui.support.SoftKeyboardLayoutFixer;
import com.yixia.videoeditor.user.setting.ui.userinfo.UserInfoApi;
import com.yixia.videoeditor.user.setting.ui.view.TimePickerView;
import com.yixia.videoeditor.user.setting.ui.view.WheelView3d.AreaPicker;
import com.yixia.widget.toast.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置个人资料界面
 */
public class ProfileModifyActivity extends BaseTitleBarActivity implements View.OnClickListener, UserSession.LoginListener, AvatarPicker.PickCallback {


    /**
     * Birthday text shown in birthdayView. It is seeded from the session user, replaced by the
     * picker in yyyy-MM-dd form, read by showBirthdayPicker to preselect a date, and checked by
     * saveProfile.
     */
    private String birthday;


    private TextView addressView;
    private TextView regTimeView;

    private RelativeLayout addressLayout;
    private RelativeLayout birthdayLayout;

    private TextView birthdayView;

    private LinearLayout talentLayout;
    private TextView talentDescView;
    private TextView talentView;
    private RelativeLayout phoneLayout;
    private TextView phoneView;
    private LinearLayout extraLayout;
    /**
     * Created fresh on each updateProfile call that sends text fields, together with profileApi.
     */
    private ApiService apiService;

    private UserInfoApi profileApi;

    @Override
    protected int getLayoutId() {

        return R.layout.profile_modify2;

    }

    @Override
    protected int getTitleBarLayoutId() {

        return R.layout.mpuser_include_title;

    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    /**
     * Created in onCreate. Owns tempImageFile and selectedBitmap, which both upload tasks read,
     * and reports picks back through onPicked.
     */
    public AvatarPicker presenter;

    /**
     * 自定义标题的左边控件
     */
    public TextView titleLeftView;


    public TextView titleTextView;

    /**
     * 自定义标题的右边控件
     */
    public TextView titleRightTextView;

    public ImageView titleRightView;
    /**
     * 头像
     */
    private MpImageView headerImage;
    private CheckedTextView boyCheckView;
    private CheckedTextView girlCheckView;

    private EditText usernameEdit;
    private EditText signEdit;
    private String nickname;
    private String area;
    private String desc;
    private RelativeLayout iconLayout;
    private TextView iconView;

    /**
     * Shared by saveProfile, the request callbacks and both upload tasks. onDestroy sets it to
     * null, which is why every callback checks it first.
     */
    ProgressDialog progressDialog = null;
    /**
     * Set when save is clicked and read later by updateProfile to decide whether the profile
     * request is sent.
     */
    private boolean infoChanged = false;
    /**
     * Set only by onPicked, so the upload runs only after a new image has been chosen on this
     * screen.
     */
    boolean avatarChanged = false;
    /**
     * Both limits are measured with getNameLength, not String.length. The minimum of 4 is met by
     * two Chinese characters or four other characters.
     */
    private int nameMaxLength = 30;// 用户名最大长度
    private int nameMinLength = 4;// 用户名最小长度
    /**
     * Only read by the recycle check in onDestroy.
     */
    private Bitmap previewBitmap = null;
    /**
     * Caches the signature box's current gravity so setGravity is called only when alignment
     * actually flips.
     */
    private int signGravity = Gravity.LEFT;
    /**
     * 是否是注册完成个人信息
     */
    public boolean isRegisterProfile = false;

    /**
     * 第三方登录判断
     */
    boolean isThirdParty = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags default to false when the extra is missing. The second extra key is read
        // exactly as spelled.
        isRegisterProfile = getIntent().getBooleanExtra("isRegisterProfile", false);
        isThirdParty = getIntent().getBooleanExtra("isThridParty", false);

        presenter = new AvatarPicker(this);

        SoftKeyboardLayoutFixer.attach(this);
        initView();
        // If initView finished early because no user is logged in, the views are still null and
        // binding throws. The activity then ends here, before the dialog and listeners are set up.
        try {
            bindClickListeners();
        } catch (Exception e) {
            finish();
            return;
        }

        // Created after initView because its message and the rows' visibility depend on the mode
        // flag.
        progressDialog = new ProgressDialog(this);
        // Registration mode hides the extra rows and the birthday row; saveProfile relies on this to
        // skip the birthday requirement.
        if (isRegisterProfile) {
            progressDialog.setMessage("完善个人资料");
            extraLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
        } else {
            progressDialog.setMessage(getResources().getText(R.string.edit_profile));
            extraLayout.setVisibility(View.VISIBLE);
            birthdayLayout.setVisibility(View.VISIBLE);
        }
        // Keeps the keyboard closed when the page opens and resizes the window when it does
        // appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        presenter.setCallback(this);
        // Removed again in onDestroy so the session does not keep calling a destroyed activity.
        UserSession.getInstance().addLoginListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("MM", "onActivityResult requestCode=" + requestCode + "，resultCode=" + resultCode);
        // Cancelled results never reach the picker, so backing out of the camera or gallery leaves
        // the avatar state untouched.
        if (resultCode != RESULT_CANCELED) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initView() {
        // Without a user nothing is looked up, which leads to the binding failure handled in
        // onCreate.
        if (UserSession.getInstance().getCurrentUser() == null) {
            finish();
        } else {
            extraLayout = (LinearLayout) findViewById(R.id.ll_extra);
            titleLeftView = (TextView) findViewById(R.id.titleLeft);

            titleRightView = (ImageView) findViewById(R.id.titleRight);
            titleRightTextView = (TextView) findViewById(R.id.titleRightTextView);
            titleRightTextView.setTextColor(getResources().getColor(R.color.color_23232b));
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first.
            Drawable mDrawableLeft = getResources().getDrawable(R.drawable.mpuser_title_back_left_selector);
            mDrawableLeft.setBounds(0, 0, mDrawableLeft.getMinimumWidth(), mDrawableLeft.getMinimumHeight());
            titleLeftView.setCompoundDrawables(mDrawableLeft, null, null, null);

            titleTextView = (TextView) findViewById(R.id.titleText);
            titleLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // In registration mode, going back opens the login page, which also closes
                    // this one; otherwise the page just closes.
                    if (isRegisterProfile) {
                        YxRouter router = new YxRouter();
                        LoginRouter loginRouter = router.createRouterService(ProfileModifyActivity.this, LoginRouter.class);
                        loginRouter.openLoginPageKillSelf(true);
                    } else {
                        finish();
                    }
                }
            });

            if (isRegisterProfile) {
                titleTextView.setText("完善个人资料");
            } else {
                titleTextView.setText(R.string.modify_title);
            }
            titleRightTextView.setVisibility(View.VISIBLE);
            titleRightTextView.setText(R.string.complete);

            // 用户名编辑框
            usernameEdit = (EditText) findViewById(R.id.tv_username);

            // 个性签名编辑框
            signEdit = (EditText) findViewById(R.id.edt_sign);
            // All remaining view setup sits inside this check, so if the signature box were absent
            // the other fields would stay null.
            if (signEdit != null) {
                signEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Whitespace-only text counts as empty. An empty box is right-aligned and
                        // any content switches it to left alignment.
                        String content = s.toString().trim();
                        if (StringUtils.isNotEmpty(content)) {
                            if (signGravity != Gravity.LEFT) {
                                signGravity = Gravity.LEFT;
                                signEdit.setGravity(signGravity);
                            }
                        } else {
                            if (signGravity != Gravity.RIGHT) {
                                signGravity = Gravity.RIGHT;
                                signEdit.setGravity(signGravity);
                            }
                        }

                    }
                });

                signEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Enter key events are reported as handled. Other editor actions,
                        // including ones that arrive with a null event, get the default handling.
                        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            return true;
                        }
                        return false;
                    }
                });

                headerImage = (MpImageView) findViewById(R.id.icon_header);
                iconLayout = (RelativeLayout) findViewById(R.id.profile_ico_layout);
                iconView = (TextView) findViewById(R.id.profile_icon);
                if (UserSession.getInstance().getCurrentUser() != null && StringUtils.isNotEmpty(UserSession.getInstance().getCurrentUser().getAvatar())) {

                    PhotoUtils.setImage(headerImage, Uri.parse(UserSession.getInstance().getCurrentUser().getAvatar()));
                } else {

                    PhotoUtils.setImage(headerImage, Uri.parse("res:///" + R.drawable.mpuser_head_72));
                }
                // 性别-男
                boyCheckView = (CheckedTextView) findViewById(R.id.boy_checktv);
                // 性别-女
                girlCheckView = (CheckedTextView) findViewById(R.id.girl_checktv);
                if (UserSession.getInstance().getCurrentUser() != null && StringUtils.isNotEmpty(UserSession.getInstance().getCurrentUser().getNick())) {
                    usernameEdit.setText(UserSession.getInstance().getCurrentUser().getNick());
                }

                // Puts the cursor at the end of the loaded nickname. The block below then caps it
                // at 15: a 20-character nick leaves the cursor at 15, a 6-character nick at 6.
                Editable textable = usernameEdit.getText();
                Selection.setSelection(textable, textable.length());
                if (StringUtils.isNotEmpty((UserSession.getInstance().getCurrentUser().getNick()))) {
                    if (UserSession.getInstance().getCurrentUser().getNick().length() >= 15) {
                        usernameEdit.setSelection(15);
                    } else {
                        usernameEdit.setSelection(UserSession.getInstance().getCurrentUser().getNick().length());
                    }
                }

                // The signature is loaded before the gravity watcher has run on any typing, so the
                // watcher sets alignment from this text.
                signEdit.setText(UserSession.getInstance().getCurrentUser().getDesc());

                /**
                 * 地理信息
                 */
                addressView = (TextView) findViewById(R.id.tv_address);
                birthdayLayout = (RelativeLayout) findViewById(R.id.profile_birthday_layout);
                addressLayout = (RelativeLayout) findViewById(R.id.profile_address_layout);
                birthdayView = (TextView) findViewById(R.id.tv_birthday);
                birthdayLayout = (RelativeLayout) findViewById(R.id.profile_birthday_layout);
                // Shows the stored area, or a hint otherwise. A hint is not part of getText, so
                // saveProfile then reads an empty area.
                if (UserSession.getInstance().getCurrentUser() != null && StringUtils.isNotEmpty(UserSession.getInstance().getCurrentUser().getArea())) {
                    String address = UserSession.getInstance().getCurrentUser().getArea();
                    addressView.setText(address);
                } else {
                    addressView.setHint(getString(R.string.userinfo_location));
                }

                String birthdayTemp = UserSession.getInstance().getCurrentUser().getBirthday();
                /*
                 * 生日相关
                 */
                if (birthdayTemp != null && StringUtils.isNotEmpty(birthdayTemp.trim())) {
                    // Only a non-blank stored birthday is kept. Otherwise the field stays null,
                    // and outside registration mode saveProfile refuses to save until one is
                    // picked.
                    this.birthday = birthdayTemp;
                    birthdayView.setText(this.birthday);
                } else {
                    birthdayView.setHint(getResources().getString(R.string.regist_get_word));
                }

                /**
                 * 才艺相关
                 */
                talentLayout = (LinearLayout) findViewById(R.id.profile_talent_layout);
                regTimeView = (TextView) findViewById(R.id.reg_time);
                talentDescView = (TextView) findViewById(R.id.talent_desc);
                talentView = (TextView) findViewById(R.id.talent_tv);
                //隐藏才艺
                hideTalentLayout(talentView);
                //手机号
                phoneLayout = (RelativeLayout) findViewById(R.id.profile_phone_layout);
                phoneView = (TextView) findViewById(R.id.tv_phone);
                // The phone row gets its listener here; all other rows get theirs in
                // bindClickListeners.
                phoneLayout.setOnClickListener(this);

                phoneView.setText(UserSession.getInstance().getCurrentUser().getPhone());
                String phone = UserSession.getInstance().getCurrentUser().getPhone();
                // Only a number matching isPhoneValid is masked, as the first three characters, "
                // **** ", then everything from index 7. For example 13800000000 becomes 138 ****
                // 0000. Any other number is shown as stored.
                if (StringUtils.isNotEmpty(phone) && isPhoneValid(phone)) {
                    phone = phone.substring(0, 3) + " **** " + phone.substring(7, phone.length());
                    phoneView.setText(phone);
                }
                // Checked after masking, so only a missing or empty number shows the not-bound
                // text.
                if (StringUtils.isEmpty(phone)) {
                    phoneView.setText("未绑定手机号");
                }
            }
        }
    }

    private void hideTalentLayout(TextView talentView) {
        // Hides the talent row unconditionally; the argument is not read.
        talentLayout.setVisibility(View.GONE);
    }

    /**
     * 绑定单击事件
     */
    private void bindClickListeners() {
        // 头像框

        headerImage.setOnClickListener(this);
        // The avatar image and its label both open the image chooser.
        iconView.setOnClickListener(this);
        // 性别男
        boyCheckView.setOnClickListener(this);
        // 性别女
        girlCheckView.setOnClickListener(this);

        // 保存
        titleRightTextView.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        talentLayout.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // The keyboard is closed before every click is handled, including gender taps.
        hideKeyboard();
        int viewId = view.getId();
        if (viewId == R.id.profile_icon || viewId == R.id.icon_header) {
            // 点击头像，选择图片
            presenter.showChooser(0);
        } else if (viewId == R.id.boy_checktv) {
            // 点击男标签
            boyCheckView.setChecked(true);
            // The two gender boxes are kept mutually exclusive by hand, since each is a separate
            // CheckedTextView.
            girlCheckView.setChecked(false);
        } else if (viewId == R.id.girl_checktv) {
            // 点击女标签
            girlCheckView.setChecked(true);
            boyCheckView.setChecked(false);
        } else if (viewId == R.id.titleRightTextView) {
            // 点击保存
            infoChanged = isInfoChanged();
            // Third-party users always go through saveProfile, and updateProfile sends the profile
            // request for them even if nothing changed.
            if (isThirdParty) {
                saveProfile();
            } else {
                // With no text change and no new avatar, the page closes without setting a result.
                if (!infoChanged && !avatarChanged) {
                    finish();
                } else {
                    saveProfile();
                }
            }
        } else if (viewId == R.id.profile_address_layout) {
            // The area picker writes its choice straight into addressView, which saveProfile reads
            // back as text.
            AreaPicker.getInstance().show(this, addressView);
        } else if (viewId == R.id.profile_birthday_layout) {
            showBirthdayPicker();
        } else if (viewId == R.id.profile_talent_layout) {
            openTalentPage();
        } else if (viewId == R.id.profile_phone_layout) {
            //绑定手机号
            YxRouter router = new YxRouter();
            LoginRouter loginRouter = router.createRouterService(this, LoginRouter.class);
            // A bound number opens the phone flow in mode 2 with the current number. An unbound
            // user opens mode 0 with no info.
            if (StringUtils.isNotEmpty(UserSession.getInstance().getCurrentUser().getPhone())) {
                BindPhoneInputInfo inputInfo = new BindPhoneInputInfo();
                inputInfo.setPhone(UserSession.getInstance().getCurrentUser().getPhone());
                loginRouter.openBindPhoneWithInfo(2, inputInfo);
            } else {
                loginRouter.openBindPhoneWithInfo(0, null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 校验并保存个人资料
     */
    public void saveProfile() {

        // When offline, only the error toast is shown: no field is read and the dialog stays
        // hidden.
        if (!NetworkUtils.isNetworkAvailable(this)) {

            NetworkErrorToast.show();

        } else {

            // Trimmed values are copied into fields here. isInfoChanged, by contrast, compared the
            // untrimmed text.
            nickname = usernameEdit.getText().toString().trim();
            desc = signEdit.getText().toString().trim();
            area = addressView.getText().toString().trim();

            // An empty birthday view leaves the previous birthday field untouched instead of
            // clearing it.
            if (StringUtils.isNotEmpty(birthdayView.getText().toString().trim())) {
                birthday = birthdayView.getText().toString().trim();
            }

            // Boy checked sends 1. Girl checked and neither checked both send 0.
            final int gender = boyCheckView.isChecked() ? 1 : 0;

            // 检测昵称是否合法
            if (StringUtils.isEmpty(nickname)) {
                usernameEdit.requestFocus();
                ToastUtils.showLongToast("姓名不能为空");
                return;
            }

            // For example "ab张三" measures 1+1+2+2 = 6 and passes, while "abc" measures 3 and is
            // rejected for being under 4.
            int wordLength = getNameLength(nickname.trim());
            if (wordLength < nameMinLength || wordLength > nameMaxLength) {
                ToastUtils.showToast(R.string.change_name_error_invaild_char);
                return;
            }

            // Allows only Chinese characters, ASCII letters, digits, hyphen, underscore and
            // whitespace. For example "a.b" fails because of the period.
            if (nickname.length() != 0 && !StringUtils.matchSequence(false, "^[\\u4e00-\\u9fa5A-Za-z0-9\\-\\_\\s]*$", nickname)) {
                ToastUtils.showToast(R.string.change_name_error_invaild_char);
                return;
            }
            // Outside registration mode a birthday is required. Registration mode hides the
            // birthday row, so it is not asked for there.
            if (!isRegisterProfile && StringUtils.isEmpty(birthday)) {
                ToastUtils.showToast(R.string.regist_select_birthday);
                return;
            }

            // Shown before the request starts. Every later callback path dismisses it while the
            // activity is not finishing.
            progressDialog.show();
            if (isThirdParty) {
                // For third-party users the birthday sent is always this fixed value, whatever was
                // picked. The same value then goes into the session.
                birthday = "1900-01-01";
            }
            updateProfile(nickname, gender, desc, area, birthday);
        }

    }

    /**
     * 汉字按2算，英文按1算，去获取名字的长度
     */
    public int getNameLength(String name) {
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < name.length(); i++) {
            /* 获取一个字符 */
            String temp = name.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        // An empty name returns 0, but saveProfile has already rejected empty nicknames before
        // calling this.
        return valueLength;
    }


    /**
     * Three outcomes. Send the text fields and then, if an image was picked, upload the avatar.
     * Upload only the avatar when nothing else changed. Do nothing when neither applies.
     */
    protected void updateProfile(final String nickname, final int gender, final String desc, final String area, final String birthday) {
        if (infoChanged || isThirdParty) {
            Log.e("MM", "如果修改了基本信息");
            // A new service and API proxy are built for each request.
            apiService = ApiFactory.create();
            profileApi = apiService.create(UserInfoApi.class);

            // The parameters are final so the callbacks and the nested AsyncTask can use the
            // values captured when save was pressed.
            profileApi.modifyUserInfo(nickname, desc, gender, area, birthday).subscribe(new SimpleApiCall<String>() {

                @Override
                public void onNext(String result) throws Exception {

                    // Results that arrive after the activity has started finishing are dropped, so
                    // no dialog or toast touches a dying window.
                    if (!isFinishing()) {
                        Log.e("MM", "修改用户信息成功");
                        // The avatar upload is chained after the profile request succeeds. A
                        // failed profile request never uploads the image.
                        if (avatarChanged && presenter.tempImageFile != null && StringUtils.isNotEmpty(presenter.tempImageFile.getPath())) {
                            Log.e("MM", "修改了头像，并且可以上传头像");
                            new AsyncTask<Void, Void, Boolean>() {
                                String uploadedAvatarUrl = null;

                                private Boolean uploadAvatar(final Void... arg0) {
                                    // Decodes the cropped file from the picker and stores it on
                                    // the presenter, where onDestroy may later recycle it.
                                    presenter.selectedBitmap = BitmapFactory.decodeFile(presenter.tempImageFile.getPath());
                                    if (presenter.selectedBitmap != null && !presenter.selectedBitmap.isRecycled()) {
                                        // Scales to exactly 480 by 480 without filtering and
                                        // without keeping the aspect ratio; a 1080x720 image is
                                        // squeezed into the square.
                                        Bitmap newbmp = Bitmap.createScaledBitmap(presenter.selectedBitmap, 480, 480, false);
                                        // The presenter compresses the scaled bitmap into
                                        // tempImageFile and returns the bitmap that is then
                                        // uploaded.
                                        Bitmap imgBitmap = presenter.compressBitmapToFile(presenter.tempImageFile, newbmp);
                                        if (imgBitmap != null) {
                                            // Blocking network upload with the session token. It
                                            // is safe here only because this runs inside
                                            // doInBackground.
                                            uploadedAvatarUrl = AvatarPicker.uploadAvatar(imgBitmap, UserSession.getInstance().getToken(), ApiConfig.getApiBaseUrl() + "1/user/modify_icon.json");
                                            Logger.systemErr("uploadIcon " + uploadedAvatarUrl);
                                            // Only a non-empty returned URL counts as success. The
                                            // avatar is then stored in the session before the text
                                            // fields are.
                                            if (StringUtils.isNotEmpty(uploadedAvatarUrl)) {
                                                UserSession.getInstance().getCurrentUser().setAvatar(uploadedAvatarUrl);
                                                UserSession.getInstance().updateUserInfo(UserSession.getInstance().getCurrentUser());
                                                return true;
                                            }

                                        }
                                    }
                                    return false;
                                }

                                @Override
                                protected Boolean doInBackground(Void... voids) {
                                    // Runs off the main thread; the result goes to onPostExecute
                                    // on the UI thread.
                                    return uploadAvatar(voids);
                                }

                                /**
                                 * 头像上传后保存资料并更新提示语
                                 */
                                @Override
                                protected void onPostExecute(final Boolean isSuc) {
                                    super.onPostExecute(isSuc);
                                    if (!isFinishing()) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }

                                        // Nick, signature, area and birthday go into the session
                                        // whatever the avatar upload returned, since the profile
                                        // request already succeeded; on false the error toast shows.
                                        // Values come from the parameters captured when save
                                        // was pressed, not from the current edit boxes.
                                        UserSession.getInstance().getCurrentUser().setNick(nickname);
                                        UserSession.getInstance().getCurrentUser().setDesc(desc);
                                        UserSession.getInstance().getCurrentUser().setArea(area);
                                        UserSession.getInstance().getCurrentUser().setBirthday(birthday);
                                        UserSession.getInstance().updateUserInfo(UserSession.getInstance().getCurrentUser());
                                        // On success a broadcast announces the profile change.
                                        // Third-party users are then sent to the login page, and
                                        // everyone else returns RESULT_OK. On failure the page
                                        // stays open so the user can retry.
                                        if (isSuc) {
                                            hideKeyboard();
                                            Log.e("MM", "aBoolean");
                                            ToastUtils.showToast(getString(R.string.operation_success));
                                            sendBroadcast(new Intent("com.yixia.videoeditor.broadcast.activity.profile.suc"));
                                            if (isThirdParty) {
                                                YxRouter router = new YxRouter();
                                                LoginRouter loginRouter = router.createRouterService(ProfileModifyActivity.this, LoginRouter.class);
                                                loginRouter.openLoginPageKillSelf(true);
                                            } else {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        } else {

                                            ToastUtils.showToast(getString(R.string.operation_error));
                                        }

                                    }
                                }
                            }.execute(new Void[0]);


                        } else {
                            // Taken when no image was picked, or when the picker left no temp
                            // file. The text save alone then counts as success.
                            if (!isFinishing()) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }


                                // The session receives the trimmed values sent to the server, so
                                // the next screen reads the same data the server stored.
                                UserSession.getInstance().getCurrentUser().setNick(nickname);
                                UserSession.getInstance().getCurrentUser().setDesc(desc);
                                UserSession.getInstance().getCurrentUser().setArea(area);
                                UserSession.getInstance().getCurrentUser().setBirthday(birthday);
                                UserSession.getInstance().updateUserInfo(UserSession.getInstance().getCurrentUser());

                                hideKeyboard();
                                ToastUtils.showToast(getString(R.string.operation_success));
                                // Unlike the avatar path, this path sends no profile broadcast
                                // before routing or finishing.
                                if (isThirdParty) {
                                    YxRouter router = new YxRouter();
                                    LoginRouter loginRouter = router.createRouterService(ProfileModifyActivity.this, LoginRouter.class);
                                    loginRouter.openLoginPageKillSelf(true);
                                } else {
                                    setResult(RESULT_OK);
                                    finish();
                                }

                            }
                        }

                    }
                }

                @Override
                public void onStart() {
                    // Also shows the dialog when the subscription starts, even though saveProfile
                    // has normally shown it already.
                    super.onStart();
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                    if (!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // Server-side ApiException messages are shown as they are. Any other
                        // failure, such as a network error, gets the generic error toast.
                        if (e instanceof ApiException) {
                            ToastUtils.showToast(((ApiException) e).getMsg());
                        } else {
                            ToastUtils.showToast(getString(R.string.operation_error));
                        }
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled request only closes the dialog; fields and session stay as they
                    // were.
                    super.onCancel();

                    if (!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });

        } else if (avatarChanged) {
            // Avatar-only save: no text was sent, so the session text fields are left alone.
            Log.e("MM", "修改了头像2");
            if (avatarChanged && presenter.tempImageFile != null && StringUtils.isNotEmpty(presenter.tempImageFile.getPath())) {
                Log.e("MM", "修改了头像，并且可以上传头像");

                new AsyncTask<Void, Void, Boolean>() {
                    String uploadedAvatarUrl = null;

                    @Override
                    protected void onPreExecute() {
                        // onPreExecute runs on the UI thread before doInBackground, so showing the
                        // dialog here is allowed.
                        super.onPreExecute();

                        if (progressDialog != null) {
                            progressDialog.show();
                        }

                    }

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return uploadAvatar(voids);
                    }

                    private Boolean uploadAvatar(final Void... arg0) {
                        // The same decode, scale, compress and upload steps as the chained task
                        // above. The success flag depends only on getting a non-empty URL.
                        presenter.selectedBitmap = BitmapFactory.decodeFile(presenter.tempImageFile.getPath());
                        if (presenter.selectedBitmap != null && !presenter.selectedBitmap.isRecycled()) {
                            Bitmap newbmp = Bitmap.createScaledBitmap(presenter.selectedBitmap, 480, 480, false);
                            Bitmap imgBitmap = presenter.compressBitmapToFile(presenter.tempImageFile, newbmp);
                            if (imgBitmap != null) {
                                uploadedAvatarUrl = AvatarPicker.uploadAvatar(imgBitmap, UserSession.getInstance().getToken(), ApiConfig.getApiBaseUrl() + "1/user/modify_icon.json");
                                Logger.systemErr("uploadIcon " + uploadedAvatarUrl);
                                if (StringUtils.isNotEmpty(uploadedAvatarUrl)) {
                                    UserSession.getInstance().getCurrentUser().setAvatar(uploadedAvatarUrl);
                                    UserSession.getInstance().updateUserInfo(UserSession.getInstance().getCurrentUser());
                                    return true;
                                }

                            }
                        }
                        return false;
                    }

                    /**
                     * 头像成功后更新提示语
                     */
                    @Override
                    protected void onPostExecute(final Boolean isSuc) {
                        super.onPostExecute(isSuc);
                        // On success this path always returns RESULT_OK and finishes, including
                        // for third-party users, and updates no text fields in the session.
                        if (!isFinishing()) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            if (isSuc) {
                                hideKeyboard();
                                ToastUtils.showToast(getString(R.string.operation_success));
                                sendBroadcast(new Intent("com.yixia.videoeditor.broadcast.activity.profile.suc"));
                                setResult(RESULT_OK);
                                finish();
                            } else {

                                ToastUtils.showToast(getString(R.string.operation_error));
                            }

                        }
                    }
                }.execute(new Void[0]);
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // The default back handling runs first. Third-party users are then also routed to the
        // login page, which closes this one.
        super.onBackPressedSupport();
        if (isThirdParty) {
            YxRouter router = new YxRouter();
            LoginRouter loginRouter = router.createRouterService(ProfileModifyActivity.this, LoginRouter.class);
            loginRouter.openLoginPageKillSelf(true);
        }
    }

    /**
     * 个人信息是否改变
     */
    private boolean isInfoChanged() {
        // True when any of the nick, signature, birthday or area text differs from the session,
        // compared raw and untrimmed. It is also true whenever either gender box is checked, so a
        // ticked gender forces a save.
        boolean male = boyCheckView.isChecked();
        return !(StringUtils.equals(UserSession.getInstance().getCurrentUser().getNick(), usernameEdit.getText().toString())
                && StringUtils.equals(UserSession.getInstance().getCurrentUser().getDesc(), signEdit.getText().toString()) && StringUtils.equals(UserSession.getInstance().getCurrentUser().getBirthday(), birthdayView.getText().toString())
                && StringUtils.equals(UserSession.getInstance().getCurrentUser().getArea(), addressView.getText().toString()))
                || male || girlCheckView.isChecked();
    }

    @Override
    public void onDestroy() {
        // The picker's bitmap is recycled only when a preview bitmap exists and is a different
        // object, and only if it is not already recycled.
        if (previewBitmap != null && presenter.selectedBitmap != null && !presenter.selectedBitmap.equals(previewBitmap)) {
            if (!presenter.selectedBitmap.isRecycled()) {
                presenter.selectedBitmap.recycle();
            }
        }
        // Dismissed before super.onDestroy, so the dialog's window is not left attached to the
        // destroyed activity.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        super.onDestroy();
        // Unregistered last, after the superclass teardown.
        UserSession.getInstance().removeLoginListener(this);
    }

    /**
     * 选择生日
     */
    private void showBirthdayPicker() {

        Calendar calendar = Calendar.getInstance();
        // The helper's array is read as year, 1-based month, day; a month of 7 becomes Calendar
        // index 6. A null result falls back to the fixed default below.
        int dateArray[] = DateUtil.getTimeInt(birthday);
        if (dateArray != null) {
            // A month value of zero or less is clamped to index 0 instead of going negative.
            int month = dateArray[1] > 0 ? dateArray[1] - 1 : 0;
            calendar.set(dateArray[0], month, dateArray[2]);
        } else {//默认生日
            calendar.set(1995, 0, 1);
        }


        // 选择时间范围（1900年起至今天）
        Calendar startDate = Calendar.getInstance();
        // The selectable range is fixed at its lower end; the upper end is set below to the
        // current moment.
        startDate.set(1900, 0, 1);

        Calendar endDate = Calendar.getInstance();
        Date curDate = new Date();
        // The range ends today, so a future birthday cannot be picked.
        endDate.setTime(curDate);

        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date is written back as yyyy-MM-dd, the same text that saveProfile reads
                // from birthdayView.
                birthday = DateUtil.format(date, "yyyy-MM-dd");   //设置生日为显示值
                birthdayView.setText(birthday);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setSubmitColor(getResources().getColor(R.color.pickerview_topbar_title)).setCancelColor(getResources().getColor(R.color.pickerview_topbar_title)).setRangeDate(startDate, endDate).build();

        // Preselects the date derived above before the dialog opens.
        pvTime.setDate(calendar);
        pvTime.show();

    }

    /**
     * 打开才艺界面
     */
    private void openTalentPage() {
        // The string check is on a constant, so in practice only the logged-in-user condition
        // decides whether the page opens.
        if (UserSession.getInstance().getCurrentUser() != null && StringUtils.isNotEmpty("YOUR_TALENT_KEY")) {
            YxRouter yxRouter = new YxRouter();
            WebRouterApi webRouter = yxRouter.createRouterService(ProfileModifyActivity.this, WebRouterApi.class);
            // The user's token is formatted into the talent URL string resource and opened in the
            // web view route.
            webRouter.goWebView(getString(R.string.certificate_miaopai_talent_url_new,
                    UserSession.getInstance().getCurrentUser().getToken()));
        }
    }

    @Override
    public void onPicked(String filePath) {
        // Only marks the avatar as changed and previews the file. The real upload waits until save
        // is pressed and goes through updateProfile.
        avatarChanged = true;
        PhotoUtils.setImage(headerImage, PhotoUtils.getFileUri(filePath));
    }

    /**
     * 验证手机号合法性
     */
    protected boolean isPhoneValid(String mobiles) {
        // An optional +86 or 86 prefix, then 1 followed by exactly ten digits. With the ^ and $
        // anchors, find behaves as a full match, so 13800000000 passes and a ten-digit number
        // fails.
        Pattern p = Pattern.compile("^((\\+86)|(86))?[1]\\d{10}$"); // 验证手机号
        Matcher m = p.matcher(mobiles);
        return m.find();
    }

    @Override
    public void onUserChanged(POUser user) {
        // Refreshes the phone row when the session user changes, for example after binding a
        // phone. This mask has no spaces, unlike initView's, and a number that fails the pattern
        // leaves the previous text.
        String phone = UserSession.getInstance().getCurrentUser().getPhone();
        if (StringUtils.isNotEmpty(phone) && isPhoneValid(phone)) {
            phoneView.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
        }
    }

    @Override
    public void onLoginError(POUser pouser, String oldToken) {

    }

    protected void hideKeyboard() {
        // The keyboard is hidden only when the input method is active and some view in the window
        // has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View currentFocus = this.getWindow().getCurrentFocus();

            if (currentFocus != null && imm != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
    }
}
