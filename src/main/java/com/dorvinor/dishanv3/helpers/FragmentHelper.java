/*
 * Wraps the hosting activity's support FragmentManager to add fragments into a container with
 * slide animations. push and add build the same transaction, but only push records it on the back
 * stack, so only a push can be undone by back(). A zero or negative enterAnimal picks the
 * right-to-left set; a positive one is handed to setPosition.
 */
package com.dorvinor.dishanv3.helpers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorvinor.dietinternet.R;

public class FragmentHelper {
    private FragmentManager mFragmentManager;

    public FragmentHelper(Context context) {
        // The context must be a FragmentActivity; any other Context fails this cast with
        // ClassCastException.
        mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    /**
     * 以Activity的形式覆盖启动
     *
     * @param object      容器id
     * @param fragment    Fragment
     * @param name        Fragment name
     * @param enterAnimal 进入方向
     */
    public void push(int object, @Nullable Fragment fragment, String name, int enterAnimal) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (enterAnimal <= 0) {
            ft.setCustomAnimations(R.anim.right_to_left,
                    R.anim.left_to_right, R.anim.right_to_left, R.anim.left_to_right);
        } else {
            setPosition(ft, enterAnimal);
        }
        // A null fragment still commits the transaction, and push still records an empty
        // back-stack entry for it.
        if (fragment != null) {
            ft.add(object, fragment, name);
        }
        // Recording the transaction lets back() pop it, which removes the fragment and plays the
        // pop animations.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * 添加
     *
     * @param object      容器id
     * @param fragment    Fragment
     * @param name        Fragment name
     * @param enterAnimal 进入方向
     */
    public void add(int object, @Nullable Fragment fragment, String name, int enterAnimal) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (enterAnimal <= 0) {
            ft.setCustomAnimations(R.anim.right_to_left,
                    R.anim.left_to_right, R.anim.right_to_left, R.anim.left_to_right);
        } else {
            setPosition(ft, enterAnimal);
        }
        if (fragment != null) {
            ft.add(object, fragment, name);
        }
        // With no back-stack entry, back() pops an earlier push rather than this fragment.
        ft.commit();
    }

    public void back() {
        mFragmentManager.popBackStack();
    }

    private void setPosition(FragmentTransaction ft, int position) {
        // Only BOTTOM sets animations; RIGHT, TOP, LEFT and any other positive value leave the
        // transaction unanimated, so push(id, f, tag, Type.RIGHT) slides nothing, unlike passing
        // 0.
        switch (position) {
            case Type.BOTTOM:
                ft.setCustomAnimations(R.anim.bottom_to_top,
                        R.anim.top_to_bottom, R.anim.bottom_to_top, R.anim.top_to_bottom);
                break;
            case Type.RIGHT:
                break;
            case Type.TOP:
                break;
            case Type.LEFT:
                break;
        }
    }

    public static class Type {
        public static final int RIGHT = 2;
        public static final int BOTTOM = 3;
        public static final int TOP = 1;
        public static final int LEFT = 4;

    }


}
