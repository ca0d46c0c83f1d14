/*
 * Lets the user rate each dish of an order, add text and photos, and send the result. initData
 * turns the intent's "foods" list into FoodScore rows with a default fraction of "4" and shows
 * them through a FoodScoreAdapter. Pressing commit checks every score, counts the photos that have
 * no server id yet, and starts one upload thread per photo. UploadHandler runs on the main looper;
 * it records each server file name as the image id and counts successes and failures. When their
 * sum reaches totalImages, it either sends the evaluation or stops so the user can commit again.
 * The counters, scoreItems and the adapter are shared by all of these steps.
 */
package com.quaterio.dorvinor.activity.evaluation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.adapter.FoodScoreAdapter;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.FoodScore;
import com.quaterio.chianc.model.MealData;
import com.quaterio.chianc.model.ScoreImage;
import com.quaterio.chianc.utils.CacheUtil;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.dialog.CityConfirmDialog;
import com.dorvinor.dietinternet.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluationActivity extends BaseActivity {

    /**
     * The extras a caller gives: the order's id, and the order itself.
     */
    public static final String EXTRA_ORDER_ID = "orderid";
    public static final String EXTRA_ORDER_AB = "order";

    /**
     * 控件
     */
    private ListView listView;
    private Button commitButton;

    /**
     * 图片点击与删除监听
     */
    private View.OnClickListener photoClickListener = new EvaluationPhotoClickListener(this);
    private View.OnClickListener deleteClickListener = new EvaluationDeleteClickListener(this);

    /**
     * 数据
     */
    private List<MealData.FoodGroup.FoodItem> foods;
    private List<FoodScore> scoreItems;
    private String orderId;
    /**
     * Request 24 adds whatever this holds, so it has to be set before that result comes back;
     * request 25 replaces it with the returned Uri.
     */
    private Uri pendingImageUri;

    FoodScoreAdapter evaluationAdapter;
    /**
     * When true, handleExit finishes at once and skips the unsaved-input check. It is
     * package-private, so other classes in this package can set it.
     */
    boolean submitted = false;//本餐评价是否已经提交

    /**
     * These three counters are reset on every commit. UploadHandler compares uploadedCount +
     * failedCount with totalImages to know when all uploads have reported back.
     */
    private int totalImages = 0; /* 需要上传的图片数量 */
    private int uploadedCount = 0;   /* 成功 */
    private int failedCount = 0; /* 失败*/
    /**
     * onActivityResult adds every returned image to the row at this index. It is package-private,
     * so other classes in this package can set it.
     */
    int currentItemIndex;  // 当前操作的评分项索引
    /**
     * It is created on the main looper in initData, so handleMessage runs on the UI thread even
     * though the uploads run on worker threads.
     */
    UploadHandler uploadHandler;

    /**
     * 上传用户拍照的评价
     * @param imageuri 图片的URI
     */
    public void uploadImage(final int i, final int j, final Uri imageuri,
                            final String orderid, final String token) {
        // All uploads of one commit share a single loading dialog: it is only shown if it is not
        // already visible, and it is made non-cancelable while the uploads run.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }
        // Each image gets its own thread. The row index i and the image index j go with the task
        // because the handler reads "itemIndex" and "imgIndex" to find the image to update.
        new Thread(new ImageUploadTask(this, i, j, imageuri, token, orderid)).start();
    }

    private void submitEvaluation() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }
        // Builds one map per rating row, with the keys tccode, score, judge and picture.
        List<HashMap<String, Object>> items = new ArrayList<>();
        for (FoodScore fs : scoreItems) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("tccode", fs.getDetail().getTccode());
            // The fraction is scaled by 0.2 and rounded to one decimal, half up. For example, "4"
            // gives 0.8 and "3.5" gives 0.7.
            double doublevalue = Float.parseFloat(fs.getFraction()
                    .toString()) * 0.2;
            BigDecimal decimalvalue = new BigDecimal(doublevalue);
            item.put("score",
                    decimalvalue.setScale(1, BigDecimal.ROUND_HALF_UP)
                            .floatValue());
            // Text the user entered is encoded through ApiRequests.encodeText; otherwise "judge"
            // is sent as an empty string.
            if (!StringUtils.isEmpty(fs.getContent())) {
                item.put("judge", ApiRequests.encodeText(fs.getContent()));
            } else {
                item.put("judge", "");
            }
            // Joins the server ids of the row's images with commas, skipping images that have no
            // id. For example, ids "p1" and "p2" become "p1,p2". A row with no ids sends an empty
            // "picture".
            String temp = null;
            if (fs.getImgList() != null) {
                for (ScoreImage img : fs.getImgList()) {
                    if (!StringUtils.isEmpty(img.getId())) {
                        if (StringUtils.isEmpty(temp)) {
                            temp = img.getId();
                        } else {
                            temp += "," + img.getId();
                        }
                    }
                }
            }
            if (!StringUtils.isEmpty(temp)) {
                item.put("picture", temp);
            } else {
                item.put("picture", "");
            }
            items.add(item);
        }
        LogUtil.debug("本次评分内容：" + JSON.toJSONString(items));
        // Sent only after every pending image has an id, or straight away when none were pending.
        HttpClient.send(ApiRequests.evaluationParams(orderId, items), new EvaluationSubmitCallback(this));
    }

    /**
     * 处理退出逻辑
     */
    public void handleExit() {
        if (!submitted) {
            //判断是否已经进行部分评分和留言
            scoreItems = evaluationAdapter.getData();
            boolean flag = false;
            for (FoodScore fs : scoreItems) {
                // A row counts as edited if its fraction is non-empty and differs from the default
                // 4, if it has text, or if it has at least one image. An empty fraction with no
                // text and no images does not count.
                if (!StringUtils.isEmpty(fs.getFraction()) && Double.parseDouble(fs.getFraction()) != Double.parseDouble("4")) {
                    flag = true;
                }else if (!StringUtils.isEmpty(fs.getContent())) {
                    flag = true;
                } else {
                    if (fs.getImgList() != null && fs.getImgList().size() > 0) {
                        flag = true;
                    }
                }
            }
            //如果已经评分或留言，则询问直接退出忽略已经输入的内容
            if (flag) {
                CityConfirmDialog dialog = new CityConfirmDialog(this);
                dialog.setMessage("您已经输入部分评价内容，退出界面将会丢失这些信息，是否继续退出？");
                dialog.confirmButton.setOnClickListener(new EvaluationExitClickListener(this, dialog));
                dialog.cancelButton.setOnClickListener(new EvaluationCancelClickListener(this, dialog));
                dialog.show();
            } else {
                // Nothing differs from the defaults, so the screen closes without asking.
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("orderid");
        // If the "foods" extra is missing, scoreItems and the adapter stay unset, but the handler
        // is still created below.
        foods = (List<MealData.FoodGroup.FoodItem>) getIntent().getSerializableExtra("foods");
        if (foods != null) {
            scoreItems = new ArrayList<>();
            // 获得分数list
            for (MealData.FoodGroup.FoodItem food : foods) {
                FoodScore score = new FoodScore();
                score.setFraction("4");//默认分数
                score.setDetail(food);
                scoreItems.add(score);
            }
            if (evaluationAdapter == null) {
                evaluationAdapter = new FoodScoreAdapter(this, scoreItems);
                evaluationAdapter.setPhotoClickListener(photoClickListener);
                evaluationAdapter.setDeleteClickListener(deleteClickListener);
                // listView comes from initUi, so initUi has to run before initData.
                listView.setAdapter(evaluationAdapter);
            } else {
                evaluationAdapter.setData(scoreItems);
            }
        }
        uploadHandler = new UploadHandler(Looper.getMainLooper());
    }

    @Override
    protected void initListener() {
        commitButton.setOnClickListener(this);
        listView.setOnScrollListener(new EvaluationScrollListener(this));
    }

    @Override
    protected void initTopBar() {
        setTopBarLeftBack();
        if (topBarCenter != null) {
            topBarCenter.setText(getResources().getString(R.string.evaluation));
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_evaluation);
        listView = (ListView) findViewById(R.id.lv_food_evaluation);
        commitButton = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        // Images are added to the row at currentItemIndex. Request 24 needs RESULT_OK and a stored
        // Uri. Request 25 takes the Uri from the result intent without checking the result code.
        // Request 22 needs RESULT_OK and reads the "SELECTED_PHOTOS" list. Request 666 reads the
        // same list without checking the result code.
        if (i == 24 && j == RESULT_OK && pendingImageUri != null) {
            //拍照后返回
            evaluationAdapter.addImage(currentItemIndex, pendingImageUri);
        } else if (i == 25 && intent != null) {
            pendingImageUri = intent.getData();//获取系统返回的照片的Uri
            evaluationAdapter.addImage(currentItemIndex, pendingImageUri);//选择图库照片后返回
        } else if (j == RESULT_OK && i == 22 && intent != null) { /* 选中照片 */
            ArrayList<String> _photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
            Log.d("PhotoPickerResult", "选中图片结果：" + _photos.toString());
            evaluationAdapter.addImages(currentItemIndex, _photos);
        } else if (i == 666 && intent != null) { /* 预览大图 */
            ArrayList<String> _photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
            Log.d("PhotoPickerResult", "预览大图结果：" + _photos.toString());
            evaluationAdapter.addImages(currentItemIndex, _photos);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            /* 点击提交 */
            case R.id.btn_commit:
                // The counters are reset so that an earlier, partly failed attempt does not affect
                // the completion check for this attempt.
                scoreItems = evaluationAdapter.getData();
                totalImages = 0;
                uploadedCount = 0;
                failedCount = 0;
                for (FoodScore fs : scoreItems) {
                    /* 判断是否都打过分 */
                    if (StringUtils.isEmpty(fs.getFraction())
                            || (!StringUtils.isEmpty(fs.getFraction()) && (Double.parseDouble(fs.getFraction()) <= 0))) {
                        // A row with an empty fraction or a value of 0 or less stops the whole
                        // commit before any upload starts, and the toast names that dish.
                        ToastUtil.show("请对菜品 " + fs.getDetail().getTcname() + " 进行评分后再提交");
                        return;
                    }
                    if (fs.getImgList() != null) {
                        for (ScoreImage si : fs.getImgList()) {
                            // Images that already have a server id are not counted again, so after
                            // a partial failure only the images that failed are retried.
                            if (!StringUtils.isEmpty(si.getId())) {
                                continue;
                            }
                            if (si.getThumbnailUri() != null) {
                                totalImages++;
                            }
                        }
                    }
                }
                LogUtil.debug("总共需要上传图片 " + totalImages + " 张");
                if (totalImages > 0) {
                    // This pass uses the same filter as the counting pass, so the number of
                    // uploads started equals totalImages, which the handler relies on to detect
                    // completion.
                    for (int i = 0; i < scoreItems.size(); i++) {
                        if (scoreItems.get(i).getImgList() != null) {
                            for (int j = 0; j < scoreItems.get(i).getImgList().size(); j++) {
                                if (!StringUtils.isEmpty(scoreItems.get(i).getImgList().get(j).getId())) {
                                    // 有id的项目已经上传，不必再传
                                    continue;
                                }
                                if (scoreItems.get(i).getImgList().get(j).getThumbnailUri() != null) {
                                    uploadImage(i, j, scoreItems.get(i).getImgList().get(j).getThumbnailUri(), orderId, UserSession.getInstance().getToken());
                                }
                            }
                        }
                    }
                } else {
                    submitEvaluation();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears CacheUtil's cache when the screen is destroyed, whether or not the evaluation was
        // sent.
        CacheUtil.clear();
        LogUtil.debug("评价界面退出，销毁缓存文件夹内的文件");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key event leads to handleExit, which may show the unsaved-input dialog
        // instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void topBarLeftClick() {
        handleExit();
    }

    /**
     * 处理上传图片的线程传来的消息
     */
    class UploadHandler extends Handler {

        public UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 means an upload succeeded and carries a Bundle; what 2 means it failed. The
            // completion check below runs after either one.
            Bundle data = msg.getData();
            /* 上传图片成功，记录服务器文件名 */
            if (msg.what == 1 && data != null) {
                // Success is counted even if the indices or the file name turn out to be invalid,
                // so the total can still reach totalImages.
                uploadedCount++;
                int i = data.getInt("itemIndex", -1);
                int j = data.getInt("imgIndex", -1);
                String titlename = data.getString("data");
                //判断参数是否有效
                if (i >= 0 && j >= 0 && !StringUtils.isEmpty(titlename)) {
                    if (scoreItems.get(i) != null) {
                        if (scoreItems.get(i).getImgList() != null) {
                            if (scoreItems.get(i).getImgList().get(j) != null) {
                                LogUtil.debug("位置：i：" + i + " j：" + j + " 为第 " + uploadedCount + " 张上传成功图片，服务器文件名：" + titlename);
                                // Setting the id marks the image as uploaded: submitEvaluation
                                // puts it in "picture", and the next commit does not upload it
                                // again.
                                scoreItems.get(i).getImgList().get(j).setId(titlename);
                            }
                        }
                    }
                }
            }
            /* 上传图片失败 */
            if (msg.what == 2) {
                failedCount++;
            }
            //如果已处理（成功与失败）的图片数量与图片总数相同
            if (uploadedCount + failedCount == totalImages) {
                //当前失败项目大于0则暂停提交，再次由用户进行提交
                if (failedCount > 0) {
                    // Images that succeeded keep their ids, so committing again only retries the
                    // failed ones. Refreshing the adapter shows the current state, and closing the
                    // loading dialog lets the user act again.
                    ToastUtil.show("有图片上传失败，请重新提交");
                    evaluationAdapter.refresh(scoreItems);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } else {
                    LogUtil.debug("全部图片上传成功，开始上传具体评论数据");
                    // The loading dialog shown for the uploads stays open, because
                    // submitEvaluation only shows it if it is not already showing.
                    submitEvaluation();//上传文字评论
                }
            }
        }
    }
}
