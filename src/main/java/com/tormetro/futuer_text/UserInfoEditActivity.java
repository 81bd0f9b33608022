/*
 * Lets the signed-in user edit nickname, sex, birthday, emotional status and signature. Every
 * change is first staged in tempUserBean, a copy of the online user made in onCreate. The pickers
 * write coded values into that copy. The activity also observes the copy, so update() can post
 * INIT_DATA to the handler, which reruns initData to refresh the labels. Only saveInfo sends the
 * copy to userDao. On success it copies the fields onto the application's online user and stores
 * that user locally.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.bean.observer.Observer;
import com.tormetro.futuer_text.bean.observer.Subject;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.utils.DateUtil;
import com.tormetro.futuer_text.view.PopupWindowOfSinglePicker;
import com.tormetro.futuer_text.view.PopupWindowOfTimePicker;

/**
 * 编辑个人信息
 */
public class UserInfoEditActivity extends BaseActivity implements Observer {

    private TextView tv_sex, tv_age, tv_emotion, tv_signature;
    private EditText et_usernick;
    private static UserInfoEditActivity instance;
    private UserBean onlineUser;//在线用户
    private UserBean tempUserBean;//临时用户信息，通过该变量保存修改，只有当用户点击保存按钮时，才将该用户信息持久到本地和服务器

    private PopupWindowOfSinglePicker sexPicker, emotionPicker;
    private PopupWindowOfTimePicker timePicker;
    private String[] sexArrVal = {"nan", "nv"};
    private String[] sexArr, emotionArr;
    private String[] emotionArrVal = {"emotional_secrecy", "emotional_married", "emotional_single", "emotional_love"};

    private Handler handler;
    private static final int INIT_DATA = 0;

    /**
     * Returns the most recently created instance; null until the first onCreate finishes, since it
     * is assigned as the last step there, and again once that instance is destroyed.
     */
    public static UserInfoEditActivity getInstance() {
        return instance;
    }

    public UserBean getTempUserBean() {
        return tempUserBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_edit);

        // These labels are built in the same order as sexArrVal and emotionArrVal. A picker
        // reports an index into the labels, and the callback stores the code at the same index:
        // sex index 1 stores "nv", emotion index 2 stores "emotional_single".
        sexArr = new String[]{getResources().getString(R.string.nan), getResources().getString(R.string.nv)};
        emotionArr = new String[]{getResources().getString(R.string.emotional_secrecy),
                getResources().getString(R.string.emotional_married),
                getResources().getString(R.string.emotional_single),
                getResources().getString(R.string.emotional_love)};

        onlineUser = WawoApplication.getInstance().getUserBean();
        // Only the six fields below are copied. On success, saveInfo copies fields back onto
        // onlineUser rather than storing this bean locally.
        tempUserBean = new UserBean();
        tempUserBean.setU_username(onlineUser.getU_username());
        tempUserBean.setUi_signature(onlineUser.getUi_signature());
        tempUserBean.setUi_nickname(onlineUser.getUi_nickname());
        tempUserBean.setUi_sex(onlineUser.getUi_sex());
        tempUserBean.setUi_birthday(onlineUser.getUi_birthday());
        tempUserBean.setUi_emotional(onlineUser.getUi_emotional());
        // Registers this activity as an observer of the copy, so update() runs whenever that
        // subject notifies.
        tempUserBean.add(this);

        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_emotion = (TextView) findViewById(R.id.tv_emotion);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        et_usernick = (EditText) findViewById(R.id.et_usernick);

        // Each picker gets the current display text and its target TextView. The birthday picker
        // starts from the stored date, parsed with the yyyy-MM-dd pattern.
        sexPicker = new PopupWindowOfSinglePicker(this, sexArr, tempUserBean.getSexShow(), tv_sex);
        emotionPicker = new PopupWindowOfSinglePicker(this, emotionArr, tempUserBean.getEmotionalShow(), tv_emotion);
        timePicker = new PopupWindowOfTimePicker(this, tv_age, DateUtil.getDate(tempUserBean.getUi_birthday(), "yyyy-MM-dd"));

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case INIT_DATA:
                        initData();
                        break;
                }
            }
        };
        initData();
        // This is set once here and kept out of initData, so refreshes triggered by update() do
        // not overwrite text the user has typed.
        et_usernick.setText(tempUserBean.getUi_nickname());

        // Assigned last, so getInstance never returns an activity whose views and pickers are not
        // yet set up.
        instance = this;
    }

    private void initData() {
        // Reads only from tempUserBean, so the labels show staged values. The age label is the
        // bean's age followed by the localized age suffix.
        tv_sex.setText(tempUserBean.getSexShow());
        tv_emotion.setText(tempUserBean.getEmotionalShow());
        tv_signature.setText(tempUserBean.getUi_signature());
        tv_age.setText(tempUserBean.getUi_age() + getResources().getString(R.string.label_age));
    }

    public void back(View view) {
        finish();
    }

    public void saveInfo(View view) {
        // Trimming comes first, so a nickname of only spaces counts as empty and is refused with a
        // toast, and nothing is sent.
        String userNick = et_usernick.getText().toString().trim();
        if (TextUtils.isEmpty(userNick)) {
            toast(R.string.no_nick, Toast.LENGTH_SHORT);
        } else {
            tempUserBean.setUi_nickname(userNick);
            userDao.updateUserInfo(tempUserBean, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content, DbUtils dbUtils) {
                    // This runs only after the update succeeds. On failure only the message is
                    // toasted, and both the online user and the application's sex stay unchanged.
                    WawoApplication.getInstance().setSex(tempUserBean.getUi_sex());

                    onlineUser.setUi_signature(tempUserBean.getUi_signature());
                    onlineUser.setUi_nickname(tempUserBean.getUi_nickname());
                    onlineUser.setUi_sex(tempUserBean.getUi_sex());
                    onlineUser.setUi_birthday(tempUserBean.getUi_birthday());
                    onlineUser.setUi_age(tempUserBean.getUi_age());
                    onlineUser.setUi_emotional(tempUserBean.getUi_emotional());
                    // The whole user, not the edited fields alone, replaces the local row matched by u_username.
                    userDao.saveOrUpdate(UserBean.class, onlineUser,
                            WhereBuilder.b("u_username", "=", onlineUser.getU_username()));
                    toast(R.string.operate_success, Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure(String msg) {
                    toast(msg, Toast.LENGTH_SHORT);
                }
            });

            // Called right after the update is issued, without waiting for either callback.
            finish();
        }
    }

    public void editSignature(View view) {
        startActivity(new Intent(this, SignatureActivity.class));
    }

    public void sexEdit(View view) {
        sexPicker.showPopupWindow(new PopupWindowOfSinglePicker.OnSinglePickerChanged() {
            @Override
            public void onChanged(int index) {
                tempUserBean.setUi_sex(sexArrVal[index]);
            }
        });
    }

    public void emotionalEdit(View view) {
        emotionPicker.showPopupWindow(new PopupWindowOfSinglePicker.OnSinglePickerChanged() {
            @Override
            public void onChanged(int index) {
                tempUserBean.setUi_emotional(emotionArrVal[index]);
            }
        });
    }

    public void ageEdit(View view) {
        timePicker.showPopupWindow(new PopupWindowOfTimePicker.OnTimePickerChanged() {
            @Override
            public void onChanged(int year, int month, int day) {
                // Month and day are padded to two digits, so year 1990, month 3, day 7 becomes
                // "1990-03-07". That is the same pattern onCreate uses to parse the birthday.
                String date = String.format("%d-%02d-%02d", year, month, day);
                tempUserBean.setUi_birthday(date);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points at this activity, so destroying an older instance does
        // not clear a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void update(Subject subject) {
        // Posts to the handler instead of calling initData directly, so the view refresh runs on
        // the handler's thread, the one onCreate ran on.
        handler.sendEmptyMessage(INIT_DATA);
    }
}
