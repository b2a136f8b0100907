/*
 * Lists phone contacts with avatar, name and number, and lets each row either open a chat or start
 * adding the contact. Each contact's isExist and friend flags pick the action. When both are "1",
 * a row tap opens a session through onOnclickLisener. When isExist is "0", the add button opens a
 * bottom dialog to invite by SMS or share a card link to WeChat. When isExist is "1" and friend is
 * "0", the button starts AddFriendActivity. For the SMS path the adapter is its own
 * PermissionListener: it stores the tapped number before asking for permission, so
 * permissionGranted can send the same invitation.
 */
package com.lanviren.lanviren.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.AddFriendActivity;
import com.lanviren.lanviren.activity.home.entity.ContactsInfo;
import com.lanviren.lanviren.util.ShareUtil;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.permissions.PermissionListener;
import com.quadevan.libary.util.permissions.PermissionsUtil;
import com.quadevan.libary.view.CircularImagView;

import java.util.List;

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.ViewHolder> implements PermissionListener {

    /**
     * Receives the phone number of a row whose contact is already a friend.
     */
    public onOnclickLisener onOnclickLisener;

    /**
     * Permission checked before the SMS invitation is opened.
     */
    private String perme[] = new String[]{Manifest.permission.SEND_SMS};

    /**
     * Created once in the constructor and reused for every row; each dialog opening resets its
     * texts and click listener.
     */
    private QyDialog dialog;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<ContactsInfo> mDatas;

    /**
     * Set by the dialog's SMS option before the permission check and read by permissionGranted, so
     * it holds only the most recently chosen contact.
     */
    private String phoneNumber;
    /**
     * Read once from the "sms" preference in the constructor; a later change to that preference is
     * not seen by this adapter.
     */
    private String message;

    private String title;
    private String content;


    /**
     * Title and content for the WeChat share; a null or empty value is sent as an empty string.
     */
    public void setSharedData(String title, String conten) {

        this.content = conten;
        this.title = title;
    }


    public void setOnOnclickLisener(BookAdapter.onOnclickLisener onOnclickLisener) {
        this.onOnclickLisener = onOnclickLisener;
    }

    public List<ContactsInfo> getDatas() {

        return mDatas;

    }

    /**
     * context must be an Activity if the SMS permission is ever requested, because that path casts
     * it to Activity.
     */
    public BookAdapter(Context context, List<ContactsInfo> list) {
        mContext = context;
        mDatas = list;
        mInflater = LayoutInflater.from(mContext);

        dialog = new QyDialog(mContext, R.layout.ios_dialog);
        message = (String) SharedUtils.getParam("sms", "");
    }


    /**
     * Appends rather than replaces, so calling it twice with the same list shows each contact
     * twice.
     */
    public void setDatas(List<ContactsInfo> list) {

        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public BookAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new BookAdapter.ViewHolder(mInflater.inflate(R.layout.tongxunlu_recycler_item
                        , viewGroup, false));
    }


    @Override
    public void onBindViewHolder(final BookAdapter.ViewHolder vh, final int position) {

        ImageLoadUtils.showImageView(mContext, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" +
                mDatas.get(position).getHeadImag(), vh.user_icon);
        vh.user_name.setText(mDatas.get(position).getName());
        vh.user_phone.setText(mDatas.get(position).getPhone());

        //isExist 和 friend 都为 1 时已是好友
        if ((mDatas.get(position).getIsExist().equals("1")) &&
                (mDatas.get(position).getFriend().equals("1"))) {

            // getIsExist and getFriend must be non-null, because equals is called on them.
            vh.add_friend.setVisibility(View.GONE);

            // Row taps for friends pass the contact's phone number to the session callback.
            vh.item_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOnclickLisener != null) {

                        onOnclickLisener.Sessiion(mDatas.get(position).getPhone());
                    }
                }
            });
        } else {

            // Shows the add button for a contact that is not yet a friend.
            vh.add_friend.setVisibility(View.VISIBLE);
            // A reused row drops the chat listener of the friend it showed before.
            vh.item_parent.setOnClickListener(null);
        }

        // Rebound on every bind and uses the position captured when bound. It acts only for
        // isExist "0", or for isExist "1" with friend "0"; any other pair of flags makes the tap
        // do nothing.
        vh.add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mDatas.get(position).getIsExist().equals("0")) {

                    dialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
                    dialog.setText("添加好友", R.id.tv_title);
                    dialog.setText("发送短信", R.id.ios_sex_1);
                    dialog.setText("分享微信", R.id.ios_sex_2);
                    dialog.setOnclickLinsener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.ios_sex_1:
                                    dialog.CloseDialog();
                                    phoneNumber = mDatas.get(position).getPhone();

                                    // With the permission granted, ACTION_SENDTO with an smsto URI
                                    // opens the messaging app with message filled in as the body.
                                    // Otherwise the request is made and the send continues in
                                    // permissionGranted.
                                    if (PermissionsUtil.hasPermission(mContext, perme)) {
                                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
                                        intent.putExtra("sms_body", message);
                                        mContext.startActivity(intent);
                                    } else {

                                        PermissionsUtil.requestPermission((Activity) mContext, BookAdapter.this, perme);
                                    }
                                    break;
                                case R.id.ios_sex_2:
                                    dialog.CloseDialog();
                                    //微信分享

                                    //当前用户id
                                    String userId = (String) SharedUtils.getParam("id", "");

                                    //名片分享链接
                                    String url = "http://share.example:8088/attorney/lawShare/" + "mingpian.html?userId=" + userId
                                            + "&officeUserId=" + SharedUtils.getParam("officeUserId", "")
                                            + "&currentUserId=" + userId;

                                    //图标  就是用户头像
                                    String headUrl = "http://203.0.113.10:8088/attorney/" + SharedUtils.getParam("headImg", "");

                                    // The shared link carries the current user's id and office
                                    // user id from preferences, and the icon is the current user's
                                    // head image, not the contact's.
                                    ShareUtil.ShareWechat(TextUtils.isEmpty(title) ? "" : title, url, TextUtils.isEmpty(content) ? "" : content, headUrl);
                                    break;
                                // Cancel only closes the dialog.
                                case R.id.cance:
                                    dialog.CloseDialog();
                                    break;
                            }
                        }
                    }, R.id.ios_sex_1, R.id.ios_sex_2, R.id.cance);

                } else if (mDatas.get(position).getIsExist().equals("1") &&
                        mDatas.get(position).getFriend().equals("0")) {

                    // Passes the contact's user id, phone number as account and name to the
                    // add-friend screen.
                    Intent intent = new Intent(mContext, AddFriendActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", mDatas.get(position).getUserId());
                    bundle.putString("account", mDatas.get(position).getPhone());
                    bundle.putString("username", mDatas.get(position).getName());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Sends the same SMS intent for the stored phoneNumber once the user grants permission.
     */
    @Override
    public void permissionGranted(@NonNull String[] permissions) {

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", message);
        mContext.startActivity(intent);
    }

    /**
     * On denial nothing happens: no SMS is opened and no message is shown.
     */
    @Override
    public void permissionDenied(@NonNull String[] permissions) {

    }


    public interface onOnclickLisener {

        void Sessiion(String phone);

    }


    /**
     * Views of one contact row, looked up once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CircularImagView user_icon;
        TextView user_name;
        TextView user_phone;
        TextView add_friend;
        RelativeLayout item_parent;

        public ViewHolder(View itemView) {
            super(itemView);
            user_icon = (CircularImagView) itemView.findViewById(R.id.user_icon);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            user_phone = (TextView) itemView.findViewById(R.id.user_phone);
            add_friend = (TextView) itemView.findViewById(R.id.add_friend);
            item_parent = (RelativeLayout) itemView.findViewById(R.id.item_parent);
        }
    }
}
