/*
 * Shows the user's friend groups in a list and lets the user add, rename and delete them through
 * dialogs, sending each change to BookModel and handling every reply in backData. Each request
 * carries an integer code: 1 adds, 2 loads the list, 3 renames and 4 deletes. backData switches on
 * that code to parse the JSON reply. A successful change does not edit rows itself; it asks for
 * the list again, and the loading indicator started for the change is stopped when that reload
 * answers. addListener and initData both use the model that initView creates, so they rely on it
 * having run first.
 */
package com.lanviren.lanviren.activity.book;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.book.entity.HaoYouListEntity;
import com.lanviren.lanviren.activity.book.model.BookModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own listener for title-bar clicks and for the model's string replies; both are
 * registered in addListener.
 */
public class FengZhuGuanLiActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private MyRecyclerView recycler;
    /**
     * Starts with an empty list; rows are replaced as a whole by setDatas each time a list load
     * succeeds.
     */
    private BaseRecyclerViewAdapter<HaoYouListEntity.DataBean.ListMapBean> adapter;
    private BaseTitleBar title_bar;
    /**
     * One dialog is shared by add and rename. Each opening sets its texts and click listener
     * again, so the latest opening decides what its buttons do.
     */
    private QyDialog dialog;
    private BookModel model;


    @Override
    public int findViewByLayout() {
        return R.layout.activity_feng_zhu_guan_li;
    }

    @Override
    public void initView() {
        super.initView();

        model = new BookModel(this);
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setTitle("分组管理");
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setRightTxt("添加分组");
        title_bar.setTitleRigthColor(Color.parseColor("#FF292929"));
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        recycler = (MyRecyclerView) findViewById(R.id.recycler);
        adapter = new BaseRecyclerViewAdapter<>(this, R.layout.book_guanli_recycler_item, new ArrayList<HaoYouListEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        // Row binding is set up before any data arrive, so every row delivered by a later setDatas
        // call gets the handlers below.
        serRecyclerView();
        dialog = new QyDialog(this, R.layout.book_add_fenzhu_dialog);
    }

    private void serRecyclerView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<HaoYouListEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(BaseViewHolder holder, final HaoYouListEntity.DataBean.ListMapBean bean) {
                holder.setText(R.id.tv_name, bean.getName());
                holder.setOnClickListener(R.id.img_tag, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh confirm dialog is made for each tap, so its listener only ever
                        // sees this row's bean.
                        final QyDialog qyDialog = new QyDialog(FengZhuGuanLiActivity.this, R.layout.confirm_dialog);
                        qyDialog.Show(Gravity.CENTER);
                        // personNum is a string. If it is null, empty or "0", the plain prompt is
                        // used; any other value, such as "3", warns that the group's friends move
                        // to the default group.
                        if (!TextUtils.isEmpty(bean.getPersonNum()) && !bean.getPersonNum().equals("0"))
                            qyDialog.setText("删除该分组会将该分组好友全部转移到默认分组中", R.id.message_content);
                        else
                            qyDialog.setText("是否要删除", R.id.message_content);
                        qyDialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.cance:
                                        qyDialog.CloseDialog();
                                        break;
                                    case R.id.confirm:
                                        qyDialog.CloseDialog();
                                        // Code 4 with the row's id removes that group; on success
                                        // backData reloads the list.
                                        model.DeleteHaoYouList(4, bean.getId());
                                        startLoading(false);
                                        break;
                                }
                            }
                        }, R.id.confirm, R.id.cance);
                    }
                });
                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.Show(Gravity.CENTER);
                        String[] texts = new String[]{"修改分组名称", "请为分组输入名称"};
                        dialog.setText(texts, new int[]{R.id.tv_title, R.id.tv_message});
                        dialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.quxiao:
                                        dialog.CloseDialog();
                                        break;
                                    case R.id.queding:
                                        // The name is trimmed, so input of only spaces counts as
                                        // empty; the toast appears and the dialog stays open.
                                        String name = ((EditText) dialog.getView(R.id.input_contnet)).getText().toString().trim();
                                        if (TextUtils.isEmpty(name)) {
                                            ToastUtils.showToast("名称不能为空", Toast.LENGTH_LONG);
                                            return;
                                        }
                                        // Code 3 carries the new name and the row's id. The dialog
                                        // closes only after a non-empty name has been sent.
                                        model.saveHaoYouLiebiao(3, name, bean.getId());
                                        startLoading(false);
                                        dialog.CloseDialog();
                                        break;
                                    // Clears the input field but leaves the dialog open.
                                    case R.id.delet_img:
                                        ((EditText) dialog.getView(R.id.input_contnet)).setText("");
                                        break;
                                }
                            }
                        }, R.id.quxiao, R.id.queding, R.id.delet_img);

                    }
                });
            }
        });
    }


    @Override
    public void addListener() {
        super.addListener();
        // Registering here lets backData receive the replies to every later request, including the
        // first list load in initData.
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Initial load with code 2; its reply arrives in backData case 2, which fills the adapter
        // and stops loading.
        model.getHaoYouList(2, "1");
        startLoading(true);
    }


    @Override
    public void onClick(View v) {
        // Only the two title-bar areas reach this method; row clicks use their own listeners.
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                dialog.Show(Gravity.CENTER);
                // A rename may have left its title and prompt on the shared dialog.
                dialog.setText(new String[]{"添加分组", "请为分组输入名称"}, new int[]{R.id.tv_title, R.id.tv_message});
                dialog.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.quxiao:
                                dialog.CloseDialog();
                                break;
                            case R.id.queding:
                                String name = ((EditText) dialog.getView(R.id.input_contnet)).getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    ToastUtils.showToast("名称不能为空", Toast.LENGTH_LONG);
                                    return;
                                }
                                // Code 1 with a null id, because a new group has no id yet.
                                model.saveHaoYouLiebiao(1, name, null);
                                startLoading(false);
                                dialog.CloseDialog();
                                break;
                            case R.id.delet_img:
                                ((EditText) dialog.getView(R.id.input_contnet)).setText("");
                                break;
                        }
                    }
                }, R.id.quxiao, R.id.queding, R.id.delet_img);
                break;
        }
    }

    @Override
    public void backData(String result, int type) {
        switch (type) {
            case 1:
                Entity entity = GsonUtil.BeanFormToJson(result, Entity.class);
                // On success the loading indicator stays on and a code 2 reload follows, whose
                // reply stops it. On failure the server's message is shown and loading stops here.
                if (entity.getResultState().equals("1")) {
                    ToastUtils.showToast("添加成功", Toast.LENGTH_LONG);
                    model.getHaoYouList(2, "1");
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                    stopLoading();
                }
                break;
            case 2:

                // stopLoading runs before parsing, so the indicator closes whether the list reply
                // succeeds or not.
                stopLoading();
                HaoYouListEntity haoYouListEntity = GsonUtil.BeanFormToJson(result, HaoYouListEntity.class);
                if (haoYouListEntity.getResultState().equals("1")) {
                    // Replaces all rows with the reply's list.
                    adapter.setDatas(haoYouListEntity.getData().getListMap());

                } else {
                    ToastUtils.showToast(haoYouListEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 3:
                Entity entity3 = GsonUtil.BeanFormToJson(result, Entity.class);
                if (entity3.getResultState().equals("1")) {
                    ToastUtils.showToast("修改成功", Toast.LENGTH_LONG);
                    model.getHaoYouList(2, "1");
                } else {
                    stopLoading();
                    ToastUtils.showToast(entity3.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 4:
                Entity entity2 = GsonUtil.BeanFormToJson(result, Entity.class);
                if (entity2.getResultState().equals("1")) {
                    ToastUtils.showToast("删除成功", Toast.LENGTH_LONG);
                    model.getHaoYouList(2, "1");
                } else {
                    stopLoading();
                    ToastUtils.showToast(entity2.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int type) {
        stopLoading();
        ToastUtils.showToast("网络异常", Toast.LENGTH_LONG);
    }
}
