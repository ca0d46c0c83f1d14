/*
 * Collects a feedback type and text and sends both to the server. The type button opens a list
 * dialog of the five types added in initUi; its item listener receives this activity. The submit
 * button checks the text, then shows a loading dialog and sends the type and the text, with
 * FeedbackSubmitCallback handling the reply.
 */
package com.quaterio.dorvinor.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.view.dialog.BuluoListDialog;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class YijiantijiaoActivity extends BaseActivity {

  List<String> feedbackTypes = new ArrayList<String>();

  String feedbackType; //反馈类型

  private String feedbackText;

  private Button submitButton;
  Button typeButton;
  private EditText feedbackInput;

  BuluoListDialog feedbackTypeDialog;

  LoadingDialog submitDialog;

  /** 显示反馈类型 */
  private void showTypeDialog() {
    // A new dialog is built on every tap, so its adapter and item listener are set again each
    // time.
    feedbackTypeDialog = new BuluoListDialog(this);
    feedbackTypeDialog.listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_buluo_list,
        R.id.textview, feedbackTypes));
    feedbackTypeDialog.show();

    feedbackTypeDialog.listView.setOnItemClickListener(new FeedbackTypeClickListener(this));
  }

  /** 提交反馈 */
  private void submitFeedback() {

    feedbackText = feedbackInput.getText().toString().trim();
    if (TextUtils.isEmpty(feedbackText)) {
      ToastUtil.show("请输入内容");
      return;
    }
    // Length is counted after trimming, so "  abcd  " becomes 4 and is rejected, while any ten
    // characters pass.
    if (feedbackText.length() < 10) {
      ToastUtil.show("意见内容不能少于10个字");
      return;
    }

    // Created on the first submit and reused after that.
    if (submitDialog == null) {
      submitDialog = new LoadingDialog(this);
    }
    submitDialog.show();
    HttpClient.request(ApiRequests.feedback(feedbackType, feedbackText), new FeedbackSubmitCallback(this));
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initListener() {
    submitButton.setOnClickListener(this);
    typeButton.setOnClickListener(this);
  }

  @Override
  protected void initTopBar() {
    setTopBarLeftBack();
    topBarCenter.setText("意见反馈");
  }

  @Override
  protected void initUi() {
    setContentView(R.layout.activity_jianyi);

    feedbackTypes.add("意见");
    feedbackTypes.add("建议");
    feedbackTypes.add("投诉");
    feedbackTypes.add("表扬");
    feedbackTypes.add("其他");

    typeButton = (Button) findView(R.id.button1);
    submitButton = (Button) findView(R.id.button2);
    feedbackInput = (EditText) findView(R.id.editText);

    // Type that is sent when none is picked from the dialog.
    feedbackType = "0"; //默认操作
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.button1:
        showTypeDialog();
        break;
      case R.id.button2:
        submitFeedback();
        break;
    }
  }

}
