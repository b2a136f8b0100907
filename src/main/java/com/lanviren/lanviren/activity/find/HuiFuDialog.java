/*
 * Shows a bottom dialog for one comment and its replies. The comment is drawn as a header with
 * avatar, name, role label, content, time and a like toggle, and the replies are listed through an
 * ArticleInfoBaseAdapter. The dialog does no network work itself. Like taps on the header, like
 * taps on reply rows and sent reply text all go out through UploadDataLisener, with reply-row
 * likes arriving through this class's adapter callback. Show builds and wires the views, and
 * initData can later replace the reply list and count once the caller has new data.
 */
package com.lanviren.lanviren.activity.find;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.find.entity.PinLunEntity;
import com.lanviren.lanviren.adapter.ArticleInfoBaseAdapter;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.view.CircularImagView;
import com.quadevan.libary.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HuiFuDialog implements ArticleInfoBaseAdapter.OnItemSatusLisener {
    private QyDialog dialog;
    private ArticleInfoBaseAdapter adapter;
    private Context context;
    /**
     * The adapter is created once here and reused by every Show, so data set through initData
     * stays with it across showings.
     */
    public HuiFuDialog(Context context) {
        this.context=context;
        dialog = new QyDialog(context, R.layout.huifu_dialog, R.style.dialog);

        adapter = new ArticleInfoBaseAdapter(context, new ArrayList<>());
        adapter.setOnItemSatusLisener(this);
    }


    public void setUploadDataLisener(UploadDataLisener uploadDataLisener) {
        this.uploadDataLisener = uploadDataLisener;
    }

    /**
     * This field is public and may be null. Every callback site checks it, so without a listener
     * the taps are simply dropped.
     */
    public UploadDataLisener uploadDataLisener;

    /***
     * 初始化数据
     *
     * @param total
     * @param list
     */
    public void initData(int total, List<PinLunEntity.DataBean.ListMapBean> list) {
        // A negative total keeps the current count text; Show passes -1 because it has just set
        // the count itself.
        if (total > -1) {
            dialog.setText(total + "条回复", R.id.tv_toal);
        }
        adapter.setDatas(list);
    }


    /***
     * 显示dialog
     *
     * @param total
     * @param bean
     * @param list
     */
    public void Show(int total, final PinLunEntity.DataBean.ListMapBean bean, List<PinLunEntity.DataBean.ListMapBean> list) {
        dialog.Show(Gravity.BOTTOM, R.style.AnimBottom, context);

        initHeadData(bean);

        MyRecyclerView recycler = (MyRecyclerView) dialog.getView(R.id.recycler);

        // The same adapter is attached to the recycler on each Show.
        recycler.setAdapter(adapter);

        dialog.setText(total + "条回复", R.id.tv_toal);

        initData(-1, list);


        dialog.setOnclickLinsener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.im_close) {
                    dialog.CloseDialog();
                }
            }
        }, R.id.im_close);


        final EditText et_input = (EditText) dialog.getView(R.id.inout);
        TextView tv_send = (TextView) dialog.getView(R.id.tv_send);

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The input is trimmed, so whitespace-only text counts as empty. The reply is
                // addressed to the header comment's commentId, not to any reply row. The keyboard
                // is hidden in both cases, and the input box is not cleared here.
                String input=et_input.getText().toString().trim();

                HideInputUtil.hideSoftInput(et_input.getWindowToken(),context);

                if(!TextUtils.isEmpty(input)){
                    if (uploadDataLisener != null) {
                        uploadDataLisener.HuiFuPingLun(bean.getCommentId(), input);
                    }
                }else{
                    ToastUtils.showToast("内容不能为空", 100);

                }

            }
        });
    }


    /***
     * 获取输入框所在布局
     *
     * @return
     */
    public LinearLayout getInputParent() {
        return (LinearLayout) dialog.getView(R.id.input_parent);
    }

    /***
     * 获取输入框
     *
     * @return
     */
    public EditText getContentInput() {
        return (EditText) dialog.getView(R.id.inout);
    }

    /***
     * 顶部item
     *
     * @param bean
     */
    private void initHeadData(final PinLunEntity.DataBean.ListMapBean bean) {

        TextView tv_lvshi = (TextView) dialog.getView(R.id.tv_lvshi);
        TextView tv_huiyuan = (TextView) dialog.getView(R.id.tv_huiyuan);

        CircularImagView user_icon = (CircularImagView) dialog.getView(R.id.user_icon);


        final CheckBox ck_dianzhan = (CheckBox) dialog.getView(R.id.ck_dianzhan);

        // The avatar path from the bean is appended to the server base address to build the image
        // address.
        ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + bean.getHeadImg(), user_icon);
        dialog.setText(TextUtils.isEmpty(bean.getUserName()) ? "" : bean.getUserName(), R.id.tv_username);


        // The like box is checked only when the current user's like flag is exactly 1; any other
        // value leaves it unchecked.
        if (bean.getCurUserLikeDoNum() == 1) {//点赞
            ck_dianzhan.setChecked(true);
        } else {
            ck_dianzhan.setChecked(false);
        }

        /***
         * attorney：显示职位，Type= author 用 authPosition，否则用 commentPosition
         * 其他用户：显示会员名
         */
        if (!TextUtils.isEmpty(bean.getUserType())) {//判断类型
            if (bean.getUserType().equals("attorney")) {
                tv_huiyuan.setVisibility(View.GONE);

                // An empty type also hides the position label, as does an empty chosen position
                // below.
                if (!TextUtils.isEmpty(bean.getType()) ) {

                    if(bean.getType().equals("author")){
                        if (!TextUtils.isEmpty(bean.getAuthPosition())) {
                            tv_lvshi.setVisibility(View.VISIBLE);
                            tv_lvshi.setText(bean.getAuthPosition());
                        } else {
                            tv_lvshi.setVisibility(View.GONE);
                        }
                    }else{
                        if (!TextUtils.isEmpty(bean.getCommentPosition())) {
                            tv_lvshi.setVisibility(View.VISIBLE);
                            tv_lvshi.setText(bean.getCommentPosition());
                        } else {
                            tv_lvshi.setVisibility(View.GONE);
                        }
                    }




                }else{
                    tv_lvshi.setVisibility(View.GONE);
                }


            } else {
                tv_lvshi.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bean.getVipName())) {
                    tv_huiyuan.setVisibility(View.VISIBLE);
                    tv_huiyuan.setText(bean.getVipName());
                } else {
                    tv_huiyuan.setVisibility(View.GONE);
                }
            }
        } else {
            // An empty user type is handled exactly like a non-attorney user.
            tv_lvshi.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getVipName())) {
                tv_huiyuan.setVisibility(View.VISIBLE);
                tv_huiyuan.setText(bean.getVipName());
            } else {
                tv_huiyuan.setVisibility(View.GONE);
            }

        }








        ck_dianzhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current count is read back from the label rather than from the bean, so
                // repeated taps keep adjusting the number shown. The box has already toggled when
                // this runs, so checked means a like was just added. Example: the label shows 5, a
                // tap checks the box, the listener is notified and the label becomes 6; another
                // tap brings it back to 5.
                int like = Integer.parseInt(((TextView) dialog.getView(R.id.tv_zhan)).getText().toString());
                if (uploadDataLisener != null) {
                    // The listener receives the bean itself; neither the bean's count nor its like
                    // flag is changed here.
                    uploadDataLisener.HeadDianZhan(bean);
                }

                if (ck_dianzhan.isChecked()) {
                    like = like + 1;
                } else {
                    like = like - 1;
                }

                dialog.setText("" + like, R.id.tv_zhan);


            }
        });


        // The member label text is set whichever label the branches above made visible.
        dialog.setText(TextUtils.isEmpty(bean.getVipName()) ? "" : bean.getVipName(), R.id.tv_huiyuan);
        dialog.setText(TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent(), R.id.tv_content);
        // The time is shown as the String.valueOf of getCreateTime, with no date formatting.
        dialog.setText(TextUtils.isEmpty(String.valueOf(bean.getCreateTime())) ? "" : String.valueOf(bean.getCreateTime()), R.id.tv_time);

        // The like label starts from the bean's count, which the checkbox handler then adjusts
        // locally.
        dialog.setText("" + bean.getLikeDoNum(), R.id.tv_zhan);
    }


    /***
     * 回调
     */
    public interface UploadDataLisener {
        void Dianzhan(int pos, PinLunEntity.DataBean.ListMapBean bean);

        void HeadDianZhan(PinLunEntity.DataBean.ListMapBean bean);

        void HuiFuPingLun(String commentId, String content);

    }


    @Override
    public void ItemDianZhan(int pos, PinLunEntity.DataBean.ListMapBean bean) {
        // Reply-row likes from the adapter are forwarded unchanged, together with the row
        // position.
        if (uploadDataLisener != null) {
            uploadDataLisener.Dianzhan(pos, bean);
        }
    }

    @Override
    public void ItemContent(int pos, PinLunEntity.DataBean.ListMapBean bean) {



    }
}
