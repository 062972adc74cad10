/*
 * Pages through attachments in a ViewPager. Each attachment whose file path ImageUtils.isVideo
 * accepts gets a video-player fragment, and every other attachment gets an image fragment; either
 * way the attachment is passed in as an argument. setPrimaryItem remembers the current image page
 * so rotateImage can act on it, and getFragment looks pages up by the position at which getItem
 * created them.
 */
package com.telverex.app.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telverex.app.fragment.GestureVideoPlayerFragment;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.AttachmentBean;
import com.telverex.rebuild.ui.fragment.ImageVideoViewGlideFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageViewGlideAdapter extends FragmentStatePagerAdapter {
    private List<AttachmentBean> mList;

    /**
     * Grows by one each time the pager creates a page, including when it re-creates the same
     * position.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    /**
     * Maps each position to the fragment most recently created for it; a later getItem for that
     * position overwrites the entry.
     */
    HashMap<Integer, Fragment> fragmentHashMap = new HashMap<>();

    private ImageVideoViewGlideFragment mImageVideoViewGlideFragment;

    public ImageViewGlideAdapter(FragmentManager fm, List<AttachmentBean> attachmentBeen) {
        super(fm);
        mList = attachmentBeen;
        fragmentArrayList = new ArrayList<>();
        fragmentHashMap = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        AttachmentBean attachmentBean = mList.get(position);
        if (ImageUtils.isVideo(attachmentBean.getFilePath())) {
            GestureVideoPlayerFragment nf = new GestureVideoPlayerFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("attachmentBean", attachmentBean);
            nf.setArguments(bundle);
            fragmentArrayList.add(nf);
            fragmentHashMap.put(position, nf);
            return nf;
        } else {
            ImageVideoViewGlideFragment fragment = ImageVideoViewGlideFragment.newInstance(attachmentBean);
            fragmentArrayList.add(fragment);
            fragmentHashMap.put(position, fragment);
            return fragment;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Video pages leave this field unchanged, so it keeps the last image page that was
        // primary.
        if (object instanceof ImageVideoViewGlideFragment) {
            mImageVideoViewGlideFragment = (ImageVideoViewGlideFragment) object;
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * 旋转
     */
    public void rotateImage() {
        // Acts on the image fragment most recently shown as the primary page. It throws
        // NullPointerException before any image page exists.
        mImageVideoViewGlideFragment.rotateImage();
    }

    /**
     * Returns null when no fragment has been created for the position, and throws
     * ClassCastException when that position holds a video page.
     */
    public ImageVideoViewGlideFragment getFragment(int position) {
        return (ImageVideoViewGlideFragment) fragmentHashMap.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // changes to mList appear after that call.
        return POSITION_NONE;
    }

}
