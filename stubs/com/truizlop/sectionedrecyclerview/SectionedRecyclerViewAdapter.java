// Stand-in for SectionedRecyclerView's SectionedRecyclerViewAdapter: a RecyclerView adapter of sections, each a header, its items and an optional footer.
package com.truizlop.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    // for each adapter position: its section, its index in the section (-1 header, -2 footer)
    private int[] mSections = new int[0];
    private int[] mPositions = new int[0];

    /**
     * Rebuilds the position table from the section counts.
     */
    private int setupIndices() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        mSections = new int[count];
        mPositions = new int[count];
        int index = 0;
        for (int s = 0; s < sections; s++) {
            mSections[index] = s;
            mPositions[index++] = TYPE_SECTION_HEADER;
            for (int i = 0; i < getItemCountForSection(s); i++) {
                mSections[index] = s;
                mPositions[index++] = i;
            }
            if (hasFooterInSection(s)) {
                mSections[index] = s;
                mPositions[index++] = TYPE_SECTION_FOOTER;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return setupIndices();
    }

    public boolean isSectionHeaderPosition(int position) {
        if (position >= mPositions.length) {
            setupIndices();
        }
        return position < mPositions.length && mPositions[position] == TYPE_SECTION_HEADER;
    }

    public boolean isSectionFooterPosition(int position) {
        if (position >= mPositions.length) {
            setupIndices();
        }
        return position < mPositions.length && mPositions[position] == TYPE_SECTION_FOOTER;
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeaderPosition(position)) {
            return TYPE_SECTION_HEADER;
        }
        if (isSectionFooterPosition(position)) {
            return TYPE_SECTION_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SECTION_HEADER:
                return onCreateSectionHeaderViewHolder(parent, viewType);
            case TYPE_SECTION_FOOTER:
                return onCreateSectionFooterViewHolder(parent, viewType);
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = mSections[position];
        int index = mPositions[position];
        if (index == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (index == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, index);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
