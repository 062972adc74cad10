/*
 * Supplies one page per IMMessage for a ViewPager, building a new display fragment on demand
 * according to the message type. Image, video and file messages each map straight to their own
 * fragment. Custom messages have their attachment JSON parsed into a NetFileCustomMessageBean, and
 * its custom type picks the network file or network image fragment. As a
 * FragmentStatePagerAdapter, it lets off-screen fragments be destroyed while keeping their saved
 * state, so getItem may be called again for the same position.
 */
package com.telverex.app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.fragment.FileAttachmentShowFragment;
import com.telverex.app.fragment.ImageAttachmentShowFragment;
import com.telverex.app.fragment.NetFileAttachmentShowFragment;
import com.telverex.app.fragment.NetImageAttachmentShowFragment;
import com.telverex.app.fragment.VideoAttachmentShowFragment;
import com.telverex.model.NetFileCustomMessageBean;

import java.util.List;

public class AttachmentShowAdapter extends FragmentStatePagerAdapter {

    /**
     * Null until setMessageList runs; getCount reports 0 meanwhile, so the pager asks for no
     * items.
     */
    private List<IMMessage> mMessageList;


    public AttachmentShowAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setMessageList(List<IMMessage> messageList) {
        this.mMessageList = messageList;
        notifyDataSetChanged();
    }




    @Override
    public Fragment getItem(int position) {
        // The position is always below getCount, which reads the same list, so get cannot go out
        // of range.
        IMMessage message = mMessageList.get(position);
        BaseFragment mFragment = null;

        MsgTypeEnum type =  message.getMsgType();
        switch (type) {
            case image:
                mFragment = ImageAttachmentShowFragment.newInstance(message);
                break;
            case video:
                mFragment = VideoAttachmentShowFragment.newInstance(message);
                break;

            case custom:
                // Parsed again on every call because the pager may request the same position many
                // times. The custom type is compared with the numeric values of MsgTypeEnum.file
                // and MsgTypeEnum.image.
                NetFileCustomMessageBean customMessageBean = new Gson().fromJson(
                        message.getAttachStr(), NetFileCustomMessageBean.class);
                if (customMessageBean.getCustomType() == MsgTypeEnum.file.getValue()) {
                    mFragment = NetFileAttachmentShowFragment.newInstance(message);
                } else if (customMessageBean.getCustomType() == MsgTypeEnum.image.getValue()) {
                    mFragment = NetImageAttachmentShowFragment.newInstance(message);
                }

                break;
            case file:
                mFragment=FileAttachmentShowFragment.newInstance(message);
                break;
            default:
                break;
        }
        return mFragment;
    }

    @Override
    public int getCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
