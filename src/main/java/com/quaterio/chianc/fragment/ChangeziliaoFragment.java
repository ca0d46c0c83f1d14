/*
 * Edits the profile nickname and birthday. initViews loads the current user into the fields, fills
 * the birthYear, birthMonth and birthDay fields, and builds today's date as text. On save, the
 * nickname must be non-empty and the shown birthday must not be after today; the update request is
 * then sent, and ProfileSaveCallback gets the name. Date picking goes through BirthDateSetListener
 * and the birth row's click listener, both built around this fragment.
 */
package com.quaterio.chianc.fragment;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.base.BaseFragment;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.UserInfo;
import com.quaterio.chianc.utils.ImageCropUtil;
import com.quaterio.chianc.view.XEdittext;
import com.dorvinor.dietinternet.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
 * 更改资料表单
 */
public class ChangeziliaoFragment extends BaseFragment {
    private Button nextButton;
    XEdittext nameEdit;
    TextView birthText;

    private RelativeLayout avatarLayout;
    private RelativeLayout birthLayout;

    private Uri photoUri;
    private Uri cropUri;

    private UserInfo userInfo;

    private String todayString;

    //头像
    public void setAvatar(final Bitmap bitmap) {
        if (null == photoUri)
            return;
    }

    //表单
    int birthYear;
    int birthMonth;
    int birthDay;
    String selectedBirth;
    long timestamp;

    DatePickerDialog.OnDateSetListener dateSetListener = new BirthDateSetListener(this);

    /**
     * 判断日期是否不早于另一日期
     *
     * @param date      时间
     * @param otherDate 另一个时间
     * @return 返回是否正确
     */
    @SuppressWarnings("SimplifiableIfStatement")
    private boolean isDateOnOrAfter(String date, String otherDate) {
        // A null date, or a null or empty other date, counts as valid, so a blank birthday passes
        // the check in saveProfile.
        if (null == date || null == otherDate || "".equals(otherDate))
            return true;
        // Both strings need more than 7 characters and exactly three dash-separated parts;
        // otherwise the result is false.
        if (null != date && null != otherDate && date.length() > 7 && otherDate.length() > 7) {

            String[] days1 = date.split("-");
            String[] days2 = otherDate.split("-");
            if (days1.length != 3 || days2.length != 3) {
                return false;
            }

            // Parts are compared as numbers, year then month then day, so padded and unpadded
            // forms agree. With today's parts year-5-7 and birth parts year-05-08, the months tie
            // at 5 and 7 >= 8 fails, giving false.
            return (Integer.parseInt(days1[0]) > Integer.parseInt(days2[0]))
                    || (Integer.parseInt(days1[0]) == Integer.parseInt(days2[0]) && (Integer.parseInt(days1[1]) > Integer.parseInt(days2[1])
                    || (Integer.parseInt(days1[1]) == Integer.parseInt(days2[1]) && Integer.parseInt(days1[2]) >= Integer.parseInt(days2[2]))));
        }
        return false;
    }

    /**
     * 提交更改资料
     */
    private void saveProfile() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("昵称不能为空");
            return;
        }
        selectedBirth = birthText.getText().toString();
        // todayString is the first argument, so this passes when today is on or after the chosen
        // birthday.
        if(!isDateOnOrAfter(todayString, selectedBirth)) {
            ToastUtil.show("您还未出生，请重新选择");
            return;
        }
        getBaseActivity().loadingDialog.show();
        // The birthday sent is the text shown in birthText, read just above.
        HttpClient.execute(
                ApiRequests.updateProfile(name, "0", "0", selectedBirth),
                new ProfileSaveCallback(this, name));
    }

    /**
     * 裁剪头像
     */
    public void cropAvatar() {
        ImageCropUtil.cropImage(this.getActivity(), 52, cropUri, photoUri, 1, 1, 300, 300);
    }

    /**
     * 加载信息
     */
    private void loadUserInfo() {
        // The current user is loaded once here and kept in userInfo, which initViews reads right
        // after this call.
        userInfo = UserSession.getCurrentUser();
        nameEdit.setText(userInfo.getName());
        birthText.setText(userInfo.getBirth());
        // Birthdays of 7 characters or fewer, or without three dash parts, fall back to today's
        // date.
        if (null != userInfo.getBirth() && !"".equals(userInfo.getBirth()) && userInfo.getBirth().length() > 7) {
            String[] birthStrs = userInfo.getBirth().split("-");
            if (birthStrs.length != 3) {
                setDefaultDate();
            } else {
                birthYear = Integer.parseInt(birthStrs[0]);
                // Stored one lower to match Calendar's zero-based month, as the default in
                // setDefaultDate does.
                birthMonth = Integer.parseInt(birthStrs[1]) - 1;
                birthDay = Integer.parseInt(birthStrs[2]);
            }
        } else {
            setDefaultDate();
        }
    }

    /**
     * 设置默认日期
     */
    private void setDefaultDate() {
        final Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(new Date());

        birthYear = cal.get(Calendar.YEAR);
        birthMonth = cal.get(Calendar.MONTH);
        birthDay = cal.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected View createView() {
        return inflate(R.layout.fragment_change_ziliao);
    }

    @Override
    protected void initViews() {
        nextButton = (Button) findView(R.id.next);
        nameEdit = (XEdittext) findView(R.id.editText1);
        birthText = (TextView) findView(R.id.editText2);
        avatarLayout = (RelativeLayout) findView(R.id.linear);
        birthLayout = (RelativeLayout) findView(R.id.linear2);

        getBaseActivity().setBackButtonVisible(true);
        // Sets the title on first display, since the hidden-state callback does not fire then.
        onHiddenChanged(false);
        loadUserInfo();
        selectedBirth = userInfo.getBirth();
        final Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(new Date());
        int currentYear = cal.get(Calendar.YEAR);
        // One is added for display and no padding is applied, so a single-digit month or day is
        // written as one digit; isDateOnOrAfter compares numerically, so this still matches padded
        // birthdays.
        int currentMonth = cal.get(Calendar.MONTH) + 1;
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        todayString = "" + currentYear + "-" + currentMonth + "-" + currentDay;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        nextButton.setOnClickListener(this);

        nameEdit.setOnFocusChangeListener(new NameFocusListener(this));
        birthLayout.setOnClickListener(new BirthLayoutClickListener(this));
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    protected void onInitData() {
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.next:
                saveProfile();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getBaseActivity().setTitleHtml("<font color='#f84846'></font>  <font></font>");
        }
    }
}
