/*
 * Fills a RecyclerView with one row per pen in an ItemModel list. Each row shows the pen's name, a
 * PTBT type label, a connection label and a dot that appears when the pen's timestamp is under 30
 * seconds old. The address saved under SP_KEY_CONNECT_DISCONNECT marks the connected row. The
 * static mapOfflineMode, which each constructor call replaces, holds the timestamp for each
 * address. In edit or delete mode, a minus icon rotates to show or hide a delete button, which
 * disconnects if needed, updates the database record and removes the row. Row taps go to the
 * OnItemClickListener, and unpair taps go to the DisconnectFragment.
 */
package com.selvatia.ultrapen.ui;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.ItemModel;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectScreenAdapter extends RecyclerView.Adapter<ConnectScreenAdapter.MyViewHolder> {

    private List<ItemModel> listPen;
    private Context context;
    /**
     * Compared against "edit" and "delete" when binding, and any other value hides the minus icon
     * on every row; the delete handler sets it to "delete".
     */
    private String selectionMode;
    private OnItemClickListener listener;
    /**
     * Static, so all adapter instances share one map, and each constructor call swaps in the
     * caller's map by reference rather than copying it.
     */
    public static Map<String, Date> mapOfflineMode = new HashMap<>();
    private DisconnectFragment disconnectFragment;


    /**
     * The list is held by reference, so removals made by the delete handler also change the
     * caller's list.
     */
    public ConnectScreenAdapter(Map<String, Date> activePenAddress,List<ItemModel> tempListPen,
                                DisconnectFragment disconnectFragment, Context ctx, String editMode, OnItemClickListener onItemClickListener) {
        this.listPen = tempListPen;
        this.disconnectFragment = disconnectFragment;
        this.context = ctx;
        this.listener = onItemClickListener;
        this.selectionMode = editMode;
        mapOfflineMode = activePenAddress;
    }


    /**
     * Receives the row's own ivCorrect and btnUnpair views so the receiver can change that row's
     * icons directly.
     */
    public interface OnItemClickListener {
        void onItemClick(ItemModel item, int position, ImageView ivCorrect, Button btnUnpair);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_disconnect, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Holders are reused across positions, so every visibility and handler below is set again
        // on each bind rather than once per holder.
        holder.bind(listPen.get(position), listener, position, holder.ivCorrect, holder.btnUnpair);

        final ItemModel imPen = listPen.get(position);

        // The "demo" entry never shows a dot, and further down it never gets the minus icon.
        if (imPen.penAddress.equals("demo")) {
            holder.ivDot.setVisibility(View.GONE);
        } else {

            if (mapOfflineMode.containsKey(imPen.penAddress)) {
                Date dtCurrent = MtUtils.getDate();
                // Milliseconds since the stored time. For a stored time of 10:00:00, binding at
                // 10:00:20 gives 20000 and shows the dot, while binding at 10:00:31 gives 31000
                // and hides it. The dot only changes when the row is bound again.
                long diff = dtCurrent.getTime() - mapOfflineMode.get(imPen.penAddress).getTime();
                if (diff > 30000) {
                    holder.ivDot.setVisibility(View.GONE);
                } else {
                    holder.ivDot.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ivDot.setVisibility(View.GONE);
            }

        }

        // A blank result leaves the type label empty and gives the "discovered" label below,
        // unless this is the stored pen.
        String ptbt = MtUtils.getPenNo(imPen.penPTType);

        //ptbtName
        if (TextUtils.isEmpty(ptbt.trim())) {
            holder.tvPtbtType.setText("");
        } else {
            // ptbt must be a decimal integer here or parseInt throws; for example, ptbt "2" with a
            // mode of "X" shows "PTBT2:X".
            String penMode = MtUtils.getPenMode(Integer.parseInt(ptbt), imPen.penPTSol, imPen.penPTType);
            holder.tvPtbtType.setText("PTBT" + ptbt + ":" + penMode);
        }

        //penName
        holder.tvPenName.setText(imPen.penName);
        // Recycled rows may carry the other icon left by a finished animation, or the delete button
        // shown for another pen, so the minus image and the hidden delete button are reset on every
        // bind.
        holder.ivRedSign.setVisibility(View.GONE);
        holder.btnDelete.setVisibility(View.GONE);

        holder.ivRedSign.setImageResource(R.drawable.img_red_minus);

        // Defaults to "0" when nothing is stored. The case-insensitive match gives the stored pen
        // priority over the discovered and disconnected labels.
        String penAddress = MtUtils.getSP(context, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
        if (imPen.penAddress.equalsIgnoreCase(penAddress)) {
            holder.ivCorrect.setVisibility(View.VISIBLE);
            holder.txtConnected.setText(context.getString(R.string.dis_connected));
            holder.txtConnected.setTextColor(context.getResources().getColor(R.color.txt_black));
        } else if (ptbt.isEmpty()) {
            holder.ivCorrect.setVisibility(View.GONE);
            holder.txtConnected.setText(context.getString(R.string.discovered));
            holder.txtConnected.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        } else {
            holder.ivCorrect.setVisibility(View.GONE);
            holder.txtConnected.setText(context.getString(R.string.disconnected));
            holder.txtConnected.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        }

        // Shows the minus icon for every pen except "demo" while the mode is edit or delete.
        if ((!imPen.penAddress.equals("demo") && selectionMode.equals("edit"))
                || (!imPen.penAddress.equals("demo") && selectionMode.equals("delete"))) {
            holder.ivRedSign.setVisibility(View.VISIBLE);
        } else {
            holder.ivRedSign.setVisibility(View.GONE);
        }

        holder.btnUnpair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the button is visible, and passes the row's position with the
                // fixed "unpairbtn" and "0" arguments to the fragment's dialog.
                if (holder.btnUnpair.getVisibility() == View.VISIBLE) {
                    disconnectFragment.showUnpairWarningDialog("unpairbtn", "0", holder.ivCorrect, holder.btnUnpair, position, "0");
                }
            }
        });

        holder.ivRedSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String rotation;

                // The delete button's visibility is the toggle state. If it is visible, the tap
                // hides it with a clockwise turn; otherwise unpair is hidden first, so only one
                // button shows.
                if (holder.btnDelete.getVisibility() == View.VISIBLE) {
                    holder.btnDelete.setVisibility(View.GONE);
                    rotation = "clockwise";
                } else {
                    holder.btnUnpair.setVisibility(View.GONE);
                    holder.btnDelete.setVisibility(View.VISIBLE);
                    rotation = "anticlockwise";
                }

                animate(holder.ivRedSign, rotation);
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Read again at click time because the stored address may have changed since the
                // row was bound.
                String penAddress = MtUtils.getSP(context, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");

                // When the deleted pen is the stored one and isConntetec() reports STATE_CONNECTED, the service
                // disconnects before the pen record changes.
                if (MainActivity.mBluetoothLeService.isConntetec() == BluetoothProfile.STATE_CONNECTED && penAddress.equals(imPen.penAddress)) {
                    MainActivity.mBluetoothLeService.disconnect();
                }

                // The record is marked and saved while it is still in the list, because removing
                // it first would shift the index.
                listPen.get(position).penDel = "false";
                MainActivity.db.updatePenInfo(listPen.get(position));

                if (penAddress.equals(imPen.penAddress)) {
                    // Resets to the same "0" default used when binding, so no row shows as
                    // connected afterwards.
                    MtUtils.setSP(context, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
                }

                selectionMode = "delete";
                holder.btnDelete.setVisibility(View.GONE);
                // Uses the position captured at bind time. notifyDataSetChanged then rebinds every
                // row so each handler captures its new position.
                listPen.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, listPen.size());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listPen.size();
    }

    /**
     * Loads the clockwise or anticlockwise rotation. When it ends, the icon becomes img_red_minus
     * after clockwise and img_red_minus1 after anticlockwise, which matches whether the delete
     * button is showing.
     */
    private void animate(final ImageView ivRedSign, final String rotate) {

        Animation rotation;

        if (rotate.equals("clockwise")) {
            rotation = AnimationUtils.loadAnimation(context, R.anim.anim_rotation);
        } else {
            rotation = AnimationUtils.loadAnimation(context, R.anim.anim_rotation_anti);
        }

        ivRedSign.startAnimation(rotation);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rotate.equals("clockwise")) {
                    ivRedSign.setImageResource(R.drawable.img_red_minus);
                } else {
                    ivRedSign.setImageResource(R.drawable.img_red_minus1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View line;
        public ImageView ivRedSign, ivDot, ivCorrect;
        public TextView tvPtbtType, tvPenName, txtConnected;
        public Button btnUnpair, btnDelete;

        public MyViewHolder(View view) {
            super(view);

            ivRedSign = (ImageView) view.findViewById(R.id.iv_red_sign);
            ivDot = (ImageView) view.findViewById(R.id.iv_dot);
            ivCorrect = (ImageView) view.findViewById(R.id.iv_correct);
            tvPtbtType = (TextView) view.findViewById(R.id.tv_ptbt_type);
            tvPenName = (TextView) view.findViewById(R.id.tv_pen_name);
            btnUnpair = (Button) view.findViewById(R.id.btn_unpair);
            btnDelete = (Button) view.findViewById(R.id.btn_delete);
            line = view.findViewById(R.id.line);
            txtConnected = (TextView) view.findViewById(R.id.txt_conntected);

        }

        /**
         * Sets only the row click, capturing this bind's item and position for the listener.
         */
        public void bind(final ItemModel item, final OnItemClickListener listener, final int position, final ImageView ivCorrect, final Button btnUnpair) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, position, ivCorrect, btnUnpair);
                }
            });
        }
    }
}
