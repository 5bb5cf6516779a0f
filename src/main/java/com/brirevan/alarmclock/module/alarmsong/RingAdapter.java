/*
 * Adapts the ring list to a RecyclerView, choosing a row layout from each Ring's item type and
 * marking the selected ring. The caller's list is kept by reference. setSelectRing records what is
 * selected and refreshes every row, and onBindViewHolder compares each row against that state.
 * ViewHolder looks up only the views for its own type, so binding must use the same type that
 * created the holder. Clicks on every row except the header are forwarded to the listener set with
 * setItemClickListener, together with the bound Ring and position.
 */
package com.brirevan.alarmclock.module.alarmsong;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.Constant;
import com.brirevan.alarmclock.widget.HomeCardView;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.ui.widget.item.clickScale.RightIconItem;
import com.brirevan.ui.widget.item.clickScale.RightIconItemWithExtraInfo;

import java.util.List;

/**
 * RecyclerView 铃声列表Adapter
 */
public class RingAdapter extends RecyclerView.Adapter<RingAdapter.ViewHolder> {

    private static final String TAG = "RingAdapter";

    private Context mContext;

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ITEM = 0;
    /**
     * 无声音
     */
    public static final int TYPE_SILENT = 4;
    /**
     * 第三方音乐
     */
    public static final int TYPE_THIRD_ITEM = 2;
    /**
     * 跳转项
     */
    public static final int TYPE_JUMP_ITEM = 3;

    /**
     * Held by reference, not copied, so changes the caller makes to the list show after a notify
     * call.
     */
    private List<Ring> ringList;
    private LayoutInflater inflater;
    private OnRecyclerViewItemClickListener itemClickListener;

    /**
     * 系统模式
     * */
    private int modeType;
    /**
     * 系统铃声类型
     * */
    private int systemRingType;
    /**
     * 选择铃声Uri
     */
    private Uri selectUri;
    /**
     * 铃声名字
     */
    private String selectName;

    public RingAdapter(Context context, List<Ring> ringList) {
        inflater = LayoutInflater.from(context);
        this.ringList = ringList;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never asks for a view type or a bind.
        if (ringList != null) {
            return ringList.size();
        }
        return 0;
    }
    @Override
    public int getItemViewType(int position) {
        // The Ring's itemType is used directly as the view type. onCreateViewHolder sends any
        // value other than the title, third-party, item and silent types to the jump layout.
        return ringList.get(position).getItemType();
    }
    public void setItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    /**
     * Returns early when both the new and the stored Uri are non-null and equal, leaving name and
     * system type as they were and skipping the refresh. Otherwise all three values are stored and
     * every row rebinds against them.
     */
    public void setSelectRing(Uri selectUri, String selectName, int systemRingType) {
        if (selectUri != null && this.selectUri != null && selectUri.compareTo(this.selectUri) == 0) {
            return;
        }
        this.selectUri = selectUri;
        this.selectName = selectName;
        this.systemRingType = systemRingType;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Ring item = ringList.get(position);
        String title = item.getTitle();
        String ringFrom = item.getRingFrom();
        int sysType = item.getSystemRingType() ;
        Uri ringUri = item.getRingUri();
        // Each branch touches only the holder views that ViewHolder filled for that type; the
        // others are null.
        if (TYPE_TITLE == getItemViewType(position)) {
            holder.title.setText(title);
        } else if (TYPE_THIRD_ITEM == getItemViewType(position)) {
            holder.ringNameFrom.setText(ringFrom);
            holder.ringName.setText(title);
            // Third-party rows are selected purely by Uri equality; a null on either side means
            // not selected.
            if (ringUri == null || selectUri == null || ringUri.compareTo(selectUri) != 0) {
                holder.ringSelect.setBackgroundResource(R.drawable.pitch_off);
            } else {
                holder.ringSelect.setBackgroundResource(R.drawable.pitch_on);
            }
            setClickListener(holder.riiWithExtraPhoneList, position, item);
        } else if (TYPE_ITEM == getItemViewType(position)) {
            // When the selection is not a system ring, rows with a source text match by title
            // against selectName. Otherwise they match by system ring type, e.g. a selected
            // TYPE_SYSTEM_CHEERFUL marks the row the presenter built from system_ring_3.
            if (systemRingType == Constant.NOT_SYSTEM_RING) {
                if (ringFrom != null && title.equals(selectName)) {
                    holder.ringSelect.setBackgroundResource(R.drawable.pitch_on);
                } else {
                    holder.ringSelect.setBackgroundResource(R.drawable.pitch_off);
                }
            } else {
                if ( ringFrom != null && systemRingType == sysType) {
                    holder.ringSelect.setBackgroundResource(R.drawable.pitch_on);
                } else {
                    holder.ringSelect.setBackgroundResource(R.drawable.pitch_off);
                }
            }
            holder.ringName.setText(title);
            setViewClickListener(holder.riiPhoneList, position, item);
        } else if (TYPE_SILENT == getItemViewType(position)) {
            holder.ringNameFrom.setText(ringFrom);
            holder.ringName.setText(title);
            // The silent row needs a null Uri. It then also needs either the same title as
            // selectName or the same system type as the selection, depending on whether a system
            // ring is selected.
            if (systemRingType == Constant.NOT_SYSTEM_RING) {
                if ( ringUri == null && TextUtils.equals(title, selectName)) {
                    holder.ringSelect.setBackgroundResource(R.drawable.pitch_on);
                } else {
                    holder.ringSelect.setBackgroundResource(R.drawable.pitch_off);
                }
            } else {
                if (ringUri == null && systemRingType == sysType) {
                    holder.ringSelect.setBackgroundResource(R.drawable.pitch_on);
                } else {
                    holder.ringSelect.setBackgroundResource(R.drawable.pitch_off);
                }
            }
            setClickListener(holder.riiWithExtraPhoneList, position, item);
        } else {
            // Every remaining type, TYPE_JUMP_ITEM included, only gets a click listener here; its
            // visibility was fixed when the holder was created.
            setJumpClickListener(holder.homeCardView, position,item);
        }
    }

    /**
     * Fields that a holder's type does not use stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView ringSelect;
        TextView ringName;
        TextView ringNameFrom;
        HomeCardView homeCardView;
        RightIconItem riiPhoneList;
        RightIconItemWithExtraInfo riiWithExtraPhoneList;


        ViewHolder(View itemView, int type) {
            super(itemView);
            if (TYPE_TITLE == type) {
                title = (TextView) itemView.findViewById(R.id.tv_single_select_item_title);
            } else if (TYPE_THIRD_ITEM == type) {
                riiWithExtraPhoneList = (RightIconItemWithExtraInfo) itemView.findViewById(R.id.rii_phone_ring_extra_list);
                // The select icon, title and extra text come from the composite item widget rather
                // than from separate layout ids.
                ringSelect = riiWithExtraPhoneList.getImageView();
                ringName = riiWithExtraPhoneList.getTvTitle();
                ringNameFrom = riiWithExtraPhoneList.getTvExtra();
            } else if (TYPE_ITEM == type) {
                riiPhoneList = (RightIconItem) itemView.findViewById(R.id.rii_phone_ring_list);
                ringSelect = riiPhoneList.getImageView();
                ringName = riiPhoneList.getTextView();
            } else if (TYPE_JUMP_ITEM == type) {
                homeCardView = (HomeCardView) itemView.findViewById(R.id.view_jump_music_app);
                // 模块开关 3319 决定是否显示跳转项
                boolean isJumpSwitchOpen = WatchAccountBase.queryModuleSwitchByBoolean(mContext,
                        Constant.MODULE_JUMP_THIRD_MUSIC, false);
                // The module switch is read only when the holder is created, with false passed as
                // the default. A recycled jump holder therefore keeps the visibility it was given
                // then.
                homeCardView.setVisibility(isJumpSwitchOpen ? View.VISIBLE : View.GONE);
            } else if (TYPE_SILENT == type) {
                // Silent rows use the same widget class as third-party rows, but with their own
                // layout id.
                riiWithExtraPhoneList = (RightIconItemWithExtraInfo) itemView.findViewById(R.id.rii_phone_silent_list);
                ringSelect = riiWithExtraPhoneList.getImageView();
                ringName = riiWithExtraPhoneList.getTvTitle();
                ringNameFrom = riiWithExtraPhoneList.getTvExtra();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 判断当前子项的viewType,引入不同的布局
        if (viewType == TYPE_TITLE) {
            return new ViewHolder(
                    inflater.inflate(R.layout.item_single_select_header, parent, false), viewType);
        } else if (viewType == TYPE_THIRD_ITEM) {
            return new ViewHolder(
                    inflater.inflate(R.layout.item_list_setting_ring_extra_list, parent, false), viewType);
        } else if (viewType == TYPE_ITEM) {
            return new ViewHolder(
                    inflater.inflate(R.layout.item_list_setting_ring_list, parent, false), viewType);
        } else if (viewType == TYPE_SILENT) {
            return new ViewHolder(
                    inflater.inflate(R.layout.item_list_setting_silent_list, parent, false), viewType);
        } else {
            // Any view type not matched above, TYPE_JUMP_ITEM included, gets the jump layout.
            return new ViewHolder(
                    inflater.inflate(R.layout.item_ring_jump_activity, parent, false), viewType);
        }
    }


    /**
     * RightIconItem, RightIconItemWithExtraInfo and HomeCardView each take a different listener
     * type, so there is one helper per widget. Each captures the position and Ring at bind time,
     * and a rebind replaces them.
     */
    private void setViewClickListener(RightIconItem itemView, final int position, final Ring item) {
        itemView.setClickListener(new RightIconItem.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before a listener is set are dropped.
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(v, item, position);
                }
            }
        });
    }
    private void setClickListener(RightIconItemWithExtraInfo itemView, final int position, final Ring item) {
        itemView.setClickListener(new RightIconItemWithExtraInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(v, item, position);
                }
            }
        });
    }
    private void setJumpClickListener(HomeCardView itemView, final int position,final Ring item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( null != itemClickListener){
                    itemClickListener.onItemClick(v,item,position);
                }
            }
        });
    }
}
