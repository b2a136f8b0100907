/*
 * Binds a list of comment rows into views for an AdapterView. Each row shows the author, time,
 * text, article title, type, like count and a summed read count, and rows with a non-empty son
 * module list also get a nested RecyclerView of replies. The backing list is the one passed to the
 * constructor; setDatas, addDatas and Remove change it in place and then call
 * notifyDataSetChanged. Tapping a comment's text or a user reply opens a bottom dialog through
 * sendMessags, which hands trimmed, non-empty text to the SendMessageLinsener. Delete and article
 * taps go to the ItemOnclickLisener, and a reply delete must first pass a popup and a confirm
 * dialog.
 */
package com.lanviren.lanviren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.PingLunListEntity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.tools.ScreenUtil;
import com.quadevan.libary.view.CircularImagView;
import com.quadevan.libary.view.MyPopWindow;
import com.quadevan.libary.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PingLunBaseAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor, so the caller's list and the adapter's rows are the
     * same object, and every edit here also shows in the caller's list.
     */
    private List<PingLunListEntity.DataBean.ListMapBean> datas;

    /**
     * Receives row deletes and article opens; while it is null those taps do nothing.
     */
    private MyPingLunBaseAdapter.ItemOnclickLisener itemOnclickLisener;
    /**
     * Must be set before a user sends a reply, because sendMessags calls it without a null check.
     */
    private SendMessageLinsener sendMessageLinsener;
    private Context context;

    public void setSendMessageLinsener(SendMessageLinsener sendMessageLinsener) {
        this.sendMessageLinsener = sendMessageLinsener;
    }

    public PingLunBaseAdapter(Context context, List<PingLunListEntity.DataBean.ListMapBean> datas) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.context = context;
    }

    /**
     * The argument must be a different list object from the held one, because clear runs before
     * addAll and would empty it first.
     */
    public void setDatas(List<PingLunListEntity.DataBean.ListMapBean> datas){
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows after the existing ones without checking for items already present.
     */
    public void addDatas(List<PingLunListEntity.DataBean.ListMapBean> datas){
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setItemOnclickLisener(MyPingLunBaseAdapter.ItemOnclickLisener itemOnclickLisener) {
        this.itemOnclickLisener = itemOnclickLisener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever rows are removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled convertView carries its ViewHolde as its tag, so findViewById runs only once
        // for each inflated row.
        ViewHolde holde=null;
        if(convertView==null){
            holde=new ViewHolde();
            convertView=inflater.inflate(R.layout.pinglun_recycler_item,null);
            holde.item_recycler = (MyRecyclerView) convertView.findViewById(R.id.item_recycler);

            holde.item_shanchu = (ImageView) convertView.findViewById(R.id.item_shanchu);
            holde.le_wenzhang=(LinearLayout)convertView.findViewById(R.id.le_wenzhang);
            holde.huifu_parent = (RelativeLayout) convertView.findViewById(R.id.huifu_parent);
            holde.user_img = (CircularImagView) convertView.findViewById(R.id.user_img);
            holde.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holde.item_time = (TextView) convertView.findViewById(R.id.item_time);
            holde.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holde.tv_article_name = (TextView) convertView.findViewById(R.id.tv_article_name);
            holde.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holde.tv_liulan = (TextView) convertView.findViewById(R.id.tv_liulan);
            holde.item_count = (TextView) convertView.findViewById(R.id.item_count);

            convertView.setTag(holde);
        }else {
            holde= (ViewHolde) convertView.getTag();
        }

        // The avatar URL is a fixed server prefix joined to the stored head image path, with
        // ic_stub as the placeholder image.
        ImageLoadUtils.showImageView(context,R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/"+datas.get(position).getHeadImg(),holde.user_img);
        holde.user_name.setText(TextUtils.isEmpty(datas.get(position).getUserName())?"":datas.get(position).getUserName());
        holde.item_time.setText(TextUtils.isEmpty(datas.get(position).getCreateTime())?"":datas.get(position).getCreateTime());

        // The whole concatenation sits in the false branch of the ternary. Empty content gives an
        // empty string with no marker; otherwise the text gets a colored reply marker, whose font
        // tag Html.fromHtml renders.
        String content = TextUtils.isEmpty(datas.get(position).getContent())?"":datas.get(position).getContent()+
                "<font color='#2D4B81'>" + "  -回复" + "</font>";
        holde.tv_content.setText(Html.fromHtml(content));
        holde.tv_article_name.setText(TextUtils.isEmpty(datas.get(position).getTitle())?"":datas.get(position).getTitle());
        holde.item_count.setText(datas.get(position).getLikeDoNum()+"");
        // The label prefix is added only when articleType is non-empty; otherwise the type line is
        // blank.
        holde.tv_type.setText(TextUtils.isEmpty(datas.get(position).getArticleType())?"":"类型："+datas.get(position).getArticleType());

        // The three browse counts arrive as strings and must parse as integers. The read line
        // shows their sum, for example 3, 5 and 2 show 10.
        int browseNumInner = Integer.parseInt(datas.get(position).getBrowseNumInner());
        int browseNumOut = Integer.parseInt(datas.get(position).getBrowseNumOut());
        int browseNumView = Integer.parseInt(datas.get(position).getBrowseNumView());

        // The listener is set again on every bind, replacing the one from the view's previous row,
        // so a recycled view opens the dialog for its current position.
        holde.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessags(datas.get(position).getArticleId(),datas.get(position).getId(),sendMessageLinsener);
            }
        });
        holde.tv_liulan.setText("阅读："+(browseNumInner+browseNumOut+browseNumView));
        // When replies exist, a new reply adapter is built on each bind. Otherwise huifu_parent is
        // hidden, so a recycled row does not keep showing another comment's replies.
        if (datas.get(position).getSonModuleList()!=null &&  datas.get(position).getSonModuleList().size() >0){
            holde.huifu_parent.setVisibility(View.VISIBLE);
            BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter<PingLunListEntity.DataBean.ListMapBean.SonModuleListBean>(context, R.layout.pinglun_huifu_recycler_tem,new ArrayList<PingLunListEntity.DataBean.ListMapBean.SonModuleListBean>());
            holde.item_recycler.setAdapter(adapter);
            adapter.setDatas(datas.get(position).getSonModuleList());
            adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<PingLunListEntity.DataBean.ListMapBean.SonModuleListBean>() {
                @Override
                public void setItemData(BaseViewHolder holder, PingLunListEntity.DataBean.ListMapBean.SonModuleListBean bean) {
                    // bean.getType() must be non-null. Author replies get a gray prefix and no
                    // reply marker; any other type gets a black prefix and the reply marker.
                    if (bean.getType().equals("author")){
                        holder.setText(R.id.item_name,Html.fromHtml("<font color='#999999'>作者回复：</font>"+bean.getContent()));
                    }else {
                        holder.setText(R.id.item_name,Html.fromHtml("<font color='#000000'>用户回复：</font>"+bean.getContent()+"<font color='#2D4B81'>" + "  -回复" + "</font>"));
                    }
                    // Only replies typed user get the long-press delete and the tap-to-reply; no
                    // listeners are set for other types.
                    if (bean.getType().equals("user")) {
                        holder.setOnLongClickListener(R.id.item_name, new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // Highlights the pressed reply's row while the popup is up;
                                // cancel, confirm and the dismiss listener each reset it to
                                // transparent.
                                holder.getView(R.id.item_parent).setBackgroundColor(Color.parseColor("#FFF4F4F4"));
                                View contentView = inflater.inflate(R.layout.pinglun_shanchu_popwind, null);
                                View anchor = holder.getView(R.id.item_name);
                                // The popup is 63 by 45 dp, converted to pixels for the current
                                // screen.
                                final MyPopWindow pop = new MyPopWindow(contentView,
                                        ScreenUtil.dip2px(context, 63), ScreenUtil.dip2px(context, 45));

                                // A transparent background together with outside touch lets a tap
                                // outside close the popup, which then runs the dismiss listener
                                // below.
                                pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
                                pop.setOutsideTouchable(true);
                                pop.showUp(context, anchor);
                                // The popup's delete button does not delete by itself. It opens a
                                // confirm dialog whose cancel and confirm buttons share one
                                // listener, which tells them apart by view id.
                                pop.setOnclickLisener(R.id.item_shanchu, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final QyDialog qyDialog = new QyDialog(context, R.layout.confirm_dialog);
                                        qyDialog.Show(Gravity.CENTER);
                                        qyDialog.setText("是否要删除该回复", R.id.message_content);
                                        qyDialog.setOnclickLinsener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.cance:
                                                        qyDialog.CloseDialog();
                                                        holder.getView(R.id.item_parent).setBackgroundColor(Color.parseColor("#00ffffff"));
                                                        pop.dismiss();
                                                        break;
                                                    case R.id.confirm:
                                                        qyDialog.CloseDialog();
                                                        if (itemOnclickLisener != null) {
                                                            // The comment's row, with the reply's id. It goes to
                                                            // the same deleteOnclick as the top-level delete.
                                                            itemOnclickLisener.deleteOnclick(position, bean.getId());
                                                        }
                                                        holder.getView(R.id.item_parent).setBackgroundColor(Color.parseColor("#00ffffff"));
                                                        pop.dismiss();
                                                        break;
                                                }

                                            }
                                        }, R.id.confirm, R.id.cance);
                                    }
                                });

                                // Clears the highlight when the popup closes without a dialog
                                // button, such as after a tap outside it.
                                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        holder.getView(R.id.item_parent).setBackgroundColor(Color.parseColor("#00ffffff"));

                                    }
                                });

                                // Returning true consumes the long press, so the click listener on
                                // the same view does not also run when the finger lifts.
                                return true;
                            }

                        });

                        holder.setOnClickListener(R.id.item_name, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendMessags(datas.get(position).getArticleId(),datas.get(position).getId(),sendMessageLinsener);
                            }
                        });

                    }
                }
            });
        }else {
            holde.huifu_parent.setVisibility(View.GONE);
        }

        // The top-level delete goes straight to the listener with the comment's id, without the
        // confirm step that reply deletes use.
        holde.item_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnclickLisener != null) {
                    itemOnclickLisener.deleteOnclick(position, datas.get(position).getId());
                }
            }
        });

        // Tapping the article block reports the row position and its article id.
        holde.le_wenzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnclickLisener!=null){
                    itemOnclickLisener.ariticInfoClick(position, datas.get(position).getArticleId());
                }
            }
        });
        return convertView;
    }
    /**
     * Holds the looked-up views of one row; getView stores it as the convertView's tag and reads
     * it back when the view is reused.
     */
    public class ViewHolde{
        private ImageView item_shanchu;
        private LinearLayout le_wenzhang;
        private CircularImagView user_img;
        private RelativeLayout huifu_parent;
        private MyRecyclerView item_recycler;
        private TextView user_name,item_time,tv_content,tv_article_name,tv_type,tv_liulan,item_count;
    }


    /**
     * 移除数据
     *
     * @param positon
     */
    public void Remove(int positon) {
        // Removes by index and refreshes the whole list; the index must be within the current row
        // count.
        this.datas.remove(positon);
        notifyDataSetChanged();
    }

    /**
     * Shows a bottom-anchored input dialog for one reply. Both callers pass
     * datas.get(position).getId(), so commentId is the top-level comment's id even when the dialog
     * is opened from a reply row.
     */
    private void sendMessags(String articleId,String commentId,SendMessageLinsener sendMessageLinsener){
        final QyDialog qyDialog = new QyDialog(context,R.layout.pinlun_dialog,R.style.dialog_loading);
        qyDialog.Show(Gravity.BOTTOM,R.style.AnimBottom);
        final EditText et_content = (EditText) qyDialog.getView(R.id.et_content);
        //延迟弹出软键盘
        Timer timer = new Timer();
        // Each call starts a new Timer whose single task asks the input method to show the
        // keyboard for et_content 100 ms later, on the Timer's own thread.
        timer.schedule(new TimerTask() {
            public void run(){
                InputMethodManager inputMgr = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(et_content, 0);
            }
        }, 100);
        qyDialog.setOnclickLinsener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text must be non-empty. Blank input keeps the dialog open and shows
                // a short toast instead of sending.
                String s = et_content.getText().toString().trim();
                if (!TextUtils.isEmpty(s)){
                    qyDialog.CloseDialog();
                    sendMessageLinsener.Send(articleId,commentId,s);
                }else {
                    ToastUtils.showToast("内容不能为空",100);
                }

            }
        },R.id.btn_send);
    }

    public interface ItemOnclickLisener{
        void deleteOnclick(int position,String usId);
        void ariticInfoClick(int position,String usId);
    }

    /**
     * Receives the article id, the top-level comment id and the trimmed reply text from
     * sendMessags.
     */
    public interface SendMessageLinsener{
        void Send(String articleId,String commentId,String content);
    }
}
