/*
 * Hosts a single MybuluoFragment under the "功能介绍" title, adding it once to the frame layout when
 * data is initialised.
 */
package com.quaterio.dorvinor.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.fragment.MybuluoFragment;
import com.dorvinor.dietinternet.R;

/**功能介绍
 *
 */

public class GongnengActiviy extends BaseActivity {
    /**
     * Created with the activity and added in initData.
     */
    MybuluoFragment featureFragment = new MybuluoFragment();

    @Override
    protected void initUi() {
    setContentView(R.layout.activity_gongneng);

    }

    @Override
    protected void initData() {
        showFeatureFragment();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initTopBar() {
        setTopBarLeftBack();
        topBarCenter.setText("功能介绍");
    }

    private void showFeatureFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.frameLayout_main, featureFragment);
        transaction.show(featureFragment);
        // Not added to the back stack, so pressing back leaves the activity instead of first
        // removing the fragment.
        transaction.disallowAddToBackStack().commit();
    }
}
