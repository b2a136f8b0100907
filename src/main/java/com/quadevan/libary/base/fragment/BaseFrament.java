/*
 * Base fragment that inflates a layout named by the subclass and then runs its setup hooks. It
 * also turns the user-visible hint into onFragmentVisibleChange callbacks for lazy loading.
 * onCreate stores the hosting activity and builds a loading-dialog helper before any view exists.
 * onCreateView binds ButterKnife and calls initView, initData and addListener in that order, and
 * fires the first visible callback if the page is already showing. Later calls to
 * setUserVisibleHint report visible and hidden changes through the same callback and the
 * isFragmentVisible flag. Helpers for starting activities, showing the loading dialog and styling
 * the status bar delegate to the activity and to utility classes.
 */
package com.quadevan.libary.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.quadevan.libary.util.app.LoadingUtil;
import com.quadevan.libary.util.app.StatuBarUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Frament父类,如果是懒加载，需要再onFragmentVisibleChange(boolean isVisible)方法中执行懒加载执行的方法
 */
public abstract class BaseFrament extends Fragment {
    /**
     * Hosting activity, captured in onCreate; the mystartActivity helpers build their intents with
     * it, so they rely on onCreate having run.
     */
    private Context context;
    /**
     * 是否对用户可见
     */
    private boolean isFragmentVisible;

    /**
     * setUserVisibleHint 调用时 view 是否已创建
     */
    private boolean hasCreateView;
    /**
     * Root inflated from findViewByLayout; it stays null when the layout id is 0 and is cleared
     * again in onDestroyView.
     */
    private View view;
    /**
     * Loading-dialog helper bound to the activity; it is created in onCreate, so startLoading and
     * stopLoading need onCreate to have run first.
     */
    private LoadingUtil wating;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        wating = new LoadingUtil(getActivity());
        // Resets both visibility flags, so a recreated fragment starts as not visible and not yet
        // handled.
        initVariable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A layout id of 0 means the subclass has no layout. The framework view is used and the
        // view field stays null, so getView returns the framework view.
        if (findViewByLayout() != 0) {
            // With a null parent, the root's layout_ attributes from the XML are not applied to
            // the inflated view.
            view = inflater.inflate(findViewByLayout(), null);
            // Binding happens before the hooks, so annotated fields are already set when initView,
            // initData and addListener run.
            ButterKnife.bind(this, view);
            initView();
            initData();
            addListener();
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // 首次创建时已可见，直接通知可见
        if (!hasCreateView && getUserVisibleHint()) {
            // Covers a page that is current when first created: its setUserVisibleHint(true)
            // arrived while no view existed and returned early, so this is where the first
            // visible(true) is delivered.
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }

        return view;
    }

    private void initVariable() {
        //是否被展示到前台了，这个标记非常重要，我们可以根据这个判断界面的显示情况
        isFragmentVisible = false;
        //判断是否已经创建了view
        hasCreateView = false;
    }

    /**
     * Layout resource for onCreateView; returning 0 skips inflation, binding and every setup hook.
     */
    public abstract
    @LayoutRes
    int findViewByLayout();

    public void initView() {

    }

    public void initData() {

    }

    public void addListener() {

    }

    /**
     * 可见状态变化时回调，懒加载在这里执行
     *
     * @param isVisible
     */
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    /**
     * Returns the field filled in onCreateView (already while it runs), else the framework view.
     * The field is cleared when the view is destroyed.
     */
    @Override
    public View getView() {
        return view != null ? view : super.getView();
    }

    /** The next view created is handled as the first one: it gets the first visible callback. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
        hasCreateView = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Relies on getView returning the field set in onCreateView, so hints that arrive before
        // inflation are ignored.
        if (getView() == null) {
            //view未与fragment建立映射
            return;
        }
        // Marks that a hint was handled while a view existed, so onCreateView will not send a
        // second initial visible callback for this view.
        hasCreateView = true;
        if (isVisibleToUser) {
            // A true hint always reports visible, even when the page was already visible, so the
            // callback can fire more than once in a row.
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        // A false hint reports hidden only if the page was last reported visible; pages that were
        // never shown get no hidden callback.
        if (isFragmentVisible) {
            onFragmentVisibleChange(false);
            isFragmentVisible = false;
        }
    }

    public void startLoading(boolean iscancelable) {
        wating.startProgressDialog(iscancelable);
    }

    /**
     * Both flags go to LoadingUtil, whose cancel behaviour depends only on the second one.
     */
    public void startLoading(boolean iscancelable1, boolean iscancelable2) {
        wating.startProgressDialog(iscancelable1, iscancelable2);
    }

    public void stopLoading() {
        wating.stopProgressDialog();
    }


    //------------------------相关跳转方法----------------------------

    protected void mystartActivity(Class<?> objClss) {
        mystartActivity(objClss, null);
    }

    protected void mystartActivity(Class<?> objClss, Bundle bundle) {
        Intent intent = new Intent();
        // Explicit intent aimed at objClss; extras are added only when a bundle is given.
        intent.setClass(context, objClss);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void mystartActivityForResult(Class<?> objClss, int req) {
        mystartActivityForResult(objClss, null, req);
    }

    protected void mystartActivityForResult(Class<?> objClss, Bundle bundle, int req) {
        Intent intent = new Intent();
        intent.setClass(context, objClss);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Started through the fragment, so the result comes back to this fragment's
        // onActivityResult with code req.
        startActivityForResult(intent, req);
    }

    protected void mystartActivity(String Action, Uri uri) {
        // Implicit intent from an action and data, for example ACTION_VIEW with a web URI or
        // ACTION_DIAL with a tel: URI.
        Intent intent = new Intent(Action, uri);
        startActivity(intent);
    }


    public void setImmerseLayout(View layout_title) {
        StatuBarUtils.setImmerseLayout(getActivity(), layout_title, true);
    }


    public void setImmerseLayout() {
        StatuBarUtils.setImmerseLayout(getActivity(), true);
    }

    /**
     * @param islight true 表示状态栏上面的图标是黑色，否则图标是白色的
     */
    public void setImmerseLayout(boolean islight) {
        StatuBarUtils.setImmerseLayout(getActivity(), islight);
    }

    protected void setStateColor(boolean isLightMode) {
        // Only true does anything; false leaves the status bar as it is, and the result code of
        // StatusBarLightMode is not used.
        if (isLightMode) {
            StatusBarLightMode(getActivity());
        }
    }

    /**
     * 设置状态栏黑色字体图标，
     * 适配4.4以上版本MIUIV、Flyme和6.0以上版本其他Android
     *
     * @param activity
     * @return 1:MIUUI 2:Flyme 3:android6.0
     */
    private int StatusBarLightMode(Activity activity) {
        // The attempts run in a fixed order and the first that succeeds sets the code: 1 and 2 for
        // the two reflective vendor routes, 3 for the standard API on M and later. It stays 0
        // below KitKat, or when every route fails on a device below M.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (MIUISetStatusBarLightMode(activity, true)) {
                result = 1;
            } else if (FlymeSetStatusBarLightMode(activity.getWindow(), true)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // LIGHT_STATUS_BAR makes the status bar icons dark; LAYOUT_FULLSCREEN lets the
                // content draw under the status bar.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = 3;
            }
        }
        return result;
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            // Both fields are looked up by reflection, so on builds without them the exception is
            // caught and false is returned, which lets the caller try the next route.
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit mask is a static field, read with a null receiver; the current flags are
                // read from this window's params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Sets or clears the one bit and keeps the others: value 0b0100 with bit
                    // 0b0001 becomes 0b0101 when dark, and 0b0100 again when cleared.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed params only take effect once they are written back to the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏字体图标为深色（MIUI）
     *
     * @param activity 需要设置的窗口
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag;
                // This class lookup throws on builds that lack it; the outer catch then leaves
                // result false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes (value, mask): dark passes the flag as both to set the bit,
                // otherwise value 0 with the same mask clears it.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // Success is recorded before the standard-API step, so a failure in the inner try
                // still returns true.
                result = true;

                try {
                    // 同时使用系统API设置，两个方式都要加上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (dark) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            // SYSTEM_UI_FLAG_VISIBLE is 0, so this also drops the
                            // fullscreen-layout flag set in the dark branch.
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }
                } catch (Exception e) {

                }

            } catch (Exception e) {

            }
        }
        return result;
    }
}
